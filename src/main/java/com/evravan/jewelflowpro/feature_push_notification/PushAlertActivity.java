/*
 * Turns a pending push notification, stored in SessionPrefs and the "jewelflow" shared
 * preferences, into an on-screen prompt or a direct jump to another screen, then finishes itself.
 * onCreate styles the window, reads the "isAppInFg" extra and branches on the push mode string,
 * compared case-insensitively. Most modes show a non-cancelable AlertDialog whose view button,
 * close button and dismiss listener are helper listener classes that receive this activity and the
 * dialog. Several branches write the mode back to "simple", so a later launch of this activity
 * finishes at once. The "VC" mode either asks for room details or calls joinVideoRoom, which posts
 * to the API, starts VideoCalling on success and finishes in every callback outcome.
 */
package com.evravan.jewelflowpro.feature_push_notification;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import app.prefs.SessionPrefs;

import app.pushalert.CountryCodeChangeListener;
import app.pushalert.DismissAndFinishClickListener;
import app.pushalert.DismissClickListener;
import app.pushalert.DismissOnlyClickListener;
import app.pushalert.FeaturedFilterClickListener;
import app.pushalert.FinishOnDismissEighthListener;
import app.pushalert.FinishOnDismissFifthListener;
import app.pushalert.FinishOnDismissFourthListener;
import app.pushalert.FinishOnDismissListener;
import app.pushalert.FinishOnDismissNinthListener;
import app.pushalert.FinishOnDismissSecondListener;
import app.pushalert.FinishOnDismissSeventhListener;
import app.pushalert.FinishOnDismissSixthListener;
import app.pushalert.FinishOnDismissThirdListener;
import app.pushalert.ImageHeightLayoutListener;
import app.pushalert.ImageLoadLayoutListener;
import app.pushalert.LoginOrFilterClickListener;
import app.pushalert.MyCatalogueClickListener;
import app.pushalert.NewsViewClickListener;
import app.pushalert.NotificationSettingsClickListener;
import app.pushalert.OrderDetailClickListener;
import app.pushalert.OrderTrackingClickListener;
import app.pushalert.RetailerViewClickListener;
import app.pushalert.RoomCodeSubmitClickListener;
import app.pushalert.TrackAndDismissFifthListener;
import app.pushalert.TrackAndDismissFourthListener;
import app.pushalert.TrackAndDismissListener;
import app.pushalert.TrackAndDismissSecondListener;
import app.pushalert.TrackAndDismissSeventhListener;
import app.pushalert.TrackAndDismissSixthListener;
import app.pushalert.TrackAndDismissThirdListener;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RoomData;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_news.NewsUpdatesActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;

import api.ApiEndpoints;

import db.ApiClient;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts no layout of its own: every visible element is an AlertDialog shown from onCreate, and
 * each branch ends either by finishing directly or by leaving a dialog whose dismiss listener is
 * handed this activity.
 */
public class PushAlertActivity extends BaseActivity {

    /**
     * Built in onCreate before any branch runs; joinVideoRoom reads its baseUrl and apiPath, so it
     * must not be called before onCreate has set this field.
     */
    public ApiEndpoints pushHelper;

    /**
     * Dial code sent with video-room details; it starts as "91" and is overwritten from the
     * CountryCodePicker once the "VC" room-code dialog sets the picker's country.
     */
    public String countryCode = "91";

    /**
     * Copied from the "isAppInFg" intent extra and stays false when the extra is absent; only the
     * NEWS_UPDATE branch reads it, choosing between a dialog and a direct launch of the news
     * screen.
     */
    public boolean appInForeground = false;

    /**
     * The whole push flow runs here in one pass; each branch reads its own preference keys, so the
     * stored push fields must already be written before this activity is started.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.instance is created lazily before the static helpers are used; the later
        // repeats of this null check find it already set and do nothing.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Font scaling is adjusted before any view is inflated so the dialog layouts are measured
        // with the adjusted scale.
        ViewUtils.fixFontScale(this);
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of the first dialog being shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pushHelper = new ApiEndpoints(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M); the flag is OR-ed into the
        // current visibility so flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        Window window = getWindow();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores the status and navigation
        // bar colours set on the next two lines.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
        // A missing intent or missing extra leaves appInForeground at its false default, which
        // sends NEWS_UPDATE straight to the news screen.
        if (getIntent() != null){
            if(getIntent().hasExtra("isAppInFg")){
                appInForeground = getIntent().getBooleanExtra("isAppInFg", false);
            }
        }
        // Nothing pending to show
        if(SessionPrefs.getPushMode(getApplicationContext()).equalsIgnoreCase("simple")){
            // "simple" is the resting mode that branches write after consuming a push, so reaching
            // here means no prompt is shown and the activity closes immediately.
            finish();
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("INFO")){
            // INFO shows text and an optional image with no action button; each else-if re-reads
            // the mode from SessionPrefs rather than caching it once.
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // Mode 0 is Context.MODE_PRIVATE; an absent "push_img" key gives an empty string,
            // which the check below treats as no image.
            String pushImageUrl = getSharedPreferences("jewelflow",  0).getString("push_img", "");
            View bottomSheetView =  getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bottomSheetView);
            // With cancelable off, back presses and outside taps do not close the dialog, so the
            // close button's listener is the way out.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // The dialog is shown before its width is adjusted, so the attributes copied below are
            // those of the live dialog window.
            dialog.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Only large screens get a fixed width of 400 dp, converted to pixels by
            // ViewUtils.dpToPx; smaller screens keep the default dialog width.
            if (ViewUtils.isLargeScreen(this)) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams.width = ViewUtils.dpToPx(this, 400);
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
            View imageContainer = bottomSheetView.findViewById(R.id.dialog_push_alert_cont_img);
            // The image appears only for a non-null, non-empty URL that is not the text "null" in
            // any letter case; a stored "NULL" or "" hides it.
            if( pushImageUrl != null && !pushImageUrl.equalsIgnoreCase("null") && !pushImageUrl.isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
                // Loading is attached to the container's global layout pass, so
                // ImageLoadLayoutListener receives the container after it has been laid out,
                // together with the image view and the URL.
                imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLoadLayoutListener(this, imageContainer, imageView, pushImageUrl));
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
            TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

            titleText.setText(pushTitle);
            pushText1.setText(pushText);
            TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
            // INFO has no follow-up screen, so the action button is hidden and only the close
            // button remains.
            viewBtn.setVisibility(View.GONE);
            ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

            closeBtn.setOnClickListener(new DismissOnlyClickListener(dialog));

            // FinishOnDismissEighthListener is given this activity, which ties the end of the
            // dialog to the end of the activity.
            dialog.setOnDismissListener(new FinishOnDismissEighthListener(this));
            // Resetting the mode after showing the dialog means a recreated activity takes the
            // "simple" branch and finishes instead of showing the same INFO prompt again.
            SessionPrefs.setPushMode(this, "simple");
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("NEWS_UPDATE")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // An absent "push_news_id" gives an empty id, which is still passed to both the view
            // button and the direct launch below.
            String newsId = getSharedPreferences("jewelflow",  0).getString("push_news_id", "");
            // The mode is reset before the foreground check, so both the dialog path and the
            // direct-launch path consume this push once.
            SessionPrefs.setPushMode(this, "simple");
            // In the foreground the user gets a dialog with a "VIEW" button; otherwise the news
            // screen opens straight away and this activity finishes.
            if(appInForeground) {
                View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setView(bottomSheetView);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                if (ViewUtils.isLargeScreen(this)) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.width = ViewUtils.dpToPx(this, 400);
                    dialog.getWindow().setAttributes(layoutParams);
                }
                ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
                imageView.setVisibility(View.GONE);
                TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
                TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

                titleText.setText(pushTitle);
                pushText1.setText(pushText);
                TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
                viewBtn.setVisibility(View.VISIBLE);
                viewBtn.setText("VIEW");
                // NewsViewClickListener receives the news id and the dialog, so opening the news
                // and closing the prompt are handled in that listener.
                viewBtn.setOnClickListener(new NewsViewClickListener(this, newsId, dialog));
                ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

                closeBtn.setOnClickListener(new TrackAndDismissListener(this, dialog));

                dialog.setOnDismissListener(new FinishOnDismissListener(this));
            } else {
                // Opening the news screen from here keeps this activity short-lived; finish
                // follows the launch so the news screen is started first.
                NewsUpdatesActivity.launch(this, newsId);
                finish();
            }
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("KAM_STATUS")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // An absent "push_kam_order_id" yields an empty id for both the direct launch and the
            // view button.
            String pushKamOrderId = getSharedPreferences("jewelflow",  0).getString("push_kam_order_id", "");
            // AppState.isHighlighted is consumed once: it is cleared and the mode reset so the
            // direct path does not repeat on the next launch.
            if(AppState.getInstance().isHighlighted) {
                AppState.getInstance().isHighlighted = false;
                SessionPrefs.setPushMode(this, "simple");
                // The tracking screen opens only when AppState.cartCount is exactly "1"; for any
                // other value the activity just finishes with nothing shown.
                if (AppState.getInstance().cartCount.equals("1")) {
                    Intent intent = new Intent(this, KamOrderTrackingActivity.class);
                    // KamOrderTrackingActivity gets "mode" set to "GET_DATA" and the order id
                    // under "order_id"; these extra names must match what that screen reads.
                    intent.putExtra("mode", "GET_DATA");
                    intent.putExtra("order_id", pushKamOrderId);
                    startActivity(intent);
                }
                finish();
            } else {
                // This dialog path leaves the push mode untouched here, unlike the direct path
                // above, which resets it to "simple".
                View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setView(bottomSheetView);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                if (ViewUtils.isLargeScreen(this)) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.width = ViewUtils.dpToPx(this, 400);
                    dialog.getWindow().setAttributes(layoutParams);
                }
                ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
                imageView.setVisibility(View.GONE);
                TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
                TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

                titleText.setText(pushTitle);
                pushText1.setText(pushText);
                TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
                viewBtn.setVisibility(View.VISIBLE);
                viewBtn.setText("VIEW");
                // OrderTrackingClickListener gets the KAM order id and the dialog, so the "VIEW"
                // button both opens tracking and can close the prompt.
                viewBtn.setOnClickListener(new OrderTrackingClickListener(this, pushKamOrderId, dialog));
                ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

                closeBtn.setOnClickListener(new TrackAndDismissSecondListener(this, dialog));

                dialog.setOnDismissListener(new FinishOnDismissSecondListener(this));
            }
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("ENABLE_PUSH")){
            // ENABLE_PUSH inflates a different layout but looks up the same view ids, so
            // ja_dialog_enable_push must define each id used below.
            View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_enable_push, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bottomSheetView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(this)) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams.width = ViewUtils.dpToPx(this, 400);
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);
            ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
            View imageContainer = bottomSheetView.findViewById(R.id.dialog_push_alert_cont_img);

            // ImageHeightLayoutListener receives only the container and image view, with no URL,
            // so this branch sizes whatever image the layout already supplies.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ImageHeightLayoutListener(imageContainer, imageView));

            TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
            TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

            // Title and message come from AppState.settingsMap keys "notification_prompt_title"
            // and "notification_prompt_msg" instead of the push preferences.
            titleText.setText(AppState.getInstance().settingsMap.get("notification_prompt_title"));
            pushText1.setText(AppState.getInstance().settingsMap.get("notification_prompt_msg"));
            TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
            // The button colour comes from the "btn_primary_color" configuration entry rather than
            // the layout.
            viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));

            // NotificationSettingsClickListener receives this activity and the dialog; the close
            // button below only dismisses, and FinishOnDismissThirdListener handles the dismissal.
            viewBtn.setOnClickListener(new NotificationSettingsClickListener(this, dialog));

            closeBtn.setOnClickListener(new DismissClickListener(dialog));

            dialog.setOnDismissListener(new FinishOnDismissThirdListener(this));
            // The mode is reset only after all listeners are attached, so the prompt is shown once
            // per stored ENABLE_PUSH mode.
            SessionPrefs.setPushMode(this, "simple");


        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("VC")){
            // With AppState.cartCount equal to "0" the user fills in room details; any other value
            // joins the room directly with values already held in AppState.
            if(AppState.getInstance().cartCount.equals("0")) {
                // The stored "push_room_code" prefills the room-code field; an absent key leaves
                // it empty for the user to type.
                String roomCode = getSharedPreferences("jewelflow", 0).getString("push_room_code", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(PushAlertActivity.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_room_code, null);
                builder.setView(dialogView);
                // No setCancelable(false) is applied here, so this dialog keeps the AlertDialog
                // default of being cancelable.
                AlertDialog dialog = builder.create();

                TextView heading = dialogView.findViewById(R.id.dialog_room_code_tv_head);
                // Heading colours come from the navigation bar configuration entries so the dialog
                // header matches the app bar.
                heading.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                heading.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

                EditText rc = dialogView.findViewById(R.id.dialog_room_code_edtRC);
                EditText name = dialogView.findViewById(R.id.dialog_room_code_edtName);
                EditText mobile = dialogView.findViewById(R.id.dialog_room_code_edtMobile);
                LinearLayout personalDetailsLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_room_code_cont_03);

                CountryCodePicker countryCodePicker = (CountryCodePicker) dialogView.findViewById(R.id.dialog_room_code_CCP);
                // CountryCodeChangeListener receives the activity and the picker, so country
                // changes made by the user reach it rather than this method.
                countryCodePicker.setOnCountryChangeListener( new CountryCodeChangeListener(this, countryCodePicker));
                countryCodePicker.setFlagSize(40);
                // The initial country comes from the "country_name_shortcode" setting; the picker
                // then reports the matching dial code read on the next line.
                countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));

                // countryCode is read only after a country is set, so it holds the dial code of
                // that country rather than the "91" default.
                countryCode = countryCodePicker.getSelectedCountryCode();

                rc.setText(roomCode);

                if(AppState.getInstance().cartCount.equals("1")){
                    name.setVisibility(View.GONE);
                    personalDetailsLayout.setVisibility(View.GONE);
                    name.setText(AppState.getInstance().sortOrder);
                    mobile.setText(AppState.getInstance().returnReason);
                } else {
                    // Saved personal details from "jewelflow_personal_data" prefill name and
                    // mobile, and the picker country defaults to "IN" when none is stored.
                    name.setVisibility(View.VISIBLE);
                    personalDetailsLayout.setVisibility(View.VISIBLE);
                    name.setText(getSharedPreferences("jewelflow_personal_data",  0).getString("personal_name", ""));
                    mobile.setText(getSharedPreferences("jewelflow_personal_data",  0).getString("personal_mobile_no", ""));
                    countryCodePicker.setCountryForNameCode(getSharedPreferences("jewelflow_personal_data",  0).getString("personal_company_code", "IN"));
                    // countryCode is read again because the previous setCountryForNameCode may
                    // have changed the selected country.
                    countryCode = countryCodePicker.getSelectedCountryCode();
                }

                Button cancel = dialogView.findViewById(R.id.dialog_room_code_btnCancel);

                // DismissAndFinishClickListener is given both the activity and the dialog, so
                // cancelling closes the prompt and the activity together.
                cancel.setOnClickListener(new DismissAndFinishClickListener(this, dialog));

                Button submit = dialogView.findViewById(R.id.dialog_room_code_btnSubmit);

                // RoomCodeSubmitClickListener gets the three edit fields and the picker itself, so
                // it reads their values at click time rather than the values set above.
                submit.setOnClickListener(
                        new RoomCodeSubmitClickListener(PushAlertActivity.this, rc, name, mobile,
                                countryCodePicker, dialog)
                );
                // The dialog is shown only after every field is filled and both buttons are wired,
                // so the user never sees an unconfigured form.
                dialog.show();
            }
            else {
                // Joins directly with the stored room code, AppState.sortOrder as user name,
                // AppState.cancelReason without its first character as dial code and
                // AppState.returnReason as mobile; cancelReason must hold at least one character,
                // e.g. "+91" gives "91".
                joinVideoRoom(getSharedPreferences("jewelflow",  0).getString("push_room_code", ""),
                        AppState.getInstance().sortOrder,AppState.getInstance().cancelReason.substring(1)
                        ,AppState.getInstance().returnReason);
            }
            // Runs in both paths right after the dialog is shown or the asynchronous join request
            // is sent, so the "VC" push is consumed before either finishes.
            SessionPrefs.setPushMode(this, "simple");
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("myc")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // The catalogue fields share keys with the FEATURED branches; absent keys become empty
            // strings passed through unchanged.
            String pushId = getSharedPreferences("jewelflow",  0).getString("push_id", "");
            String pushName = getSharedPreferences("jewelflow",  0).getString("push_name", "");
            String pushProductCount = getSharedPreferences("jewelflow",  0).getString("push_product_count", "");
            String pushDefaultSort = getSharedPreferences("jewelflow",  0).getString("push_default_sort", "");
            String pushWhichMaster = getSharedPreferences("jewelflow",  0).getString("push_which_master", "");
            // AppState.isUploading is consumed once: it is cleared and the mode reset before the
            // optional direct catalogue launch.
            if(AppState.getInstance().isUploading) {
                AppState.getInstance().isUploading = false;
                SessionPrefs.setPushMode(this, "simple");
                if (AppState.getInstance().cartCount.equals("1")) {
                    // "my_catalogue" is passed with empty filter and featured values and pushId in
                    // the fourth position, unlike FEATURED_LOGIN, which leaves that position
                    // empty.
                    MatrixActivity.launchFeaturedCatalogue(this, "my_catalogue", "", "", pushId, pushName, pushProductCount, pushDefaultSort, pushWhichMaster);
                }
                finish();
            } else {
                // In the dialog path the mode is not reset here; the prompt stays until one of its
                // listeners or the dismiss listener acts.
                View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setView(bottomSheetView);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                if (ViewUtils.isLargeScreen(this)) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.width = ViewUtils.dpToPx(this, 400);
                    dialog.getWindow().setAttributes(layoutParams);
                }
                ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
                imageView.setVisibility(View.GONE);
                TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
                TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

                titleText.setText(pushTitle);
                pushText1.setText(pushText);
                TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
                viewBtn.setText("View Designs");
                viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
                // MyCatalogueClickListener takes the same catalogue values as the direct launch
                // above plus the dialog, so both paths open the same catalogue.
                viewBtn.setOnClickListener(new MyCatalogueClickListener(this, pushId, pushName, pushProductCount, pushDefaultSort, pushWhichMaster, dialog));
                ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

                closeBtn.setOnClickListener(new TrackAndDismissThirdListener(this, dialog));

                dialog.setOnDismissListener(new FinishOnDismissFourthListener(this));
            }
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("FEATURED")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            String pushId = getSharedPreferences("jewelflow",  0).getString("push_id", "");
            String pushName = getSharedPreferences("jewelflow",  0).getString("push_name", "");
            String pushProductCount = getSharedPreferences("jewelflow",  0).getString("push_product_count", "");
            String pushDefaultSort = getSharedPreferences("jewelflow",  0).getString("push_default_sort", "");
            String pushWhichMaster = getSharedPreferences("jewelflow",  0).getString("push_which_master", "");
            String pushFeaturedBasedOn = getSharedPreferences("jewelflow",  0).getString("push_featured_based_on", "");
            View bottomSheetView =  getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bottomSheetView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(this)) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams.width = ViewUtils.dpToPx(this, 400);
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
            imageView.setVisibility(View.GONE);
            TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
            TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

            titleText.setText(pushTitle);
            pushText1.setText(pushText);
            TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
            viewBtn.setText("View Designs");
            viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            // FeaturedFilterClickListener receives pushFeaturedBasedOn ahead of the id, so it can
            // choose between the featured and filter forms at click time.
            viewBtn.setOnClickListener(new FeaturedFilterClickListener(this, pushFeaturedBasedOn, pushId, pushName, pushProductCount, pushDefaultSort, pushWhichMaster, dialog));
            ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

            closeBtn.setOnClickListener(new TrackAndDismissFourthListener(this, dialog));

            dialog.setOnDismissListener(new FinishOnDismissFifthListener(this));
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("FEATURED_LOGIN")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            String pushId = getSharedPreferences("jewelflow",  0).getString("push_id", "");
            String pushName = getSharedPreferences("jewelflow",  0).getString("push_name", "");
            String pushProductCount = getSharedPreferences("jewelflow",  0).getString("push_product_count", "");
            String pushDefaultSort = getSharedPreferences("jewelflow",  0).getString("push_default_sort", "");
            String pushWhichMaster = getSharedPreferences("jewelflow",  0).getString("push_which_master", "");
            String pushFeaturedBasedOn = getSharedPreferences("jewelflow",  0).getString("push_featured_based_on", "");
            // AppState.isDownloading is consumed once, like the flags in the KAM_STATUS and myc
            // branches, before an optional direct launch.
            if(AppState.getInstance().isDownloading) {
                AppState.getInstance().isDownloading = false;
                SessionPrefs.setPushMode(this, "simple");
                if (AppState.getInstance().cartCount.equals("1")) {
                    String FILTER_KEY, FILTER_VALUE, FEATURED_VALUE;
                    // Chooses how pushId is sent: "featured" in any letter case gives
                    // ("featuredBased", "", "12") for id "12", while any other value such as
                    // "category" gives ("filter", "12", "").
                    if (pushFeaturedBasedOn.equalsIgnoreCase("featured")) {
                        FILTER_KEY = "featuredBased";
                        FILTER_VALUE = "";
                        FEATURED_VALUE = pushId;
                    } else {
                        FILTER_KEY = "filter";
                        FILTER_VALUE = pushId;
                        FEATURED_VALUE = "";
                    }
                    // The fourth argument is empty here, so the id travels only in the filter or
                    // featured position chosen above.
                    MatrixActivity.launchFeaturedCatalogue(this, FILTER_KEY, FILTER_VALUE, FEATURED_VALUE, "", pushName, pushProductCount, pushDefaultSort, pushWhichMaster);
                }
                finish();
            } else {
                View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setView(bottomSheetView);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                if (ViewUtils.isLargeScreen(this)) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.width = ViewUtils.dpToPx(this, 400);
                    dialog.getWindow().setAttributes(layoutParams);
                }
                ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
                imageView.setVisibility(View.GONE);
                TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
                TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

                titleText.setText(pushTitle);
                pushText1.setText(pushText);
                TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
                viewBtn.setText("View Designs");
                viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
                // LoginOrFilterClickListener gets the same values as the direct launch plus the
                // dialog, so the button can perform the same filter mapping later.
                viewBtn.setOnClickListener(new LoginOrFilterClickListener(this, pushFeaturedBasedOn, pushId, pushName, pushProductCount, pushDefaultSort, pushWhichMaster, dialog));
                ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

                closeBtn.setOnClickListener(new TrackAndDismissFifthListener(this, dialog));

                dialog.setOnDismissListener(new FinishOnDismissSixthListener(this));
            }
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("NEW_ORDER")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // Order fields come from the "jewelflow" prefs; "order_cancel" and "is_default_status"
            // default to "No" when absent, and every other key defaults to empty.
            String orderId = getSharedPreferences("jewelflow",  0).getString("order_id", "");
            String voucherNo = getSharedPreferences("jewelflow",  0).getString("voucher_no", "");
            String voucherType = getSharedPreferences("jewelflow",  0).getString("voucher_type", "");
            String isRandom = getSharedPreferences("jewelflow",  0).getString("order_random", "");
            String linkUrl = getSharedPreferences("jewelflow",  0).getString("order_url", "");
            String canCancel = getSharedPreferences("jewelflow",  0).getString("order_cancel", "No");
            String isDefault = getSharedPreferences("jewelflow",  0).getString("is_default_status", "No");


            View bottomSheetView = getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bottomSheetView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(this)) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams.width = ViewUtils.dpToPx(this, 400);
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
            imageView.setVisibility(View.GONE);
            TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
            TextView pushMesasge = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

            titleText.setText(pushTitle);
            pushMesasge.setText(pushText);
            TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
            viewBtn.setText("View Order");
            viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            // OrderDetailClickListener takes the values in a different order from how they are
            // read (cancel and default flags before random flag and URL), so argument order must
            // be kept when editing.
            viewBtn.setOnClickListener(new OrderDetailClickListener(this, orderId, voucherNo, voucherType, canCancel, isDefault, isRandom, linkUrl, dialog));
            ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

            closeBtn.setOnClickListener(new TrackAndDismissSixthListener(this, dialog));

            // Like FEATURED, NEW_ORDER always shows a prompt and does not reset the push mode in
            // this method.
            dialog.setOnDismissListener(new FinishOnDismissSeventhListener(this));
        } else if(SessionPrefs.getPushMode(this).equalsIgnoreCase("ADD_RETAILER")){
            String pushTitle = SessionPrefs.getPushTitle(this);
            String pushText = SessionPrefs.getPushText(this);
            // An absent "retailer_id" gives an empty id, which RetailerViewClickListener still
            // receives with the dialog.
            String retailerId = getSharedPreferences("jewelflow",  0).getString("retailer_id", "");
            View bottomSheetView =  getLayoutInflater().inflate(R.layout.ja_dialog_push_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bottomSheetView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(this)) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams.width = ViewUtils.dpToPx(this, 400);
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView imageView = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_img);
            imageView.setVisibility(View.GONE);
            TextView titleText = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvTitle);
            TextView pushText1 = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvText);

            titleText.setText(pushTitle);
            pushText1.setText(pushText);

            TextView viewBtn = (TextView) bottomSheetView.findViewById(R.id.dialog_push_alert_tvViewBtn);
            viewBtn.setText("View Retailer");
            viewBtn.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            viewBtn.setOnClickListener(new RetailerViewClickListener(this, retailerId, dialog));
            ImageView closeBtn = (ImageView) bottomSheetView.findViewById(R.id.dialog_push_alert_closeBtn);

            closeBtn.setOnClickListener(new TrackAndDismissSeventhListener(this, dialog));

            // The retailer prompt leaves the push mode unchanged in this method;
            // FinishOnDismissNinthListener is handed this activity for when the dialog closes.
            dialog.setOnDismissListener(new FinishOnDismissNinthListener(this));
        } else {
            // Any unrecognised mode string is cleared to "simple" and the activity closes, so an
            // unknown value cannot keep reopening this screen.
            SessionPrefs.setPushMode(this, "simple");
            finish();
        }
    }

    /**
     * Sends the join request for a video room and, from its callbacks, starts VideoCalling or
     * reports the server error; every callback outcome ends in finish, so the caller must not
     * expect this activity to remain.
     */
    public final void joinVideoRoom(String roomCode, String userName, String dialCode, String userMobile) {

        // The endpoint is the helper's base URL and API path followed by "VideoCalling/joinRoom",
        // so pushHelper must be set before this runs.
        String url =  pushHelper.baseUrl + pushHelper.apiPath + "VideoCalling/joinRoom";

        HashMap<String, String> params = new HashMap<>();
        // Parameters pair the four arguments with the company code and the "is_vc_presentor"
        // session setting; the server reads them by these exact key names.
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("room_code", roomCode);
        params.put("user_name", userName);
        params.put("country_code", dialCode);
        params.put("user_mobile", userMobile);
        params.put("isPresentor", SessionPrefs.getSetting(this, "is_vc_presentor"));

        // ApiClient is given this activity, the URL, the parameters, a false flag and the
        // "PushAlertActivity"/"joinRoom" tags, and reports back through the three callbacks below.
        ApiClient.sendRequest(this, url, params, false, "PushAlertActivity", "joinRoom" , new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                // The loader is shown when the request starts and is dismissed in both onSuccess
                // and onError, so it does not outlive the request.
                LoaderDialog.getInstance().showMessage(PushAlertActivity.this, "Starting VideoCall");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A response holding an "error" key is shown as a long toast with that text
                    // and no call is started; the activity still finishes below.
                    if(jsonResponse.has("error")){
                        ToastHelper.showToast(PushAlertActivity.this, Toast.LENGTH_LONG, jsonResponse.getString("error"));
                    } else {

                        // Each RoomData field takes the response value when the key is present and
                        // an empty string otherwise, so a partial response still yields a complete
                        // object.
                        RoomData roomData = new RoomData();

                        roomData.roomId = jsonResponse.has("room_id") ? jsonResponse.getString("room_id") : "";
                        roomData.roomName = jsonResponse.has("room_name") ? jsonResponse.getString("room_name") : "";
                        roomData.roomCode = jsonResponse.has("room_code") ? jsonResponse.getString("room_code") : "";
                        roomData.roomAuthorityUserId = jsonResponse.has("room_authority_user_id") ? jsonResponse.getString("room_authority_user_id") : "";
                        roomData.roomAuthorityIdentity = jsonResponse.has("room_authority_identity") ? jsonResponse.getString("room_authority_identity") : "";
                        roomData.status = jsonResponse.has("status") ? jsonResponse.getString("status") : "";
                        roomData.participantId = jsonResponse.has("participant_id") ? jsonResponse.getString("participant_id") : "";
                        roomData.participantIdentity = jsonResponse.has("participant_identity") ? jsonResponse.getString("participant_identity") : "";
                        roomData.participantType = jsonResponse.has("participant_type") ? jsonResponse.getString("participant_type") : "";
                        // The access token is copied like the other fields; a response without
                        // "access_token" leaves it empty and VideoCalling still starts.
                        roomData.accessToken = jsonResponse.has("access_token") ? jsonResponse.getString("access_token") : "";
                        roomData.action = jsonResponse.has("action") ? jsonResponse.getString("action") : "";
                        roomData.callType = jsonResponse.has("call_type") ? jsonResponse.getString("call_type") : "";

                        Intent intent = new Intent(PushAlertActivity.this, VideoCalling.class);
                        // putExtra needs RoomData to be Parcelable or Serializable for this call
                        // to compile; VideoCalling reads it back under the key "room_data".
                        intent.putExtra("room_data", roomData);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged: no screen opens and no message is
                    // shown, but the loader is still dismissed and the activity finishes.
                    e.printStackTrace();
                }
                // These two steps run after every success outcome (call started, server error,
                // parse failure), closing the loader before the activity ends.
                LoaderDialog.getInstance().dismiss(PushAlertActivity.this);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
                // A network or server failure closes the loader and the activity without showing
                // the user any message.
                LoaderDialog.getInstance().dismiss(PushAlertActivity.this);
                finish();
            }
        });

    }

}
