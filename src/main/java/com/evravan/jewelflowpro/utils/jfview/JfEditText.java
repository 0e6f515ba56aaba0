/*
 * Lays out a horizontal row of a CountryCodePicker and a MaterialEditText, both built in code. The
 * picker is visible only when jfMode equals MOBILE_MODE, but it exists in both modes. The selected
 * country is cached in countryCode ("+" followed by the dialling code) and
 * selectedCountryNameCode. Both are filled at construction and refreshed by the picker's change
 * listener, and the getters return those cached strings. Only the edit text's text is saved and
 * restored with this view's own state.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.hbb20.CountryCodePicker;

/**
 * A MaterialEditText with an optional country-code picker in front (mobile mode,
 * attribute jfMode="mobile"). countryCode keeps the picked "+code", selectedCountryNameCode its name code.
 */
public class JfEditText extends LinearLayout {
    public static final int DEFAULT_MODE = 0;
    public static final int MOBILE_MODE = 1;

    /**
     * Set only from the layout attribute in init; the one-argument constructor leaves
     * DEFAULT_MODE. Changing the field later does not change the picker's visibility.
     */
    public int mode = DEFAULT_MODE;
    public CountryCodePicker countryCodePicker;
    public MaterialEditText editText;
    public String selectedCountryNameCode;
    public String countryCode;

    public JfEditText(Context context) {
        super(context);
        init(context, null);
    }

    public JfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            // The TypedArray is recycled as soon as the single attribute has been read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JfEditText);
            mode = a.getInt(R.styleable.JfEditText_jfMode, DEFAULT_MODE);
            a.recycle();
        }
        countryCodePicker = new CountryCodePicker(context);
        // made in code, the picker holds no country until one is set: the company's, as the login screen sets it
        countryCodePicker.setCountryForNameCode(app.catalogue.AppState.getInstance().settingsMap.get("country_name_shortcode"));
        // The picker is hidden with GONE rather than left out, so the country getters still return
        // its selection in default mode.
        countryCodePicker.setVisibility(mode == MOBILE_MODE ? View.VISIBLE : View.GONE);
        addView(countryCodePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new MaterialEditText(context);
        // Zero width with weight 1 lets the edit text take all the width the picker leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
        // Filled here so the getters return a value before the user ever opens the picker.
        countryCode = "+" + countryCodePicker.getSelectedCountryCode();
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Keeps both cached fields in step with every selection the user makes.
                selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
                countryCode = "+" + countryCodePicker.getSelectedCountryCode();
            }
        });
    }

    // The inner views are made in code with no id: this view keeps their text under its own id across a screen turn.
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is stored under "super" and the text under "text"; the country and
        // mode are not saved. Android saves a view's state only when the view has an id.
        Bundle b = new Bundle();
        b.putParcelable("super", super.onSaveInstanceState());
        b.putString("text", editText.getText().toString());
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle built in onSaveInstanceState. The parent's own state must be
        // unwrapped and passed up, which View requires.
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable("super"));
        editText.setText(b.getString("text"));
    }

    public String getSelectedCountryCode() {
        return countryCode;
    }

    public String getSelectedCountryNameCode() {
        return selectedCountryNameCode;
    }

    public void setJfEditTextLabelColor(int color) {
        // One colour serves both the floating label and the hint.
        editText.setFloatingLabelTextColor(color);
        editText.setHintColor(color);
    }

    public void setJfMobileCountryColor(int color) {
        // Only the picker's content colour changes; the edit text is not affected.
        countryCodePicker.setContentColor(color);
    }
}
