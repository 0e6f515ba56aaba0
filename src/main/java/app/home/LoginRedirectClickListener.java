/*
 * Click handler that starts LoginActivity when AppState's cartCount is exactly the string 0, and
 * the necklace builder screen for any other value.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

public final class LoginRedirectClickListener implements View.OnClickListener {
    public final MixedHomeFragment fragment;

    public LoginRedirectClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // equals is exact and case-sensitive, so a value such as 00 leads to the builder.
        boolean needsLogin = AppState.getInstance().cartCount.equals("0");
        fragment.startActivity(needsLogin
                ? new Intent(fragment.getActivity(), LoginActivity.class)
                : new Intent(fragment.getActivity(), NecklaceBuilder.class));
    }
}
