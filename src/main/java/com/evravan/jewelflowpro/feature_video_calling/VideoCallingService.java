/*
 * Runs one Twilio video room for the call screen. Each start command's action string picks the
 * step, and each room event is reported back as a local broadcast. start creates the camera
 * capturer and the local audio and video tracks, then connects with them; the Room.Listener keeps
 * the static participant fields current as people join and leave. The screen reads the tracks,
 * participants and camera source straight from those static fields, so they are shared state
 * written here and read elsewhere. stop releases the tracks and clears that state; it runs on
 * stop_video_call, on a failed connect and in onDestroy.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.jewelflowpro.common.models.RoomData;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the Twilio room of the call screen (VideoCalling). Actions: start_video_call (+room_data),
 * pause_call, stop_video_call, mute_video_call, un_mute_video_call, show_video, hide_video,
 * switch_camera, orientation_change (+orientation). Room events go back to the screen as local
 * broadcasts (connected_to_room, disconnected_to_room, cannot_connect_to_room,
 * reconnection_to_room, reconnected_to_room, local_tracks_created, remote_participant_added,
 * remote_participant_removed +identity, local_camera_change, request_orientation +orientation).
 * The tracks and participants are kept in static fields the screen reads.
 */
public class VideoCallingService extends Service {
    /**
     * Null until start creates it and null again after stop, so readers must check it before use.
     */
    public static LocalVideoTrack localVideoTrack;
    public static LocalAudioTrack localAudioTrack;
    public static LocalParticipant localParticipant;
    /**
     * Replaced by a new list on connect, disconnect and stop rather than cleared, so a reference
     * taken earlier keeps the old contents.
     */
    public static ArrayList<RemoteParticipant> remoteParticipants = new ArrayList<>();
    /**
     * Set by start and flipped by switch_camera, so it names the camera the capturer is using.
     */
    public static CameraCapturer.CameraSource cameraSource;
    public static Room room;
    /**
     * An instance field, unlike the tracks: only this running service instance can switch cameras.
     */
    private CameraCapturer cameraCapturer;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service: returning null means no client can bind.
        return null;
    }

    /**
     * Builds a broadcast with the given action and at most one string extra; a null key sends the
     * action alone. LocalBroadcastManager delivers it only inside this app's process.
     */
    private void send(String action, String key, String value) {
        Intent i = new Intent(action);
        if (key != null) i.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a null action becomes the empty string and falls to the default branch,
        // so the switch never sees null.
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "start_video_call":
                start((RoomData) intent.getParcelableExtra("room_data"));
                break;
            case "mute_video_call":
            case "un_mute_video_call":
                // Both actions share one branch: the track is enabled only for un_mute_video_call,
                // so mute_video_call disables it. Before a call starts the track is null and the
                // command is ignored.
                if (localAudioTrack != null) localAudioTrack.enable(action.equals("un_mute_video_call"));
                break;
            case "show_video":
            case "hide_video":
                if (localVideoTrack != null) localVideoTrack.enable(action.equals("show_video"));
                break;
            case "switch_camera":
                if (cameraCapturer != null) {
                    cameraCapturer.switchCamera();
                    // The stored source is flipped by hand alongside switchCamera. For example, a
                    // call started on FRONT_CAMERA holds BACK_CAMERA after one switch.
                    cameraSource = cameraSource == CameraCapturer.CameraSource.FRONT_CAMERA
                            ? CameraCapturer.CameraSource.BACK_CAMERA : CameraCapturer.CameraSource.FRONT_CAMERA;
                    send("local_camera_change", null, null);
                }
                break;
            case "orientation_change":
                // Nothing is rotated here: the orientation string is only passed on to the screen
                // as request_orientation.
                send("request_orientation", "orientation", intent.getStringExtra("orientation"));
                break;
            case "pause_call":
                // Only the outgoing video is disabled; audio and the room connection stay as they
                // are.
                if (localVideoTrack != null) localVideoTrack.enable(false);
                break;
            case "stop_video_call":
                // stop runs before stopSelf so the room is disconnected and the tracks released.
                // onDestroy calls stop again; that second call finds the fields null and only
                // resets the participant list.
                stop();
                stopSelf();
                break;
            default:
                break;
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY;
    }

    private void start(RoomData data) {
        // A start without room_data, or one while a room is already held, is ignored, so at most
        // one room exists at a time.
        if (data == null || room != null) return;
        // The front camera is preferred; the back camera is used only when the front one is not
        // available.
        cameraSource = CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA)
                ? CameraCapturer.CameraSource.FRONT_CAMERA : CameraCapturer.CameraSource.BACK_CAMERA;
        cameraCapturer = new CameraCapturer(this, cameraSource);
        localAudioTrack = LocalAudioTrack.create(this, true);
        localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer);
        // The screen hears that the tracks exist before the connection is made, so it can show the
        // local preview while connecting.
        send("local_tracks_created", null, null);
        ConnectOptions.Builder options = new ConnectOptions.Builder(data.accessToken).roomName(data.roomName);
        // These checks keep a null track out of the connect options if a create call returned
        // null.
        if (localAudioTrack != null) options.audioTracks(Collections.singletonList(localAudioTrack));
        if (localVideoTrack != null) options.videoTracks(Collections.singletonList(localVideoTrack));
        // room is assigned as soon as connect returns, so the guard at the top of start already
        // holds while the connection is in progress.
        room = Video.connect(this, options.build(), new Room.Listener() {
            @Override
            public void onConnected(Room r) {
                localParticipant = r.getLocalParticipant();
                // People already in the room when it is joined come from the room itself; later
                // arrivals are added by onParticipantConnected.
                remoteParticipants = new ArrayList<>(r.getRemoteParticipants());
                send("connected_to_room", null, null);
            }

            @Override
            public void onConnectFailure(Room r, TwilioException e) {
                // room is cleared before stop, so stop does not call disconnect on a room that
                // never connected; the tracks are still released.
                room = null;
                stop();
                send("cannot_connect_to_room", null, null);
            }

            @Override
            public void onReconnecting(Room r, TwilioException e) {
                send("reconnection_to_room", null, null);
            }

            @Override
            public void onReconnected(Room r) {
                send("reconnected_to_room", null, null);
            }

            @Override
            public void onDisconnected(Room r, TwilioException e) {
                // A disconnect clears the room and participants but keeps the local tracks; only
                // stop releases them.
                room = null;
                localParticipant = null;
                remoteParticipants = new ArrayList<>();
                send("disconnected_to_room", null, null);
            }

            @Override
            public void onParticipantConnected(Room r, RemoteParticipant p) {
                // The current list is changed in place here, unlike the new lists made on connect,
                // disconnect and stop.
                remoteParticipants.add(p);
                send("remote_participant_added", "identity", p.getIdentity());
            }

            @Override
            public void onParticipantDisconnected(Room r, RemoteParticipant p) {
                remoteParticipants.remove(p);
                send("remote_participant_removed", "identity", p.getIdentity());
            }

            @Override
            public void onRecordingStarted(Room r) {
            }

            @Override
            public void onRecordingStopped(Room r) {
            }
        });
    }

    private void stop() {
        if (room != null) room.disconnect();
        room = null;
        if (localVideoTrack != null) localVideoTrack.release();
        if (localAudioTrack != null) localAudioTrack.release();
        localVideoTrack = null;
        localAudioTrack = null;
        localParticipant = null;
        remoteParticipants = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
