package callbacks;

/** Called with the adapter position of the item the user picked. */
public interface ItemSelectCallback {
    void onItemSelected(int position);
}
