/*
 * Serves two roles around the calling-list screen: bind checks that an app bar layout holds its
 * expected child views and wraps the toolbar, and perform opens the join-room dialog on the
 * calling-list activity. The dialog prefills caller details either from app-wide state or from
 * stored personal preferences, records the selected country code on the activity, and hands the
 * dialog's views to a join listener for the OK button.
 */
package app.videocalling;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.pushalert.DismissClickListener;

public final class ToolbarDialogHolder implements callbacks.ClickAction {
    // Holds the activity when used as a click action, or the toolbar when bound to a view
    public final Object activity;

    public ToolbarDialogHolder(Object activity) {
        this.activity = activity;
    }

    // Verifies the app bar layout's required child views and keeps its toolbar
    public static ToolbarDialogHolder bind(View view) {
        // id always holds the view currently being checked, so when a check fails the exception
        // below names the first missing view; the checks run in a fixed order and stop at the
        // first failure.
        int id = 2131361841;
        if ((Button) AppUtils.findViewByIdInChildren(view, 2131361841) != null) {
            AppBarLayout rootView = (AppBarLayout) view;
            id = 2131362229;
            if ((RelativeLayout) AppUtils.findViewByIdInChildren(view, 2131362229) != null) {
                id = 2131362797;
                if ((ImageView) AppUtils.findViewByIdInChildren(view, 2131362797) != null) {
                    id = 2131363748;
                    if ((RelativeLayout) AppUtils.findViewByIdInChildren(view, 2131363748) != null) {
                        id = 2131364019;
                        if ((TextView) AppUtils.findViewByIdInChildren(view, 2131364019) != null) {
                            id = 2131364037;
                            Toolbar toolbar = (Toolbar) AppUtils.findViewByIdInChildren(view, 2131364037);
                            if (toolbar != null) {
                                id = 2131364038;
                                if ((ImageView) AppUtils.findViewByIdInChildren(view, 2131364038) != null) {
                                    id = 2131364040;
                                    if ((TextView) AppUtils.findViewByIdInChildren(view, 2131364040) != null) {
                                        // Only the toolbar is kept; the other views are checked
                                        // for presence and then dropped.
                                        return new ToolbarDialogHolder(toolbar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message reports the missing view by its full resource name, looked up from the id
        // left by the failed check.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void perform() {

        // This cast requires the holder to have been built with a VideoCallingList; a holder from
        // bind wraps a Toolbar and would throw ClassCastException here.
        VideoCallingList activity = (VideoCallingList) this.activity;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_join_call, null);
        dialogBuilder.setView(dialogView);

        // The dialog is created before the buttons are wired so both button listeners can hold a
        // reference to it.
        final AlertDialog alert = dialogBuilder.create();

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title_join);
        // The title's text and background colours come from the configured navigation-bar colours.
        tvTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        tvTitle.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        final EditText etRoomCode = (EditText) dialogView.findViewById(R.id.et_room_code);
        final EditText etCallerName = (EditText) dialogView.findViewById(R.id.et_caller_name);
        final EditText etcallerNumber = (EditText) dialogView.findViewById(R.id.et_caller_number);
        LinearLayout llPersonalData = (LinearLayout) dialogView.findViewById(R.id.ll_personal_data);

        CountryCodePicker ccpi = (CountryCodePicker) dialogView.findViewById(R.id.ccp_i);
        ccpi.setOnCountryChangeListener(new CountryCodeListener(activity, ccpi));
        ccpi.setFlagSize(40);
        // The initial country comes from the settingsMap entry country_name_shortcode.
        ccpi.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
        // lastFilter gets the picker's current code now, so the activity has one even if the user
        // never changes country.
        activity.lastFilter = ccpi.getSelectedCountryCode();

        // When cartCount is "1", the name field and personal-data section are hidden but still
        // filled from AppState's sortOrder and returnReason, so their values still reach the join
        // listener through the fields.
        if(AppState.getInstance().cartCount.equals("1")) {
            etCallerName.setVisibility(View.GONE);
            llPersonalData.setVisibility(View.GONE);

            etCallerName.setText(AppState.getInstance().sortOrder);
            etcallerNumber.setText(AppState.getInstance().returnReason);
        } else {
            etCallerName.setVisibility(View.VISIBLE);
            llPersonalData.setVisibility(View.VISIBLE);

            // Otherwise the fields are shown and prefilled from stored personal preferences, with
            // empty strings when nothing has been saved.
            etCallerName.setText(activity.getSharedPreferences("jewelflow_personal_data", Context.MODE_PRIVATE).getString("personal_name", ""));
            etcallerNumber.setText(activity.getSharedPreferences("jewelflow_personal_data", Context.MODE_PRIVATE).getString("personal_mobile_no", ""));
            // IN is set as the default first, and the stored company code is then applied, itself
            // falling back to IN when no code was saved.
            ccpi.setDefaultCountryUsingNameCode("IN");
            ccpi.setCountryForNameCode(activity.getSharedPreferences("jewelflow_personal_data", Context.MODE_PRIVATE).getString("personal_company_code", "IN"));
            // lastFilter is read again because the stored code may have changed the country set
            // from settings above.
            activity.lastFilter = ccpi.getSelectedCountryCode();
        }

        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new DismissClickListener(alert));

        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
        // The listener receives the views themselves rather than their text, so it can see
        // whatever the user types after the dialog opens.
        btnOk.setOnClickListener(new JoinRoomClickListener(activity, etRoomCode, etCallerName, etcallerNumber, ccpi, alert));

        alert.show();
    }
}
