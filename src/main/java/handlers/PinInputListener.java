package handlers;

import android.widget.Button;

import com.evravan.jewelflowpro.utils.jfview.JfPinView;

/** Enables the verify button only while the OTP box holds a full code. */
public final class PinInputListener implements JfPinView.PinListener {
    public final Button verifyButton;

    public PinInputListener(Button verifyButton) {
        this.verifyButton = verifyButton;
    }

    @Override
    public void onPinChanged(JfPinView pinView, boolean fromUser) {
        boolean full = pinView.getValue().length() == JfPinView.MAX_LENGTH;
        verifyButton.setEnabled(full);
        verifyButton.setAlpha(full ? 1f : 0.6f);
    }
}
