package com.evravan.jewelflowpro.common.models;

import android.widget.EditText;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;

/**
 * One filter of FilterActivity, built from the FetchParams reply: a value list ("list": labels,
 * values and which are checked) or a range ("range": bounds minValue..maxValue, the typed
 * minInput/maxInput and the chosen selectedMin/selectedMax).
 */
public final class FilterOption4 {
    public String type = "list";
    public String title = "";
    public String fieldName = "";
    public String unit = "";
    public String multiselectFlag = "0";
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<Boolean> checkedStates = new ArrayList<>();
    public ArrayList<String> selectedValues = new ArrayList<>();
    public boolean hasSelection;
    public String minValue;
    public String maxValue;
    public String minInput;
    public String maxInput;
    public String selectedMin;
    public String selectedMax;
    public ArrayList<CrystalRangeSeekbar> seekbars = new ArrayList<>();
    public ArrayList<EditText> minEdits = new ArrayList<>();
    public ArrayList<EditText> maxEdits = new ArrayList<>();
}
