/*
 * Shows the general order fields from the server as a tappable list and reloads it whenever the
 * activity returns from the background. loadFields fills fields from the reply, notifies the inner
 * FieldAdapter, and switches between the list and the empty view. The adapter reads fields
 * directly, so the list and the notify must change together. A tap opens showFieldDialog for the
 * tapped entry, and its delete button hands the field and its position to
 * DeleteFieldClickListener.
 */
package com.evravan.jewelflowpro.feature_kam.generalorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.dialogs2.ToolbarHelper;
import app.prefs.SessionPrefs;
import base.BaseActivity;
import db.ApiClient;
import models.FieldItem;

/**
 * Lists the KAM general order fields (the general_fields of
 * JewelkamMultipleItems/fetch_default_general_fields_list). Tapping a field opens a dialog whose
 * delete button asks for confirmation and deletes it on the server (DeleteFieldClickListener).
 * "Add Field" opens AddDropdownItemGeneralActivity.
 */
public class GeneralOrderFieldsActivity extends BaseActivity {
    public ApiEndpoints urlConfig;
    public final ArrayList<FieldItem> fields = new ArrayList<>();
    /**
     * A FieldAdapter created in onCreate; loadFields calls notifyDataSetChanged on it after each
     * successful reply.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    /** The open field dialog; DeleteFieldClickListener dismisses it before its confirmation. */
    public AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_order_fields);
        new ToolbarHelper().setupToolbar(this, null, "General Order Fields");
        urlConfig = new ApiEndpoints(this);
        recyclerView = findViewById(R.id.rv_general_fields);
        emptyView = findViewById(R.id.tv_general_fields_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FieldAdapter();
        recyclerView.setAdapter(adapter);
        // The add screen is started without asking for a result; onRestart reloads the list when
        // this activity is shown again.
        findViewById(R.id.btn_general_field_add).setOnClickListener(v -> startActivity(new Intent(this, AddDropdownItemGeneralActivity.class)));
        loadFields();
    }

    /** Back from adding a field: the list is loaded again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadFields();
    }

    public final void loadFields() {
        HashMap<String, String> params = new HashMap<>();
        // client_type comes from session settings, while user_id comes from AppState.
        params.put("client_type", SessionPrefs.getSetting(this, "client_type"));
        params.put("user_id", AppState.getInstance().userId);
        ApiClient.sendRequest(this, urlConfig.baseUrl + urlConfig.apiPath + "JewelkamMultipleItems/fetch_default_general_fields_list",
                params, true, "GeneralOrderFieldsActivity", "fetch_default_general_fields_list", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // fields is cleared before parsing, so a reply that fails partway leaves
                        // only the entries read before the error, and the list below is still
                        // refreshed.
                        fields.clear();
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray list = json.optJSONArray("general_fields");
                            // A missing general_fields array is treated as an empty list rather
                            // than an error, which shows the empty view.
                            for (int i = 0; list != null && i < list.length(); i++) {
                                JSONObject f = list.getJSONObject(i);
                                // optString yields an empty string for an absent id, field_name or
                                // control_type, so a partial entry still appears as a row.
                                fields.add(new FieldItem(f.optString("id"), f.optString("field_name"), f.optString("control_type")));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Some error occurred, Please try after some time", Toast.LENGTH_LONG).show();
                        }
                        // These lines run after the try, so the list and the empty view are
                        // updated on parse errors too.
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(fields.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(fields.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request hides the list without clearing fields, so the previous
                        // entries stay in the adapter while hidden.
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /** The field's dialog: its name and type, and a delete button. */
    public final void showFieldDialog(FieldItem field, int position) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 24, 48, 24);
        TextView type = new TextView(this);
        type.setText(field.controlType);
        content.addView(type);
        Button delete = new Button(this);
        delete.setText("Delete");
        content.addView(delete);
        // Each call replaces dialog, so the field always refers to the most recently opened
        // dialog.
        dialog = new AlertDialog.Builder(this).setTitle(field.name).setView(content).create();
        delete.setOnClickListener(new DeleteFieldClickListener(this, field, position));
        dialog.show();
    }

    final class FieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(48, 36, 48, 36);
            row.setTextSize(16);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only the name is shown in the row; the control type appears in the dialog.
            FieldItem field = fields.get(position);
            ((TextView) holder.itemView).setText(field.name);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // The position is read at tap time and the field looked up again, since the list
                // may have been reloaded after binding. A row being removed gives NO_POSITION, and
                // the tap is ignored.
                if (pos != RecyclerView.NO_POSITION) showFieldDialog(fields.get(pos), pos);
            });
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }
    }
}
