/*
 * Runnable posted 2000 ms after a rate drop is shown; it sets the rate text to opaque black, the
 * same value as Color.BLACK.
 */
package app.bralania.adapter;

public final class ResetRedRateTask
        implements Runnable {
    public final RateComparisonAdapter.RateViewHolder holder;

    public ResetRedRateTask(RateComparisonAdapter.RateViewHolder rateViewHolder) {
        this.holder = rateViewHolder;
    }

    @Override
    public final void run() {
        this.holder.rateView.setTextColor(-16777216);
    }
}
