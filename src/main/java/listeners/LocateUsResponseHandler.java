/*
 * Lists the company's stores from a JSON array reply in a dialog titled by the
 * "locateus_menu_title" setting; choosing a store opens its map link with an ACTION_VIEW intent.
 * An empty array or a malformed reply shows a "No data found" toast instead of the dialog.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of Locateus (drawer row and bottom-bar tab): the company's stores, listed in a dialog; a
 * store opens its map link.
 */
public final class LocateUsResponseHandler implements ApiClient.ApiCallback {
    public final Activity activity;

    public LocateUsResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray array = new JSONArray(response);
            final ArrayList<String> names = new ArrayList<>();
            // names and links are filled in the same loop, so the dialog's item index which points
            // to the matching store's link.
            final ArrayList<String> links = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // location is required, and a store without it aborts the whole list through
                // JSONException. address and map_url default to empty, so
                // {"location":"Main","address":"Road 1"} is shown as "Main" over "Road 1" with an
                // empty link.
                names.add(object.getString("location") + "\n" + object.optString("address"));
                links.add(object.optString("map_url"));
            }
            if (names.isEmpty()) {
                ToastHelper.showToast(activity, 0, "No data found");
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(AppState.getInstance().settingsMap.get("locateus_menu_title"))
                    .setItems(names.toArray(new String[0]), (dialog, which) -> {
                        // A store without a map_url is still listed, but tapping it opens nothing.
                        if (!links.get(which).isEmpty()) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(which))));
                        }
                    })
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, 0, "No data found");
        }
    }

    @Override
    public void onError(VolleyError error) {
        // A network error is only printed to the log; no message reaches the user.
        error.printStackTrace();
    }
}
