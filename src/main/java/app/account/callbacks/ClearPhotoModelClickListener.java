/*
 * Counterpart of the primary-photo clear action for the secondary slot: it nulls secondaryUri,
 * restores the same placeholder drawable in secondaryImage, and hides the passed TextView.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.common.models.CardViews;

public final class ClearPhotoModelClickListener implements View.OnClickListener {
    public final CardViews model;
    public final TextView imageView;

    public ClearPhotoModelClickListener(CardViews model, TextView textView) {
        this.model = model;
        this.imageView = textView;
    }

    @Override
    public void onClick(View v) {
        model.secondaryUri = null;
        model.secondaryImage.setImageResource(2131231531);
        imageView.setVisibility(View.GONE);
    }
}
