/*
 * Opens the advanced filter screen when the attached view is tapped, starting it from the
 * fragment's host activity.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;

public final class AdvanceFilterOpenClickListener implements View.OnClickListener {
        public final MixedHomeFragment fragment;

        public AdvanceFilterOpenClickListener(MixedHomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            MixedHomeFragment f = fragment;
            // The intent is built on getActivity(), so the fragment must still be attached when
            // the tap arrives.
            f.startActivity(new Intent(f.getActivity(), AdvanceFilterActivity.class));
        }
    }
