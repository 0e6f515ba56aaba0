/*
 * Hands a click on another view to the holder's removeView, which runs whatever click listener
 * removeView has, as if removeView itself were tapped.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign.ImageAdapter.ImageViewHolder holder;

    public ForwardClickListener(SubmitYourOwnDesign.ImageAdapter.ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.removeView.performClick();
    }
}
