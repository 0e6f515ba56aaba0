package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/**
 * One field of the sign-up form as the server lists it: key (short_code), label (field_name),
 * control type, required ("1"), input type (validation_options), the options of a list field and
 * an optional preset value.
 */
public final class RegistrationField {
    public String key;
    public String label;
    public String controlType;
    public String required;
    public String inputType;
    public ArrayList<String> options = new ArrayList<>();
    public String defaultValue;
    public String selectedValue;

    public RegistrationField() {
    }
}
