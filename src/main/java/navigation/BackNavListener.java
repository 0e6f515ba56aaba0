package navigation;

import android.app.Activity;
import android.view.View;

/** Toolbar navigation (up) icon: the same as the back key. */
public final class BackNavListener implements View.OnClickListener {
    public final Activity activity;

    public BackNavListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
