/*
 * Value key over two points and a scan group. equals compares all three null-safely, and the hash
 * XORs their hashes.
 */
package app.keys;

import app.helpers.Point;
import app.helpers.ScanGroup;

import java.util.Objects;

public final class SlotKey {
    public final Point left;
    public final Point right;
    public final ScanGroup index;

    public SlotKey(Point hStart, Point hEnd, ScanGroup meta) {
        this.left = hStart;
        this.right = hEnd;
        this.index = meta;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SlotKey)) return false;
        SlotKey other = (SlotKey) obj;
        return Objects.equals(this.left, other.left)
                && Objects.equals(this.right, other.right)
                && Objects.equals(this.index, other.index);
    }

    @Override
    public final int hashCode() {
        // XOR makes swapped left and right values hash alike, though equals still tells them
        // apart. Equal left and right cancel to the index's hash alone.
        return Objects.hashCode(this.left) ^ Objects.hashCode(this.right) ^ Objects.hashCode(this.index);
    }

    @Override
    public final String toString() {
        StringBuilder index = new StringBuilder();
        index.append("[ ").append(this.left).append(" , ").append(this.right).append(" : ");
        // A null group prints as "null" instead of throwing on groupId.
        if (this.index != null) index.append(this.index.groupId);
        else index.append("null");
        return index.append(" ]").toString();
    }
}
