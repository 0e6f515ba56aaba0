/*
 * Holds one app-wide modal AlertDialog, used either as a loading indicator or as a text message.
 * getInstance creates the shared object on first use. Each show method first dismisses the dialog
 * it holds, then builds a non-cancelable dialog from a layout and shows it only if the activity is
 * not finishing. Only one dialog is tracked, so every show call replaces the previous reference.
 */
package app.dialogs2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

public final class LoaderDialog {
    public static LoaderDialog instance;
    public androidx.appcompat.app.AlertDialog dialog;

    public static LoaderDialog getInstance()  {
        if (instance==null) {
            instance = new LoaderDialog();
        }
        return instance;
    }

    public final void dismiss(Activity activity) {
        try {
            // A null, finishing or destroyed activity makes this call do nothing and leaves the
            // dialog field unchanged. Any exception thrown while dismissing is caught and printed.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                // do nothing
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void showLoader(Activity activity) {
        if (activity != null) {
            dismiss(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.loader, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            dialog = builder.setView(view).create();
            // A transparent window background leaves only the loader layout's own content visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            try {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                Log.e("JfLoader", "Error"+e.getMessage());
            }
        }
    }

    public final void showMessage(Activity activity, String message) {
        if (activity != null) {
            dismiss(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.layout_custom_message, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            dialog = builder.setView(view).create();
            try {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                Log.e("JfLoader", "Error"+e.getMessage());
            }

            TextView msgtext = view.findViewById(R.id.message);
            msgtext.setVisibility(View.VISIBLE);
            // The text is set after show; the view already belongs to the open dialog, so the
            // message appears in it.
            msgtext.setText(message);
        }
    }
}
