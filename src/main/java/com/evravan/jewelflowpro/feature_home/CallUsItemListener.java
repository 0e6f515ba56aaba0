package com.evravan.jewelflowpro.feature_home;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import callbacks.LocationListener;

import java.util.ArrayList;
import java.util.Map;

/** A row of the call-us list: dials the branch's number and closes the list. */
public final class CallUsItemListener implements LocationListener {
    public final MainActivity.CallUsDialog dialog;
    public final ArrayList items;

    public CallUsItemListener(MainActivity.CallUsDialog dialog, ArrayList items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onLocationSelected(int position) {
        // The dialog's context wraps the activity it was made with.
        Context context = dialog.getContext();
        while (!(context instanceof MainActivity)) context = ((ContextWrapper) context).getBaseContext();
        MainActivity activity = (MainActivity) context;
        String number = ((Map<String, String>) items.get(position)).get("contact");
        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
