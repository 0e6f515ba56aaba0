package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.common.models.RoomData;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;
import org.junit.Test;

/** Video calling (bottom-bar "Video Call" tab): the schedule list, the schedule screen, the call token. */
public class VideoCallTest extends StoreTestBase {

    private VideoCallingList list() {
        return list(home());
    }

    private VideoCallingList list(com.evravan.jewelflowpro.feature_home.MainActivity home) {
        tab(home, NavigationTab.VIDEO_CALL);
        VideoCallingList v = openNext();
        v.loadCalls(true); // what the list's pull-to-refresh listener runs (the timed poll starts after 10 s)
        waitUntil("schedule", () -> v.recyclerView.getAdapter() != null && v.recyclerView.getAdapter().getItemCount() == 1);
        return v;
    }

    @Test
    public void startCallGetsARoomTokenAndOpensTheCallScreen() {
        list().startCallButton.performClick();
        Intent call = nextStarted();
        assertEquals(VideoCalling.class.getName(), call.getComponent().getClassName());
        RoomData room = call.getParcelableExtra("room_data");
        assertFalse(room.accessToken.isEmpty());
        assertTrue(lastCall("VideoCalling/getAccessTokenNow").contains("isPresentor=1"));
    }

    @Test
    public void createCallOpensTheScheduleScreenWhichReturnsOk() {
        list().createCallButton.performClick();
        ScheduleVideoCall s = openNext();
        s.primaryButton.performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }

    @Test
    public void presenterWithALiveCallMustEndAllCallsFirst() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("vc_schedules").get(0).getAsJsonObject().addProperty("status", "Live"); return null; });
        VideoCallingList v = list(home("9123456780", "ravi@123")); // Ravi presents video calls
        v.presenterButton.performClick();
        android.app.Dialog end = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        end.findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).performClick();
        waitUntil("end all", () -> backend.called("VideoCalling/completeAllVideoCall"));
        assertTrue(lastCall("VideoCalling/completeAllVideoCall").contains("isPresentor=1"));
        assertFalse(backend.called("VideoCalling/getAccessTokenNow"));
    }
}
