package callbacks;

/** Told when a pending load (collections) is done. */
public interface ConfirmCallback {
    void onConfirmed();
}
