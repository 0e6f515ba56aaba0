/*
 * Maps karigar entries to Vendors. PickListResponseListener fills vendorItems and its search copy
 * unusedVendorItems, then binds the list.
 */
package app.kam.listeners;

import com.evravan.jewelflowpro.common.models.Vendor;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** get_karigar_details reply (karigar_details: id, vendor_company_name, vendor_code, vendor_name) into the karigar pick list. */
public final class KarigarDetailsResponseListener extends PickListResponseListener<Vendor> {

    public KarigarDetailsResponseListener(ItemSelectActivity activity) {
        super(activity, activity.vendorItems, activity.unusedVendorItems, "karigar_details");
    }

    @Override
    protected Vendor item(JSONObject o) throws JSONException {
        Vendor v = new Vendor();
        // Only id is required: getString throws on a missing id and empties the list, while
        // optString leaves missing name and code fields as empty strings.
        v.id = o.getString("id");
        v.vendorCompanyName = o.optString("vendor_company_name");
        v.vendorCode = o.optString("vendor_code");
        v.vendorName = o.optString("vendor_name");
        return v;
    }
}
