/*
 * Replaces the current dialog with a help dialog built from a layout. The first dialog is
 * dismissed and the new one is shown; then its title and body text are filled, and its title bar
 * is colored from the "nav_bar_bg_color" and "nav_bar_foreground_color" config entries. Its two
 * buttons are wired to DismissDialogClickListener and PushNumberClickListener, both given the new
 * dialog.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_account.LoginActivity;

import app.helpers.AppUtils;

public final class LoginHelpDialogListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public LoginHelpDialogListener(LoginActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int index = LoginActivity.DEFAULT_FLAG;
        LoginActivity activity = this.activity;
        AlertDialog.Builder d = new AlertDialog.Builder(activity);
        LayoutInflater li = activity.getLayoutInflater();
        View dialogView = li.inflate(2131558554, null);
        d.setView(dialogView);
        AlertDialog dd = d.create();
        // The dialog is shown before its views are filled. The lookups below go through the
        // inflated dialogView held here, not through the dialog.
        dd.show();

        TextView titleTextview = dialogView.findViewById(2131361998);
        titleTextview.setText(2131952269);
        titleTextview.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        titleTextview.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        TextView enquiryTextView = dialogView.findViewById(2131361996);
        enquiryTextView.setText(2131952270);
        Button userMailButton = dialogView.findViewById(2131362075);
        Button cancelButton = dialogView.findViewById(2131362074);
        cancelButton.setOnClickListener(new DismissDialogClickListener(dd));
        userMailButton.setOnClickListener(new PushNumberClickListener(activity, dd));
    }
}
