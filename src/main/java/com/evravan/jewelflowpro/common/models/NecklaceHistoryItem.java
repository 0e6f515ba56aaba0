package com.evravan.jewelflowpro.common.models;

/** One saved necklace order of the necklace builder history (Necklace_Builder/list_orders). */
public final class NecklaceHistoryItem {
    public String fileName;
    public String code;
    public String grossWeight;
    public String netWeight;
    public String stoneCarats;
    public String diamondCarats;
}
