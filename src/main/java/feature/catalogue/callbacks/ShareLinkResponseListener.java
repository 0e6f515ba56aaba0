/*
 * Handles the server's reply to a share-link request by building a share message from the returned
 * link. An ack of "1" joins the mycatalogue_push_msg setting, the catalogue's name and the url,
 * one per line, and passes the text to DateParser.shareText. Any other ack shows the server's err
 * text. A malformed reply or a network error shows the generic server error string.
 */
package feature.catalogue.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;

import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import util.DateParser;

public final class ShareLinkResponseListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public ShareLinkResponseListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        Context context = activity;

        try {
            JSONObject obj = new JSONObject(response);
            String url;
            if (obj.getString("ack").equals("1")) {
                // For example, a setting of New designs and a catalogue named Rings give New
                // designs, Rings and the link on three lines.
                url = AppState.getInstance().settingsMap.get("mycatalogue_push_msg") + "\n";
                url += catalogue.catalogueName + "\n";
                url += obj.getString("url");
                DateParser.getInstance();
                DateParser.shareText(context, url);
            } else {
                ToastHelper.showToast(context, 0, obj.getString("err"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Context context = activity;
        ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
    }
}
