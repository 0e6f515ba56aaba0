package callbacks;

/** A cart or shortlist page its host can ask to reload. */
public interface CartRefreshable {
    void refresh();
}
