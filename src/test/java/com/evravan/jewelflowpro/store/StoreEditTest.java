/*
 * Drives the StoreEdit screen against the fake backend of StoreTestBase. Each test logs in, opens
 * the screen by intent and polls until the form fields and the single locator have loaded. Three
 * tests then press the save button (binding.first) and read what reached
 * Store_locator/update_locator, or check that nothing did. Two tests first change DEMOCOMPANY's
 * seeded store_form_fields inside backend.locked, appending an altered copy of the first field so
 * the form gains one more field. The last test taps the logo row shown in binding.fifth and checks
 * its action sheet.
 */
package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_store.StoreEdit;
import org.junit.Test;

/**
 * Store edit. Nothing in the program starts StoreEdit (Login keeps store_locator_edit_store and the
 * store id, which no screen reads), so this opens it directly.
 */
public class StoreEditTest extends StoreTestBase {

    @Test
    public void ownStoreIsLoadedAndSaved() {
        loggedIn();
        StoreEdit s = open(new Intent(app, StoreEdit.class));
        // The fields and the store's values arrive by separate replies, so both are polled for
        // before any value is read.
        waitUntil("form", () -> s.textFields.containsKey("company_name") && s.locators.size() == 1);
        assertEquals("Asha Jewels", s.textFields.get("company_name").getText().toString());
        s.textFields.get("company_name").setText("Asha Jewels & Co");
        // Runs pending layout work so the save button's position is final before it is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertLiesWithin("Save stays on the screen under the form", s.binding.first, s.binding.first.getRootView());
        s.binding.first.performClick();
        waitUntil("saved", () -> backend.called("Store_locator/update_locator"));
        String sent = lastCall("Store_locator/update_locator");
        // Checks that the edited name goes out together with the untouched logo, not on its own.
        assertTrue(sent, sent.contains("company_name=Asha Jewels & Co") && sent.contains("logo=asha-logo.jpeg"));
    }

    /** A date field of the store form (control type date_picker) is saved under its own key, the others keep theirs. */
    @Test
    public void dateFieldIsSavedWithTheForm() {
        backend.locked(() -> {
            // deepCopy keeps the edits below off the seeded first field's own JSON object, which
            // would otherwise be renamed.
            com.google.gson.JsonObject f = backend.store().company("DEMOCOMPANY").list("store_form_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", "Opening Date");
            f.addProperty("short_code", "opening_date");
            f.addProperty("control_type", "date_picker");
            f.addProperty("required_field", "0");
            // This appended value is what the save later sends under opening_date, since the test
            // never picks a date.
            f.getAsJsonArray("control_value").add("12-01-2027");
            backend.store().company("DEMOCOMPANY").list("store_form_fields").add(f);
            return null;
        });
        loggedIn();
        StoreEdit s = open(new Intent(app, StoreEdit.class));
        waitUntil("form", () -> s.dateFields.containsKey("opening_date") && s.locators.size() == 1);
        s.binding.first.performClick();
        waitUntil("saved", () -> backend.called("Store_locator/update_locator"));
        String sent = lastCall("Store_locator/update_locator");
        // The pincode check shows that the other fields still go out under their own keys.
        assertTrue(sent, sent.contains("opening_date=12-01-2027") && sent.contains("pincode=411001"));
    }
    /** The form's rules in turn: a required email left empty, then not an address, then a required field emptied; each is marked and nothing is saved. */
    @Test
    public void requiredAndEmailFieldsAreCheckedBeforeSaving() {
        backend.locked(() -> {
            com.google.gson.JsonObject f = backend.store().company("DEMOCOMPANY").list("store_form_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", "Email");
            f.addProperty("short_code", "email");
            f.addProperty("validation_options", "email");
            backend.store().company("DEMOCOMPANY").list("store_form_fields").add(f);
            return null;
        });
        loggedIn();
        StoreEdit s = open(new Intent(app, StoreEdit.class));
        waitUntil("form", () -> s.textFields.containsKey("email") && s.locators.size() == 1);
        // With the email left empty, the required check fires first.
        s.binding.first.performClick();
        assertEquals("This field is required Email", String.valueOf(s.textFields.get("email").getError()));
        s.textFields.get("email").setText("asha@");
        s.binding.first.performClick();
        assertEquals(s.getString(com.evravan.jewelflowpro.R.string.error_msg_email), String.valueOf(s.textFields.get("email").getError()));
        s.textFields.get("email").setText("asha@demo.example");
        // The email is now valid, so only the emptied company name should be flagged.
        s.textFields.get("company_name").setText("");
        s.binding.first.performClick();
        assertEquals("This field is required Company Name", String.valueOf(s.textFields.get("company_name").getError()));
        // Waits for every pending reply so that a late save request would already be recorded when
        // the next line asserts none was made.
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Store_locator/update_locator"));
    }

    /** The logo's action sheet (tap on the stored logo): its Cancel shows its word and closes the sheet. */
    @Test
    public void logoActionSheetsCancelClosesIt() {
        loggedIn();
        StoreEdit s = open(new Intent(app, StoreEdit.class));
        waitUntil("form", () -> s.locators.size() == 1);
        // The logo list must be laid out first; findViewHolderForAdapterPosition returns null for
        // rows that are not yet laid out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        s.binding.fifth.findViewHolderForAdapterPosition(0).itemView.findViewById(com.evravan.jewelflowpro.R.id.image).performClick();
        // The sheet is the dialog most recently shown, opened by the tap above.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView cancel = sheet.findViewById(com.evravan.jewelflowpro.R.id.actionCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertTrue(!sheet.isShowing());
    }
}
