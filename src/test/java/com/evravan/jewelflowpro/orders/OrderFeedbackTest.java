package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.Store;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Home -> Cart -> place order -> the finalize form -> the order placed -> the feedback form the company asks for. */
public class OrderFeedbackTest extends OrdersTestBase {

    private FinalizeOrderActivity openFinalizeForm() {
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name"));
        return form;
    }

    @Test
    public void placingTheOrderKeepsItAndOpensTheCompanysFeedbackForm() {
        setting("show_order_feedback", "Yes");
        FinalizeOrderActivity form = openFinalizeForm();
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery").performClick();
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("Hand Delivery", fieldOf(order, "Delivery Type"));
        assertEquals("Asha Mehta", fieldOf(order, "Contact Person Name"));
        assertTrue(backend.locked(() -> company().list("cart").size() == 0));
        FeedbackActivity feedback = open(next);
        assertEquals(2, feedback.feedbackFields.size());
    }

    @Test
    public void aMissingRequiredFieldStopsTheOrder() {
        FinalizeOrderActivity form = openFinalizeForm();
        form.submitButton.performClick();
        assertTrue(form.textFields.get("contact_person_name").getError() != null);
        assertTrue(!backend.called("Finalize"));
        assertEquals(1, backend.locked(() -> company().list("cart").size()).intValue());
    }

    private static String fieldOf(JsonObject order, String key) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("fields")) {
            if (Store.str(e.getAsJsonObject(), "key").equals(key)) return Store.str(e.getAsJsonObject(), "value");
        }
        return "";
    }
}
