package com.evravan.jewelflowpro.common.models;

/** One home banner slide: image, the platform it is for and how long it stays. */
public final class BrandingItem {
    public String brandingImg = "";
    public String imgFor = "android";
    public int pauseDuration;
}
