/*
 * API callback that refills the activity's keyword list from the "keyword" array of a JSON
 * response body. Start and error events are ignored.
 */
package app.search;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeywordCallback implements ApiClient.ApiCallback {
    public final SearchInKeywords activity;

    public KeywordCallback(SearchInKeywords k) {
        this.activity = k;
    }

    @Override
    public final void onSuccess(String body) {
        SearchInKeywords k = this.activity;
        try {
            // Both lists are emptied before parsing. Malformed JSON therefore leaves them empty,
            // or partly filled if parsing fails partway through the array.
            k.allKeywords.clear();
            k.matchedKeywords.clear();
            JSONArray list = new JSONObject(body).getJSONArray("keyword");
            for (int i = 0; i < list.length(); i++) {
                k.allKeywords.add(list.getString(i));
            }
        } catch (JSONException er) {
            er.printStackTrace();
        }
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onError(VolleyError err) {}
}
