/*
 * Holds the home-screen popup's content and options as plain strings. Every field starts empty
 * except showCheckbox, which starts as "0", so a popup never filled from a reply has no null
 * fields.
 */
package com.evravan.jewelflowpro.common.models;

/** The home-screen popup sent with the Homescreen reply. */
public final class HomePopup {
    public String id = "";
    public String type = "";
    public String code = "";
    public String image = "";
    public String aspectRatio = "";
    public String text = "";
    public String video = "";
    public String showCheckbox = "0";
    public String linkMyCatalogue = "";
    public String myCatalogueId = "";
    public String catalogueName = "";
    public String productCount = "";
    public String whichMaster = "";
}
