package com.evravan.jewelflowpro.utils.jfview.widget.materialedittext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

/**
 * Text field with a floating label and a coloured underline (the app's material edit text).
 * The floating label is shown as the field's hint; colours apply to the text, hint and underline.
 */
public class MaterialEditText extends AppCompatEditText {
    /** 0 none, 1 normal, 2 highlight (the label stays above the field). */
    public int floatingLabel;
    /** Whether a floating label is in use (floatingLabel != 0), and whether it is shown now. */
    public boolean floatingLabelEnabled;
    public boolean floatingLabelShown;
    public CharSequence floatingLabelText;
    public float floatingLabelTextSize;
    public float floatingLabelFraction;
    public int floatingLabelColor;
    public int floatingLabelTextColor;
    public int primaryColor;
    public int baseColor;
    public int underlineColor;
    public int accentColor;
    public int helperTextColor;
    public boolean hideUnderline;
    public Typeface accentTypeface;

    private int errorColor;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The animator that moves the floating label of the given field in (start) or out (reverse). */
    public static ObjectAnimator getLabelAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "floatingLabelFraction", 0f, 1f);
    }

    public void setFloatingLabel(int mode) {
        this.floatingLabel = mode;
        this.floatingLabelEnabled = mode != 0;
        if (floatingLabelText != null) setHint(floatingLabelText);
    }

    public void setFloatingLabelText(CharSequence text) {
        this.floatingLabelText = text;
        setHint(text);
    }

    public void setFloatingLabelTextSize(float size) {
        this.floatingLabelTextSize = size;
    }

    public void setFloatingLabelTextSize(int size) {
        setFloatingLabelTextSize((float) size);
    }

    public void setFloatingLabelFraction(float fraction) {
        this.floatingLabelFraction = fraction;
        invalidate();
    }

    public void setFloatingLabelPadding(int left, int top, int right) {
        setPadding(left, getPaddingTop() + top, right, getPaddingBottom());
    }

    public void setInnerPadding(int left, int top, int right) {
        setPadding(left, top, right, getPaddingBottom());
    }

    public void setFloatingLabelColor(int color) {
        this.floatingLabelColor = color;
    }

    public void setFloatingLabelTextColor(int color) {
        this.floatingLabelTextColor = color;
    }

    /** Colour of the floating label's text. */
    public void setLabelColor(int color) {
        setFloatingLabelTextColor(color);
    }

    /** One colour for the label, hint, highlight and underline. */
    public void setThemeColor(int color) {
        setFloatingLabelColor(color);
        setFloatingLabelTextColor(color);
        setPrimaryColor(color);
        setBaseColor(color);
        setUnderlineColor(color);
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
        setHighlightColor(color);
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
        setHintTextColor(color);
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        if (!hideUnderline) ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    /** Colour of the error text and of the underline while an error shows. */
    public void setErrorColor(int color) {
        this.errorColor = color;
    }

    public void setHelperTextColor(int color) {
        this.helperTextColor = color;
    }

    public void setHintColor(int color) {
        setHintTextColor(color);
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setHideUnderline(boolean hide) {
        this.hideUnderline = hide;
        if (hide) setBackground(null);
    }

    public void setAccentTypeface(Typeface typeface) {
        this.accentTypeface = typeface;
    }
}
