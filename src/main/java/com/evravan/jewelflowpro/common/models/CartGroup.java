package com.evravan.jewelflowpro.common.models;

/** One "group by" choice of the grouped cart (group_by[]): caption, short_code, is_selected. */
public class CartGroup {
    public String caption;
    public String shortCode;
    public String isSelected;
}
