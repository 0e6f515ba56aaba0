/*
 * Handles the cart-total reply for CartTotalDialog. On success it turns the JSON into one
 * FilterOptions, adds it to the dialog's cartResults and calls CartTotalDialog.render. On a parse
 * error or a request error it hides the progress overlay and shows the error view instead.
 */
package app.dialogs;

import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FilterOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class CartTotalCallback implements ApiClient.ApiCallback {
    public final CartTotalDialog dialog;

    public CartTotalCallback(CartTotalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        CartTotalDialog dialog = this.dialog;

        // The overlay is hidden before parsing, so it is gone whether parsing succeeds or not.
        dialog.progressLayout.setVisibility(View.GONE);

        try {
            JSONObject json = new JSONObject(response);
            FilterOptions filterOptions = new FilterOptions();

            // label and values become two parallel lists, cities and categories, which render
            // pairs by index as label/value rows; for example label [Items, Price] with values [3,
            // 1500] gives the rows Items 3 and Price 1500 with the price currency-formatted, so
            // values needs at least as many items as label.
            JSONArray headers = json.getJSONArray("label");

            filterOptions.cities = new ArrayList<>();
            for (int i = 0; i < headers.length(); ++i) {
                String header = headers.getString(i);
                filterOptions.cities.add(header);
            }

            JSONArray values = json.getJSONArray("values");

            filterOptions.categories = new ArrayList<>();
            for (int i = 0; i < values.length(); ++i) {
                String category = values.getString(i);
                filterOptions.categories.add(category);
            }

            // material_total is optional; without it entries stays null and render shows no
            // material table. Fields go into FilterOptions.Entry slots by position: name in price,
            // cts in id, weight in title, pieces in description, total in imageUrl.
            if (json.has("material_total")) {
                JSONArray materialTotals = json.getJSONArray("material_total");
                filterOptions.entries = new ArrayList<>();

                for (int i = 0; i < materialTotals.length(); ++i) {
                    JSONObject materialTotal = materialTotals.getJSONObject(i);
                    FilterOptions.Entry entry = new FilterOptions.Entry();

                    String name = materialTotal.getString("name");
                    entry.price = name;

                    String cts = materialTotal.getString("cts");
                    entry.id = cts;

                    String weight = materialTotal.getString("weight");
                    entry.title = weight;

                    String pieces = materialTotal.getString("pieces");
                    entry.description = pieces;

                    if (materialTotal.has("other_charges")) {
                        materialTotal.getString("other_charges");
                    }

                    // Only entries that carry a total are listed
                    if (materialTotal.has("total")) {
                        String total = materialTotal.getString("total");
                        entry.imageUrl = total;
                        filterOptions.entries.add(entry);
                    }
                }
            }

            dialog.cartResults.add(filterOptions);

            CartTotalDialog.render(dialog);

        } catch (JSONException e) {
            e.printStackTrace();
            dialog.progressLayout.setVisibility(View.GONE);
            dialog.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onError(VolleyError error) {
        this.dialog.progressLayout.setVisibility(View.GONE);
        this.dialog.errorView.setVisibility(View.VISIBLE);
    }
}
