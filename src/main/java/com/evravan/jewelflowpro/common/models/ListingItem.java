package com.evravan.jewelflowpro.common.models;

/** A social link or menu row from the home reply: label, link and icon name. */
public final class ListingItem {
    public String title;
    public String url;
    public String imageName;

    public ListingItem(String title, String url, String imageName) {
        this.title = title;
        this.url = url;
        this.imageName = imageName;
    }
}
