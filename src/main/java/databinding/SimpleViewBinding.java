package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A block made of a root layout and its title text (the empty state of the named-wishlist screen).
 * kind tells which layout the block was bound from.
 */
public final class SimpleViewBinding {
    public final int kind;
    public final LinearLayout root;
    public final TextView title;

    public SimpleViewBinding(int kind, LinearLayout root, TextView title) {
        this.kind = kind;
        this.root = root;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
