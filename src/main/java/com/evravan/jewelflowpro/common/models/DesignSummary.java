package com.evravan.jewelflowpro.common.models;

/** One row of the review summary (Finalize/review_order design_master / inventory_master). */
public class DesignSummary {
    public String title;
    public String totalPcs;
    public String totalGrossWt;
    public String totalNetWt;
    public String totalStoneWt;
}
