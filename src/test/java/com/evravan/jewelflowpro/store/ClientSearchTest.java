package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import java.time.Duration;
import org.junit.Test;

/** Client search (the finalize-order screen's client name field): type, wait, pick. */
public class ClientSearchTest extends StoreTestBase {

    /** The finalize form's client name field tapped, the key typed and the search's 500 ms wait passed. */
    SearchSelectClientActivity finalizeFormsClientSearchFor(String key) {
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity order = finalizeFormWith("Client", "client_master");
        waitUntil("client field", () -> order.clientNameViews.containsKey("client_master"));
        order.clientNameViews.get("client_master").performClick();
        SearchSelectClientActivity s = open(nextStarted());
        s.searchInput.setText(key);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return s;
    }

    @Test
    public void clearedSearchDropsTheNoResultsLabel() {
        SearchSelectClientActivity s = finalizeFormsClientSearchFor("nobody");
        waitUntil("no results", () -> s.emptyView.getVisibility() == android.view.View.VISIBLE
                && "No results found".equals(s.emptyView.getText().toString()));
        s.searchInput.setText("meh");
        s.searchInput.setText("mehta"); // then a key that finds a client, typed on within the 500 ms: only the last key is searched
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("a result", () -> repliesHandled() && s.clients.size() == 1);
        assertEquals(0, backend.calls().stream().filter(c -> c[0].equals("Finalize/get_client_master") && c[1].contains("search_key=meh") && !c[1].contains("search_key=mehta")).count());
        assertEquals(android.view.View.GONE, s.emptyView.getVisibility());
        s.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, s.clients.size());
        assertEquals(android.view.View.GONE, s.emptyView.getVisibility()); // no search, no "No results found"
        androidx.appcompat.widget.Toolbar bar = s.findViewById(com.evravan.jewelflowpro.R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick(); // the bar's back arrow leaves
        assertEquals(true, s.isFinishing());
    }

    /** A distributor's client search lists his own retailers, not another distributor's (as his Select Retailer list does). */
    @Test
    public void aDistributorsClientSearchListsOnlyHisRetailers() {
        backend.locked(() -> {
            com.google.gson.JsonObject asha = backend.store().company("DEMOCOMPANY").userById("101");
            asha.addProperty("client_type", "3");
            asha.addProperty("client_id", "402");
            com.google.gson.JsonObject own = new com.google.gson.JsonObject();
            own.addProperty("id", "303");
            own.addProperty("name", "Asha's Jewels");
            own.addProperty("distributor_id", "402");
            backend.store().company("DEMOCOMPANY").list("retailers").add(own);
            return null;
        });
        SearchSelectClientActivity s = finalizeFormsClientSearchFor("jewels");
        waitUntil("results", () -> repliesHandled() && !s.clients.isEmpty());
        assertEquals(1, s.clients.size()); // not Shree Jewels, a retailer of distributor 401
    }
}
