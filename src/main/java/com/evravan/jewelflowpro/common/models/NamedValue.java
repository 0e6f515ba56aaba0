/*
 * Pairs a name with a string value.
 */
package com.evravan.jewelflowpro.common.models;

public final class NamedValue {
    public String name;
    public String value;
}
