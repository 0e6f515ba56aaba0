/*
 * Drives the general-order field screen in Robolectric against the in-process backend from
 * KamTestBase. One test deletes a field, first cancelling and then confirming. The other adds a
 * dropdown field that has one item. Both tests sign in through salesListing() and open
 * GeneralOrderFieldsActivity directly by intent. Each checks the screen (rows, empty view, toast)
 * and also the "kam_general_fields" list for DEMOCOMPANY in the backend store, so a change that
 * only touched the UI would still fail.
 */
package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;
import com.evravan.jewelflowpro.feature_kam.generalorder.GeneralOrderFieldsActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Nothing in the tree starts GeneralOrderFieldsActivity (its caller is missing), so this test opens it itself once signed in. */
public class KamGeneralFieldsTest extends KamTestBase {

    @Test
    public void generalOrderFieldIsDeletedAfterConfirmation() {
        salesListing(); // signed in as the salesperson
        GeneralOrderFieldsActivity screen = open(new Intent(app, GeneralOrderFieldsActivity.class));
        // The test expects the store to hold exactly one general field at the start, which is why
        // the final count after deletion is zero.
        waitUntil("the fields", () -> screen.fields.size() == 1);
        RecyclerView rv = screen.recyclerView;
        // Measuring and laying out at a fixed 1080x1920 size makes the RecyclerView bind its rows,
        // so findViewHolderForAdapterPosition(0) below finds a holder to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Tapping a row opens screen.dialog, and its Delete option is found by its visible text.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        withText(screen.dialog.getWindow().getDecorView(), "Delete").performClick();
        // The first pass cancels on the confirmation. After the pending replies are handled, the
        // delete endpoint must not have been called.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/delete_kam2_general_order_fields"));
        // The second pass takes the same path. It checks the confirmation's message and its No
        // label in one joined string, then confirms.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        withText(screen.dialog.getWindow().getDecorView(), "Delete").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this field? / No", ((android.widget.TextView) confirm.findViewById(R.id.dialog_message)).getText() + " / " + ((android.widget.TextView) confirm.findViewById(R.id.negative_button)).getText());
        confirm.findViewById(R.id.positive_button).performClick();
        waitUntil("the field deleted", () -> backend.called("Kam/delete_kam2_general_order_fields"));
        // The list is reloaded after the delete call. With no rows left, the empty view replaces
        // the RecyclerView.
        waitUntil("the list reloaded", () -> screen.fields.isEmpty());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, rv.getVisibility()); // the empty list gives way to it
        assertEquals("Field deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // backend.locked reads the store under the backend's lock. A count of zero shows the
        // deletion reached storage, not just the screen.
        assertEquals(0, (int) backend.locked(() -> backend.store().company("DEMOCOMPANY").list("kam_general_fields").size()));
    }

    @Test
    public void generalOrderDropdownFieldIsAddedWithItsItems() {
        salesListing(); // signed in as the salesperson
        GeneralOrderFieldsActivity screen = open(new Intent(app, GeneralOrderFieldsActivity.class));
        screen.findViewById(R.id.btn_general_field_add).performClick();
        // The add button starts AddDropdownItemGeneralActivity, and openNext returns that started
        // activity.
        AddDropdownItemGeneralActivity add = openNext();
        // The form builds its inputs after loading, so the test waits until both the field_name
        // text input and the control_type select exist.
        waitUntil("the field form", () -> add.textFields.containsKey("field_name") && add.selectFields.containsKey("control_type"));
        add.textFields.get("field_name").setText("Stone Colour");
        withText(add.selectFields.get("control_type").getView(), "Dropdown").performClick();
        ((EditText) add.findViewById(R.id.et_general_item)).setText("Ruby");
        add.findViewById(R.id.btn_general_item_add).performClick();
        // The empty input shows that the item add button took "Ruby" into the field's item list.
        assertEquals("", ((EditText) add.findViewById(R.id.et_general_item)).getText().toString()); // the added item leaves the input
        add.findViewById(R.id.btn_general_field_submit).performClick();
        // The activity finishes after a successful submit, so isFinishing serves as the completion
        // signal.
        waitUntil("the field added", add::isFinishing);
        String stored = backend.locked(() -> backend.store().company("DEMOCOMPANY").list("kam_general_fields").toString());
        // short_code "stone_colour" is derived from "Stone Colour": lowercased, with the space
        // turned into an underscore. The stored list's JSON text is passed as the message, so a
        // failure shows what was saved.
        assertTrue(stored, stored.contains("\"short_code\":\"stone_colour\"") && stored.contains("\"control_type\":\"Dropdown\"") && stored.contains("Ruby"));
    }
}
