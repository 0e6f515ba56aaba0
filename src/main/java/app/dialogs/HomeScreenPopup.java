/*
 * Shows a configurable home-screen popup and can report popups to the server. show skips a popup
 * when one is already flagged as visible or when its code is listed as blocked in preferences.
 * Otherwise it builds an AlertDialog whose image, video and text parts follow the popup type, and
 * whose buttons follow configuration flags. Media sizing is handed to layout listeners along with
 * a computed aspect ratio, and closing is handed to a dismiss listener that gets the "don't show
 * again" checkbox. sendPopupLog separately posts a log request and ignores the reply.
 */
package app.dialogs;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.handlers.DelegatingCallback;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import com.google.android.exoplayer2.SimpleExoPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import api.ApiEndpoints;
import db.ApiClient;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evravan.jewelflowpro.common.models.HomePopup;

import java.util.HashMap;

public final class HomeScreenPopup {
    /**
     * Both flags are static, so all instances share them. Once show sets them, every later call
     * returns early until something clears them.
     */
    public static boolean popupPending;
    public static boolean popupVisible;
    public AlertDialog dialog;
    public SimpleExoPlayer popupCallback;
    public final Activity activity;
    public final HomePopup popupData;
    /**
     * Created once per popup with this popup as its target; getListener returns this same
     * instance.
     */
    public final DelegatingCallback listener;

    public HomeScreenPopup(FragmentActivity activity, HomePopup homePopup) {
        this.activity = activity;
        this.popupData = homePopup;
        this.listener = new DelegatingCallback(this, 3);
    }

    public static void sendPopupLog(HomeScreenPopup popup, Activity activity, HomePopup homePopup, String str) {
        popup.getClass();
        // user_id is AppState's orderNote when cartCount is not "0"; otherwise it is "0".
        String cartItems = !AppState.getInstance().cartCount.equals("0") ? AppState.getInstance().orderNote : "0";
        ApiEndpoints apiEndpoints = new ApiEndpoints(activity);
        String url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Homescreen/hsp_log";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("home_screen_popup_id", homePopup.id);
        params.put("user_id", cartItems);
        // str is sent unchanged as the is_blocked value.
        params.put("is_blocked", str);
        // The reply is discarded through NoOpResponseListener.
        ApiClient.sendRequest(activity, url, params, false, "HomeScreenPopup", "Homescreen/hsp_log", new NoOpResponseListener());
    }

    public final DelegatingCallback getListener() {
        return this.listener;
    }

    public final void show() {
        if (popupVisible || popupPending) {
            return;
        }
        HomePopup homePopup = this.popupData;
        String code = homePopup.code;
        final Activity activity = this.activity;
        // Popups the user chose not to see again are kept as a comma separated list
        if (("," + activity.getSharedPreferences("jewelflow_hsp", 0).getString("block_popup_codes", "") + ",").contains("," + code + ",")) {
            return;
        }
        // The flags are set before the dialog is built, so a second call is turned away while this
        // one is still setting up.
        popupVisible = true;
        popupPending = true;
        View inflate = activity.getLayoutInflater().inflate(2131558737, (ViewGroup) null);
        AlertDialog create = new AlertDialog.Builder(activity).setView(inflate).create();
        this.dialog = create;
        create.show();
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(ViewUtils.instance);
        // On large screens the dialog width is fixed at 400dp converted to pixels. The current
        // attributes are copied first so that only the width changes.
        if (ViewUtils.isLargeScreen(activity)) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(ViewUtils.instance);
            layoutParams.width = ViewUtils.dpToPx(activity, 400);
            this.dialog.getWindow().setAttributes(layoutParams);
        }
        ImageView imageView = (ImageView) inflate.findViewById(2131362875);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(2131363645);
        PlayerView playerView = (PlayerView) inflate.findViewById(2131364654);
        final View findViewById = inflate.findViewById(2131363602);
        if (homePopup.type.equalsIgnoreCase("Image And Text Popup") || homePopup.type.equalsIgnoreCase("Only Image Popup")) {
            playerView.setVisibility(View.GONE);
            // Height-to-width ratio of the media area
            final double d10 = homePopup.aspectRatio.equalsIgnoreCase("4:3") ? 1.3333333333333333d : 0.5625d;
            // A global layout listener runs after layout, so the ratio can be applied once the
            // container's width is known.
            findViewById.getViewTreeObserver().addOnGlobalLayoutListener(new ImageSizeLayoutListener(this, findViewById, d10, imageView));
        } else if (!homePopup.type.equalsIgnoreCase("Video And Text Popup") && !homePopup.type.equalsIgnoreCase("Only Video Popup")) {
            // Types that are neither image nor video hide both media views, and the progress bar
            // keeps its layout visibility.
            imageView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            final double d11 = homePopup.aspectRatio.equalsIgnoreCase("4:3") ? 1.3333333333333333d : 0.5625d;
            // Video types hide the image and progress bar and size the player the same way,
            // through a layout listener.
            findViewById.getViewTreeObserver().addOnGlobalLayoutListener(new VideoPlayerLayoutListener(this, findViewById, d11, playerView, progressBar));
        }
        TextView textView = (TextView) inflate.findViewById(2131364533);
        // Text is shown only for the three types that include text; the other types remove the
        // text view.
        if (homePopup.type.equalsIgnoreCase("Image And Text Popup") || homePopup.type.equalsIgnoreCase("Video And Text Popup") || homePopup.type.equalsIgnoreCase("Only Text Popup")) {
            textView.setText(homePopup.text);
        } else {
            textView.setVisibility(View.GONE);
        }
        final CheckBox checkBox = (CheckBox) inflate.findViewById(2131362191);
        if (homePopup.showCheckbox.equalsIgnoreCase("0")) {
            // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        Button button = (Button) inflate.findViewById(2131362131);
        int configColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
        int configColor2 = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is a rectangle; an 8px corner radius and a 3px stroke make it a rounded button
        // background.
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(8.0f);
        gradientDrawable.setColor(configColor);
        gradientDrawable.setStroke(3, configColor2);
        button.setBackground(gradientDrawable);
        button.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
        // This button closes the popup in every case. It is relabeled Cancel only when the second
        // button is shown.
        button.setOnClickListener(new DismissClickListener(this));
        Button button2 = (Button) inflate.findViewById(2131362159);
        // The second button appears only when linkMyCatalogue is "1", and its stroke uses the
        // border color.
        if (homePopup.linkMyCatalogue.equalsIgnoreCase("1")) {
            button.setText("Cancel");
            button2.setVisibility(View.VISIBLE);
            int configColor3 = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
            int configColor4 = AppUtils.getConfigColor("nav_secondary_bar_button_border");
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setShape(0);
            gradientDrawable2.setCornerRadius(8.0f);
            gradientDrawable2.setColor(configColor3);
            gradientDrawable2.setStroke(3, configColor4);
            button2.setBackground(gradientDrawable2);
            button2.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
            button2.setOnClickListener(new LoginOrMatrixClickListener(this));
        }
        // The dismiss listener receives the checkbox, so its state at closing time is available to
        // it.
        this.dialog.setOnDismissListener(new BlockPopupDismissListener(this, checkBox));
    }
}
