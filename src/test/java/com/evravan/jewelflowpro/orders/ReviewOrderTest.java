package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.Store;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;
import org.junit.Test;

/** Cart -> place order -> (company asks for a review) availability check -> the review screen -> confirm places the order. */
public class ReviewOrderTest extends OrdersTestBase {

    @Test
    public void theReviewShowsTheCartSummaryAndConfirmPlacesTheOrder() {
        setting("show_review_order_screen", "Yes");
        ReviewOrderActivity review = placeOrderFromCart();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        assertEquals("1", review.cardList.get(0).totalPcs);
        assertEquals(0, backend.locked(() -> company().list("orders").size()).intValue());
        review.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ASHA_ID, backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "user_id")));
        assertTrue(backend.locked(() -> company().list("cart").size() == 0));
    }
}
