/*
 * Holds a customer's name, email, phone, address and city as plain strings.
 */
package com.evravan.jewelflowpro.common.models;

public final class Customer {
    public String name;
    public String email;
    public String phone;
    public String address;
    public String city;
}
