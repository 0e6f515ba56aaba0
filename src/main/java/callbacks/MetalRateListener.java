package callbacks;

/** Asks the estimate screen to show the rate input for one row. */
public interface MetalRateListener {
    void showMetalRateInput(int position);
}
