/*
 * Parses a JSON array response into CartLine menu entries held in the shared AppState list, then
 * binds that list to the menu RecyclerView of the given activity. Each element must have id, item,
 * position, show_submenu and a submenu array. If any of these is missing, the JSONException is
 * printed and parsing stops. Only the entries added so far remain, and the RecyclerView is not set
 * up. Request errors are ignored.
 */
package app.menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AppState;
import app.handlers.DelegatingCallback;
import app.ui.adapter.MainMenuAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartLine;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuResponseListener implements ApiClient.ApiCallback {

    public final MainActivity activity;

    public MenuResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            // Clearing first makes a repeated response replace the previous menu instead of
            // appending to it.
            AppState.getInstance().cartLines.clear();
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String item = object.getString("item");
                String position = object.getString("position");
                String pagesId = "";
                if (object.has("pages_id")) {
                    pagesId = object.getString("pages_id");
                }
                // If both keys are present, static_pages_id wins because it is read second.
                if (object.has("static_pages_id")) {
                    pagesId = object.getString("static_pages_id");
                }
                // type_of_link and url are optional and default to an empty string.
                String linkType = "";
                if (object.has("type_of_link")) {
                    linkType = object.getString("type_of_link");
                }
                String urlValue = "";
                if (object.has("url")) {
                    urlValue = object.getString("url");
                }
                String showSubmenu = object.getString("show_submenu");
                CartLine cartLine = new CartLine(id, item, position, pagesId, showSubmenu, linkType, urlValue);
                cartLine.subItems = new ArrayList<>();
                // The submenu array is required even when it is empty, because getJSONArray throws
                // if the key is absent.
                JSONArray submenu = object.getJSONArray("submenu");
                if (submenu.length() > 0) {
                    for (int j = 0; j < submenu.length(); j++) {
                        JSONObject submenuObject = submenu.getJSONObject(j);
                        // Each submenu object is parsed by MainActivity.parseMenuItem, which
                        // receives this line's subItems list.
                        MainActivity.parseMenuItem(submenuObject, cartLine.subItems);
                    }
                }
                // A line is added only after its whole submenu has parsed, so a bad submenu entry
                // drops the entire line and ends the loop.
                AppState.getInstance().cartLines.add(cartLine);
            }
            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.rv_menu);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The adapter is built from the same AppState list that was just filled, and its
            // DelegatingCallback receives the activity.
            MainMenuAdapter adapter = new MainMenuAdapter(AppState.getInstance().cartLines, new DelegatingCallback(activity, 17));
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
