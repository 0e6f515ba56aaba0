/*
 * Clears the primary photo of a CardViews model by nulling primaryUri, resetting primaryImage to a
 * placeholder drawable, and hiding the given TextView. The secondary photo is left as it is.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.common.models.CardViews;

public final class ClearPhotoClickListener implements View.OnClickListener {
    public final CardViews model;
    public final TextView imageView;

    public ClearPhotoClickListener(CardViews model, TextView imageView) {
        this.model = model;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        model.primaryUri = null;
        model.primaryImage.setImageResource(2131231531);
        imageView.setVisibility(View.GONE);
    }
}
