package com.evravan.jewelflowpro.feature_video_calling;

/**
 * Applies an orientation that has stayed the same for the debounce delay: the code (P, L or RL;
 * upside-down portrait counts as P) is stored, the layout follows, and the service is told.
 */
public final class PendingRotationTask implements Runnable {
    public final VideoCalling activity;
    public final VideoCalling.ScreenOrientation orientation;

    public PendingRotationTask(VideoCalling activity, VideoCalling.ScreenOrientation orientation) {
        this.activity = activity;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        String code;
        if (orientation == VideoCalling.ScreenOrientation.LANDSCAPE) {
            code = "L";
        } else if (orientation == VideoCalling.ScreenOrientation.REVERSED_LANDSCAPE) {
            code = "RL";
        } else {
            code = "P";
        }
        if (code.equals(activity.orientationCode)) {
            return;
        }
        activity.orientationCode = code;
        activity.applyOrientationLayout();
        activity.sendOrientationIntent();
    }
}
