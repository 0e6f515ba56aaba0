/*
 * Click handler for a room entry in a dialog: it asks VideoCallingList to request an access token
 * for its stored room code, then dismisses the dialog.
 */
package app.videocalling;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

public final class CallRoomClickListener implements View.OnClickListener {
  public final VideoCallingList activity;
  public final String roomCode;
  public final AlertDialog dialog;

  public CallRoomClickListener(VideoCallingList activity, String roomCode, AlertDialog dialog) {
    this.activity = activity;
    this.roomCode = roomCode;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    VideoCallingList.requestAccessToken(activity, roomCode);
    dialog.dismiss();
  }
}
