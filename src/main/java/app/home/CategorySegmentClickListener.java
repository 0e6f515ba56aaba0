/*
 * Switches the home segment control to its category tab. When AppState already holds cart items,
 * the two buttons are restyled from configured colours and the fragment's list is filled from
 * those items under the CATEGORY heading. Otherwise the shared loader is shown and MainActivity is
 * asked to fetch categories, with a LoginCallback that dismisses the loader when the fetch
 * confirms. In the fetch branch the buttons keep their current look.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import app.helpers.AppUtils;

import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;

import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.util.ArrayList;

public final class CategorySegmentClickListener implements View.OnClickListener {

    public final HomeFragmentCallback callback;
    public final Button activeButton;
    public final Button inactiveButton;

    public CategorySegmentClickListener(
            HomeFragmentCallback callback,
            Button activeButton,
            Button inactiveButton
    ) {
        this.callback = callback;
        this.activeButton = activeButton;
        this.inactiveButton = inactiveButton;
    }

    @Override
    public final void onClick(View view) {

        ArrayList<DesignItem> cartItems =
                AppState.getInstance().cartItems;

        // A missing list and an empty list both count as not loaded, so either one starts a fetch
        // instead of showing an empty grid.
        if (cartItems != null && AppState.getInstance().cartItems.size() != 0) {

            // Update active button UI
            activeButton.setTextColor(
                    AppUtils.getConfigColor("menu_segment_active_fg"));

            Drawable drawable =
                    callback.fragment.createRoundedDrawable(
                            AppUtils.getConfigColor("menu_segment_active_bg"));

            activeButton.setBackground(drawable);

            // Update inactive button UI
            inactiveButton.setBackground(null);
            // The setBackground(null) just above removes the rounded drawable this button may
            // carry from when it was the active one.
            inactiveButton.setTextColor(
                    AppUtils.getConfigColor("menu_segment_inactive_fg"));

            inactiveButton.setBackgroundColor(
                    AppUtils.getConfigColor("menu_segment_inactive_bg"));

            ArrayList<DesignItem> cartItems2 =
                    AppState.getInstance().cartItems;

            callback.fragment.populateCategories(cartItems2, true, "CATEGORY");

        } else {

            // The loader stays up until LoginCallback dismisses it; the cast below requires the
            // host activity to be a MainActivity.
            LoaderDialog.getInstance().showLoader(callback.fragment.getActivity());

            MainActivity activity =
                    (MainActivity) callback.fragment.getActivity();

            String orderNote = AppState.getInstance().orderNote;
            String designType = AppState.getInstance().designType;

            activity.fetchCategories(
                    orderNote,
                    designType,
                    1,
                    true,
                    false,
                    new LoginCallback(this)
            );
        }
    }
}
