package storage;

/** Holder of the row-reading callback type used with SQL cursors. */
public final class SqlStore {

    private SqlStore() {
    }

    /** Maps one value (e.g. a Cursor) to a result. */
    public interface Function {
        Object apply(Object o);
    }
}
