package callbacks;

/** Hears the choice of one row of adapter.LocationAdapter (its position). */
public interface LocationListener {
    void onLocationSelected(int position);
}
