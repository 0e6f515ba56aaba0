/*
 * Handles each action a cart or shortlist row can raise: picking an option value, editing remarks,
 * moving the item to the other list, deleting, changing quantity, duplicating, expanding a group
 * and opening the image full screen. Every handler reads and changes state on the one
 * CartShortlistFragment it was built with, such as its row list, table name, chosen group-by
 * option, bottom sheet and debounce handler. Server actions build a parameter map and send it
 * through ApiClient, and their callbacks update the cart totals and badges when cart_total is
 * present before acting on the ack flag. Follow-up work from dialogs goes to separate listener
 * classes built here with the fragment, item and position they need.
 */
package app.cart5;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.tasks.TextFormatter;
import app.fragments.SelectionDialog;
import app.util.MapTextHelper;
import logging.Logger2;
import callbacks.CartActionListener;
import db.ApiClient;
import util.DateParser;
import future.FragmentUtils;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;
import com.evravan.jewelflowpro.common.models.CartLine2;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback works on the fragment fixed at construction; the row it concerns arrives as the
 * CartEntry argument, with its adapter position where one is given.
 */
public final class CartItemListener implements CartActionListener {
    public final CartShortlistFragment fragment;

    public CartItemListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens a bottom sheet for picking a value for the option at optionIndex of the item's params,
     * drawn from that option's catalogue values. The sheet is stored in fragment.sweetSheet. The
     * choice itself is handled by OptionSelectedListener, which receives the fragment, item,
     * option index and row position.
     */
    @Override
    public void onItemClick(int position, int optionIndex, CartEntry item) {

        CartShortlistFragment fragment = this.fragment;

        View selectionView;
        CardView mCardSelectionContainer;
        TextView selectionTitle;
        LinearLayout selectionContainer;
        SelectionDialog rfgSelection;
        ImageView ivClose;

        // Custom input is allowed only when the option's showCustomInput is "1". The same flag
        // lets a selected value that is not in the catalogue be added to the choices below.
        boolean isMultiSelect = item.item.params.get(optionIndex).showCustomInput.equalsIgnoreCase("1");
        // Size options get input type 2 and every other option gets type 1; the value only feeds
        // setPlaceholder. Example: a shortCode of "SIZE_PARAM" matches case-insensitively and
        // gives 2.
        int type = item.item.params.get(optionIndex).shortCode.equalsIgnoreCase("size_param") ? 2 : 1;


        selectionView = fragment.getLayoutInflater().inflate(R.layout.selection_popup_layout, null);

        mCardSelectionContainer = (CardView) selectionView.findViewById(R.id.containerCard);
        mCardSelectionContainer.setCardBackgroundColor(AppUtils.getConfigColor("cart_selection_popup_bg_color"));
        mCardSelectionContainer.setBackgroundColor(AppUtils.getConfigColor("cart_selection_popup_bg_color"));

        selectionTitle = (TextView) selectionView.findViewById(R.id.tv_selection_title);
        selectionTitle.setText("SELECT " + item.item.params.get(optionIndex).label);
        selectionTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
        selectionTitle.setAllCaps(true);

        selectionContainer = (LinearLayout) selectionView.findViewById(R.id.rfgSelectionContainer);
        // The container is looked up again through TextFormatter.applyBackgroundAndFind, which
        // also receives the popup background color key and the top container id. The view it
        // returns replaces the first lookup.
        selectionContainer = (LinearLayout) TextFormatter.applyBackgroundAndFind("cart_selection_popup_bg_color", selectionContainer, selectionView, R.id.topContainerView);

        rfgSelection = SelectionDialog.create(fragment.getActivity());
        rfgSelection.requestCode = -200;
        rfgSelection.inputIdBase = 36664;
        rfgSelection.containerIdBase = 36663;
        rfgSelection.setItems(item.item.params.get(optionIndex).catalogue);
        rfgSelection.spanCount = 4;
        rfgSelection.scrollable = true;
        rfgSelection.setPlaceholder(item.item.params.get(optionIndex).customInputPlaceholder, type, isMultiSelect);
        rfgSelection.animate = false;
        rfgSelection.setColors(
                AppUtils.getConfigColor("button_unselected_bg_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("button_unselected_fg_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"),
                AppUtils.getConfigColor("button_unselected_border_color"),
                AppUtils.getConfigColor("btn_primary_color")
        );


        rfgSelection.selectedValue = item.item.params.get(optionIndex).selectedValue;


                rfgSelection.listener = new OptionSelectedListener(fragment, item, optionIndex, position);

        // A custom value that is not among the offered values is added so it can be shown as selected
        if (isMultiSelect && !item.item.params.get(optionIndex).catalogue.contains(item.item.params.get(optionIndex).selectedValue))
        {
            rfgSelection.items.add(item.item.params.get(optionIndex).selectedValue);
        }

        selectionContainer.addView(rfgSelection.getView());
        ivClose = (ImageView) selectionView.findViewById(R.id.iv_selectionPopupClose);
        ivClose.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new SelectionCloseListener(fragment));

        // The sheet is kept on the fragment rather than in a local variable, so anything holding
        // the fragment can reach it, including the close and dismiss listeners created here.
        fragment.sweetSheet = new BottomSheetDialog(fragment.getActivity());
        fragment.sweetSheet.setContentView(selectionView);
        ((View)selectionView.getParent()).setBackgroundColor(fragment.getActivity().getResources().getColor(17170445));
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View)selectionView.getParent());
        // Because the sheet is not hideable, dragging it down does not hide it; it can still be
        // dismissed as a dialog.
        bottomSheetBehavior.setHideable(false);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Only tablets get a fixed peek height of 600 pixels; phones keep the behavior's default.
        if (ViewUtils.isTabletDevice(fragment.getActivity())) {
            bottomSheetBehavior.setPeekHeight(600);
        }
        fragment.sweetSheet.show();
        fragment.sweetSheet.setOnDismissListener(new SelectionDismissListener(fragment));
    }

    /**
     * Shows a dialog for editing the item's remarks, prefilled with the current text; a null item
     * does nothing. Saving is left to RemarkSubmitListener, which receives the item, the text
     * field, the dialog and the row position.
     */
    @Override
    public void onRemarksClicked(int position, CartEntry item) {
        CartShortlistFragment fragment = this.fragment;

        AlertDialog.Builder builder;
        AlertDialog dialog;
        View itemView;
        TextView title;

        if (item != null) {
            itemView = fragment.getLayoutInflater().inflate(R.layout.item_cart_edit_remark_dialog, null, false);
            builder = new AlertDialog.Builder(fragment.getActivity()).setView(itemView);
            builder.create();
            dialog = builder.show();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // On tablets the dialog width is fixed at 500 dp, converted to pixels for setLayout.
            if (ViewUtils.isTabletDevice(fragment.getActivity())) {
                Window window = dialog.getWindow();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                window.setLayout(ViewUtils.dpToPx(fragment.getActivity(), 500), -2);
            }
            dialog.getWindow().setSoftInputMode(37);
            title = (TextView)itemView.findViewById(R.id.tvTitle);
            ImageView btnClose = (ImageView)itemView.findViewById(R.id.btnClose);
            Button btnCancel = (Button)itemView.findViewById(R.id.btnCancel);
            Button btnSubmit = (Button)itemView.findViewById(R.id.btnSubmit);
            EditText etRemarks = (EditText)itemView.findViewById(R.id.etRemarks);
            etRemarks.setText(item.item.remarks);
            etRemarks.setOnFocusChangeListener(new RemarkFocusListener(fragment, etRemarks));
            // Focus is requested after the focus listener is attached, so that listener also sees
            // the initial focus.
            etRemarks.requestFocus();
            title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            btnClose.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            btnClose.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
            // The close icon and Cancel each get their own DialogCloseListener, both bound to the
            // same dialog.
            btnClose.setOnClickListener(new DialogCloseListener(dialog));
            btnCancel.setOnClickListener(new DialogCloseListener(dialog));
            btnSubmit.setOnClickListener(new RemarkSubmitListener(fragment, item, etRemarks, dialog, position));
        }
    }

    /**
     * Moves a product row between the cart table and the wishlist table on the server; null items
     * and group rows are ignored. On success the opposite list is flagged for refresh, app data is
     * told about the move, and the row is removed from this list.
     */
    @Override
    public void onShortlistClicked(int position, CartEntry item) {
        CartShortlistFragment fragment = this.fragment;

        String fetchCartUrl;
        HashMap<String, String> params;
        ApiClient.ApiCallback responseListener;

        if (item == null || item.isGroup) {
            return;
        }
            String type;
            String id = item.item.id;

            responseListener = new ApiClient.ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        boolean containsTotal = response.has("cart_total");
                        try {
                            // Totals and badges are updated whenever the response has cart_total,
                            // even when the move was refused.
                            if (containsTotal) {
                                DateParser.updateCartTotal(response.getJSONObject("cart_total"));
                                CartShortlistFragment.updateBadges(fragment);
                            }
                            if (response.has("ack") && response.getString("ack").equalsIgnoreCase("1")) {
                                ToastHelper.showToast(fragment.getActivity(), 1, response.getString("msg"));
                                // The item now lives in the other table, so that table's screen is
                                // flagged: leaving temp_wishlist sets refreshCart, and any other
                                // table sets refreshShortlist.
                                if (!fragment.cartTableName.equalsIgnoreCase("temp_wishlist")) {
                                    ProductCartShortlistV2Activity.refreshShortlist = true;
                                } else {
                                    ProductCartShortlistV2Activity.refreshCart = true;
                                }
                                CartGroup2.CartItem cartItem = item.item;
                                String productId = cartItem.whichMaster;
                                String mfgCode = cartItem.masterId;
                                // Only temp_cart counts as a move out of the cart. Any other table
                                // name is reported as a move out of the shortlist, passing
                                // whichMaster and masterId.
                                if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                                    AppDataManager.onMovedFromCart(productId, mfgCode);
                                } else {
                                    AppDataManager.onMovedFromShortlist(productId, mfgCode);
                                }
                                // The return skips the error toast below, which runs for any
                                // response without an ack of "1".
                                CartShortlistFragment.removeItemFromCart(fragment, position, item, response);
                                return;
                            }
                            // A refusal is expected to carry "error". If it does not, getString
                            // throws and the inner catch only logs the exception.
                            ToastHelper.showToast(fragment.getActivity(), 1, response.getString("error"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onError(VolleyError error) {

                }
            };

            fetchCartUrl = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/TransferProduct";
            params = MapTextHelper.mapOf("id", id);
            params.put("user_id", AppState.getInstance().orderNote);
            // table_from is the current table and table_to is the opposite one; any table other
            // than temp_wishlist is sent to temp_wishlist. Example: from temp_cart the request
            // asks for temp_wishlist.
            params.put("table_from", fragment.cartTableName);
            if (fragment.cartTableName.equalsIgnoreCase("temp_wishlist")) {
                params.put("table_to", "temp_cart");
            } else {
                params.put("table_to", "temp_wishlist");
            }
              // putCompanyCode is given the company_code key and the params map. The default type
              // is the cart_group_based_on setting on the object it returns.
              type = FragmentUtils.putCompanyCode("company_code", params).settingsMap.get("cart_group_based_on");
                // A group-by choice overrides the default only when its index falls within
                // groupByOptions. Example: with three options, index 2 sends option 2's shortCode,
                // while an index of -1 or 3 keeps the setting.
                if (fragment.selectedGroupBy >= 0 && fragment.groupByOptions != null && fragment.groupByOptions.size() > fragment.selectedGroupBy)
                    type = fragment.groupByOptions.get(fragment.selectedGroupBy).shortCode;

                params.put("type", type);
                ApiClient.sendRequest(fragment.getActivity(), fetchCartUrl, params, true, "Cart", "TransferProduct", responseListener);
    }

    /**
     * Asks for confirmation before deleting a product row; null items and group rows are ignored.
     * The delete itself runs in DeleteConfirmListener.onPositive.
     */
    @Override
    public void onCheckClicked(int position, CartEntry item) {
        if (item == null || item.isGroup) {
            return;
        }

        CartShortlistFragment fragment = this.fragment;

        String itemTitle;
        String message;

        // The row is named by mfgCode when cart_grouped_code_based_on is "mfg_code", and otherwise
        // by searchItemCode. Example: code A12 in temp_cart gives remove_string, "A12",
        // from_string and then the cart string.
        if (AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
            itemTitle = fragment.getString(R.string.remove_string) + " " + item.item.mfgCode + " " + fragment.getString(R.string.from_string);
        } else {
            itemTitle = fragment.getString(R.string.remove_string) + " " + item.item.searchItemCode + " " + fragment.getString(R.string.from_string);
        }

        if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
            message = itemTitle + " " + fragment.getString(R.string.cart);
        } else {
            // Any table other than temp_cart is named with the configured shortlist_label, and the
            // message ends with a question mark.
            message = itemTitle + " " + AppState.getInstance().settingsMap.get("shortlist_label") + "?";
        }

        JfAlertDialog alertDialog = JfAlertDialog.create(fragment.getActivity());
        alertDialog.setTitle(fragment.getString(R.string.confirm), true);
        alertDialog.setMessage(message, true);
        alertDialog.setPositiveText(fragment.getString(R.string.delete));
        alertDialog.setNegativeText(fragment.getString(R.string.cancel), true);
        alertDialog.showClose = Boolean.FALSE;
        alertDialog.setButtonColors(
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color")
        );
        alertDialog.iconType = 4;
        alertDialog.buttonListener = new DeleteConfirmListener(fragment, item, position);
        alertDialog.show();
    }

    /**
     * Queues a server quantity update for a row instead of sending it at once; a null item does
     * nothing. The new quantity and the operator travel in a CartLine2, with the operator stored
     * in its discount field.
     */
    @Override
    public void onQuantityChanged(int quantity, int qtyOperator, CartEntry item) {
        if (item == null) {
            return;
        }

        CartLine2 pending = new CartLine2();
        pending.product = item;
        pending.quantity = quantity;
        pending.discount = qtyOperator;

        CartShortlistFragment fragment = this.fragment;

        // The handler posts to the main thread; it is created once and reused for later changes.
        if (fragment.handler == null) {
            fragment.handler = new Handler(Looper.getMainLooper());
        }
        // Debounce: only the last quantity change within 300 ms is sent
        if (fragment.cartTask != null) {
            fragment.handler.removeCallbacks(fragment.cartTask);
        }
        // Example: changes at 0, 100 and 250 ms cancel the first two tasks, so only the third
        // runs, at about 550 ms. A task that has already run cannot be cancelled, and its request
        // has already been sent.
        fragment.cartTask = new QuantityUpdateRunnable(fragment, pending);
        fragment.handler.postDelayed(fragment.cartTask, 300);
    }

    /**
     * Asks the server to copy a product row within the current table; null items and group rows
     * are ignored. The response goes to DuplicateResponseListener, which reaches the fragment
     * through this listener.
     */
    @Override
    public void onDuplicateClicked(CartEntry item) {
        if (item == null) {
            return;
        }

        if (item.isGroup) {
            return;
        }

        String id = item.item.id;


                ApiClient.ApiCallback callback = new DuplicateResponseListener(this);

                CartShortlistFragment fragment = this.fragment;

                String url = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/DuplicateProduct";

                HashMap<String, String> params = MapTextHelper.mapOf("id", id);
                params.put("user_id", AppState.getInstance().orderNote);
                params.put("table", fragment.cartTableName);
                params.put("company_code", CompanyConfig.getCompanyCode());
                // The type follows the same rule as in onShortlistClicked: the setting is used
                // unless a group-by option within range is chosen.
                String group = AppState.getInstance().settingsMap.get("cart_group_based_on");
                if (fragment.selectedGroupBy >= 0
                        && fragment.groupByOptions != null
                        && fragment.groupByOptions.size() > fragment.selectedGroupBy)
                    group = fragment.groupByOptions.get(fragment.selectedGroupBy).shortCode;

                params.put("type", group);

                ApiClient.sendRequest(fragment.getActivity(), url, params, true, "Cart", "DuplicateProduct", callback);
    }

    /**
     * Rebuilds the row list so that at most the anchor group is expanded. When the recycler view
     * has an adapter, every product row is removed. Then, if setup is true and anchor is non-null,
     * the anchor group's products are inserted right after it. Finally the adapter is rebuilt and
     * the list scrolls to the anchor.
     */
    @Override
    public void onSummaryToggled(boolean setup, CartEntry anchor) {

        CartShortlistFragment fragment = this.fragment;

        ArrayList<CartEntry> newList;
        ArrayList<CartEntry> groupedItems;
        int i;
        ArrayList afterAttached;
        // Drop all expanded product rows, keeping only the group rows
        if (fragment.cartRecyclerView != null && fragment.cartRecyclerView.getAdapter() != null) {
            newList = new ArrayList<CartEntry>();
            i = 0;
            while (i < fragment.cartList.size()) {
                if (!fragment.cartList.get(i).isGroup) {
                    newList.add(fragment.cartList.get(i));
                }
                ++i;
            }
            int i2 = 0;
            while (i2 < newList.size()) {
                fragment.cartList.remove(newList.get(i2));
                ++i2;
            }
            newList.clear();
            fragment.cartList.trimToSize();
        }
        Logger2.v("list_size", "after remove all product : " + fragment.cartList.size());
        // Insert the anchor group's products right after the anchor row
        if (setup && anchor != null) {
            groupedItems = new ArrayList<CartEntry>();
            int index2 = 0;
            while (index2 < anchor.group.items.size()) {
                // Each product gets a fresh non-group entry, collapsed and unselected, that wraps
                // the group's item.
                CartEntry newItem = new CartEntry();
                newItem.isGroup = false;
                newItem.isExpanded = false;
                newItem.isSelected = false;
                newItem.item = anchor.group.items.get(index2);
                groupedItems.add(newItem);
                ++index2;
            }
            int index3 = fragment.cartList.indexOf(anchor);
            if (index3 >= 0) {
                if (fragment.cartList != null && fragment.cartList.size() >= index3) {
                    // The list is split at the anchor: rows up to and including it are kept, then
                    // the products are added, then the remaining rows. Example: [A, B, C] with
                    // anchor B at index 1 and products b1, b2 gives [A, B, b1, b2, C].
                    afterAttached = new ArrayList<CartEntry>(fragment.cartList);
                    fragment.cartList.clear();
                    fragment.cartList.trimToSize();
                    int index4 = 0;
                    while (index4 <= index3) {
                        fragment.cartList.add((CartEntry)afterAttached.get(index4));
                        ++index4;
                    }
                    int index5 = 0;
                    while (index5 <= index3) {
                        // Removing index 0 anchor-index-plus-one times drops from the copy exactly
                        // the rows that were already re-added.
                        afterAttached.remove(0);
                        ++index5;
                    }
                    fragment.cartList.addAll(groupedItems);
                    fragment.cartList.addAll(afterAttached);
                    afterAttached.clear();
                }
                Logger2.v("list_size", "after add product" + fragment.cartList.size());
                int index6 = 0;
                while (index6 < fragment.cartList.size()) {
                    boolean isGroup = fragment.cartList.get(index6).isGroup;
                    ++index6;
                }
            }
        }
        // setupAdapter runs in every case, so a collapse also refreshes the list. The scroll is
        // skipped when the anchor is null or not in the list.
        CartShortlistFragment.setupAdapter(fragment);
        int anchorIndex;
        anchorIndex = fragment.cartList.indexOf(anchor);
        if (anchorIndex >= 0) {
            fragment.cartRecyclerView.getLayoutManager().scrollToPosition(anchorIndex);
        }
    }

    /**
     * Opens the full-screen product view for updating this row. It passes the item's identifiers,
     * its checkbox and default selections, its parameter codes, its id and the row position.
     */
    @Override
    public void onImageClicked(int position, CartEntry item) {
        ArrayList<String> fsvParams = new ArrayList<String>();
        if (item.item.paramCodes != null) {
            for (int i = 0; i < item.item.paramCodes.size(); i++) {
                // The "_param" text is removed from each code, so "size_param" becomes "size"; a
                // null list gives an empty one.
                fsvParams.add(item.item.paramCodes.get(i).replace("_param", ""));
            }
        }
        String flag = "";

                CartShortlistFragment fragment = this.fragment;

                 // Only temp_cart gets "UPDATE CART"; every other table gets "UPDATE SHORTLIST".
                 if (!fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                     flag = "UPDATE SHORTLIST";
                 } else {
                     flag = "UPDATE CART";
                 }
                FullScreenActivity.launchUpdateCart(fragment.getActivity(), item.item.masterId, item.item.whichMaster, item.item.checkboxes, item.item.defaultSelections, fsvParams, item.item.id, position, flag);
    }
}
