package com.evravan.jewelflowpro.common.models;

/** A home-screen USP tile: title, description and image. */
public final class UspItem {
    public String title = "";
    public String description = "";
    public String image = "";
}
