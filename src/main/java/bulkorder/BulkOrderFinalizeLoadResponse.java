/*
 * Fills the BulkOrderFinalize client list from a JSON array of objects with id and name. onStart
 * clears the list. onSuccess first adds an All entry with id -1 and selects it, then adds each
 * client in array order, then fills the spinner.
 */
package bulkorder;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.PartyModel;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderFinalize;
import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BulkOrderFinalizeLoadResponse implements ApiClient.ApiCallback {
    public final BulkOrderFinalize activity;

    public BulkOrderFinalizeLoadResponse(BulkOrderFinalize activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.clients.clear();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray clientArray = new JSONArray(response);
            PartyModel item = new PartyModel();
            // The -1 entry is always at position 0, so spinner position 0 maps to it through
            // FinalizeItemSelectedListener.
            item.id = "-1";
            item.name = activity.getString(R.string.all);
            activity.clients.add(item);
            activity.selectedClient = item;
            // If parsing fails partway, the clients added so far stay in the list and
            // populateClientSpinner is skipped.
            for (int i = 0; i < clientArray.length(); i++) {
                JSONObject jsonObject = clientArray.getJSONObject(i);
                PartyModel catalogueItem = new PartyModel();
                catalogueItem.id = jsonObject.getString("id");
                catalogueItem.name = jsonObject.getString("name");
                activity.clients.add(catalogueItem);
            }
            BulkOrderFinalize.populateClientSpinner(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {}
}
