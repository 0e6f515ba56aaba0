/*
 * Sets up the favourites checkout list screen and styles its toolbar and system bars from company
 * configuration colours. It also adds the secure window flag when OrderFormatter.needsSetup() is
 * true, and fixes the font scale and screen orientation. The RecyclerView is given a three-column
 * grid on large screens and a single column elsewhere, but this class never attaches an adapter to
 * it. When the activity resumes, the list is redrawn only if some adapter has been attached by
 * then.
 */
package com.evravan.jewelflowpro.feature_checkoutfav;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;

import base.BaseActivity;

import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import com.evravan.jewelflowpro.R;

import androidx.core.content.ContextCompat;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import navigation.BackNavListener;

import kotlin.jvm.internal.Intrinsics;

public class CheckoutFavouriteList extends BaseActivity {
    /**
     * Assigned in onCreate. onResume reads it without a null check, so it depends on Android
     * always calling onCreate before onResume.
     */
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils and OrderFormatter are created lazily as shared instances before their static
        // helpers are used. The same guard is repeated before each later use.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_fav_checkout_list);
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            getIntent().getStringExtra("mode");
        }
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        Intrinsics.checkNotNull(OrderFormatter.instance);
        if (OrderFormatter.needsSetup()) {
            // FLAG_SECURE stops screenshots and stops the window from showing on non-secure
            // displays while the flag is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.lockOrientationByScreenSize(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        int sdk=Build.VERSION.SDK_INT;
        // The light-status-bar flag needs API 23 or later, so it is set only there. OR-ing it into
        // getSystemUiVisibility() keeps any flags that were already set. statusBarColorMode must
        // not be null at this point.
        if(sdk >=23){
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                toolbar.setSystemUiVisibility(toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The configured status bar colour is used only on API 23 and later. Below that the
            // light-icon flag is not available, so black keeps the default light icons readable.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
            }else {
                window.setStatusBarColor(Color.BLACK);
            }
            window.setNavigationBarColor(Color.BLACK);
        }
        TextView titleText = toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        titleText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_left);
        // SRC_ATOP paints the configured foreground colour over the arrow's opaque pixels only, so
        // the arrow keeps its shape and takes the new colour.
        upArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new BackNavListener(this));
        titleText.setText(R.string.checkout_list);
        new ApiEndpoints(this);
        LinearLayout fav_checkout=findViewById(R.id.fav_checkout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        // With a span of 1, GridLayoutManager lays items out as a plain vertical list. Large
        // screens get three equal columns.
        if (ViewUtils.isLargeScreen(this)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        else{
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws every row when the user comes back, so changes made on other screens show up.
        // The null check covers the case where no adapter has been attached yet.
        if(recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }
}
