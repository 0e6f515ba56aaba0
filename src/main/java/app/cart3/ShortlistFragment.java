/*
 * Shows the saved-list products of ProductCartShortlistV1Activity in a RecyclerView and loads them
 * from the server. onCreateView builds the list, styles the action button and adds a sort button
 * to the activity's shortlistLayout; onDestroyView removes that button again. onResume and refresh
 * both call fetchCartList, which posts Cart/FetchCartList for the table "temp_wishlist" and hands
 * the reply to FetchCartListener. The adapter and the selected and pending lists are assigned from
 * outside through the static setters, while AppState supplies the user id and feature settings.
 */
package app.cart3;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ClickDispatcher;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import app.cart2.CartViewAdapter;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import api.ApiEndpoints;
import app.util.MapTextHelper;
import app.util.StringConcat;
import network.NetworkChecker;

import callbacks.CartRefreshable;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ShortlistFragment extends Fragment implements CartRefreshable {

    /**
     * Every fetch and clear started from this screen uses this table name, including
     * ClearCartConfirmListener's request.
     */
    public final String tableName = "temp_wishlist";
    public CartViewAdapter adapter;
    public ArrayList<String> selectedItems;
    public ArrayList<String> pendingItems;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public Button actionButton;
    public ImageView emptyImage;
    public ProductCartShortlistV1Activity cartActivity;
    public ApiEndpoints endpoints;
    public String userId = "";
    public String sessionId = "";
    /**
     * The list is created once in the constructor and is final, so any code holding this reference
     * always sees the same list object.
     */
    public final ArrayList<CartProduct> items;
    private ImageButton sortButton;

    // constructor
    public ShortlistFragment() {
        this.items = new ArrayList<>();
    }

    /**
     * These static setters let code holding a fragment reference fill these fields. Until they
     * run, adapter, selectedItems and pendingItems stay null.
     */
    public static void setAdapter(ShortlistFragment fragment, CartViewAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static void setSelectedItems(ShortlistFragment fragment, ArrayList selectedItems) {
        fragment.selectedItems = selectedItems;
    }

    public static void setPendingItems(ShortlistFragment fragment, ArrayList pendingItems) {
        fragment.pendingItems = pendingItems;
    }

    // hides the list and greys out the buttons in the activity's shortlist bar
    public static void disableNavBarButtons(ShortlistFragment fragment) {
        fragment.recyclerView.setVisibility(View.INVISIBLE);
        // Every child of shortlistLayout is disabled, and that includes the sort button added in
        // onCreateView. recyclerView and cartActivity must already be set, so this can only run
        // after onCreateView.
        for (int index = 0; index < fragment.cartActivity.shortlistLayout.getChildCount(); index++) {
            View child = fragment.cartActivity.shortlistLayout.getChildAt(index);
            child.setEnabled(false);
            child.setAlpha(0.6f);
        }
    }

    @Override // callbacks.CartRefreshable
    public final void refresh() {
        String orderNote = AppState.getInstance().orderNote;
        fetchCartList(tableName, orderNote);
    }

    // mtd for call api
    public final void fetchCartList(String table, String orderNote) {
        // Nothing is sent when the enable_shortlist setting is "no" in any letter case. endpoints
        // is created in onCreateView, so this call also needs the view to have been built.
        if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")) {
            String url = StringConcat.appendToString(new StringBuilder().append(this.endpoints.baseUrl), this.endpoints.apiPath, "Cart/FetchCartList");
            HashMap hashMap = MapTextHelper.mapOf("table", table, "user_id", orderNote);
            hashMap.put("company_code", CompanyConfig.getCompanyCode());
            // The same table name is handed to FetchCartListener along with this fragment.
            ApiClient.sendRequest(getActivity(), url, hashMap, 200000, 1, false, "ShortListFrag", "FetchCartList", new FetchCartListener(this, table));
        }
    }

    // creat ui
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_shortlist, viewGroup, false);
        setHasOptionsMenu(true);
        // The host activity must be a ProductCartShortlistV1Activity, or this cast throws
        // ClassCastException. Its shortlistLayout and showingCart are used later.
        this.cartActivity = (ProductCartShortlistV1Activity) getActivity();
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.grid_layout);
        ViewUtils.getInstance();
        // Tablets get a horizontal list and all other devices a vertical one.
        if (ViewUtils.isTabletDevice(getActivity())) {
            this.layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            this.layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.endpoints = new ApiEndpoints(getActivity());
        this.actionButton = (Button) inflate.findViewById(R.id.act_button);
        // The action button gets a rounded background filled with the configured nav_bar_bg_color,
        // and its text uses nav_bar_foreground_color.
        int color = AppUtils.getConfigColor("nav_bar_bg_color");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(8.0f);
        this.actionButton.setBackground(gradientDrawable);
        this.actionButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MainActivity.startWithFlagsAndDrawer(ShortlistFragment.this.getActivity(), 268533760, Boolean.TRUE);
            }
        });
        ((TextView) inflate.findViewById(R.id.empty_text)).setText("No products in " + AppState.getInstance().settingsMap.get("shortlist_label"));
        this.emptyImage = (ImageView) inflate.findViewById(R.id.empty_image);
        this.emptyImage.setImageResource(R.drawable.icon_empty);
        this.emptyImage.setVisibility(View.VISIBLE);
        ViewUtils.getInstance();
        Context context = getActivity();
        int fgColor = AppUtils.getConfigColor("nav_secondary_bar_button_fg");
        int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
        int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");

        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageResource(R.drawable.ic_sort);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
        // The sort button is a 35 dp square with 6 dp padding on every side. Its right margin is 8
        // dp on large screens and 6 dp otherwise.
        imageButton.setPadding(ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 6));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 35), ViewUtils.dpToPx(context, 35));
        ViewUtils.getInstance();
        if (ViewUtils.isLargeScreen(context)) {
            layoutParams.rightMargin = ViewUtils.dpToPx(context, 8);
        } else {
            layoutParams.rightMargin = ViewUtils.dpToPx(context, 6);
        }
        imageButton.setLayoutParams(layoutParams);
        DrawableUtils.get();
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(bgColor);
        gradientDrawable2.setStroke(2, borderColor);
        gradientDrawable2.setCornerRadius((float) ((int) TypedValue.applyDimension(1, 4, context.getResources().getDisplayMetrics())));
        imageButton.setBackground(gradientDrawable2);
        imageButton.setOnClickListener(new ClickDispatcher());
        imageButton.setTag("sort");
        // A view keeps only its latest click listener, so this replaces the ClickDispatcher set
        // just above. Taps therefore open the popup through ShortlistMenuClickListener.
        imageButton.setOnClickListener(new ShortlistMenuClickListener(this));
        // The button goes into the activity's layout, not into this fragment's view, so it stays
        // there after the fragment view is gone unless it is removed. sortButton keeps the
        // reference needed for that removal.
        this.cartActivity.shortlistLayout.addView(imageButton);
        this.sortButton = imageButton;
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Removing the button here stops a second one from being added beside the old one each
        // time the view is recreated.
        if (this.sortButton != null && this.sortButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.sortButton.getParent()).removeView(this.sortButton);
        }
        this.sortButton = null;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        NetworkChecker networkChecker = new NetworkChecker(getActivity());
        networkChecker.isConnected();
        // Without a connection, an error dialog is posted to the UI thread and no fetch happens.
        if (!networkChecker.isConnected()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    AlertDialogHelper.getInstance();
                    AlertDialogHelper.showErrorDialog(ShortlistFragment.this.getActivity(), "Internet Connection", "You dont have internet connection");
                }
            });
        } else if (!this.cartActivity.showingCart) {
            String userId = AppState.getInstance().orderNote;
            fetchCartList(tableName, userId);
        }
    }
}
