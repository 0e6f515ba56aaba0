package app.cart.listeners;

import android.widget.TextView;

/**
 * What WeightUpdater.updateWeights reads and writes of the product screen it updates: the
 * weight and piece views, the piece count, and the master and inventory keys of the selected
 * variant.
 */
public class FragmentBinding {
    public TextView grossWeightText;
    public TextView netWeightText;
    public TextView piecesText;
    public String piecesValue = "";
    public String whichMaster = "";
    public String selectedVariant = "";
    public String collectionKey = "";
    public String designKey = "";
    public String variantKey = "";
}
