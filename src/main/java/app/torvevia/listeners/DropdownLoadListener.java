/*
 * Consumes an API response for the activity's dropdown data. onSuccess reads the "final_result"
 * array and rebuilds the activity's retailers list with a leading "Select" placeholder. It then
 * selects that placeholder and shows its name in diamondValueView. onStart does nothing and
 * onError only shows a toast, so a failed request leaves the current list and selection as they
 * were.
 */
package app.torvevia.listeners;

import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Message2;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DropdownLoadListener implements ApiClient.ApiCallback {
    public final SubmitYourOwnDesign activity;
    /**
     * Set to "R" by the only constructor, and compared case-insensitively in onSuccess to choose
     * which activity list is rebuilt.
     */
    public final String kind;

    public DropdownLoadListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
        this.kind = "R";
    }

    @Override // db.ApiClient.ApiCallback
    public final void onStart() {
    }

    @Override // db.ApiClient.ApiCallback
    public final void onSuccess(String str) {
        String str2 = this.kind;
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("final_result");
            // An empty array returns without clearing anything, so the previous list and selection
            // stay in place.
            if (jSONArray.length() > 0) {
                if (str2.equalsIgnoreCase("R")) {
                    // Clearing first makes each response replace earlier results rather than
                    // append to them. If a JSONException is thrown mid-loop, the list is left
                    // partly filled and the selection is not updated.
                    this.activity.retailers.clear();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        // The placeholder is inserted once, just before the first real entry, so
                        // it exists only when the response has items. Example: entries A and B
                        // produce [Select, A, B], size 3.
                        if (i == 0) {
                            RetailerItem retailerItem = new RetailerItem();
                            retailerItem.id = "";
                            retailerItem.name = "Select";
                            this.activity.retailers.add(retailerItem);
                        }
                        RetailerItem retailerItem2 = new RetailerItem();
                        retailerItem2.id = jSONObject.getString("id");
                        retailerItem2.name = jSONObject.getString("name");
                        this.activity.retailers.add(retailerItem2);
                    }
                    if (this.activity.retailers.size() > 0) {
                        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
                        // Index 0 is always the placeholder here, so the form starts showing
                        // "Select" rather than the first real retailer.
                        submitYourOwnDesign.selectedRetailer = submitYourOwnDesign.retailers.get(0);
                        this.activity.diamondValueView.setText(this.activity.selectedRetailer.name);
                        return;
                    }
                    return;
                } else if (str2.equalsIgnoreCase("D")) {
                    this.activity.distributors.clear();
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                        if (i2 == 0) {
                            Message2 message2 = new Message2();
                            message2.title = "";
                            message2.body = "Select";
                            this.activity.distributors.add(message2);
                        }
                        Message2 message22 = new Message2();
                        // Message2 keeps the id in title and the display name in body. The
                        // placeholder's empty title is what RetailerClickListener treats as no
                        // distributor chosen.
                        message22.title = jSONObject2.getString("id");
                        message22.body = jSONObject2.getString("name");
                        this.activity.distributors.add(message22);
                    }
                    if (this.activity.distributors.size() > 0) {
                        SubmitYourOwnDesign submitYourOwnDesign2 = this.activity;
                        submitYourOwnDesign2.selectedDistributor = submitYourOwnDesign2.distributors.get(0);
                        this.activity.metalValueView.setText(this.activity.selectedDistributor.body);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // db.ApiClient.ApiCallback
    public final void onError(VolleyError volleyError) {
        // The VolleyError is neither inspected nor logged; only the fixed message reaches the
        // user.
        ToastHelper.showToast(this.activity, 0, "Something went wrong");
    }
}
