/*
 * Handles the vendor_list response for VendorSelectionActivity by turning a JSON array into
 * SelectableItem entries held in the activity's full and filtered lists. It then either shows the
 * empty view or builds a new VendorAdapter over the filtered list and attaches it to the
 * RecyclerView. The adapter is stored on the activity so the search field and the Filter and Reset
 * buttons work on the same instance.
 */
package com.evravan.jewelflowpro.feature_vendor;

import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.SelectableItem;
import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VendorListCallback implements ApiClient.ApiCallback {
    public final VendorSelectionActivity activity;

    public VendorListCallback(VendorSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        VendorSelectionActivity vendorSelectionActivity = activity;
        try {
            // Both lists are cleared before parsing. A malformed entry stops the loop, and the
            // catch below empties them again and shows the empty view.
            vendorSelectionActivity.allVendors.clear();
            vendorSelectionActivity.filteredVendors.clear();
            JSONArray jarray = new JSONArray(result);
            for (int i = 0; i < jarray.length(); i++) {
                SelectableItem selectableDetails = new SelectableItem();

                JSONObject jobj = jarray.getJSONObject(i);
                // Each entry's id becomes the label, the value selection tracks in selectedIds,
                // and vendor_name becomes the description that is shown and searched.
                selectableDetails.label = jobj.getString("id");
                // getString throws JSONException when vendor_code is absent, so an entry without
                // that key sends the whole response down the catch path.
                jobj.getString("vendor_code");
                selectableDetails.description = jobj.getString("vendor_name");
                vendorSelectionActivity.allVendors.add(selectableDetails);
            }
            // The filtered list starts as a full copy, so the first adapter shows every vendor
            // until the search text changes.
            vendorSelectionActivity.filteredVendors.addAll(vendorSelectionActivity.allVendors);
            if (vendorSelectionActivity.filteredVendors.size() == 0) {
                vendorSelectionActivity.vendorList.setVisibility(View.GONE);
                vendorSelectionActivity.emptyView.setVisibility(View.VISIBLE);
            } else {
                vendorSelectionActivity.emptyView.setVisibility(View.GONE);
                vendorSelectionActivity.vendorList.setVisibility(View.VISIBLE);
                // update UI
                VendorSelectionActivity.VendorAdapter vendorAdapter = vendorSelectionActivity.new VendorAdapter(vendorSelectionActivity.filteredVendors);
                vendorSelectionActivity.adapter = vendorAdapter;
                vendorSelectionActivity.vendorList.setAdapter(vendorAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            vendorSelectionActivity.allVendors.clear();
            vendorSelectionActivity.filteredVendors.clear();
            vendorSelectionActivity.vendorList.setVisibility(View.GONE);
            vendorSelectionActivity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
    }
}
