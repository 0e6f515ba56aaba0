package com.evravan.jewelflowpro.common.models;

/** One option of a server list (id and display name), e.g. a lead's "lead through" choices. */
public final class OptionModel {
    public String id = "";
    public String name = "";

    @Override
    public String toString() {
        return name;
    }
}
