package com.evravan.jewelflowpro.common.models;

/**
 * A country of the UserRegistration/get_loc_data reply: id, name and the customer-id (CIN)
 * field's label and rules.
 */
public final class Order {
    public String id = "";
    public String name = "";
    public String cinLabel = "";
    public String cinRequired = "";
    public String cinMaxLength = "";
    public String cinMinLength = "";
    public String cinPattern = "";

    @Override
    public String toString() {
        return name;
    }
}
