/*
 * Resets an attachment field when its clear label is tapped: the picked uri is dropped, the value
 * is emptied, the image view goes back to the default account drawable and the clear label hides.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AttachmentField;

public final class ClearImageClickListener implements View.OnClickListener {

    private final TextView clearLabel;
    private final AttachmentField field;

    public ClearImageClickListener(AttachmentField field, TextView clearLabel) {
        this.field = field;
        this.clearLabel = clearLabel;
    }

    @Override
    public void onClick(View v) {
        field.uri = null;
        field.imageView.setImageResource(R.drawable.account_other);
        // The value becomes an empty string, not null, so code that reads the field after clearing
        // sees "".
        field.value = "";
        clearLabel.setVisibility(View.GONE);
    }
}
