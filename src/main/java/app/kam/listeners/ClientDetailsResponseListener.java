/*
 * Maps client entries to StringPairs, with first holding the id and second the company name.
 * PickListResponseListener fills clientItems and its search copy ungroupedItems, then binds the
 * list.
 */
package app.kam.listeners;

import com.evravan.jewelflowpro.common.models.StringPair;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** get_behalf_client_details reply (behalf_client_details: id, company_name) into the client pick list. */
public final class ClientDetailsResponseListener extends PickListResponseListener<StringPair> {

    public ClientDetailsResponseListener(ItemSelectActivity activity) {
        super(activity, activity.clientItems, activity.ungroupedItems, "behalf_client_details");
    }

    @Override
    protected StringPair item(JSONObject o) throws JSONException {
        // getString throws when id or company_name is missing, so one bad entry empties the whole
        // list and shows the empty state.
        StringPair p = new StringPair();
        p.first = o.getString("id");
        p.second = o.getString("company_name");
        return p;
    }
}
