/*
 * Works as an accordion toggle for the rows in the fragment's USP container. A click expands the
 * row whose tag matches the clicked view's tag and collapses every other row, rotating each arrow
 * to match.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

public final class CategoryToggleListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public CategoryToggleListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String selectedCatId = view.getTag().toString();
        if (fragment. uspContainer != null) {
            // Starts at index 1, so child 0 of the container is never touched. Tags are compared
            // ignoring case.
            for (int i = 1; i < fragment. uspContainer.getChildCount(); i++) {
                // Only a matching row that is currently collapsed is expanded. A matching row that
                // is already open falls to the else branch and closes, so a second tap on the same
                // category collapses it again.
                if (selectedCatId.equalsIgnoreCase(fragment.uspContainer.getChildAt(i).getTag().toString())
                        && fragment.uspContainer.getChildAt(i).findViewById(R.id.description).getVisibility() == View.GONE) {
                    TextView descTxt = fragment.uspContainer.getChildAt(i).findViewById(R.id.description);
                    ImageView arrowImcCat = fragment.uspContainer.getChildAt(i).findViewById(R.id.arrow);
                    descTxt.setVisibility(View.VISIBLE);
                    // -90 degrees marks an open row and 90 degrees a closed one.
                    arrowImcCat.setRotation(-90);

                } else {
                    TextView descTxt = fragment.uspContainer.getChildAt(i).findViewById(R.id.description);
                    ImageView arrowImcCat = fragment.uspContainer.getChildAt(i).findViewById(R.id.arrow);
                    descTxt.setVisibility(View.GONE);
                    arrowImcCat.setRotation(90);
                }
            }
        }
    }
}
