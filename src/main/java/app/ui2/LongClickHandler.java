/*
 * Runs the stored action on each long press and returns true, which marks the long press as
 * consumed.
 */
package app.ui2;

import android.view.View;


import kotlin.jvm.functions.Function0;

public final class LongClickHandler implements android.view.View.OnLongClickListener {
    public final Function0 action;

    public LongClickHandler(Function0 action) {
        this.action = action;
    }

    @Override
    public boolean onLongClick(android.view.View view) {

        action.invoke();
        return true;
    }
}
