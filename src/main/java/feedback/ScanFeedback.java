package feedback;

import android.app.Activity;

import com.google.zxing.client.android.BeepManager;

/** The beep (and vibration, when enabled) that confirms a scan. */
public final class ScanFeedback {
    public final BeepManager beepManager;

    public ScanFeedback(Activity activity) {
        this.beepManager = new BeepManager(activity);
    }

    public void playFeedback() {
        beepManager.playBeepSoundAndVibrate();
    }
}
