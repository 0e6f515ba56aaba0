/*
 * Builds and immediately shows an AlertDialog that lists locations for choosing a company. It
 * inflates a layout, hides its text field, colors the title, separator and list from
 * configuration, and fills a vertical RecyclerView through a LocationAdapter. The click callback
 * receives this dialog and the same list, so selections are handled outside this class. The
 * created AlertDialog is kept in alertDialog so it can be dismissed later.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.LocationAdapter;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import callbacks.LocationClickCallback;

public final class CompanySelectDialog extends Dialog {
    public final AlertDialog alertDialog;

    public CompanySelectDialog(Context context, ArrayList arrayList) {
        super(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = getLayoutInflater().inflate(2131558570, (ViewGroup) null);
        builder.setView(inflate);
        setTitle("Select Company");
        ((EditText) inflate.findViewById(2131362339)).setVisibility(8);
        TextView textView = (TextView) inflate.findViewById(2131363020);
        textView.setTextColor(AppUtils.getConfigColor("call_whatsapp_title_fg_color"));
        textView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"));
        // The title text is taken from the settings map rather than set as a literal.
        textView.setText(AppState.getInstance().settingsMap.get("locateus_section_title_text"));
        inflate.findViewById(2131362309).setBackgroundColor(AppUtils.getConfigColor("menu_separator_color"));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(2131361840);
        recyclerView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"));
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // The adapter and the click callback are given the same list instance, so both see the
        // same entries.
        recyclerView.setAdapter(new LocationAdapter(context, arrayList, new LocationClickCallback(false, this, arrayList, context)));
        this.alertDialog = builder.create();
        this.alertDialog.show();
    }
}
