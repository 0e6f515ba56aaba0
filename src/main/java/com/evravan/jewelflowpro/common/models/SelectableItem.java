/*
 * A label and description with a selection flag that starts false.
 */
package com.evravan.jewelflowpro.common.models;

public final class SelectableItem {
    public boolean selected = false;
    public String label;
    public String description;
}
