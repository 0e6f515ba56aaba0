/*
 * Holds one store card's views as passed to the constructor: the logo, the company name, address
 * and map-link texts, the social icons and the contact list. It inflates nothing, looks nothing up
 * and has no getRoot, so hosts use rootView.
 */
package app.viewbinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of a store card in the store list. */
public final class StoreListingBinding {
    public final CardView rootView;
    public final ImageView facebookIcon, instagramIcon, linkedinIcon, logoImage;
    public final LinearLayout linksLayout;
    /**
     * contactList is a RecyclerView nested inside the card, so each card needs its own adapter and
     * layout manager set on it.
     */
    public final RecyclerView contactList;
    public final TextView addressText, companyNameText, mapLinkText;

    public StoreListingBinding(CardView rootView, ImageView facebookIcon, ImageView instagramIcon, ImageView linkedinIcon,
                               ImageView logoImage, LinearLayout linksLayout, RecyclerView contactList,
                               TextView addressText, TextView companyNameText, TextView mapLinkText) {
        this.rootView = rootView;
        this.facebookIcon = facebookIcon;
        this.instagramIcon = instagramIcon;
        this.linkedinIcon = linkedinIcon;
        this.logoImage = logoImage;
        this.linksLayout = linksLayout;
        this.contactList = contactList;
        this.addressText = addressText;
        this.companyNameText = companyNameText;
        this.mapLinkText = mapLinkText;
    }
}
