package app.account.callbacks;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the second option in the account bottom sheet is tapped.
 * Dismisses the sheet and passes the option's trimmed text to the account screen.
 */
public final class SheetEmailOptionListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;
    public final TextView textView;

    public SheetEmailOptionListener(MyAccountActivityNew activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
        String newPriceType = textView.getText().toString().trim();
        MyAccountActivityNew.updatePriceType(activity, newPriceType);
    }
}
