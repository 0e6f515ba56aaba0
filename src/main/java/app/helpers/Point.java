/*
 * Immutable grid coordinate compared by row and column value, which makes it usable as a key in
 * sets and maps.
 */
package app.helpers;

public class Point {
    public final int row;
    public final int column;

    public Point(int row, int col) {
        this.row = row;
        this.column = col;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Point))
            return false;
        else {
            Point p = (Point) obj;
            return this.row == p.row && this.column == p.column;
        }
    }

    @Override
    public final int hashCode() {
        // XOR lets swapped coordinates collide: (2,5) and (5,2) both hash to 7, and equals still
        // tells them apart.
        return row ^ column;
    }

    @Override
    public final String toString() {
        return row + "(" + column + ")";
    }
}
