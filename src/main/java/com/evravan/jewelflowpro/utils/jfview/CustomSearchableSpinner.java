/*
 * An AppCompatSpinner fixed to dialog mode. setTitle stores the title in a public field and also
 * passes it on as the prompt shown at the top of the dialog.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner whose choices open in a dialog titled with setTitle.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {
    public String title;

    public CustomSearchableSpinner(Context context) {
        super(context, android.widget.Spinner.MODE_DIALOG);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        // The default spinnerStyle is kept so layouts still style the spinner, but the explicit
        // MODE_DIALOG takes the place of any spinnerMode attribute.
        super(context, attrs, androidx.appcompat.R.attr.spinnerStyle, android.widget.Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        this.title = title;
        setPrompt(title);
    }
}
