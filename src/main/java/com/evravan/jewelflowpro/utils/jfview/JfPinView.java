/*
 * A single numeric edit field for a PIN or OTP, limited to six characters unless the layout
 * already set its own filters. A listener is called after every text change. setValue marks its
 * own writes with the settingValue flag, so the listener can tell code changes from typing.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Numeric PIN / OTP entry (up to 6 digits). The listener hears every change of the value.
 */
public class JfPinView extends AppCompatEditText {
    public static final int MAX_LENGTH = 6;

    public PinListener listener;
    /**
     * True only while setValue's setText runs. The watcher is called during that setText, so it
     * reports fromUser as false.
     */
    private boolean settingValue;

    public interface PinListener {
        void onPinChanged(JfPinView pinView, boolean fromUser);
    }

    public JfPinView(Context context) {
        super(context);
        init();
    }

    public JfPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        if (getFilters().length == 0) setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)}); // a layout's android:maxLength (a 4-digit MPIN) stands
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        // Keeps room for six characters even while the field is empty.
        setMinEms(6);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Called on every change, including deletions and setValue, so the listener
                    // must check the length itself before treating the PIN as complete.
                    listener.onPinChanged(JfPinView.this, !settingValue);
                }
            }
        });
    }

    public String getValue() {
        // Never returns null: an unset text gives the empty string.
        return getText() == null ? "" : getText().toString();
    }

    public void setValue(String value) {
        settingValue = true;
        // setText(null) clears the field, and the listener still hears the change with fromUser
        // false.
        setText(value);
        settingValue = false;
    }

    public void setPinBackgroundColor(int color) {
        setSupportBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    public void setJfPinViewEventListener(PinListener listener) {
        this.listener = listener;
    }
}
