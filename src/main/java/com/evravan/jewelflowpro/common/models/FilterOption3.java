/*
 * Describes one filter field with key, label, hint, default and unit; enabled is a boxed Boolean,
 * so it may be null.
 */
package com.evravan.jewelflowpro.common.models;

public final class FilterOption3 {
    public String key;
    public String label;
    public String hint;
    public String defaultValue;
    public String unit;
    public Boolean enabled;
}
