package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/** One necklace-builder item: parameter labels with their values, and its image files. */
public final class MatrixRow {
    public String label = "";
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<String> files = new ArrayList<>();
}
