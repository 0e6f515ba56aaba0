/*
 * Runs the video call screen: a large main video view plus a horizontal tray of remote participant
 * tiles, with buttons that turn clicks into action strings sent to VideoCallingService through
 * startService on one reused Intent. The service reports back through local broadcasts that
 * CallEventReceiver turns into UI changes: adding or removing tiles, rebinding the local track, or
 * finishing. The participantViews map ties each identity ("You" for the local user) to either
 * mainVideoView or a tray tile, and the bind, swap, mirror, listener and removal methods all read
 * and rewrite it. onCreate wires views and the receiver, onResume builds serviceIntent and starts
 * the call once permissions are granted, and connected_to_room enables ending the call and
 * rebuilds the tray. Sensor orientation changes are debounced by 500 ms before a
 * PendingRotationTask runs.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import app.catalogue.ViewUtils;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import app.helpers.AppUtils;

import app.tasks.TextFormatter;

import kotlin.text.StringsKt;

import app.videocalling.BackDialogListener;
import app.lead.listeners.DismissListener;
import app.videocalling.EndCallDialogListener;
import app.videocalling.ParticipantListener;
import app.videocalling.RoomListener;
import app.videocalling.TrayItemClickListener;

import logging.Logger2;
import api.ApiEndpoints;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RoomData;
import com.evravan.jewelflowpro.utils.jfview.JfVcView;
import com.twilio.video.CameraCapturer;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.VideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCalling extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Self reference handed to anonymous classes, static helpers and listeners that need this
     * activity as context or as the call screen.
     */
    public final VideoCalling activity = this;
    /**
     * Parcelable read from the "room_data" extra in onCreate; roomId, roomName and participantType
     * are read from it, so the code after its lookup assumes it is set.
     */
    public RoomData roomData;
    public FloatingActionButton muteButton;
    public FloatingActionButton extraButton;
    public FloatingActionButton endCallButton;
    public FloatingActionButton videoToggleButton;
    public FloatingActionButton trayToggleButton;
    public FloatingActionButton switchCameraButton;
    public LinearLayout pausedLayout;
    public TextView localNameText;
    public ImageView avatarImage;
    public TextView statusText;
    public ImageView muteIndicator;
    public JfVcView mainVideoView;
    public HorizontalScrollView trayScrollView;
    public LinearLayout trayContainer;
    /**
     * True while the controls and tray sit in their resting position; toggleControls flips it.
     * Because it starts true, the toggleControls call made on connected_to_room slides the
     * controls away unless the user tapped the background before connecting.
     */
    public boolean trayVisible = true;
    /**
     * Tracks the last mute or unmute action sent to the service; swapViews also uses it to show
     * the mute dot on whichever view holds "You".
     */
    public boolean audioMuted = false;
    /**
     * Tracks the last hide_video or show_video action sent; the video toggle button flips it.
     */
    public boolean videoHidden = false;
    public TextView roomLabel;
    public LinearLayout infoLayout;
    /**
     * Created once, on the first connected_to_room, and then reused for the local participant on
     * later connections.
     */
    public RoomListener localParticipantListener;
    /**
     * Set only by the connected_to_room broadcast; until then the end call button does nothing.
     */
    public boolean connected = false;
    /**
     * Last toast shown by onClick, kept so the next click can cancel it before showing a new one.
     */
    public Toast toast;
    /**
     * Created lazily on the main looper by the orientation callback and shared with onDestroy for
     * cleanup.
     */
    public Handler handler;
    /**
     * Only the most recently scheduled rotation is kept; each new orientation change removes it
     * from the handler before posting a replacement.
     */
    public PendingRotationTask pendingRotation;
    public ImageView rotatedPreview;
    public ApiEndpoints connectionHelper;
    public RelativeLayout mainContainer;
    public LinearLayout controlsLayout;
    public boolean idleFlag = false;
    public boolean inactiveFlag = false;
    /**
     * Separate from trayVisible: this flag follows only the show_hide_tray button, which fades the
     * tray out and in without moving the controls.
     */
    public boolean trayHidden = false;
    public CallEventReceiver callEventReceiver;
    // orientation flags  (P=potrait, RL=reverse landscape, L=landscape)
    public String orientationCode = "P";
    /**
     * Null until the first onResume, which is why every send checks it. The same Intent is reused
     * for every action, so extras put earlier (room_data, orientation) stay attached to later
     * actions.
     */
    public Intent serviceIntent;
    /**
     * Kept so onDestroy can disable the sensor listener.
     */
    private OrientationListener orientationEventListener;
    /**
     * Raw map from identity to the View showing it: either mainVideoView itself or the root of a
     * tray tile. Lookups use exact HashMap keys, while identity checks elsewhere use
     * equalsIgnoreCase. bindIdentity only rekeys, so a view can sit under two keys until it is
     * bound again.
     */
    public final HashMap participantViews = new HashMap();
    /**
     * The four main* fields point at the paused layout, status text, mute icon and avatar of
     * whichever view shows the local user: assignMainViews aims them at the main view and
     * swapViews at a tray tile. The mute and video buttons update them.
     */
    public LinearLayout mainStatusLayout;
    public TextView mainStatusText;
    public ImageView mainMuteIcon;
    public ImageView mainAvatarView;

    /**
     * Swaps a clicked tray tile with the main view: identities are exchanged in participantViews,
     * video tracks are exchanged between the two JfVcViews, and both sides then get fresh labels,
     * paused state, mute dots and participant listeners. Nothing is swapped unless both views hold
     * a track and their identities differ.
     */
    public static void swapViews(VideoCalling activity, View clickedView) {
        // A clicked view without a tray_preview child makes this null; then only the map logging
        // at the end runs.
        JfVcView trayTextureView = clickedView.findViewById(R.id.tray_preview);
        if (trayTextureView != null) {
            VideoTrack trayVideoTrack = trayTextureView.getVideoTrack();
            VideoTrack mainVideoTrack = activity.mainVideoView.getVideoTrack();
            if ((trayVideoTrack != null) && (mainVideoTrack != null)) {
               Logger2.verbose("vc_swap", "trayItem_identity :" + trayTextureView.getIdentity() + "  to  mainViewIdentity" + activity.mainVideoView.getIdentity());
                {
                    // Two views under the same identity (ignoring case) cannot be swapped; a toast
                    // reports it and the views stay as they are.
                    if (trayTextureView.getIdentity().equalsIgnoreCase(activity.mainVideoView.getIdentity())) {
                        ToastHelper.showToast(activity.activity, Toast.LENGTH_LONG, "identity clash , check again");
                    } else {
                        long swapTimeStart = System.currentTimeMillis();
                        Logger2.verbose("vc_time_change", swapTimeStart + "");
                        String mainViewIdentity = activity.mainVideoView.getIdentity();
                        String trayItemIdentity = trayTextureView.getIdentity();
                        // must unmirror the components for swapping UI in mainview
                        activity.mainVideoView.setMirror(false);
                        trayTextureView.setMirror(false);

                        // Worked case: with "You" on main and tile "john_1" clicked, the map ends
                        // with "john_1" pointing to mainVideoView and "You" to the tile, and
                        // bindIdentity also writes each identity into the matching JfVcView. The
                        // order matters, since each call removes and re-puts its own key.
                        activity.bindIdentity(activity.mainVideoView, trayItemIdentity);    // swap this also because we need to remove the renderers from correct textureView
                        activity.bindIdentity(clickedView, mainViewIdentity);   // Textureview identity for swapping the view in Map
                        // Tracks are exchanged only after the identities, so each JfVcView's
                        // identity matches the track it now renders.
                        activity.mainVideoView.attachTrack(trayVideoTrack);
                        trayTextureView.attachTrack(mainVideoTrack);

                        // After the exchange the main view carries the tray's former identity.
                        // When that is the local user, paused state comes from the service's local
                        // track, the mute dot from audioMuted, and assignMainViews points the
                        // main* fields back at the main view.
                        if (activity.mainVideoView.getIdentity().equalsIgnoreCase("You")) {
                            if (VideoCallingService.localVideoTrack != null) {
                                activity.localNameText.setText("You");
                                if (VideoCallingService.localVideoTrack.isEnabled()) {
                                    activity.statusText.setText("");
                                    activity.statusText.setVisibility(View.GONE);
                                    activity.pausedLayout.setVisibility(View.GONE);
                                } else {
                                    activity.statusText.setText("Video paused");
                                    activity.statusText.setVisibility(View.VISIBLE);
                                    activity.pausedLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            activity.muteIndicator.setVisibility(activity.audioMuted ? View.VISIBLE : View.GONE);
                            activity.assignMainViews();
                        } else {
                            // A remote participant now on main: paused state follows its track's
                            // enabled flag, and a new listener is built. Because the map already
                            // points this identity at mainVideoView, createParticipantListener
                            // picks the main view's widgets.
                            if (activity.mainVideoView.getVideoTrack().isEnabled()) {
                                activity.statusText.setText("");
                                activity.statusText.setVisibility(View.GONE);
                                activity.pausedLayout.setVisibility(View.GONE);
                            } else {
                                activity.statusText.setText("Video paused");
                                activity.statusText.setVisibility(View.VISIBLE);
                                activity.pausedLayout.setVisibility(View.VISIBLE);
                            }
                            // The mute dot is cleared here; the new listener set below is what
                            // shows a remote participant's mute state from then on.
                            activity.muteIndicator.setVisibility(View.GONE);
                            String trayItemName = formatIdentity(activity.mainVideoView.getIdentity());
                            activity.localNameText.setText(trayItemName);
                            RemoteParticipant remoteParticipantMuteStatus = findRemoteParticipant(activity.mainVideoView.getIdentity());
                            if (remoteParticipantMuteStatus != null) {
                                ParticipantListener participantListener = activity.createParticipantListener(activity.mainVideoView.getIdentity(), false);
                                remoteParticipantMuteStatus.setListener(participantListener);
                            }
                        }

                        // The tile now shows the former main identity. When it is the local user,
                        // the main* fields are moved onto the tile's widgets, so later mute and
                        // video clicks update this tile instead of the main view.
                        if (trayTextureView.getIdentity().equalsIgnoreCase("You")) {
                            LinearLayout pausedLayout = clickedView.findViewById(R.id.paused_layout_tray);
                            TextView statusText = clickedView.findViewById(R.id.status_tray);
                            TextView nameText = clickedView.findViewById(R.id.identity_tray);
                            if (VideoCallingService.localVideoTrack != null) {
                                nameText.setText("You");
                                if (VideoCallingService.localVideoTrack.isEnabled()) {
                                    statusText.setText("");
                                    statusText.setVisibility(View.GONE);
                                    pausedLayout.setVisibility(View.GONE);
                                } else {
                                    statusText.setText("Video paused");
                                    statusText.setVisibility(View.VISIBLE);
                                    pausedLayout.setVisibility(View.VISIBLE);
                                }

                            }

                            clickedView.findViewById(R.id.audio_indicator_tray).setVisibility(activity.audioMuted ? View.VISIBLE : View.GONE);
                            activity.mainMuteIcon = clickedView.findViewById(R.id.audio_indicator_tray);
                            activity.mainAvatarView = clickedView.findViewById(R.id.avatar_tray);
                            activity.mainStatusText = clickedView.findViewById(R.id.status_tray);
                            activity.mainStatusLayout = clickedView.findViewById(R.id.paused_layout_tray);
                        } else {
                            // A remote participant moved into the tile: the listener is rebuilt so
                            // that its callbacks reach the tile's widgets, which the map now links
                            // to this identity.
                            LinearLayout pausedLayout = clickedView.findViewById(R.id.paused_layout_tray);
                            TextView statusText = clickedView.findViewById(R.id.status_tray);
                            if (trayTextureView.getVideoTrack().isEnabled()) {
                                statusText.setText("");
                                statusText.setVisibility(View.GONE);
                                pausedLayout.setVisibility(View.GONE);
                            } else {
                                statusText.setText("Video paused");
                                statusText.setVisibility(View.VISIBLE);
                                pausedLayout.setVisibility(View.VISIBLE);
                            }
                            TextView nameText = clickedView.findViewById(R.id.identity_tray);
                            String trayItemName = formatIdentity(trayTextureView.getIdentity());
                            nameText.setText(trayItemName);

                            ImageView muteDot = clickedView.findViewById(R.id.audio_indicator_tray);
                            muteDot.setVisibility(View.GONE);
                            RemoteParticipant remoteParticipantMuteStatus = findRemoteParticipant(trayTextureView.getIdentity());
                            if (remoteParticipantMuteStatus != null) {
                                ParticipantListener participantListener = activity.createParticipantListener(remoteParticipantMuteStatus.getIdentity(), false);
                                remoteParticipantMuteStatus.setListener(participantListener);
                            }
                        }

                        activity.infoLayout.setVisibility(View.VISIBLE);

                        // Both views were unmirrored before the exchange, so the mirror is set
                        // again on whichever view now holds "You".
                        activity.updateMirror();    // apply mirror

                        long swapTimeEnd = System.currentTimeMillis();
                        Logger2.verbose("vc_time_change", swapTimeEnd + "");
                        // Elapsed time of the swap in milliseconds, logged only for timing.
                        long sub = swapTimeEnd - swapTimeStart;
                        Logger2.verbose("vc_time_change", "sub_val : " + sub);

                    }
                }

            }
        }

        // Logs every map entry with the class of its view, whether or not a swap took place.
        for (Object view : activity.participantViews.entrySet()) {
            Map.Entry pair = (Map.Entry) view;
            Logger2.verbose("vc_tag_change", "identity:" + pair.getKey() + " =>" + pair.getValue().getClass().getCanonicalName());
        }

    }

    /**
     * Builds a display name by splitting on "_". A single part is passed through toTitleCase and
     * given a trailing space; with several parts, every part except the last is used and empty
     * parts are skipped. Example: "john_smith_42" gives toTitleCase("john") + " " +
     * toTitleCase("smith") + " ", and "42" is dropped. Because split drops trailing empty strings,
     * "bob_" has one part and keeps "bob". "_x" yields "" and an empty identity yields "". A null
     * identity throws at isEmpty.
     */
    public static String formatIdentity(String identity) {
        StringBuilder trayItemName = new StringBuilder();
        if (!identity.isEmpty()) {
            String dirtyName = identity;
            String[] brokenNames = dirtyName.split("_");
            if (brokenNames.length == 1) {
                dirtyName = app.util3.AppUtils.toTitleCase(brokenNames[0]) + " ";
                trayItemName.append(dirtyName);
            } else {
                for (int i = 0; i < brokenNames.length - 1; i++) {
                    if (!brokenNames[i].isEmpty()) {
                        dirtyName = app.util3.AppUtils.toTitleCase(brokenNames[i]) + " ";
                        trayItemName.append(dirtyName);
                    }
                }
            }

        }
        return trayItemName.toString();
    }

    /**
     * Linear scan of the service's participant list for the first identity that matches ignoring
     * case; returns null when the list is null or empty or has no match.
     */
    public static RemoteParticipant findRemoteParticipant(String identity) {
        ArrayList<RemoteParticipant> remoteParticipants = VideoCallingService.remoteParticipants;
        if (remoteParticipants != null) {
            if (remoteParticipants.size() > 0) {
                for (RemoteParticipant remoteParticipant : remoteParticipants) {
                    if (remoteParticipant.getIdentity().equalsIgnoreCase(identity)) {
                        return remoteParticipant;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Flips only the view bound to "You": mainVideoView when the map points "You" there, otherwise
     * the tile's tray_preview. The view is mirrored for any camera source other than BACK_CAMERA,
     * and nothing happens while cameraSource is null or "You" is not in the map.
     */
    public void updateMirror() {
        // mirror the view locally if a non-rear camera is used
        // this step will only flip your current view
        if (VideoCallingService.cameraSource != null) {
            if (participantViews.get("You") != null) {

                View viewWithYouIdentity = (View) participantViews.get("You");
                JfVcView localView;
                if ((viewWithYouIdentity).equals(mainVideoView)) {
                    localView = mainVideoView;
                } else {
                    localView = viewWithYouIdentity.findViewById(R.id.tray_preview);
                }
                if (localView != null) {
                    localView.setMirror(VideoCallingService.cameraSource != CameraCapturer.CameraSource.BACK_CAMERA);
                }
            }

        }
    }

    // position of miniview and info view according to orientation
    public void applyOrientationLayout() {
        // The preview is hidden before its bitmap and layout change, so that the fade at the end
        // shows it only in its new position.
        rotatedPreview.setAlpha(0);
        // Portrait: the container spans the width 40 dp below the top, the preview image is
        // unrotated, and the info layout sits 8 dp from the left and 100 dp from the top. Codes
        // other than p, RL and L skip all three branches but still run the fade-in.
        if (orientationCode.equalsIgnoreCase("p")) {
            RelativeLayout.LayoutParams vcParticipantsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            vcParticipantsParams.setMargins(0, ViewUtils.dpToPx(activity, 40), 0, 0);
            vcParticipantsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainContainer.setLayoutParams(vcParticipantsParams);

            rotatedPreview.setImageBitmap(rotateBitmap(0));
            RelativeLayout.LayoutParams rotatedPreviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int leftMargin = ViewUtils.dpToPx(activity, 8);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            rotatedPreviewParams.setMargins(leftMargin, ViewUtils.dpToPx(activity, 100), 0, 0);
            rotatedPreviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            infoLayout.setLayoutParams(rotatedPreviewParams);
        } else if (orientationCode.equalsIgnoreCase("RL")) {
            RelativeLayout.LayoutParams rotatedPreviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rotatedPreviewParams.setMargins(0, 0, 0, 0);
            rotatedPreviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainContainer.setLayoutParams(rotatedPreviewParams);

            rotatedPreview.setImageBitmap(rotateBitmap(-90));
            RelativeLayout.LayoutParams rotatedPreviewParamsReverseLandscape = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Worked example at 2 px per dp with infoLayout 300 px wide: horizontal = 150 - 50 =
            // 100, so the right margin is -100, and vertical = 150 + 168 + 16 = 334. getWidth() is
            // 0 before the first layout pass, giving horizontal = -50 and a positive right margin
            // of 50.
            int horizontalMargin = ((infoLayout.getWidth() / 2) - ViewUtils.dpToPx(activity, 25));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int verticalMargin = ((infoLayout.getWidth() / 2) + ViewUtils.dpToPx(activity, 84));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            verticalMargin += ViewUtils.dpToPx(activity, 8);
            rotatedPreviewParamsReverseLandscape.setMargins(0, verticalMargin, -horizontalMargin, 0);
            rotatedPreviewParamsReverseLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            infoLayout.setLayoutParams(rotatedPreviewParamsReverseLandscape);
        } else if (orientationCode.equalsIgnoreCase("L")) {
            RelativeLayout.LayoutParams vcParticipantsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vcParticipantsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vcParticipantsParams.setMargins(0, 0, 0, 0);
            mainContainer.setLayoutParams(vcParticipantsParams);

            rotatedPreview.setImageBitmap(rotateBitmap(90));
            RelativeLayout.LayoutParams rotatedPreviewParamsReverseLandscape = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int horizontalMargin = ((infoLayout.getWidth() / 2) - ViewUtils.dpToPx(activity, 25));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int verticalMargin = ((infoLayout.getWidth() / 2) + ViewUtils.dpToPx(activity, 84));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            verticalMargin += ViewUtils.dpToPx(activity, 8);
            rotatedPreviewParamsReverseLandscape.setMargins(-horizontalMargin, verticalMargin, 0, 0);
            rotatedPreviewParamsReverseLandscape.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            infoLayout.setLayoutParams(rotatedPreviewParamsReverseLandscape);
        }
        // fade the layouts in after a short delay
        rotatedPreview.animate().setStartDelay(100).alpha(1f).setDuration(250);
        infoLayout.animate().setStartDelay(100).alpha(1f).setDuration(250);
    }

    /**
     * Reports the current orientation code to the service on the shared intent; it does nothing
     * before onResume has created serviceIntent.
     */
    public void sendOrientationIntent() {
        if (serviceIntent != null) {
            serviceIntent.setAction("orientation_change");
            serviceIntent.putExtra("orientation", orientationCode);
            startService(serviceIntent);
        }
    }

    /**
     * Restores the main* fields to the main view's widgets. This runs from onCreate, whenever
     * "You" returns to the main view, and when the screen falls back to the local view only.
     */
    public void assignMainViews() {
        // points at the main view here; swapViews points these at a tray item
        this.mainAvatarView = this.avatarImage;
        this.mainMuteIcon = this.muteIndicator;
        this.mainStatusLayout = this.pausedLayout;
        this.mainStatusText = this.statusText;
    }

    /**
     * Hides or shows the controls together: the controls slide 110 dp down, the tray 80 dp down,
     * and the info layout and each tile's avatar and audio dot fade out, all over 150 ms. Showing
     * resets the translations to 0 and the alphas to 1. Each tray child must contain avatar_tray
     * and audio_indicator_tray.
     */
    public void toggleControls() {
        if (trayVisible) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            controlsLayout.animate().translationY(ViewUtils.dpToPx(activity, 110)).setDuration(150).start();
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            trayScrollView.animate().translationY(ViewUtils.dpToPx(activity, 80)).setDuration(150).start();
            infoLayout.animate().alpha(0f).setDuration(150).start();

            for (int i = 0; i < trayContainer.getChildCount(); i++) {
                View item = trayContainer.getChildAt(i);
                ImageView avatarImageView = item.findViewById(R.id.avatar_tray);
                ImageView audioIndicatorTray = item.findViewById(R.id.audio_indicator_tray);
                avatarImageView.animate().alpha(0f).setDuration(150).start();
                audioIndicatorTray.animate().alpha(0f).setDuration(150).start();
            }
            trayVisible = false;
        } else {
            trayScrollView.animate().translationY(0).setDuration(150).start();
            controlsLayout.animate().translationY(0).setDuration(150).start();
            infoLayout.animate().alpha(1f).setDuration(150).start();
            for (int i = 0; i < trayContainer.getChildCount(); i++) {
                View item = trayContainer.getChildAt(i);
                ImageView avatarImageView = item.findViewById(R.id.avatar_tray);
                ImageView audioIndicatorTray = item.findViewById(R.id.audio_indicator_tray);
                avatarImageView.animate().alpha(1f).setDuration(150).start();
                audioIndicatorTray.animate().alpha(1f).setDuration(150).start();
            }
            trayVisible = true;
        }
    }

    @Override
    public void finish() {
        LoaderDialog.getInstance().dismiss(this);
        super.finish();
    }

    /**
     * Applies one participant change, where the action is "ADD" or "REMOVE" (matched
     * case-sensitively). When the service's list is null or empty at call time, the action is
     * ignored and the screen resets to the local view only.
     */
    public void updateParticipants(String action, String identity) {
        ArrayList<RemoteParticipant> remoteParticipants = VideoCallingService.remoteParticipants;
        if (remoteParticipants != null && remoteParticipants.size() != 0) {
            Logger2.verbose("VideoCalling", "ui init : " + remoteParticipants.size());
            if (action.equals("ADD")) {
                // The new tile is marked dominant only when it is the sole remote participant.
                boolean dominantSpeaker = remoteParticipants.size() == 1;
                RemoteParticipant remoteParticipant = findRemoteParticipant(identity);
                if (remoteParticipant != null) {
                    String participantName = remoteParticipant.getIdentity();
                    // The tile is 110 x 150 dp with a 6 dp right gap, the same as the tiles built
                    // on connected_to_room.
                    View newParticipant = getLayoutInflater().inflate(R.layout.tray_participant, null, false);
                    LinearLayout.LayoutParams layoutParams;
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int width = ViewUtils.dpToPx(activity, 110);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int height = ViewUtils.dpToPx(activity, 150);
                    layoutParams = new LinearLayout.LayoutParams(width, height);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int marginRight = ViewUtils.dpToPx(activity, 6);
                    layoutParams.setMargins(0, 0, marginRight, 0);
                    newParticipant.setLayoutParams(layoutParams);
                    String trayItemName = formatIdentity(participantName);
                    TextView nameText = newParticipant.findViewById(R.id.identity_tray);
                    nameText.setText(trayItemName);
                    trayContainer.addView(newParticipant);
                    // Binding must come before createParticipantListener, which looks the identity
                    // up in participantViews to find the tile's widgets; a missing entry would
                    // leave it no view to search.
                    bindIdentity(newParticipant, participantName);
                    ParticipantListener participantListener = createParticipantListener(remoteParticipant.getIdentity(), dominantSpeaker);
                    remoteParticipant.setListener(participantListener);
                    // Tiles added here swap straight into the main view on click, while tiles
                    // built on connected_to_room use TrayItemClickListener.
                    newParticipant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            swapViews(activity, view);
                        }
                    });
                    ToastHelper.showToast(activity, Toast.LENGTH_LONG, trayItemName + " Connected");

                }
            }
            if (action.equals("REMOVE")) {
                // When the leaving participant is on the main view, the local user must be in a
                // tile: that "You" tile is removed and the local track goes back onto the main
                // view as "You". Otherwise only the leaving participant's tile is removed. In both
                // cases the leaving identity's map entry is not removed.
                if (participantViews.get(identity) != null && ((View) participantViews.get(identity)).equals(mainVideoView)) {
                    removeParticipantView("You");
                    if (VideoCallingService.localVideoTrack != null) {
                        mainVideoView.attachTrack(VideoCallingService.localVideoTrack);
                        bindIdentity(mainVideoView, "You");
                        localNameText.setText("You");
                        // The local video is shown as paused when the local track is disabled.
                        ParticipantListener.showVideoPaused(statusText, pausedLayout, !VideoCallingService.localVideoTrack.isEnabled());
                    }
                    infoLayout.setVisibility(View.VISIBLE);
                    assignMainViews();
                } else {
                    removeParticipantView(identity);
                }
            }
        } else {
            // Fallback to the local view only: the tray is emptied, and the map is cleared and
            // rebuilt with "You" on the main view, but only when a local track exists. The labels
            // are reset either way.
            Logger2.verbose("VideoCalling", "ui init : 0 or null");
            trayContainer.removeAllViews();
            // bind local view
            if (VideoCallingService.localVideoTrack != null) {
                participantViews.clear();
                bindIdentity(mainVideoView, "You");
                mainVideoView.attachTrack(VideoCallingService.localVideoTrack);
            }
            this.statusText.setText("");
            this.statusText.setVisibility(View.GONE);
            this.pausedLayout.setVisibility(View.GONE);
            this.localNameText.setText("You");
            infoLayout.setVisibility(View.VISIBLE);
            assignMainViews();
        }
    }

    /**
     * Decodes the preview drawable on every call and returns a rotated, filtered copy. A 90 or -90
     * degree turn swaps its width and height.
     */
    public Bitmap rotateBitmap(float angle) {
        Bitmap realImage = BitmapFactory.decodeResource(getResources(), R.drawable.vc_white_preview);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotado = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
        return rotado;
    }

    /**
     * Rekeys the identity to the given view (remove, then put) and writes the identity into the
     * matching JfVcView, either mainVideoView or the tile's tray_preview. Other keys pointing at
     * the same view are left in place. Callers pass a non-null view and identity, since the lookup
     * below expects the entry to exist.
     */
    public void bindIdentity(View view, String identity) {
        if (participantViews != null && identity != null && view != null) {
            this.participantViews.remove(identity);
            this.participantViews.put(identity, view);
        }
        if (participantViews.get(identity) != null && ((View) participantViews.get(identity)).equals(mainVideoView)) {
            mainVideoView.setIdentity(identity);

        } else {
            // A tile without a tray_preview returns null here; the identity then stays only in the
            // map.
            JfVcView trayParticipantItem = ((View) participantViews.get(identity)).findViewById(R.id.tray_preview);
            if (trayParticipantItem != null) {
                trayParticipantItem.setIdentity(identity);
            }
        }
    }

    /**
     * Builds a listener aimed at the widgets of whichever view the map links to this identity. For
     * the main view, subjectView is null and the activity's own widgets are passed; for a tile,
     * the tile and its widgets are passed. The identity must already be bound.
     */
    public ParticipantListener createParticipantListener(String participantName, boolean dominantSpeaker) {
        TextView statusText;
        ImageView audioIndicator;
        LinearLayout pausedLayout;
        ImageView avatarImage;
        JfVcView videoView;
        View subjectView;
        // pick the indicator views of the main view or of the tray item
        if (participantViews.get(participantName) != null && ((View) participantViews.get(participantName)).equals(mainVideoView)) {
            audioIndicator = this.muteIndicator;
            avatarImage = this.avatarImage;
            statusText = this.statusText;
            videoView = this.mainVideoView;
            pausedLayout = this.pausedLayout;
            subjectView = null;
        } else {
            subjectView = (View) participantViews.get(participantName);
            audioIndicator = subjectView.findViewById(R.id.audio_indicator_tray);
            avatarImage = subjectView.findViewById(R.id.avatar_tray);
            statusText = subjectView.findViewById(R.id.status_tray);
            videoView = subjectView.findViewById(R.id.tray_preview);
            pausedLayout = subjectView.findViewById(R.id.paused_layout_tray);
        }
        return new ParticipantListener(this, audioIndicator, statusText, pausedLayout, videoView, dominantSpeaker, subjectView, avatarImage);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.evravan.jewelflowpro.R.layout.dialog_title_r_ok_cancel, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView title = view.findViewById(com.evravan.jewelflowpro.R.id.tv_title);
        title.setText("Alert");
        title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        TextView message = view.findViewById(com.evravan.jewelflowpro.R.id.tv_description);
        message.setText("Are you sure you want to go back? \nYou will be disconnected from Video Call.");
        Button ok = view.findViewById(com.evravan.jewelflowpro.R.id.bt_positive);
        ok.setText("Yes");
        Button cancel = view.findViewById(com.evravan.jewelflowpro.R.id.bt_negative);
        cancel.setText("No");
        cancel.setOnClickListener(new DismissListener(alertDialog));
        ok.setOnClickListener(new BackDialogListener(this, alertDialog));
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();
        // Cancelling first keeps rapid taps from queueing toasts one after another.
        if (toast != null) {    // hide previous
            toast.cancel();
        }

        // A tap on the screen background slides the controls away or brings them back.
        if (id == R.id.vc_screen_parent) {
          toggleControls();
        } else if (id == R.id.show_hide_tray) {
            // The tray is faded in or out here without moving the controls. Hiding fades to alpha
            // 0 and moves it 80 px down, then sets GONE at the end of the animation. The end
            // listener stays attached to the view's animator, so the trayHidden check keeps a show
            // started mid-fade from being hidden.
            if (trayHidden) {
                trayHidden = false;
                trayScrollView.setVisibility(View.VISIBLE);
                trayScrollView.setAlpha(0f);
                trayScrollView.animate().alpha(1f).translationY(10).setStartDelay(50).setDuration(150).start();
                trayToggleButton.setColorFilter(getResources().getColor(R.color.white));
            } else {
                trayHidden = true;
                trayScrollView.setAlpha(1f);
                trayScrollView.animate().alpha(0f).translationY(80).setStartDelay(50).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (trayHidden) trayScrollView.setVisibility(View.GONE);
                    }
                }).start();
                trayToggleButton.setColorFilter(Color.WHITE);
            }
        } else if (id == R.id.mute_button) {
            // Mute state is sent to the service, and mainMuteIcon shows the dot on whichever view
            // currently holds "You".
            if (audioMuted) {
                muteButton.setColorFilter(getResources().getColor(R.color.white));
                audioMuted = false;
                if (serviceIntent != null) {
                    serviceIntent.setAction("un_mute_video_call");
                    startService(serviceIntent);
                }
                if (mainMuteIcon != null) {
                    mainMuteIcon.setVisibility(View.GONE);
                }
            } else {
                muteButton.setColorFilter(Color.WHITE);
                audioMuted = true;
                if (serviceIntent != null) {
                    serviceIntent.setAction("mute_video_call");
                    startService(serviceIntent);
                }
                if (mainMuteIcon != null) {
                    mainMuteIcon.setVisibility(View.VISIBLE);
                }
            }
            // The toast text follows the state just set, for example "Audio off" right after
            // muting.
            toast = Toast.makeText(activity, audioMuted ? "Audio off" : "Audio on", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 1, 80);
            toast.setMargin(0.0f, 0.1f);
            toast.show();
        } else if (id == R.id.end_call_button) {
            // The button does nothing until connected_to_room has arrived. Role "AUTHORITY", in
            // any case, gets a confirmation dialog warning that all participants will be
            // disconnected. Other roles stop the call at once. The role is the room reply's
            // participant_type.
            if (connected) {
                if (roomData.participantType.equalsIgnoreCase("AUTHORITY")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view1 = getLayoutInflater().inflate(R.layout.dialog_title_r_ok_cancel, null);
                    builder.setView(view1);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    TextView title = view1.findViewById(R.id.tv_title);
                    title.setText("Alert");
                    title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    TextView message = view1.findViewById(R.id.tv_description);
                    message.setText("Are you sure you want to end this video call? \nall the participant will be disconnected automatically.");
                    Button ok = view1.findViewById(R.id.bt_positive);
                    ok.setText("Yes");
                    Button cancel = view1.findViewById(R.id.bt_negative);
                    cancel.setText("No");
                    cancel.setOnClickListener(new DismissListener(alertDialog));
                    // Yes in the confirmation is handled by EndCallDialogListener.
                    ok.setOnClickListener(new EndCallDialogListener(this, alertDialog));
                } else {
                    if (serviceIntent != null) {
                        serviceIntent.setAction("stop_video_call");
                        startService(serviceIntent);
                    }
                }
            }
        } else if (id == R.id.video_toggle) {
            // The paused overlay is shown or cleared through the main* fields, so it follows the
            // local user into a tile after a swap. These fields are used without a null check,
            // which relies on onCreate calling assignMainViews.
            if (videoHidden) {
                videoToggleButton.setColorFilter(getResources().getColor(R.color.white));
                videoHidden = false;
                if (serviceIntent != null) {
                    serviceIntent.setAction("show_video");
                    startService(serviceIntent);
                }
                mainStatusText.setVisibility(View.GONE);
                mainStatusText.setText("");
                mainStatusLayout.setVisibility(View.GONE);
                // The switch camera button is shown again only when both front and back cameras
                // exist; it stays hidden while video is off.
                if (CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA) && CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.BACK_CAMERA)) {
                    switchCameraButton.show();
                }
            } else {
                videoToggleButton.setColorFilter(Color.WHITE);
                videoHidden = true;
                if (serviceIntent != null) {
                    serviceIntent.setAction("hide_video");
                    startService(serviceIntent);
                }
                mainStatusLayout.setVisibility(View.VISIBLE);
                mainStatusText.setText(R.string.string_holder);
                mainStatusText.setVisibility(View.VISIBLE);
                switchCameraButton.hide();
            }
            toast = Toast.makeText(activity, videoHidden ? "Video off" : "Video on", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 1, 80);
            toast.setMargin(0.0f, 0.1f);
            toast.show();
        } else if (id == R.id.switch_camera) {
            // The toast appears even when no intent has been created yet and nothing is sent.
            if (serviceIntent != null) {
                serviceIntent.setAction("switch_camera");
                startService(serviceIntent);
            }
            toast = Toast.makeText(activity, "Camera switched", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 1, 80);
            toast.setMargin(0.0f, 0.1f);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            // ViewUtils helpers are static, but the shared instance is created first each time;
            // the same guard is repeated before every dpToPx call in this class.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            ViewUtils.fixFontScale(activity);
        }
        setContentView(R.layout.activity_video_calling_j);
        final Window window = getWindow();
        // FLAG_SECURE keeps the call out of screenshots and screen recordings. The added flags
        // keep the screen on and let the call appear over the lock screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // handling missing room data id (ROOM ID)
        if ((getIntent() != null) && getIntent().hasExtra("room_data")) {
            roomData = getIntent().getParcelableExtra("room_data");
        } else {
            // destroy yourself if no data obtained
            finish();
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT, "Room data not found");
            return;
        }
        String roomIdL = roomData.roomId;
        // finish() does not end this method, so setup continues with an empty id; onResume then
        // sees the same id, sends stop_video_call and finishes.
        if (roomIdL == null || roomIdL.equals("")) {
            finish();
        }
        connectionHelper = new ApiEndpoints(this);
        callEventReceiver = new CallEventReceiver();
        // These action names must match the cases in CallEventReceiver; a broadcast not listed
        // here never reaches it.
        IntentFilter callIntentFilter = new IntentFilter();
        callIntentFilter.addAction("volume_control");
        callIntentFilter.addAction("connected_to_room");
        callIntentFilter.addAction("disconnected_to_room");
        callIntentFilter.addAction("cannot_connect_to_room");
        callIntentFilter.addAction("reconnection_to_room");
        callIntentFilter.addAction("reconnected_to_room");
        callIntentFilter.addAction("local_tracks_created");
        callIntentFilter.addAction("request_orientation");
        callIntentFilter.addAction("remote_participant_added");
        callIntentFilter.addAction("remote_participant_removed");
        callIntentFilter.addAction("local_camera_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(callEventReceiver, callIntentFilter);

        mainContainer = findViewById(R.id.main_container);
        RelativeLayout mainParent = findViewById(R.id.vc_screen_parent);
        mainParent.setOnClickListener(this);

        rotatedPreview = findViewById(R.id.rotated_preview);
        rotatedPreview.setColorFilter(Color.WHITE);

        roomLabel = findViewById(R.id.vc_room_name);
        mainVideoView = findViewById(R.id.main_preview);
        trayScrollView = findViewById(R.id.tray_scroll_view);
        trayContainer = findViewById(R.id.tray_layout);
        controlsLayout = findViewById(R.id.controls_holder);
        infoLayout = findViewById(R.id.participant_info_layout);
        pausedLayout = findViewById(R.id.paused_layout);
        avatarImage = findViewById(R.id.avatar);
        muteIndicator = findViewById(R.id.audio_indicator);
        localNameText = findViewById(R.id.identity_name);
        localNameText.setText("You");
        // The status text starts as the call id label followed by the room id, and
        // connected_to_room clears it.
        statusText = findViewById(R.id.status_tray);
        statusText.setText(getString(R.string.call_id) + roomData.roomId);
        extraButton = findViewById(R.id.extra_button);
        extraButton.setOnClickListener(this);
        extraButton.setVisibility(View.GONE);
        trayToggleButton = findViewById(R.id.show_hide_tray);
        trayToggleButton.setOnClickListener(this);

        muteButton = findViewById(R.id.mute_button);
        muteButton.setOnClickListener(this);
        endCallButton = findViewById(R.id.end_call_button);
        endCallButton.setOnClickListener(this);
        videoToggleButton = findViewById(R.id.video_toggle);
        videoToggleButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.switch_camera);
        // The switch camera button gets its listener only when both cameras exist; otherwise
        // clicks on it do nothing here.
        if (CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA) && CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.BACK_CAMERA)) {
            switchCameraButton.show();
            switchCameraButton.setOnClickListener(this);
        }

        // Volume keys adjust the voice call stream, which is also raised to its maximum without
        // showing UI (flag 0).
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // set volume to max
        AudioManager audioManager;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

        // Each new orientation cancels the pending one and schedules a fresh task 500 ms later, so
        // only a pose held that long is applied. Example: portrait to landscape at 0 ms and back
        // at 300 ms removes the landscape task, and only the portrait task runs, at 800 ms.
        OrientationListener orientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        OrientationListener.OrientationCallback callback = new OrientationListener.OrientationCallback() {
            @Override
            public void onOrientationChange(ScreenOrientation screenOrientation) {
                // apply the new orientation only once it has been stable for a moment
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                if (pendingRotation != null) {
                    handler.removeCallbacks(pendingRotation);
                }
                pendingRotation = new PendingRotationTask(VideoCalling.this, screenOrientation);
                handler.postDelayed(pendingRotation, 500);
            }
        };
        orientationListener.callback = callback;
        orientationListener.enable();
        orientationEventListener = orientationListener;
        // Sets the main* fields before any click can reach the mute or video toggles.
        assignMainViews();
    }

    @Override
    public void onDestroy() {
        // stop service if Video call MainActivity destroyed
        if (serviceIntent != null) {
            serviceIntent.setAction("stop_video_call");
            startService(serviceIntent);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEventReceiver);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (handler != null && pendingRotation != null) {
            handler.removeCallbacks(pendingRotation);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Sent on every pause, including while the permission dialog is up.
        if (serviceIntent != null) {
            serviceIntent.setAction("pause_call");
            startService(serviceIntent);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2453 && grantResults.length >= 3) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // camera
                finish();
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, getString(R.string.audio_access_denied));
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // microphone
                finish();
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, getString(R.string.audio_access_denied));
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                // phone state
                finish();
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, getString(R.string.audio_access_denied));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh intent is built on each resume, so extras from the previous session are dropped
        // and room_data is put again.
        serviceIntent = new Intent(this, VideoCallingService.class);
        String roomIdL = roomData.roomId;
        // start_video_call is sent on every resume with all three permissions granted, carrying
        // room_data for the service.
        if (roomIdL != null && !roomIdL.equalsIgnoreCase("")) {
            // handling permissions
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int audioAccessPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if ((cameraPermission == PackageManager.PERMISSION_GRANTED) &&
                    (audioAccessPermission == PackageManager.PERMISSION_GRANTED) &&
                    (phoneStatePermission == PackageManager.PERMISSION_GRANTED)) {
                if (serviceIntent != null) {

                    serviceIntent.putExtra("room_data", this.roomData);
                    serviceIntent.setAction("start_video_call");
                    startService(serviceIntent);
                }
                TextFormatter.appendAndSetText(new StringBuilder().append(getString(R.string.room_name)), roomData.roomName, roomLabel);
            } else {
                // Missing permissions are requested all together, and the answer arrives in
                // onRequestPermissionsResult.
                String[] permissionsNeeded = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
                ActivityCompat.requestPermissions(this, permissionsNeeded, 2453);
            }
        } else {
            if (serviceIntent != null) {
                serviceIntent.setAction("stop_video_call");
                startService(serviceIntent);
            }

            finish();
        }
    }

    /**
     * Produced by OrientationListener from the sensor angle and handed to PendingRotationTask
     * through the debounced callback.
     */
    public enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    /**
     * Removes the renderer from the tile's JfVcView and clears its track before dropping the tile
     * from the tray. The identity's map entry is left as it is, and an unknown identity does
     * nothing.
     */
    public void removeParticipantView(String identity) {
        View currentView = (participantViews != null && participantViews.size() > 0) ? (View) participantViews.get(identity) : null;
        // remove the renderer from the view before dropping it from the tray
        if (currentView != null) {
            JfVcView videoView = currentView.findViewById(R.id.tray_preview);
            if (videoView != null) {
                if (videoView.videoTrack != null) {
                    videoView.videoTrack.removeRenderer(videoView);
                    videoView.videoTrack = null;
                }
            }
            trayContainer.removeView(currentView);
        }
    }

    /**
     * Inner class, so the service broadcasts can change this activity's fields and views directly;
     * actions with no case here are ignored.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && !intent.getAction().isEmpty()) {
                String intentAction = intent.getAction();
                switch (intentAction) {
                    case "volume_control":
                        boolean volumeControl = intent.getBooleanExtra("volumeControl", false);
                        if (volumeControl) {
                            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        } else {
                            // Passing the current stream back in leaves volume key handling
                            // unchanged when volumeControl is false.
                            setVolumeControlStream(getVolumeControlStream());
                        }
                        break;
                    case "reconnection_to_room":
                        // The reconnecting notice goes to the main view's status text and paused
                        // overlay, whoever is shown there.
                        TextFormatter.appendAndSetText(new StringBuilder().append(getString(R.string.reconnecting_call)), roomData.roomId, statusText);
                        pausedLayout.setVisibility(View.VISIBLE);
                        break;
                    case "reconnected_to_room":
                        pausedLayout.setVisibility(View.GONE);
                        statusText.setText("");
                        break;
                    case "disconnected_to_room":
                        finish();
                        break;
                    case "cannot_connect_to_room":
                        finish();
                        break;
                    case "remote_participant_added":
                        String addedIdentity = intent.getStringExtra("identity");
                        // The current orientation is re-sent before the tray changes whenever a
                        // participant joins or leaves.
                        sendOrientationIntent();
                        updateParticipants("ADD", addedIdentity);
                        break;
                    case "remote_participant_removed":
                        String participantIdentity = intent.getStringExtra("identity");
                        sendOrientationIntent();
                        updateParticipants("REMOVE", participantIdentity);
                        break;
                    case "local_camera_change":
                        updateMirror();
                        break;
                    // Local tracks are ready: "You" is bound to the main view and the mirror is
                    // set for the current camera.
                    case "local_tracks_created":
                        if (VideoCallingService.localVideoTrack != null) {
                            bindIdentity(mainVideoView, "You");
                            mainVideoView.attachTrack(VideoCallingService.localVideoTrack);
                            updateMirror();
                        }
                        break;
                    case "request_orientation":
                        sendOrientationIntent();
                        break;
                    case "connected_to_room":
                        // From here the end call button works, and the controls slide away or
                        // return through toggleControls.
                        connected = true;
                        toggleControls();
                        infoLayout.setVisibility(View.VISIBLE);
                        pausedLayout.setVisibility(View.GONE);
                        statusText.setText("");

                        if (VideoCallingService.localParticipant != null) {
                            if (localParticipantListener == null) {
                                localParticipantListener = new RoomListener(activity);
                            }
                            VideoCallingService.localParticipant.setListener(localParticipantListener);
                        }
                        if (VideoCallingService.remoteParticipants != null) {
                            // if no remote participant, the local view will automatically  come on LOCAL_TRACK_CREATED
                            // UI init for tray
                            trayContainer.removeAllViews();
                            // The tray is rebuilt from the full participant list; only the first
                            // participant is marked dominant.
                            for (int i = 0; i < VideoCallingService.remoteParticipants.size(); i++) {
                                boolean dominantSpeaker = (i == 0);
                                RemoteParticipant remoteParticipant = VideoCallingService.remoteParticipants.get(i);
                                if (remoteParticipant != null) {
                                    String participantName = remoteParticipant.getIdentity();
                                    View newParticipant = getLayoutInflater().inflate(R.layout.tray_participant, null, false);
                                    LinearLayout.LayoutParams layoutParams;
                                    if (ViewUtils.instance == null) {
                                        ViewUtils.instance = new ViewUtils();
                                    }
                                    int width = ViewUtils.dpToPx(activity, 110);
                                    if (ViewUtils.instance == null) {
                                        ViewUtils.instance = new ViewUtils();
                                    }
                                    int height = ViewUtils.dpToPx(activity, 150);
                                    layoutParams = new LinearLayout.LayoutParams(width, height);
                                    if (ViewUtils.instance == null) {
                                        ViewUtils.instance = new ViewUtils();
                                    }
                                    int marginRight = ViewUtils.dpToPx(activity, 6);
                                    layoutParams.setMargins(0, 0, marginRight, 0);
                                    newParticipant.setLayoutParams(layoutParams);
                                    String trayItemName = formatIdentity(participantName);
                                    TextView nameText = newParticipant.findViewById(R.id.identity_tray);
                                    nameText.setText(trayItemName);
                                    trayContainer.addView(newParticipant);
                                    bindIdentity(newParticipant, participantName);
                                    ParticipantListener participantListener = createParticipantListener(remoteParticipant.getIdentity(), dominantSpeaker);
                                    remoteParticipant.setListener(participantListener);
                                    newParticipant.setOnClickListener(new TrayItemClickListener(activity));
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Turns raw sensor angles into four orientations and calls back only when the orientation
     * changes. orientation starts null, so the first known reading always reports.
     */
    public static final class OrientationListener extends OrientationEventListener {

        public OrientationCallback callback;
        public ScreenOrientation orientation;

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int angle) {
            // ORIENTATION_UNKNOWN comes when the device lies flat; such readings are skipped and
            // the last orientation is kept.
            if (angle == ORIENTATION_UNKNOWN) {
                return;
            }

            ScreenOrientation screenOrientation;
            // Ranges are tested in order, so the shared bounds go to the earlier branch: 140 is
            // reversed landscape, 220 reversed portrait and 300 landscape. Angles 0–59 and 301–359
            // count as portrait.
            if (angle >= 60 && angle <= 140) {
                screenOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
            } else if (angle >= 140 && angle <= 220) {
                screenOrientation = ScreenOrientation.REVERSED_PORTRAIT;
            } else if (angle >= 220 && angle <= 300) {
                screenOrientation = ScreenOrientation.LANDSCAPE;
            } else {
                screenOrientation = ScreenOrientation.PORTRAIT;
            }
            if (screenOrientation != orientation) {
                orientation = screenOrientation;
                if (callback != null) {
                    callback.onOrientationChange(screenOrientation);
                }
            }
        }

        /**
         * Receives each distinct orientation; the activity's implementation debounces it through
         * the main looper handler.
         */
        public interface OrientationCallback {
            void onOrientationChange(ScreenOrientation screenOrientation);
        }
    }

}
