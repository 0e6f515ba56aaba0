package app.bralania.adapter;

/** Restores a header row's rate colour after a rise or drop highlight (to the row's name colour). */
public final class DelayedHeaderRiseTask implements Runnable {
    public final GoldRateAdapter.HeaderViewHolder holder;

    public DelayedHeaderRiseTask(GoldRateAdapter.HeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.rateView.setTextColor(holder.nameView.getCurrentTextColor());
    }
}
