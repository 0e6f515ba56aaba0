package com.evravan.jewelflowpro.store;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.catalogue.AppState;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.common.models.RoomData;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;
import org.junit.Test;
import android.Manifest;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingService;

/** Video calling (bottom-bar "Video Call" tab): the schedule list, the schedule screen, the call token. */
public class VideoCallTest extends StoreTestBase {

    private VideoCallingList list() {
        return list(home());
    }

    private VideoCallingList list(com.evravan.jewelflowpro.feature_home.MainActivity home) {
        tab(home, NavigationTab.VIDEO_CALL);
        VideoCallingList v = openNext();
        waitUntil("the first poll", () -> v.recyclerView.getAdapter() != null && !v.swipeRefresh.isRefreshing()); // the timed poll fetches at once, then every 10 s
        androidx.recyclerview.widget.RecyclerView.Adapter<?> polled = v.recyclerView.getAdapter();
        v.loadCalls(true); // what the list's pull-to-refresh listener runs
        waitUntil("schedule", () -> v.recyclerView.getAdapter() != polled && v.recyclerView.getAdapter().getItemCount() == 1);
        return v;
    }

    /** The Video Call tab's list with no call booked (the seeded one removed). */
    private VideoCallingList emptyList() {
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("vc_schedules").remove(0));
        tab(home(), NavigationTab.VIDEO_CALL);
        VideoCallingList v = backend.locked(() -> { // the list's first fetch waits until the tab is tapped
            VideoCallingList opened = openNext();
            opened.segmentControl.getChildAt(0).performClick(); // UPCOMING tapped before any rows came: the empty words only
            assertEquals("" + View.VISIBLE + View.GONE, "" + opened.emptyLayout.getVisibility() + opened.recyclerView.getVisibility());
            return opened;
        });
        v.loadCalls(true);
        waitUntil("empty schedule", () -> v.recyclerView.getAdapter() != null && repliesHandled());
        return v;
    }

    /** Opening the Video Call tab fetches the schedule at once, not only at the first poll 10 s later. */
    @Test
    public void openingTheListShowsTheScheduleAtOnce() {
        tab(home(), NavigationTab.VIDEO_CALL);
        VideoCallingList v = openNext();
        long end = System.currentTimeMillis() + 5000; // well before the 10 s poll
        while (v.recyclerView.getAdapter() == null && System.currentTimeMillis() < end) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(v.recyclerView.getAdapter() != null && v.recyclerView.getAdapter().getItemCount() == 1 && !v.swipeRefresh.isRefreshing());
    }

    @Test
    public void startCallGetsARoomTokenAndOpensTheCallScreen() {
        list().startCallButton.performClick();
        Intent call = nextStarted();
        assertEquals(VideoCalling.class.getName(), call.getComponent().getClassName());
        RoomData room = call.getParcelableExtra("room_data");
        assertFalse(room.accessToken.isEmpty());
        assertTrue(lastCall("VideoCalling/getAccessTokenNow").contains("isPresentor=1"));
        VideoCalling screen = open(call); // camera, microphone and phone state not granted: the screen asks for them
        assertEquals("2453 " + Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestCode + " " + shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(2453, new String[0], new int[0]); // the request interrupted: no answers, the screen stays and asks again
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(2453, shadowOf(screen).getLastRequestedPermission().requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, 0, 0}); // the camera refused: the call screen closes
        assertTrue(screen.isFinishing());
        for (int refused = 1; refused < 3; refused++) { // the microphone, then the phone state refused: it closes too
            VideoCalling again = open(call);
            int[] answers = {0, 0, 0};
            answers[refused] = android.content.pm.PackageManager.PERMISSION_DENIED;
            again.onRequestPermissionsResult(2453, shadowOf(again).getLastRequestedPermission().requestedPermissions, answers);
            assertTrue(again.isFinishing());
        }
    }

    /** A pending call's row shows its labels and desired products and asks to join it; Continue gets that schedule's room and opens the call screen. */
    @Test
    public void pendingCallRowJoinsThatScheduledCall() {
        VideoCallingList v = list();
        assertFalse(v.swipeRefresh.isRefreshing()); // the pull's spinner stops with the rows
        String id = backend.locked(() -> backend.store().company("DEMOCOMPANY").list("vc_schedules").get(0).getAsJsonObject().get("id").getAsString());
        String shown = ((android.widget.TextView) ((android.view.ViewGroup) row(v.recyclerView, 0)).getChildAt(1)).getText().toString();
        assertTrue(shown, shown.contains("Occasion: Wedding") && shown.contains("Gold / Rings: 5 - 10 g"));
        assertTrue(shown, shown.startsWith("Duration: \nAsha Jewels\nAsha\n9876543210\n") && v.emptyLayout.getVisibility() == View.GONE);
        assertEquals("2026-12-20  11:00 - 11:30  (Pending)", ((android.widget.TextView) ((android.view.ViewGroup) row(v.recyclerView, 0)).getChildAt(0)).getText().toString());
        assertTrue(v.scheduleButton.isShown() && v.createCallButton.getVisibility() == View.GONE);
        v.scheduleButton.performClick(); // another call can be booked beside it
        assertEquals(ScheduleVideoCall.class.getName(), nextStarted().getComponent().getClassName());
        com.google.gson.JsonObject schedule = backend.locked(() -> backend.store().company("DEMOCOMPANY").list("vc_schedules").get(0).getAsJsonObject());
        String status = backend.locked(() -> schedule.get("status").getAsString());
        backend.locked(() -> { schedule.addProperty("status", "Completed"); return null; }); // ended meanwhile: the server refuses the join
        row(v.recyclerView, 0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).performClick();
        waitUntil("the refusal", () -> "This call has ended".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { schedule.addProperty("status", status); return null; });
        row(v.recyclerView, 0).performClick();
        android.app.Dialog join = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Join Call", ((android.widget.TextView) join.findViewById(com.evravan.jewelflowpro.R.id.dialog_header)).getText().toString());
        join.findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).performClick();
        assertFalse(join.isShowing()); // closed as the room is asked for
        Intent opened = nextStarted();
        assertEquals(VideoCalling.class.getName(), opened.getComponent().getClassName());
        RoomData room = opened.getParcelableExtra("room_data");
        assertTrue(room.roomName, room.roomName.startsWith("room-") && room.participantType.equals("AUTHORITY") && room.accessToken.startsWith("room-" + room.roomId + "-participant-")); // the room it opened, as the reply names it, with its id and token
        assertTrue(lastCall("VideoCalling/getAccessToken").contains("schedule_id=" + id) && lastCall("VideoCalling/getAccessToken").contains("isPresentor=0"));
    }

    /** On the Past tab (switched to before the next poll), a past call's row offers no join, as the Past rows a reply builds. */
    @Test
    public void pastTabRowOffersNoJoin() {
        backend.locked(() -> {
            com.google.gson.JsonArray schedules = backend.store().company("DEMOCOMPANY").list("vc_schedules");
            com.google.gson.JsonObject past = schedules.get(0).getAsJsonObject().deepCopy();
            past.addProperty("id", "902");
            past.addProperty("status", "Completed");
            past.addProperty("date", "2026-01-05");
            schedules.add(past);
            return null;
        });
        tab(home(), NavigationTab.VIDEO_CALL);
        VideoCallingList v = backend.locked(() -> { // the list's first fetch waits until the tab is tapped
            VideoCallingList opened = openNext();
            opened.segmentControl.getChildAt(1).performClick(); // PAST before any rows came: the empty words only
            assertEquals("" + View.VISIBLE + View.GONE, "" + opened.emptyLayout.getVisibility() + opened.recyclerView.getVisibility());
            return opened;
        });
        v.loadCalls(true);
        waitUntil("schedule", () -> v.recyclerView.getAdapter() != null && repliesHandled());
        v.segmentControl.getChildAt(1).performClick(); // PAST
        assertEquals(View.GONE, v.createCallButton.getVisibility()); // past calls listed: nothing to create
        java.util.function.Supplier<String> first = () -> ((android.widget.TextView) ((android.view.ViewGroup) row(v.recyclerView, 0)).getChildAt(0)).getText().toString();
        assertTrue(first.get(), first.get().startsWith("2026-01-05  11:00 - 11:30  (Completed)"));
        androidx.recyclerview.widget.RecyclerView.Adapter<?> shown = v.recyclerView.getAdapter();
        v.loadCalls(true); // the next poll comes while the Past tab shows
        waitUntil("the poll", () -> v.recyclerView.getAdapter() != shown);
        assertTrue(first.get(), first.get().startsWith("2026-01-05") && v.emptyLayout.getVisibility() == View.GONE);
        assertEquals("Duration: \nAsha Jewels\nAsha\n9876543210", ((android.widget.TextView) ((android.view.ViewGroup) row(v.recyclerView, 0)).getChildAt(1)).getText().toString()); // the reply's duration, company, name and mobile
        row(v.recyclerView, 0).performClick();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) assertEquals(null, d.findViewById(com.evravan.jewelflowpro.R.id.dialog_messag));
        v.segmentControl.getChildAt(0).performClick(); // back to UPCOMING: the pending call again
        assertFalse(first.get(), first.get().startsWith("2026-01-05"));
        assertEquals(1, v.recyclerView.getAdapter().getItemCount()); // the poll's rows replaced the first load's
        assertEquals(View.VISIBLE, v.recyclerView.getVisibility());
    }

    /** A retailer (is_vc_presentor "0") with no calls is offered Schedule, not the presenter's Start Call. */
    @Test
    public void nonPresenterWithNoCallsIsNotOfferedStartCall() {
        VideoCallingList v = emptyList();
        assertEquals("No data available", ((android.widget.TextView) v.emptyLayout.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, v.createCallButton.getVisibility());
        assertEquals(View.GONE, v.startCallButton.getVisibility());
        v.segmentControl.getChildAt(1).performClick(); // PAST, empty too: its empty words and Create still offered
        assertEquals("" + View.VISIBLE + View.GONE + View.VISIBLE, "" + v.emptyLayout.getVisibility() + v.recyclerView.getVisibility() + v.createCallButton.getVisibility());
        androidx.recyclerview.widget.RecyclerView.Adapter<?> shown = v.recyclerView.getAdapter();
        v.loadCalls(true); // the next poll lands on the empty Past tab: the same
        waitUntil("the poll", () -> v.recyclerView.getAdapter() != shown);
        assertEquals("" + View.VISIBLE + View.GONE, "" + v.emptyLayout.getVisibility() + v.recyclerView.getVisibility());
        v.segmentControl.getChildAt(0).performClick(); // back to UPCOMING, empty as well
        assertEquals("" + View.VISIBLE + View.GONE, "" + v.emptyLayout.getVisibility() + v.recyclerView.getVisibility());
        v.createCallButton.performClick();
        assertEquals(View.GONE, ((ScheduleVideoCall) openNext()).bannerImage.getVisibility()); // no vc_banner_android: no banner
    }

    /** The schedule screen shows the company banner (vc_banner_android) above its card. */
    @Test
    public void createCallOpensTheScheduleScreenWhichReturnsOk() throws Exception {
        setting("vc_banner_android", "vc_banner.jpg");
        VideoCallingList v = emptyList();
        v.createCallButton.performClick(); // offered while no call is booked
        ScheduleVideoCall s = openNext();
        assertEquals(View.VISIBLE, s.bannerImage.getVisibility());
        assertTrue(png(served(shownUrl(s.bannerImage)))); // the banner the setting names
        assertEquals("Schedule Video Call", s.primaryButton.getText().toString());
        assertEquals("Schedule Video Call", ((android.widget.TextView) s.findViewById(com.evravan.jewelflowpro.R.id.title)).getText().toString());
        s.primaryButton.performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(v).receiveResult(s.getIntent(), Activity.RESULT_OK, null); // that OK reloads the list, under the loader
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != before && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        v.createCallButton.performClick(); // again, left by back: a cancelled schedule screen leaves the list as it is (no reload, no loader)
        Intent again = nextStarted();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(v).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(shown == org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** On a large screen the list's Join Call keeps 8dp to its right, and the schedule screen's banner is sized from the width less 150dp each side. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void largeScreenWidensTheJoinMarginAndNarrowsTheBanner() {
        VideoCallingList v = emptyList();
        float density = v.getResources().getDisplayMetrics().density;
        assertEquals((int) (8 * density), ((android.widget.LinearLayout.LayoutParams) withText(v.findViewById(com.evravan.jewelflowpro.R.id.nav_button_group), "Join Call").getLayoutParams()).rightMargin);
        v.createCallButton.performClick();
        ScheduleVideoCall s = openNext();
        assertEquals((int) ((s.getResources().getDisplayMetrics().widthPixels - (int) (300 * density)) / 1.656), s.bannerImage.getLayoutParams().height);
    }

    /** A presenter (Ravi, is_vc_presentor "1") is offered his Start Call beside Schedule while calls are listed, and beside Create when none is. */
    @Test
    public void presenterIsOfferedStartCall() {
        VideoCallingList v = list(home("9123456780", "ravi@123"));
        assertTrue(v.presenterButton.isShown() && v.scheduleButton.isShown());
        v.scheduleButton.performClick();
        assertEquals(ScheduleVideoCall.class.getName(), nextStarted().getComponent().getClassName());
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("vc_schedules").remove(0));
        androidx.recyclerview.widget.RecyclerView.Adapter<?> shown = v.recyclerView.getAdapter();
        v.loadCalls(true);
        waitUntil("empty schedule", () -> v.recyclerView.getAdapter() != shown && v.recyclerView.getAdapter().getItemCount() == 0);
        assertTrue(v.startCallButton.isShown() && v.createCallButton.isShown() && !v.presenterButton.isShown());
    }

    @Test
    public void presenterWithALiveCallMustEndAllCallsFirst() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("vc_schedules").get(0).getAsJsonObject().addProperty("status", "Live"); return null; });
        VideoCallingList v = list(home("9123456780", "ravi@123")); // Ravi presents video calls
        v.presenterButton.performClick();
        android.app.Dialog end = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        end.findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).performClick();
        assertFalse(end.isShowing()); // closed as the request goes
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the request's loader
        waitUntil("end all", () -> backend.called("VideoCalling/completeAllVideoCall"));
        assertTrue(lastCall("VideoCalling/completeAllVideoCall").contains("isPresentor=1"));
        waitUntil("the answer", () -> "No live call to end".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // his own rooms only: none open
        assertTrue(sending != org.robolectric.shadows.ShadowDialog.getLatestDialog()); // with the answer the list reloads, under its own loader
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("VideoCalling/getAccessTokenNow"));
        backend.locked(() -> {
            com.google.gson.JsonObject r = new com.google.gson.JsonObject();
            r.addProperty("room_authority_user_id", "102");
            r.addProperty("status", "open");
            backend.store().company("DEMOCOMPANY").list("video_rooms").add(r);
            return null;
        });
        v.presenterButton.performClick(); // with a room of his open, ending all ends it
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.dialog_continue).performClick();
        waitUntil("the room ended", () -> "1 call(s) ended".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
    /**
     * From the list's start call, the call screen asks VideoCallingService to join the room with the token
     * (camera, microphone and phone state granted), and follows the room events the service reports.
     * The Twilio room itself (native WebRTC) can't run here, so the service's broadcasts are sent by the test.
     */
    @Test
    public void callScreenJoinsTheRoomThroughTheServiceAndFollowsItsEvents() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        list().startCallButton.performClick();
        VideoCalling call = open(nextStarted());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoCallingService.class.getName(), service.getComponent().getClassName());
        assertEquals("start_video_call", service.getAction());
        RoomData room = service.getParcelableExtra("room_data");
        assertFalse(room.accessToken.isEmpty());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connected_to_room"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(call.connected);
        assertEquals(View.GONE, call.pausedLayout.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(call.controlsLayout.getTranslationY() > 0); // connected: the controls slide away
        call.findViewById(com.evravan.jewelflowpro.R.id.vc_screen_parent).performClick(); // a tap on the screen brings them back
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0f, call.controlsLayout.getTranslationY(), 0f);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("reconnection_to_room")); // the room drops: the call pauses, reconnecting to its room
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(call.pausedLayout.getVisibility() == View.VISIBLE && call.statusText.getText().toString().equals(call.getString(com.evravan.jewelflowpro.R.string.reconnecting_call) + room.roomId));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("reconnected_to_room"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, call.pausedLayout.getVisibility());
        call.onBackPressed(); // back asks before leaving the call; its No stays in it
        android.app.Dialog leave = dialogWith("the leave question", com.evravan.jewelflowpro.R.id.tv_description);
        assertEquals("Are you sure you want to go back? \nYou will be disconnected from Video Call.", ((android.widget.TextView) leave.findViewById(com.evravan.jewelflowpro.R.id.tv_description)).getText().toString());
        leave.findViewById(com.evravan.jewelflowpro.R.id.bt_negative).performClick();
        assertFalse(leave.isShowing() || call.isFinishing());
        call.findViewById(com.evravan.jewelflowpro.R.id.mute_button).performClick(); // the microphone off: the service is told, and a toast says so
        assertEquals("mute_video_call Audio off", shadowOf(app).getNextStartedService().getAction() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        call.findViewById(com.evravan.jewelflowpro.R.id.video_toggle).performClick(); // the camera off likewise
        assertEquals("hide_video Video off", shadowOf(app).getNextStartedService().getAction() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        call.findViewById(com.evravan.jewelflowpro.R.id.mute_button).performClick(); // a second tap turns each back on, and the indicators beside the local video go
        assertEquals("un_mute_video_call Audio on 8", shadowOf(app).getNextStartedService().getAction() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + call.mainMuteIcon.getVisibility());
        call.findViewById(com.evravan.jewelflowpro.R.id.video_toggle).performClick();
        assertEquals("show_video Video on 8", shadowOf(app).getNextStartedService().getAction() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + call.mainStatusLayout.getVisibility());
        call.findViewById(com.evravan.jewelflowpro.R.id.show_hide_tray).performClick(); // the tray button hides the tray
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, call.trayScrollView.getVisibility());
        // the room's authority (who started it) is warned before ending the call for all
        call.findViewById(com.evravan.jewelflowpro.R.id.end_call_button).performClick();
        android.widget.TextView warning = dialogWith("the end-call warning", com.evravan.jewelflowpro.R.id.tv_description).findViewById(com.evravan.jewelflowpro.R.id.tv_description);
        assertTrue(warning.getText().toString().contains("all the participant will be disconnected"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("disconnected_to_room"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }
    /** The list's "Join Call" button (a non-presenter): the room-code dialog checks the code, then joins the room and opens the call screen. */
    @Test
    public void joinCallByRoomCodeOpensTheCallScreen() {
        backend.locked(() -> {
            com.google.gson.JsonObject r = new com.google.gson.JsonObject();
            r.addProperty("room_id", "r7");
            r.addProperty("room_name", "Diwali Live");
            r.addProperty("room_code", "DIWALI7");
            r.addProperty("room_authority_user_id", "102");
            r.addProperty("room_authority_identity", "host-102");
            r.addProperty("status", "open");
            r.addProperty("call_type", "video");
            backend.store().company("DEMOCOMPANY").list("video_rooms").add(r);
            return null;
        });
        VideoCallingList v = list();
        android.view.ViewGroup buttons = v.findViewById(com.evravan.jewelflowpro.R.id.nav_button_group);
        android.view.View join = null;
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof android.widget.TextView && "Join Call".contentEquals(((android.widget.TextView) buttons.getChildAt(i)).getText())) join = buttons.getChildAt(i);
        join.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Join Call", ((android.widget.TextView) d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok)).getText().toString());
        android.widget.EditText code = d.findViewById(com.evravan.jewelflowpro.R.id.et_room_code);
        code.setText("ROOM42"); // six characters: refused
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick();
        assertTrue(code.getError() != null);
        code.setText("NOROOM1"); // no such room: the server refuses it
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick();
        waitUntil("the refusal", () -> "Invalid room code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        join.performClick(); // asked again
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_room_code)).setText("DIWALI7");
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick();
        waitUntil("joined", () -> backend.called("VideoCalling/joinRoom"));
        assertFalse(d.isShowing());
        Intent call = nextStarted();
        assertEquals(VideoCalling.class.getName(), call.getComponent().getClassName());
        RoomData room = call.getParcelableExtra("room_data");
        assertEquals("Diwali Live", room.roomName);
        String joined = lastCall("VideoCalling/joinRoom");
        assertTrue(joined, joined.contains("room_code=DIWALI7") && joined.contains("user_name=Asha Mehta") && joined.contains("user_mobile=9876543210") && joined.contains("country_code=91") && joined.contains("isPresentor=0")); // the signed-in user's own, filled by the app
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        VideoCalling screen = open(call);
        assertEquals("start_video_call", shadowOf(app).getNextStartedService().getAction());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connected_to_room"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(com.evravan.jewelflowpro.R.id.end_call_button).performClick(); // a guest (not the room's authority) leaves at once, unasked
        assertEquals("stop_video_call", shadowOf(app).getNextStartedService().getAction());
    }
    /** A guest's Join Call (no login asked at start) asks his name and mobile and offers them again at the next join. */
    @Test
    public void guestsJoinCallOffersTheDetailsHeGaveBefore() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null; // a fresh process, no one signed in
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        tab(openNext(), NavigationTab.VIDEO_CALL);
        VideoCallingList v = openNext();
        android.view.ViewGroup buttons = v.findViewById(com.evravan.jewelflowpro.R.id.nav_button_group);
        android.view.View join = buttons.getChildAt(buttons.getChildCount() - 1);
        join.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick(); // nothing typed: the room code is asked for first
        assertEquals("Enter room code", String.valueOf(((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_room_code)).getError()));
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_room_code)).setText("NOROOM1");
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick(); // then his name
        assertEquals("Enter your name", String.valueOf(((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_name)).getError()));
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_name)).setText("Meena Shah");
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick(); // then his mobile
        assertEquals("Enter mobile number", String.valueOf(((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_number)).getError()));
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_number)).setText("9811122233");
        ((com.hbb20.CountryCodePicker) d.findViewById(com.evravan.jewelflowpro.R.id.ccp_i)).setCountryForNameCode("AE"); // his mobile's country picked
        d.findViewById(com.evravan.jewelflowpro.R.id.btn_ok).performClick();
        waitUntil("the refusal", () -> "Invalid room code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(lastCall("VideoCalling/joinRoom"), lastCall("VideoCalling/joinRoom").contains("country_code=971")); // sent with the picked country's code
        join.performClick(); // asked again
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Meena Shah 9811122233", ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_name)).getText() + " " + ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.et_caller_number)).getText());
    }

    /** The list's Call us and WhatsApp buttons fetch the company's branches and contacts and offer them in a dialog. */
    @Test
    public void callUsAndWhatsappButtonsOfferTheCompanysContacts() {
        VideoCallingList v = list();
        assertTrue(v.callUsButton.getHeight() > 0 && v.whatsappButton.getHeight() > 0); // under the list, not pushed off the screen by it
        v.callUsButton.performClick();
        waitUntil("branches", () -> backend.called("CallUs") && shownDialogWith(com.evravan.jewelflowpro.R.id.recyclerView, 2131361840) != null);
        assertEquals("Mumbai Head Office", ((android.widget.TextView) row(shownDialogWith(com.evravan.jewelflowpro.R.id.recyclerView).findViewById(com.evravan.jewelflowpro.R.id.recyclerView), 0).findViewById(com.evravan.jewelflowpro.R.id.tvHeader)).getText().toString());
        row(shownDialogWith(com.evravan.jewelflowpro.R.id.recyclerView).findViewById(com.evravan.jewelflowpro.R.id.recyclerView), 0).findViewById(com.evravan.jewelflowpro.R.id.linLayContainer).performClick();
        assertEquals("tel:+912240001111", nextStarted().getDataString()); // the branch's own number
        assertEquals(null, shownDialogWith(com.evravan.jewelflowpro.R.id.recyclerView)); // the branch list closes on the pick
        v.whatsappButton.performClick();
        waitUntil("contacts", () -> backend.called("Whatsapp") && shownDialogWith(com.evravan.jewelflowpro.R.id.recycler_view) != null);
        android.app.Dialog contacts = shownDialogWith(com.evravan.jewelflowpro.R.id.recycler_view);
        android.widget.TextView number = row(contacts.findViewById(com.evravan.jewelflowpro.R.id.recycler_view), 0).findViewById(com.evravan.jewelflowpro.R.id.contactView);
        assertEquals("919820012345", number.getText().toString()); // with its country code
        assertEquals("Sales Desk", ((android.widget.TextView) row(contacts.findViewById(com.evravan.jewelflowpro.R.id.recycler_view), 0).findViewById(com.evravan.jewelflowpro.R.id.tvHeader)).getText().toString());
        contacts.dismiss();
        backend.locked(() -> { com.google.gson.JsonArray w = backend.store().company("DEMOCOMPANY").list("whatsapp_contacts"); while (w.size() > 0) w.remove(0); return null; });
        v.whatsappButton.performClick();
        waitUntil("no contacts", () -> org.robolectric.shadows.ShadowToast.showedToast(v.getString(com.evravan.jewelflowpro.R.string.msg_no_record_found)));
        assertEquals(null, shownDialogWith(com.evravan.jewelflowpro.R.id.recycler_view));
        v.findViewById(com.evravan.jewelflowpro.R.id.back_button).performClick(); // the bar's back arrow leaves the list
        assertTrue(v.isFinishing());
    }

    /** A showing dialog holding a view with one of these ids. */
    private static android.app.Dialog shownDialogWith(int... ids) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            for (int id : ids) if (d.findViewById(id) != null) return d;
        }
        return null;
    }
}
