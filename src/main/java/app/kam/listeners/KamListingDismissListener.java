/*
 * Runs when the listing's dialog is dismissed, setting the listing's isLoading flag back to false
 * and dropping its dialog reference so the closed dialog is no longer held.
 */
package app.kam.listeners;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

public final class KamListingDismissListener implements DialogInterface.OnDismissListener {
    public final KamOrderListing listing;

    public KamListingDismissListener(KamOrderListing listing) {
        this.listing = listing;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        KamOrderListing listing = this.listing;
        listing.isLoading = false;
        listing.dialog = null;
    }
}
