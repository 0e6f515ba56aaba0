/*
 * Carries one update entry between Android components as a Parcelable with five string fields,
 * each starting as an empty string. The parcel constructor and writeToParcel must keep the same
 * field order.
 */
package app.news;

import android.os.Parcel;
import android.os.Parcelable;

/** One news-and-updates entry (News_updates): title, text, video and date. */
public final class UpdateItem implements Parcelable {
    public String id = "";
    public String title = "";
    public String description = "";
    public String videoLink = "";
    public String createdAt = "";

    public UpdateItem() {
    }

    /**
     * Reads in the order writeToParcel writes: id, title, description, videoLink, createdAt.
     * Changing one order without the other would shift each value into the wrong field.
     */
    private UpdateItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        videoLink = in.readString();
        createdAt = in.readString();
    }

    public static final Creator<UpdateItem> CREATOR = new Creator<UpdateItem>() {
        @Override
        public UpdateItem createFromParcel(Parcel in) {
            return new UpdateItem(in);
        }

        @Override
        public UpdateItem[] newArray(int size) {
            return new UpdateItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(videoLink);
        dest.writeString(createdAt);
    }
}
