/*
 * Holds a scan row's start and end columns and a levels array under one id, and the id alone
 * decides identity.
 */
package app.helpers;

import l6.j_2;

public final class ScanGroup {
    public final int groupId;
    public final int[] levels;
    public final j_2[] ranges;

    public ScanGroup(int groupId, int scanStartCol, int scanEndCol, int scanRow, int[] levels) {
        this.groupId = groupId;
        this.levels = levels;
        // ranges holds two entries, built from the start column and the end column, each paired
        // with the same scan row.
        this.ranges = new j_2[]{
                new j_2(scanStartCol, scanRow),
                new j_2(scanEndCol, scanRow),
        };
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ScanGroup))
            return false;
        ScanGroup s = (ScanGroup) o;
        // Equality and hashCode use only groupId, so two groups with the same id but different
        // columns or levels count as the same key.
        return this.groupId == s.groupId;
    }

    @Override
    public final int hashCode() {
        return this.groupId;
    }
}
