/*
 * Click handler that does nothing; it is set on the hidden per-image delete icon.
 */
package adapter;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // empty
    }
}
