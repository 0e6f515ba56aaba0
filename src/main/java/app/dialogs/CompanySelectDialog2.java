/*
 * Shows a company list in an AlertDialog built from view_appbar_layout: the search box is hidden,
 * the title and colors come from the call/WhatsApp settings, and a vertical RecyclerView lists the
 * given items through a LocationAdapter. Item handling goes to a CompositeCallbackHandler that
 * receives this dialog, the same list, the from tag and the context.
 */
package app.dialogs;

import app.account.callbacks.CompositeCallbackHandler;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

import adapter.LocationAdapter;
import app.catalogue.AppState;
import app.helpers.AppUtils;

public final class CompanySelectDialog2 extends Dialog {
    public final AlertDialog alertDialog;

    public CompanySelectDialog2(Context context, ArrayList list, String from) {
        super(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View layoutView = this.getLayoutInflater().inflate(R.layout.view_appbar_layout, null);
        dialogBuilder.setView(layoutView);
        // The title is set on the Dialog superclass; the AlertDialog shown below displays the
        // settings title in its own title view from the layout.
        this.setTitle("Select Company");

        EditText searchEditText = (EditText) layoutView.findViewById(R.id.search_layout);
        searchEditText.setVisibility(View.GONE);

        TextView titleTextView = (TextView) layoutView.findViewById(R.id.data);
        titleTextView.setTextColor(AppUtils.getConfigColor("call_whatsapp_title_fg_color"));
        titleTextView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"));
        titleTextView.setText(AppState.getInstance().settingsMap.get("whatsappus_section_title_text"));

        View separator = layoutView.findViewById(R.id.separator);
        separator.setBackgroundColor(AppUtils.getConfigColor("menu_separator_color"));

        RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"));

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        // Setting the layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        LocationAdapter adapter = new LocationAdapter(context, list,
                new CompositeCallbackHandler(this, list, from, context));

        recyclerView.setAdapter(adapter);

        // Created and shown at the end, after the adapter is attached, so the list is filled when
        // the dialog appears.
        this.alertDialog = dialogBuilder.create();
        this.alertDialog.show();
    }
}
