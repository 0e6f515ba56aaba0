/*
 * Android fragment that shows either the cart or the shortlist as server-grouped lists fetched
 * from Cart/FetchCartListGrouped, with the MODE argument deciding which table is shown.
 * onCreateView places its toolbar buttons into the host activity's bars and builds the group-by
 * chips, the totals panel and the finish button, then calls showLoading followed by loadCartList;
 * onResume, pull-to-refresh and refresh repeat that fetch with the grouping currently chosen.
 * loadCartList parses the reply into cartGroups, where each CartGroup2 gets a random groupId that
 * its items copy, and flattens the groups into cartList rows for CartAdapter. The static helpers
 * send cart changes (clear, finalize, transfer, parameter and inventory updates) and pass each
 * reply to a listener object, while refreshCartItem and removeItemFromCart patch cartGroups and
 * cartList in place and recompute the totals.
 */
package app.cart5;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup;
import com.evravan.jewelflowpro.common.models.CartGroup2;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import app.account.callbacks.TaskDispatcher;
import app.account.callbacks.TaskRunnable;
import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.cart4.CartAdapter;
import app.dialogs.CartTotalDialog;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import callbacks.CartRefreshable;
import callbacks.ClickAction;
import db.ApiClient;
import logging.Logger2;
import menu.CartBadgeController;
import api.ApiEndpoints;
import network.NetworkChecker;
import app.fragments.SelectionDialog;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CartRefreshable so other components can trigger a re-fetch through refresh(). One
 * instance serves a single table, temp_cart or temp_wishlist, fixed once in onCreateView from the
 * MODE argument; every request below sends that table or derives its behaviour from it.
 */
public class CartShortlistFragment extends Fragment
        implements CartRefreshable {

    /* =====================
       STATE
       ===================== */
    public ApiEndpoints apiEndpoints;

    /**
     * Groups parsed from the last fetch, kept in server order. loadCartList clears it at the start
     * of each successful parse, and removeItemFromCart drops emptied groups from it. The totals
     * loops and the minimum-weight check in the finish handler both iterate over it, so it must
     * stay in step with the group rows in cartList.
     */
    public final ArrayList<CartGroup2> cartGroups = new ArrayList<>();
    /**
     * Flat row list that setupAdapter hands to CartAdapter as the same object, so every add or
     * remove here must be followed by an adapter notification. After a fetch it holds one group
     * row per CartGroup2 with isGroup true. findCartGroup searches this list rather than
     * cartGroups, and refreshCartItem reads cartList.get(position).item, so positions passed in
     * must index rows whose item is set.
     */
    public final ArrayList<CartEntry> cartList = new ArrayList<>();
    /**
     * The one loading dialog this fragment tracks. showLoading dismisses the dialog stored here
     * before it creates and stores a new one, and dismissLoading closes whichever dialog is
     * referenced at that moment.
     */
    public AlertDialog pDialog;
    /**
     * This class only ever sets it to true, after a fetch returns at least one group. setupAdapter
     * posts its delayed task only when this is true and there is exactly one group.
     */
    public boolean isCartLoaded = false;
    /**
     * Holds "temp_cart" or "temp_wishlist". It is sent as the table parameter of the fetch, clear
     * and update requests and is compared with equalsIgnoreCase throughout to pick cart-only
     * behaviour such as the SS and scanner buttons and the minimum-weight check.
     */
    public String cartTableName;
    public Handler handler;
    public QuantityUpdateRunnable cartTask;
    /**
     * Host activity, cast in onCreateView, so the fragment must be hosted by
     * ProductCartShortlistV2Activity or the cast throws. Its cartLayout and shortlistLayout bars
     * receive the buttons built here, and its cartCounter is what updateBadges writes to.
     */
    public ProductCartShortlistV2Activity cartActivity;

    /* =====================
       VIEW REFERENCES
       ===================== */
    public View rootView;
    /**
     * actionBar is not inflated from this fragment's layout: it points at the host's cartLayout or
     * shortlistLayout, so showEmptyCart and showCartControls enable and disable buttons that live
     * in the activity's bar. bottomBar is the layout's own bottom area and is padded only in
     * shortlist mode.
     */
    public LinearLayout actionBar, bottomBar;
    public RecyclerView cartRecyclerView;
    public SwipeRefreshLayout pullRefresh;
    /**
     * totalView is the totals panel that showEmptyCart hides. viewmenu opens the totals popup when
     * tapped. groupByRow holds the SelectionDialog view and is hidden whenever the server sends no
     * group_by options.
     */
    public LinearLayout emptyView, totalView, viewmenu, groupByRow;
    /**
     * Value fields for the totals panel. updateTotals writes grossWt, netWt, materialsWt and
     * totalCartCount; diamondWt and netLabor only receive their text color in this class.
     */
    public TextView grossWt, netWt, totalCartCount, diamondWt, materialsWt, netLabor;

    public TextView sessionNameTxt;
    public ImageView mImgSession;
    public RelativeLayout sessionLayout;
    /**
     * Chip selector created in onCreateView. Its items are replaced by updateGroupByChips after
     * every fetch, and its selection callback stores the chosen index into selectedGroupBy before
     * reloading.
     */
    public SelectionDialog groupByChips;
    public BottomSheetDialog sweetSheet;

    /* =====================
       CART CONTROLS
       ===================== */
    public Button finish;
    /**
     * Caption views of the totals panel; onCreateView applies the cart_total_label_color setting
     * to all ten of them and sets no text.
     */
    public TextView grossLabel, netLabel, item, diamondLabel, materialsLabel, wastage,
            laborLabel, gst, totalLabel, makingLabel;

    /* =====================
       STATE
       ===================== */
    public TextView view_order_note_link;
    /**
     * Index into groupByOptions chosen by the user, or -1 while the cart_group_based_on setting
     * should be used. Every request that sends a type parameter resolves it the same way: it uses
     * groupByOptions.get(selectedGroupBy).shortCode only when the index is within the list,
     * otherwise the setting. For example with three options and selectedGroupBy 2 the third
     * option's shortCode is sent; if a later fetch returns only two options, the setting value is
     * sent instead.
     */
    public int selectedGroupBy = -1;

    /* =====================
       FRAGMENT INSTANCE
       ===================== */
    public static CartShortlistFragment newInstance(String mode) {
        CartShortlistFragment fragment = new CartShortlistFragment();
        Bundle args = new Bundle();
        args.putString("MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /* =====================
       LIFECYCLE: ON CREATE VIEW
       ===================== */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.style1_cart_shortlist_fragment, container, false);
        setHasOptionsMenu(true);

        cartActivity = (ProductCartShortlistV2Activity) getActivity();

        // The mode sets both the server table and which host toolbar receives the buttons added
        // below; anything other than CART maps to temp_wishlist and the shortlistLayout bar.
        if (getArguments().getString("MODE").equalsIgnoreCase("CART")){
            cartTableName = "temp_cart";
            actionBar = cartActivity.cartLayout;
        }else{
            cartTableName = "temp_wishlist";
            actionBar = cartActivity.shortlistLayout;
        }

        // Built here so the static request helpers, which read fragment.apiEndpoints.baseUrl and
        // apiPath, can run before any fetch; loadCartList rebuilds it on every call.
        apiEndpoints = new ApiEndpoints(getActivity());

        sessionNameTxt = rootView.findViewById(R.id.text_discount_id);
        sessionLayout = rootView.findViewById(R.id.session_layout);
        mImgSession = (ImageView) rootView.findViewById(R.id.img_forward_session);

        // Session banner
        if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equals("Yes")) {
            // The setting is compared with a case-sensitive equals, so only the exact text "Yes"
            // shows the banner. A discountAmount of "0" means no session: the banner says so and
            // hides the forward arrow; any other value shows "Session: " followed by
            // AppState.taxId. The refresh listener and onResume repeat this same block.
            sessionLayout.setVisibility(View.VISIBLE);

            sessionNameTxt.setTextColor(AppUtils.getConfigColor("shimmer_view_fg_color"));
            if(AppState.getInstance().discountAmount.equals("0")) {
                sessionNameTxt.setText("No Session Selected");
                mImgSession.setVisibility(View.GONE);
            }else {
                sessionNameTxt.setText("Session: " + AppState.getInstance().taxId);
                mImgSession.setVisibility(View.VISIBLE);
            }
        } else {
            sessionLayout.setVisibility(View.GONE);
        }

        // The listener is attached even while the banner is hidden. With a session present it
        // opens FinalizeOrderActivity in edit mode, sending discountAmount as session_id and
        // gstNumber and panNumber as card1 and card2; with discountAmount "0" it opens
        // CartSessionListActivity so a session can be picked first.
        sessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppState.getInstance().discountAmount.equals("0")) {
                    Intent handIntent = new Intent(getContext() , FinalizeOrderActivity.class);
                    handIntent.putExtra("fromsession" , "Yes");
                    handIntent.putExtra("mode" , "edit");
                    handIntent.putExtra("fromwhere" , "SimmerEdit");
                    handIntent.putExtra("session_id", AppState.getInstance().discountAmount);
                    handIntent.putExtra("card1", AppState.getInstance().gstNumber);
                    handIntent.putExtra("card2", AppState.getInstance().panNumber);
                    startActivity(handIntent);
                }else {
                    Intent handIntent = new Intent(getContext() , CartSessionListActivity.class);
                    getContext().startActivity(handIntent);
                }

            }
        });

        // SS & Scanner buttons
        if (cartTableName.equalsIgnoreCase("temp_cart")) {
            // Only the cart mode gets the SS and scanner buttons. They are appended to the host's
            // cartLayout, which is the same bar actionBar points to in cart mode, so showEmptyCart
            // and showCartControls walk over them too.
            if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                // Built as a TextView rather than through addIconButton because it shows text. Its
                // tag "SS" is what showEmptyCart matches to keep it enabled when the cart is
                // empty.
                TextView btn = new TextView(getActivity());
                LinearLayout sessionBar = cartActivity.cartLayout;
                ClickAction sessionAction = new ClickAction() {
                    @Override
                    public void perform() {
                        Intent handIntent = new Intent(getActivity() , CartSessionListActivity.class);
                        startActivity(handIntent);
                    }
                };

                btn.setText("SS");
                btn.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
                // dp converts density-independent pixels to whole pixels, so the button keeps a
                // similar physical size across screens; the height is fixed at 35dp like the icon
                // buttons.
                btn.setPadding(dp(8), 0, dp(8), 0);
                btn.setGravity(Gravity.CENTER);
                btn.setTextAppearance(getActivity(), R.style.acc_btn_def_style);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                dp(35)
                        );
                // Tablets get an 8dp gap to the next button and phones 6dp, the same rule
                // addIconButton uses, so text and icon buttons line up evenly in the bar.
                if (ViewUtils.isTabletDevice(getActivity())) {
                    params.rightMargin = dp(8);
                } else {
                    params.rightMargin = dp(6);
                }
                btn.setLayoutParams(params);
                int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
                int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
                // Rounded 4dp background with a 2-pixel border, both colored from the
                // nav_secondary_bar_button settings; setStroke takes its width in pixels, not dp.
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(bgColor);
                bg.setStroke(2, borderColor);
                bg.setCornerRadius(ViewUtils.dpToPx(getActivity(),4));
                btn.setBackground(bg);
                btn.setOnClickListener(new IconClickListener(sessionAction));
                btn.setTag("SS");
                sessionBar.addView(btn);
            }

            // The scanner action first checks show_pos_scanner_in_cart against "show" to choose
            // PosScannerActivity, opened in product_search_via_qrcode mode, over
            // CartQrCodeScanner. In both branches, when session mode is on and discountAmount is
            // "0", the session list opens instead of a scanner, so in session mode scanning starts
            // only after a session is selected.
            if (AppState.getInstance().settingsMap.get("show_qr_scanner_in_cart").equalsIgnoreCase("Yes")) {
                ImageButton scanBtn = addIconButton(
                        R.drawable.ic_qr_code,
                        new ClickAction() {
                            @Override
                            public void perform() {
                                if (AppState.getInstance().settingsMap.get("show_pos_scanner_in_cart").equalsIgnoreCase("show")) {
                                    if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                                        if (AppState.getInstance().discountAmount.equals("0")) {
                                            Intent handIntent = new Intent(getContext() , CartSessionListActivity.class);
                                            getContext().startActivity(handIntent);
                                        }else {
                                            Intent intent = new Intent(getActivity(), PosScannerActivity.class);
                                            intent.putExtra("mode", "product_search_via_qrcode");
                                            intent.putExtra("title_text", "Scan Products");
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(getActivity(), PosScannerActivity.class);
                                        intent.putExtra("mode", "product_search_via_qrcode");
                                        intent.putExtra("title_text", "Scan Products");
                                        startActivity(intent);
                                    }
                                } else {
                                    if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                                        if (AppState.getInstance().discountAmount.equals("0")) {
                                           Intent handIntent = new Intent(getContext() , CartSessionListActivity.class);
                                           getContext().startActivity(handIntent);
                                        }else {
                                            startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), CartQrCodeScanner.class));
                                    }
                                }
                            }
                        }
                );
                // Replaces the "cart" tag that addIconButton sets; showEmptyCart matches
                // "qr_code_btn" to keep the scanner usable while the cart is empty.
                scanBtn.setTag("qr_code_btn");
                cartActivity.cartLayout.addView(scanBtn);
            }
        }


        // Menu button: delete all, or the shortlist menu
        if (AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no") ||
                (StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) &&
                        StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {

            ImageButton sweetAlert = addIconButton(
                    R.drawable.delete_large_cart ,
                    new ClickAction() {
                        @Override
                        public void perform() {
                            // The confirmation text names the cart or the shortlist string
                            // resource, matching the table that clearCart will empty.
                            String alertMessage;
                            if (cartTableName.equalsIgnoreCase("temp_cart")) {
                                alertMessage = "Are you sure want to delete all items from  " + getString(R.string.cart);
                            } else {
                                alertMessage = "Are you sure want to delete all items from " + getString(R.string.shortlist);
                            }

                            JfAlertDialog alertDialog = JfAlertDialog.create(getActivity());
                            alertDialog.setTitle(getString(R.string.alert_delete_title), true);
                            alertDialog.setMessage(alertMessage, true);
                            alertDialog.setPositiveText(getString(R.string.alert_delete_button_right));
                            alertDialog.setNegativeText(getString(R.string.alert_cancel_orders_button_left), true);
                            // Not cancelable, so the dialog closes only through its two buttons;
                            // the negative callback is empty and leaves the cart untouched.
                            alertDialog.cancelable = Boolean.FALSE;
                            alertDialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color") ,
                                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                                    AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color"));
                            alertDialog.iconType = 4;
                            alertDialog.buttonListener = new JfAlertDialog.ButtonListener() {
                                @Override
                                public void onNegative() {
                                }

                                @Override
                                public void onPositive() {
                                    // Clears the table this fragment shows, with
                                    // AppState.orderNote as user_id; the reply goes to
                                    // CartResetResponseListener through clearCart.
                                    clearCart(CartShortlistFragment.this, cartTableName, AppState.getInstance().orderNote);
                                }
                            };
                            alertDialog.show();
                        }
                    }
            );
            actionBar.addView(sweetAlert);
        } else {

            // Created with a null action and then given its own listener, which replaces the
            // IconClickListener that addIconButton attached.
            ImageButton shortlistBtn = addIconButton(R.drawable.shortlist_menu_icon, null);
            shortlistBtn.setOnClickListener(new ShortlistMenuClickListener(this));
            actionBar.addView(shortlistBtn);
        }

        RelativeLayout mainView = rootView.findViewById(R.id.relativeMainView);
        mainView.setBackgroundColor(AppUtils.getConfigColor("cart_bg_color"));

        /*
         * pullRefresh : refresh the cart items
         * actionBar : cart actions
         * totalView : grand total values, hidden when the cart is empty
         * cartRecyclerView : Cart items
         */

        pullRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh re-renders the session banner, resolves the grouping as described at
        // selectedGroupBy and starts a reload. setRefreshing(false) runs right after the request
        // is started, so the pull spinner stops at once and the modal dialog from showLoading
        // covers the wait until the reply arrives.
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equals("Yes")) {
                    sessionLayout.setVisibility(View.VISIBLE);
                    sessionNameTxt.setTextColor(AppUtils.getConfigColor("shimmer_view_fg_color"));
                    if(AppState.getInstance().discountAmount.equals("0")) {
                        sessionNameTxt.setText("No Session Selected");
                        mImgSession.setVisibility(View.GONE);
                    }else {
                        sessionNameTxt.setText("Session: " + AppState.getInstance().taxId);
                        mImgSession.setVisibility(View.VISIBLE);
                    }
                } else {
                    sessionLayout.setVisibility(View.GONE);
                }

                String mGroupBy = AppState.getInstance().settingsMap.get("cart_group_based_on");
                if (selectedGroupBy >= 0) {

                    ArrayList<CartGroup> sourceList =  groupByOptions;

                    if (sourceList != null && sourceList.size() > selectedGroupBy) {
                        mGroupBy = groupByOptions.get(selectedGroupBy).shortCode;

                    }
                }

                showLoading(getActivity());
                // The reload sends AppState.orderNote as user_id, whereas the first load in
                // onCreateView sends SessionPrefs.getUserId.
                loadCartList(cartTableName,mGroupBy, AppState.getInstance().orderNote);
                pullRefresh.setRefreshing(false);
            }
        });

        groupByRow = rootView.findViewById(R.id.group_by_row);
        groupByRow.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"));
        TextView groupByLabelText = rootView.findViewById(R.id.group_by_label);
        groupByLabelText.setTextColor(AppUtils.getConfigColor("cart_group_by_label_color"));

         // Single-select chips with empty selection disallowed, started with an empty item list;
         // the real options arrive only after a fetch through updateGroupByChips.
         SelectionDialog dialog = SelectionDialog.create(getActivity());
         dialog.itemHeight = 50;
         dialog.itemIdBase = 36665;
         dialog.groupIdBase = 36662;
         dialog.setItems(new ArrayList<String>());
         dialog.textSize = 12;
         dialog.multiSelect = false;
         dialog.allowEmptySelection = false;
         dialog.setColors(AppUtils.getConfigColor("button_unselected_bg_color") ,
                  AppUtils.getConfigColor("btn_primary_color") ,
                 AppUtils.getConfigColor("button_unselected_fg_color"),
                 AppUtils.getConfigColor("btn_primary_foreground_color"),
                 AppUtils.getConfigColor("button_unselected_border_color"),
                 AppUtils.getConfigColor("btn_primary_color"));
         // A chip choice stores its position in selectedGroupBy and calls refresh(), which reloads
         // the list with that option's shortCode as the type parameter.
         dialog.listener = new SelectionDialog.SelectionListener() {
            @Override
            public void onSelected(int position, String name) {
                selectedGroupBy = position;
                refresh();
            }
        };

        groupByChips = dialog ;
        groupByRow.addView(dialog.getView());

        // Cart empty layout
        emptyView = rootView.findViewById(R.id.cartEmptyView);

        // The totals panel; it is hidden by showEmptyCart and shown again by showCartControls
        // after a non-empty fetch.
        totalView = rootView.findViewById(R.id.totalView);
        totalView.setBackgroundColor(AppUtils.getConfigColor("cart_total_bg_color"));
        viewmenu = rootView.findViewById(R.id.cartTotalMenu);

        // Total rows, not used further here
        LinearLayout m1 = rootView.findViewById(R.id.lN1);
        LinearLayout m2 = rootView.findViewById(R.id.lN2);
        LinearLayout m3 = rootView.findViewById(R.id.lN3);
        LinearLayout m4 = rootView.findViewById(R.id.lN4);
        LinearLayout m5 = rootView.findViewById(R.id.lN5);
        LinearLayout m6 = rootView.findViewById(R.id.lN6);
        LinearLayout m7 = rootView.findViewById(R.id.lN7);
        LinearLayout m8 = rootView.findViewById(R.id.lN8);
        LinearLayout m9 = rootView.findViewById(R.id.lN9);

        grossLabel = rootView.findViewById(R.id.grossWtLabel);
        netLabel = rootView.findViewById(R.id.netWtLabel);
        item = rootView.findViewById(R.id.allItems);
        diamondLabel = rootView.findViewById(R.id.diamondWtLabel);
        materialsLabel = rootView.findViewById(R.id.materialsWtLabel);
        laborLabel = rootView.findViewById(R.id.laborLabel);
        wastage = rootView.findViewById(R.id.wastageLabel);
        gst = rootView.findViewById(R.id.ttGstLabel);
        makingLabel = rootView.findViewById(R.id.totalMakingLabel);
        totalLabel = rootView.findViewById(R.id.totalGrandAmountLabel);

        grossLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        netLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        item.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        diamondLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        materialsLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        laborLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        wastage.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        gst.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        makingLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));
        totalLabel.setTextColor(AppUtils.getConfigColor("cart_total_label_color"));


        // Cart operation layout
        bottomBar = rootView.findViewById(R.id.bottomLayout);

        // Cart items list view
        cartRecyclerView = rootView.findViewById(R.id.cartRecyclerView);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size,
        // so inserts and removals from removeItemFromCart do not force a full relayout.
        cartRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cartRecyclerView.setLayoutManager(mLayoutManager);

        // Open Cart Total Popup
        viewmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartTotalDialog per = new CartTotalDialog(getActivity());
            }
        });

        grossWt = rootView.findViewById(R.id.totalGrossWt);
        netWt = rootView.findViewById(R.id.totalNetWt);
        totalCartCount = rootView.findViewById(R.id.totalCartCount);

        diamondWt = rootView.findViewById(R.id.totalDiamondWt);
        materialsWt = rootView.findViewById(R.id.totalMaterialsWt);

        netLabor = rootView.findViewById(R.id.totalLaborAmount);


        grossWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        netWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        materialsWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        totalCartCount.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        diamondWt.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        netLabor.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        view_order_note_link = rootView.findViewById(R.id.view_order_note);
        view_order_note_link.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        // Builds the order-note dialog from alert_layout and shows it before styling its views;
        // they are looked up on dialogView, which stays valid after show(). Save hands the note
        // field to OrderNoteSubmitListener and Cancel closes the dialog through
        // DialogCloseListener.
        view_order_note_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_layout, null);
                alertDialog.setView(dialogView);
                final AlertDialog alert = alertDialog.create();
                alert.show();

                TextView title = (TextView) dialogView.findViewById(R.id.title);
                title.setText(getString(R.string.label_order_note));
                title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));


                MaterialEditText order_note = (MaterialEditText) TaskDispatcher.colorTextAndFind("highlight_color",
                        (TextView) dialogView.findViewById(R.id.order_note_label), dialogView, R.id.nickNameEt);
                order_note.setPrimaryColor(AppUtils.getConfigColor("highlight_color"));

                Button submitBtn = (Button) dialogView.findViewById(R.id.saveBtn);
                submitBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                // SRC_IN tints the button's background drawable with btn_primary_color while
                // keeping the drawable's own shape and transparency.
                submitBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color") , PorterDuff.Mode.SRC_IN);
                submitBtn.setOnClickListener(new OrderNoteSubmitListener(CartShortlistFragment.this, order_note));

                TextView descTitle = (TextView) TaskDispatcher.colorTextAndFind("highlight_color",
                        (TextView) dialogView.findViewById(R.id.description_label), dialogView, R.id.description_title);
                descTitle.setText(getString(R.string.label_delivery_note));

                Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
                cancelBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                cancelBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color") , PorterDuff.Mode.SRC_IN);
                cancelBtn.setOnClickListener(new DialogCloseListener(alert));
            }
        });

        // Cart confirmation button
        finish = rootView.findViewById(R.id.finishOrder);

        // The background is set from a resource first so that the color filter on the next line
        // tints that drawable. The label comes from confirm_order_button_text; showCartControls
        // later sets it again per mode, using "MOVE ALL TO CART" in shortlist mode.
        finish.setBackgroundResource(R.drawable.actionbar_button_background);
        finish.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color") , PorterDuff.Mode.SRC_IN);
        finish.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        finish.setTextSize(16);
        finish.setTextAppearance(getActivity(), R.style.acc_btn_def_style);
        finish.setText(AppState.getInstance().settingsMap.get("confirm_order_button_text"));
        // Decision order on tap: an empty cartList only shows a toast; the shortlist moves
        // everything into the cart; the cart optionally checks a minimum weight and then either
        // asks the server to check availability (show_review_order_screen), opens
        // FinalizeOrderActivity (show_finalise_fields), or finalizes directly.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cartList == null || cartList.isEmpty() || cartList.size() == 0){
                    ToastHelper.showToast(getActivity() , 1 , getString(R.string.label_add_atleast_product_to_processed));
                }else{

                    if (cartTableName.equalsIgnoreCase("temp_wishlist")) {
                        transferAllProducts(CartShortlistFragment.this, "temp_wishlist", "temp_cart");
                    } else {

                        // The minimum check sums each group's totalGrossWt or totalNetWt, chosen
                        // by compare_minimum_cart_quantity_based_on, after normalizeDecimal, and
                        // compares the sum with AppState.deviceToken parsed the same way. For
                        // example groups of 4.5 and 3.2 grams against a minimum of 10 give 7.7 and
                        // show the blocking dialog, while a total of exactly 10 passes because the
                        // test is total >= minimum.
                        if(AppState.getInstance().settingsMap.get("enable_minimum_cart_quantity").equalsIgnoreCase("Yes")){

                            double total = 0;

                            for (CartGroup2 data : cartGroups) {

                                if (AppState.getInstance().settingsMap.get("compare_minimum_cart_quantity_based_on").equalsIgnoreCase("gross_wt")) {
                                    total = total + Double.parseDouble(app.util3.AppUtils.normalizeDecimal(data.totalGrossWt));

                                } else {
                                    total = total + Double.parseDouble(app.util3.AppUtils.normalizeDecimal(data.totalNetWt));

                                }
                            }

                            // Written as the negation of total >= minimum, so if either side
                            // parses to NaN the comparison is false and the blocking dialog is
                            // shown.
                            if (!(total >= Double.parseDouble(app.util3.AppUtils.normalizeDecimal(AppState.getInstance().deviceToken)))) {

                                // The message shows AppState.deviceToken as text, before
                                // normalizeDecimal, followed by the word grams.
                                String message = "Order cannot be processed as the minimum order weight is less than " + AppState.getInstance().deviceToken +" grams.";
                                JfAlertDialog alertDialog = JfAlertDialog.create(requireActivity());
                                alertDialog.setTitle("", false);
                                alertDialog.setMessage(message, true);
                                alertDialog.setPositiveText(getString(R.string.alert_ok));
                                alertDialog.setNegativeText(getString(R.string.alert_cancel_orders_button_left), false);
                                alertDialog.cancelable = Boolean.FALSE;
                                alertDialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color") ,
                                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                                        AppUtils.getConfigColor("btn_primary_color"),
                                        AppUtils.getConfigColor("btn_primary_foreground_color"));
                                alertDialog.iconType = 4;
                                alertDialog.show();

                            } else {

                                // Posts user_id (AppState.orderNote) and company_code to
                                // Finalize/check_only_availability, adding sb_jewelpos_mode only
                                // when SessionPrefs reports that mode as enabled;
                                // FinalizeOrderResponseListener receives the reply and decides
                                // what follows.
                                if (AppState.getInstance().settingsMap.get("show_review_order_screen").equalsIgnoreCase("Yes")) {
                                    String idCheckUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Finalize/check_only_availability";
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("user_id", AppState.getInstance().orderNote);
                                    params.put("company_code", CompanyConfig.getCompanyCode());
                                    if(SessionPrefs.isJewelPosEnabled(getActivity())){
                                        params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(getActivity()));
                                    }

                                    ApiClient.sendRequest(
                                            getActivity(),
                                            idCheckUrl,
                                            params,
                                            true,
                                            "Cart",
                                            "Finalize/check_availability",
                                            new FinalizeOrderResponseListener(CartShortlistFragment.this));
                                } else {
                                    // if Enabled Finalize fields in mobile
                                    if (AppState.getInstance().settingsMap.get("show_finalise_fields").equalsIgnoreCase("Yes")) {
                                        Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                        startActivity(intent);

                                    } else {

                                        // With neither the review screen nor the finalise fields
                                        // enabled, the order is sent straight to the Finalize
                                        // endpoint from the cart screen.
                                        finalizeOrder(CartShortlistFragment.this);

                                    }
                                }

                            }

                        }else {

                            // The same three-way choice as in the weight-checked branch, taken
                            // when enable_minimum_cart_quantity is not "Yes", so no weight limit
                            // applies.
                            if (AppState.getInstance().settingsMap.get("show_review_order_screen").equalsIgnoreCase("Yes")) {
                                String idCheckUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Finalize/check_only_availability";
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("user_id", AppState.getInstance().orderNote);
                                params.put("company_code", CompanyConfig.getCompanyCode());
                                if(SessionPrefs.isJewelPosEnabled(getActivity())){
                                    params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(getActivity()));
                                }

                                ApiClient.sendRequest(
                                        getActivity(),
                                        idCheckUrl,
                                        params,
                                        true,
                                        "Cart",
                                        "Finalize/check_availability",
                                        new FinalizeOrderResponseListener(CartShortlistFragment.this));
                            } else {
                                // if Enabled Finalize fields in mobile
                                if (AppState.getInstance().settingsMap.get("show_finalise_fields").equalsIgnoreCase("Yes")) {
                                    Intent intent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                    startActivity(intent);

                                } else {

                                    finalizeOrder(CartShortlistFragment.this);

                                }
                            }

                        }

                    }
                }

            }

        });

        // Empty box label
        TextView emptyText = (TextView) rootView.findViewById(R.id.emptyBoxText);
        // The empty view shows a cart image and label in cart mode; in shortlist mode the label is
        // the string resource followed directly by the shortlist_label setting, with no separator
        // added.
        emptyText.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
        ImageView emptyImage = (ImageView) rootView.findViewById(R.id.emptyBoxImage);

        if (cartTableName.equalsIgnoreCase("temp_cart")) {
            emptyText.setText(getString(R.string.cartEmptyLabel));
            emptyImage.setImageResource(R.drawable.shopping_cart_green);
        } else {
            emptyImage.setImageResource(R.drawable.account_heart_icon);
            emptyText.setText(getString(R.string.shortListEmptyLabel) + AppState.getInstance().settingsMap.get("shortlist_label"));
        }
        emptyImage.setVisibility(View.VISIBLE);

        // The first fetch uses the cart_group_based_on setting directly because no chip has been
        // chosen yet, and SessionPrefs.getUserId as user_id. onResume follows view creation and
        // starts another fetch with the resolved grouping.
        showLoading(getActivity());
        loadCartList(cartTableName , AppState.getInstance().settingsMap.get("cart_group_based_on"), SessionPrefs.getUserId(getContext()));


        return rootView;

    }

    /* =====================
       LIFECYCLE: ON RESUME
       ===================== */
    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, including right after
        // onCreateView, and always re-fetches; the network check only shows an error dialog and
        // does not stop the fetch that follows.
        super.onResume();

        NetworkChecker nc = new NetworkChecker(getActivity());
        nc.isConnected();
        if(!nc.isConnected()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogHelper.getInstance().showErrorDialog(getActivity(), getString(R.string.error_internet_title), getString(R.string.error_internet_message));
                }
            });
        }

        if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equals("Yes")) {
            sessionLayout.setVisibility(View.VISIBLE);
            // Unlike the banner setup in onCreateView, this version paints the session text white
            // on a fixed green background instead of the shimmer_view_fg_color setting.
            sessionNameTxt.setBackgroundColor(Color.parseColor("#00a040"));
            sessionNameTxt.setTextColor(Color.WHITE);
            if(AppState.getInstance().discountAmount.equals("0")) {
                sessionNameTxt.setText("No Session Selected");
                mImgSession.setVisibility(View.GONE);
            }else {
                sessionNameTxt.setText("Session: " + AppState.getInstance().taxId);
                mImgSession.setVisibility(View.VISIBLE);
            }
        } else {
            sessionLayout.setVisibility(View.GONE);
        }

        // Same grouping resolution as refresh: the chosen chip's shortCode when selectedGroupBy is
        // within groupByOptions, else the setting.
        String mGroupBy = AppState.getInstance().settingsMap.get("cart_group_based_on");
        if (selectedGroupBy >= 0) {

            ArrayList<CartGroup> sourceList = groupByOptions;

            if (sourceList != null && sourceList.size() > selectedGroupBy) {
                mGroupBy = sourceList.get(selectedGroupBy).shortCode;

            }
        }

        showLoading(getActivity());
        loadCartList(cartTableName,mGroupBy, AppState.getInstance().orderNote);
        pullRefresh.setRefreshing(false);
    }

    /* =====================
       ADD ICON BUTTON
       ===================== */
    public final ImageButton addIconButton(int iconRes, ClickAction action) {
        // Builds a 35dp square icon button tinted with nav_secondary_bar_button_fg through SRC_IN,
        // with 6dp padding and the same tablet and phone right margin as the SS button. It is not
        // added to any parent: callers add it and may replace the "cart" tag, which showEmptyCart
        // treats as an ordinary button to disable. The action may be null when the caller attaches
        // its own listener afterwards.
        FragmentActivity context = getActivity();
        ImageButton btn = new ImageButton(context);

        btn.setImageResource(iconRes);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setColorFilter(
                AppUtils.getConfigColor("nav_secondary_bar_button_fg"),
                PorterDuff.Mode.SRC_IN
        );
        btn.setPadding(
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6),
                ViewUtils.dpToPx(getActivity(),6)
        );

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewUtils.dpToPx(getActivity(),35),
                        ViewUtils.dpToPx(getActivity(),35)
                );
        if (ViewUtils.isTabletDevice(getActivity())) {
            params.rightMargin = ViewUtils.dpToPx(getActivity(),8);
        } else {
            params.rightMargin = ViewUtils.dpToPx(getActivity(),6);
        }

        btn.setLayoutParams(params);
        btn.setBackgroundColor(
                AppUtils.getConfigColor("nav_secondary_bar_button_bg")
        );
        btn.setOnClickListener(new IconClickListener(action));
        btn.setTag("cart");
        return btn;
    }

    /**
     * Converts dp to pixels with the current display density and truncates the fraction; at
     * density 2.625, dp(35) is 91.875 and becomes 91.
     */
    public final int dp(int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()
        );
    }

    /* =====================
       SHOW EMPTY CART
       ===================== */
    public final void showEmptyCart() {

        // INVISIBLE hides the list but keeps its space in the layout, whereas the totals panel is
        // removed from layout with GONE.
        totalView.setVisibility(View.GONE);
        cartRecyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        // Disable action buttons
        for (int i = 0; i < actionBar.getChildCount(); i++) {
            // Every child of actionBar must carry a tag, because getTag().toString() is called on
            // each one. Children tagged qr_code_btn or rateCalculator (image buttons) or SS (text
            // views) stay usable; all others are disabled and dimmed to 0.6 alpha.
            View v = actionBar.getChildAt(i);
            if (((v instanceof ImageButton) && (v.getTag().toString().equalsIgnoreCase("qr_code_btn") || v.getTag().toString().equalsIgnoreCase("rateCalculator"))) || ((v instanceof TextView) && v.getTag().toString().equalsIgnoreCase("SS"))) {
                // scanner, calculator and session buttons stay enabled
            } else {
                v.setEnabled(false);
                v.setAlpha(0.6f);
            }
        }
    }

    /**
     * Reverse of showEmptyCart: shows the totals and the list, hides the empty view, sets the
     * finish label per mode and re-enables every bar child at full opacity, including those
     * showEmptyCart left untouched.
     */
    public static void showCartControls(CartShortlistFragment fragment) {
        fragment.totalView.setVisibility(View.VISIBLE);
        fragment.cartRecyclerView.setVisibility(View.VISIBLE);
        fragment.emptyView.setVisibility(View.GONE);

        if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
            fragment.finish.setText(AppState.getInstance().settingsMap.get("confirm_order_button_text"));

        } else {
            // Shortlist mode pads the bottom bar 8dp above and below the finish button.
            fragment.bottomBar.setPadding(0, ViewUtils.dpToPx(fragment.getActivity(),8), 0, ViewUtils.dpToPx(fragment.getActivity(),8));

            fragment.finish.setText("MOVE ALL TO CART");

        }


        // enable buttons
        for (int i = 0; i < fragment.actionBar.getChildCount(); i++) {
            View v = fragment.actionBar.getChildAt(i);
            v.setEnabled(true);
            v.setAlpha(1.0f);
        }


    }

    /* =====================
       CART RECEIVER
       ===================== */

    @Override
    public void refresh() {

        String mGroupBy = AppState.getInstance().settingsMap.get("cart_group_based_on");
        if (selectedGroupBy >= 0) {

            ArrayList<CartGroup> sourceList = groupByOptions;

            if (sourceList != null && sourceList.size() > selectedGroupBy) {
                mGroupBy = sourceList.get(selectedGroupBy).shortCode;

            }
        }

        showLoading(getActivity());
        loadCartList(cartTableName, mGroupBy, AppState.getInstance().orderNote);
    }

    /* =====================
       UPDATE GRAND TOTAL
       ===================== */
    public final void updateTotals(double grossTotal, double netTotal, int count) {

        // Convert and Update values
        grossWt.setText(AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("gwt_decimal_count") , grossTotal).concat(" gms"));
        netWt.setText(AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("nwt_decimal_count") , netTotal).concat(" gms"));

        double materialsTotal = 0;
        for (CartGroup2 group : cartGroups) {
            for (CartGroup2.CartItem product : group.items) {
                // Items parsed without dia_wt carry "0.0" and add nothing; for example two items
                // with diaWt 0.25 and 0.10 plus one without give 0.35 cts.
                materialsTotal += Double.parseDouble(app.util3.AppUtils.normalizeDecimal(product.diaWt));
            }
        }

        materialsWt.setText(AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("material_decimal_count") , materialsTotal).concat(" cts"));

        totalCartCount.setText(String.valueOf(count));
    }

    /**
     * Static pass-through used by the fetch callback to write the totals.
     */
    public static void applyTotals(CartShortlistFragment fragment, double grossTotal, double netTotal, int count) {
        fragment.updateTotals(grossTotal, netTotal, count);
    }

    /* =====================
       FINALIZE ORDER
       ===================== */
    public static void finalizeOrder(CartShortlistFragment fragment) {

        // Posts to the Finalize endpoint with user_id from AppState.orderNote, a fixed device
        // value of android_mobile, the stored client_type setting and the company code.
        String ss = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Finalize";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("device", "android_mobile");
        params.put("client_type", SessionPrefs.getSetting(fragment.getActivity(), "client_type"));
        params.put("company_code", CompanyConfig.getCompanyCode());


        // Uses the same sendRequest overload and the same 200000 and 1 arguments as loadCartList;
        // the reply goes to CartClearResponseListener.
        ApiClient.sendRequest(fragment.getActivity(), ss, params, 200000, 1, true, "Style1CartShortListFragment", "Finalize", new CartClearResponseListener(fragment));
    }

    /* =====================
       RESET CART
       ===================== */
    public static void clearCart(CartShortlistFragment fragment, String t, String userId) {
        // Asks Cart/ClearCart to empty table t for userId; the delete-all button passes
        // cartTableName, so each mode clears only the table it shows. CartResetResponseListener
        // handles the reply.
        String ss = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/ClearCart";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", t);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id", userId);

        ApiClient.sendRequest(fragment.getActivity(), ss, params, true, "Style1CartShortListFragment", "ClearCart", new CartResetResponseListener(fragment));

    }

    /* =====================
       BADGES
       ===================== */
    public static void updateBadges(CartShortlistFragment fragment) {
        // Pushes AppState.startTime together with lastError into the cart badge and
        // AppState.endTime into the favourite badge, each turned into text by string
        // concatenation. Nothing happens when the host activity has no cartCounter.
        CartBadgeController controller = fragment.cartActivity.cartCounter;
        if (controller != null) {
            controller.update("" + AppState.getInstance().startTime, AppState.getInstance().lastError);
            CartBadgeController.updateFavourite("" + AppState.getInstance().endTime);
        }
    }

    /* =====================
       UPDATE CART PARAMS
       ===================== */
    public static void updateCartParams(CartShortlistFragment fragment, String rowId, String updateParam, String updateValue, ApiClient.ApiCallback callback) {
        // Sends one field change for one cart row: update_param names the field and update_value
        // carries its new value. user_id comes from SessionPrefs here rather than
        // AppState.orderNote.
        String url = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/UpdateCartParams";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", fragment.cartTableName);
        params.put("user_id", SessionPrefs.getUserId(fragment.getContext()));
        params.put("row_id", rowId);
        params.put("update_param", updateParam);
        params.put("update_value", updateValue);
        params.put("company_code", CompanyConfig.getCompanyCode());

        // The grouping is resolved like the fetch and sent as type; the caller's callback receives
        // the reply unchanged.
        String mGroupBy = AppState.getInstance().settingsMap.get("cart_group_based_on");
        if (fragment.selectedGroupBy >= 0) {
            ArrayList<CartGroup> sourceList = fragment.groupByOptions;
            if (sourceList != null && sourceList.size() > fragment.selectedGroupBy) {
                mGroupBy = sourceList.get(fragment.selectedGroupBy).shortCode;
            }
        }
        params.put("type", mGroupBy);

        ApiClient.sendRequest(fragment.getActivity(), url, params, true, "cart", "UpdateCartParams", callback);
    }

    /* =====================
       UPDATE INVENTORY CART
       ===================== */
    public static void updateInventoryCart(CartShortlistFragment fragment, String isReplace) {
        // Posts to Finalize/update_inventory_cart with user_id from AppState.orderNote and
        // is_replace exactly as given; InventoryUpdateResponseListener handles the reply.
        String url = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Finalize/update_inventory_cart";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("is_replace", isReplace);
        params.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(fragment.getActivity(), url, params, true, "Cart", "Finalize/update_inventory_cart", new InventoryUpdateResponseListener(fragment));
    }


    /* =====================
       INNER CLASSES
       ===================== */


    public final class InputDialog extends Dialog implements View.OnClickListener {
        public final EditText name;
        public final Button remarkBtnSubmit;

        public InputDialog(FragmentActivity activity) {
            super(activity);

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

            // Inside this inner class getLayoutInflater resolves to the Dialog's own method, while
            // getString below resolves to the enclosing fragment's, because Dialog declares no
            // getString.
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_layout_1, null);
            alertDialog.setView(dialogView);
            final AlertDialog alert = alertDialog.create();
            alert.show();
            InputDialog.this.setTitle(getString(R.string.enter_image_tttl));


            name = (EditText) dialogView.findViewById(R.id.remarkTxt);
            TextView mDiaDditLabel = dialogView.findViewById(R.id.descTitle);
            remarkBtnSubmit = (Button) dialogView.findViewById(R.id.remarkBtnSubmit);

            mDiaDditLabel.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            // The submit button swaps the nav bar colors: nav_bar_foreground_color as its
            // background and nav_bar_bg_color as its text, the reverse of the label above it.
            remarkBtnSubmit.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            remarkBtnSubmit.setBackgroundColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            mDiaDditLabel.setText(getString(R.string.enter_image_cmnt));
            mDiaDditLabel.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));


            remarkBtnSubmit.setOnClickListener(new DialogSubmitListener(InputDialog.this, activity, alert));

        }

        @Override
        public void onClick(View v) {

        }
    }



    /** The menu's "update inventory" items: updates the cart's inventory items at once (is_replace "0"). */
    public final class UpdateInventoryCallback {
        public UpdateInventoryCallback(FragmentActivity activity) {
            updateInventoryCart(CartShortlistFragment.this, "0");
        }
    }

    /* =====================
       JSON PARSING
       ===================== */

    public final ArrayList<CartGroup> groupByOptions = new ArrayList<>();

    /**
     * Posts company_code, table, user_id and type to Cart/FetchCartListGrouped. On success it
     * refills groupByOptions and cartGroups, rebuilds cartList with one group row per group,
     * writes totals and controls and installs a new adapter; a parse exception or a network error
     * shows the empty state. The loading dialog is dismissed at the end of both paths.
     */
    public final void loadCartList(String table, String type, String user_id) {
        // Rebuilt on each call, so the URL reflects the current ApiEndpoints values every time the
        // list is fetched.
        apiEndpoints = new ApiEndpoints(getActivity());

        String url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Cart/FetchCartListGrouped";

        HashMap<String, String> p = new HashMap<>();
        p.put("company_code", CompanyConfig.getCompanyCode());
        p.put("table", table);
        p.put("user_id", user_id);
        p.put("type", type);

        ApiClient.sendRequest(getActivity(), url, p, 200000, 1, true, "Style1CartShortListFragment", "Cart/FetchCartListGrouped", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {

                try {
                    Logger2.v("cart_group_responce", response);
                    // Both lists are cleared before parsing; if parsing throws partway, only the
                    // groups read so far remain and the catch shows the empty state.
                    cartGroups.clear();

                    groupByOptions.clear();

                    // Parse group_by
                    if (new JSONObject(response).has("group_by")) {
                        JSONArray groupByArr = new JSONObject(response).getJSONArray("group_by");
                        for (int i = 0; i < groupByArr.length(); i++) {
                            JSONObject gObj = groupByArr.getJSONObject(i);
                            CartGroup group = new CartGroup();
                            group.caption = gObj.getString("caption");
                            group.shortCode = gObj.getString("short_code");
                            // Kept as text; updateGroupByChips treats "1" as the server's default
                            // option.
                            group.isSelected = gObj.getString("is_selected");

                            groupByOptions.add(group);
                        }
                    }

                    // Update the group-by chips
                    updateGroupByChips(CartShortlistFragment.this);

                    // cart_data is required: getJSONArray throws when it is missing, which lands
                    // in the catch and shows the empty cart.
                    JSONArray cartData = new JSONObject(response).getJSONArray("cart_data");

                    for (int i = 0; i < cartData.length(); i++) {

                        JSONObject groupObj = cartData.getJSONObject(i);


                        CartGroup2 data = new CartGroup2();
                        groupObj.getString("labour_type");
                        data.totalGrossWt = groupObj.getString("total_gross_wt");
                        data.totalNetWt = groupObj.getString("total_net_wt");
                        data.totalQuantity = groupObj.getString("total_quantity");
                        data.labourTypeName = groupObj.getString("labour_type_name");
                        data.cartCount = groupObj.getString("cart_count");
                        data.wastage = groupObj.getString("wastage");

                        // groupId is a fresh random number on every fetch, not a server id. It
                        // links each item to its group row for findCartGroup, removeItemFromCart
                        // and refreshCartItem, so ids from an earlier fetch no longer match after
                        // a reload.
                        long groupId = generateRandomCartId(CartShortlistFragment.this);

                        data.groupId = groupId;


                        JSONArray productArray = groupObj.getJSONArray("product_details");


                        for (int j = 0; j < productArray.length(); j++) {
                            // Entries of product_details that are not JSON objects, such as nulls,
                            // are skipped without affecting the other items.
                            if (productArray.get(j) instanceof JSONObject) {

                                JSONObject productObj = productArray.getJSONObject(j);

                                CartGroup2.CartItem cartProduct = new CartGroup2.CartItem();
                                cartProduct.id = (productObj.getString("id"));
                                cartProduct.whichMaster = (productObj.getString("which_master"));

                                // masterId comes from design_master_id or inventory_master_id
                                // depending on which_master; any other which_master value leaves
                                // masterId unset.
                                if (productObj.getString("which_master").equalsIgnoreCase("design_master")) {
                                    cartProduct.masterId = (productObj.getString("design_master_id"));
                                } else if (productObj.getString("which_master").equalsIgnoreCase("inventory_master")) {
                                    cartProduct.masterId = (productObj.getString("inventory_master_id"));
                                }

                                String p_id = productObj.getString("parent_id");
                                String cat = productObj.getString("cat_name");
                                // search_item_code, mfg_code and product_name are optional;
                                // design_files, image_path, quantity and remarks below are
                                // required, and a missing one aborts the whole fetch into the
                                // empty state.
                                if (productObj.has("search_item_code"))
                                    cartProduct.searchItemCode = (productObj.getString("search_item_code"));
                                if (productObj.has("mfg_code"))
                                    cartProduct.mfgCode = (productObj.getString("mfg_code"));
                                if (productObj.has("product_name"))
                                    cartProduct.productName = (productObj.getString("product_name"));
                                cartProduct.designFiles = (productObj.getString("design_files"));
                                cartProduct.imagePath = (productObj.getString("image_path"));
                                String expired = productObj.getString("user_expired");
                                if (productObj.has("status_popup_text")) {
                                    String popup_text = productObj.getString("status_popup_text");

                                }


                                String qty = productObj.getString("quantity");
                                cartProduct.quantity = (productObj.getString("quantity"));

                                String grossWt = productObj.getString("gross_wt");

                                if (productObj.has("total_fine_wt")) {
                                    String fine_metal_weight = productObj.getString("total_fine_wt");
                                }
                                String nwtWt = productObj.getString("nwt_wt");

                                cartProduct.remarks = (productObj.getString("remarks"));

                                if (productObj.has("total_less_amount")) {
                                    String less_amount = productObj.getString("total_less_amount");
                                }

                                if (productObj.has("product_price")) {
                                    String mProductPrice = productObj.getString("product_price");
                                }

                                String diamond = "";
                                // Items without dia_wt get "0.0" so that updateTotals can parse
                                // every item's value.
                                if (productObj.has("dia_wt")) {
                                    diamond = productObj.getString("dia_wt");
                                } else {
                                    diamond = "0.0";
                                }
                                cartProduct.diaWt = (diamond);


                                // Quantity bounds default to "0" when absent. An empty
                                // min_order_quantity also becomes "0", but an empty
                                // max_order_quantity is kept as the empty string.
                                String min_order_quantity = "0";
                                String max_order_quantity = "0";

                                if (productObj.has("min_order_quantity")) {
                                    min_order_quantity = !productObj.getString("min_order_quantity").equalsIgnoreCase("") ? productObj.getString("min_order_quantity") : "0";

                                }

                                if (productObj.has("max_order_quantity")) {
                                    max_order_quantity = productObj.getString("max_order_quantity");


                                }

                                cartProduct.minOrderQuantity = min_order_quantity;
                                cartProduct.maxOrderQuantity = max_order_quantity;

                                // The item copies its group's random id so later edits can locate
                                // the group row again.
                                cartProduct.groupId = groupId;


                                // getting the labour details

                                if (productObj.has("labour_details")) {
                                    // Labour details become badges; only the background and border
                                    // colors of each entry are read.
                                    JSONArray labourDetails = productObj.getJSONArray("labour_details");

                                    cartProduct.labourBadges = new ArrayList<>();

                                    for (int k = 0; k < labourDetails.length(); k++) {

                                        JSONObject labour = labourDetails.getJSONObject(k);
                                        CartProduct.BadgeStyle badge = new CartProduct.BadgeStyle();
                                        badge.badgeBgColor = labour.getString("badge_bg_color");
                                        badge.badgeBorderColor =
                                                labour.getString("badge_border_color");


                                        cartProduct.labourBadges.add(badge);
                                    }
                                }


                                // getting the variant details


                                if (productObj.has("checkboxes")) {
                                    // Each checkbox becomes a variant; categoryName falls back to
                                    // cat_name when category_name is absent, and mfgCode defaults
                                    // to the empty string.
                                    JSONArray VARIANT = productObj.getJSONArray("checkboxes");
                                    cartProduct.checkboxes = new ArrayList<>();
                                    for (int k = 0; k < VARIANT.length(); k++) {
                                        JSONObject CHK = VARIANT.getJSONObject(k);

                                        CartProduct.CartVariant cateAttr = new CartProduct.CartVariant();
                                        cateAttr.id = (CHK.getString("id"));
                                        cateAttr.inCart = (CHK.getString("in_cart"));


                                        if (CHK.has("category_name"))
                                            cateAttr.categoryName = (CHK.getString("category_name"));
                                        else
                                            cateAttr.categoryName = (CHK.getString("cat_name"));

                                        cateAttr.catAlias = (CHK.getString("cat_alias"));
                                        if (CHK.has("search_item_code")) {
                                            cateAttr.searchItemCode = (CHK.getString("search_item_code"));
                                        }

                                        if (CHK.has("product_name")) {

                                            cateAttr.productName = (CHK.getString("product_name"));
                                        }


                                        String mfgCode = "";


                                        if (CHK.has("mfg_code")) {
                                            mfgCode = CHK.getString("mfg_code");
                                        } else {
                                            mfgCode = "";
                                        }

                                        cateAttr.mfgCode = (mfgCode);


                                        cartProduct.checkboxes.add(cateAttr);

                                    }
                                }


                                // default_selection_id must be an object. With checkboxes, each
                                // checkbox id present as a key yields one selection from the first
                                // element of its array; without checkboxes, only the object's
                                // first key is read. For example checkboxes 11 and 12 with a
                                // default_selection_id holding only key 12 give one selection.
                                JSONObject defaultSelectionObj = productObj.getJSONObject("default_selection_id");

                                cartProduct.defaultSelections = new ArrayList<>();

                                if (cartProduct.checkboxes != null && cartProduct.checkboxes.size() > 0) {

                                    for (int k = 0; k < cartProduct.checkboxes.size(); k++) {
                                        if (defaultSelectionObj.has(cartProduct.checkboxes.get(k).id)) {
                                            JSONArray order = defaultSelectionObj.getJSONArray(cartProduct.checkboxes.get(k).id);
                                            // Only element 0 of each key's array is used; further
                                            // elements are ignored.
                                            JSONObject orderObject = order.getJSONObject(0);

                                            CartProduct.CartVariant selection = new CartProduct.CartVariant();
                                            selection.id = (orderObject.getString("product_id"));

                                            // The whole source object is kept as text in rawJson,
                                            // alongside the fields copied out of it.
                                            selection.rawJson = orderObject.toString();

                                            selection.inCart = (orderObject.getString("in_cart"));

                                            selection.categoryName = (orderObject.getString("cat_name"));
                                            selection.searchItemCode = (orderObject.getString("search_item_code"));
                                            selection.random = (orderObject.getString("random"));


                                            // Full details are read only when in_cart is "1";
                                            // other selections keep just id, category, item code,
                                            // random and rawJson.
                                            if (selection.inCart != null && selection.inCart.equalsIgnoreCase("1")) {
                                                String id = orderObject.getString("id");

                                                selection.selectedGrossWt = (orderObject.getString("selected_gross_wt"));

                                                selection.netWt = (orderObject.getString("net_wt"));

                                                selection.size = (orderObject.getString("size"));

                                                selection.karat = (orderObject.getString("karat"));

                                                selection.piece = (orderObject.getString("piece"));

                                                selection.tone = (orderObject.getString("tone"));

                                                selection.certification = (orderObject.getString("certification"));
                                                selection.hallmarking = (orderObject.getString("hallmarking"));


                                                String price = orderObject.getString("price");

                                                selection.diamondCatalogueId = (orderObject.getString("diamond_catalogue_id"));

                                                selection.quantity = (orderObject.getString("quantity"));

                                                selection.remarks = (orderObject.getString("remarks"));


                                                if (orderObject.has("length_(inches)"))
                                                    selection.lengthInches = (orderObject.getString("length_(inches)"));


                                                if (orderObject.has("variant")) {
                                                    selection.variant = orderObject.getString("variant");
                                                }


                                                // Material types are merged into the product's list
                                                // without duplicates, so two selections naming the
                                                // same type add it once.
                                                if (orderObject.has("material_types")) {
                                                    JSONArray materialTypes = orderObject.getJSONArray("material_types");
                                                    for (int l = 0; l < materialTypes.length(); l++) {
                                                        if (!cartProduct.materialTypes.contains(materialTypes.getString(l))) {
                                                            cartProduct.materialTypes.add(materialTypes.getString(l));
                                                        }
                                                    }
                                                }

                                                // Each material row goes into both the product's
                                                // materialDetails and the selection's own list; the
                                                // product list accumulates across all its
                                                // selections. An empty material_details array leaves
                                                // selection.materials unset rather than an empty
                                                // list.
                                                if (orderObject.has("material_details")) {
                                                    JSONArray materialDetails = orderObject.getJSONArray("material_details");

                                                    if (materialDetails.length() > 0) {
                                                        selection.materials = new ArrayList<>();

                                                        for (int k1 = 0; k1 < materialDetails.length(); k1++) {
                                                            JSONObject mat = materialDetails.getJSONObject(k1);


                                                            CartProduct.MaterialDetail mate = new CartProduct.MaterialDetail();
                                                            mate.id = mat.getString("id");
                                                            mate.cartId = mat.getString("cart_id");
                                                            mate.materialTableId = mat.getString("material_table_id");
                                                            mate.materialId = mat.getString("material_id");
                                                            mate.weight = mat.getString("weight");
                                                            mate.cts = mat.getString("cts");
                                                            mate.pieces = mat.getString("pieces");
                                                            mate.shapeId = mat.getString("shape_id");
                                                            mate.cutId = mat.getString("cut_id");
                                                            mate.colorId = mat.getString("color_id");
                                                            mate.clarityId = mat.getString("clarity_id");
                                                            mate.sieveSizeId = mat.getString("sieve_size_id");
                                                            mate.materialType = mat.getString("material_type");
                                                            mate.total = mat.getString("total");


                                                            cartProduct.materialDetails.add(mate);
                                                            selection.materials.add(mate);


                                                        }
                                                    }
                                                }


                                            }


                                            cartProduct.defaultSelections.add(selection);

                                        }
                                    }
                                } else {
                                    String currentAttr = "";
                                    for (Iterator<String> iter = defaultSelectionObj.keys(); iter.hasNext(); ) {
                                        currentAttr = iter.next();
                                        // only the first key is used
                                        break;
                                    }

                                    // An empty default_selection_id object leaves currentAttr
                                    // empty, so no selection is added and defaultSelections stays
                                    // empty.
                                    if (!currentAttr.isEmpty()) {

                                        JSONArray order = defaultSelectionObj.getJSONArray(currentAttr);
                                        JSONObject orderObject = order.getJSONObject(0);

                                        CartProduct.CartVariant selection = new CartProduct.CartVariant();
                                        selection.id = (orderObject.getString("product_id"));

                                        selection.rawJson = orderObject.toString();

                                        selection.inCart = (orderObject.getString("in_cart"));

                                        selection.categoryName = (orderObject.getString("cat_name"));
                                        selection.searchItemCode = (orderObject.getString("search_item_code"));
                                        selection.random = (orderObject.getString("random"));


                                        if (selection.inCart != null && selection.inCart.equalsIgnoreCase("1")) {
                                            String id = orderObject.getString("id");

                                            selection.selectedGrossWt = (orderObject.getString("selected_gross_wt"));

                                            selection.netWt = (orderObject.getString("net_wt"));

                                            selection.size = (orderObject.getString("size"));

                                            selection.karat = (orderObject.getString("karat"));

                                            selection.piece = (orderObject.getString("piece"));

                                            selection.tone = (orderObject.getString("tone"));

                                            selection.certification = (orderObject.getString("certification"));
                                            selection.hallmarking = (orderObject.getString("hallmarking"));


                                            String price = orderObject.getString("price");

                                            selection.diamondCatalogueId = (orderObject.getString("diamond_catalogue_id"));

                                            selection.quantity = (orderObject.getString("quantity"));

                                            selection.remarks = (orderObject.getString("remarks"));


                                            if (orderObject.has("length_(inches)"))
                                                selection.lengthInches = (orderObject.getString("length_(inches)"));


                                            if (orderObject.has("variant")) {
                                                selection.variant = orderObject.getString("variant");
                                            }


                                            if (orderObject.has("material_types")) {
                                                JSONArray materialTypes = orderObject.getJSONArray("material_types");
                                                for (int l = 0; l < materialTypes.length(); l++) {
                                                    if (!cartProduct.materialTypes.contains(materialTypes.getString(l))) {
                                                        cartProduct.materialTypes.add(materialTypes.getString(l));
                                                    }
                                                }
                                            }

                                            if (orderObject.has("material_details")) {
                                                JSONArray materialDetails = orderObject.getJSONArray("material_details");

                                                if (materialDetails.length() > 0) {
                                                    selection.materials = new ArrayList<>();

                                                    for (int k = 0; k < materialDetails.length(); k++) {
                                                        JSONObject mat = materialDetails.getJSONObject(k);


                                                        CartProduct.MaterialDetail mate = new CartProduct.MaterialDetail();
                                                        mate.id = mat.getString("id");
                                                        mate.cartId = mat.getString("cart_id");
                                                        mate.materialTableId = mat.getString("material_table_id");
                                                        mate.materialId = mat.getString("material_id");
                                                        mate.weight = mat.getString("weight");
                                                        mate.cts = mat.getString("cts");
                                                        mate.pieces = mat.getString("pieces");
                                                        mate.shapeId = mat.getString("shape_id");
                                                        mate.cutId = mat.getString("cut_id");
                                                        mate.colorId = mat.getString("color_id");
                                                        mate.clarityId = mat.getString("clarity_id");
                                                        mate.sieveSizeId = mat.getString("sieve_size_id");
                                                        mate.materialType = mat.getString("material_type");
                                                        mate.total = mat.getString("total");


                                                        cartProduct.materialDetails.add(mate);
                                                        selection.materials.add(mate);


                                                    }
                                                }
                                            }


                                        }
                                        cartProduct.defaultSelections.add(selection);


                                    }
                                }


                                if (productObj.has("status_details")) {

                                    if (productObj.get("status_details") instanceof JSONObject) {

                                        JSONObject stsObj = productObj.optJSONObject("status_details");
                                        if (stsObj != null) {
                                            String statusName = stsObj.getString("status_name");
                                            String backgroundColor = stsObj.getString("background_color");
                                            String foregroundColor = stsObj.getString("foreground_color");
                                        }
                                    } else if (productObj.get("status_details") instanceof JSONArray) {
                                        JSONArray stsArr = productObj.getJSONArray("status_details");
                                        if (!productObj.isNull("status_details") && productObj.getJSONArray("status_details").length() >= 3) {
                                            String statusName = stsArr.getString(0);
                                            String backgroundColor = stsArr.getString(1);
                                            String foregroundColor = stsArr.getString(2);
                                        }
                                    }

                                }


                                // loadCartAttributes
                                JSONArray vParams = productObj.getJSONArray("params");

                                if (vParams.length() > 0) {
                                    JSONObject paramsTmp = vParams.getJSONObject(0);

                                    for (int k = 0; k < paramsTmp.length(); k++) {
                                        JSONObject paramDetails = paramsTmp.getJSONObject((k + 1) + "");

                                        CartGroup2.CartParam param = new CartGroup2.CartParam();
                                        param.label = paramDetails.getString("label");
                                        param.selectedValue = paramDetails.getString("selected_value");
                                        param.shortCode = paramDetails.getString("short_code");
                                        // display_width defaults to "b" when the entry does not
                                        // provide one.
                                        param.displayWidth = paramDetails.has("display_width") ? paramDetails.getString("display_width") : "b";


                                        // Optional per-parameter keys on the product are looked up
                                        // by short code: short code size reads
                                        // show_custom_input_for_size,
                                        // custom_input_placeholder_for_size and size_catalogue.
                                        if (productObj.has("show_custom_input_for_" + param.shortCode)) {
                                            param.showCustomInput = productObj.getString("show_custom_input_for_" + param.shortCode);
                                        }

                                        if (productObj.has("custom_input_placeholder_for_" + param.shortCode)) {
                                            param.customInputPlaceholder = productObj.getString("custom_input_placeholder_for_" + param.shortCode);
                                        }

                                        if (productObj.has(param.shortCode + "_catalogue")) {
                                            JSONArray attrColorCatalog = productObj.getJSONArray(param.shortCode + "_catalogue");
                                            for (int col = 0; col < attrColorCatalog.length(); col++) {
                                                param.catalogue.add(attrColorCatalog.getString(col));
                                            }
                                        }

                                        // paramCodes and params are appended together, so index i
                                        // in one matches index i in the other.
                                        cartProduct.paramCodes.add(param.shortCode);


                                        cartProduct.params.add(param);
                                    }
                                }

                                data.items.add(cartProduct);
                            }

                        }

                        // A group is added even when all its product entries were skipped, so a
                        // group with an empty items list still gets a row.
                        cartGroups.add(data);

                    }

                    // With no groups the row list is cleared and any existing adapter is told to
                    // redraw before the empty state is shown.
                    if (cartGroups.size() == 0) {
                        cartList.clear();
                        if (cartRecyclerView.getAdapter() != null) {
                            cartRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        showEmptyCart();

                    } else {
                        // Each group gets one collapsed, unselected group row; item rows are not
                        // added here. Totals add the server's per-group strings, and a group whose
                        // text fails to parse contributes only the values read before the failure.
                        // Groups with gross 12.5 and 7.25 and quantities 3 and 2 give 19.75 gross
                        // and 5 pieces.
                        isCartLoaded = true;
                        cartList.clear();

                        double totalGross = 0, totalNet = 0;
                        int totalQty = 0;

                        for (CartGroup2 group : cartGroups) {
                            CartEntry entry = new CartEntry();
                            entry.isGroup = (true);
                            entry.isSelected = (false);
                            entry.isExpanded = (false);

                            Integer.parseInt(group.cartCount);
                            entry.group = group;
                            cartList.add(entry);

                            try {
                                totalGross = totalGross + Double.parseDouble(group.totalGrossWt);
                                totalNet = totalNet + Double.parseDouble(group.totalNetWt);
                                totalQty += Integer.parseInt(group.totalQuantity);

                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }

                        // Totals are written before the controls are shown and the adapter is
                        // installed, so the panel already holds fresh values when it becomes
                        // visible.
                        applyTotals(CartShortlistFragment.this, totalGross, totalNet, totalQty);

                        showCartControls(CartShortlistFragment.this);

                        // setup adapter
                        setupAdapter(CartShortlistFragment.this);


                    }


                } catch (Exception e1) {
                    e1.printStackTrace();
                    showEmptyCart();
                }
                // Reached after the success path and after its catch, so the dialog closes whether
                // or not parsing succeeded.
                dismissLoading(getActivity());
            }

            @Override
            public void onError(VolleyError error) {

                error.printStackTrace();

                // A network error shows the empty state without clearing cartList or cartGroups.
                showEmptyCart();


                dismissLoading(getActivity());
            }
        });


    }

    public static void setupAdapter(CartShortlistFragment fragment) {
        // A new adapter is built on every fetch; it shares cartList and receives CartItemListener
        // for row actions and the table name as its list type.
        CartAdapter adapter = new CartAdapter();
        adapter.items = fragment.cartList;
        adapter.listener = new CartItemListener(fragment);
        adapter.listType = fragment.cartTableName;
        adapter.activity = fragment.getActivity();
        fragment.cartRecyclerView.setAdapter(adapter);

        // With exactly one group after a load, TaskRunnable is posted with code 4 on the main
        // looper after 200 ms, giving the new adapter time to lay out first.
        if (fragment.cartGroups.size() == 1 && fragment.isCartLoaded) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new TaskRunnable(fragment , 4) , 200);

        }
    }

    /**
     * Generates a random 8-digit group id whose first digit is not zero.
     */
    public static long generateRandomCartId(CartShortlistFragment fragment) {
        // Result lies between 10000000 and 99999999; for example drawn digits 4,0,7,1,9,2,3,8 give
        // 40719238. There are 90,000,000 possible values, so two groups are not guaranteed
        // distinct ids.
        Random rnd = new Random();
        char[] n = new char[8];
        n[0] = (char) (rnd.nextInt(9) + '1'); // a digit between 1-9 for first digit

        for (int i = 1, len = n.length; i < len; i++) {
            n[i] = (char) (rnd.nextInt(10) + '0');  // a random digit between 0 and 9
        }
        return Long.parseLong(new String(n));
    }


    /**
     * Hides the group-by row when the server sent no options; otherwise lists captions in server
     * order and selects the last option whose is_selected is "1", or index 0 when none is. Flags
     * "0", "1", "1" select index 2. selectedGroupBy itself is not changed here.
     */
    public static void updateGroupByChips(CartShortlistFragment fragment) {
        ArrayList<CartGroup> groupByOptions = fragment.groupByOptions;
        if (groupByOptions == null || groupByOptions.size() <= 0) {
            fragment.groupByRow.setVisibility(View.GONE);
            return;
        } else {
            fragment.groupByRow.setVisibility(View.VISIBLE);
        }


        // Prepare group names
        ArrayList<String> groupNames = new ArrayList<>();
        int defaultSelected = 0;

        for (int i = 0; i < groupByOptions.size(); i++) {
            CartGroup g = groupByOptions.get(i);
            groupNames.add(g.caption);

            if (g.isSelected.equalsIgnoreCase("1")) {
                defaultSelected = i;
            }
        }

        // Set data into SelectionDialog
        fragment.groupByChips.updateItems(groupNames);

        // Select the option the server marked as selected
        fragment.groupByChips.setSelectedIndex(defaultSelected);
    }

    /**
     * Applies the server reply after one item was deleted: data carries the group's new totals. It
     * updates that group, removes the item from the group and its row from cartList, recomputes
     * the overall totals, notifies the adapter and then drops the group row if the group is empty.
     * An empty data object does nothing; any exception stops the update at that point and is only
     * printed.
     */
    public static void removeItemFromCart(CartShortlistFragment fragment, int position, CartEntry cartEntry, JSONObject data) {

        if (data.length() > 0) {
            Logger2.v("cart_data", data.toString());

            try {


                CartGroup2 group = fragment.findCartGroup(cartEntry.item.groupId);
                group.totalGrossWt = data.getString("total_gross_wt");
                group.totalNetWt = data.getString("total_net_wt");
                group.totalQuantity = data.getString("total_quantity");


                // position must be the index the item row had before this removal, or
                // notifyItemRemoved will animate the wrong row.
                group.items.remove(cartEntry.item);
                fragment.cartList.remove(cartEntry);

                // Calculate updated totals across all cart groups
                double totalGrossWt = 0;
                double totalNetWt = 0;
                int totalQuantity = 0;

                // Iterate through all cart groups to accumulate totals
                for (CartGroup2 tmpCartAttr2 : fragment.cartGroups) {
                    try {
                        totalGrossWt += Double.parseDouble(tmpCartAttr2.totalGrossWt);
                        totalNetWt += Double.parseDouble(tmpCartAttr2.totalNetWt);
                        totalQuantity += Integer.parseInt(tmpCartAttr2.totalQuantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Update the UI with calculated totals
                fragment.updateTotals(totalGrossWt, totalNetWt, totalQuantity);

                // Notify the adapter that the product at 'position' is removed
                fragment.cartRecyclerView.getAdapter().notifyItemRemoved(position);


                // Update UI for the group

                for (int i = 0; i < fragment.cartList.size(); i++) {
                    if (fragment.cartList.get(i).isGroup && fragment.cartList.get(i).group != null) {
                        if (fragment.cartList.get(i).group.groupId == cartEntry.item.groupId) {
                            if (fragment.cartList.get(i).group.items.size() == 0) {
                                fragment.cartGroups.remove(fragment.cartList.get(i).group);
                                fragment.cartList.remove(i);
                                fragment.cartRecyclerView.getAdapter().notifyItemRemoved(i);
                            } else {
                                fragment.cartRecyclerView.getAdapter().notifyItemChanged(i);
                            }

                            // The empty state appears only once both lists are empty; with exactly
                            // one row left, ReselectFirstRunnable is posted on the main looper
                            // after 200 ms.
                            if (fragment.cartGroups.size() == 0 && fragment.cartList.size() == 0) {
                                fragment.showEmptyCart();
                            } else {
                                if (fragment.cartList.size() == 1) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new ReselectFirstRunnable(fragment), 200);
                                }
                            }
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Applies the server reply after an item changed: the first element of cartData holds the
     * group's new totals and the item's full product_details. Group totals are written first, and
     * if that part throws nothing else changes. The item at position is then overwritten with the
     * loadCartList parsing rules, totals are recomputed and the item and group rows are redrawn.
     * Null or empty cartData does nothing.
     */
    public final void refreshCartItem(int position, CartEntry cartEntry, JSONArray cartData) {

        if (cartData != null && cartData.length() > 0) {
            JSONObject product_data_object = null;

            Logger2.v("cart_data", cartData.toString());

            try {
                JSONObject cartRow = cartData.getJSONObject(0);
                // The group is found through the item's groupId, so the entry must come from the
                // current fetch.
                CartGroup2 grp = findCartGroup(cartEntry.item.groupId);
                grp.totalGrossWt = cartRow.getString("total_gross_wt");
                grp.totalNetWt = cartRow.getString("total_net_wt");
                grp.totalQuantity = cartRow.getString("total_quantity");
                product_data_object = cartRow.getJSONObject("product_details");

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                if (product_data_object != null && product_data_object.length() > 0) {


                    JSONObject productObj = product_data_object;

                    // position must index a row whose item is set; that item object is updated
                    // field by field rather than replaced.
                    CartGroup2.CartItem modelVO = cartList.get(position).item;


                    modelVO.id = (productObj.getString("id"));
                    modelVO.whichMaster = (productObj.getString("which_master"));

                    // Same masterId rule as in loadCartList; an unknown which_master keeps the
                    // previous masterId.
                    if (productObj.getString("which_master").equalsIgnoreCase("design_master")) {
                        modelVO.masterId = (productObj.getString("design_master_id"));
                    } else if (productObj.getString("which_master").equalsIgnoreCase("inventory_master")) {
                        modelVO.masterId = (productObj.getString("inventory_master_id"));
                    }

                    String p_id = productObj.getString("parent_id");
                    String cat = productObj.getString("cat_name");
                    if (productObj.has("search_item_code"))
                        modelVO.searchItemCode = (productObj.getString("search_item_code"));
                    if (productObj.has("mfg_code"))
                        modelVO.mfgCode = (productObj.getString("mfg_code"));
                    if (productObj.has("product_name"))
                        modelVO.productName = (productObj.getString("product_name"));
                    modelVO.designFiles = (productObj.getString("design_files"));
                    modelVO.imagePath = (productObj.getString("image_path"));
                    String expired = productObj.getString("user_expired");
                    if (productObj.has("status_popup_text")) {
                        String popup_text = productObj.getString("status_popup_text");

                    }


                    String qty = productObj.getString("quantity");
                    modelVO.quantity = (productObj.getString("quantity"));

                    String grossWt = productObj.getString("gross_wt");

                    if (productObj.has("total_fine_wt")) {
                        String fine_metal_weight = productObj.getString("total_fine_wt");
                    }
                    String nwtWt = productObj.getString("nwt_wt");

                    modelVO.remarks = (productObj.getString("remarks"));

                    if (productObj.has("total_less_amount")) {
                        String less_amount = productObj.getString("total_less_amount");
                    }

                    if (productObj.has("product_price")) {
                        String mProductPrice = productObj.getString("product_price");
                    }

                    String diamond = "";
                    if (productObj.has("dia_wt")) {
                        diamond = productObj.getString("dia_wt");
                    } else {
                        diamond = "0.0";
                    }
                    modelVO.diaWt = (diamond);


                    String min_order_quantity = "0";
                    String max_order_quantity = "0";

                    // Same defaults as in loadCartList: an empty min becomes "0", an empty max
                    // stays empty.
                    if (productObj.has("min_order_quantity")) {
                        min_order_quantity = !productObj.getString("min_order_quantity").equalsIgnoreCase("") ? productObj.getString("min_order_quantity") : "0";

                    }

                    if (productObj.has("max_order_quantity")) {
                        max_order_quantity = productObj.getString("max_order_quantity");


                    }

                    modelVO.minOrderQuantity = min_order_quantity;
                    modelVO.maxOrderQuantity = max_order_quantity;


                    // getting the variant details


                    if (productObj.has("checkboxes")) {
                        // checkboxes is replaced only when present; otherwise the item keeps its
                        // previous variants, and those then steer the default-selection branch
                        // below.
                        JSONArray VARIANT = productObj.getJSONArray("checkboxes");
                        modelVO.checkboxes = new ArrayList<>();
                        for (int k = 0; k < VARIANT.length(); k++) {
                            JSONObject CHK = VARIANT.getJSONObject(k);

                            CartProduct.CartVariant cateAttr = new CartProduct.CartVariant();
                            cateAttr.id = (CHK.getString("id"));
                            cateAttr.inCart = (CHK.getString("in_cart"));


                            if (CHK.has("category_name"))
                                cateAttr.categoryName = (CHK.getString("category_name"));
                            else
                                cateAttr.categoryName = (CHK.getString("cat_name"));

                            cateAttr.catAlias = (CHK.getString("cat_alias"));
                            if (CHK.has("search_item_code")) {
                                cateAttr.searchItemCode = (CHK.getString("search_item_code"));
                            }

                            if (CHK.has("product_name")) {

                                cateAttr.productName = (CHK.getString("product_name"));
                            }


                            String mfgCode = "";


                            if (CHK.has("mfg_code")) {
                                mfgCode = CHK.getString("mfg_code");
                            } else {
                                mfgCode = "";
                            }

                            cateAttr.mfgCode = (mfgCode);


                            modelVO.checkboxes.add(cateAttr);

                        }
                    }


                    JSONObject defaultSelectionObj = productObj.getJSONObject("default_selection_id");

                    // defaultSelections is rebuilt from scratch on every refresh using the same
                    // two-branch rule as loadCartList.
                    modelVO.defaultSelections = new ArrayList<>();

                    if (modelVO.checkboxes != null && modelVO.checkboxes.size() > 0) {

                        for (int k = 0; k < modelVO.checkboxes.size(); k++) {
                            if (defaultSelectionObj.has(modelVO.checkboxes.get(k).id)) {
                                JSONArray order = defaultSelectionObj.getJSONArray(modelVO.checkboxes.get(k).id);
                                JSONObject orderObject = order.getJSONObject(0);

                                CartProduct.CartVariant selection = new CartProduct.CartVariant();
                                selection.id = (orderObject.getString("product_id"));

                                selection.rawJson = orderObject.toString();

                                selection.inCart = (orderObject.getString("in_cart"));

                                selection.categoryName = (orderObject.getString("cat_name"));
                                selection.searchItemCode = (orderObject.getString("search_item_code"));
                                selection.random = (orderObject.getString("random"));


                                if (selection.inCart != null && selection.inCart.equalsIgnoreCase("1")) {
                                    String id = orderObject.getString("id");

                                    selection.selectedGrossWt = (orderObject.getString("selected_gross_wt"));

                                    selection.netWt = (orderObject.getString("net_wt"));

                                    selection.size = (orderObject.getString("size"));

                                    selection.karat = (orderObject.getString("karat"));

                                    selection.piece = (orderObject.getString("piece"));

                                    selection.tone = (orderObject.getString("tone"));

                                    selection.certification = (orderObject.getString("certification"));
                                    selection.hallmarking = (orderObject.getString("hallmarking"));


                                    String price = orderObject.getString("price");

                                    selection.diamondCatalogueId = (orderObject.getString("diamond_catalogue_id"));

                                    selection.quantity = (orderObject.getString("quantity"));

                                    selection.remarks = (orderObject.getString("remarks"));


                                    if (orderObject.has("length_(inches)"))
                                        selection.lengthInches = (orderObject.getString("length_(inches)"));


                                    if (orderObject.has("variant")) {
                                        selection.variant = orderObject.getString("variant");
                                    }

                                    if (orderObject.has("material_types")) {
                                        JSONArray materialTypes = orderObject.getJSONArray("material_types");
                                        for (int l = 0; l < materialTypes.length(); l++) {
                                            if (!modelVO.materialTypes.contains(materialTypes.getString(l))) {
                                                modelVO.materialTypes.add(materialTypes.getString(l));
                                            }
                                        }
                                    }

                                    if (orderObject.has("material_details")) {
                                        JSONArray materialDetails = orderObject.getJSONArray("material_details");

                                        if (materialDetails.length() > 0) {
                                            selection.materials = new ArrayList<>();

                                            for (int k1 = 0; k1 < materialDetails.length(); k1++) {
                                                JSONObject mat = materialDetails.getJSONObject(k1);


                                                CartProduct.MaterialDetail mate = new CartProduct.MaterialDetail();
                                                mate.id = mat.getString("id");
                                                mate.cartId = mat.getString("cart_id");
                                                mate.materialTableId = mat.getString("material_table_id");
                                                mate.materialId = mat.getString("material_id");
                                                mate.weight = mat.getString("weight");
                                                mate.cts = mat.getString("cts");
                                                mate.pieces = mat.getString("pieces");
                                                mate.shapeId = mat.getString("shape_id");
                                                mate.cutId = mat.getString("cut_id");
                                                mate.colorId = mat.getString("color_id");
                                                mate.clarityId = mat.getString("clarity_id");
                                                mate.sieveSizeId = mat.getString("sieve_size_id");
                                                mate.materialType = mat.getString("material_type");
                                                mate.total = mat.getString("total");


                                                modelVO.materialDetails.add(mate);
                                                selection.materials.add(mate);


                                            }
                                        }
                                    }


                                }


                                modelVO.defaultSelections.add(selection);

                            }
                        }
                    } else {
                        String currentAttr = "";
                        for (Iterator<String> iter = defaultSelectionObj.keys(); iter.hasNext(); ) {
                            currentAttr = iter.next();
                            // only the first key is used
                            break;
                        }

                        // An empty default_selection_id object adds no selection, leaving the
                        // freshly created defaultSelections empty.
                        if (!currentAttr.isEmpty()) {

                            JSONArray order = defaultSelectionObj.getJSONArray(currentAttr);
                            JSONObject orderObject = order.getJSONObject(0);

                            CartProduct.CartVariant selection = new CartProduct.CartVariant();
                            selection.id = (orderObject.getString("product_id"));

                            selection.rawJson = orderObject.toString();

                            selection.inCart = (orderObject.getString("in_cart"));

                            selection.categoryName = (orderObject.getString("cat_name"));
                            selection.searchItemCode = (orderObject.getString("search_item_code"));
                            selection.random = (orderObject.getString("random"));


                            if (selection.inCart != null && selection.inCart.equalsIgnoreCase("1")) {
                                String id = orderObject.getString("id");

                                selection.selectedGrossWt = (orderObject.getString("selected_gross_wt"));

                                selection.netWt = (orderObject.getString("net_wt"));

                                selection.size = (orderObject.getString("size"));

                                selection.karat = (orderObject.getString("karat"));

                                selection.piece = (orderObject.getString("piece"));

                                selection.tone = (orderObject.getString("tone"));

                                selection.certification = (orderObject.getString("certification"));
                                selection.hallmarking = (orderObject.getString("hallmarking"));


                                String price = orderObject.getString("price");

                                selection.diamondCatalogueId = (orderObject.getString("diamond_catalogue_id"));

                                selection.quantity = (orderObject.getString("quantity"));

                                selection.remarks = (orderObject.getString("remarks"));


                                if (orderObject.has("length_(inches)"))
                                    selection.lengthInches = (orderObject.getString("length_(inches)"));


                                if (orderObject.has("variant")) {
                                    selection.variant = orderObject.getString("variant");
                                }


                                if (orderObject.has("material_types")) {
                                    JSONArray materialTypes = orderObject.getJSONArray("material_types");
                                    for (int l = 0; l < materialTypes.length(); l++) {
                                        if (!modelVO.materialTypes.contains(materialTypes.getString(l))) {
                                            modelVO.materialTypes.add(materialTypes.getString(l));
                                        }
                                    }
                                }

                                if (orderObject.has("material_details")) {
                                    JSONArray materialDetails = orderObject.getJSONArray("material_details");

                                    if (materialDetails.length() > 0) {
                                        selection.materials = new ArrayList<>();

                                        for (int k1 = 0; k1 < materialDetails.length(); k1++) {
                                            JSONObject mat = materialDetails.getJSONObject(k1);


                                            CartProduct.MaterialDetail mate = new CartProduct.MaterialDetail();
                                            mate.id = mat.getString("id");
                                            mate.cartId = mat.getString("cart_id");
                                            mate.materialTableId = mat.getString("material_table_id");
                                            mate.materialId = mat.getString("material_id");
                                            mate.weight = mat.getString("weight");
                                            mate.cts = mat.getString("cts");
                                            mate.pieces = mat.getString("pieces");
                                            mate.shapeId = mat.getString("shape_id");
                                            mate.cutId = mat.getString("cut_id");
                                            mate.colorId = mat.getString("color_id");
                                            mate.clarityId = mat.getString("clarity_id");
                                            mate.sieveSizeId = mat.getString("sieve_size_id");
                                            mate.materialType = mat.getString("material_type");
                                            mate.total = mat.getString("total");


                                            modelVO.materialDetails.add(mate);
                                            selection.materials.add(mate);


                                        }
                                    }
                                }


                            }
                            modelVO.defaultSelections.add(selection);


                        }
                    }


                    if (productObj.has("status_details")) {

                        if (productObj.get("status_details") instanceof JSONObject) {

                            JSONObject stsObj = productObj.optJSONObject("status_details");
                            if (stsObj != null) {
                                String statusName = stsObj.getString("status_name");
                                String backgroundColor = stsObj.getString("background_color");
                                String foregroundColor = stsObj.getString("foreground_color");
                            }
                        } else if (productObj.get("status_details") instanceof JSONArray) {
                            JSONArray stsArr = productObj.getJSONArray("status_details");
                            if (!productObj.isNull("status_details") && productObj.getJSONArray("status_details").length() >= 3) {
                                String statusName = stsArr.getString(0);
                                String backgroundColor = stsArr.getString(1);
                                String foregroundColor = stsArr.getString(2);
                            }
                        }

                    }


                    // loadCartAttributes
                    JSONArray vParams = productObj.getJSONArray("params");

                    // params is cleared and rebuilt only when the reply has at least one params
                    // element; an empty params array keeps the item's previous parameters.
                    if (vParams.length() > 0) {
                        modelVO.paramCodes.clear();
                        modelVO.params.clear();

                        JSONObject paramsTmp = vParams.getJSONObject(0);

                        for (int k = 0; k < paramsTmp.length(); k++) {
                            // Entries must again be keyed "1", "2", and so on; a gap throws and
                            // the catch stops the refresh after the group totals were written.
                            JSONObject paramDetails = paramsTmp.getJSONObject((k + 1) + "");

                            CartGroup2.CartParam param = new CartGroup2.CartParam();
                            param.label = paramDetails.getString("label");
                            param.selectedValue = paramDetails.getString("selected_value");
                            param.shortCode = paramDetails.getString("short_code");
                            param.displayWidth = paramDetails.has("display_width") ? paramDetails.getString("display_width") : "b";


                            if (productObj.has("show_custom_input_for_" + param.shortCode)) {
                                param.showCustomInput = productObj.getString("show_custom_input_for_" + param.shortCode);
                            }

                            if (productObj.has("custom_input_placeholder_for_" + param.shortCode)) {
                                param.customInputPlaceholder = productObj.getString("custom_input_placeholder_for_" + param.shortCode);
                            }

                            if (productObj.has(param.shortCode + "_catalogue")) {
                                JSONArray attrColorCatalog = productObj.getJSONArray(param.shortCode + "_catalogue");
                                for (int col = 0; col < attrColorCatalog.length(); col++) {
                                    param.catalogue.add(attrColorCatalog.getString(col));
                                }
                            }

                            modelVO.paramCodes.add(param.shortCode);


                            modelVO.params.add(param);
                        }
                    }
                }


                // Totals are recomputed from all groups, because only this item's group changed
                // but the panel shows the sums across every group.
                double totalGrossWt = 0;
                double totalNetWt = 0;
                int totalQuantity = 0;

                // Iterate through all cart groups to accumulate totals
                for (CartGroup2 tmpCartAttr2 : cartGroups) {
                    try {
                        totalGrossWt += Double.parseDouble(tmpCartAttr2.totalGrossWt);
                        totalNetWt += Double.parseDouble(tmpCartAttr2.totalNetWt);
                        totalQuantity += Integer.parseInt(tmpCartAttr2.totalQuantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Update the UI with calculated totals
                updateTotals(totalGrossWt, totalNetWt, totalQuantity);

                // Redraws the item row, then the loop redraws its group row so the group's updated
                // totals appear.
                cartRecyclerView.getAdapter().notifyItemChanged(position);


                // Update UI for the group

                for (int i = 0; i < cartList.size(); i++) {
                    if (cartList.get(i).isGroup && cartList.get(i).group != null) {
                        if (cartList.get(i).group.groupId == cartEntry.item.groupId) {
                            cartRecyclerView.getAdapter().notifyItemChanged(i);
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Linear search over the group rows of cartList, not over cartGroups; returns the first group
     * whose groupId matches, or null when none does.
     */
    public final CartGroup2 findCartGroup(long groupId) {

        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isGroup && cartList.get(i).group != null) {
                if (cartList.get(i).group.groupId == groupId) {
                    return cartList.get(i).group;
                }
            }
        }
        return null;
    }


    // Shows the non-cancelable loading dialog
    public final void showLoading(FragmentActivity a) {

        // A null activity skips the dialog entirely. Otherwise any showing dialog is dismissed
        // first, then a new one from style1_material_dialog_loading is created with a transparent
        // window background and stored in pDialog for dismissLoading.
        if (a != null) {
            dismissLoading(a);
            LayoutInflater inflater = a.getLayoutInflater();
            View view = inflater.inflate(R.layout.style1_material_dialog_loading, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setCancelable(false);
            builder.setView(view);
            pDialog = builder.create();
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            pDialog.show();
        }


    }

    // Dismisses the loading dialog while the activity is still alive
    public final void dismissLoading(FragmentActivity a) {

        try {
            // The activity must still be alive before dismiss is called; once it is finishing or
            // destroyed the dialog is left alone, and any exception from dismiss is printed rather
            // than thrown so callbacks continue.
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Transfers all products between two tables (e.g., Shortlist → Cart)
     */

    public static void transferAllProducts(CartShortlistFragment fragment, String t1, String t2) {


        // Sends table_from and table_to with AppState.orderNote as user_id and the resolved
        // grouping as type. CartTotalResponseListener receives the reply together with the source
        // table name; the finish button calls this in shortlist mode to move temp_wishlist into
        // temp_cart.
        String s = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/TransferAllProducts";
        HashMap<String, String> p = new HashMap<>();
        p.put("table_from", t1);
        p.put("table_to", t2);
        p.put("user_id", AppState.getInstance().orderNote);
        p.put("company_code", CompanyConfig.getCompanyCode());


        String mGroupBy = AppState.getInstance().settingsMap.get("cart_group_based_on");
        if (fragment.selectedGroupBy >= 0) {

            ArrayList<CartGroup> sourceList = fragment.groupByOptions;


            if (sourceList != null && sourceList.size() > fragment.selectedGroupBy) {
                mGroupBy = sourceList.get(fragment.selectedGroupBy).shortCode;

            }
        }
        p.put("type", mGroupBy);


        ApiClient.sendRequest(
                fragment.getActivity(),
                s,
                p,
                true,
                "Style1CartShortListFragment",
                "TransferAllProducts",
                new CartTotalResponseListener(fragment, t1));


    }
}
