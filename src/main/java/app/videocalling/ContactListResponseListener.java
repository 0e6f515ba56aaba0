/*
 * Turns a JSON array of contacts into maps and opens a company-select dialog listing them, or
 * shows a no-records toast when the array is empty. Failed requests and unparseable replies are
 * only logged.
 */
package app.videocalling;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;
import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactListResponseListener implements ApiClient.ApiCallback {
    public final VideoCallingList activity;

    public ContactListResponseListener(VideoCallingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // No-op
    }

    @Override
    public final void onSuccess(String result) {

        try {
            final ArrayList<HashMap<String, String>> locationList = new ArrayList<>();
            JSONArray jArray = new JSONArray(result);
            for(int i=0; i < jArray.length(); i++){
                // Each map holds location, contact and mapurl, with location taking person_name
                // and mapurl left empty; contact joins the country code and number with no
                // separator, so "1" and "5550100" give "15550100".
                HashMap<String, String> location = new HashMap<>(2);
                JSONObject cur_obj = jArray.getJSONObject(i);
                location.put("location",cur_obj.getString("person_name"));
                location.put("contact",cur_obj.getString("whatsapp_mobile_number_country_code") + cur_obj.getString("whatsapp_mobile_number"));
                location.put("mapurl","");
                locationList.add(location);
            }
            // The size check keeps the dialog from opening with nothing to list; one item missing
            // any of the three required keys throws and opens neither the dialog nor the toast.
            if(locationList.size() > 0) {
                new CompanySelectDialog2(activity, locationList, "");
            } else {
                ToastHelper.showToast(activity, 0, activity.getString(R.string.msg_no_record_found));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        error.printStackTrace();
    }
}
