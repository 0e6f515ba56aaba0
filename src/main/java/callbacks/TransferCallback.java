package callbacks;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

/** Events of one S3 upload (app.s3.S3FileUploader). */
public interface TransferCallback {
    void onComplete();

    void onError(Exception ex);

    void onStateChanged(TransferState state);
}
