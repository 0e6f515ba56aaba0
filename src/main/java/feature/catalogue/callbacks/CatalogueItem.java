package feature.catalogue.callbacks;

/** One saved catalogue of "My Catalogue" (MyCatalogue reply: id, catalogue_name, product_count, which_master, can_delete, image). */
public final class CatalogueItem {
    public String catalogueId;
    public String catalogueName;
    public String productCount;
    public String whichMaster = "design_master";
    public String canDelete = "0";
    public String image = "";
}
