package callbacks;

/** Told when a dialog's flow has completed. */
public interface DialogCallback {
    void onComplete();
}
