package feature.catalogue.callbacks;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/** Action handler given to CatalogueAdapter: the My Catalogue screen its row actions act on. */
public final class ActivityHolder implements callbacks.CatalogueActionHandler {
    public final MyCatalogueActivity activity;

    public ActivityHolder(MyCatalogueActivity activity) {
        this.activity = activity;
    }
}
