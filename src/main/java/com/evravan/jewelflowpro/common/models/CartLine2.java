/*
 * Pairs a cart entry with its integer quantity and discount.
 */
package com.evravan.jewelflowpro.common.models;

public final class CartLine2 {
    public CartEntry product;
    public int quantity;
    public int discount;
}
