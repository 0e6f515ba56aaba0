package com.evravan.jewelflowpro.feature_video_calling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The body of the schedule screen (ScheduleVideoCall), placed in its schedule_fragmemt container.
 * The schedule form itself is not in the sources, so the body is an empty column.
 */
public final class ScheduleVideoCallFragment extends Fragment {

    public ScheduleVideoCallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout body = new LinearLayout(inflater.getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        return body;
    }
}
