/*
 * Closes the activity that hosts the clicked view and returns RESULT_OK. The view's context is
 * unwrapped until an Activity is found, and the click does nothing if there is none.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The schedule screen's button: closes the screen with RESULT_OK, so VideoCallingList (request
 * 2345) reloads its calls.
 */
public final class ScheduleClickListener implements View.OnClickListener {

    public ScheduleClickListener() {
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // A view inflated under a themed wrapper reports a ContextWrapper rather than the
        // Activity, so base contexts are followed down. The loop stops at the first Activity or at
        // a context that wraps nothing further.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
        }
    }
}
