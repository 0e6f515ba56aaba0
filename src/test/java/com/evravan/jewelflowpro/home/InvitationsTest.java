/*
 * Drives the invitation list and add-invitation screens against the fake backend's DEMOCOMPANY
 * "invitations" list. Each test seeds or edits backend data inside backend.locked, signs in
 * through home(), opens InvitationActivity directly, and waits for server replies before it
 * asserts. Row clicks go through rowView, which lays the RecyclerView out first. New invitations
 * are saved by AddInvitationActivity, and the list picks them up when it is resumed.
 */
package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.catalogue.AppState;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.evravan.jewelflowpro.feature_invite.AddInvitationActivity;
import com.evravan.jewelflowpro.feature_invite.InvitationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

/**
 * Job 6: the invitation list (Users_invite/get_users_data) and adding one (Users_invite/set_users).
 * No screen of the app starts InvitationActivity, so the signed-in user's list is opened here directly.
 */
public class InvitationsTest extends HomeTestBase {

    /**
     * Takes a deep copy under the backend lock, so assertions read a snapshot that later server
     * writes cannot change midway.
     */
    JsonArray invitations() {
        return backend.locked(() -> backend.store().company("DEMOCOMPANY").list("invitations").deepCopy());
    }

    /**
     * Adds one pending consumer invitation for user 101 with referral code ASHA10. The share test
     * checks the code, and the list test checks the name, display type, invite_to and status.
     */
    void seedInvitation() {
        backend.locked(() -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", "1");
            row.addProperty("user_id", "101");
            row.addProperty("name", "Meena Shah");
            row.addProperty("full_name", "Meena Shah");
            row.addProperty("display_type", "mrp");
            row.addProperty("invite_to", "consumer");
            row.addProperty("status", "Pending");
            row.addProperty("ref_code", "ASHA10");
            backend.store().company("DEMOCOMPANY").list("invitations").add(row);
            return null;
        });
    }

    @Test
    public void shareOptionSendsTheInviteWithItsReferralCode() {
        InvitationActivity list = listWithOneInvitation();
        RecyclerView rows = (RecyclerView) list.binding.footerView;
        // Tapping the first row's card opens the options bottom sheet.
        ViewersTest.first(rowView(rows, 0), androidx.cardview.widget.CardView.class).performClick();
        RecyclerView options = list.bottomSheet.findViewById(2131363671);
        // The option at position 1 is expected to be labelled Share.
        BottomBarTest.clickableText(rowView(options, 1), "Share").performClick();
        Intent chooser = nextStarted();
        // The chooser wraps the share intent in EXTRA_INTENT, so the text is read from that inner
        // intent.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Download the Demo Jewellers app") && text.contains("Use Referral Code: ASHA10") && text.endsWith("http://127.0.0.1/app"));
    }

    /** One seeded invitation, the home screen, then the invitations list once it shows the invitation. */
    InvitationActivity listWithOneInvitation() {
        seedInvitation();
        home();
        InvitationActivity list = open(new Intent(app, InvitationActivity.class));
        // The list loads asynchronously. A size of exactly 1 confirms that only the seeded row
        // arrived.
        waitUntil("the invitation", () -> list.allInvitations.size() == 1);
        return list;
    }

    /** Lays the list out as on a phone and returns the row at the position. */
    View rowView(RecyclerView list, int position) {
        waitUntil("a row", () -> {
            // A RecyclerView binds holders only during layout, so it is measured at an exact 1080
            // width and up to 4000 height, then laid out. This repeats until the position has a
            // holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is not null here, because the wait above returned only once it existed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsTheUsersInvitationsAndAnAddedOneJoinsIt() {
        InvitationActivity list = listWithOneInvitation();
        assertEquals(View.VISIBLE, list.binding.footerView.getVisibility());
        // screenText joins visible texts with newlines, so this proves the four fields appear in
        // this order. The stored "mrp" shows as "Mrp".
        assertTrue(screenText(list), screenText(list).contains("Meena Shah\nMrp\nconsumer\nPending\n")); // the name, the display type, whom it invites and its status
        list.binding.labelText.setText("Meena");
        android.widget.ImageView clear = (android.widget.ImageView) list.binding.iconView;
        assertTrue(clear.getWidth() > 0 && clear.getDrawable() != null); // the search's clear mark shows a picture
        clear.performClick();
        assertEquals("", list.binding.labelText.getText().toString());
        // The clear mark empties the search and restores the full adapter count.
        assertEquals(1, ((RecyclerView) list.binding.footerView).getAdapter().getItemCount()); // the whole list again
        list.binding.actionButton.performClick();
        AddInvitationActivity add = openNext();
        add.binding.saveButton.performClick();
        // Saving with an empty name puts the enter_your_name error on the name field.
        assertEquals(add.getString(com.evravan.jewelflowpro.R.string.enter_your_name), String.valueOf(add.binding.nameLayout.headerLayout.getError()));
        add.binding.nameLayout.headerLayout.setText("Kavya Rao");
        add.binding.mrpLayout.headerLayout.setText("10");
        add.binding.saveButton.performClick();
        waitUntil("saved", add::isFinishing);
        // The new invitation is at index 1 because the seeded one holds index 0.
        assertEquals("Kavya Rao Pending", invitations().get(1).getAsJsonObject().get("name").getAsString() + " " + invitations().get(1).getAsJsonObject().get("status").getAsString()); // sent as a pending invitation
        // Calling onResume directly triggers the reload that fetches the added invitation.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitUntil("the list to reload", () -> list.allInvitations.size() == 2);
        RecyclerView rows = (RecyclerView) list.binding.footerView;
        assertEquals(2, rows.getAdapter().getItemCount());
        list.binding.labelText.setText("kav");
        // "kav" matches "Kavya Rao" even though the case differs, but not "Meena Shah", so one row
        // is left.
        assertEquals(1, rows.getAdapter().getItemCount()); // only the names holding the typed text
    }
    /** The last invitation gone from the server: the reloaded list is empty and shows the empty view. */
    @Test
    public void reloadWithNoInvitationsLeftShowsTheEmptyView() {
        InvitationActivity list = listWithOneInvitation();
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("invitations").remove(0));
        AppState.getInstance().isPrivacyAccepted = true; // as after adding one
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // The count of 2 is the first open's fetch plus the resume's fetch. repliesHandled makes
        // sure the empty reply was applied before asserting.
        waitUntil("the reload", () -> calls("Users_invite/get_users_data") == 2 && repliesHandled());
        // Both the full and the shown list end empty, and bodyLayout, the empty view, is visible.
        assertEquals("0 0 " + View.VISIBLE, list.allInvitations.size() + " " + list.shownInvitations.size() + " " + list.binding.bodyLayout.getVisibility());
    }

    /** A user shown the diamond breakup (display_type BREAKUP, direct retailer) picks MRP: the MRP mark-up is then required and sent. */
    @Test
    public void breakupUserPickingMrpMustEnterTheMrpMarkUp() {
        // A BREAKUP user who is a direct retailer makes the add screen show the display-type
        // picker checked below.
        backend.locked(() -> {
            JsonObject u = backend.store().company("DEMOCOMPANY").userById("101");
            u.addProperty("display_type", "BREAKUP");
            u.addProperty("direct_retailer", "Yes");
            return null;
        });
        home();
        InvitationActivity list = open(new Intent(app, InvitationActivity.class));
        list.binding.actionButton.performClick();
        AddInvitationActivity add = openNext();
        assertEquals(View.VISIBLE, add.binding.pickerContainer.getVisibility());
        BottomBarTest.clickableText(add.binding.pickerContainer, "MRP").performClick();
        add.binding.nameLayout.headerLayout.setText("Kavya Rao");
        add.binding.saveButton.performClick();
        // With MRP picked and no mark-up, saving sets the enter_mrp error.
        assertEquals(add.getString(com.evravan.jewelflowpro.R.string.enter_mrp), String.valueOf(add.binding.mrpLayout.headerLayout.getError()));
        waitUntil("the replies", this::repliesHandled);
        // The wait for replies lets any request that was wrongly sent be recorded before the
        // check.
        assertTrue(!backend.called("Users_invite/set_users"));
        add.binding.mrpLayout.headerLayout.setText("12");
        add.binding.saveButton.performClick();
        waitUntil("saved", add::isFinishing);
        // Index 0 is used because this test seeds no invitation.
        JsonObject row = invitations().get(0).getAsJsonObject();
        // The stored display type is lowercase "mrp", and the typed mark-up 12 is sent with it.
        assertEquals("mrp 12", row.get("display_type").getAsString() + " " + row.get("mrp_mark_up_per").getAsString()); // with the mark-up typed
    }
}
