// Stand-in for the esafirm image-picker's camera-only settings
// (com.esafirm.imagepicker.features.cameraonly.CameraOnlyConfig), which is not served here. The
// app passes it with library defaults.
package com.esafirm.imagepicker.features.cameraonly;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraOnlyConfig implements Parcelable {
    public CameraOnlyConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CameraOnlyConfig> CREATOR = new Creator<CameraOnlyConfig>() {
        @Override
        public CameraOnlyConfig createFromParcel(Parcel in) {
            return new CameraOnlyConfig();
        }

        @Override
        public CameraOnlyConfig[] newArray(int size) {
            return new CameraOnlyConfig[size];
        }
    };
}
