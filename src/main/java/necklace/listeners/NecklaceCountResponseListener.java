/*
 * Handles the necklace count response. It empties the shared top and bottom row lists in AppState,
 * stores both totals on the builder activity, and, only if both totals are positive, shows the
 * position indicators and fetches the first top page. A malformed response is only logged, and
 * network errors are ignored.
 */
package necklace.listeners;

import app.catalogue.AppState;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class NecklaceCountResponseListener implements ApiClient.ApiCallback {
    public final NecklaceBuilder activity;

    public NecklaceCountResponseListener(NecklaceBuilder activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        NecklaceBuilder activity = this.activity;
        try {

            // The lists are cleared before parsing, so they are left empty even when the response
            // fails to parse.
            AppState.getInstance().reviews.clear();
            AppState.getInstance().questions.clear();
            final JSONObject object = new JSONObject(response);
            {
                // Counts arrive as strings and are parsed here; a NumberFormatException is
                // caught alongside JSONException below.
                activity.topTotal = Integer.parseInt(object.getString("count_top"));
                // If count_top parses but count_bottom does not, topTotal has already changed when
                // the catch runs.
                activity.bottomTotal = Integer.parseInt(object.getString("count_bottom"));

                // If either total is zero or negative, no fetch is made and the indicators keep
                // their old text.
                if (activity.topTotal > 0 && activity.bottomTotal > 0) {
                    // Example: topIndex 0 with count_top "12" shows "1/12", since the index is
                    // 0-based and the display is 1-based.
                    activity.topPageIndicator.setText((activity.topIndex + 1) + "/" + activity.topTotal);
                    activity.bottomPageIndicator.setText((activity.bottomIndex + 1) + "/" + activity.bottomTotal);
                    activity.fetchNecklaceData(0, 0, "top");
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onError(VolleyError error) {
        // No-op for error case
    }
}
