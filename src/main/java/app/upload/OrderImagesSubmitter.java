package app.upload;

import app.forms.network.KamOrderFragment;
import callbacks.UploadProgressListener;

/**
 * Sends the KAM order of the fragment once its images are uploaded (DispatchClickListener's submit):
 * imageNames holds the generated names joined with "@@". save() sends it directly when there was
 * nothing to upload. kind is kept from the call site (13).
 */
public final class OrderImagesSubmitter implements UploadProgressListener {
    public final int kind;
    public final String imageNames;
    public final KamOrderFragment fragment;

    public OrderImagesSubmitter(int kind, String imageNames, KamOrderFragment fragment) {
        this.kind = kind;
        this.imageNames = imageNames;
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onComplete() {
        save();
    }

    public void save() {
        fragment.submitOrder(fragment.getCategory(), imageNames);
    }
}
