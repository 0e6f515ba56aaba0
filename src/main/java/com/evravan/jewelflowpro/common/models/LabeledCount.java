/*
 * Immutable label with an integer count; the constructor takes the label first, then the count.
 */
package com.evravan.jewelflowpro.common.models;

public final class LabeledCount {

    public final int count;
    public final String label;

    public LabeledCount(String str, int i) {
        this.label = str;
        this.count = i;
    }
}
