/*
 * Setting it makes a view clickable while ignoring every click.
 */
package com.evravan.jewelflowpro.feature_store;

import android.view.View;

// No-op
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
