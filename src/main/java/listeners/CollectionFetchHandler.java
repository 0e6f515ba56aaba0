/*
 * Parses a collection reply into the list supplied by the caller and publishes that list as
 * AppState.recentItems. It then builds the side bar or confirms to the caller, and hides
 * sideBarLayout. The loader dialog is dismissed, on success or error, only for "homeScreen"
 * requests.
 */
package listeners;

import android.view.View;

import com.android.volley.VolleyError;

import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.home.CollectionOpenCallback;

import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reply of FetchCat/collection_data: the collections are kept in AppState.recentItems, then the
 * side bar is built ("sideBar") or the caller is told.
 */
public final class CollectionFetchHandler implements ApiClient.ApiCallback {
    public final MainActivity activity;
    public final String useMode;
    /**
     * Entries are appended, not replaced: a list that already has entries keeps them ahead of the
     * new ones, and AppState then holds this same list object.
     */
    public final ArrayList<DesignItem> list;
    public final CollectionOpenCallback callback;

    public CollectionFetchHandler(MainActivity activity, String useMode, ArrayList<DesignItem> list,
                                  CollectionOpenCallback callback) {
        this.activity = activity;
        this.useMode = useMode;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // The loader is dismissed before parsing, so a bad reply does not leave it on screen.
        if (useMode.equalsIgnoreCase("homeScreen")) {
            LoaderDialog.getInstance().dismiss(activity);
        }
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                MainActivity.parseCategory(array.getJSONObject(i), list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, 0, "Collections could not be loaded");
            // On failure recentItems is not set, though list may already hold entries parsed
            // before the error.
            return;
        }
        AppState.getInstance().recentItems = list;
        // "sideBar" (case ignored) builds the side bar and skips the callback; any other mode runs
        // the callback if one was given.
        if (useMode.equalsIgnoreCase("sideBar")) {
            activity.setupSideBar();
        } else if (callback != null) {
            callback.onConfirmed();
        }
        // This runs after every successful parse, whatever the mode.
        activity.sideBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError error) {
        if (useMode.equalsIgnoreCase("homeScreen")) {
            LoaderDialog.getInstance().dismiss(activity);
        }
        ToastHelper.showToast(activity, 0, "Collections could not be loaded");
    }
}
