package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.catalogue.AppDataManager;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;
import org.junit.Test;

/** Cart -> place order -> (company asks for a review) availability check -> the review screen -> confirm places the order. */
public class ReviewOrderTest extends OrdersTestBase {

    @Test
    public void theReviewShowsTheCartSummaryAndConfirmPlacesTheOrder() {
        setting("show_review_order_screen", "Yes");
        setting("show_order_feedback", "Yes");
        ReviewOrderActivity review = placeOrderFromCart("inventory_master");
        waitUntil("the summary", () -> review.cardList.size() == 2);
        assertTrue(backend.called("Finalize/check_only_availability")); // the cart's inventory checked before the review opens
        assertEquals("Order Summary", ((android.widget.TextView) review.findViewById(com.evravan.jewelflowpro.R.id.txt_ord_summary)).getText().toString());
        assertEquals("1", review.cardList.get(1).totalPcs); // the inventory card
        assertEquals(android.graphics.Color.rgb(142, 36, 70), ((android.widget.TextView) row(review.recyclerView, 0).findViewById(com.evravan.jewelflowpro.R.id.productView)).getCurrentTextColor()); // its title in the primary colour
        assertEquals(0, backend.locked(() -> company().list("orders").size()).intValue());
        assertEquals("Confirm Order", label(review.submitButton));
        review.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ASHA_ID, backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "user_id")));
        assertEquals(backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "order_url")), next.getStringExtra("orderUrl")); // the feedback form's QR of the order
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("FeedbackParam")).size()); // the company's feedback questions
        com.google.gson.JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("Your order " + Store.str(order, "voucher_no") + " is placed " + Store.str(order, "id"), // the reply's words; the order the answers go with
                next.getStringExtra("subtitle") + " " + app.getSharedPreferences("jewelflow", 0).getString("kam_feedback_order", ""));
        assertTrue(backend.locked(() -> company().list("cart").size() == 0));
        org.junit.Assert.assertFalse(AppDataManager.isDuplicateEntry("inventory_master", "501")); // ordered: no longer marked as in the cart
        open(next).onBackPressed(); // Back on the feedback form of an order goes home
        assertEquals(com.evravan.jewelflowpro.feature_home.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A weight the cart has none of (no stone weight) comes as zero, and the summary card leaves its row off. */
    @Test
    public void aWeightTheCartHasNoneOfLeavesItsRowOffTheSummary() {
        setting("show_review_order_screen", "Yes");
        setting("gwt_decimal_count", "1");
        setting("nwt_decimal_count", "4");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode, with no card: Confirm sends the order at once
        ReviewOrderActivity review = placeOrderFromCart("inventory_master");
        waitUntil("the summary", () -> review.cardList.size() == 2);
        app.adapter.ReviewOrderAdapter.ReviewOrderViewHolder card = (app.adapter.ReviewOrderAdapter.ReviewOrderViewHolder)
                review.recyclerView.getChildViewHolder(row(review.recyclerView, 1)); // the inventory card
        assertEquals(android.view.View.VISIBLE, card.grossRow.getVisibility());
        assertEquals(android.view.View.VISIBLE, card.netRow.getVisibility()); // the net weight the cart has shows too
        assertEquals("Inventory", card.titleView.getText().toString());
        assertEquals("1 Pcs / 5.0 / 4.5000", card.quantityView.getText() + " / " + card.grossView.getText() + " / " + card.netView.getText()); // each weight to its own decimal count
        assertEquals(android.view.View.GONE, card.materialRow.getVisibility());
        org.junit.Assert.assertFalse(card.materialView.isShown()); // the value goes off with its row
        backend.locked(() -> company().list("cart").remove(0)); // emptied elsewhere meanwhile: Confirm is refused with the reason
        review.submitButton.performClick();
        waitUntil("the refusal", () -> backend.called("Finalize") && repliesHandled());
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        backend.on("Finalize", request -> Reply.status(500, "down")); // Confirm again, the server down: said so
        review.submitButton.performClick();
        waitUntil("the failure", () -> calls("Finalize") == 2 && repliesHandled());
        assertEquals("No data found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A review summary the server fails to give is said so, and no cards show. */
    @Test
    public void aSummaryThatFailsToLoadIsSaidSo() {
        setting("show_review_order_screen", "Yes");
        backend.on("Finalize/review_order", request -> Reply.status(500, "down"));
        ReviewOrderActivity review = placeOrderFromCart("inventory_master");
        waitUntil("the failure said", () -> backend.called("Finalize/review_order") && "Something went wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, review.cardList.size());
    }

    /** A cart of inventory only, with review and finalise forced, opens the finalize form before the review. */
    @Test
    public void anInventoryCartWithReviewAndFinaliseForcedOpensTheFormFirst() {
        setting("show_review_order_screen", "Yes");
        setting("force_show_review_and_finalise", "yes");
        android.app.Activity next = placeOrderFromCart("inventory_master");
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class, next.getClass());
    }

    /** A cart of designs with the review screen on is checked for availability and then opens the finalize form the company shows. */
    @Test
    public void aDesignCartWithTheReviewOnOpensTheFinalizeFormAfterTheCheck() {
        setting("show_review_order_screen", "Yes");
        setting("show_finalise_fields", "Yes");
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class, placeOrderFromCart("design_master").getClass());
        assertTrue(backend.called("Finalize/check_only_availability"));
    }

    /** With the finalize form shown first, its entries travel through the review and go with the confirmed order. */
    @Test
    public void theFinalizeFormsEntriesGoWithTheOrderConfirmedOnTheReview() {
        setting("show_review_order_screen", "Yes");
        setting("gwt_decimal_count", "0");
        setting("force_show_review_and_finalise", "yes");
        setting("show_finalise_fields", "Yes");
        backend.locked(() -> { // the form also asks a delivery date
            com.google.gson.JsonObject date = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            date.addProperty("field_name", "Delivery Date");
            date.addProperty("short_code", "delivery_date");
            date.addProperty("control_type", "Datepicker");
            date.addProperty("required", "0");
            company().list("finalize_fields").add(date);
            com.google.gson.JsonObject finish = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // and a finish of several choices
            for (String[] p : new String[][]{{"field_name", "Finish"}, {"short_code", "finish"}, {"control_type", "MultiselectDropdown"}, {"required", "0"}}) finish.addProperty(p[0], p[1]);
            company().list("finalize_fields").add(finish);
            com.google.gson.JsonObject length = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // and a range of its choices
            for (String[] p : new String[][]{{"field_name", "Length"}, {"short_code", "length"}, {"control_type", "RangeDropdown"}, {"required", "0"}}) length.addProperty(p[0], p[1]);
            company().list("finalize_fields").add(length);
            com.google.gson.JsonObject note = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // and a label, sent with its first words
            for (String[] p : new String[][]{{"field_name", "Note"}, {"short_code", "note"}, {"control_type", "Label"}, {"required", "0"}}) note.addProperty(p[0], p[1]);
            company().list("finalize_fields").add(note);
            return null;
        });
        addFormField("Alternate Number", "alternate_number", "Telephone"); // and a number, with its country picked beside it
        addFormField("Size", "size", "RangeTextfield"); // and a size range
        addFormField("Retailer", "retailer", "Dropdown"); // and the retailer, sent by its id
        addFormField("Client", "client_master", "Dropdown"); // and a client, none picked
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name") && form.dateFields.containsKey("delivery_date") && form.retailerSpinner != null && form.retailerSpinner.getCount() > 2);
        form.retailerSpinner.setSelection(2);
        form.retailerSpinner.getOnItemSelectedListener().onItemSelected(form.retailerSpinner, null, 2, 2); // Kanak Gold, after "Select" and Shree Jewels
        fillRequired(form);
        form.dateFields.get("delivery_date").setText("2026-12-24"); // the date picked, as the picker writes it
        form.rangeTextFields.get("size").fromField.setText("12");
        form.rangeTextFields.get("size").toField.setText("18");
        form.rangeSpinners.get("length").fromSpinner.setSelection(1);
        form.rangeSpinners.get("length").toSpinner.setSelection(2);
        withText(form.multiSelects.get("finish").getView(), "Courier").performClick();
        withText(form.multiSelects.get("finish").getView(), "Hand Delivery").performClick();
        form.submitButton.performClick();
        assertEquals("Please enter Alternate Number", String.valueOf(form.textFields.get("alternate_number").getError())); // a number field left empty is asked for
        form.textFields.get("alternate_number").setText("501234567"); // a UAE mobile, not a number of the company's own country
        form.submitButton.performClick(); assertEquals("Invalid mobile number|", form.textFields.get("alternate_number").getError() + "|" + form.textFields.get("alternate_number").getText()); form.textFields.get("alternate_number").setText("501234567"); // refused under the company's country, and cleared
        form.countryCodePicker.setCountryForNameCode("AE"); // its country picked after it: the number stays
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("stone_wt", "0.250"); return null; }); // the ring set with stones
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        app.adapter.ReviewOrderAdapter.ReviewOrderViewHolder design = (app.adapter.ReviewOrderAdapter.ReviewOrderViewHolder) review.recyclerView.getChildViewHolder(row(review.recyclerView, 0));
        assertEquals("Design 1 Pcs / 5 / 4.500 / 0.250 0", design.titleView.getText() + " " + design.quantityView.getText() + " / " + design.grossView.getText() + " / " + design.netView.getText() + " / " + design.materialView.getText() + " " + design.materialRow.getVisibility()); // the design card: its title, pieces and weights, its stones' row shown
        review.submitButton.performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        String fields = backend.locked(() -> company().list("orders").get(0).getAsJsonObject().getAsJsonArray("fields").toString());
        assertTrue(fields, fields.contains("\"Asha Mehta\"") && fields.contains("\"Hand Delivery\"") && fields.contains("\"2026-12-24\"") && fields.contains("\"501234567\"") && fields.contains("\"12 to 18\"") && fields.contains("\"Courier,Hand Delivery\"") && fields.contains("\"302\"") && fields.contains("\"Courier to Hand Delivery\"") && fields.contains("{\"key\":\"Note\",\"value\":\"Courier\""));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Finalize") && c[1].matches("(?s).*[{ ]client_user_id=[,}].*"))); // the client field goes as client_user_id
    }

    /** With plain spinners, the form hands the review a drop-down's shown choice and the distributor picked, by its id. */
    @Test
    public void theReviewGetsAPlainDropDownsChoiceAndTheDistributorsId() {
        setting("show_review_order_screen", "Yes");
        setting("force_show_review_and_finalise", "yes");
        setting("show_finalise_fields", "Yes");
        setting("catalogue_selection_based_on", "");
        addFormField("Distributor", "distributor", "Dropdown");
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter().getCount() == 2 && repliesHandled());
        form.distributorSpinner.setSelection(1);
        form.distributorSpinner.getOnItemSelectedListener().onItemSelected(form.distributorSpinner, null, 1, 1); // West Gold Distributors, 401
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        form.dropdowns.get("delivery_type").setSelection(1);
        form.submitButton.performClick();
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) nextStarted().getSerializableExtra("map");
        assertEquals("401 Hand Delivery", map.get("distributor") + " " + map.get("delivery_type"));
    }

    /** In JewelPos mode the card taken on the form is posted to the server when the review is confirmed, and the order names its file. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photo is decoded, cropped and compressed as on a device
    public void inJewelPosModeTheReviewPostsTheCardAndTheOrderNamesIt() throws Exception {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // as My Account's POS switch leaves the settings for the next start
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_type", "3"); // a distributor
            company().userById(ASHA_ID).addProperty("client_id", "401");
            return null;
        });
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = formWithBothCardsPhotographed();
        String shots = new java.io.File(form.visitingCards.get("visiting_card").primaryUri.getPath()).getName() + " " + new java.io.File(form.visitingCards.get("visiting_card").secondaryUri.getPath()).getName();
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the order", () -> backend.called("Finalize") && repliesHandled());
        assertEquals(2, backend.locked(() -> backend.store().files.keySet().stream().filter(k -> k.startsWith("vc_")).count()).intValue()); // both sides posted
        com.google.gson.JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals(shots.replace(".jpg", ".jpeg"), Store.str(order, "card1") + " " + Store.str(order, "card2")); // both sides, by their files' names
        assertEquals("401", Store.str(order, "distributor")); // the distributor's own order
        assertEquals("Your order ORD-1001 is placed. For queries call +91 - 9811122233", String.valueOf(((FeedbackActivity) open(nextStarted())).subtitleView.getText())); // the distributor's number to call
        assertTrue(backend.s3().keys().isEmpty()); // nothing goes to S3
    }

    /** In JewelPos mode a back card alone (its front removed) is posted on confirming the review, and the order names it as card2 only. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void inJewelPosModeABackCardAloneIsPostedAndGoesAsTheOrdersSecondCardOnly() throws Exception {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit();
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = formWithBothCardsPhotographed();
        String back = new java.io.File(form.visitingCards.get("visiting_card").secondaryUri.getPath()).getName().replace(".jpg", ".jpeg");
        form.visitingCards.get("visiting_card").titleView.performClick(); // the front removed
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the order", () -> backend.called("Finalize") && repliesHandled());
        assertEquals(1, backend.locked(() -> backend.store().files.keySet().stream().filter(k -> k.startsWith("vc_")).count()).intValue()); // the back posted
        assertTrue(lastCall("Finalize"), lastCall("Finalize").matches("(?s).*[{ ]card2=" + java.util.regex.Pattern.quote(back) + "[,}].*") && !lastCall("Finalize").contains("card1="));
    }

    /** With background processing, the confirmed review hands the cart to the session user instead of placing it. */
    @Test
    public void withBackgroundProcessingTheConfirmedReviewGoesToTheSessionUser() {
        setting("show_review_order_screen", "Yes");
        setting("background_order_processing", "Yes");
        backend.locked(() -> { company().userById(ASHA_ID).addProperty("client_type", "2"); company().userById(ASHA_ID).addProperty("client_id", "302"); return null; }); // a retailer
        ReviewOrderActivity review = placeOrderFromCart("inventory_master");
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the hand-over", () -> backend.called("Finalize/update_session_user_id") && repliesHandled());
        org.junit.Assert.assertFalse(backend.called("Finalize"));
        assertEquals("302", backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "retailer"))); // the retailer's own order
    }

    /** The order form of a review-path company whose login turns the visiting cards on, filled, with both sides photographed. */
    private com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity formWithBothCardsPhotographed() throws Exception {
        setting("show_review_order_screen", "Yes");
        setting("force_show_review_and_finalise", "yes");
        setting("show_finalise_fields", "Yes");
        backend.locked(() -> { company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); return null; }); // the login reply turns the cards on
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name"));
        fillRequired(form);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        return form;
    }

    /** Both sides of a visiting card, each photographed and cropped on the form, are uploaded when the review is confirmed, and the order names them. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the photos are decoded, cropped and compressed as on a device
    public void visitingCardsTakenOnTheFormAreUploadedWhenTheReviewIsConfirmed() throws Exception {
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = formWithBothCardsPhotographed();
        Object frontShot = form.visitingCardImages.get(0);
        form.visitingCards.get("visiting_card").subtitleView.performClick(); // the back removed: the front stays
        assertTrue(form.visitingCardImages.size() == 1 && form.visitingCardImages.get(0) == frontShot);
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the order", () -> backend.called("Finalize") && repliesHandled());
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        com.google.gson.JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        String front = Store.str(order, "card1"), back = Store.str(order, "card2");
        for (String card : new String[]{front, back}) {
            assertTrue(card, card.startsWith("android_card" + ASHA_ID + "-") && backend.s3().object("kam.catalog.example", "uploads/visiting_card/" + card).length > 0);
        }
        org.junit.Assert.assertNotEquals(front, back);
    }

    /** A back card alone (its front removed) goes to the review as the second card only; uploaded on confirming, it is the order's first card. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBackCardAloneGoesToTheReviewAsTheSecondCardOnly() throws Exception {
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = formWithBothCardsPhotographed();
        form.visitingCards.get("visiting_card").titleView.performClick();
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) review.getIntent().getSerializableExtra("map");
        assertEquals("false " + form.visitingCards.get("visiting_card").secondaryUri, map.containsKey("card1") + " " + map.get("card2"));
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the order", () -> backend.called("Finalize") && repliesHandled());
        String card = backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "card1"));
        assertTrue(card, card.startsWith("android_card" + ASHA_ID + "-") && backend.s3().object("kam.catalog.example", "uploads/visiting_card/" + card).length > 0);
        assertEquals("", backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "card2"))); // not the phone's path of the card
    }

    /** In JewelPos mode a front card alone (its back removed) is posted on confirming the review, and the order names it as card1 only. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void inJewelPosModeAFrontCardAloneIsPostedAndGoesAsTheOrdersFirstCardOnly() throws Exception {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit();
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = formWithBothCardsPhotographed();
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        form.submitButton.performClick();
        ReviewOrderActivity review = openNext();
        waitUntil("the summary", () -> review.cardList.size() == 2);
        review.submitButton.performClick();
        waitUntil("the order", () -> backend.called("Finalize") && repliesHandled());
        assertTrue(lastCall("Finalize"), lastCall("Finalize").matches("(?s).*[{ ]card1=[^,}]+\\.jpeg[,}].*") && !lastCall("Finalize").contains("card2="));
    }
}
