/*
 * Builds and shows a bottom sheet with one input field and a submit button, and passes the entered
 * text to a listener. create fills every setting with a default: numeric input, empty text, a "Set
 * quantity" title, a visible close icon and colours from the app config. The caller then changes
 * the public fields and calls show. show inflates the layout, applies the settings, forces the
 * soft keyboard open and opens a new BottomSheetDialog. That dialog stays in the sheet field until
 * it is dismissed; at that point the keyboard is hidden and the field is cleared.
 */
package app.dialogs2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;
import app.helpers.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evravan.jewelflowpro.R;

public final class InputSheet {
    public Activity activity;
    public com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    /**
     * inputType picks the keyboard in show: 1 whole numbers, 2 decimal numbers, 3 plain text, 4
     * hidden text, 5 hidden digits. Any other value leaves the input type that the layout defines.
     */
    public int highlightColor, textColor, buttonColor, buttonTextColor, iconRes, inputType;
    public String title, text;
    public boolean showCloseIcon;
    /**
     * Receives the field's text on a button press or an Enter key. Both paths call it directly, so
     * it has to be assigned before the user can submit.
     */
    public OnSubmitListener listener;

    public interface OnSubmitListener {
        void submit(String value);
    }

    /**
     * Only sets defaults on a new object; nothing is inflated or shown until show is called.
     */
    public static InputSheet create(Activity activity) {
        InputSheet sheet = new InputSheet();

        sheet.activity = activity;
        sheet.highlightColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        sheet.textColor = Color.BLACK;
        sheet.buttonColor = AppUtils.getConfigColor("btn_primary_color");
        sheet.buttonTextColor = AppUtils.getConfigColor("btn_primary_foreground_color");
        sheet.iconRes = R.drawable.ic_arrow_forward_white;
        sheet.title = "Set quantity";
        sheet.text = "";
        sheet.showCloseIcon = true;
        sheet.inputType = 1;

        // Listener
        sheet.listener = null;

        return sheet;
    }

    public final void show() {

        View sheetView = activity.getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_input, null);

        CardView cardView = sheetView.findViewById(R.id.containerCardView);
        cardView.setBackgroundColor(Color.WHITE);
        cardView.setCardBackgroundColor(Color.WHITE);

        LinearLayout headerLayout = sheetView.findViewById(R.id.header);
        // When showCloseIcon is false the whole header is hidden, so the title is only visible
        // when the close icon is also shown.
        if (showCloseIcon) {
            headerLayout.setVisibility(View.VISIBLE);

            // Title
            TextView titleView = sheetView.findViewById(R.id.sheetTitle);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);

            // Close icon
            ImageView closeIcon = sheetView.findViewById(R.id.icon_close);
            closeIcon.setColorFilter(Color.BLACK);
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // sheet is read when the icon is clicked, and show has assigned the new dialog
                    // further down before any click can happen.
                    sheet.dismiss();
                }
            });
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        // Editbox
        final EditText editText = sheetView.findViewById(R.id.inputBox);

        editText.setHighlightColor(highlightColor);

        editText.setTextColor(textColor);

        if (inputType == 1) editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        else if (inputType == 2) editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        else if (inputType == 3) editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else if (inputType == 4) editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else if (inputType == 5) editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        editText.setText(text);
        // The field takes focus before the keyboard is forced open, and the dismiss listener below
        // hides the keyboard again.
        editText.requestFocus();

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Button
        ImageView button = sheetView.findViewById(R.id.button);
        button.setImageResource(iconRes);
        // SRC_IN keeps the shape of the button background but fills it with buttonColor; the icon
        // itself is tinted with buttonTextColor.
        button.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        button.setColorFilter(buttonTextColor);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                listener.submit(editText.getText().toString());
                sheet.dismiss();
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter submits, so the matching key-up does not submit a
                // second time. Every other key returns false and reaches the field as normal.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        listener.submit(editText.getText().toString());
                        sheet.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Bottom sheet
        sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        sheet.setContentView(sheetView);

        // The container is the parent of the inflated view only after setContentView, so this
        // lookup must follow it. With setHideable(false) the sheet cannot be dragged into the
        // hidden state.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        behavior.setHideable(false);
        ((View) sheetView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        sheet.show();
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialog) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                // Dropping the reference means a later dismiss call has no dialog to act on; each
                // show call builds a new dialog.
                sheet = null;
            }
        });

    }
}
