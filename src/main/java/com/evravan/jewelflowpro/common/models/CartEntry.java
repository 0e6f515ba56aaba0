package com.evravan.jewelflowpro.common.models;

/**
 * One row of the grouped cart list: a labour-type group header (isGroup, with group set), a blank
 * spacer row (isBlank), or a product of a group (item set).
 */
public class CartEntry {
    public boolean isGroup;
    public boolean isBlank;
    public boolean isExpanded;
    public boolean isSelected;
    public CartGroup2 group;
    public CartGroup2.CartItem item;
}
