/*
 * Turns batch-upload callbacks into a status on one PagedQuery, stored in pageSize: 20 while
 * uploading, 30 when complete, 40 on failure. The query is emitted to the stream only for the
 * final two.
 */
package com.evravan.jewelflowpro.feature_product;

import io.reactivex.rxjava3.core.ObservableEmitter;

import logging.Logger2;

import com.evravan.jewelflowpro.common.models.PagedQuery;

import callbacks.BatchProgressCallback;

public final class ImageUploadListener implements BatchProgressCallback {

    public final PagedQuery product;
    public final ObservableEmitter<PagedQuery> emitter;

    public ImageUploadListener(PagedQuery p, ObservableEmitter<PagedQuery> e) {
        product = p;
        emitter = e;
    }

    @Override
    public void onProgress(int uploaded, int total) {
        Logger2.v("AWS_FILE_UPLOAD", uploaded+" / "+total+" Images Uploaded");
        product.pageSize = 20;
    }

    @Override
    public void onFailure() {
        product.pageSize = 40;
        emitter.onNext(product);
    }

    @Override
    public void onComplete() {
        product.pageSize = 30;
        emitter.onNext(product);
    }
}
