/*
 * Opens the home screen from the current activity with fixed launch flags, plays the
 * left_out/right_in transition, and finishes the current activity so it leaves the back stack.
 */
package app.dialogs2;

import android.app.Activity;
import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;

public final class HomeClickListener implements View.OnClickListener {
    public final Activity activity;
    public HomeClickListener(Activity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        Activity activity = this.activity;
        MainActivity.startWithFlags(activity, 603979776);
        activity.overridePendingTransition(R.anim.left_out, R.anim.right_in);
        activity.finish();
    }
}
