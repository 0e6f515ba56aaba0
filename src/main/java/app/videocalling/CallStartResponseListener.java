/*
 * Handles the reply to a start-call request: a reply with an error key shows that error as a
 * toast, and any other reply is copied into a RoomData and opened in the VideoCalling screen. A
 * failed request shows a fixed retry message instead. Unlike the join reply, success here is
 * decided by the absence of an error key, not by an ack value.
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

public final class CallStartResponseListener implements ApiClient.ApiCallback {
    public final VideoCallingList activity;

    public CallStartResponseListener(VideoCallingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // The presence of the error key alone decides failure; its value is not inspected
            // before being shown.
            if (jObj.has("error")) {
                ToastHelper.showToast(activity, 1, jObj.getString("error"));
            } else {
                RoomData room = new RoomData();
                // Absent keys become empty strings so the room can still be built; for a reply
                // holding only room_id and access_token, the other ten of the twelve fields are
                // empty.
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
                // The room goes under the "room_data" extra, the same key the join path uses.
                intent.putExtra("room_data", room);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged, so the user sees no message on
            // this path.
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // Only transport failures reach here; server-reported errors arrive through onSuccess with
        // an error key.
        ToastHelper.showToast(activity, 1, "Unable to start the call. Please try again.");
    }
}
