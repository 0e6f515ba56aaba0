package app.estimate2;

/** Increase button of the estimate: see PercentClickListener. */
public final class IncreaseClickListener extends PercentClickListener {

    public IncreaseClickListener(EstimateFragment fragment) {
        super(fragment, true);
    }
}
