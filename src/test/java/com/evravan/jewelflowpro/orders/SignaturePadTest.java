package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.catalogue.AppDataManager;
import app.dialogs2.LoaderDialog;
import backend.Store;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.SignaturePadActivity;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.Test;

/**
 * With order_signature on, placing the order from the finalize form first asks for the customer's signature; the
 * signature drawn is uploaded to S3 (the stand-in's) and only then is the order placed, naming the uploaded image.
 */
public class SignaturePadTest extends OrdersTestBase {

    @Test
    public void theSignedOrderIsUploadedThenPlacedWithTheSignatureName() throws Exception {
        SignaturePadActivity pad = openSignaturePad();
        Map<String, String> sent = pad.extras;
        assertEquals("Asha Mehta", sent.get("contact_person_name"));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Finalize"));
        sign(pad);
        pad.clearButton.performClick(); // Clear empties the pad for another try
        assertTrue(pad.signaturePad.isEmpty());
        sign(pad);
        pad.submitButton.performClick();
        Intent placed = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), placed.getComponent().getClassName());
        byte[] uploaded = backend.s3().object("screenshots.catalog.example", "uploads/order_signature_images/" + pad.imageName);
        assertNotNull(backend.s3().requests().toString(), uploaded);
        assertArrayEquals(Files.readAllBytes(Paths.get(pad.imagePath)), uploaded);
        com.google.gson.JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals(pad.imageName, Store.str(order, "signature_image_name"));
        assertFalse(AppDataManager.isDuplicateEntry("design_master", "501")); // ordered: no longer marked as in the cart
        assertEquals(Store.str(order, "order_url"), placed.getStringExtra("orderUrl")); // the feedback form's QR of the order
        assertEquals("Order placed | Thank you for your order", placed.getStringExtra("title") + " | " + placed.getStringExtra("subtitle")); // no form asked: the company's words
    }

    @Test
    public void withFeedbackAskedTheSignedOrderGivesTheFormItsOrderUrl() {
        setting("show_order_feedback", "Yes");
        backend.locked(() -> { company().userById(ASHA_ID).addProperty("client_type", "2"); company().userById(ASHA_ID).addProperty("client_id", "302"); return null; }); // a retailer: its distributor's number is offered
        SignaturePadActivity pad = openSignaturePad();
        assertEquals("Please sign to confirm the order", label(pad.findViewById(com.evravan.jewelflowpro.R.id.title)));
        sign(pad);
        pad.submitButton.performClick();
        Intent placed = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), placed.getComponent().getClassName());
        com.google.gson.JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals(Store.str(order, "order_url"), placed.getStringExtra("orderUrl"));
        assertEquals(2, ((java.util.List<?>) placed.getSerializableExtra("FeedbackParam")).size()); // the company's feedback questions
        assertEquals("Order placed | Your order ORD-1001 is placed. For queries call +91 - 9811122233", placed.getStringExtra("title") + " | " + ((FeedbackActivity) open(placed)).subtitleView.getText()); // the form's heading and words, from the reply
        assertEquals(Store.str(order, "id"), app.getSharedPreferences("jewelflow", 0).getString("kam_feedback_order", "")); // the order the answers go with
    }

    /** A feedback setting that is neither "Yes" nor "No": the order is placed and the pad opens no screen after it. */
    @Test
    public void withFeedbackSetNeitherWayThePlacedOrderOpensNoScreen() {
        setting("show_order_feedback", "Later");
        SignaturePadActivity pad = openSignaturePad();
        sign(pad);
        pad.submitButton.performClick();
        waitUntil("the order placed", () -> backend.called("Finalize") && repliesHandled());
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedUploadPlacesNoOrder() {
        SignaturePadActivity pad = openSignaturePad();
        setting("s3Pass", "AKIAREVOKED000000000");
        sign(pad);
        pad.submitButton.performClick();
        waitUntil("the upload refused", () -> backend.s3().requests().toString().contains(" 403"));
        waitUntil("the loader closed", () -> LoaderDialog.getInstance().dialog == null || !LoaderDialog.getInstance().dialog.isShowing());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Finalize"));
        assertNull(backend.s3().object("screenshots.catalog.example", "uploads/order_signature_images/" + pad.imageName));
    }

    /** The cart emptied elsewhere while the customer signs: the order is refused and the pad says why. */
    @Test
    public void anOrderOfACartEmptiedWhileSigningIsRefusedWithTheReason() {
        SignaturePadActivity pad = openSignaturePad();
        backend.locked(() -> company().list("cart").remove(0));
        sign(pad);
        pad.submitButton.performClick();
        waitUntil("the refusal", () -> backend.called("Finalize") && repliesHandled());
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Cart -> place order -> the finalize form filled in -> submit: the signature pad it opens. */
    private SignaturePadActivity openSignaturePad() {
        setting("show_finalise_fields", "Yes");
        setting("order_signature", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name"));
        fillRequired(form);
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(SignaturePadActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** One stroke across the pad, as a finger draws it. */
    private void sign(SignaturePadActivity pad) {
        waitUntil("the pad laid out", () -> pad.signaturePad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 40 + i * 30, 100 + (i % 3) * 25, 0));
        }
        assertFalse(pad.signaturePad.isEmpty());
    }
}
