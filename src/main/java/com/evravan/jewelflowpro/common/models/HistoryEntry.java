package com.evravan.jewelflowpro.common.models;

/** One price_multiplier slab of the login reply: prices from priceFrom to priceTo are multiplied by multiplyValue. */
public final class HistoryEntry {
    public String priceFrom;
    public String priceTo;
    public String multiplyValue;
}
