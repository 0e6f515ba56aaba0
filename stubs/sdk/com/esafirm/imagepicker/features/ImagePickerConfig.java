// Stand-in for the esafirm image-picker's gallery settings
// (com.esafirm.imagepicker.features.ImagePickerConfig), which is not served here. Only the
// settings the app sets; they travel to ImagePickerActivity in the intent.
package com.esafirm.imagepicker.features;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps four gallery settings and parcels them as four ints in field order, with mode as its
 * ordinal and each flag as 1 or 0, and reads them back in that order; the library's config carries
 * many more settings.
 */
public class ImagePickerConfig implements Parcelable {
    private ImagePickerMode mode = ImagePickerMode.MULTIPLE;
    private int limit = 999;
    private boolean folderMode;
    private boolean showCamera = true;

    public ImagePickerMode getMode() {
        return mode;
    }

    public void setMode(ImagePickerMode mode) {
        this.mode = mode;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode.ordinal());
        dest.writeInt(limit);
        dest.writeInt(folderMode ? 1 : 0);
        dest.writeInt(showCamera ? 1 : 0);
    }

    public static final Creator<ImagePickerConfig> CREATOR = new Creator<ImagePickerConfig>() {
        @Override
        public ImagePickerConfig createFromParcel(Parcel in) {
            ImagePickerConfig config = new ImagePickerConfig();
            config.mode = ImagePickerMode.values()[in.readInt()];
            config.limit = in.readInt();
            config.folderMode = in.readInt() == 1;
            config.showCamera = in.readInt() == 1;
            return config;
        }

        @Override
        public ImagePickerConfig[] newArray(int size) {
            return new ImagePickerConfig[size];
        }
    };
}
