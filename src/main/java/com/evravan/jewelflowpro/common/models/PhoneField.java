package com.evravan.jewelflowpro.common.models;

import android.widget.EditText;

import com.hbb20.CountryCodePicker;

/** A mobile-number form field: the number input, its country code and the code picker. */
public final class PhoneField {
    public EditText mobileInput;
    public String countryCode = "";
    public CountryCodePicker countryCodePicker;
}
