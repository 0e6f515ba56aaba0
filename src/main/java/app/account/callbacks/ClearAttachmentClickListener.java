/*
 * Clears one attachment field by dropping its chosen image URI, putting the placeholder drawable
 * back in the model's image view, and hiding the TextView given at construction.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.common.models.AttachmentField;

public final class ClearAttachmentClickListener implements View.OnClickListener {
    public final AttachmentField model;
    public final TextView imageView;

    public ClearAttachmentClickListener(AttachmentField model, TextView imageView) {
        this.model = model;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        model.imageUri = null;
        model.imageView.setImageResource(2131231493);
        // The view hidden here is the TextView passed in and stored as imageView, not the model's
        // image view.
        imageView.setVisibility(View.GONE);
    }
}
