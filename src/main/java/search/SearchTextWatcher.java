package search;

import android.text.Editable;
import android.text.TextWatcher;

import com.evravan.jewelflowpro.common.models.SessionInfo;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search box of the cart session list: keeps the sessions whose name, client, distributor, city
 * or contact holds the typed text (any case) and shows them, or the empty state when none does.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final CartSessionListActivity activity;
    public final int mode;

    public SearchTextWatcher(CartSessionListActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<SessionInfo> found = new ArrayList<>();
        for (SessionInfo session : activity.sessions) {
            String text = (session.sessionName + " " + session.clientName + " " + session.distributorName + " "
                    + session.city + " " + session.contactPersonName).toLowerCase(Locale.ROOT);
            if (query.isEmpty() || text.contains(query)) found.add(session);
        }
        activity.filteredSessions.clear();
        activity.filteredSessions.addAll(found);
        if (found.isEmpty()) {
            activity.showEmptyState();
        } else {
            activity.showSessionList();
            activity.sessionAdapter.setSessions(found);
        }
    }
}
