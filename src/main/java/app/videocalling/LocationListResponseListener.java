/*
 * Parses a JSON array of locations into maps with location, contact and mapurl keys and opens a
 * CallUsDialog with them on the calling-list activity. Request errors show nothing, and
 * unparseable replies are only logged.
 */
package app.videocalling;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.dialogs.CallUsDialog;
import app.helpers.AppUtils;
import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationListResponseListener implements ApiClient.ApiCallback {
    public final VideoCallingList activity;

    public LocationListResponseListener(VideoCallingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // No-op
    }

    @Override
    public final void onSuccess(String result) {

        try {
            // The dialog opens even when the array is empty, unlike the contact listener, which
            // shows a toast in that case.
            final ArrayList<Map<String, String>> locationList = new ArrayList<>();
            JSONArray jArray = new JSONArray(result);
            for(int i=0; i < jArray.length(); i++){
                HashMap<String, String> location = new HashMap<>(2);
                JSONObject cur_obj = jArray.getJSONObject(i);
                // Every item must have location and contact_no; one missing key throws, so no
                // dialog opens for the whole reply.
                location.put("location",cur_obj.getString("location"));
                location.put("contact",cur_obj.getString("contact_no"));
                location.put("mapurl","");
                locationList.add(location);
            }

            AppUtils.getConfigColor("nav_bar_foreground_color");
            AppUtils.getConfigColor("nav_bar_bg_color");

            new CallUsDialog(activity, locationList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
