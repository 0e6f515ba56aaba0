/*
 * Dials the contact number of a tapped row from a SelectCompanyDialog's list and then cancels the
 * activity's current dialog. It handles both an adapter-view click and a location callback, and
 * both take the same path by position.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.ActivityHelper;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener, callbacks.LocationListener {
    public final List contacts;
    public final MyAccountActivity.SelectCompanyDialog parent;

    public ContactItemClickListener(MyAccountActivity.SelectCompanyDialog selectCompanyDialog, ArrayList arrayList) {
        this.parent = selectCompanyDialog;
        this.contacts = arrayList;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The position indexes straight into contacts, so that list must be in the order of the
        // shown rows; each element is cast to a Map and its contact value to a String.
        ActivityHelper.dialNumber(this.parent.activity, (String) ((Map) this.contacts.get(i)).get("contact"));
        this.parent.activity.currentDialog.cancel();
    }

    /** A row of the RecyclerView list (adapter.LocationAdapter) was chosen. */
    @Override
    public final void onLocationSelected(int position) {
        // onItemClick uses only the position, so nulls for both views and the position copied as
        // the id are enough.
        onItemClick(null, null, position, position);
    }
}
