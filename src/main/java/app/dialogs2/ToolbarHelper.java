/*
 * Sets up an activity's toolbar, status bar and navigation bar from per-screen rules and the app's
 * configuration. configureToolbar looks up the header views by id and picks five flags by the
 * activity's class. It then applies window flags and colours, elevation, a title or logo, and
 * either a drawer toggle or a back arrow, and last tints the toolbar's buttons. The views it finds
 * are stored in fields, so setTitle and applyPadding only work after configureToolbar has run. The
 * activity must be an AppCompatActivity whose layout contains every id looked up.
 */
package app.dialogs2;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import androidx.core.content.ContextCompat;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_invite.InviteActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_other.VideoPlayerActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;

public final class ToolbarHelper {
    /**
     * Per-screen flags written by configureToolbar: show the title, replace it with the logo
     * image, show a navigation icon, make that icon go back, and raise the app bar.
     */
    public boolean
            showTitle = false, showTitleImage = false, showNavIcon,
            backOnClick, elevated;
    public Toolbar toolbar;
    public Button actionButton;
    public TextView titleView, subtitleView;
    public ImageView titleImage, closeIcon;
    public AppBarLayout appBarLayout;
    public RelativeLayout headerLayout;
    /**
     * Because it is final and true, the orientation lock in configureToolbar runs on every call.
     */
    public final boolean shouldInitStatusBar = true;

    /**
     * Converts padding from dp to pixels and applies it only to the title's left side. The other
     * three sides are set to zero, which replaces any padding the title already had.
     */
    public final void applyPadding(Context context, int padding) {
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int paddingLeft = ViewUtils.dpToPx(context, padding);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int paddingRight = ViewUtils.dpToPx(context, 0);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int paddingTop = ViewUtils.dpToPx(context, 0);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int paddingBottom = ViewUtils.dpToPx(context, 0);

        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Uses the configured navigation bar foreground and background colours as the title/icon tint
     * and the header background.
     */
    public final Toolbar setupToolbar(final Activity activity, DrawerLayout drawerLayout, String title) {
        return configureToolbar(
                activity, drawerLayout, title,
                AppUtils.getConfigColor("nav_bar_foreground_color"),
                AppUtils.getConfigColor("nav_bar_bg_color")
        );
    }

    public final Toolbar configureToolbar(final Activity activity, DrawerLayout drawerLayout, String title, int foregroundColor, int backgroundColor) {
        appBarLayout = activity.findViewById(R.id.app_bar);
        headerLayout = activity.findViewById(R.id.headerLayout);
        titleImage = activity.findViewById(R.id.titleImage);
        toolbar = activity.findViewById(R.id.toolbar);
        titleView = activity.findViewById(R.id.title);
        actionButton = activity.findViewById(R.id.actionButton);
        subtitleView = activity.findViewById(R.id.subtitle);
        closeIcon = activity.findViewById(R.id.icon_close);

        // Branches are tried in order and only the first instanceof match applies; any activity
        // not listed falls to the final default branch.
        if (activity instanceof MainActivity) {
            showNavIcon = false;
            backOnClick = false;
            showTitle = true;
            showTitleImage = true;
            elevated = true;
        }
        else if (activity instanceof MatrixActivity) {
            // This screen shows a navigation icon but backOnClick is false. Without a drawer the
            // arrow is drawn with no click listener attached.
            showNavIcon = true;
            backOnClick = false;
            showTitle = true;
            showTitleImage = false;
            elevated = false;
        }
        else if (activity instanceof ProductCartShortlistV1Activity
            || activity instanceof MyCatalogueActivity
        ) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }
        else if (activity instanceof MyAccountActivity) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }
        else if (activity instanceof SubmitYourOwnDesignListing
            || activity instanceof AllEnquiries
        ) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = false;
        }
        else if (activity instanceof AllOrders) {
            // order listing activity
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = false;
        }
        else if (activity instanceof AllorderNewActivity) {
            // new order listing activity
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = false;
        }
        else if (activity instanceof LoginActivity) {
            // login page and related

            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }

        else if (activity instanceof ScheduleVideoCall 
            || activity instanceof VideoCalling
        ) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            // Of the two video screens, only VideoCalling shows the logo.
            showTitleImage = activity instanceof VideoCalling;
            elevated = true;
        }
        else if (activity instanceof WebViewActivity) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = true;
            elevated = true;
        }

        else if (activity instanceof RegistrationActivity) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }
        else if (activity instanceof FeedbackActivity) {
            // nav icon not necessary
            // send feedback

            showNavIcon = false;
            // showNavIcon is false, so backOnClick is never read: the back listener is only added
            // inside the showNavIcon branch.
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }
        else if (activity instanceof InviteActivity) {
            // nav icon not necessary
            // invite a friend
            showNavIcon = false;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }

        else if (activity instanceof KamOrderListing) {
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            // The logo shows only when AppState's giftMessage equals the
            // "user_role_id_for_karigar" setting. areEqual is null-safe, so two nulls count as
            // equal and show the logo.
            showTitleImage = Intrinsics.areEqual(
                AppState.getInstance().giftMessage, AppState.getInstance().settingsMap.get("user_role_id_for_karigar")
            );
            elevated = true;
        }
        else {
            // remaining class
            showNavIcon = true;
            backOnClick = true;
            showTitle = true;
            showTitleImage = false;
            elevated = true;
        }

        if (shouldInitStatusBar) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            ViewUtils.lockOrientationByScreenSize(activity);
        }

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // When needsSetup returns true, FLAG_SECURE makes the system treat the window content as
        // secure, which blocks screenshots and screen recording.
        if (OrderFormatter.needsSetup()) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }

        // Set dark text color for status bar
        int sdkInt = Build.VERSION.SDK_INT;
        // Dark status bar icons are applied only on API 23 and later, never on
        // VideoPlayerActivity, and only when the company status bar mode is "light" in any letter
        // case.
        if(sdkInt >= Build.VERSION_CODES.M
                && !(activity instanceof VideoPlayerActivity)
                && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")
        ) {
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flags |= 8192; // add light status bar flag to current flag
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // Status and navigation bar colors
        final Window window = activity.getWindow();
        // setStatusBarColor and setNavigationBarColor only take effect while the window draws the
        // system bar backgrounds, so this flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (sdkInt >= Build.VERSION_CODES.M) {
            // The configured colour is used from API 23 on. Earlier versions cannot show dark
            // status bar icons, and they get black.
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            // API level below 23, set the status bar color to a fixed color
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);

        // Login and account screens keep the layout's title alignment. Feedback and Invite screens
        // always centre the title, and KamOrderListing centres it only under the same role match
        // that shows its logo.
        if (!(activity instanceof LoginActivity)
            && !(activity instanceof MyAccountActivity)
        ) {
            if (activity instanceof FeedbackActivity
                || activity instanceof InviteActivity
            ) {
                titleView.setGravity(Gravity.CENTER);

                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // Centred titles get 40dp of left padding, and the other sides are reset to zero.
                int paddingLeft = ViewUtils.dpToPx(activity,40);
                int paddingRight = 0;
                int paddingTop = 0;
                int paddingBottom = 0;

                titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            else if (activity instanceof KamOrderListing) {
                if (Intrinsics.areEqual(AppState.getInstance().giftMessage, AppState.getInstance().settingsMap.get("user_role_id_for_karigar"))) {
                    titleView.setGravity(Gravity.CENTER);

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int paddingLeft = ViewUtils.dpToPx(activity,40);
                    int paddingRight = 0;
                    int paddingTop = 0;
                    int paddingBottom = 0;

                    titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }

        if (elevated) {
            // The state list animator sets the app bar's elevation, raised or flat, from the
            // elevated flag chosen above.
            appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.drawable.appbar_elevation_on));
        }
        else {
            appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.drawable.appbar_elevation_off));
        }

        headerLayout.setBackgroundColor(backgroundColor);

        titleView.setTextColor(foregroundColor);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Title
        if (showTitle) {
            // The logo replaces the title only when the screen allows it and show_navigation_title
            // is "No". Otherwise the text title is shown, even on screens that allow a logo.
            if (
                    showTitleImage
                    && AppState.getInstance().settingsMap.get("show_navigation_title").equalsIgnoreCase("No")
            ) {
                // INVISIBLE rather than GONE keeps the title's space in the layout, so views
                // positioned against it don't shift.
                titleView.setVisibility(View.INVISIBLE);
                titleImage.setVisibility(View.VISIBLE);

                // logo check
                if (AppState.getInstance().settingsMap.get("app_nav_title_image_alignment").equalsIgnoreCase("left")) {
                    // Left alignment makes the logo wrap its content and sit 48dp from the left
                    // edge; other alignments keep the layout's own parameters.
                    RelativeLayout.LayoutParams logolp = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                    logolp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    logolp.leftMargin = ViewUtils.dpToPx(activity, 48);

                    titleImage.setLayoutParams(logolp);
                }
            }
            else {
                // The title text is only set in this branch; while the logo is shown the title
                // view keeps whatever text it had.
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
            }
        }
        else {
            titleView.setVisibility(View.GONE);
            titleImage.setVisibility(View.GONE);
        }

        // Drawer layout
        if (drawerLayout != null) {
            // When a drawer is passed it takes priority: showNavIcon and backOnClick are ignored
            // and the toggle owns the navigation button.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // With the "text" menu style the standard drawer indicator is replaced by a menu icon
            // tinted with foregroundColor.
            if (AppState.getInstance().settingsMap.get("menu_icon_style") != null && AppState.getInstance().settingsMap.get("menu_icon_style").equalsIgnoreCase("text")) {
                Resources resources = activity.getResources();
                Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, R.drawable.ic_nav_menu_icon, null));
                DrawableCompat.setTint(drawable, foregroundColor);

                drawerToggle.setHomeAsUpIndicator(drawable);
                // The drawer indicator is turned off below, so this listener handles taps itself:
                // it closes the start drawer if it is visible and otherwise opens it.
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // Handle the home menu icon.
                        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                            return;
                        }
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                });
                drawerToggle.setDrawerIndicatorEnabled(false);
            }

            // Attach the toggle to the drawer and sync its state
            drawerLayout.addDrawerListener(drawerToggle);
            // The toggle position is set once from the drawer state at setup.
            drawerToggle.syncState();
        } else if (showNavIcon) {
            // Set navigation change icon
            Drawable backIcon = ContextCompat.getDrawable(activity, R.drawable.action_bar_back_button);
            // The back arrow takes the same foreground colour as the title, so it matches the
            // configured navigation bar colours.
            backIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backIcon);

            // Without backOnClick the arrow is drawn but tapping it does nothing here.
            if (backOnClick) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }

        // Change color of toolbar's overflow menu button
        int i = 0;
        // This runs after the navigation icon is set, so the tint reaches every ImageButton child,
        // including the navigation button. The overflow icon is tinted separately below.
        while (i < toolbar.getChildCount()) {
            View v = toolbar.getChildAt(i);
            if (v instanceof ImageButton) {
                //Set color:
                ((ImageButton) v).setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            i++;
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // mutate gives the wrapped icon its own state, so the tint does not change other users
            // of the same drawable.
            overflowIcon = DrawableCompat.wrap(overflowIcon).mutate();
            DrawableCompat.setTint(overflowIcon, foregroundColor);
            toolbar.setOverflowIcon(overflowIcon);
        }

        // The same toolbar is also kept in the toolbar field for later calls on this helper.
        return toolbar;

    }
}
