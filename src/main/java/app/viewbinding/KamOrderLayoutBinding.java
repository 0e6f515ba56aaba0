/*
 * Holds the views of one KAM order row, all passed to the constructor; it looks nothing up and has
 * no getRoot.
 */
package app.viewbinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/** View binding of the KAM order row (layout 0x7f0d0171) used by KamOrderAdapter. */
public final class KamOrderLayoutBinding {
    public final CardView rootView;
    public final RelativeLayout imageLayout;
    /**
     * rowCard is a second CardView beside rootView. They come from separate parameters, so nothing
     * here makes them the same card.
     */
    public final CardView rowCard;
    public final ImageView actionIcon;
    public final ImageView productImage;
    public final LinearLayout bodyLayout;
    public final TextView titleText;
    public final TextView badgeText;

    /**
     * Same-typed neighbours, the two ImageViews and the two TextViews, can be swapped without a
     * compile error.
     */
    public KamOrderLayoutBinding(CardView rootView, RelativeLayout imageLayout, CardView rowCard, ImageView actionIcon,
                                 ImageView productImage, LinearLayout bodyLayout, TextView titleText, TextView badgeText) {
        this.rootView = rootView;
        this.imageLayout = imageLayout;
        this.rowCard = rowCard;
        this.actionIcon = actionIcon;
        this.productImage = productImage;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.badgeText = badgeText;
    }
}
