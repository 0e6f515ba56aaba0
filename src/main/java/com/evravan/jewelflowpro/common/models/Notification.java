package com.evravan.jewelflowpro.common.models;

/** An uploaded product image waiting to be shown: product, file name and local path. */
public final class Notification {
    public String productId = "";
    public String imageName = "";
    public String largeImagePath = "";
}
