/*
 * Inflates the activity_shortlist layout and finds its views once, keeping them in final fields so
 * the screen reads them without repeated lookups. inflate is the only way to build it, since the
 * constructor is private.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.R;
import com.google.android.material.tabs.TabLayout;

/** Views of the V3 cart screen (layout activity_shortlist). */
public final class ActivityShortlistBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final View headerLayout;
    public final TabLayout tabBar;
    public final ViewPager2 viewPager;
    public final LinearLayout cartContainer;
    public final LinearLayout shortlistContainer;
    public final LinearLayout badgeContainer;

    private ActivityShortlistBinding(LinearLayout root) {
        this.root = root;
        // Each findViewById searches the root's subtree; an id not present in the layout leaves
        // its field null rather than failing here.
        this.backButton = root.findViewById(R.id.backButton);
        this.headerLayout = root.findViewById(R.id.headerLayout);
        this.tabBar = root.findViewById(R.id.tabBar);
        this.viewPager = root.findViewById(R.id.viewPager);
        this.cartContainer = root.findViewById(R.id.cartContainer);
        this.shortlistContainer = root.findViewById(R.id.shortlistContainer);
        this.badgeContainer = root.findViewById(R.id.badgeContainer);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityShortlistBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must attach getRoot() itself.
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityShortlistBinding((LinearLayout) inflater.inflate(R.layout.activity_shortlist, null, false));
    }
}
