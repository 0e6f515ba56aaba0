package account;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.common.models.UploadTask;

import java.util.ArrayList;

import callbacks.TransferCallback;
import callbacks.UploadProgressListener;

/**
 * Follows one S3 upload of a batch of form pictures (registration cards and profile pictures, the
 * edit-profile picture). When the upload completes, the stored file name goes to the model the
 * task is tagged with: the card front (requestCode 1) or back (2), or the picture field (its value). Every
 * state change reports how many uploads have finished; when all have, the listener's onComplete
 * runs.
 */
public final class ProfileUploadCallback implements TransferCallback {
    public final UploadTask task;
    public final String fileName;
    public final ArrayList<UploadTask> uploadTasks;
    public final UploadProgressListener listener;

    public ProfileUploadCallback(UploadTask task, String fileName, ArrayList<UploadTask> uploadTasks, UploadProgressListener listener) {
        this.task = task;
        this.fileName = fileName;
        this.uploadTasks = uploadTasks;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        task.position = 1;
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        task.position = 0;
    }

    @Override
    public void onStateChanged(TransferState state) {
        if (state == TransferState.FAILED || state == TransferState.CANCELED) {
            task.position = 0;
        } else if (state == TransferState.COMPLETED) {
            task.position = 1;
            Object tag = task.tag;
            if (tag instanceof CardViews) {
                if (task.requestCode == 1) {
                    ((CardViews) tag).titleText = fileName;
                } else if (task.requestCode == 2) {
                    ((CardViews) tag).subtitleText = fileName;
                }
            } else if (tag instanceof AttachmentField) {
                ((AttachmentField) tag).value = fileName;
            }
        }
        int finished = 0;
        for (UploadTask uploadTask : uploadTasks) {
            if (uploadTask.position >= 0) {
                finished++;
            }
        }
        if (listener != null) {
            listener.onProgress(finished, uploadTasks.size());
            if (finished == uploadTasks.size()) {
                listener.onComplete();
            }
        }
    }
}
