package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_client.SelectClientOrUserActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sharing a new catalogue with chosen clients (AddCatalogueActivity's "Selective Clients" choice). */
public class CatalogueShareTest extends StoreTestBase {

    @Test
    public void catalogueIsMadeForTheTickedClients() {
        loggedIn();
        // the extras AddCatalogueActivity passes for "Selective Clients"
        SelectClientOrUserActivity s = open(new Intent(app, SelectClientOrUserActivity.class)
                .putExtra("selection", "Selective Clients").putExtra("send_whom", "4").putExtra("mode", "add")
                .putExtra("catalogue_name", "Diwali picks").putExtra("show_catalogue_in_app", "Yes")
                .putExtra("show_in_offline", "No").putExtra("catalogue_type", "design").putExtra("expiry_date", "")
                .putExtra("mobile_no", "").putExtra("mobile_country_code", "91").putExtra("catalogue_id", ""));
        waitUntil("clients", () -> s.allItems.size() == 2 && s.resultsList.getChildCount() == 2);
        s.submitButton.performClick();
        assertFalse(backend.called("My_Catalogue/make_catalogue")); // nobody ticked yet
        assertTrue(ShadowToast.showedToast(s.getString(com.evravan.jewelflowpro.R.string.select_one_user)));
        s.resultsList.getChildAt(1).performClick(); // tick "Kanak Gold"
        s.submitButton.performClick();
        waitUntil("made", () -> backend.called("My_Catalogue/make_catalogue"));
        String sent = lastCall("My_Catalogue/make_catalogue");
        assertTrue(sent, sent.contains("clientlist=302") && sent.contains("catalogue_name=Diwali picks"));
    }
}
