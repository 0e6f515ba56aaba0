/*
 * Makes the filter sections in uspContainer act as an accordion. A tap on a collapsed section
 * opens it and collapses every other section, and a tap on an open section collapses it.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

/**
 * Opens (or closes) the selected filter section in the USP container.
 */
public final class FilterToggleClickListener implements View.OnClickListener {
    public final MixedHomeFragment fragment;

    public FilterToggleClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        MixedHomeFragment f = fragment;
        if (f.uspContainer != null) {
            // The loop starts at index 1, so child 0 is never changed; every child from index 1,
            // and the tapped view, must carry a tag, compared without regard to case.
            for (int i = 1; i < f.uspContainer.getChildCount(); i++) {
                // Example: with tags metal, stone and size, tapping stone while its title is GONE
                // shows it with its arrow at -90 and hides the other two with arrows at 90;
                // tapping stone again hides it as well.
                if (!tag.equalsIgnoreCase(f.uspContainer.getChildAt(i).getTag().toString())
                        || f.uspContainer.getChildAt(i).findViewById(R.id.filterTitle).getVisibility() != View.GONE) {
                    // Either not the tapped filter, or it’s already showing — collapse it.
                    TextView title = f.uspContainer.getChildAt(i).findViewById(R.id.filterTitle);
                    ImageView arrow = (ImageView) f.uspContainer.getChildAt(i).findViewById(R.id.filterArrow);
                    title.setVisibility(View.GONE);
                    arrow.setRotation(90.0F);
                } else {
                    // Tapped the collapsed filter — open it.
                    TextView title = f.uspContainer.getChildAt(i).findViewById(R.id.filterTitle);
                    ImageView arrow = (ImageView) f.uspContainer.getChildAt(i).findViewById(R.id.filterArrow);
                    title.setVisibility(View.VISIBLE);
                    arrow.setRotation(-90.0F);
                }
            }
        }
    }
}
