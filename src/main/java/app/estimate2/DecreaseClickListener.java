package app.estimate2;

/** Decrease button of the estimate: see PercentClickListener. */
public final class DecreaseClickListener extends PercentClickListener {

    public DecreaseClickListener(EstimateFragment fragment) {
        super(fragment, false);
    }
}
