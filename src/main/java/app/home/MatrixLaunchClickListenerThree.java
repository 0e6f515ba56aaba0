/*
 * Starts the category matrix for the product section at a position captured at construction,
 * reading that section from productSections only when tapped. It uses the same branching and
 * argument order as MatrixLaunchClickListener.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class MatrixLaunchClickListenerThree implements View.OnClickListener {
        public final MixedHomeFragment fragment;
        public final int position;

        public MatrixLaunchClickListenerThree(MixedHomeFragment fragment, int pos) {
            this.fragment = fragment;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            MixedHomeFragment f = fragment;
            String time;
            String date;
            String mode;
            String launchType2;
            String mode2;
            String time2;
            String location;
            // featured, in any case, selects featuredBased and passes the section id with no
            // category id; any other value selects filter and passes viewAllCatId with no section
            // id.
            if (f.productSections.get(position).viewAllBased.equalsIgnoreCase("featured")) {
                time2 = f.productSections.get(position).id;
                launchType2 = "featuredBased";
                date = f.productSections.get(position).name;
                mode2 = f.productSections.get(position).productCount;
                mode = "";
            } else {
                time2 = "";
                launchType2 = "filter";
                date = f.productSections.get(position).name;
                mode2 = f.productSections.get(position).productCount;
                mode = f.productSections.get(position).viewAllCatId;
            }

            time = f.productSections.get(position).imageType;
            location = f.productSections.get(position).designInventory;
            // The call receives launch type, category id, section id, name, productCount,
            // imageType and designInventory, in that order. For example, a non-featured section
            // with viewAllCatId 7 sends filter, 7, then an empty string.
            MatrixActivity.launchCategoryMatrix(f.getActivity(), launchType2, mode, time2, date, mode2, time, location);
        }
    }
