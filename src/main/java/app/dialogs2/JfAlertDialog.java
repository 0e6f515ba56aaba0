/*
 * Builds a custom alert from the dialog_alert layout: create sets defaults and theme colours, the
 * setters change texts and visibility flags, and show inflates the layout, applies every setting
 * and returns the shown AlertDialog. Settings take effect only when made before show, since an
 * open dialog is not updated later. dialog, inputField and errorText are filled only by show, so
 * dismiss and showError need show to have run. Button taps clear the error, call the listeners,
 * then dismiss unless dismissOnClick is false, which lets a caller check the input and report
 * problems with showError.
 */
package app.dialogs2;

import app.catalogue.DrawableUtils;
import app.helpers.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

/**
 * Configurable alert dialog with an icon, optional title, message and input field,
 * up to two buttons with configurable colors and an optional close button.
 */
public final class JfAlertDialog {

    public AlertDialog dialog;
    public Context context;
    public TextView errorText;
    public EditText inputField;

    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String hint;
    public String inputText;
    public int primaryColor;
    public int primaryTextColor;
    public int secondaryColor;
    public int secondaryTextColor;
    /**
     * Selects the icon in show: 1 info, 2 warning, 3 success, 4 question, 5 error; any other value
     * falls back to info.
     */
    public int iconType;
    public InputType inputType;

    /**
     * These boxed flags are unboxed in conditions inside show, so none may be null when show runs.
     */
    public Boolean showInput;
    public Boolean showTitle;
    public Boolean showMessage;
    public Boolean showPositive;
    public Boolean showNegative;
    public Boolean cancelable;
    public Boolean showClose;
    /**
     * When false, button taps leave the dialog open and the caller must dismiss it.
     */
    public Boolean dismissOnClick;

    /**
     * All listeners are optional; with both button and input listeners set, a tap calls the button
     * listener first, then the input listener with the field's text.
     */
    public ButtonListener buttonListener;
    public InputListener inputListener;
    public DismissListener dismissListener;

    // Static factory method to create a new instance of JfAlertDialog
    public static JfAlertDialog create(Context context) {
        // Defaults: title, message and a positive button shown; no input, negative or close
        // button; not cancelable; info icon; plain text input; every text empty until set.
        JfAlertDialog alertDialog = new JfAlertDialog();
        alertDialog.showInput = false;
        alertDialog.showTitle = true;
        alertDialog.showMessage = true;
        alertDialog.showPositive = true;
        alertDialog.showNegative = false;
        alertDialog.cancelable = false;
        alertDialog.showClose = false;
        alertDialog.dismissOnClick = true;
        alertDialog.title = "";
        alertDialog.message = "";
        alertDialog.positiveText = "";
        alertDialog.negativeText = "";
        alertDialog.hint = "";
        alertDialog.inputText = "";
        alertDialog.iconType = 1;
        alertDialog.inputType = InputType.TEXT;
        alertDialog.context = context;

        // Button colours start from the app's configured theme keys; setButtonColors overrides all
        // four.
        alertDialog.primaryColor = AppUtils.getConfigColor("btn_primary_color");
        alertDialog.primaryTextColor = AppUtils.getConfigColor("btn_primary_foreground_color");
        alertDialog.secondaryColor = AppUtils.getConfigColor("btn_secondary_color");
        alertDialog.secondaryTextColor = AppUtils.getConfigColor("btn_secondary_foreground_color");

        return alertDialog;
    }

    /**
     * Setting an input also turns the field on. An incoming "0.0" is replaced by an empty field,
     * so the hint shows instead; inputText must not be null, since equalsIgnoreCase is called on
     * it.
     */
    public void setInput(String hint, String inputText) {
        this.showInput = true;
        this.hint = hint;
        if (inputText.equalsIgnoreCase("0.0")) {
            this.inputText = "";
        } else {
            this.inputText = inputText;
        }
    }

    public void setMessage(String message, boolean show) {
        this.showMessage = show;
        this.message = message;
    }

    /**
     * Unlike the other text setters, this one always makes the button visible.
     */
    public void setPositiveText(String positiveText) {
        this.showPositive = true;
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText, boolean show) {
        this.showNegative = show;
        this.negativeText = negativeText;
    }

    public void setButtonColors(int primaryColor, int primaryTextColor, int secondaryColor, int secondaryTextColor) {
        this.primaryColor = primaryColor;
        this.primaryTextColor = primaryTextColor;
        this.secondaryColor = secondaryColor;
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setTitle(String title, boolean show) {
        this.showTitle = show;
        this.title = title;
    }

    /**
     * Needs show to have run first; before that dialog is null.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    // Build and display the AlertDialog
    public AlertDialog show() {

        // Each call builds a new dialog and rebinds inputField and errorText to the new views.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        builder.setView(dialogView);

        builder.setCancelable(cancelable);
        dialog = builder.create();
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Initialize views
        ImageView dialogIcon = dialogView.findViewById(R.id.dialog_icon);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        inputField = dialogView.findViewById(R.id.input_field);
        errorText = dialogView.findViewById(R.id.error_text);

        Button positiveButton = dialogView.findViewById(R.id.positive_button);
        Button negativeButton = dialogView.findViewById(R.id.negative_button);
        TextView close_btn = dialogView.findViewById(R.id.btn_close);

        // Set icon
        if (iconType == 1) {
            dialogIcon.setImageResource(R.drawable.alert_info);
        } else if (iconType == 2) {
            dialogIcon.setImageResource(R.drawable.alert_warning);
        } else if (iconType == 3) {
            dialogIcon.setImageResource(R.drawable.alert_success);
        } else if (iconType == 4) {
            dialogIcon.setImageResource(R.drawable.alert_question);
        } else if (iconType == 5) {
            dialogIcon.setImageResource(R.drawable.alert_error);
        } else {
            dialogIcon.setImageResource(R.drawable.alert_info);
        }

        // Set title
        if (showTitle) {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        if (showMessage) {
            dialogMessage.setVisibility(View.VISIBLE);
            dialogMessage.setText(message);
        } else {
            dialogMessage.setVisibility(View.GONE);
        }

        if (showInput) {
            inputField.setVisibility(View.VISIBLE);
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = new DrawableUtils();
            }
            // The field background is built by DrawableUtils from primaryColor and white.
            inputField.setBackground(DrawableUtils.get().createBackground(context, primaryColor, Color.WHITE, 4, 2));
            inputField.setTextColor(Color.BLACK);
            inputField.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_light));
            inputField.setHint(hint);
            inputField.setText(inputText);
        } else {
            inputField.setVisibility(View.GONE);
        }

        // Set input type
        if (inputType != null) {
            // The input type is applied even when the field is hidden; a null inputType keeps the
            // layout's own type.
            if (inputType == InputType.PASSWORD) {
                // Set input to password
                inputField.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (inputType == InputType.TEXT) {
                // Set input to let user give any text
                inputField.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            } else if (inputType == InputType.NUMBER) {
                // Set input to let user give any numbers
                inputField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            }
        }

        if (showPositive) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setTextColor(primaryTextColor);
            // SRC_IN tints the button's existing background drawable, keeping its shape while
            // replacing its colour.
            positiveButton.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            positiveButton.setOnClickListener(v -> {
                // Each tap first hides any message left by showError.
                errorText.setText("");
                errorText.setVisibility(View.GONE);
                if (buttonListener != null) {
                    buttonListener.onPositive();
                }
                if (inputListener != null) {
                    inputListener.onPositiveInput(inputField.getText().toString());
                }
                if (dismissOnClick) {
                    dismiss();
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (showNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setTextColor(secondaryTextColor);
            negativeButton.getBackground().setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
            // Same order as the positive button: clear the error, call the button listener, then
            // the input listener, then dismiss if dismissOnClick is set.
            negativeButton.setOnClickListener(v -> {
                errorText.setText("");
                errorText.setVisibility(View.GONE);
                if (buttonListener != null)
                    buttonListener.onNegative();
                if (inputListener != null)
                    inputListener.onNegativeInput(inputField.getText().toString());
                if (dismissOnClick) {
                    dismiss();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        if (showClose) {
            close_btn.setVisibility(View.VISIBLE);
            // The close button dismisses regardless of dismissOnClick and calls no button or input
            // listener.
            close_btn.setOnClickListener(v -> dismiss());
        } else {
            close_btn.setVisibility(View.GONE);
        }

        // Listen for dismiss events
        dialog.setOnDismissListener(di -> {
            // Runs for every dismissal: a button, the close button, dismiss() or, when cancelable,
            // back or an outside tap.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });

        // Show dialog
        try {
            // A failure to show is only logged, and the unshown dialog is still returned.
            dialog.show();
        } catch (Exception e) {
            Log.e("JfAlerts", "Error" + e.getMessage());
        }

        return dialog;
    }

    /**
     * Valid only after show; the message stays until the next button tap clears it.
     */
    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    public interface ButtonListener {
        void onPositive();

        void onNegative();
    }

    public interface InputListener {
        void onPositiveInput(String input);

        void onNegativeInput(String input);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public enum InputType {
        TEXT,
        NUMBER,
        PASSWORD
    }
}
