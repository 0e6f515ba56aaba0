package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_client.SelectClientOrUserActivity;
import org.junit.Test;
import android.view.View;
import android.widget.TextView;
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;
import static org.junit.Assert.assertEquals;
import org.robolectric.shadows.ShadowToast;

/** Sharing a new catalogue with chosen clients (AddCatalogueActivity's "Selective Clients" choice). */
public class CatalogueShareTest extends StoreTestBase {

    /** From the start: home drawer "My Catalogue" -> add -> name, "Selective Clients" -> submit opens the client picker with the form, which makes the catalogue for the ticked client. */
    @Test
    public void newCatalogueForSelectiveClientsOpensTheClientPicker() {
        backend.locked(() -> { // more clients than the screen holds
            com.google.gson.JsonArray clients = backend.store().company("DEMOCOMPANY").list("retailers");
            for (int i = 0; i < 14; i++) clients.add(clients.get(0).getAsJsonObject().deepCopy());
            return null;
        });
        MainActivity home = home();
        home.myCatalogueLayout.performClick();
        android.app.Activity list = openNext();
        waitUntil("catalogues", () -> backend.called("MyCatalogue"));
        list.findViewById(com.evravan.jewelflowpro.R.id.saveCatalogue).performClick();
        AddCatalogueActivity add = openNext();
        ((JfEditText) add.findViewById(com.evravan.jewelflowpro.R.id.edittext_name_input)).editText.setText("Diwali picks");
        add.mobileInput.editText.setText("9811100002");
        String selective = add.getString(com.evravan.jewelflowpro.R.string.selective_client);
        withText(add.getWindow().getDecorView(), selective).performClick();
        add.nameInput.editText.setText("");
        add.findViewById(com.evravan.jewelflowpro.R.id.button_catlouge_submit).performClick(); // no name yet: only asked for, no picker
        assertTrue(ShadowToast.showedToast(add.getString(com.evravan.jewelflowpro.R.string.enter_catg_name)) && org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() == null);
        add.nameInput.editText.setText("Diwali picks");
        add.findViewById(com.evravan.jewelflowpro.R.id.button_catlouge_submit).performClick();
        SelectClientOrUserActivity left = openNext(); // the picker's back arrow closes it, nothing made
        ((View) org.robolectric.util.ReflectionHelpers.getField(left.findViewById(com.evravan.jewelflowpro.R.id.toolbar), "mNavButtonView")).performClick();
        assertTrue(left.isFinishing());
        add.findViewById(com.evravan.jewelflowpro.R.id.button_catlouge_submit).performClick();
        Intent next = nextStarted();
        assertEquals(SelectClientOrUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("send_whom"));
        SelectClientOrUserActivity s = open(next);
        waitUntil("clients", () -> s.allItems.size() == 16);
        s.searchInput.setText("KANAK"); // a part of one client's company name, in any case
        assertEquals(1, s.resultsList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, s.clearButton.getVisibility());
        s.searchInput.setText(""); // all again, from the server
        assertEquals(View.INVISIBLE, s.clearButton.getVisibility());
        assertTrue(s.submitButton.getHeight() > 0); // under the list, not pushed off the screen by it
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("My_Catalogue/make_catalogue"));
        s.submitButton.performClick();
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("My_Catalogue/make_catalogue")); // nobody ticked yet
        assertTrue(ShadowToast.showedToast(s.getString(com.evravan.jewelflowpro.R.string.select_one_user)));
        s.resultsList.getChildAt(0).performClick();
        s.resultsList.getChildAt(0).performClick(); // ticked and unticked again: not sent
        s.resultsList.getChildAt(1).performClick(); // tick "Kanak Gold"
        s.searchInput.setText("kanak");
        s.searchInput.setText(""); // searched and cleared: the list comes again from the server, the tick stays
        waitUntil("the list again", this::repliesHandled);
        s.searchInput.setText("kanak");
        s.clearButton.performClick(); // the search's clear button empties it: every client again
        waitUntil("the list again", this::repliesHandled);
        assertEquals(16, s.resultsList.getAdapter().getItemCount());
        s.submitButton.performClick();
        waitUntil("made", () -> backend.called("My_Catalogue/make_catalogue"));
        String sent = lastCall("My_Catalogue/make_catalogue");
        assertTrue(sent, sent.contains("clientlist=302") && sent.contains("catalogue_name=Diwali picks") && sent.contains("catalogue_type=1,"));
        assertTrue(sent, sent.contains("show_catalogue_in_app=0") && sent.contains("show_in_offline=0") && sent.contains("mobile_country_code=+91") && sent.contains("mobile_no=9811100002") && sent.contains("expiry_date=")); // the form's switches, number and (no) expiry, handed on by the picker
        android.app.Dialog done = dialogWith("the confirmation", com.evravan.jewelflowpro.R.id.dialog_message);
        assertEquals("Catalogue created successfully", ((android.widget.TextView) done.findViewById(com.evravan.jewelflowpro.R.id.dialog_message)).getText().toString());
        done.findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        waitUntil("the picker closes", s::isFinishing);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(add); // back on the form, which closes too
        assertTrue(add.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back on the list: reloaded with it
        waitUntil("the new catalogue listed", () -> withText(list.getWindow().getDecorView(), "Diwali picks") != null);
    }

    /** A catalogue made (on another device) for client 302, edited from its grid: the client picker shows that client ticked. */
    @Test
    public void editingACatalogueShowsTheClientsItWasMadeForTicked() throws Exception {
        setting("my_catalogue_push_to", "Matrix");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + backend.folder() + "My_Catalogue/make_catalogue").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("company_code=DEMOCOMPANY&user_id=101&mode=add&catalogue_name=Diwali&send_whom=4&clientlist=302".getBytes());
        c.getInputStream().readAllBytes();
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").add("503"); return null; });
        home().myCatalogueLayout.performClick();
        android.app.Activity list = openNext();
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(com.evravan.jewelflowpro.R.id.recycler_view);
        waitUntil("the catalogue", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(com.evravan.jewelflowpro.R.id.newClickListener).performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = openNext();
        settle("the grid", () -> true);
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(2131361960);
        settle("the sheet", () -> matrix.getSupportFragmentManager().findFragmentByTag("myCatalogueActionBS") != null);
        View item = withText(matrix.getSupportFragmentManager().findFragmentByTag("myCatalogueActionBS").getView(), "Edit My Catalogue");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        AddCatalogueActivity edit = openNext();
        waitUntil("the stored form", () -> "Diwali".equals(((JfEditText) edit.findViewById(com.evravan.jewelflowpro.R.id.edittext_name_input)).editText.getText().toString()));
        withText(edit.getWindow().getDecorView(), edit.getString(com.evravan.jewelflowpro.R.string.selective_client)).performClick();
        edit.findViewById(com.evravan.jewelflowpro.R.id.button_catlouge_submit).performClick();
        SelectClientOrUserActivity s = openNext();
        waitUntil("clients", () -> s.allItems.size() == 2 && s.resultsList.getChildCount() == 2);
        assertTrue(((android.widget.CheckBox) s.resultsList.getChildAt(1)).isChecked()); // Kanak Gold (302)
        assertFalse(((android.widget.CheckBox) s.resultsList.getChildAt(0)).isChecked());
        backend.locked(() -> { com.google.gson.JsonObject twin = new com.google.gson.JsonObject(); twin.addProperty("user_id", "101"); twin.addProperty("catalogue_name", "Diwali");
            backend.store().company("DEMOCOMPANY").list("catalogues").add(twin); return null; }); // another of his catalogues took the name meanwhile
        s.submitButton.performClick();
        waitUntil("the refusal", () -> "Catalogue name already exists".equals(ShadowToast.getTextOfLatestToast()) && s.isFinishing());
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("mode=update")); // the edit updates its catalogue
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit); // back on the form: the name is marked
        assertEquals(edit.getString(com.evravan.jewelflowpro.R.string.non_full_error), String.valueOf(((JfEditText) edit.findViewById(com.evravan.jewelflowpro.R.id.edittext_name_input)).editText.getError()));
        ((JfEditText) edit.findViewById(com.evravan.jewelflowpro.R.id.edittext_name_input)).editText.setText("Diwali 2"); // a free name: updated
        edit.findViewById(com.evravan.jewelflowpro.R.id.button_catlouge_submit).performClick();
        SelectClientOrUserActivity again = openNext();
        waitUntil("clients again", () -> again.allItems.size() == 2 && again.resultsList.getChildCount() == 2);
        again.submitButton.performClick();
        dialogWith("the confirmation", com.evravan.jewelflowpro.R.id.dialog_message).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        waitUntil("the picker closes", again::isFinishing);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit); // back on the form opened from the grid: it closes too
        assertTrue(edit.isFinishing());
    }
}
