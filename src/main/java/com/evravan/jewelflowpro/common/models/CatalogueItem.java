package com.evravan.jewelflowpro.common.models;

/** A shared catalogue shown on the home screen. */
public final class CatalogueItem {
    public String id;
    public String catalogueName;
    public String sendWhom;
    public String productCount;
    public String whichMaster;

    public void setId(String id) { this.id = id; }
    public void setCatalogueName(String catalogueName) { this.catalogueName = catalogueName; }
    public void setSendWhom(String sendWhom) { this.sendWhom = sendWhom; }
    public void setProductCount(String productCount) { this.productCount = productCount; }
    public void setWhichMaster(String whichMaster) { this.whichMaster = whichMaster; }
}
