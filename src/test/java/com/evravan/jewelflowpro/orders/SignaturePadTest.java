package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.SignaturePadActivity;
import java.util.Map;
import org.junit.Test;

/** With order_signature on, placing the order from the finalize form first asks for the customer's signature. */
public class SignaturePadTest extends OrdersTestBase {

    @Test
    public void placingTheOrderOpensTheSignaturePadWithTheFormAndPostsNothingYet() {
        setting("show_finalise_fields", "Yes");
        setting("order_signature", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name"));
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery").performClick();
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(SignaturePadActivity.class.getName(), next.getComponent().getClassName());
        SignaturePadActivity pad = open(next);
        Map<String, String> sent = pad.extras;
        assertEquals("Asha Mehta", sent.get("contact_person_name"));
        assertFalse(backend.called("Finalize"));
    }

    private static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
