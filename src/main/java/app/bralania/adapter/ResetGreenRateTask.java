/*
 * Runnable posted 2000 ms after a rate rise is shown; it sets the rate text to opaque black
 * (-16777216 equals Color.BLACK).
 */
package app.bralania.adapter;

public final class ResetGreenRateTask
        implements Runnable {
    public final RateComparisonAdapter.RateViewHolder holder;

    public ResetGreenRateTask(RateComparisonAdapter.RateViewHolder rateViewHolder) {
        this.holder = rateViewHolder;
    }

    @Override
    public final void run() {
        this.holder.rateView.setTextColor(-16777216);
    }
}
