/*
 * Starts the category matrix for the HomeFragment product section at a position captured at
 * construction, read from holder.productSections when tapped. The list must still hold that index.
 * It behaves the same as SecondaryMatrixLaunchClickListener.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class SecondaryMatrixLaunchClickListenerTwo implements View.OnClickListener {
        public final HomeFragment holder;
        public final int position;

        public SecondaryMatrixLaunchClickListenerTwo(HomeFragment holder, int pos) {
            this.holder = holder;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            HomeFragment f = holder;
            String mode;
            String time;
            String timeOrDuration;
            String launchType;
            String phoneOrId;
            String mode2;
            String date;
            // featured, ignoring case, yields featuredBased with the section id and no category
            // id; any other value yields filter with viewAllCatId and no section id.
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
            // Arguments are launch type, category id, section id, name, productCount, imageType
            // and designInventory, in that order. For example, a featured section with id 9 sends
            // featuredBased, an empty string, then 9.
            MatrixActivity.launchCategoryMatrix(f.getActivity(), launchType, phoneOrId, mode, time, timeOrDuration, mode2, date);
        }
    }
