/*
 * Hosts one list screen that shows either the cart or the wishlist, chosen by the MODE argument,
 * with group-by tabs, a row list, weight totals and a confirm button. onCreateView resolves every
 * child view into the binding. onViewCreated must run before any fetch, because it sets apiHelper,
 * activity, tempTable and navBar, adds nav-bar buttons by settings, wires the listeners and starts
 * the first load. Server calls go through ApiClient with callback classes in this package that
 * read and write the fragment's public fields, such as cartItems, groupItems, cartAdapter,
 * selectedGroupIndex and selectedLabourType. A single progress dialog is shown before each fetch
 * and closed by CartFetchCallback.
 */
package app.cart.shortlist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.MapTextHelper;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartGroup;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import app.account.callbacks.TaskDispatcher;
import db.ApiClient;
import app.cart.models.CartItem;
import app.cart6.CartItemAdapter;
import callbacks.CartRefreshable;
import callbacks.ClickAction;
import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs.CartTotalDialog;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import network.NetworkChecker;
import app.prefs.SessionPrefs;
import app.fragments.SelectionDialog;
import kotlin.text.StringsKt;
import app.viewbinding.CartShortlistBinding;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * refresh implements CartRefreshable and is also what the group selector calls after a group is
 * picked.
 */
public class CartShortlistFragment extends Fragment implements CartRefreshable{
    /**
     * Must match the literal key "MODE" that newInstance writes.
     */
    private static final String ARG_TEMP_TABLE = "MODE";
    /**
     * Filled by CartFetchCallback and shared by reference with the adapter; it is cleared at the
     * start of each successful reply.
     */
    public final ArrayList<CartItem> cartItems = new ArrayList<>();
    public final ArrayList<CartGroup> groupItems = new ArrayList<>();
    /**
     * Null means the next successful reply builds a new adapter. The swipe refresh and group
     * selector null it on purpose to force that rebuild.
     */
    public CartItemAdapter cartAdapter;
    /**
     * -1 makes every request fall back to the cart_group_based_on setting. Only the group selector
     * listener changes it.
     */
    public int selectedGroupIndex = -1; // No group selected initially
    public SelectionDialog selectionDialog;
    public ApiEndpoints apiHelper;
    public CartShortlistBinding binding;

    public AlertDialog progressDialog;
    /**
     * Either "temp_cart" or "temp_wishlist", fixed in onViewCreated and sent as the table for the
     * fetch and clear requests.
     */
    public String tempTable;
    public ProductCartShortlistV3Activity activity;
    /**
     * The activity container that this fragment's nav buttons go into, and that showEmptyState and
     * showCartContent dim or re-enable. It is cartContainer for the cart and shortlistContainer
     * otherwise.
     */
    public LinearLayout navBar;

    /**
     * Labour type of the row last shown in detail. It stays null until a row is tapped or a tablet
     * load auto-selects one.
     */
    public String selectedLabourType;

    @Override
    public void refresh(){
        // Picks the active group code the same way as the other callers in this package: a valid
        // selectedGroupIndex wins, otherwise the setting is used. Unlike the swipe refresh, this
        // leaves cartAdapter alone, so an unchanged selection keeps the current adapter.
        String groupBasedOn = AppState.getAppState().settingsMap.get("cart_group_based_on");

        if (selectedGroupIndex >= 0 && groupItems != null && groupItems.size() > selectedGroupIndex) {
            groupBasedOn = groupItems.get(selectedGroupIndex).shortCode;
        }
        showProgress(getActivity());
        fetchCartList(tempTable,groupBasedOn,AppState.getAppState().orderNote);
    }
    /**
     * onViewCreated treats "CART", in any case, as the cart and every other table name as the
     * wishlist.
     */
    public static CartShortlistFragment newInstance(String tableName) {
        CartShortlistFragment fragment = new CartShortlistFragment();
        Bundle args = new Bundle();
        args.putString("MODE", tableName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_shortlist, container, false);
        // Look up every required child view; the first one missing is reported below
        int id;
        // Each step stores the id before looking it up, so a break leaves id holding the first
        // view that was not found, and the code after the block can name it.
        missingId:
        {
            id = 2131362056;
            if ((Button) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            id = 2131362234;
            Button btnConfirmOrder = (Button) AppUtils.findViewByIdInChildren(view, id);
            if (btnConfirmOrder == null) break missingId;
            id = 2131362526;
            FrameLayout containerDetail = (FrameLayout) AppUtils.findViewByIdInChildren(view, id);
            if (containerDetail == null) break missingId;
            id = 2131363155;
            LinearLayout layoutConfirmOrder = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutConfirmOrder == null) break missingId;
            id = 2131363200;
            LinearLayout layoutGroupBy = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutGroupBy == null) break missingId;
            id = 2131363201;
            LinearLayout layoutEmptyState = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutEmptyState == null) break missingId;
            id = 2131363202;
            LinearLayout layoutCartTotal = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutCartTotal == null) break missingId;
            id = 2131363203;
            LinearLayout layoutTotals = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutTotals == null) break missingId;
            id = 2131363211;
            LinearLayout layoutGrossRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutGrossRow == null) break missingId;
            id = 2131363231;
            LinearLayout layoutNetRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutNetRow == null) break missingId;
            id = 2131363232;
            LinearLayout layoutMaterialRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutMaterialRow == null) break missingId;
            id = 2131363096;
            LinearLayout layoutQuantityRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutQuantityRow == null) break missingId;
            id = 2131363367;
            if ((LinearLayout) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            id = 2131363381;
            LinearLayout layoutNoteRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutNoteRow == null) break missingId;
            id = 2131363382;
            LinearLayout layoutWastageRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutWastageRow == null) break missingId;
            id = 2131363383;
            LinearLayout layoutFineWtRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutFineWtRow == null) break missingId;
            id = 2131363385;
            if ((LinearLayout) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            id = 2131363386;
            LinearLayout layoutCartCountRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutCartCountRow == null) break missingId;
            id = 2131363387;
            LinearLayout layoutSummaryRow = (LinearLayout) AppUtils.findViewByIdInChildren(view, id);
            if (layoutSummaryRow == null) break missingId;
            id = 2131363567;
            ImageView imgEmptyState = (ImageView) AppUtils.findViewByIdInChildren(view, id);
            if (imgEmptyState == null) break missingId;
            // The inflated root itself is cast rather than looked up; a root of another type
            // throws ClassCastException here instead of the missing-view error.
            RelativeLayout layoutMain = (RelativeLayout) view;
            id = 2131363750;
            RecyclerView recyclerCart = (RecyclerView) AppUtils.findViewByIdInChildren(view, id);
            if (recyclerCart == null) break missingId;
            id = 2131363904;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) AppUtils.findViewByIdInChildren(view, id);
            if (swipeRefresh == null) break missingId;
            id = 2131364311;
            TextView txtMaterialWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtMaterialWt == null) break missingId;
            id = 2131364312;
            TextView txtGrossWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtGrossWt == null) break missingId;
            id = 2131364313;
            TextView txtNetWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtNetWt == null) break missingId;
            id = 2131364314;
            TextView txtQuantity = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtQuantity == null) break missingId;
            id = 2131364332;
            TextView lblNote = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblNote == null) break missingId;
            id = 2131364333;
            TextView lblNoteHint = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblNoteHint == null) break missingId;
            id = 2131364334;
            TextView txtNote = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtNote == null) break missingId;
            id = 2131364352;
            TextView txtEmptyMessage = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtEmptyMessage == null) break missingId;
            id = 2131364368;
            TextView lblGrossWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblGrossWt == null) break missingId;
            id = 2131364370;
            TextView lblGroupBy = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblGroupBy == null) break missingId;
            id = 2131364372;
            TextView lblNetWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblNetWt == null) break missingId;
            id = 2131364373;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            id = 2131364434;
            TextView lblMaterialWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblMaterialWt == null) break missingId;
            id = 2131364448;
            TextView lblQuantity = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblQuantity == null) break missingId;
            id = 2131364540;
            TextView lblTotals = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblTotals == null) break missingId;
            id = 2131364541;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            id = 2131364543;
            TextView txtWastage = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtWastage == null) break missingId;
            id = 2131364544;
            TextView lblWastage = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblWastage == null) break missingId;
            id = 2131364266;
            TextView lblCartCount = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblCartCount == null) break missingId;
            id = 2131364550;
            TextView lblFineWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (lblFineWt == null) break missingId;
            id = 2131364551;
            TextView txtFineWt = (TextView) AppUtils.findViewByIdInChildren(view, id);
            if (txtFineWt == null) break missingId;
            id = 2131364553;
            if ((TextView) AppUtils.findViewByIdInChildren(view, id) == null) break missingId;
            binding = new CartShortlistBinding(layoutMain, btnConfirmOrder, containerDetail,
                    layoutConfirmOrder, layoutGroupBy, layoutEmptyState, layoutCartTotal,
                    layoutTotals, layoutGrossRow, layoutNetRow, layoutMaterialRow,
                    layoutQuantityRow, layoutNoteRow, layoutWastageRow, layoutFineWtRow,
                    layoutCartCountRow, layoutSummaryRow, imgEmptyState, layoutMain,
                    recyclerCart, swipeRefresh, txtMaterialWt, txtGrossWt, txtNetWt,
                    txtQuantity, lblNote, lblNoteHint, txtNote, txtEmptyMessage,
                    lblGrossWt, lblGroupBy, lblNetWt, lblMaterialWt, lblQuantity,
                    lblTotals, txtWastage, lblWastage, lblCartCount, lblFineWt,
                    txtFineWt);
            // Reached only when every lookup succeeded.
            setHasOptionsMenu(true); // Enable options menu
            return binding.rootView;
        }
        // Reached only through a break; the resource name of the stored id points the failure at
        // the exact view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    @Override
    public void onResume() {
        // Checks connectivity each time the fragment resumes and shows an error dialog when
        // offline. It neither blocks nor retries the fetch.
        super.onResume();
        NetworkChecker checker = new NetworkChecker(getActivity());
        checker.isConnected();
        if(!checker.isConnected()){
            getActivity().runOnUiThread(() -> {
                AlertDialogHelper.getInstance().showErrorDialog(getActivity(),getString(R.string.network_error), getString(R.string.no_internet_message));
            });

        }
    }

    /**
     * When true, the availability check and the finalize request also send the saved
     * sb_jewelpos_mode.
     */
    private boolean areWeJWPMode(){
        return SessionPrefs.isJewelPosEnabled(getActivity());
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // apiHelper and activity must be set first, because the nav buttons, listeners and the
        // first fetch read them. The cast requires the host to be a
        // ProductCartShortlistV3Activity.
        apiHelper = new ApiEndpoints(getActivity());
        activity = (ProductCartShortlistV3Activity) getActivity();
        String CONST_CART = "CART";

        // Any argument other than "CART", ignoring case, selects the wishlist table and the
        // shortlist container.
        if(this.getArguments().getString(ARG_TEMP_TABLE).equalsIgnoreCase(CONST_CART)) {
            tempTable = "temp_cart";
            navBar = activity.cartContainer;
        }else{
            tempTable = "temp_wishlist";
            navBar = activity.shortlistContainer;
        }
        // The session button and the QR scanner button are added only for the cart, and always to
        // cartContainer.
        if(tempTable.equalsIgnoreCase("temp_cart")){
            if(AppState.getAppState().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")){
                TextView btnScan;
                // This button is a TextView rather than an ImageButton, so showEmptyState always
                // dims and disables it; the tag exemption there applies only to ImageButtons.
                btnScan = new TextView(getActivity());
                LinearLayout navBar = activity.cartContainer;
                ClickAction action = () -> {
                    startActivity(new Intent(getActivity(), CartSessionListActivity.class));
                };
                btnScan.setText("SS");
                btnScan.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
                btnScan.setPadding(dpToPx(8),0,dpToPx(8),0);
                btnScan.setGravity(Gravity.CENTER);
                btnScan.setTextAppearance(getActivity(),R.style.FabButtonStyle);
                btnScan.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

                // Layout params
                int height = dpToPx(35);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        height);
                if(ViewUtils.isTabletDevice(getActivity())){
                    params.rightMargin = dpToPx(8);
                }else{
                    params.rightMargin = dpToPx(6);
                }
                btnScan.setLayoutParams(params);
                int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
                int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");

                // The rounded, bordered background is built here from config colors: a 2px stroke
                // and a 4dp corner radius.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(bgColor); // Fill
                drawable.setStroke(2, borderColor); // 2px stroke
                drawable.setCornerRadius(ViewUtils.dpToPx(getActivity(),4)); // 4dp corner radius

                btnScan.setBackground(drawable);
                btnScan.setOnClickListener(new app.cart5.IconClickListener(action));
                btnScan.setTag("cart");
                navBar.addView(btnScan);
            }
            if(AppState.getAppState().settingsMap.get("show_qr_scanner_in_cart").equalsIgnoreCase("Yes")) {
                ClickAction action = () -> {
                    // In session mode, a discountAmount of exactly "0" opens the session list
                    // instead of the scanner. Any other value, or session mode off, opens the
                    // scanner.
                    if(AppState.getAppState().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")){
                        String appliedSurDisc = AppState.getAppState().discountAmount;
                        if(appliedSurDisc.equals("0")) {
                            Intent i = new Intent(getContext(), CartSessionListActivity.class);
                            getContext().startActivity(i);
                        }
                        else{
                            startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                        }
                    }else {
                        startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                    }
                };
                ImageButton btnScan = createNavButton(R.drawable.ic_scan, action);
                // The qr_code_btn tag exempts this button from showEmptyState, so scanning still
                // works on an empty cart.
                btnScan.setTag("qr_code_btn");
                activity.cartContainer.addView(btnScan);
            }
        }
        // A single delete-all button replaces the overflow menu when enable_shortlist is "no", or
        // when both enable_shortlist and show_named_wishlist_app are "Yes". Otherwise the overflow
        // menu with its move, clear, convert and summary items is added.
        if(AppState.getAppState().settingsMap.get("enable_shortlist").equalsIgnoreCase("no") || (StringsKt.equals(AppState.getAppState().settingsMap.get("enable_shortlist"), "Yes", true) && StringsKt.equals(AppState.getAppState().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {
            ImageButton overFlowButton = createNavButton(R.drawable.delete_icon, new ClickAction() {
                @Override
                public void perform() {
                    String msg = "";

                    if (tempTable.equalsIgnoreCase("temp_cart"))
                    {
                        msg = "Are you sure want to delete all items from  " +getString(R.string.cart_item_label);
                    }else{
                        msg = "Are you sure want to delete all items from "+getString(R.string.wishlist_item_label);
                    }
                    JfAlertDialog dialog = JfAlertDialog.create(getActivity());
                    dialog.setTitle(getString(R.string.alert_title), true);
                    dialog.setMessage(msg, true);
                    dialog.setPositiveText(getString(R.string.btn_Yes));
                    dialog.setNegativeText(getString(R.string.btn_No), true);
                    dialog.showClose = Boolean.FALSE;
                    dialog.setButtonColors(
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color")
                    );
                    dialog.iconType = 4;
                    dialog.buttonListener = new JfAlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // Confirming clears the table this fragment shows, sending AppState
                            // orderNote as the user id.
                            clearCart(tempTable, AppState.getAppState().orderNote);
                        }

                        @Override
                        public void onNegative() {

                        }
                    };
                    dialog.show();
                }
            });
            navBar.addView(overFlowButton);
        }else{
            // The action is null because the click listener set on the next line replaces the
            // IconClickListener that createNavButton attached.
            ImageButton overFlowButton = createNavButton(R.drawable.ic_more_vert, null);
            overFlowButton.setOnClickListener(new OverflowMenuClickListener(this));
            navBar.addView(overFlowButton);
        }


        // Nulling cartAdapter makes CartFetchCallback build a fresh adapter and, on tablets,
        // reopen the first row's detail. setRefreshing(false) runs as soon as the request is sent,
        // not when it returns, so the progress dialog is what covers the load.
        binding.swipeRefresh.setOnRefreshListener(() -> {

                String groupBasedOn;
                groupBasedOn = AppState.getAppState().settingsMap.get("cart_group_based_on");
                if (selectedGroupIndex >= 0 && groupItems != null && groupItems.size() > selectedGroupIndex) {
                    groupBasedOn = groupItems.get(selectedGroupIndex).shortCode;
                }
                showProgress(getActivity());
                cartAdapter = null;
            fetchCartList(tempTable,groupBasedOn,AppState.getAppState().orderNote);
            binding.swipeRefresh.setRefreshing(false);// Stop the refresh animation

        });
        binding.layoutGroupBy.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"));

        binding.lblGroupBy.setTextColor(AppUtils.getConfigColor("cart_group_by_label_color"));

        // Group-by selector, created with no items
        SelectionDialog groupSelector = SelectionDialog.create(getActivity());
        groupSelector.itemHeight = 50;
        groupSelector.itemIdBase = 36665;
        groupSelector.groupIdBase = 36662;
        // The selector starts empty; updateGroupTabs fills it with captions after each reply.
        groupSelector.setItems(new ArrayList<>()); // initialize as empty
        groupSelector.itemSpacing = 12;
        groupSelector.multiSelect = true;
        groupSelector.showDivider = false;
        groupSelector.setColors(
                AppUtils.getConfigColor("button_unselected_bg_color"),       // bgUnselected
                AppUtils.getConfigColor("btn_primary_color"),      // bgSelected
                AppUtils.getConfigColor("button_unselected_fg_color"),       // textUnselected
                AppUtils.getConfigColor("btn_primary_foreground_color"),       // textSelected
                AppUtils.getConfigColor("button_unselected_border_color"),   // borderUnselected
                AppUtils.getConfigColor("btn_primary_color")       // borderSelected
        );
        // Picking a group stores its index and drops the adapter so the reload rebuilds it;
        // refresh then sends that group's short code.
        groupSelector.listener = (index, item) -> {
            selectedGroupIndex = index;
            cartAdapter = null;
            // Reset cartAdapter if needed for fresh data
            refresh();
        };
        // Kept in a field so that updateGroupTabs can replace the items and selection after each
        // fetch.
        selectionDialog = groupSelector;

        binding.layoutGroupBy.addView(groupSelector.getView());

        // The detail container is visible only on tablets, matching where CartFetchCallback and
        // the row listener place detail fragments.
        if(ViewUtils.isTabletDevice(activity)) {
            binding.containerDetail.setBackgroundColor(AppUtils.getConfigColor("cart_bg_color"));
            binding.containerDetail.setVisibility(View.VISIBLE);
        }else{
            binding.containerDetail.setVisibility(View.GONE);
        }
        binding.layoutMain.setBackgroundColor(AppUtils.getConfigColor("cart_bg_color"));
        binding.layoutTotals.setBackgroundColor(AppUtils.getConfigColor("cart_total_bg_color"));
        binding.lblGrossWt.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));

        binding.lblMaterialWt.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblNote.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblQuantity.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblWastage.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblFineWt.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblTotals.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));

        binding.lblNetWt.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblNoteHint.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        binding.lblCartCount.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));

        binding.recyclerCart.setHasFixedSize(true);

        // Set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerCart.setLayoutManager(layoutManager);
        binding.layoutCartTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only constructed here; no reference to it is kept.
                new CartTotalDialog(getActivity());
            }
        });
        binding.txtGrossWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtNetWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtMaterialWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtQuantity.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtWastage.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtFineWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtNote.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        binding.txtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the order-note dialog. Confirm goes to ReviewOrderListener with the note
                // field, and cancel closes the dialog through DialogCloseListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.cart_finalize_dialog, null);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                TextView tvTitle = dialogView.findViewById(R.id.tvMoreOptionTitle);
                tvTitle.setText(getString(R.string.create_order_title));
                tvTitle.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                tvTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

                TextView lblNote = dialogView.findViewById(R.id.lblNoteText);
                MaterialEditText orderEditText = (MaterialEditText) TaskDispatcher.colorTextAndFind(
                        "highlight_color",
                        lblNote,
                        dialogView,
                        R.id.orderNote
                );
                orderEditText.setPrimaryColor(AppUtils.getConfigColor("highlight_color"));

                Button btnReviewOrderConfirm = dialogView.findViewById(R.id.btnReviewOrderConfirm);
                btnReviewOrderConfirm.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                // SRC_IN recolors the button's existing background shape with the primary color
                // while keeping its outline.
                btnReviewOrderConfirm.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                btnReviewOrderConfirm.setOnClickListener(new ReviewOrderListener(CartShortlistFragment.this,orderEditText));
                TextView lblOrderText = dialogView.findViewById(R.id.lblOrderText);
                TextView orderText = (TextView) TaskDispatcher.colorTextAndFind(
                        "highlight_color",
                        lblOrderText,
                        dialogView,
                        2131364235
                );
                orderText.setText(getString(R.string.order_note_text));
                Button btnCancelConfirm = dialogView.findViewById(R.id.btnCancelConfirm);
                btnCancelConfirm.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                btnCancelConfirm.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                btnCancelConfirm.setOnClickListener(new app.cart5.DialogCloseListener(alertDialog));
            }
        });
        binding.btnConfirmOrder.setBackgroundResource(R.drawable.button_capsule_background);
        binding.btnConfirmOrder.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.btnConfirmOrder.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        binding.btnConfirmOrder.setTextSize(16);
        binding.btnConfirmOrder.setTextAppearance(getActivity(),R.style.FabButtonStyle);
        binding.btnConfirmOrder.setText(AppState.getAppState().settingsMap.get("confirm_order_button_text"));

        binding.btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows, a toast is shown and nothing is sent.
                if (cartItems == null || cartItems.isEmpty() || cartItems.size() == 0) {

                   ToastHelper.showToast(getActivity(),1,getString(R.string.cart_empty_alert_message));

                    return;
                }

                // For the wishlist, this button reads MOVE ALL TO CART (set in showCartContent)
                // and moves every row across instead of ordering.
                if (tempTable.equalsIgnoreCase("temp_wishlist")){
                transferAllProducts("temp_wishlist","temp_cart");
               }
               else {
                // Sums the gross or net weight of every row, chosen by
                // compare_minimum_cart_quantity_based_on, after normalizeDecimal. Example: rows of
                // 4.5 and 3.0 gross against a deviceToken threshold of 10 total 7.5, so the alert
                // shows and nothing is sent.
                if (AppState.getAppState().settingsMap.get("enable_minimum_cart_quantity").equalsIgnoreCase("Yes")){
                    double totalSelectedValueForMinimumQty = 0.0;

                    for (CartItem cartItem : cartItems){
                        if (AppState.getAppState().settingsMap.get("compare_minimum_cart_quantity_based_on").equalsIgnoreCase("gross_wt")){
                            totalSelectedValueForMinimumQty += Double.parseDouble(app.util3.AppUtils.normalizeDecimal(cartItem.grossWeight));
                        }else{
                            totalSelectedValueForMinimumQty += Double.parseDouble(app.util3.AppUtils.normalizeDecimal(cartItem.netWeight));
                        }
                    }



                    // Equality with the threshold passes; only a total strictly below it is
                    // refused.
                    if (!(totalSelectedValueForMinimumQty >= Double.parseDouble(app.util3.AppUtils.normalizeDecimal(AppState.getAppState().deviceToken)))){
                        String message = "Order cannot be processed as the minimum order weight is less than " + AppState.getAppState().deviceToken + " " +"grams.";

                        JfAlertDialog dialog = JfAlertDialog.create(requireActivity());
                        dialog.setTitle(getString(R .string.alert_title), false);
                        dialog.setMessage(message, true);
                        dialog.setPositiveText(getString(R.string.btn_ok));
                        dialog.setNegativeText(getString(R.string.btn_No), false);
                        dialog.showClose = Boolean.FALSE;
                        dialog.setButtonColors(
                                AppUtils.getConfigColor("btn_primary_color"),
                                AppUtils.getConfigColor("btn_primary_foreground_color"),
                                AppUtils.getConfigColor("btn_primary_color"),
                                AppUtils.getConfigColor("btn_primary_foreground_color")
                        );
                        dialog.iconType = 4;
                        dialog.show();
                        return;
                    }
                }
                    // Order of choice: the review screen's availability check first, then the
                    // finalize-fields screen, then a direct finalize.
                    if (AppState.getAppState().settingsMap.get("show_review_order_screen").equalsIgnoreCase("Yes")) {
                        String url = apiHelper.baseUrl + apiHelper.apiPath + "Finalize/check_only_availability";
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", AppState.getAppState().orderNote);
                        params.put("company_code", CompanyConfig.getCompanyCode());
                        if(areWeJWPMode()) {
                            String jewelPosMode = SessionPrefs.getJewelPosMode(getActivity());
                            params.put("sb_jewelpos_mode", jewelPosMode);
                        }
                        // CheckAvailabilityCallback handles the reply for this fragment.
                        ApiClient.sendRequest(getActivity(),
                                url,
                                params,
                                true,
                                "Cart",
                                "Finalize/check_availability",
                                new CheckAvailabilityCallback(CartShortlistFragment.this)
                        );
                    }
                    else if (AppState.getAppState().settingsMap.get("show_finalise_fields").equalsIgnoreCase("Yes")) {
                        Intent i = new Intent(getActivity(), FinalizeOrderActivity.class);
                        startActivity(i);
                    } else {
                        // Neither extra screen is enabled, so the order is finalized with no
                        // further input.
                        finalizeOrder();
                    }

               }

            }
        });
        binding.txtEmptyMessage.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
       // The empty-state icon and message depend on the table. The wishlist message is the "your"
       // string followed by the shortlist_label setting.
       if(tempTable.equalsIgnoreCase("temp_cart")) {
           binding.txtEmptyMessage.setText(getString(R.string.cart_group_by));
           binding.imgEmptyState.setImageResource(R.drawable.cart_icon_empty);
       }else{
           binding.imgEmptyState.setImageResource(R.drawable.ic_heart);
           String finallabelWishlist = getString(R.string.your);
           binding.txtEmptyMessage.setText(finallabelWishlist + AppState.getAppState().settingsMap.get("shortlist_label"));

       }
            binding.imgEmptyState.setVisibility(View.VISIBLE);
        // The first load uses the configured group setting and SessionPrefs' user id, since no
        // group has been picked yet.
        showProgress(getActivity());
        fetchCartList(tempTable,AppState.getAppState().settingsMap.get("cart_group_based_on"), SessionPrefs.getUserId(getContext()));
    }

    /**
     * Builds a 35dp square icon button tinted with the nav foreground color. Its "cart" tag keeps
     * getTag() non-null, which showEmptyState relies on when it reads every ImageButton's tag; the
     * QR button overwrites the tag to get its exemption.
     */
    public ImageButton createNavButton(int iconRes, ClickAction iAction) {
        Context context = getActivity();
        ImageButton imageButton = new ImageButton(context);

        // Set image
        imageButton.setImageResource(iconRes);

        // Set scale type
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Tint the icon with the configured foreground color
        imageButton.setColorFilter(
                AppUtils.getConfigColor("nav_secondary_bar_button_fg"),
                PorterDuff.Mode.SRC_IN
        );

        // Set 6dp padding in px
        imageButton.setPadding(
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6)
        );

        // Set fixed size 35dp x 35dp
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(getActivity(),35),
                ViewUtils.dpToPx(getActivity(),35)
        );
        // Tablets get an 8dp gap to the next button, phones 6dp; the session button uses the same
        // rule.
        if(ViewUtils.isTabletDevice(getActivity())){
            params.rightMargin = ViewUtils.dpToPx(getActivity(),8);
        }else{
            params.rightMargin = ViewUtils.dpToPx(getActivity(),6);
        }
        imageButton.setLayoutParams(params);

        // Set background color
        imageButton.setBackgroundColor(AppUtils.getConfigColor("nav_secondary_bar_button_bg"));

        imageButton.setOnClickListener(new app.cart5.IconClickListener(iAction));
        imageButton.setTag("cart");

        return imageButton;
    }

    /**
     * Scales by display density and truncates. Example: 35dp at density 2.625 is 91.875, returned
     * as 91.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
    public void fetchCartList(String tableName,String groupBasedOn,String userType ) {
        // userType is sent as user_id and groupBasedOn as type. groupBasedOn is also handed to
        // CartFetchCallback, which passes it on to the tablet detail fragment.
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Cart/FetchCartListGroupedData";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("table",tableName);
        params.put("user_id",userType);
        params.put("type",groupBasedOn);

        ApiClient.sendRequest(
                getActivity(),
                url,
                params, 200000,1,true,
                "CartShortListV3Fragment",
                "Cart/FetchCartListGroupedData",
                new CartFetchCallback(this, groupBasedOn));
    }
    public void showEmptyState() {
        // Hides the totals, detail pane and list, and shows the empty layout. INVISIBLE keeps the
        // list's place in the layout.
        binding.layoutTotals.setVisibility(View.GONE);
        binding.recyclerCart.setVisibility(View.INVISIBLE);
        binding.containerDetail.setVisibility(View.GONE);
        binding.layoutEmptyState.setVisibility(View.VISIBLE);

        // Dims and disables every navBar child except ImageButtons tagged qr_code_btn or
        // rateCalculator. Each ImageButton there must carry a tag, since toString is called on it;
        // other views are never read because the type test fails first.
        for (int i = 0; i < navBar.getChildCount(); i++) {
            View child = navBar.getChildAt(i);
            boolean skip = child instanceof ImageButton &&
                    (child.getTag().toString().equalsIgnoreCase("qr_code_btn") ||
                            child.getTag().toString().equalsIgnoreCase("rateCalculator"));

            if (!skip) {
                child.setEnabled(false);
                child.setAlpha(0.6f);
            }
        }
    }

    public void showCartContent() {
        // Reverses showEmptyState, re-enabling every navBar child at full opacity.
        binding.layoutTotals.setVisibility(View.VISIBLE);
        if(tempTable.equalsIgnoreCase("temp_cart")){
            binding.btnConfirmOrder.setText(AppState.getAppState().settingsMap.get("confirm_order_button_text"));
        }
        else{
            // Only the wishlist gets 8dp of vertical padding around its confirm button.
            binding.layoutConfirmOrder.setPadding(0, ViewUtils.dpToPx(getActivity(),8), 0, ViewUtils.dpToPx(getActivity(),8));

            binding.btnConfirmOrder.setText("MOVE ALL TO CART");
        }
        binding.recyclerCart.setVisibility(View.VISIBLE);
        if(ViewUtils.isTabletDevice(activity)) {
            binding.containerDetail.setVisibility(View.VISIBLE);
        }else{
            binding.containerDetail.setVisibility(View.GONE);
        }
        binding.layoutEmptyState.setVisibility(View.GONE);
        for (int i = 0; i < navBar.getChildCount(); i++) {
            View child = navBar.getChildAt(i);
            child.setEnabled(true);
            child.setAlpha(1f);
        }
    }


    public void updateGroupTabs() {
        // Fills the selector with the captions in server order. The last group whose is_selected
        // is "1" wins, and index 0 is used if none is marked. Example: flags "0","1","1" select
        // index 2. selectedGroupIndex is not changed here.
        if (groupItems != null && groupItems.size() > 0) {
            binding.layoutGroupBy.setVisibility(View.VISIBLE);
            ArrayList<String> captions = new ArrayList<>();
            int selectedIndex = 0;
            for (int i = 0; i < groupItems.size(); i++) {
                CartGroup item = groupItems.get(i);
                captions.add(item.caption);
                if (item.isSelected.equalsIgnoreCase("1")) {
                    selectedIndex = i;
                }
            }
            selectionDialog.updateItems(captions);
            selectionDialog.setSelectedIndex(selectedIndex);
        } else {
            binding.layoutGroupBy.setVisibility(View.GONE);
        }
    }

    public void updateTotals(double totalGrossWt, double totalNetWt, int totalQty) {
        // Each total is rounded to the decimal count its setting gives, then has its unit
        // appended.
        String totalFormatGross = AppState.getAppState().settingsMap.get("gwt_decimal_count");
        String totalFormatNet = AppState.getAppState().settingsMap.get("nwt_decimal_count");
        binding.txtGrossWt.setText(AppUtils.formatWithDigits(totalFormatGross,totalGrossWt).concat(" gms"));
        binding.txtNetWt.setText(AppUtils.formatWithDigits(totalFormatNet,totalNetWt).concat(" gms"));

        // Material weight is summed here from every row's diamondWeight after normalizeDecimal.
        // Example: 0.25 and 0.5 give 0.75, shown with " cts".
        double totalMaterialWt = 0.0f;
        for (CartItem item : cartItems) {
            totalMaterialWt += Double.parseDouble(app.util3.AppUtils.normalizeDecimal(item.diamondWeight));
        }
        String totalFormatMaterial = AppState.getAppState().settingsMap.get("material_decimal_count");

        binding.txtMaterialWt.setText(AppUtils.formatWithDigits(totalFormatMaterial,totalMaterialWt).concat(" cts"));
        binding.txtQuantity.setText(String.valueOf(totalQty));
    }



    public void clearCart(String tableName, String userType) {
        // ClearCartCallback handles the reply.
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Cart/ClearCart";
        HashMap<String, String> params = MapTextHelper.mapOf("table", tableName);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id",userType);

        ApiClient.sendRequest(
                getActivity(),
                url,
                params,
                true,
                "Style1CartShortListFragment",
                "ClearCart",
                new ClearCartCallback(this));
    }

    public void finalizeOrder() {
        // device is fixed to android_mobile, and client_type comes from saved settings.
        // sb_jewelpos_mode is added only in jewel POS mode, as in the availability check.
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Finalize";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getAppState().orderNote);
        params.put("device", "android_mobile");
        params.put("client_type", SessionPrefs.getSetting(getActivity(), "client_type"));
        params.put("company_code", CompanyConfig.getCompanyCode());
        if (areWeJWPMode()){
            String jewelPosMode = SessionPrefs.getJewelPosMode(getActivity());
            params.put("sb_jewelpos_mode", jewelPosMode);
        }
        ApiClient.sendRequest(getActivity(),
                url,
                params,
                200000,
                1,
                true,
                "Style1CartShortListFragment",
                "Finalize",
                new FinalizeOrderCallback(this));
    }

    public void transferAllProducts(String tableFrom, String tableTo) {
        // Moves every row from tableFrom to tableTo on the server and sends the active group code
        // the same way refresh does. TransferProductsCallback receives tableFrom.
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Cart/TransferAllProducts";
        HashMap<String, String> params = MapTextHelper.mapOf("table_from", tableFrom, "table_to", tableTo);
        params.put("user_id", AppState.getAppState().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        String groupBasedOn = AppState.getAppState().settingsMap.get("cart_group_based_on");
        if (selectedGroupIndex >= 0 && groupItems != null && groupItems.size() > selectedGroupIndex) {
            groupBasedOn = groupItems.get(selectedGroupIndex).shortCode;
        }
        params.put("type", groupBasedOn);
        ApiClient.sendRequest(getActivity(),
                url,
                params,
                true,
                "Style1CartShortListFragment",
                "TransferAllProducts",
                new TransferProductsCallback(this, tableFrom));
    }

    public void updateInventoryCart(String isReplace) {
        // isReplace is sent as is_replace unchanged, and UpdateInventoryCartCallback handles the
        // reply.
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Finalize/update_inventory_cart";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getAppState().orderNote);
        params.put("is_replace", isReplace);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(getActivity(),
                url,
                params,
                true,
                "Cart",
                "Finalize/update_inventory_cart",
                new UpdateInventoryCartCallback(this));
    }
     /**
     * Dismisses the currently displayed loading dialog, if it is showing.
     * Safe to call even if no dialog is active.
     * @param activity The calling Activity, used to determine if it is in a valid state.
     */

    public void dismissProgress(FragmentActivity activity) {
        // A finishing or destroyed activity skips the dismiss entirely; any other exception is
        // printed and ignored.
        try {
            // Only touch the dialog while the activity is still alive
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Dialog dialog = progressDialog;
                // Check if the dialog is currently showing before attempting to dismiss it
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Catch and log any unexpected errors
            e.printStackTrace();
        }
    }

    public void showProgress(FragmentActivity activity) {
        // Ensure the activity is not null before proceeding
        if (activity != null) {
            // Dismissing first keeps a single dialog open, because the field is overwritten next
            // and would lose track of one already showing. With a null activity nothing happens
            // and the field keeps its old value.
            dismissProgress(activity);
            // Inflate the custom dialog layout
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
            // Build the dialog with a non-cancelable property
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A back press cannot close it, so it stays until dismissProgress runs.
            builder.setCancelable(false);
            builder.setView(dialogView);

            progressDialog = builder.create();

            // Set the dialog's background to be transparent
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.show();
        }
    }

    /**
     * An inner class, so callers create it as f.new ShortlistNameDialog. The constructor builds
     * and shows a separate AlertDialog from dialog_wishlist.
     */
    public final class ShortlistNameDialog extends Dialog implements View.OnClickListener {
        public final EditText nameInput;
        public final Button btnShortlistSave;

        public ShortlistNameDialog(FragmentActivity activity) {
            super(activity);
            // Create dialog using AlertDialog.Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_wishlist, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // Show the dialog
            alertDialog.show();

            // Set dialog title and bind views
            setTitle(getString(R.string.shortlist_alert_title));
            nameInput = dialogView.findViewById(R.id.shortlistNameEditText);
            TextView lblTitle = dialogView.findViewById(R.id.shortlistTitle);
           btnShortlistSave = dialogView.findViewById(R.id.btnShortlistSave);

           lblTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
           btnShortlistSave.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
           btnShortlistSave.setBackgroundColor(AppUtils.getConfigColor("nav_bar_foreground_color"));


            lblTitle.setText(getString(R.string.enter_list_name));
            lblTitle.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

            // Save hands this object, the activity and the shown AlertDialog to NameSaveListener,
            // which can then read nameInput and close the dialog.
            btnShortlistSave.setOnClickListener(new NameSaveListener(this,activity,alertDialog));
        }

        @Override
        public void onClick(View v) {

        }


    }
}
