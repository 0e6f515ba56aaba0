/*
 * Swaps the dialog it was given for a second one, built from the pin_alert layout, that offers a
 * call to support. The first dialog is closed and the new one is shown. Only after that are its
 * header and message texts set and its two buttons wired. OK gets a DismissListener and the call
 * button a CallSupportListener, and both receive the new dialog, so either button closes it.
 */
package app.lead.listeners;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_lead.AddLead;

import app.helpers.AppUtils;

public final class CallUsListener implements View.OnClickListener {
    public final AddLead activity;
    /**
     * This field holds the androidx dialog type, while the dialog built in onClick is the
     * framework android.app.AlertDialog that DismissListener and CallSupportListener take.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    public CallUsListener(AddLead activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pin_alert, null);
        builder.setView(dialogView);
        AlertDialog builderAlert = builder.create();

        builderAlert.show();

        TextView heading = (TextView) dialogView.findViewById(R.id.tv_header);
        heading.setText("Give us a Call");
        // Header colours come from the app configuration entries, so the dialog matches the
        // navigation bar.
        heading.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        heading.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        TextView name = (TextView) dialogView.findViewById(R.id.tv_name);
        name.setText("No code/ No worries! Give us a call and we will verify your number.");

        Button call =  dialogView.findViewById(R.id.btn_call_support);
        Button okBtn =  dialogView.findViewById(R.id.btn_ok);

        okBtn.setOnClickListener(new DismissListener(builderAlert));
        call.setOnClickListener(new CallSupportListener(activity, builderAlert));
    }



}
