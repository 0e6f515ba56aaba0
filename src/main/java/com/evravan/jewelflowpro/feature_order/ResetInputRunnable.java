/*
 * Runs on the UI thread after UploadReviewCardCallback sees ack "1", and calls the review
 * activity's submitOrder with an empty string.
 */
package com.evravan.jewelflowpro.feature_order;

public final class ResetInputRunnable implements Runnable{

    public final UploadReviewCardTask.UploadReviewCardCallback outer ;

    public ResetInputRunnable(UploadReviewCardTask.UploadReviewCardCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.task.activity.submitOrder("");
    }
}
