/*
 * Handles the reply with one master's categories for MainActivity. It parses them into DesignItems
 * and stores them in AppState by master. It rebuilds the drawer menu only when the reply is for
 * the master currently shown, and with mode 2 it starts a fetch of the other master if that list
 * is empty. Unless this is a refresh, it installs a new MixedHomeFragment on a switch or when none
 * is shown, then notifies the optional callback.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.home.MixedHomeFragment;

import callbacks.CategoryFetchCallback;

import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reply of FetchCat for one master: the category tree is kept in AppState (design master in
 * cartItems, any other in wishlistItems), the drawer is rebuilt for the current master, and the
 * home body is shown (first load) or rebuilt (master switch).
 */
public final class CategoryFetchHandler implements ApiClient.ApiCallback {
    public final MainActivity activity;
    /**
     * When true, the home fragment is left alone; only the stored categories and the drawer
     * change.
     */
    public final boolean isRefresh;
    public final CategoryFetchCallback callback;
    public final String whichMaster;
    /**
     * Only the value 2 triggers the fetch of the other master.
     */
    public final int mode;
    /**
     * Forces a fresh home fragment even if one is already shown.
     */
    public final boolean isSwitch;

    public CategoryFetchHandler(MainActivity activity, boolean isRefresh, CategoryFetchCallback callback,
                                String whichMaster, int mode, boolean isSwitch) {
        this.activity = activity;
        this.isRefresh = isRefresh;
        this.callback = callback;
        this.whichMaster = whichMaster;
        this.mode = mode;
        this.isSwitch = isSwitch;
    }

    @Override
    public void onStart() {
        // The null check covers an activity whose progress bar is not bound yet; loadingText is
        // shown together with it.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String response) {
        // A reply that arrives while the activity is finishing is dropped, so neither AppState nor
        // the views change.
        if (activity.isFinishing()) {
            return;
        }
        // Parsing goes into a fresh list, so a parse failure returns before the stored categories
        // are replaced.
        ArrayList<DesignItem> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                MainActivity.parseCategory(array.getJSONObject(i), categories);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.progressBar.setVisibility(View.GONE);
            activity.loadingText.setVisibility(View.GONE);
            ToastHelper.showToast(activity, 0, "Categories could not be loaded");
            return;
        }
        // The match ignores case. "design_master" in any casing goes to cartItems, and every other
        // name goes to wishlistItems.
        if (whichMaster.equalsIgnoreCase("design_master")) {
            AppState.getInstance().cartItems = categories;
        } else {
            AppState.getInstance().wishlistItems = categories;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingText.setVisibility(View.GONE);
        // A reply for a master that is not the active designType updates AppState without touching
        // the drawer.
        if (whichMaster.equalsIgnoreCase(AppState.getInstance().designType)) {
            activity.setupCategoryMenu(whichMaster);
        }
        // With two masters (mode 2) the other master's categories are loaded once as well, so a
        // switch finds them ready.
        if (mode == 2) {
            String other = whichMaster.equalsIgnoreCase("design_master") ? "inventory_master" : "design_master";
            ArrayList<DesignItem> otherList = other.equals("design_master")
                    ? AppState.getInstance().cartItems : AppState.getInstance().wishlistItems;
            // The other master is fetched only while its list is null or empty, so once it is
            // filled, later replies do not fetch it again.
            if (otherList == null || otherList.isEmpty()) {
                activity.fetchCategories(AppState.getInstance().userId, other, 1, true, false, null);
            }
        }
        if (!isRefresh) {
            // A first load finds the container empty (current is null), which triggers the
            // fragment below.
            Fragment current = activity.getSupportFragmentManager().findFragmentById(2131363423);
            if (isSwitch || current == null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(2131363423, new MixedHomeFragment())
                        .commitAllowingStateLoss();
            }
        }
        // The callback runs after storage and UI updates, on refreshes as well as first loads.
        if (callback != null) {
            callback.onConfirmed();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // On a network failure the spinner hides and a toast shows; AppState keeps whatever
        // categories it had before.
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingText.setVisibility(View.GONE);
        ToastHelper.showToast(activity, 0, "Categories could not be loaded");
    }
}
