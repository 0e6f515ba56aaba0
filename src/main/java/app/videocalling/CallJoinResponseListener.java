/*
 * Handles the reply to a join-room request and picks one of three outcomes from its ack value: a
 * toast for "0", the activity's completion dialog for "-1", and otherwise a RoomData built from
 * the reply that is passed to the VideoCalling screen. A failed request or a reply that is not a
 * JSON object produces no visible result.
 */
package app.videocalling;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.RoomData;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallJoinResponseListener implements ApiClient.ApiCallback {
    public final VideoCallingList activity;

    public CallJoinResponseListener(VideoCallingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // No-op
    }

    @Override
    public final void onSuccess(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.has("ack") && jObj.getString("ack").equalsIgnoreCase("0")) {
                ToastHelper.showToast(activity, 1, jObj.getString("msg"));
            } else if (jObj.has("ack") && jObj.getString("ack").equalsIgnoreCase("-1")) {
                activity.showCompleteDialog();
            } else {
                // Any reply with no ack, or with an ack other than "0" or "-1", is treated as a
                // successful join; each room field defaults to an empty string when its key is
                // absent, so a sparse reply still opens the call screen instead of throwing
                // JSONException.
                RoomData room = new RoomData();
                room.roomId = (jObj.has("room_id") ? jObj.getString("room_id") : "");
                room.roomName = (jObj.has("room_name") ? jObj.getString("room_name") : "");
                room.roomCode = (jObj.has("room_code") ? jObj.getString("room_code") : "");
                room.roomAuthorityUserId = (jObj.has("room_authority_user_id") ? jObj.getString("room_authority_user_id") : "");
                room.roomAuthorityIdentity = (jObj.has("room_authority_identity") ? jObj.getString("room_authority_identity") : "");
                room.status = (jObj.has("status") ? jObj.getString("status") : "");
                room.participantId = (jObj.has("participant_id") ? jObj.getString("participant_id") : "");
                room.participantIdentity = (jObj.has("participant_identity") ? jObj.getString("participant_identity") : "");
                room.participantType = (jObj.has("participant_type") ? jObj.getString("participant_type") : "");
                room.accessToken = (jObj.has("access_token") ? jObj.getString("access_token") : "");
                room.action = (jObj.has("action") ? jObj.getString("action") : "");
                room.callType = (jObj.has("call_type") ? jObj.getString("call_type") : "");
                Intent intent = new Intent(activity, VideoCalling.class);
                // The room travels as the "room_data" extra, the same key the start-call path
                // uses, so the call screen reads both paths the same way.
                intent.putExtra("room_data", room);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // No-op
    }
}
