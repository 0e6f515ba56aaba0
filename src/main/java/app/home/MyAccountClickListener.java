/*
 * Click handler that opens the newer account screen when the is_new_account setting reads yes, in
 * any case, and the older account screen for every other value.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

import app.catalogue.AppState;

public final class MyAccountClickListener implements View.OnClickListener {

    public final HomeFragmentCallback callback;

    public MyAccountClickListener(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The setting is read without a null check, so the settings map must contain
        // is_new_account before this click arrives.
        boolean useNewAccount = AppState.getInstance()
                .settingsMap
                .get("is_new_account")
                .equalsIgnoreCase("yes");

        Intent intent;

        if (useNewAccount) {
            intent = new Intent(callback.fragment.getActivity(), MyAccountActivityNew.class);
        } else {
            intent = new Intent(callback.fragment.getActivity(), MyAccountActivity.class);
        }

        callback.fragment.startActivity(intent);
    }
}
