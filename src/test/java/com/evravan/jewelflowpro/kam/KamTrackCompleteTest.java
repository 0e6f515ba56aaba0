package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import app.dialogs.ShareImageSheet;
import app.dialogs2.LoaderDialog;
import app.helpers.AppUtils;
import backend.Reply;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KamTrackCompleteTest extends KamTestBase {

    @Test
    public void karigarOpensAnOrderAndAcceptsItWithADueDate() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=2&reference_no=R-7&client_due_date=01-01-2030");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performClick();
        Intent opened = nextStarted();
        KamOrderTrackingActivity track = open(opened);
        assertEquals("1001", ((TextView) track.findViewById(R.id.orderNoValue)).getText().toString());
        assertEquals("Order No", ((TextView) track.findViewById(R.id.orderNoText)).getText().toString());
        assertEquals("Job Card", ((TextView) track.findViewById(R.id.headerText)).getText().toString()); // the karigar's heading
        // the salesperson's company, reference and client due date are not shown to the karigar
        for (int id : new int[]{R.id.companyRow, R.id.referenceRow, R.id.clientDueDateRow}) assertEquals(View.GONE, track.findViewById(id).getVisibility());
        assertEquals(new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date()),
                ((TextView) track.findViewById(R.id.orderDateValue)).getText().toString());
        assertEquals(View.VISIBLE, track.updateButton.getVisibility());
        track.updateButton.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("accepted", () -> "2".equals(storedStatus("1")));
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        assertTrue(lastCall("Kam/karigar_accept_order").contains("karigar_due_date=" + today) && lastCall("Kam/karigar_accept_order").contains("device_type=android"));
        waitUntil("the reply's words", () -> org.robolectric.shadows.ShadowToast.showedToast("1 order(s) accepted"));
        // The detail closes and the list, told of the action, reloads without the accepted order.
        waitUntil("the detail closed", track::isFinishing);
        org.robolectric.Shadows.shadowOf(listing).receiveResult(opened, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(track).getResultIntent());
        waitUntil("the pending list reloaded", () -> listing.getOrderList().isEmpty());
    }

    @Test
    public void salespersonCancelsAPendingOrderFromItsDetail() throws Exception {
        placeOrder("1", "2");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        assertEquals(View.VISIBLE, track.confirmButton.getVisibility());
        assertEquals(View.GONE, track.completeButton.getVisibility());
        assertEquals("Demo Jewellers / Ravi Shah / 2 pcs", ((TextView) track.findViewById(R.id.companyValue)).getText() + " / "
                + ((TextView) track.findViewById(R.id.placeByWhomValue)).getText() + " / " + ((TextView) track.findViewById(R.id.quantityValue)).getText());
        track.confirmButton.performClick();
        assertTrue(!org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).isCancelable()); // only its buttons close it
        assertEquals("Confirmation", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Cancel Order / Cancel / No", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText() + " / "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).getText() + " / " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negative_button)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/updateOrderStatus"));
        track.confirmButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the detail closed", track::isFinishing);
        assertEquals("6", storedStatus("1"));
        assertEquals("Order status updated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(lastCall("Kam/updateOrderStatus").contains("device_type=android"));
    }

    /** Back from the repeat form, the detail shows the order as it is now: accepted meanwhile, it no longer offers Cancel Order. */
    @Test
    public void backFromTheRepeatFormTheDetailShowsTheOrderAfresh() throws Exception {
        placeOrder("1", "2");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        assertEquals(View.VISIBLE, track.confirmButton.getVisibility());
        track.repeatButton.performClick();
        Intent asked = nextStarted();
        com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity repeat = open(asked);
        waitUntil("the repeat form", () -> fragment(repeat, app.forms.network.KamOrderFragment.class) != null);
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030"); // the karigar accepts it meanwhile
        repeat.onBackPressed(); // Back, Yes: the repeat form closes
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes").performClick();
        org.robolectric.Shadows.shadowOf(track).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        waitUntil("the order fetched afresh", () -> backend.called("Kam/getOrderDetail") && track.confirmButton.getVisibility() == View.GONE);
    }

    @Test
    public void cancellingAnOrderCancelledMeanwhileShowsTheRefusal() throws Exception {
        placeOrder("1", "2");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        post("Kam/updateOrderStatus", "order_id=1&status=6");
        track.confirmButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the refusal", () -> "This order can no longer be cancelled".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!track.isFinishing());
    }

    @Test
    public void orderDueInFiveDaysShowsTheDaysLeft() throws Exception {
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DAY_OF_MONTH, 5);
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&reference_no=R-7&narration=&retailer=C2&distributor=C3&client_due_date="
                + new java.text.SimpleDateFormat("dd-MM-yyyy").format(due.getTime()));
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030"); // the karigar's own date
        KamOrderListing listing = salesListing();
        tab(listing, 1).performClick(); // Accepted
        KamOrderTrackingActivity track = onlyOrderOf(listing);
        waitUntil("the order", () -> track.order != null);
        assertEquals(View.VISIBLE, track.findViewById(R.id.daysLeftRow).getVisibility());
        assertEquals("5 days", ((TextView) track.findViewById(R.id.daysLeftValue)).getText().toString());
        assertEquals("R-7 / Shah Retail / Gujarat Distributors", ((TextView) track.findViewById(R.id.referenceValue)).getText() + " / " // shown to the salesperson
                + ((TextView) track.findViewById(R.id.retailerValue)).getText() + " / " + ((TextView) track.findViewById(R.id.distributorValue)).getText());
        assertEquals(2, ((android.view.ViewGroup) track.findViewById(R.id.statusLogSection)).getChildCount()); // reference and quantity; the empty narration has no row
        View field = ((android.view.ViewGroup) track.findViewById(R.id.statusLogSection)).getChildAt(0);
        assertEquals("Reference No / R-7 / Rings", ((TextView) field.findViewById(R.id.fieldNameTV)).getText() + " / " + ((TextView) field.findViewById(R.id.fieldValueTV)).getText() + " / " + ((TextView) track.findViewById(R.id.categoryValue)).getText()); // a field row's name and value; the category
        assertEquals(View.VISIBLE, track.repeatButton.getVisibility()); // his own accepted order can be repeated
        assertEquals(View.GONE, track.findViewById(R.id.karigarDueDateRow).getVisibility()); // shown to the karigar alone
        assertEquals(new java.text.SimpleDateFormat("dd-MMM-yyyy").format(due.getTime()) + " / Kiran Works", ((TextView) track.findViewById(R.id.clientDueDateValue)).getText() + " / " + ((TextView) track.findViewById(R.id.vendorValue)).getText()); // the client's due date, the karigar's company
    }

    @Test
    public void orderWithoutAQuantityOrAPlacerNameShowsNeitherRow() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&from_wt=4"); // a weight without its upper end
        storedOrder("place_by_whom", "");
        storedOrder("vendor_company_name", ""); // nor a karigar's company or a category name
        storedOrder("cat_name", "");
        KamOrderTrackingActivity track = onlyOrderOf(karigarListing());
        assertEquals(View.GONE + " " + View.GONE + " " + View.GONE + " " + View.GONE, track.vendorRow.getVisibility() + " " + track.vendorDivider.getVisibility()
                + " " + track.categoryRow.getVisibility() + " " + track.categoryDivider.getVisibility());
        assertEquals(View.GONE + " " + View.GONE, track.findViewById(R.id.quantityRow).getVisibility() + " " + track.findViewById(R.id.quantityDivider).getVisibility());
        assertEquals(View.GONE + " " + View.GONE, track.findViewById(R.id.placeByWhomRow).getVisibility() + " " + track.findViewById(R.id.placeByWhomDivider).getVisibility());
        assertEquals(View.GONE + " " + View.GONE, track.weightRow.getVisibility() + " " + track.weightDivider.getVisibility());
    }

    @Test
    public void salespersonOrderWithoutACompanyNameShowsNoCompanyRow() throws Exception {
        placeOrder("1", "2");
        storedOrder("company_name", "");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        assertEquals(View.GONE + " " + View.GONE, track.companyRow.getVisibility() + " " + track.companyDivider.getVisibility());
    }

    /** The salesperson's accepted order in a company that does not share orders: Repeat is still offered, without Share. */
    @Test
    public void acceptedOrderWithSharingOffStillOffersRepeat() throws Exception {
        placeOrder("1", "2");
        KamOrderTrackingActivity track = acceptedWithSharingOff();
        assertTrue(track.repeatButton.isShown() && !track.shareButton.isShown());
    }

    /** The salesperson's pending order in a company that does not share orders: Cancel Order is offered, without Share. */
    @Test
    public void pendingOrderWithSharingOffHasNoShare() throws Exception {
        placeOrder("1", "2");
        storedOrder("show_share_button", "0");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        assertTrue(track.confirmButton.isShown() && !track.shareButton.isShown());
    }

    /** The karigar, in a company that does not share orders: no Share on a new order, no status button beside Complete on an accepted one. */
    @Test
    public void karigarGetsNeitherShareNorStatusWhenSharingIsOff() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1");
        storedOrder("show_share_button", "0");
        KamOrderListing listing = karigarListing();
        KamOrderTrackingActivity pending = onlyOrderOf(listing);
        assertEquals(View.VISIBLE + " " + View.GONE, pending.updateButton.getVisibility() + " " + pending.shareButton.getVisibility());
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030");
        storedOrder("show_share_button", "0");
        tab(listing, 1).performClick(); // Accepted
        waitUntil("the accepted order", () -> listing.getOrderList().size() == 1 && !"yes".equalsIgnoreCase(listing.getOrderList().get(0).isInKarigarDefaultStatus));
        row(listing, 0).performClick();
        KamOrderTrackingActivity accepted = openNext();
        assertEquals(View.VISIBLE + " " + View.GONE, accepted.completeButton.getVisibility() + " " + accepted.statusButton.getVisibility());
    }

    /** An accepted order placed for the salesperson by another user, in a company that does not share orders: nothing to offer, so no toolbar. */
    @Test
    public void orderPlacedForHimWithSharingOffHasNoToolbar() throws Exception {
        post("Kam/order", "user_id=101&device_type=android&cat_id=1&quantity=1&behalf_user_id=102");
        assertEquals(View.GONE, acceptedWithSharingOff().bottomToolbar.getVisibility());
    }

    /** Order 1, accepted, in a company that does not share orders, opened from the salesperson's Accepted tab. */
    private KamOrderTrackingActivity acceptedWithSharingOff() throws Exception {
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030");
        storedOrder("show_share_button", "0");
        KamOrderListing listing = salesListing();
        tab(listing, 1).performClick(); // Accepted
        return onlyOrderOf(listing);
    }

    @Test
    public void karigarCompletesAnAcceptedOrder() throws Exception {
        KamOrderTrackingActivity track = acceptedOrder("&client_due_date=01-01-2020");
        assertEquals(View.VISIBLE, track.completeButton.getVisibility());
        assertEquals("01-Jan-2030", ((TextView) track.findViewById(R.id.karigarDueDateValue)).getText().toString()); // his due date, from the list
        assertEquals(View.GONE, track.findViewById(R.id.daysLeftRow).getVisibility()); // the client's date is past: no days left shown
        KamCompleteOrder complete = completionForm(track);
        assertEquals("JewelFlow", ((TextView) complete.findViewById(R.id.title)).getText().toString());
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("from_weight=10.5"));
        assertTrue(lastCall("Kam/complete_kam_order").contains("images=@@")); // no photos: the empty image list
        android.app.Dialog done = dialogWith("the completion message", R.id.dialog_message);
        assertEquals("Order completed / OK", ((TextView) done.findViewById(R.id.dialog_message)).getText() + " / " + ((TextView) done.findViewById(R.id.positive_button)).getText()); // the reply's words and its button
        done.findViewById(R.id.positive_button).performClick();
        waitUntil("the form closed", complete::isFinishing);
        org.robolectric.Shadows.shadowOf(track).receiveResult(complete.getIntent(), android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(complete).getResultIntent());
        assertEquals("complete_order", org.robolectric.Shadows.shadowOf(track).getResultIntent().getStringExtra("action")); // the detail closes for the list to reload
    }

    @Test
    public void completingAnOrderCancelledMeanwhileShowsTheRefusal() throws Exception {
        KamOrderTrackingActivity track = acceptedOrder();
        KamCompleteOrder complete = completionForm(track);
        post("Kam/updateOrderStatus", "order_id=1&status=6");
        complete.submitButton.performClick();
        waitUntil("the refusal", () -> "Only an accepted order can be completed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!complete.isFinishing());
    }

    /** A completion lost to a server failure closes the uploading loader and leaves the form to try again. */
    @Test
    public void aFailedCompletionClosesTheLoaderAndKeepsTheForm() throws Exception {
        KamCompleteOrder complete = completionForm(acceptedOrder());
        backend.on("Kam/complete_kam_order", request -> Reply.status(500, "down"));
        complete.submitButton.performClick();
        waitUntil("the loader closed", () -> backend.called("Kam/complete_kam_order") && !LoaderDialog.getInstance().dialog.isShowing());
        assertTrue(!complete.isFinishing());
    }

    @Test
    public void acceptingAnOrderCancelledMeanwhileShowsTheRefusal() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1");
        KamOrderTrackingActivity track = onlyOrderOf(karigarListing());
        post("Kam/updateOrderStatus", "order_id=1&status=6");
        track.updateButton.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "No pending order to update".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!track.isFinishing()); // the detail stays
    }

    @Test
    public void completedWeightOutsideTheOrderedRangeWarnsFirst() throws Exception {
        KamCompleteOrder complete = oneWeightCompletionForm();
        complete.textFields.get("weight").setText("3");
        complete.submitButton.performClick();
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("The weight is below the allowed range", ((TextView) warning.findViewById(R.id.dialog_message)).getText().toString());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/complete_kam_order"));
        complete.textFields.get("weight").setText("6");
        complete.submitButton.performClick();
        assertEquals("The weight is above the allowed range", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        complete.textFields.get("weight").setText("5"); // the range's top is allowed
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("weight=5"));
    }

    /** The weight warning only warns: its OK sends the completion with the weight given. */
    @Test
    public void theWeightWarningsOkStillCompletesTheOrder() throws Exception {
        completesThroughTheWarning("6"); // above the 4-5 g range
    }

    /** So does the below-range warning's OK. */
    @Test
    public void theBelowRangeWarningsOkStillCompletesTheOrder() throws Exception {
        completesThroughTheWarning("3"); // below it
    }

    /** Types the weight on a fresh completion form, submits, and takes the warning's OK: the completion is sent with that weight. */
    private void completesThroughTheWarning(String weight) throws Exception {
        KamCompleteOrder complete = oneWeightCompletionForm();
        complete.textFields.get("weight").setText(weight);
        complete.submitButton.performClick();
        dialogWith("the warning", R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("weight=" + weight));
    }

    /** A final weight asked as one optional number and left empty: no range to check, the order completes at once. */
    @Test
    public void anEmptyOptionalWeightCompletesWithoutAWarning() throws Exception {
        backend.locked(() -> {
            com.google.gson.JsonObject weight = backend.store().company("DEMOCOMPANY").list("kam_completion_fields").get(0).getAsJsonObject();
            weight.addProperty("control_type", "Textfield");
            weight.addProperty("required_field", "0");
            return null;
        });
        KamOrderTrackingActivity track = acceptedOrder("&from_wt=4&to_wt=5");
        track.completeButton.performClick();
        KamCompleteOrder complete = openNext();
        waitUntil("completion form", () -> complete.textFields.containsKey("weight"));
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("weight="));
    }

    /** The completion form of an accepted order for 4 to 5 g, in a company that asks the final weight as one number. */
    private KamCompleteOrder oneWeightCompletionForm() throws Exception {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_completion_fields").get(0).getAsJsonObject().addProperty("control_type", "Textfield");
            return null;
        });
        KamOrderTrackingActivity track = acceptedOrder("&from_wt=4&to_wt=5");
        track.completeButton.performClick();
        KamCompleteOrder complete = openNext();
        waitUntil("completion form", () -> complete.textFields.containsKey("weight"));
        return complete;
    }

    @Test
    public void karigarViewsSharesAndRevisesAnOrderFromItsDetail() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&image_name=a.jpeg,b.jpeg");
        KamOrderTrackingActivity track = onlyOrderOf(karigarListing());
        row(track.recyclerView, 1).findViewById(R.id.image).performClick(); // the last picture: the viewer opens at it
        Intent zoom = nextStarted();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
        assertEquals("kamOrder", zoom.getStringExtra("mode"));
        assertEquals("[a.jpeg, b.jpeg] 1", zoom.getSerializableExtra("img_names") + " " + zoom.getIntExtra("position_vp", -1));
        ZoomImage viewer = open(zoom);
        assertTrue(com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(viewer.thumb_pagers.get(0)).endsWith("/uploads/kam_order_images/a.jpeg")); // the thumbnails from the order's picture folder
        viewer.thumb_pagers.get(0).performClick(); // the first picture's thumbnail: the viewer turns to it
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertTrue(com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(row((androidx.recyclerview.widget.RecyclerView) viewer.viewPager.getChildAt(0), 0).findViewById(R.id.zm_image)).endsWith("/uploads/kam_order_images/a.jpeg"));

        assertEquals(View.VISIBLE, track.shareButton.getVisibility());
        track.shareButton.performClick();
        waitUntil("the share sheet", () -> track.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet") != null);
        ShareImageSheet sheet = (ShareImageSheet) track.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet");
        assertEquals(2, sheet.imageList.size());
        assertEquals(0, row((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757), 0).getLeft()); // no gap before the first picture
        assertEquals("Share", ((android.widget.TextView) sheet.getView().findViewById(0x7f0a0168)).getText().toString());
        assertEquals("Select Image To Share", ((android.widget.TextView) sheet.getView().findViewById(0x7f0a0990)).getText().toString());
        assertTrue(sheet.imageList.get(0).getFirst(), sheet.imageList.get(0).getFirst().endsWith("/uploads/kam_order_images/a.jpeg"));
        assertTrue(sheet.imageList.get(1).getFirst(), sheet.imageList.get(1).getFirst().endsWith("/uploads/kam_order_images/b.jpeg")); // each picture its own
        row((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757), 0).performClick(); // a tapped picture is left out of the share
        assertEquals(false, sheet.imageList.get(0).getSecond());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the tapped picture redrawn at the next frame
        assertEquals(0.6f, row((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757), 0).findViewById(2131362806).getAlpha(), 0f); // its mark dimmed
        ((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757)).scrollToPosition(1);
        assertEquals(AppUtils.getConfigColor("btn_primary_color"), ((android.graphics.PorterDuffColorFilter) ((android.widget.ImageView) row((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757), 1).findViewById(2131362806)).getColorFilter()).getColor()); // the kept one's in the button colour
        row((androidx.recyclerview.widget.RecyclerView) sheet.getView().findViewById(0x7f0a0757), 1).performClick(); // the other left out too: Share is refused, the sheet stays
        sheet.getView().findViewById(0x7f0a0168).performClick();
        assertEquals("Please select at least one image to share", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        sheet.getView().findViewById(0x7f0a03ed).performClick(); // its close icon
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, track.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet"));

        assertEquals(View.VISIBLE, track.reviseButton.getVisibility());
        track.reviseButton.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/karigar_decline_order"));
        EditText remark = (EditText) KamTestBase.firstOf(d.getWindow().getDecorView(), EditText.class);
        remark.setText("  "); // spaces pass the app's check: the server's refusal is shown
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(!d.isShowing()); // closed once sent
        waitUntil("the refusal", () -> org.robolectric.shadows.ShadowToast.showedToast("Please enter a remark"));
        track.reviseButton.performClick();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        remark = (EditText) KamTestBase.firstOf(d.getWindow().getDecorView(), EditText.class);
        remark.setText("Design unclear");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("declined", () -> "4".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/karigar_decline_order").contains("Design unclear") && lastCall("Kam/karigar_decline_order").contains("device_type=android"));
        waitUntil("the reply's words, the detail closed", () -> org.robolectric.shadows.ShadowToast.showedToast("1 order(s) declined") && track.isFinishing());
    }

    /** A karigar's one order, opened from his list: Share on its tracking screen, the image sheet shown. */
    ShareImageSheet imageSheetOfTheKarigarsOrder() throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&image_name=a.jpeg");
        KamOrderTrackingActivity track = onlyOrderOf(karigarListing());
        track.shareButton.performClick();
        waitUntil("the share sheet", () -> track.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet") != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ShareImageSheet) track.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet");
    }

    /** Share on the order's image sheet puts up its wait message while the images are prepared (the message's string was missing, so the tap crashed). */
    @Test
    public void sharingTheOrdersImagesShowsTheWaitMessage() throws Exception {
        imageSheetOfTheKarigarsOrder().getView().findViewById(0x7f0a0168).performClick();
        TextView message = LoaderDialog.getInstance().dialog.findViewById(R.id.message);
        assertEquals("Please wait…", message.getText().toString());
        waitUntil("the images fetched", () -> !LoaderDialog.getInstance().dialog.isShowing());
        assertEquals("Image sharing failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheOrdersImageSheetPeeksAt600Px() throws Exception {
        com.google.android.material.bottomsheet.BottomSheetBehavior<?> behavior = ((com.google.android.material.bottomsheet.BottomSheetDialog)
                imageSheetOfTheKarigarsOrder().getDialog()).getBehavior();
        assertEquals(600, behavior.getPeekHeight()); // as the app's other tablet sheets
    }

    /** With unified_jewelkam_bucket 1 the order's pictures are read from the company's folder in the bucket. */
    @Test
    public void withAUnifiedBucketTheOrdersPicturesComeFromTheCompanysFolder() throws Exception {
        setting("unified_jewelkam_bucket", "1");
        String url = imageSheetOfTheKarigarsOrder().imageList.get(0).getFirst();
        assertTrue(url, url.endsWith("/kam.catalog.example/acmegold/uploads/kam_order_images/a.jpeg"));
    }

    /** On a tablet the completion form's photos run five to a row and its fields' floating labels are smaller. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheCompletionFormFitsFivePhotosARowAndSmallerLabels() throws Exception {
        KamCompleteOrder complete = completionForm(acceptedOrder());
        assertEquals("5 29.0", complete.imageLayoutManager.getSpanCount() + " " + complete.rangeTextFields.get("weight").fromField.floatingLabelTextSize);
    }

    /** The detail reopened after a status change closes, with a message, when its order cannot be fetched. */
    @Test
    public void aFailedReloadAfterAStatusChangeClosesTheDetail() throws Exception {
        reloadAfterAStatusChangeClosesTheDetailOn(Reply.status(500, "down"));
    }

    /** The same when the order comes back unreadable. */
    @Test
    public void anUnreadableReloadAfterAStatusChangeClosesTheDetail() throws Exception {
        reloadAfterAStatusChangeClosesTheDetailOn(Reply.json("{}"));
    }

    private void reloadAfterAStatusChangeClosesTheDetailOn(Reply reply) throws Exception {
        statusListKarigar();
        KamOrderTrackingActivity track = acceptedOrder();
        waitUntil("the statuses", () -> !track.statusOptions.isEmpty());
        backend.on("Kam/getOrderDetail", request -> reply);
        track.statusButton.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        KamOrderTrackingActivity reopened = openNext();
        waitUntil("the detail closed", () -> reopened.isFinishing() && "Unable to process the request".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** In this company the karigar role is 14, the user type for which the detail screen loads the statuses; he completes only through the status list. */
    void statusListKarigar() {
        setting("user_role_id_for_karigar", "14");
        setting("oms_karigar_show_complete_button_on_app", "No");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin(KARIGAR).addProperty("user_type", "14");
            return null;
        });
    }

    @Test
    public void karigarMovesAnAcceptedOrderOnFromTheStatusList() throws Exception {
        statusListKarigar();
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin(KARIGAR).addProperty("client_id", "C1"); // a client on his login (the detail's fetch sends it)
            return null;
        });
        KamOrderTrackingActivity track = acceptedOrder("&image_name=a.jpeg");
        waitUntil("the statuses", () -> !track.statusOptions.isEmpty());
        assertEquals(View.VISIBLE, track.statusButton.getVisibility());
        assertEquals(View.GONE, track.completeButton.getVisibility());
        // The list offers the statuses it can move to, not the one it is in (Accepted): Pending, Completed, ...
        assertEquals("Completed", track.statusOptions.get(1).orderStatus);
        track.statusButton.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/updateOrderStatus"), lastCall("Kam/updateOrderStatus").contains("status=3"));
        // The detail screen opens afresh on the order, now completed.
        KamOrderTrackingActivity reopened = openNext();
        assertEquals("Order status updated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the order reloaded", () -> reopened.order != null);
        assertTrue(lastCall("Kam/getOrderDetail"), lastCall("Kam/getOrderDetail").contains("client_master_id=C1")); // fetched with the login's client
        assertEquals("1001", ((TextView) reopened.findViewById(R.id.orderNoValue)).getText().toString());
        assertEquals(1, reopened.recyclerView.getAdapter().getItemCount()); // its picture, from the fetched detail
        // Cancelled is still offered, but a completed order can no longer be cancelled: the server's refusal is shown.
        waitUntil("its statuses", () -> reopened.statusOptions.size() == 4);
        assertEquals("Cancelled", reopened.statusOptions.get(3).orderStatus);
        reopened.statusButton.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        waitUntil("the refusal", () -> "This order can no longer be cancelled".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A finished order opened by a karigar of role 7 (no status list is loaded for him): the status button alone. */
    @Test
    public void karigarSeesOnlyTheStatusButtonOnACompletedOrder() throws Exception {
        KamOrderTrackingActivity track = completedOrder("1");
        assertTrue(track.statusButton.isShown() && !track.completeButton.isShown() && !track.updateButton.isShown());
        assertEquals(new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date()), ((TextView) track.findViewById(R.id.completionDateValue)).getText().toString()); // the day it was completed
    }

    /** The same in a company that does not share orders: no status button, so no toolbar. */
    @Test
    public void karigarGetsNoToolbarOnACompletedOrderWhenSharingIsOff() throws Exception {
        assertEquals(View.GONE, completedOrder("0").bottomToolbar.getVisibility());
    }

    /** Order 1, accepted and completed, its show_share_button set, opened from the karigar's Completed tab. */
    private KamOrderTrackingActivity completedOrder(String showShareButton) throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1");
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030");
        post("Kam/complete_kam_order", "kam_order_id=1&from_weight=10.5&to_weight=11&images=@@"); // accepted, then completed
        storedOrder("show_share_button", showShareButton);
        KamOrderListing listing = karigarListing();
        tab(listing, 2).performClick(); // Completed
        return onlyOrderOf(listing);
    }

    @Test
    public void completionFormOfOneRequiredDropdownIsSent() throws Exception {
        // This company shows dropdowns as spinners, and its completion form asks only the finish (required).
        setting("catalogue_selection_based_on", "");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_completion_fields");
            fields.remove(1);
            com.google.gson.JsonObject finish = fields.get(0).getAsJsonObject();
            finish.addProperty("short_code", "finish");
            finish.addProperty("control_type", "Dropdown");
            com.google.gson.JsonArray options = new com.google.gson.JsonArray();
            options.add("Matte");
            options.add("Polished");
            finish.add("control_value", options);
            finish.addProperty("value", "Polished"); // the stored pick
            return null;
        });
        KamOrderTrackingActivity track = acceptedOrder();
        track.completeButton.performClick();
        KamCompleteOrder complete = openNext();
        waitUntil("completion form", () -> complete.dropdownFields.containsKey("finish"));
        assertEquals("Polished", complete.dropdownFields.get("finish").getSelectedItem()); // starts at the stored pick
        complete.dropdownFields.get("finish").setSelection(0);
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("finish=Matte"));
    }

    /** A declined order's status log: the noon entry in 12-hour time, the decline with its reason. */
    @Test
    public void statusLoggedAtNoonShowsAsPm() throws Exception {
        placeOrder("1", "2");
        backend.locked(() -> {
            com.google.gson.JsonObject log = backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject()
                    .getAsJsonArray("status_log").get(0).getAsJsonObject();
            log.addProperty("created_date", "2026-12-16 12:30:00"); // the stand-in's 24-hour time
            return null;
        });
        post("Kam/karigar_decline_order", "user_id=103&order_id=1&remark=Design unclear");
        KamOrderListing listing = salesListing();
        tab(listing, 3).performClick(); // Declined
        KamOrderTrackingActivity track = onlyOrderOf(listing);
        waitUntil("the status log", () -> track.statusLogList != null && track.statusLogList.getChildCount() == 2);
        assertEquals("16-Dec-2026 12:30 PM", ((TextView) track.statusLogList.getChildAt(0).findViewById(R.id.dateTV)).getText().toString());
        assertEquals("/Reason:Design unclear", ((TextView) track.statusLogList.getChildAt(0).findViewById(R.id.statusReasonTV)).getText() + "/"
                + ((TextView) track.statusLogList.getChildAt(1).findViewById(R.id.statusReasonTV)).getText());
    }

    /** Adds a required field to the company's completion form (a copy of its Remarks field); returns it. */
    com.google.gson.JsonObject completionField(String code, String name, String type, String... options) {
        return backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_completion_fields");
            com.google.gson.JsonObject f = fields.get(1).getAsJsonObject().deepCopy();
            f.addProperty("short_code", code);
            f.addProperty("field_name", name);
            f.addProperty("control_type", type);
            f.addProperty("required_field", "1");
            com.google.gson.JsonArray values = new com.google.gson.JsonArray();
            for (String o : options) values.add(o);
            f.add("control_value", values);
            fields.add(f);
            return f;
        });
    }

    @Test
    public void completionSizeRangeAsksForTheSideNotPicked() throws Exception {
        completionField("size", "Size", "RangeDropdown", "10", "12");
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.submitButton.performClick();
        assertEquals("Please select Size (from)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        complete.rangeDropdownFields.get("size").fromSpinner.setSelection(1);
        complete.submitButton.performClick();
        assertEquals("Please select Size (to)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/complete_kam_order"));
        complete.rangeDropdownFields.get("size").toSpinner.setSelection(2);
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("size=10 to 12"));
    }

    @Test
    public void completionTextRangeAsksForBothEmptyEnds() throws Exception {
        completionField("gross", "Gross", "RangeTextfield");
        for (com.google.gson.JsonObject optional : new com.google.gson.JsonObject[]{completionField("sets", "Sets", "quantity_with_unit", "pcs"), completionField("net", "Net", "RangeTextfield"), completionField("size", "Size", "RangeDropdown", "10", "12"), completionField("polish", "Polish", "MultiselectDropdown", "High", "Low")}) {
            backend.locked(() -> { optional.addProperty("required_field", "0"); return null; }); // optional
        }
        KamCompleteOrder complete = completionForm(acceptedOrder());
        assertTrue(withText(complete.formContainer, "Sets") != null && withText(complete.formContainer, "Net") != null && withText(complete.formContainer, "Size") != null); // optional fields: their names without the required mark
        complete.submitButton.performClick();
        assertEquals("Please enter from value of Gross / Please enter to value of Gross", complete.rangeTextFields.get("gross").fromField.getError() + " / " + complete.rangeTextFields.get("gross").toField.getError());
        complete.rangeTextFields.get("gross").fromField.setText("4");
        complete.rangeTextFields.get("gross").toField.setText("5");
        complete.submitButton.performClick(); // the optional fields left empty do not hold it back
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), !lastCall("Kam/complete_kam_order").contains("polish")); // no stone ticked: not sent
    }

    @Test
    public void completionChoiceWithNothingToPickIsAskedFor() throws Exception {
        completionField("finish", "Finish", "Dropdown"); // required, with no choices: nothing picked
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.submitButton.performClick();
        assertEquals("Please select Finish", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/complete_kam_order"));
    }

    @Test
    public void completionQuantityGoesWithItsPickedUnit() throws Exception {
        completionField("pieces", "Pieces", "quantity_with_unit", "pcs", "pair");
        completionField("care", "Care", "Label", "Handle with care");
        com.google.gson.JsonObject note = completionField("note", "Note", "TextArea");
        com.google.gson.JsonObject stones = completionField("stones", "Stones", "MultiselectDropdown", "Ruby", "Emerald");
        com.google.gson.JsonObject mail = completionField("mail", "Mail", "Textfield", "orders@example.com"); // its first option filled in
        backend.locked(() -> { mail.addProperty("validation_options", "email_send_mail"); return null; }); // an e-mail address asked
        com.google.gson.JsonObject due = completionField("due", "Due", "date_picker", "01-01-2027");
        com.google.gson.JsonObject count = completionField("count", "Count", "Textfield");
        com.google.gson.JsonObject phone = completionField("phone", "Phone", "Textfield");
        backend.locked(() -> {
            note.addProperty("required_field", "0"); // the note, the stones, the due date and the phone are optional
            stones.addProperty("required_field", "0");
            due.addProperty("required_field", "0");
            phone.addProperty("required_field", "0");
            count.addProperty("value", "3"); // a stored count, asked as a number
            count.addProperty("validation_options", "number");
            phone.addProperty("validation_options", "mobile_number"); // asked as a number too
            return null;
        });
        KamCompleteOrder complete = completionForm(acceptedOrder());
        assertTrue(withText(complete.formContainer, "Note") != null && withText(complete.formContainer, "Stones") != null && withText(complete.formContainer, "Due") != null); // optional fields: their names without the required mark
        assertEquals("orders@example.com / 01-01-2027 / 3 / " + android.text.InputType.TYPE_CLASS_NUMBER + " / " + android.text.InputType.TYPE_CLASS_NUMBER, complete.textFields.get("mail").getText() + " / " + complete.dateFields.get("due").getText() + " / " + complete.textFields.get("count").getText() + " / " + complete.textFields.get("count").getInputType()
                + " / " + complete.textFields.get("phone").getInputType()); // first options, the stored value, a number keypad for the count and the mobile number
        complete.submitButton.performClick();
        assertEquals("Please enter Pieces", String.valueOf(complete.quantityFields.get("pieces").quantityField.getError())); // left empty: asked for
        complete.quantityFields.get("pieces").quantityField.setText("4");
        complete.quantityFields.get("pieces").unitSpinner.setSelection(1);
        complete.textAreaFields.get("note").setText("Boxed");
        for (String stone : new String[]{"Ruby", "Emerald"}) withText(complete.buttonFields.get("stones").getView(), stone).performClick(); // both stones ticked
        complete.textFields.get("mail").setText(""); // left empty: asked for
        complete.submitButton.performClick();
        assertEquals("Please enter Mail", String.valueOf(complete.textFields.get("mail").getError()));
        complete.textFields.get("mail").setText("asha@"); // not an address
        complete.submitButton.performClick();
        assertEquals("Please enter a valid email address", String.valueOf(complete.textFields.get("mail").getError()));
        complete.textFields.get("mail").setText("asha@example.com");
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("pieces=4") && lastCall("Kam/complete_kam_order").contains("unit_of_measurement=pair")
                && lastCall("Kam/complete_kam_order").contains("care=Handle with care") && lastCall("Kam/complete_kam_order").contains("note=Boxed")
                && lastCall("Kam/complete_kam_order").contains("stones=Ruby,Emerald")); // a label sends its words, a text area its text, a multi-select its ticks
    }

    @Test
    public void completionDateIsPickedIntoItsEmptyField() throws Exception {
        completionField("ready_date", "Ready Date", "date_picker");
        completionField("remark", "Remark", "TextArea");
        completionField("polish", "Polish", "MultiselectDropdown", "High", "Low");
        KamCompleteOrder complete = completionForm(acceptedOrder());
        assertTrue(withText(complete.formContainer, "Remark *") != null && withText(complete.formContainer, "Polish *") != null); // required fields: their names with the required mark
        complete.submitButton.performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/complete_kam_order"));
        complete.textAreaFields.get("remark").setText("Boxed");
        withText(complete.buttonFields.get("polish").getView(), "High").performClick();
        complete.dateFields.get("ready_date").performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        assertTrue(lastCall("Kam/complete_kam_order").contains("ready_date=" + today));
    }

    /** A Finish choice (Matte, Polished; this one picked at first) whose Polished shows the required field "KEY_polished"; returns that field. */
    private com.google.gson.JsonObject shownByPolishedFinish(String picked, String key, String name, String type, String... options) {
        com.google.gson.JsonObject finish = completionField("finish", "Finish", "Dropdown", "Matte", "Polished");
        com.google.gson.JsonObject shown = completionField(key + "_polished", name, type, options);
        backend.locked(() -> {
            finish.addProperty("required_field", "0");
            finish.addProperty("default_select", picked);
            finish.addProperty("has_child_param", "1");
            com.google.gson.JsonArray keys = new com.google.gson.JsonArray();
            keys.add(key);
            finish.add("dependant_shortcodes", keys);
            shown.addProperty("condition_shortcode", "finish");
            shown.addProperty("condition_option", "Polished");
            return null;
        });
        return shown;
    }

    @Test
    public void completionFieldShownByPickingTheFinishMustBeFilled() throws Exception {
        shownByPolishedFinish("", "grade", "Polish Grade", "Textfield");
        com.google.gson.JsonObject matte = completionField("grade_matte", "Matte Grade", "Textfield");
        backend.locked(() -> { matte.addProperty("condition_shortcode", "finish"); matte.addProperty("condition_option", "Matte"); matte.addProperty("required_field", "0"); return null; }); // shown by Matte only
        KamCompleteOrder complete = completionForm(acceptedOrder());
        withText(complete.buttonFields.get("finish").getView(), "Polished").performClick();
        assertEquals(View.VISIBLE, complete.textFields.get("grade_polished").getVisibility());
        withText(complete.buttonFields.get("finish").getView(), "Matte").performClick(); // another finish hides it again
        assertEquals(View.GONE, complete.textFields.get("grade_polished").getVisibility());
        withText(complete.buttonFields.get("finish").getView(), "Polished").performClick();
        complete.submitButton.performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/complete_kam_order"));
        complete.textFields.get("grade_polished").setText("High");
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("grade_polished=High") && !lastCall("Kam/complete_kam_order").contains("grade_matte")); // the hidden field is not sent
    }

    @Test
    public void completionChoiceShownByPickingTheFinishIsSent() throws Exception {
        com.google.gson.JsonObject gloss = shownByPolishedFinish("Matte", "gloss", "Gloss", "Dropdown", "High", "Low");
        backend.locked(() -> { gloss.addProperty("default_select", "Low"); return null; }); // a choice picked at first
        KamCompleteOrder complete = completionForm(acceptedOrder());
        withText(complete.buttonFields.get("finish").getView(), "Polished").performClick(); // shows the Gloss choice
        assertEquals(View.VISIBLE, complete.buttonFields.get("gloss_polished").container.getVisibility());
        assertEquals(View.VISIBLE, complete.titleViews.get("gloss_polished").getVisibility()); // under its title
        withText(complete.buttonFields.get("finish").getView(), "Matte").performClick(); // another finish hides it, title and all
        assertEquals(View.GONE, complete.titleViews.get("gloss_polished").getVisibility());
        withText(complete.buttonFields.get("finish").getView(), "Polished").performClick();
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("gloss_polished=Low"));
    }

    @Test
    public void spinnerCompletionChoiceShownByPickingTheFinishHidesAgainWithTheOtherFinish() throws Exception {
        setting("catalogue_selection_based_on", ""); // dropdowns as spinners
        shownByPolishedFinish("Matte", "gloss", "Gloss", "Dropdown", "High", "Low");
        completionField("gloss_matte", "Matte Gloss", "Textfield"); // named after a finish too, but a text field: the spinner leaves it shown
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.dropdownFields.get("finish").setSelection(1); // Polished
        assertEquals(View.VISIBLE + " " + View.VISIBLE, complete.dropdownFields.get("gloss_polished").getVisibility() + " " + complete.titleViews.get("gloss_polished").getVisibility());
        complete.dropdownFields.get("finish").setSelection(0); // Matte
        assertEquals(View.GONE + " " + View.GONE, complete.dropdownFields.get("gloss_polished").getVisibility() + " " + complete.titleViews.get("gloss_polished").getVisibility());
        assertEquals(View.VISIBLE, complete.textFields.get("gloss_matte").getVisibility());
    }

    /** The completion form starts from the values the server stores: a quantity's number, a choice's pick over its default. */
    @Test
    public void completionFormStartsFromTheStoredValues() throws Exception {
        com.google.gson.JsonObject pieces = completionField("pieces", "Pieces", "quantity_with_unit", "pcs");
        com.google.gson.JsonObject finish = completionField("finish", "Finish", "Dropdown", "Matte", "Polished");
        backend.locked(() -> {
            pieces.addProperty("value", "2");
            finish.addProperty("default_select", "Matte");
            finish.addProperty("value", "Polished");
            return null;
        });
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("pieces=2") && lastCall("Kam/complete_kam_order").contains("finish=Polished"));
    }

    @Test
    public void completionFieldShownByTheFinishPickedAtFirstIsSent() throws Exception {
        shownByPolishedFinish("Polished", "grade", "Polish Grade", "Textfield");
        com.google.gson.JsonObject gloss = completionField("gloss_polished", "Gloss", "Dropdown", "High", "Low"); // a choice shown by Polished too
        backend.locked(() -> { gloss.addProperty("condition_shortcode", "finish"); gloss.addProperty("condition_option", "Polished"); return null; });
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.textFields.get("grade_polished").setText("High");
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("grade_polished=High") && lastCall("Kam/complete_kam_order").contains("gloss_polished=High"));
    }

    /** Drop-downs as spinners: a choice starts from its stored value over its default, and that value is sent. */
    @Test
    public void spinnerCompletionChoiceStartsFromItsStoredValue() throws Exception {
        setting("catalogue_selection_based_on", ""); // dropdowns as spinners
        com.google.gson.JsonObject finish = completionField("finish", "Finish", "Dropdown", "Matte", "Polished", "Satin");
        backend.locked(() -> {
            finish.addProperty("default_select", "Satin");
            finish.addProperty("value", "Polished");
            return null;
        });
        KamCompleteOrder complete = completionForm(acceptedOrder());
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order"), lastCall("Kam/complete_kam_order").contains("finish=Polished"));
    }
}
