package callbacks;

/** Progress of a batch upload: items done of total, then completion. */
public interface UploadProgressListener {
    void onProgress(int current, int total);

    void onComplete();
}
