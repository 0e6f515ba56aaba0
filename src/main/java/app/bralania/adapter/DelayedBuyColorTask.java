/*
 * Runnable that GoldRateAdapter posts on the main looper 2000 ms after highlighting a changed buy
 * rate. It sets the row's buy text to the given color and sets the background only when
 * useBackground is true.
 */
package app.bralania.adapter;

public final class DelayedBuyColorTask
        implements Runnable {
    public final int backgroundColor;
    public final int color;
    public final GoldRateAdapter.FullRateViewHolder holder;
    public final boolean useBackground;

    public DelayedBuyColorTask(GoldRateAdapter.FullRateViewHolder fullRateViewHolder, int color, boolean useBackground, int backgroundColor) {
        this.holder = fullRateViewHolder;
        this.color = color;
        this.useBackground = useBackground;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void run() {
        this.holder.buyView.setTextColor(this.color);
        if (this.useBackground) {
            this.holder.buyView.setBackgroundColor(this.backgroundColor);
        }
    }
}
