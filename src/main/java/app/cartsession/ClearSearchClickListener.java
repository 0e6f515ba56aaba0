/*
 * Empties the activity's search field on click by clearing the EditText's editable text in place
 * rather than assigning a new string.
 */
package app.cartsession;

import android.view.View;
import android.widget.EditText;

import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;

    public ClearSearchClickListener(CartSessionListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        ((EditText) activity.binding.searchField).getText().clear();
    }
}
