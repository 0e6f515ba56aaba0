/*
 * Bundles a card's two text views and two image views with the text and image Uris to show in
 * them; both Uris start null.
 */
package com.evravan.jewelflowpro.common.models;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardViews {
    public Uri primaryUri = null;
    public Uri secondaryUri = null;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView primaryImage;
    public ImageView secondaryImage;
    public String titleText;
    public String subtitleText;

    public CardViews() {
    }
}
