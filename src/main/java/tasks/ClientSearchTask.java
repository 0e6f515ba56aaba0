package tasks;

import android.app.Activity;

import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;

/**
 * The debounced client search (kind 9, SearchSelectClientActivity): a query searches the client
 * master; an empty query clears the results.
 */
public final class ClientSearchTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final String query;
    public final boolean force;

    public ClientSearchTask(int kind, Activity activity, String query, boolean force) {
        this.kind = kind;
        this.activity = activity;
        this.query = query;
        this.force = force;
    }

    @Override
    public void run() {
        SearchSelectClientActivity screen = (SearchSelectClientActivity) activity;
        if (query.trim().isEmpty() && !force) {
            screen.clients.clear();
            screen.emptyView.setVisibility(android.view.View.GONE);
            SearchSelectClientActivity.bindAdapter(screen);
            return;
        }
        screen.searchClients(query.trim());
    }
}
