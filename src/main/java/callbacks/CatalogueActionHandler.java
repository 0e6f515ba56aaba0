package callbacks;

/** What CatalogueAdapter's row actions act on (feature.catalogue.callbacks.ActivityHolder for My Catalogue). */
public interface CatalogueActionHandler {
}
