package com.evravan.jewelflowpro.common.models;

/** A karigar (vendor) of the KAM module. */
public final class Vendor {
    public String id = "";
    public String vendorCompanyName = "";
    public String vendorCode = "";
    public String vendorName = "";
}
