/*
 * Launches the category matrix for one HomeFragment product section. The position is fixed when
 * the listener is built, and the section is read from holder.productSections at tap time. The
 * branching and argument order match MatrixLaunchClickListener.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class SecondaryMatrixLaunchClickListener implements View.OnClickListener {
        public final HomeFragment holder;
        public final int position;

        public SecondaryMatrixLaunchClickListener(HomeFragment holder, int pos) {
            this.holder = holder;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            HomeFragment f = holder;
            String launchType;
            String first;
            String phoneOrId;
            String time;
            String location;
            String highlight;
            String openAll;
            // If viewAllBased is featured in any case, the launch uses featuredBased with the
            // section id and an empty category id; otherwise it uses filter with viewAllCatId and
            // an empty section id.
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
            // Passes launch type, category id, section id, name, productCount, imageType and
            // designInventory, in that order. For example, a filter section with viewAllCatId 3
            // sends filter, 3, then an empty string.
            MatrixActivity.launchCategoryMatrix(f.getActivity(), launchType, phoneOrId, first, highlight, openAll, time, location);
        }
    }
