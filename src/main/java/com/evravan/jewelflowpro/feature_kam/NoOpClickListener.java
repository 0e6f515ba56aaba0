/*
 * Click listener whose onClick does nothing; attaching it makes a view clickable without any
 * action.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
