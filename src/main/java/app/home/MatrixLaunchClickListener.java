/*
 * Opens the category matrix for one product section. The position is fixed when the listener is
 * built, and the section is read from productSections only at click time, so the list must still
 * hold that index.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class MatrixLaunchClickListener implements View.OnClickListener {
        public final MixedHomeFragment fragment;
        public final int position;

        public MatrixLaunchClickListener(MixedHomeFragment fragment, int pos) {
            this.fragment = fragment;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MixedHomeFragment f = fragment;
            String launchType;
            String first;
            String phoneOrId;
            String time;
            String location;
            String highlight;
            String openAll;
            // When viewAllBased equals featured in any case, the launch type is featuredBased, the
            // section id is passed and the category id is empty. Any other value gives the filter
            // type, with viewAllCatId passed and an empty section id.
            if (f.productSections.get(position).viewAllBased.equalsIgnoreCase("featured")) {
                first = f.productSections.get(position).id;
                launchType = "featuredBased";
                highlight = f.productSections.get(position).name;
                openAll = f.productSections.get(position).productCount;
                phoneOrId = "";
            } else {
                first = "";
                launchType = "filter";
                highlight = f.productSections.get(position).name;
                openAll = f.productSections.get(position).productCount;
                phoneOrId = f.productSections.get(position).viewAllCatId;
            }

            time = f.productSections.get(position).imageType;
            location = f.productSections.get(position).designInventory;
            // Arguments go in this order: launch type, category id, section id, name,
            // productCount, imageType, designInventory. For example, a featured section with id 12
            // passes featuredBased, an empty string, then 12.
            MatrixActivity.launchCategoryMatrix(f.getActivity(), launchType, phoneOrId, first, highlight, openAll, time, location);
        }
    }
