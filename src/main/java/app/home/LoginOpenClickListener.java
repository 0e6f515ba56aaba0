/*
 * Opens the login screen on tap, starting it from the fragment's host activity, which must still
 * be attached when the click arrives.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;

public final class LoginOpenClickListener implements View.OnClickListener {
        public final MixedHomeFragment fragment;

        public LoginOpenClickListener(MixedHomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            MixedHomeFragment f = fragment;
            f.startActivity(new Intent(f.getActivity(), LoginActivity.class));
        }
    }
