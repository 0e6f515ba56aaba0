/*
 * Parses FetchCartList replies into CartProduct rows and binds the V1 cart tab. onSuccess
 * dismisses the loader and clears cartItems. It adds the parsed rows only when ack is "1" and
 * applies any cart_total to the shared totals. It then binds a fresh CartViewAdapter and sets the
 * footer. parseProducts and selections are public and static, so FetchCartListener and other row
 * parsers reuse them. selections feeds a row's default picks into the same alternateVariants list
 * that the alternate_variants array fills.
 */
package app.cart3;

import android.view.View;

import app.cart2.CartViewAdapter;
import app.dialogs2.LoaderDialog;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CartProduct;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of Cart/FetchCartList for the V1 cart tab: fills the fragment's rows and binds them to a
 * CartViewAdapter. An empty reply hides the finalise footer.
 */
public final class FetchCartResponseListener implements ApiClient.ApiCallback {
    public final CartFragment fragment;
    public final String table;

    public FetchCartResponseListener(CartFragment fragment, String table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // Dismissed before the detached check, so this step runs on every reply.
        LoaderDialog.getInstance().dismiss(fragment.getActivity());
        if (fragment.getActivity() == null) return;
        // Cleared first. If parseProducts throws, nothing is added and the cart_total step is
        // skipped, so an empty list is bound.
        fragment.cartItems.clear();
        try {
            JSONObject json = new JSONObject(response);
            // optString gives "" for a missing ack, so such a reply binds an empty list instead of
            // throwing.
            if (json.optString("ack").equals("1")) {
                fragment.cartItems.addAll(parseProducts(json.optJSONArray("data")));
            }
            // The cart's count and weight, which the minimum weight check reads.
            if (json.has("cart_total")) util.DateParser.updateCartTotal(json.getJSONObject("cart_total"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter's callback hides the footer, the same result as the empty-list branch below.
        CartViewAdapter adapter = new CartViewAdapter(fragment.getActivity(), fragment.cartItems, table,
                fragment.shortlistActivity.cartCounter, () -> fragment.footerLayout.setVisibility(View.GONE));
        CartFragment.setCartAdapter(fragment, adapter);
        fragment.cartList.setAdapter(adapter);
        if (fragment.cartItems.isEmpty()) {
            fragment.footerLayout.setVisibility(View.GONE);
        } else {
            // The footer holds the phone's checkout button; tablets finalise from the nav bar.
            fragment.footerLayout.setVisibility(app.catalogue.ViewUtils.isTabletDevice(fragment.getActivity()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A failed call only closes the loader. cartItems and the current adapter keep their
        // previous contents.
        LoaderDialog.getInstance().dismiss(fragment.getActivity());
    }

    /** The rows of a FetchCartList reply. */
    public static ArrayList<CartProduct> parseProducts(JSONArray data) throws JSONException {
        // Rows keep the order of the data array.
        ArrayList<CartProduct> list = new ArrayList<>();
        // A missing data array yields an empty list, not an error.
        if (data == null) return list;
        for (int i = 0; i < data.length(); i++) {
            // getJSONObject throws if an element is not an object. That aborts the whole parse,
            // and the caller then adds none of the rows.
            JSONObject o = data.getJSONObject(i);
            CartProduct p = new CartProduct();
            // optString returns "" for absent keys, so every string field of the row is non-null.
            p.id = o.optString("id");
            p.productId = o.optString("product_id");
            // The V1 rows read the product's id as code and its which_master as name (product
            // page, cart caches).
            p.code = o.optString("product_id");
            p.name = o.optString("which_master");
            p.itemCode = o.optString("item_code");
            p.imagePath = o.optString("image_path");
            p.remark = o.optString("remarks");
            p.grossWeightIndex = o.optString("gross_weight_index");
            p.netWeightIndex = o.optString("net_weight_index");
            p.subTotalIndex = o.optString("sub_total_index");
            p.rateIndex = o.optString("rate_index");
            p.barcodeIndex = o.optString("barcode_index");
            p.mrpIndex = o.optString("mrp_index");
            p.basePriceIndex = o.optString("base_price_index");
            p.netAmountIndex = o.optString("net_amount_index");
            p.statusLabel = o.optString("status_label");
            p.statusTextColor = o.optString("status_text_color");
            p.statusBackgroundColor = o.optString("status_background_color");
            // Each helper appends to a list already held by the new CartProduct, keeping the
            // array's order. An absent array leaves that list as it was.
            strings(o.optJSONArray("labels"), p.labels);
            strings(o.optJSONArray("values"), p.values);
            strings(o.optJSONArray("options"), p.options);
            strings(o.optJSONArray("material_types"), p.materialTypes);
            strings(o.optJSONArray("material_cts"), p.materialCts);
            strings(o.optJSONArray("material_weights"), p.materialWeights);
            strings(o.optJSONArray("material_pieces"), p.materialPieces);
            strings(o.optJSONArray("material_totals"), p.materialTotals);
            variants(o.optJSONArray("variants"), p.variants);
            variants(o.optJSONArray("sub_products"), p.subProducts);
            variants(o.optJSONArray("alternate_variants"), p.alternateVariants);
            // Runs after alternate_variants, so the default picks follow them in the same list.
            // For example, two alternate variants plus one selection key holding three entries
            // give five entries.
            selections(o, p.alternateVariants);
            list.add(p);
        }
        return list;
    }

    private static void strings(JSONArray a, ArrayList<String> out) {
        if (a == null) return;
        // Each element is read with optString, so non-string values are stored as their string
        // form.
        for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
    }

    /**
     * A cart row's picks and quantity (default_selection_id {product id: [selection]}, as the V2 cart reads them), which
     * the row's product page preloads in update mode; the V1 and V3 row parsers share it.
     */
    public static void selections(JSONObject row, ArrayList<CartProduct.CartVariant> out) throws JSONException {
        // An absent default_selection_id, or one that is not an object, adds no picks.
        JSONObject selections = row.optJSONObject("default_selection_id");
        // The iterator is null when there are no selections, and the loop condition stops at once
        // in that case.
        for (java.util.Iterator<String> k = selections == null ? null : selections.keys(); k != null && k.hasNext(); ) {
            // getJSONArray throws if a key's value is not an array, which aborts the parse of the
            // whole reply.
            variants(selections.getJSONArray(k.next()), out);
        }
    }

    private static void variants(JSONArray a, ArrayList<CartProduct.CartVariant> out) throws JSONException {
        if (a == null) return;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            CartProduct.CartVariant v = new CartProduct.CartVariant();
            v.id = o.optString("id");
            v.productId = o.optString("product_id");
            v.name = o.optString("name");
            // selected and inCart default to "0" when absent. The other fields default to "".
            v.selected = o.optString("selected", "0");
            v.inCart = o.optString("in_cart", "0");
            v.categoryName = o.optString("category_name");
            v.searchItemCode = o.optString("search_item_code");
            v.productName = o.optString("product_name");
            v.mfgCode = o.optString("mfg_code");
            v.quantity = o.optString("quantity");
            v.size = o.optString("size");
            v.tone = o.optString("tone");
            v.remarks = o.optString("remarks");
            // rawJson keeps the full object text, including keys not copied into fields above.
            v.rawJson = o.toString();
            out.add(v);
        }
    }
}
