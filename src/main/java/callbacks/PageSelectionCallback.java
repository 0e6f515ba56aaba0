package callbacks;

/** Told which page of a page-number list was tapped. */
public interface PageSelectionCallback {
    void onPageSelected(int position);
}
