/*
 * Gates the account bottom sheet behind the saved password. A positive input is checked against
 * the "pass" preference, and only a match inflates the sheet, wires its two option rows and close
 * icon, and shows it. The dialog and its behavior are stored on the activity so the sheet click
 * listeners can dismiss it, and SheetDismissListener clears that reference once the sheet closes.
 */
package app.account.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalogue.ViewUtils;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Callback for a password prompt.
 * On positive input, checks the entered text against the saved password and opens the account bottom sheet.
 * On an empty or incorrect password, shows an error toast.
 */
public final class PasswordVerifyCallback implements JfAlertDialog.InputListener {

    public final MyAccountActivityNew activity;

    public PasswordVerifyCallback(MyAccountActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveInput(String enteredPassword) {
        // Empty input is rejected first, so a missing saved password (read as "") can never be
        // matched by an empty entry; any non-empty entry then fails the next check.
        if (enteredPassword.length() == 0) {
            ToastHelper.showToast(activity, 1, activity.getString(2131952009));
            return;
        }

        if (!enteredPassword.equals(activity.prefs.getString("pass", ""))) {
            ToastHelper.showToast(activity, 1, activity.getString(2131952017));
            return;
        }

        // Password correct — open the bottom sheet
        View sheetView = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                .inflate(2131558547, null);

        TextView passwordOption = (TextView) sheetView.findViewById(2131364224);
        TextView emailOption = (TextView) sheetView.findViewById(2131364072);

        passwordOption.setOnClickListener(new SheetPasswordOptionListener(activity, passwordOption));
        emailOption.setOnClickListener(new SheetEmailOptionListener(activity, emailOption));

        ImageView closeIcon = (ImageView) sheetView.findViewById(2131362797);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(new SheetDismissClickListener(activity));

        activity.bottomSheetDialog = new BottomSheetDialog(activity);
        activity.bottomSheetDialog.setContentView(sheetView);
        // The sheet view only has a parent after setContentView, so this step must come after the
        // previous line.
        activity.bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        // Make sure the ViewUtils singleton exists
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(activity)) {
            // Large screens get a fixed peek height of 600 pixels; other screens keep the
            // behavior's default.
            activity.bottomSheetBehavior.setPeekHeight(600);
        }

        ((View) sheetView.getParent()).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        activity.bottomSheetDialog.getWindow().addFlags(67108864);
        activity.bottomSheetDialog.show();
        // Registered after show; closing the sheet by any route then nulls
        // activity.bottomSheetDialog, which the sheet click listeners check before they dismiss
        // it.
        activity.bottomSheetDialog.setOnDismissListener(new SheetDismissListener(activity));
    }

    /**
     * A cancelled prompt does nothing.
     */
    @Override
    public final void onNegativeInput(String s) {
    }
}
