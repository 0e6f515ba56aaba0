package callbacks;

/** Told when a slip printer reports a finished job. */
public interface PrintCallback {
    void onPrintFinished();
}
