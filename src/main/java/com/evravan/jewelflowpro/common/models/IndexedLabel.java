/*
 * Immutable label paired with an integer index; the constructor takes the label first, then the
 * index.
 */
package com.evravan.jewelflowpro.common.models;

public final class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(String str, int i) {
        this.index = i;
        this.label = str;
    }
}
