/*
 * Two strings and an id, each starting empty rather than null.
 */
package com.evravan.jewelflowpro.common.models;

public final class StringPair {
    public String first = "";
    public String second = "";
    public String id = "";
}
