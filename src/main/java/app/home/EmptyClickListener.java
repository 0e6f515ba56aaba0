/*
 * Click handler with an empty onClick, so clicks on its view have no effect.
 */
package app.home;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
