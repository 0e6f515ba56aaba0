package com.evravan.jewelflowpro.common.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field of a server-defined form (field_name, short_code, control_type, required_field,
 * validation_options, control_value, default_select, condition_shortcode / condition_option,
 * dependant_shortcodes, show_custom_input / custom_input_placeholder, default_unit).
 * Travels between screens as the "FeedbackParam" extra.
 */
public class FormField implements Serializable {
    public String label;
    public String key;
    public String type;
    public String validationOptions;
    public String required;
    public String value;
    public String defaultValue;
    public String selectedValue;
    public String default_unit;
    public String showCustomInput;
    public String customInputPlaceholder;
    public String dependsOn;
    public String parentValue;
    public String hasChildParam;
    public String position;
    public boolean visible = true;
    public int selectedIndex;
    public ArrayList<String> options = new ArrayList<>();
    public ArrayList<String> dependantShortcodes = new ArrayList<>();
    public ArrayList<String> optionIds = new ArrayList<>();
    public ArrayList<String> optionNames = new ArrayList<>();

    public FormField() {
    }
}
