/*
 * Collects the party, voucher date and remarks needed to confirm the pending bulk order, for a
 * user whose session has no client id. onCreate wires the date field and the submit button, then
 * requests the party list from fetch_clients and passes the reply to
 * BulkOrderFinalizeLoadResponse. populateClientSpinner turns the clients list into spinner entries
 * and attaches FinalizeItemSelectedListener. Submit requires selectedClient to be non-null with an
 * id other than "-1", and a non-blank date, before posting to confirm_bulk_order.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import app.catalogue.AppState;

import bulkorder.DateSetListener;
import bulkorder.FinalizeItemSelectedListener;
import bulkorder.BulkOrderFinalizeLoadResponse;
import bulkorder.BulkOrderFinalizeResponse;

import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import api.ApiEndpoints;

import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.PartyModel;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import db.ApiClient;

import dates.DateParser;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class BulkOrderFinalize extends BaseActivity {

    /**
     * Spinner position i corresponds to clients index i, because populateClientSpinner adds the
     * names in list order.
     */
    public final ArrayList<PartyModel> clients = new ArrayList<>();
    /**
     * Null until a party is chosen. An id of "-1" is also rejected on submit as no choice.
     */
    public PartyModel selectedClient;
    public CustomSearchableSpinner clientSpinner;
    public ApiEndpoints serverConfig;
    public TextView dateView;
    public MaterialEditText remarksField;

    /**
     * Opens a date picker starting at preDate, or at today when preDate is null; DateSetListener
     * writes the picked date into textView. Calendar.MONTH is zero-based, as DatePickerDialog
     * expects, so it is passed through unchanged.
     */
    public static void showDatePicker(final BulkOrderFinalize finalize, final TextView textView, Calendar preDate) {
        int day, month, year;

        if (preDate == null) {

            Calendar cal = Calendar.getInstance();

            day = cal.get(Calendar.DAY_OF_MONTH);

            month = cal.get(Calendar.MONTH);

            year = cal.get(Calendar.YEAR);

        } else {

            day = preDate.get(Calendar.DAY_OF_MONTH);

            month = preDate.get(Calendar.MONTH);

            year = preDate.get(Calendar.YEAR);
        }
        DateSetListener datePickerLis = new DateSetListener(textView);

        DatePickerDialog dialog = new DatePickerDialog(finalize, datePickerLis, year, month, day);

        // The minimum is the current moment in milliseconds, so earlier days are blocked and today
        // stays selectable.
        dialog.getDatePicker().setMinDate(Calendar.getInstance().getTime().getTime());

        dialog.show();
    }

    public static void populateClientSpinner(BulkOrderFinalize finalize) {
        // With a null or empty clients list, the spinner is left with no adapter and no listener.
        if (finalize.clients != null && finalize.clients.size() > 0) {
            ArrayList<String> clientList = new ArrayList<>();

            for (int i = 0; i < finalize.clients.size(); i++) {
                clientList.add(finalize.clients.get(i).name);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(finalize, android.R.layout.simple_spinner_item, clientList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            finalize.clientSpinner.setAdapter(adapter);
            finalize.clientSpinner.setOnItemSelectedListener(new FinalizeItemSelectedListener(finalize));
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_bulk_order_finalize);
        String title = getString(R.string.bulk_order_finalize);
        new ToolbarHelper().setupToolbar(BulkOrderFinalize.this, null, title);

        serverConfig = new ApiEndpoints(this);

        clientSpinner = findViewById(R.id.client_spinner);
        dateView = findViewById(R.id.date_view);
        remarksField = findViewById(R.id.remark_edit_text);
        Button bulkOrderBtn = findViewById(R.id.submit_button);
        bulkOrderBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        bulkOrderBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker at the date already shown when it parses. Any exception from
                // parsing, such as on an empty field, falls back to today.
                Calendar preDate = Calendar.getInstance();
                try {

                    Date setDate = DateParser.parse(dateView.getText().toString());
                    preDate.setTime(setDate);
                    showDatePicker(BulkOrderFinalize.this, dateView, preDate);
                } catch (Exception e) {

                    showDatePicker(BulkOrderFinalize.this, dateView, null);
                }
            }
        });


        bulkOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: party first, then date. Only the first failing check shows
                // a toast.
                if (selectedClient == null || selectedClient.id.equals("-1")) {
                    ToastHelper.showToast(BulkOrderFinalize.this, 0, getString(R.string.must_select_client));
                } else if (dateView.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(BulkOrderFinalize.this, 0, getString(R.string.empty_date_toast));
                } else {

                    String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/confirm_bulk_order";
                    HashMap<String, String> params = new HashMap<>();
                    // The date is sent as the text shown in the view. client_id comes from the
                    // session and can be empty for this user; the chosen party travels separately
                    // as party_id.
                    params.put("voucher_date", dateView.getText().toString());
                    params.put("client_id", SessionPrefs.getSetting(BulkOrderFinalize.this, "client_id"));
                    params.put("remarks", remarksField.getText().toString().trim());
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("party_id", selectedClient.id);
                    ApiClient.sendRequest(BulkOrderFinalize.this, url, params, true, "BulkOrderItemActivity", "Bulk_order/confirm_bulk_order", new BulkOrderFinalizeResponse(BulkOrderFinalize.this));
                }
            }
        });

        // The party list is fetched with no parameters on each onCreate, after all listeners are
        // wired.
        String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/fetch_clients";
        HashMap<String, String> params = new HashMap<>();
        ApiClient.sendRequest(BulkOrderFinalize.this, url, params, true, "BulkOrderItemActivity", "Bulk_order/fetch_clients", new BulkOrderFinalizeLoadResponse(BulkOrderFinalize.this));

    }

}
