/*
 * Builds the cart screen inside ProductCartShortlistV1Activity. It adds buttons to that activity's
 * cartLayout bar, in this order: a session button, a QR scanner, a cart total, an options or
 * clear-all button, and on tablets a finalize button. It also sets up the list's layout manager
 * and the phone-only checkout footer. The cart list, cart count, clear-cart and finalize requests
 * all go through ApiClient.sendRequest, and response listeners passed this fragment handle the
 * results. The static helpers take the fragment as an argument so those listeners and the click
 * handlers share its fields, such as footerLayout, checkoutButton and cartList. A shared AppState
 * holds the settings map and the value sent as user_id.
 */
package app.cart3;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.cart2.CartViewAdapter;
import androidx.core.content.ContextCompat;
import app.dialogs.CartTotalDialog;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.helpers.AppUtils;
import app.util.MapTextHelper;
import db.ApiClient;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import network.NetworkChecker;
import app.params.ParamHelper;
import app.prefs.SessionPrefs;
import app.tasks.TextFormatter;
import kotlin.text.StringsKt;
import callbacks.CartRefreshable;
import callbacks.ClickAction;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shown as the cart page of ProductCartShortlistV1Activity; refresh() is the CartRefreshable entry
 * point that reloads both the list and the count.
 */
public class CartFragment extends Fragment implements CartRefreshable {
    public View rootView;
    public Button checkoutButton;
    public String sessionId = "";
    public String filterText = "";
    /**
     * Assigned through the static setCartAdapter helper, not inside this class's own methods.
     */
    public CartViewAdapter cartAdapter;
    /**
     * Final and created empty, so the emptiness checks on the cart, total and finalize buttons
     * depend on whoever fills this list.
     */
    public final ArrayList<CartProduct> cartItems = new ArrayList<>();
    /**
     * Table name sent as the "table" parameter on fetch and clear requests, so the server knows
     * which list to act on.
     */
    public final String cartTable = "temp_cart";
    public RecyclerView cartList;
    public LinearLayout footerLayout;
    public ApiEndpoints apiConfig;
    /**
     * Set by NameDialog to the AlertDialog it builds and shows.
     */
    public androidx.appcompat.app.AlertDialog dialog;
    public ProductCartShortlistV1Activity shortlistActivity;
    public ArrayList<String> itemIds;
    public ArrayList<String> itemNames;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        setHasOptionsMenu(true);
        // The host activity must be ProductCartShortlistV1Activity, or this cast throws
        // ClassCastException; its cartLayout receives every nav button created below.
        shortlistActivity = (ProductCartShortlistV1Activity) getActivity();
        apiConfig = new ApiEndpoints(getActivity());


        LinearLayout topHeaderLayout = rootView.findViewById(R.id.top_header_layout);
        TextView topMainHeader = rootView.findViewById(R.id.top_main_header);
        TextView topSubHeader = rootView.findViewById(R.id.top_sub_header);
        LinearLayout footerHeaderLayout = rootView.findViewById(R.id.footer_header_layout);
        TextView leftHeaderText = rootView.findViewById(R.id.left_header_text);
        TextView rightHeaderText = rootView.findViewById(R.id.right_header_text);

        cartList = rootView.findViewById(R.id.cart_list);
        // setHasFixedSize lets RecyclerView skip re-measuring itself when adapter contents change;
        // it is set again before the layout manager is attached.
        cartList.setHasFixedSize(true);

        // With session-based cart operation set to Yes, an "SS" text button is added that opens
        // CartSessionListActivity.
        if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
            String topLabel = "SS";
            ClickAction action = new ClickAction() {
                @Override
                public void perform() {
                    Intent i = new Intent(getActivity(), CartSessionListActivity.class);
                    startActivity(i);
                }
            };

            TextView btn = new TextView(getActivity());
            btn.setText(topLabel);
            btn.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
            btn.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            btn.setGravity(Gravity.CENTER);
            btn.setTextAppearance(getActivity(), R.style.TextStyle);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 16sp.
            btn.setTextSize(2, 16f);

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dpToPx(35));

            // Makes sure the shared ViewUtils instance exists before the static isTabletDevice
            // check runs; the same guard comes before every later tablet check.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Tablets get an 8dp gap after the button and phones 6dp, matching createNavButton so
            // the text button lines up with the icon buttons.
            if (ViewUtils.isTabletDevice(getActivity())) {
                btnParams.rightMargin = dpToPx(8);
            } else {
                btnParams.rightMargin = dpToPx(6);
            }
            btn.setLayoutParams(btnParams);


            int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
            int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
            GradientDrawable background = new GradientDrawable();
            background.setColor(bgColor);
            // The stroke width is 2 raw pixels, while the corner radius is converted from 4dp.
            background.setStroke(2, borderColor);
            background.setCornerRadius(dpToPx(4));
            btn.setBackground(background);

            btn.setOnClickListener(v -> {
                if (action != null) {
                    action.perform();
                }
            });

            // Tagged "cart" like the other nav buttons; disableNavBarButtons never reads the tag
            // of a TextView, so this button is always disabled there.
            btn.setTag("cart");

            shortlistActivity.cartLayout.addView(btn);
        }

        // The QR button is the only child that disableNavBarButtons leaves enabled, because it is
        // an ImageButton tagged "qr_code_btn".
        if (AppState.getInstance().settingsMap.get("show_qr_scanner_in_cart").equalsIgnoreCase("Yes")) {
            ImageButton qrBtn = createNavButton(R.drawable.baseline_qr_code_scanner_24, () -> {
                if (AppState.getInstance().settingsMap.get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                    // In session mode, a value of "0" in discountAmount (the same value later sent
                    // as session_id for the cart summary) opens the session list instead of the
                    // scanner.
                    if (AppState.getInstance().discountAmount.equals("0")) {
                        Intent intent = new Intent(getContext(), CartSessionListActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        Context context = getActivity();
                        Intent intent = new Intent(context, CartQrCodeScanner.class);
                        startActivity(intent);
                    }
                } else {
                    Context context = getActivity();
                    Intent intent = new Intent(context, CartQrCodeScanner.class);
                    startActivity(intent);
                }
            });

            qrBtn.setTag("qr_code_btn");
            shortlistActivity.cartLayout.addView(qrBtn);
        }

        // With an empty cart this shows a toast. Otherwise it only constructs a CartTotalDialog;
        // nothing here calls a show method on it.
        ImageButton cartBtn = createNavButton(R.drawable.shopping_cart_24, () -> {
            if (cartItems == null || cartItems.isEmpty() || cartItems.size() == 0) {
                // Show toast message if cart items is empty
                ToastHelper.showToast(getActivity(), 1, getString(R.string.common_msg_cart_empty));
            } else {
                CartTotalDialog dialog = new CartTotalDialog(getActivity());
            }
        });
        shortlistActivity.cartLayout.addView(cartBtn);

        // Show the options menu unless the shortlist is disabled or named wishlists are enabled
        if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no") &&
                (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                        || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {

            int iconResource = R.drawable.baseline_delete_24;

            // Create button that opens the cart options menu
            View btn = createNavButton(iconResource, null);
            btn.setOnClickListener(view -> {
                // The menu is built again on every click, so visibility settings are read afresh
                // each time.
                PopupMenu popup = new PopupMenu(getActivity(), view);
                // Force the popup menu to show item icons
                try {
                    // Finds PopupMenu's private field named "mPopup" by reflection and calls
                    // setForceShowIcon(true) on the helper it holds. Any failure is caught and
                    // printed, and the menu still opens without forced icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("mPopup")) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> popupClass = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = popupClass.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Inflate the popup menu
                popup.getMenuInflater().inflate(R.menu.shortlist_menu, popup.getMenu());


                Menu menu = popup.getMenu();
                // Access specific menu items
                if (AppState.getInstance().settingsMap.get("show_remove_all_cartshortlist").equalsIgnoreCase("no")) {
                    menu.findItem(R.id.action_remove_all).setVisible(false);
                }

                MenuItem menuItemToShow = menu.findItem(R.id.action_add_all_cart_to_wish);
                // Hidden only when shortlists and named wishlists are both "Yes". The branch
                // condition above already excludes that pair, unless the settings change after the
                // view is built.
                boolean shouldShowItem = !(StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                        && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true));

                menuItemToShow.setVisible(shouldShowItem);

                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.action_remove_all) {
                        AlertDialog dialogBuilder = new AlertDialog.Builder(getActivity()).create();
                        dialogBuilder.setTitle(getString(R.string.remove_all_title));
                        dialogBuilder.setMessage(getString(R.string.remove_all_message));
                        android.graphics.drawable.Drawable myIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_dialog_alert);
                        myIcon.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        dialogBuilder.setIcon(myIcon);
                        dialogBuilder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.remove_all), (dialog, which) -> {
                            // Inside a lambda, this is the fragment. The footer is hidden and
                            // re-checked right after the clear request is sent, without waiting
                            // for CartClearResponseListener.
                            clearCart(this, cartTable, AppState.getInstance().orderNote);
                            footerLayout.setVisibility(View.GONE);
                            updateFooterVisibility(this);
                            // dialog here is the DialogInterface passed to the callback, not the
                            // fragment's dialog field.
                            dialog.dismiss();
                        });
                        dialogBuilder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new RemoveAllCancelListener());
                        dialogBuilder.show();
                        return true;
                    } else if (item.getItemId() == R.id.action_add_all_cart_to_wish) {
                        // Both transfer items call the activity with the source table first and
                        // the target table second.
                        shortlistActivity.transferAllProducts("temp_cart", "temp_wishlist");
                        return true;
                    } else if (item.getItemId() == R.id.action_add_wishlist_to_cart_all) {
                        shortlistActivity.transferAllProducts("temp_wishlist", "temp_cart");

                        return true;
                    } else if (item.getItemId() == R.id.action_view_cart_summary) {
                        String url;
                        // The value is lower-cased and then compared ignoring case, so
                        // "Salesperson" matches. Only that case fills session_id from
                        // discountAmount; otherwise session_id is sent empty.
                        if (AppState.getInstance().giftMessage.toLowerCase().equalsIgnoreCase("salesperson")) {
                            // orderNote supplies user_id here and in every other request in this
                            // file.
                            url = apiConfig.baseUrl + apiConfig.apiPath + "Cart/CartSummary?user_id=" + AppState.getInstance().orderNote + "&session_id=" + AppState.getInstance().discountAmount;

                        } else {
                            url = apiConfig.baseUrl + apiConfig.apiPath + "Cart/CartSummary?user_id=" + AppState.getInstance().orderNote + "&session_id=";
                        }

                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", "Cart Summary");
                        intent.putExtra("url", url);
                        startActivity(intent);
                        return true;
                    } else if (item.getItemId() == R.id.action_rename_cart) {
                        // The NameDialog constructor builds and shows its own AlertDialog, so the
                        // new instance needs no further call.
                        new NameDialog(getActivity());
                        return true;
                    } else {
                        // Handle other item clicks if needed
                        return true;
                    }
                });
                popup.show();
            });
            shortlistActivity.cartLayout.addView(btn);

        } else {
            // Separate logic for removing all products based on settings
            int iconResource = R.drawable.icon_clear_all;
            // Same confirmation flow as the menu's "Remove all" item, offered directly as one icon
            // when the options menu is not shown.
            ClickAction onClickAction = () -> {
                AlertDialog dialogBuilder = new AlertDialog.Builder(getActivity()).create();
                dialogBuilder.setTitle(getString(R.string.remove_all_title));
                dialogBuilder.setMessage(getString(R.string.remove_all_message));
                android.graphics.drawable.Drawable myIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_dialog_alert);
                myIcon.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_ATOP);
                dialogBuilder.setIcon(myIcon);
                dialogBuilder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.remove_all), (dialog, which) -> {
                    clearCart(this, cartTable, AppState.getInstance().orderNote);
                    footerLayout.setVisibility(View.GONE);
                    updateFooterVisibility(this);
                    dialog.dismiss();
                });
                dialogBuilder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new ClearCartCancelListener());
                dialogBuilder.show();
            };
            ImageButton btn = createNavButton(iconResource, onClickAction);
            shortlistActivity.cartLayout.addView(btn);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // On tablets the finalize action lives in the nav bar as a text button; on phones it is
        // the footer's checkoutButton.
        if (ViewUtils.isTabletDevice(getActivity())) {
            TextView finalizeBtn = new TextView(getActivity());
            finalizeBtn.setBackgroundResource(R.drawable.round_shape);
            finalizeBtn.setTextAppearance(getActivity(), R.style.TextStyle);
            finalizeBtn.setTag("cart");
            finalizeBtn.setText(R.string.common_finalise);
            finalizeBtn.setTextColor(AppUtils.getConfigColor("nav_bar_button_fg"));
            // SRC_IN tints the round_shape drawable with the configured nav bar colour.
            finalizeBtn.getBackground().setColorFilter(AppUtils.getConfigColor("nav_bar_button_bg"), android.graphics.PorterDuff.Mode.SRC_IN);
            finalizeBtn.setPadding(dpToPx(8), dpToPx(6), dpToPx(8), dpToPx(6));
            finalizeBtn.setTextSize(2, 16f);
            LinearLayout.LayoutParams finalizeBtnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dpToPx(35)
            );

            finalizeBtn.setLayoutParams(finalizeBtnParams);
            finalizeBtn.setOnClickListener(view -> {
                // Order of checks: an empty cart shows a toast; a failed minimum-weight test shows
                // an alert; otherwise the cart either opens FinalizeOrderActivity to collect
                // fields or calls finalizeCart directly.
                if (cartItems == null || cartItems.isEmpty() || cartItems.size() == 0) {
                    // Show toast message if cart items is empty
                    ToastHelper.showToast(getActivity(), 1, getString(R.string.common_msg_cart_empty));
                } else {
                    if (meetsMinimumWeight(this)) {
                        // Proceed with finalization
                        if (AppState.getInstance().settingsMap.get("show_finalise_fields").equalsIgnoreCase("Yes")) {
                            Intent finalizeIntent = new Intent(getActivity(), FinalizeOrderActivity.class);
                            startActivity(finalizeIntent);
                        } else {
                            finalizeCart(this);
                        }
                    } else {
                        // Show alert
                        String message = "Order cannot be processed as the minimum order weight is less than " + AppState.getInstance().deviceToken + " grams.";

                        JfAlertDialog dialog = JfAlertDialog.create(requireActivity());
                        dialog.setTitle(getString(R.string.common_attention), false);
                        dialog.setMessage(message, true);
                        dialog.setPositiveText(getString(R.string.common_ok));
                        dialog.setNegativeText(getString(R.string.common_cancel), false);
                        dialog.showClose = false;
                        dialog.setButtonColors(
                                AppUtils.getConfigColor("btn_primary_color"),
                                AppUtils.getConfigColor("btn_primary_foreground_color"),
                                AppUtils.getConfigColor("btn_primary_color"),
                                AppUtils.getConfigColor("btn_primary_foreground_color")
                        );
                        // iconType 4 is passed to JfAlertDialog as given.
                        dialog.iconType = 4;
                        dialog.show();
                    }
                }
            });

            shortlistActivity.cartLayout.addView(finalizeBtn);

        }

        LinearLayoutManager manager;
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Tablets scroll the cart horizontally and phones vertically.
        if (ViewUtils.isTabletDevice(getActivity())) {
            manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        }

        cartList.setHasFixedSize(true);
        cartList.setLayoutManager(manager);

        footerLayout = rootView.findViewById(R.id.finalize_layout);
        checkoutButton = rootView.findViewById(R.id.finalize_button);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.isTabletDevice(getActivity());
        // With startTime at 0 and one specific client package name, the footer starts hidden.
        if (AppState.getInstance().startTime == 0L && getActivity().getPackageName().equals("com.example.catalogue.client")) {
            footerLayout.setVisibility(View.GONE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Only phones style and wire checkoutButton; tablets hide the whole footer in the else
        // branch below.
        if (!ViewUtils.isTabletDevice(getActivity())) {
            checkoutButton.setBackgroundResource(R.drawable.round_shape);
            checkoutButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), android.graphics.PorterDuff.Mode.SRC_IN);
            checkoutButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            checkoutButton.setTextSize(16f);
            checkoutButton.setTextAppearance(getActivity(), R.style.TextStyle);

            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartItems == null || cartItems.isEmpty() || cartItems.size() == 0) {
                        // Show toast message if cart items is empty
                        ToastHelper.showToast(getActivity(), 1, getString(R.string.common_msg_cart_empty));
                    } else {
                        // Inside this anonymous class, this would be the listener, so the fragment
                        // is passed as CartFragment.this.
                        if (meetsMinimumWeight(CartFragment.this)) {
                            // Proceed with finalization
                            if (AppState.getInstance().settingsMap.get("show_finalise_fields").equalsIgnoreCase("Yes")) {
                                Intent finalizeIntent = new Intent(getActivity(), FinalizeOrderActivity.class);
                                startActivity(finalizeIntent);
                            } else {
                                finalizeCart(CartFragment.this);
                            }
                        } else {
                            // Show alert
                            String message = "Order cannot be processed as the minimum order weight is less than " + AppState.getInstance().deviceToken + " grams.";

                            JfAlertDialog dialog = JfAlertDialog.create(requireActivity());
                            dialog.setTitle(getString(R.string.common_attention), false);
                            dialog.setMessage(message, true);
                            dialog.setPositiveText(getString(R.string.common_ok));
                            dialog.setNegativeText(getString(R.string.common_cancel), false);
                            dialog.showClose = false;
                            dialog.setButtonColors(
                                    AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                                    AppUtils.getConfigColor("btn_primary_color"),
                                    AppUtils.getConfigColor("btn_primary_foreground_color")
                            );
                            dialog.iconType = 4;
                            dialog.show();
                        }
                    }
                }
            });

        } else {
            footerLayout.setVisibility(View.GONE);
        }
        Button topButton = rootView.findViewById(R.id.additional_action_button);
        int navBarBgColor = AppUtils.getConfigColor("nav_bar_bg_color");
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(navBarBgColor);
        // The 8f radius is in raw pixels, not converted with dpToPx.
        float cornerRadius = 8f;
        shape.setCornerRadius(cornerRadius);
        topButton.setBackground(shape);
        topButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK clears the current task before MainActivity
                // starts, so Back does not return to the cart.
                MainActivity.startWithFlagsAndDrawer(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION, true);
            }
        });

        ImageView iconImageView = rootView.findViewById(R.id.icon_image_view);

        iconImageView.setImageResource(R.drawable.baseline_arrow_forward_24);
        iconImageView.setVisibility(View.VISIBLE);

        return rootView;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // The offline dialog is posted with runOnUiThread. The list is fetched only when connected
        // and the host activity reports showingCart.
        NetworkChecker checker = new NetworkChecker(getActivity());
        checker.isConnected();
        if (!checker.isConnected()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogHelper.getInstance();
                    AlertDialogHelper.showErrorDialog(getActivity(),
                            getString(R.string.network_connection_error_title),
                            getString(R.string.network_connection_error));
                }
            });
        } else {
            if (shortlistActivity.showingCart) {
                // The loader is shown before the request; the table name is handed to
                // FetchCartResponseListener along with the fragment.
                LoaderDialog.getInstance().showLoader(getActivity());
                String cartTable = this.cartTable;
                String userId = AppState.getInstance().orderNote;
                fetchCartList(cartTable, userId);
            }
        }
    }

    @Override
    public final void refresh() {
        // Unlike onResume, refresh skips both the connectivity check and the showingCart check.
        LoaderDialog.getInstance().showLoader(getActivity());
        String cartTable = this.cartTable;
        String userId = AppState.getInstance().orderNote;
        fetchCartList(cartTable, userId);

        String url = apiConfig.baseUrl + apiConfig.apiPath + "Cart/CartCount";
        String table = "temp_cart";
        String userId1 = AppState.getInstance().orderNote;
        // The count request always uses "temp_cart", the same value as cartTable, and
        // CartCountListener receives the result.
        HashMap<String, String> params = MapTextHelper.mapOf("table", table, "user_id", userId1);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(getActivity(), url, params, false, "CartFragment", "CartCount", new CartCountListener(this));

    }

    /**
     * Returns a 35dp square icon button with 6dp padding, the configured foreground tint and a
     * bordered rounded background. The action may be null, in which case a click does nothing.
     */
    public final ImageButton createNavButton(int icon, ClickAction action) {
        ImageButton btn = new ImageButton(getActivity());
        btn.setImageResource(icon);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setColorFilter(AppUtils.getConfigColor("nav_secondary_bar_button_fg"), PorterDuff.Mode.SRC_IN);
        btn.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                dpToPx(35),
                dpToPx(35)
        );
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }

        if (ViewUtils.isTabletDevice(getActivity())) {
            btnParams.rightMargin = dpToPx(8);

        } else {
            btnParams.rightMargin = dpToPx(6);

        }
        btn.setLayoutParams(btnParams);
        int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");

        int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");

        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setStroke(2, borderColor);
        background.setCornerRadius(dpToPx(4));
        btn.setBackground(background);

        btn.setOnClickListener(v -> {
            if (action != null) action.perform();
        });
        // Every button from this method is tagged "cart", so disableNavBarButtons disables each of
        // them unless the caller retags it, as done for the QR button.
        btn.setTag("cart");
        return btn;
    }

    /**
     * t is the table name and u the user id. The jewelpos mode parameter is added only when
     * SessionPrefs reports that mode enabled, and company_code is always added.
     */
    public final void fetchCartList(String t, String u) {
        String url = apiConfig.baseUrl + apiConfig.apiPath + "Cart/FetchCartList";
        HashMap<String, String> params = MapTextHelper.mapOf("table", t, "user_id", u);
        if (SessionPrefs.isJewelPosEnabled(getContext()))
            params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(getContext()));
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(getActivity(), url, params, false, "CartFragment", "FetchCartList", new FetchCartResponseListener(this, t));

    }

    public final int dpToPx(int dp) {
        // Converts with the screen density and truncates. Example: at density 1.5, 35dp gives
        // 52.5, which becomes 52 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Prompt for the address the cart summary is mailed to. It extends Dialog, but the window the user sees is the AlertDialog built from
     * dialog_custom_name in the constructor.
     */
    public final class NameDialog extends Dialog implements android.view.View.OnClickListener {
        /**
         * Read by SummaryEmailClickListener, which receives this dialog when the save button is
         * clicked.
         */
        public final EditText nameInput;
        public final Button saveButton;
        public final CartFragment fragment = CartFragment.this;

        public NameDialog(FragmentActivity activity) {
            super(activity);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_custom_name, null);
            builder.setView(dialogView);
            setTitle(R.string.common_message_rename);

            nameInput = dialogView.findViewById(R.id.name_input);
            TextView headerTitle = dialogView.findViewById(R.id.ename_header_title);
            saveButton = dialogView.findViewById(R.id.btn_save);

            headerTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            saveButton.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            saveButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            headerTitle.setText(R.string.common_title_enter_name);
            headerTitle.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

            saveButton.setOnClickListener(new SummaryEmailClickListener(this, activity));
            // The built AlertDialog is stored in the fragment's dialog field before it is shown.
            dialog = builder.create();
            dialog.show();
        }

        /**
         * Required by View.OnClickListener; the save button uses SummaryEmailClickListener instead
         * of this method.
         */
        @Override
        public final void onClick(View v) {
        }
    }

    public static void setCartAdapter(CartFragment cartFragment, CartViewAdapter cartAdapter) {
        cartFragment.cartAdapter = cartAdapter;
    }

    public static void clearCart(CartFragment cartFragment, String cartTable, String userId) {
        String url = cartFragment.apiConfig.baseUrl + cartFragment.apiConfig.apiPath + "Cart/ClearCart";
        // The map starts with only the table. The request is sent with its boolean flag true,
        // unlike the fetch and count calls, which pass false.
        HashMap<String, String> params = MapTextHelper.mapOf("table", cartTable);
        String key = "company_code";
        // user_id is added only when the cartCount of the object ParamHelper.withKey returns for
        // "company_code" and this map is not "0".
        if (!ParamHelper.withKey(key, params).cartCount.equals("0")) {
            params.put("user_id", userId);
        }
        ApiClient.sendRequest(cartFragment.getActivity(), url, params, true, "CartFragment", "ClearCart", new CartClearResponseListener(cartFragment));
    }

    public static void updateFooterVisibility(CartFragment cartFragment) {
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Tablets always hide the footer. Phones hide it only while checkoutButton is visible, and
        // otherwise leave it as it is.
        if (ViewUtils.isTabletDevice(cartFragment.getActivity())) {
            cartFragment.footerLayout.setVisibility(View.GONE);
        } else if (cartFragment.checkoutButton.getVisibility() == View.VISIBLE) {
            cartFragment.footerLayout.setVisibility(View.GONE);
        }
    }

    // True when the minimum cart weight check is off or the cart reaches the minimum weight
    public static boolean meetsMinimumWeight(CartFragment cartFragment) {
        // The second test runs only when the check is on. Example: lastError "12.5" against
        // deviceToken "10" gives 12.5 >= 10, which is true. Text that Double.parseDouble cannot
        // read throws NumberFormatException.
        return !AppState.getInstance().settingsMap.get("enable_minimum_cart_quantity").equalsIgnoreCase("Yes") || Double.parseDouble(AppState.getInstance().lastError) >= Double.parseDouble(app.util3.AppUtils.normalizeDecimal(AppState.getInstance().deviceToken));
    }

    public static void finalizeCart(CartFragment cartFragment) {
        String url;
        // With background_order_processing set to Yes, the request goes to
        // Finalize/update_session_user_id instead of Finalize; the parameters are the same either
        // way.
        if (AppState.getInstance().settingsMap.get("background_order_processing").equalsIgnoreCase("Yes")) {
            url = cartFragment.apiConfig.baseUrl + cartFragment.apiConfig.apiPath + "Finalize/update_session_user_id";
        } else {
            url = cartFragment.apiConfig.baseUrl + cartFragment.apiConfig.apiPath + "Finalize";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        // The device is always reported as "android_mobile", even when the tablet layout is used.
        params.put("device", "android_mobile");
        params.put("company_code", CompanyConfig.getCompanyCode());
        if (SessionPrefs.isJewelPosEnabled(cartFragment.getContext())) {
            params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(cartFragment.getContext()));
        }
        ApiClient.sendRequest(cartFragment.getActivity(), url, params, true, "CartFragment", "Finalize", new AckResponseListener(cartFragment));
    }

    public static void disableNavBarButtons(CartFragment cartFragment) {
        // The footer is hidden with GONE, but the list is made INVISIBLE, so it keeps its space in
        // the layout.
        cartFragment.footerLayout.setVisibility(View.GONE);
        cartFragment.cartList.setVisibility(View.INVISIBLE);
        for (int i = 0; i < cartFragment.shortlistActivity.cartLayout.getChildCount(); i++) {
            View v = cartFragment.shortlistActivity.cartLayout.getChildAt(i);
            // Because && short-circuits, getTag runs only on ImageButtons, which all carry a tag
            // when made by createNavButton. Only the QR button is kept enabled; every other child
            // is disabled and dimmed to 60% alpha.
            if (((v instanceof ImageButton) && v.getTag().toString().equalsIgnoreCase("qr_code_btn")) == false) {
                v.setEnabled(false);
                v.setAlpha(0.6f);
            }
        }
    }
}
