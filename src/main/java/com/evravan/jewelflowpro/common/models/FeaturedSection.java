/*
 * Carries one featured home section: its display settings as plain strings and the designs it
 * lists. Every string starts as "" and products starts as an empty list, so a section never filled
 * from a reply has no null fields.
 */
package com.evravan.jewelflowpro.common.models;

import app.matrix.DesignItem;

import java.util.ArrayList;

/** One featured section of the Homescreen reply (featured_list) with its products. */
public final class FeaturedSection {
    public String id = "";
    public String name = "";
    public String displayType = "";
    public String align = "";
    public String showTitle = "";
    public String imageType = "";
    public String brandingImg = "";
    public String position = "";
    public String showViewAll = "";
    public String viewAllBased = "";
    public String viewAllCatId = "";
    public String productCount = "";
    public String designInventory = "";
    public ArrayList<DesignItem> products = new ArrayList<>();
}
