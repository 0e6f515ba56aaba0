package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import java.time.Duration;
import org.junit.Test;

/** Client search (the finalize-order screen's client name field): type, wait, pick. */
public class ClientSearchTest extends StoreTestBase {

    @Test
    public void pickedClientIsReturnedToTheOrder() {
        loggedIn();
        // what FinalizeOrderActivity's SearchClientClickListener starts
        SearchSelectClientActivity s = open(new Intent(app, SearchSelectClientActivity.class));
        s.searchInput.setText("mehta");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search waits 500 ms after typing
        waitUntil("results", () -> s.clients.size() == 1 && s.resultsList.getChildCount() == 1);
        s.resultsList.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent picked = shadowOf(s).getResultIntent();
        assertEquals("Mehta Gold House", picked.getStringExtra("company_name"));
        assertEquals("801", picked.getStringExtra("client_user_id"));
    }

    @Test
    public void clearedSearchDropsTheNoResultsLabel() {
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity order = finalizeFormWith("Client", "client_master");
        waitUntil("client field", () -> order.clientNameViews.containsKey("client_master"));
        order.clientNameViews.get("client_master").performClick();
        SearchSelectClientActivity s = open(nextStarted());
        s.searchInput.setText("nobody");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("no results", () -> s.emptyView.getVisibility() == android.view.View.VISIBLE
                && "No results found".equals(s.emptyView.getText().toString()));
        s.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, s.clients.size());
        assertEquals(android.view.View.GONE, s.emptyView.getVisibility()); // no search, no "No results found"
    }
}
