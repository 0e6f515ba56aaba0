/*
 * Builds the screen for scheduling a video call and hosts the scheduling form as a fragment. It
 * applies the layout and toolbar, then sizes the banner to the usable screen width. If the
 * settings name a banner file, it loads that file from the remote server; otherwise it hides the
 * banner. It colours the card, the bottom toolbar and the button from config colours, and it adds
 * ScheduleVideoCallFragment only on first creation.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import base.BaseActivity;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import future.FragmentUtils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.fragment.ScheduleVideoCallFragment;

public class ScheduleVideoCall extends BaseActivity {
    public Button primaryButton;
    public ImageView bannerImage;
    public LinearLayout bottomToolbar;
    public CardView cardView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.getInstance();
        ViewUtils.fixFontScale(this);

        setContentView(R.layout.activity_video_calling_schedule);
        new ToolbarHelper().setupToolbar(this, null, getString(R.string.scheduleViewCall));
        bannerImage = (ImageView) findViewById(R.id.banner_image);

        // This local drawable is only a placeholder: it is replaced by the remote banner below, or
        // hidden.
        bannerImage.setImageResource(R.drawable.video_calling);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

        int screenWidth;

        ViewUtils.getInstance();
        // On large screens, 150dp on each side (300dp in all) is taken off the width. For example,
        // at density 2 a 1600px screen gives 1600 - 600 = 1000px.
        if (ViewUtils.isLargeScreen(this)) {
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            ViewUtils.getInstance();
            screenWidth = widthPixels - ViewUtils.dpToPx(this, 150 * 2);
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels; // Full screen width
        }

        // The int cast truncates. A 1000px width gives a height of 603, and a 1080px phone gives
        // 652.
        int imageHeight = (int) (screenWidth / 1.656); // Maintain aspect ratio

        // Set ImageView layout parameters dynamically
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // Full width
                imageHeight // Calculated height to maintain aspect ratio
        );

        bannerImage.setPadding(0, 0, 0, 0);
        bannerImage.setLayoutParams(params);

        // Only the banner key is checked here. The URL is the trimmed "cdn" setting, then the
        // fixed Android banner folder, then the file name.
        if (AppState.getInstance().settingsMap.containsKey("vc_banner_android")) {
            // Clearing the background stops the placeholder showing behind the image while Glide
            // loads it.
            bannerImage.setBackgroundResource(0); // Remove background
            String settingsVcBannerAndroid = AppState.getInstance().settingsMap.get("cdn").trim() + "uploads/other_banner_image/android/"
                    + AppState.getInstance().settingsMap.get("vc_banner_android");
            Glide.with(this).load(settingsVcBannerAndroid).into(bannerImage);
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the banner's space, so the computed height has no effect.
            bannerImage.setVisibility(View.GONE);
        }

        this.cardView = (CardView) findViewById(R.id.scheduleCardView);
        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT values, passed for width and
        // height.
        ViewGroup.MarginLayoutParams cardParams = FragmentUtils.createLayoutParams(-1, -2);
        int mrgin = ViewUtils.dpToPx(this, 16);
        ViewUtils.getInstance();
        // Sets margins of 16dp on the sides and bottom, and only 6dp on top to keep the card close
        // to the banner.
        cardParams.setMargins(mrgin, ViewUtils.dpToPx(this, 6), mrgin, mrgin);
        this.cardView.setLayoutParams(cardParams);

        this.bottomToolbar = (LinearLayout) findViewById(R.id.bottomToolbar);
        this.bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        this.primaryButton = (Button) findViewById(R.id.scheduleButton);
        // SRC_IN tints the button's background in the primary colour while keeping the shape's own
        // alpha.
        this.primaryButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        this.primaryButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        this.primaryButton.setOnClickListener(new ScheduleClickListener());
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.schedule_fragmemt, new ScheduleVideoCallFragment(), null);
            transaction.commit();
        }
    }
}
