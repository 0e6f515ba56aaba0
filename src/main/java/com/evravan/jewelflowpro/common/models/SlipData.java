/*
 * Mirrors one estimate slip reply as plain public fields, with every value kept as a String, so
 * any sum or rate arithmetic has to parse them first. The top-level totals, the making and lumsum
 * details and the metal, VA and material rows each pair a server value with a change_* copy.
 * materialGroupList gathers MaterialDetails rows under a group name and total.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/**
 * One estimate slip from PrintSlip: the server values and their change_* copies that the estimate
 * screen edits, with the metal, VA and material rows and the visible-settings section.
 */
public class SlipData {
    public String ack, category, stock_no, desc, gross_wt, net_wt, subtotal, tax, tax_percent, change_tax_percent, grand_total;
    public String change_subtotal, change_tax, change_grand_total;
    /**
     * making, lumsum and visibleSettings stay null until set, unlike the lists, which start empty.
     */
    public MakingDetail making;
    public Lumsum lumsum;
    public ModelVisibleSettings visibleSettings;
    public ArrayList<VA> vaList = new ArrayList<>();
    public ArrayList<MetalDetails> metalList = new ArrayList<>();
    public ArrayList<MaterialDetails> materialList = new ArrayList<>();
    public ArrayList<String> materialNameList = new ArrayList<>();
    /**
     * Each group keeps its own rows in mdl, separate from the flat materialList.
     */
    public ArrayList<MaterialGroup> materialGroupList = new ArrayList<>();

    public static class MakingDetail {
        public String display_string, rate, weight, amount, change_rate, change_amount;
    }

    public static class Lumsum {
        public String display_string, rate, amount, change_rate, change_amount;
    }

    public static class VA {
        public String display_string, rate, metal_rate, change_metal_rate, weight, amount, change_rate, change_amount;
    }

    public static class MetalDetails {
        public String label, value, rate, weight, total_amount, change_rate, change_amount, va_rate, va_amount, change_va_rate, change_va_amount;
    }

    public static class MaterialDetails {
        public String display_string, material_name, short_code, material_type, piece, cts, calc_type, wt, rate, amount, change_rate, change_amount;
    }

    public static class MaterialGroup {
        public String name;
        public String groupTotal;
        public ArrayList<MaterialDetails> mdl = new ArrayList<>();
    }

    /** The visible_settings section (Gson): visible "1" shows a line, custom_label renames it. */
    public static class ModelVisibleSettings {
        /**
         * Gson leaves a Setting null when the section has no key of that name, so visible or
         * custom_label can only be read after a null check.
         */
        public Setting date, category, stock_no, desc, gross_wt, net_wt, metals, making, lumsum, mats, mats_name, mats_pcs,
                mats_wt_cts, mats_rate, mats_amount, va, subtotal, tax, tax_percent, grand_total;

        public static class Setting {
            public String visible;
            public String custom_label;
        }
    }
}
