/*
 * Shows, in a tablet side pane, the products of one labour type from the cart or the shortlist.
 * newInstance stores the labour type, table and type as arguments. onCreateView reads them back,
 * builds a list bound to the shared items array and starts loadItems, which fetches the grouped
 * cart and rebuilds items from the matching group. Row edits go through updateCartParams and
 * removals through removeItem, and both end by asking the parent CartShortlistFragment to refresh
 * its groups, so the pane must sit inside that fragment.
 */
package app.cart.shortlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CartProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.cart.models.CartItem;
import app.cart6.CartAdapter;
import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;
import db.ApiClient;

/**
 * The tablet detail pane of the V3 cart: the products of one labour type, read from
 * Cart/FetchCartListGrouped, listed with app.cart6.CartAdapter.
 */
public class ShortlistDetailFragment extends Fragment {
    /** Hears the pane being closed. */
    public interface DetailCloseListener {
        /**
         * Called from onDestroyView, so it fires whenever the pane's view is destroyed, not only
         * on an explicit close.
         */
        void onDetailClosed();
    }

    /**
     * Set by the host and may stay null, which is checked before each call.
     */
    public DetailCloseListener closeListener;
    /**
     * Built in onCreateView; its baseUrl and apiPath start every request URL here, so the request
     * methods need the view to be created first.
     */
    public ApiEndpoints config;
    /**
     * Sent with every request and used as the adapter's list type; "temp_cart" selects the cart
     * branch when a row is removed.
     */
    public String table;
    public String type;
    /**
     * Compared against each group's labour_type, ignoring case, in loadItems.
     */
    public String labourType;
    public String labourTypeName;
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never replaced, and each change is followed by notifyDataSetChanged.
     */
    public final ArrayList<CartItem> items = new ArrayList<>();
    public CartAdapter adapter;

    /**
     * The values go into the fragment's arguments, which survive its recreation, and onCreateView
     * reads them back from there.
     */
    public static ShortlistDetailFragment newInstance(String labourTypeName, String labourType, String table, String type) {
        ShortlistDetailFragment fragment = new ShortlistDetailFragment();
        Bundle args = new Bundle();
        args.putString("labour_type_name", labourTypeName);
        args.putString("labour_type", labourType);
        args.putString("table", table);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        labourTypeName = args.getString("labour_type_name");
        labourType = args.getString("labour_type");
        table = args.getString("table");
        type = args.getString("type");
        // ApiEndpoints needs the activity, so it is created here rather than in newInstance.
        config = new ApiEndpoints(requireActivity());
        FrameLayout root = new FrameLayout(requireContext());
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new CartAdapter();
        adapter.items = items;
        adapter.activity = requireActivity();
        adapter.listType = table;
        // The listener sends quantity changes made on a row to updateCartParams.
        adapter.listener = new ShortlistCartListener(this);
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts each time the view is created, and the list stays empty until the reply
        // arrives.
        loadItems();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (closeListener != null) {
            closeListener.onDetailClosed();
        }
    }

    /** Reads the cart again and keeps the products of this pane's labour type. */
    public void loadItems() {
        // The reply's cart_data holds groups, each with a labour_type and a product_details array,
        // and only the groups matching this pane's labourType are kept. Example: with groups
        // "Ring" and "Chain" and labourType "chain", only the Chain products are listed.
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("table", table);
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("type", type);
        ApiClient.sendRequest(requireActivity(), config.baseUrl + config.apiPath + "Cart/FetchCartListGrouped", params, true,
                "ShortlistDetailFragment", "FetchCartListGrouped", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Rows are cleared before parsing, so a malformed reply leaves only the
                        // rows parsed before the exception, and the adapter is still notified
                        // below.
                        items.clear();
                        try {
                            JSONArray groups = new JSONObject(result).getJSONArray("cart_data");
                            for (int i = 0; i < groups.length(); i++) {
                                JSONObject group = groups.getJSONObject(i);
                                if (group.optString("labour_type").equalsIgnoreCase(labourType)) {
                                    JSONArray products = group.getJSONArray("product_details");
                                    for (int j = 0; j < products.length(); j++) {
                                        items.add(parseItem(products.getJSONObject(j)));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // adapter is null only when this request runs before onCreateView has
                        // built it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /**
     * Turns one product_details entry into a CartItem. Only "id" is required, and missing text
     * fields become "" through optString. Each params entry it reads must have label,
     * selected_value and short_code, or a JSONException is thrown.
     */
    static CartItem parseItem(JSONObject p) throws JSONException {
        CartItem item = new CartItem();
        item.id = p.getString("id");
        item.stockType = p.optString("which_master");
        // The SKU comes from inventory_master_id when which_master is inventory_master in any
        // letter case, and from design_master_id otherwise. The stock type and SKU together key
        // the product in the local cart or shortlist data.
        item.productSku = item.stockType.equalsIgnoreCase("inventory_master")
                ? p.optString("inventory_master_id") : p.optString("design_master_id");
        item.code = p.optString("search_item_code");
        item.mfgCode = p.optString("mfg_code");
        item.title = p.optString("product_name");
        item.imageFolder = p.optString("image_path");
        item.imageFile = p.optString("design_files");
        item.quantity = p.optString("quantity");
        item.remark = p.optString("remarks");
        item.grossWeight = p.optString("gross_wt");
        item.netWeight = p.optString("nwt_wt");
        // Defaults apply only to an absent key: dia_wt falls back to "0.0".
        item.diamondWeight = p.optString("dia_wt", "0.0");
        // An empty min_order_quantity also becomes "0". Example: "" gives "0" and "5" gives "5";
        // max_order_quantity gets no such empty-string check.
        item.minQuantity = p.optString("min_order_quantity", "0").isEmpty() ? "0" : p.optString("min_order_quantity", "0");
        item.maxQuantity = p.optString("max_order_quantity", "0");
        // Each labour_details entry becomes a badge whose start and end colours copy its
        // background and border colours.
        JSONArray labour = p.optJSONArray("labour_details");
        for (int i = 0; labour != null && i < labour.length(); i++) {
            CartProduct.BadgeStyle badge = new CartProduct.BadgeStyle();
            badge.badgeBgColor = labour.getJSONObject(i).optString("badge_bg_color");
            badge.badgeBorderColor = labour.getJSONObject(i).optString("badge_border_color");
            badge.startColor = badge.badgeBgColor;
            badge.endColor = badge.badgeBorderColor;
            item.badges.add(badge);
        }
        JSONArray checkboxes = p.optJSONArray("checkboxes");
        for (int i = 0; checkboxes != null && i < checkboxes.length(); i++) {
            JSONObject c = checkboxes.getJSONObject(i);
            CartProduct.CartVariant variant = new CartProduct.CartVariant();
            variant.id = c.optString("id");
            variant.inCart = c.optString("in_cart");
            // category_name is preferred, and cat_name is used when it is absent.
            variant.categoryName = c.optString("category_name", c.optString("cat_name"));
            variant.catAlias = c.optString("cat_alias");
            // rawJson keeps the whole checkbox object next to the few fields copied out of it.
            variant.rawJson = c.toString();
            item.color.add(variant);
        }
        // the row's picks and quantity, which the row's product page preloads in update mode
        app.cart3.FetchCartResponseListener.selections(p, item.size);
        // Only the first params object is read. Its keys must run "1", "2", … up to its key count,
        // because a gap makes getJSONObject throw. Example: {"1":{…},"2":{…}} yields two
        // attributes in that order.
        JSONArray params = p.optJSONArray("params");
        if (params != null && params.length() > 0) {
            JSONObject set = params.getJSONObject(0);
            for (int k = 1; k <= set.length(); k++) {
                JSONObject d = set.getJSONObject(String.valueOf(k));
                CartItem.Attribute attribute = new CartItem.Attribute();
                attribute.name = d.getString("label");
                attribute.value = d.getString("selected_value");
                attribute.type = d.getString("short_code");
                // A missing display_width gives the cell width code "b".
                attribute.spanCode = d.optString("display_width", "b");
                // The choices come from a sibling array named after the short code; for example,
                // short code "sz" reads "sz_catalogue", and a missing array leaves the images
                // empty.
                JSONArray catalogue = p.optJSONArray(attribute.type + "_catalogue");
                for (int c = 0; catalogue != null && c < catalogue.length(); c++) {
                    attribute.images.add(catalogue.getString(c));
                }
                // params keeps the short codes in the same order as attributes.
                item.params.add(attribute.type);
                item.attributes.add(attribute);
            }
        }
        return item;
    }

    /** Cart/UpdateCartParams for one row; the list is read again afterwards. */
    public void updateCartParams(String rowId, String param, String value) {
        // A failed request does nothing, so any value already set on the local row stays until the
        // next reload.
        HashMap<String, String> params = new HashMap<>();
        params.put("table", table);
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("row_id", rowId);
        params.put("update_param", param);
        params.put("update_value", value);
        params.put("type", type);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(requireActivity(), config.baseUrl + config.apiPath + "Cart/UpdateCartParams", params, true,
                "ShortlistDetailFragment", "UpdateCartParams", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The pane and the group list beside it are both read again, so each shows
                        // the server's state after the change.
                        loadItems();
                        refreshGroups();
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /** Drops a row that left this list. */
    public void removeItem(CartItem item) {
        // The row is removed locally without fetching the list again; only the parent's groups are
        // read again.
        items.remove(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // requireParentFragment throws if the pane has no parent fragment, and the cast fails
        // unless the parent is a CartShortlistFragment.
        refreshGroups();
    }

    /** The group list beside this pane shows the groups' and the cart's totals: it is read again after a change here. */
    void refreshGroups() {
        ((CartShortlistFragment) requireParentFragment()).refresh();
    }
}
