/*
 * Switches the home segment control to its collection tab. The pressed button gets the configured
 * active text colour and a rounded active background, while the other button loses its drawable
 * and takes the flat inactive colours. MainActivity is then asked to load collections for the
 * current design type, and CollectionOpenCallback fills the fragment's list once they arrive.
 * Unlike the category tab, the buttons are restyled on every click, before any load.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import app.helpers.AppUtils;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

public final class SegmentTabClickListener implements View.OnClickListener {
    public final HomeFragmentCallback callback;
    public final Button activeButton;
    public final Button inactiveButton;

    public SegmentTabClickListener(HomeFragmentCallback homeCallback, Button activeBtn, Button inactiveBtn) {
        this.callback = homeCallback;
        this.activeButton = activeBtn;
        this.inactiveButton = inactiveBtn;
    }

    @Override
    public final void onClick(View view) {
        activeButton.setTextColor(AppUtils.getConfigColor("menu_segment_active_fg"));
        Drawable background = callback.fragment.createRoundedDrawable(AppUtils.getConfigColor("menu_segment_active_bg"));

        activeButton.setBackground(background);
        inactiveButton.setBackground(null);
        inactiveButton.setTextColor(AppUtils.getConfigColor("menu_segment_inactive_fg"));
        inactiveButton.setBackgroundColor(AppUtils.getConfigColor("menu_segment_inactive_bg"));

        // The cast requires the fragment's host activity to be a MainActivity.
        MainActivity mainActivity = (MainActivity) callback.fragment.getActivity();

        String designType = AppState.getInstance().designType;

        // Use CollectionOpenCallback to handle callback after loading collection
        mainActivity.loadCollection(designType, "homeScreen",
                new CollectionOpenCallback(this));
    }
}
