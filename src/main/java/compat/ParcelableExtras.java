package compat;

import android.content.Intent;

import com.evravan.jewelflowpro.common.models.LabelValue;

import java.util.ArrayList;

/** Typed Parcelable extras read through the API 33 getters. */
public final class ParcelableExtras {
    private ParcelableExtras() {
    }

    /** The "filterParams" list the KAM filter screen returns. */
    public static ArrayList<LabelValue> getFilterParams(Intent intent) {
        return intent.getParcelableArrayListExtra("filterParams", LabelValue.class);
    }
}
