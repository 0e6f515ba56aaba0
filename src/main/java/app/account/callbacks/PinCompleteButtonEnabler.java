/*
 * Keeps a button enabled and fully opaque only while the pin view holds exactly six characters; at
 * any other length the button is disabled and faded to 60% opacity.
 */
package app.account.callbacks;

import android.widget.Button;

import com.evravan.jewelflowpro.utils.jfview.JfPinView;

public final class PinCompleteButtonEnabler implements JfPinView.PinListener {
    public final Button button;

    public PinCompleteButtonEnabler(Button button) {
        this.button = button;
    }

    @Override
    public void onPinChanged(JfPinView jfPinView, boolean completed) {
        Button btn = this.button;
        // The completed flag is not read; the length of the value alone decides.
        if (jfPinView.getValue().length() == 6) {
            btn.setAlpha(1.0f);
            btn.setEnabled(true);
        } else {
            btn.setAlpha(0.6f);
            btn.setEnabled(false);
        }
    }
}
