/*
 * Carries one joined video-call room as twelve strings that survive a Parcel round trip: the room,
 * its authority, the participant, the access token and the call type. writeToParcel writes them
 * from a fixed array, and the private constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A video-call room joined through VideoCalling/joinRoom, handed to the call screen. */
public final class RoomData implements Parcelable {
    public String roomId = "";
    public String roomName = "";
    public String roomCode = "";
    public String roomAuthorityUserId = "";
    public String roomAuthorityIdentity = "";
    public String status = "";
    public String participantId = "";
    public String participantIdentity = "";
    public String participantType = "";
    public String accessToken = "";
    public String action = "";
    public String callType = "";

    public RoomData() {
    }

    /**
     * Read order must match the array in writeToParcel field for field. A field added to one and
     * not the other shifts every later value.
     */
    private RoomData(Parcel in) {
        roomId = in.readString();
        roomName = in.readString();
        roomCode = in.readString();
        roomAuthorityUserId = in.readString();
        roomAuthorityIdentity = in.readString();
        status = in.readString();
        participantId = in.readString();
        participantIdentity = in.readString();
        participantType = in.readString();
        accessToken = in.readString();
        action = in.readString();
        callType = in.readString();
    }

    public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
        @Override
        public RoomData createFromParcel(Parcel in) {
            return new RoomData(in);
        }

        @Override
        public RoomData[] newArray(int size) {
            return new RoomData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array fixes the write order. A field set to null is written as null and read back as
        // null, not as the "" default.
        for (String s : new String[]{roomId, roomName, roomCode, roomAuthorityUserId, roomAuthorityIdentity, status,
                participantId, participantIdentity, participantType, accessToken, action, callType}) {
            dest.writeString(s);
        }
    }
}
