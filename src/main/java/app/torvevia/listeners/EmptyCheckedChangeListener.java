/*
 * A radio group listener that ignores every checked-state change. Attaching it registers a
 * callback with no effect.
 */
package app.torvevia.listeners;

import android.widget.RadioGroup;

public final class EmptyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public EmptyCheckedChangeListener() {
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
    }
}
