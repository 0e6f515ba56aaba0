/*
 * Drawer click handler that opens the submit-your-own-design form when AppState.cartCount is "1",
 * and LoginActivity otherwise.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer submit-your-own-design row: the form for signed-in users, login for guests. */
public final class SubmitDesignClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SubmitDesignClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A cartCount of "1" is read as signed in, as CartBadgeController's allowedTabs also does.
        // The comparison ignores case, and any other value, including "0", sends the user to
        // login.
        activity.startActivity(AppState.getInstance().cartCount.equalsIgnoreCase("1")
                ? new Intent(activity, com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign.class)
                : new Intent(activity, com.evravan.jewelflowpro.feature_account.LoginActivity.class));
    }
}
