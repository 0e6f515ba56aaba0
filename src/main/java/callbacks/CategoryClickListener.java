package callbacks;

/** Hears a tap on a side-menu category row at the given adapter position. */
public interface CategoryClickListener {
    void onItemClick(int position);
}
