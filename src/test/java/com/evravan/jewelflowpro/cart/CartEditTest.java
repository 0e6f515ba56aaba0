package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.NavigationTab;
import com.evravan.jewelflowpro.R;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Quantities, removal and moves between cart and wishlist, from the cart screens' own buttons. */
public class CartEditTest extends CartTestBase {

    @Test
    public void v1MoveToShortlistMovesTheRowToTheWishlist() {
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        withText(screen(), "MOVE TO SHORTLIST").performClick();
        waitUntil("the move", () -> rows("wishlist").size() == 1);
        assertEquals(0, rows("cart").size());
    }

    @Test
    public void v1DeleteRemovesTheRow() {
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> shownById(screen(), R.id.delete_button) != null);
        shownById(screen(), R.id.delete_button).performClick();
        waitUntil("the delete", () -> rows("cart").size() == 0);
        assertTrue(backend.called("Cart/DeleteFromCart"));
    }

    @Test
    public void v2PlusRaisesTheQuantity() {
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the group", () -> withText(screen(), "General") != null);
        tap(withText(screen(), "General"));
        waitUntil("the product row", () -> shownById(screen(), R.id.plusImageView) != null);
        shownById(screen(), R.id.plusImageView).performClick();
        waitUntil("the quantity update", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
    }

    @Test
    public void v2WishlistTabMovesAllToTheCart() {
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        openFromHomeBar(NavigationTab.SHORTLIST);
        waitUntil("the wishlist group", () -> withText(screen(), "1 pcs") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the move", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
    }

    @Test
    public void v2DeleteRemovesTheRowAfterConfirming() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "1");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the group", () -> withText(screen(), "General") != null);
        tap(withText(screen(), "General"));
        waitUntil("the product rows", () -> withText(screen(), "RG-101") != null);
        // the row's check mark is its delete button: it asks first
        android.view.View row = (android.view.View) withText(screen(), "RG-101").getParent();
        while (row.findViewById(R.id.checkImageView) == null) row = (android.view.View) row.getParent();
        row.findViewById(R.id.checkImageView).performClick();
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the row gone", () -> withText(screen(), "RG-101") == null);
        assertEquals(1, rows("cart").size());
        assertTrue(withText(screen(), "RG-102") != null);
    }
}
