/*
 * Builds and at once shows an AlertDialog listing contact entries, coloured from app config, with
 * its header text taken from the settings map. LocationAdapter binds the rows, and a tap goes to a
 * ContactCallListener that dials the entry and cancels the AlertDialog held in the dialog field.
 * The search field is hidden but still carries a text watcher, which onStop detaches.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LocationAdapter;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.R;

import java.util.List;
import java.util.Map;

public final class CallUsDialog extends Dialog implements View.OnClickListener {

    public final AlertDialog dialog;
    public final EditText searchField;
    public final SearchTextWatcher watcher;

    public CallUsDialog(Context context, List<Map<String, String>> dataList) {
        super(context);
        watcher=new SearchTextWatcher();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogue_call_us, null);
        builder.setView(dialogView);
        // Sets the title of this outer Dialog; the header the user sees is modalTitle inside the
        // AlertDialog's view.
        setTitle("Select Company");
        searchField = dialogView.findViewById(R.id.searchField);
        TextView modalTitle = dialogView.findViewById(R.id.modalTitle);
        View searchLayout = dialogView.findViewById(R.id.searchLayout);

        searchLayout.setBackgroundColor(AppUtils.getConfigColor("fsv_hairline_color"));
        modalTitle.setTextColor(AppUtils.getConfigColor("call_whatsapp_title_fg_color"));
        modalTitle.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"));
        modalTitle.setText(AppState.getInstance().settingsMap.get("callus_section_title_text"));
        searchField.addTextChangedListener(watcher);
        searchField.setVisibility(View.GONE);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"));
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        Log.d("CallUsDialog", dataList.toString());
        // The listener receives this object before dialog is assigned below; that works because it
        // reads dialog only when a row is tapped, after the constructor has finished.
        LocationAdapter adapter = new LocationAdapter(context, dataList, new ContactCallListener(this,context,dataList));
        recyclerView.setAdapter(adapter);

        // Because the dialog is created and shown here, constructing a CallUsDialog displays it at
        // once.
        dialog = builder.create();
        dialog.show();
        }
    @Override
    public final void onClick(View view) {
    }
    @Override
    public final void onStop() {
        searchField.removeTextChangedListener(watcher);
    }
}
