/*
 * One order line with id, name, code, quantity, price and notes, all kept as strings.
 */
package com.evravan.jewelflowpro.common.models;

public final class OrderItem {
    public String id;
    public String name;
    public String code;
    public String quantity;
    public String price;
    public String notes;
}
