package callbacks;

/** Progress of a batch of S3 uploads (app.s3.BatchUploader.uploadAll): each finished file, then the end. */
public interface BatchProgressCallback {
    void onProgress(int completed, int total);

    void onComplete();

    void onFailure();
}
