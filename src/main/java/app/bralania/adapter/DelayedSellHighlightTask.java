package app.bralania.adapter;

/**
 * Restores the sell cell after a rise or drop highlight. The background is reset only in boxed
 * style, the only style that changed it.
 */
public final class DelayedSellHighlightTask implements Runnable {
    public final int backgroundColor;
    public final int color;
    public final GoldRateAdapter.FullRateViewHolder holder;
    public final boolean useBackground;

    public DelayedSellHighlightTask(GoldRateAdapter.FullRateViewHolder holder, int color, boolean useBackground, int backgroundColor) {
        this.holder = holder;
        this.color = color;
        this.useBackground = useBackground;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run() {
        holder.sellView.setTextColor(color);
        if (useBackground) {
            holder.sellView.setBackgroundColor(backgroundColor);
        }
    }
}
