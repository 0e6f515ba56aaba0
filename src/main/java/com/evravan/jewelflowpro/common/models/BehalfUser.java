package com.evravan.jewelflowpro.common.models;

/** A user an order can be placed on behalf of ("behalf_users_details"). */
public final class BehalfUser {
    public String id = "";
    public String fullName = "";

    @Override
    public String toString() {
        return fullName;
    }
}
