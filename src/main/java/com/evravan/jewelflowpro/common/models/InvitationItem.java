/*
 * Represents one invitation as eight string fields that can be passed between Android components
 * as a Parcelable. writeToParcel writes the fields from an array in a fixed order, and the private
 * constructor reads them back in that same order, so the two lists must always change together.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** One invitation sent by the user (Users_invite/get_users_data). */
public final class InvitationItem implements Parcelable {
    public String id = "";
    public String name = "";
    public String userId = "";
    public String displayType = "";
    public String inviteTo = "";
    public String status = "";
    public String fullName = "";
    public String refCode = "";

    public InvitationItem() {
    }

    /**
     * The order here must match the array in writeToParcel: id, name, userId, displayType,
     * inviteTo, status, fullName, refCode.
     */
    private InvitationItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        userId = in.readString();
        displayType = in.readString();
        inviteTo = in.readString();
        status = in.readString();
        fullName = in.readString();
        refCode = in.readString();
    }

    public static final Creator<InvitationItem> CREATOR = new Creator<InvitationItem>() {
        @Override
        public InvitationItem createFromParcel(Parcel in) {
            return new InvitationItem(in);
        }

        @Override
        public InvitationItem[] newArray(int size) {
            return new InvitationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go into this array and into the parcel constructor at the same
        // position, or every value after it is read into the wrong field.
        for (String s : new String[]{id, name, userId, displayType, inviteTo, status, fullName, refCode}) {
            dest.writeString(s);
        }
    }
}
