package images;

/** The PDF export's print choice: how many products go on one page (print_per_page). */
public final class SelectableImage {
    public final Object perPage;

    public SelectableImage(Object perPage) {
        this.perPage = perPage;
    }
}
