/*
 * Runs on the UI thread after a visiting-card upload returns ack "1". It copies the
 * server-returned card names into FinalizeOrderActivity and then continues with saveSession or
 * placeOrder, passing the params kept on the upload task.
 */
package com.evravan.jewelflowpro.feature_order;

import com.evravan.jewelflowpro.common.models.ModelVisitingCardRes;

public final class ShowVisitingCardRunnable implements Runnable{

    public final UploadVisitingCardTask.UploadVisitingCardCallback outer ;
    public final ModelVisitingCardRes result ;

    public ShowVisitingCardRunnable(UploadVisitingCardTask.UploadVisitingCardCallback outer, ModelVisitingCardRes result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        // An empty returned name leaves the previous frontCardName or backCardName in place, so
        // only cards actually returned are replaced.
        if(!result.getReturn_card_1().isEmpty())
            outer.task.activity.frontCardName = result.getReturn_card_1();
        if(!result.getReturn_card_2().isEmpty())
            outer.task.activity.backCardName = result.getReturn_card_2();

        // Session mode "Yes" saves the session; any other value places the order with the same
        // params.
        if(outer.task.activity.isSessionMode.equals("Yes")) {
            outer.task.activity.saveSession(outer.task.params);
        }
        else{
            outer.task.activity.placeOrder(outer.task.params);
        }
    }
}
