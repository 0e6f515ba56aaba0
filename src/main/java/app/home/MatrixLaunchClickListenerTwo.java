/*
 * Launches the category matrix for the product section at the position given at construction,
 * looked up in productSections when the view is tapped. Its behaviour matches the other two matrix
 * listeners in this package.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class MatrixLaunchClickListenerTwo implements View.OnClickListener {
        public final MixedHomeFragment fragment;
        public final int position;

        public MatrixLaunchClickListenerTwo(MixedHomeFragment fragment, int pos) {
            this.fragment = fragment;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MixedHomeFragment f = fragment;
            String mode;
            String time;
            String timeOrDuration;
            String launchType;
            String phoneOrId;
            String mode2;
            String date;
            // A case-insensitive featured value gives launch type featuredBased with the section
            // id and an empty category id; anything else gives filter with viewAllCatId and an
            // empty section id.
            if (f.productSections.get(position).viewAllBased.equalsIgnoreCase("featured")) {
                mode = f.productSections.get(position).id;
                time = f.productSections.get(position).name;
                timeOrDuration = f.productSections.get(position).productCount;
                launchType = "featuredBased";
                phoneOrId = "";
            } else {
                mode = "";
                time = f.productSections.get(position).name;
                timeOrDuration = f.productSections.get(position).productCount;
                launchType = "filter";
                phoneOrId = f.productSections.get(position).viewAllCatId;
            }

            mode2 = f.productSections.get(position).imageType;
            date = f.productSections.get(position).designInventory;
            // The argument order is launch type, category id, section id, name, productCount,
            // imageType, designInventory. For example, a featured section with id 5 sends
            // featuredBased, an empty string, then 5.
            MatrixActivity.launchCategoryMatrix(f.getActivity(), launchType, phoneOrId, mode, time, timeOrDuration, mode2, date);
        }
    }
