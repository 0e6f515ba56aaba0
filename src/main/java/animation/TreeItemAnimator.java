package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator of the category tree list (rows fade in and out as branches open and close). */
public final class TreeItemAnimator extends DefaultItemAnimator {
}
