/*
 * Each constructor fills only its own layout's fields and leaves the other set null, so code must
 * read the fields that match how the instance was built. rootView is the only field both
 * constructors set.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of two store-locator layouts: the store list screen (activity_store_listing) and a contact
 * row of a store card; each constructor fills the fields of its layout.
 */
public final class ContactPersonBinding {
    public final View rootView;
    /**
     * Not final, since each constructor assigns only one group; these fields can also be replaced
     * after construction.
     */
    public LinearLayout llStoreHelpline;
    public RecyclerView rvStoreList;
    public TextView tvHelplineLabel, tvHelplineNumber, tvNoStore;
    public ImageView callButton, whatsAppButton;
    public LinearLayout container;
    public TextView detailsText;

    public ContactPersonBinding(LinearLayout rootView, LinearLayout llStoreHelpline, RecyclerView rvStoreList,
                                TextView tvHelplineLabel, TextView tvHelplineNumber, TextView tvNoStore) {
        this.rootView = rootView;
        this.llStoreHelpline = llStoreHelpline;
        this.rvStoreList = rvStoreList;
        this.tvHelplineLabel = tvHelplineLabel;
        this.tvHelplineNumber = tvHelplineNumber;
        this.tvNoStore = tvNoStore;
    }

    /**
     * This path builds the contact row; llStoreHelpline, rvStoreList and the three list texts stay
     * null.
     */
    public ContactPersonBinding(LinearLayout rootView, ImageView callButton, ImageView whatsAppButton,
                                LinearLayout container, TextView detailsText) {
        this.rootView = rootView;
        this.callButton = callButton;
        this.whatsAppButton = whatsAppButton;
        this.container = container;
        this.detailsText = detailsText;
    }
}
