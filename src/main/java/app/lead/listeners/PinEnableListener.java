/*
 * Enables the given button at full opacity only while the pin view holds exactly six characters;
 * otherwise it disables it and dims it to 0.6. This happens on every pin change, whether the user
 * made it or not.
 */
package app.lead.listeners;

import android.widget.Button;

import com.evravan.jewelflowpro.utils.jfview.JfPinView;

public final class PinEnableListener implements JfPinView.PinListener {

    public final Button button;

    public PinEnableListener(Button button) {
        this.button = button;
    }

    @Override
    public final void onPinChanged(JfPinView pinView, boolean fromUser) {
        if (pinView.getValue().length() == 6) {
            button.setAlpha(1);
            button.setEnabled(true);
        } else {
            button.setAlpha(0.6f);
            button.setEnabled(false);
        }
    }


}
