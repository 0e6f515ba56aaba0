/*
 * Click handler that starts the catalogue screen from the home fragment reached through the stored
 * HomeFragmentCallback.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

public final class CatalogueClickListener implements View.OnClickListener {
    public final HomeFragmentCallback callback;

    public CatalogueClickListener(HomeFragmentCallback homeCallback) {
        this.callback = homeCallback;
    }

    @Override
    public final void onClick(View view) {
        // Fragment.startActivity throws IllegalStateException when the fragment is not attached,
        // so the click must arrive while it is attached.
        callback.fragment.startActivity(new Intent(callback.fragment.getActivity(), MyCatalogueActivity.class));
    }
}
