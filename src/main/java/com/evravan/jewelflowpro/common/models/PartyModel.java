package com.evravan.jewelflowpro.common.models;

/** A party (client) to pick for a bulk order: id and name. */
public class PartyModel {
    public String id;
    public String name;
}
