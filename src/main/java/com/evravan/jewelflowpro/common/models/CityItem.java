package com.evravan.jewelflowpro.common.models;

/** A city (or state) of a location list: id and name. */
public final class CityItem {
    public String id = "";
    public String name = "";

    @Override
    public String toString() {
        return name;
    }
}
