package com.evravan.jewelflowpro.orders;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import org.robolectric.annotation.GraphicsMode;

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
        setting("force_order_feedback", "Yes");
        backend.locked(() -> {
            company().list("finalize_fields").get(2).getAsJsonObject().addProperty("show_custom_input", "1"); // Delivery Type takes typed words too
            company().list("finalize_fields").get(2).getAsJsonObject().addProperty("custom_input_placeholder", "Other");
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.multiSelects.get("delivery_type").customInput.setText("Pickup at store"); // typed over the pick
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("Other: Pickup at store", form.multiSelects.get("delivery_type").customInput.getHint() + ": " + fieldOf(order, "Delivery Type"));
        assertEquals("Asha Mehta", fieldOf(order, "Contact Person Name"));
        assertEquals(Store.str(order, "order_url"), next.getStringExtra("orderUrl")); // the form's QR code of the order
        assertTrue(backend.locked(() -> company().list("cart").size() == 0));
        FeedbackActivity feedback = open(next);
        assertEquals("true order", app.getSharedPreferences("jewelflow", 0).getBoolean("feedback_open", false) + " " + app.getSharedPreferences("jewelflow", 0).getString("feedback_type", "")); // forced: asked again at the next start until it is sent
        assertEquals("Feedback|Your order ORD-1001 is placed", label(feedback.findViewById(com.evravan.jewelflowpro.R.id.title)) + "|" + feedback.subtitleView.getText()); // the toolbar's title, the reply's words
        assertEquals(2, feedback.feedbackFields.size());
        assertEquals("Submit", label(feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSubmit)));
        assertTrue(feedback.submitButton.getHeight() > 0); // under the form, not pushed off the screen by it
        // show_qr_code_for_past_orders is "No": no order QR / Share PDF section
        assertEquals(android.view.View.GONE, feedback.findViewById(com.evravan.jewelflowpro.R.id.linearLayoutQrCodeMain).getVisibility());
        waitUntil("the form", () -> feedback.textAreaFields.containsKey("comments"));
        feedback.textAreaFields.get("comments").setText("Smooth checkout");
        feedback.submitButton.performClick();
        waitUntil("sent", () -> backend.called("Finalize/set_order_feedback"));
        String sent = lastCall("Finalize/set_order_feedback");
        assertTrue(sent, sent.contains("comments=Smooth checkout") && sent.contains("order_id=" + Store.str(order, "id")));
        dialogWith("the thanks", com.evravan.jewelflowpro.R.id.dialog_message).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_home.MainActivity.class.getName(), nextStarted().getComponent().getClassName()); // home again
    }

    @Test
    public void theFeedbackFormsSharePdfOpensTheOrdersPdf() throws Exception {
        setting("show_order_feedback", "Yes");
        setting("show_qr_code_for_past_orders", "Yes"); // the order's QR code and its PDF button
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.submitButton.performClick();
        FeedbackActivity feedback = openNext();
        shadowOf(app).checkActivities(true); // neither a PDF app nor a browser on the phone: the button says so
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSharePdf).performClick();
        assertEquals("No browser app found.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSharePdf).performClick();
        String pdf = nextStarted().getDataString(); // the order's order_url
        assertTrue(pdf, new String(served(pdf), "ISO-8859-1").startsWith("%PDF-"));
        installAppFor(new android.content.IntentFilter(Intent.ACTION_VIEW, "application/pdf")); // with a PDF app on the phone, the same button hands the PDF to it
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSharePdf).performClick();
        Intent typed = nextStarted();
        assertEquals(pdf + " application/pdf", typed.getDataString() + " " + typed.getType());
        shadowOf(app).checkActivities(true); // a PDF app that takes local files only refuses the web address
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSharePdf).performClick();
        assertEquals("No PDF viewer app found.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.IntentFilter browser = new android.content.IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme(android.net.Uri.parse(pdf).getScheme());
        installAppFor(browser);
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSharePdf).performClick();
        Intent web = nextStarted(); // then the browser takes it
        assertEquals(pdf + " null", web.getDataString() + " " + web.getType());
        shadowOf(feedback).clickMenuItem(com.evravan.jewelflowpro.R.id.menu_account); // the bar's account icon goes home
        assertEquals(com.evravan.jewelflowpro.feature_home.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anOrderForADistributorOffersTheDistributorsNumberToCall() {
        FeedbackActivity feedback = orderForTheDistributor();
        assertEquals("Your order ORD-1001 is placed. For queries call +91 - 9811122233", String.valueOf(feedback.subtitleView.getText()));
        assertEquals("Share your feedback", label(feedback.findViewById(com.evravan.jewelflowpro.R.id.title))); // no form asked: the toolbar's title
        feedback.subtitleView.performClick(); // the number offered dials
        assertEquals("tel:+91 - 9811122233", nextStarted().getDataString());
    }

    /** The distributor's number stored without its digits: the feedback form drops the placeholder, and a tap dials nothing. */
    @Test
    public void aDistributorWithoutANumberIsNotOfferedToCall() {
        setting("show_order_feedback", "Yes");
        backend.locked(() -> { company().list("distributors").get(0).getAsJsonObject().addProperty("contact_person_number", "+91-"); return null; });
        FeedbackActivity feedback = orderForTheDistributor();
        assertEquals("Your order ORD-1001 is placed. For queries call ", String.valueOf(feedback.subtitleView.getText()));
        feedback.subtitleView.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    /** The same with no form asked: the placeholder dropped there too. */
    @Test
    public void aDistributorWithoutANumberIsLeftOutOfTheThanks() {
        backend.locked(() -> { company().list("distributors").get(0).getAsJsonObject().addProperty("contact_person_number", "+91-"); return null; });
        assertEquals("Your order ORD-1001 is placed. For queries call ", String.valueOf(orderForTheDistributor().subtitleView.getText()));
    }

    /** The order placed with the finalize form's Distributor picked: the feedback screen it opens. */
    private FeedbackActivity orderForTheDistributor() {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", "Distributor");
            f.addProperty("short_code", "distributor");
            f.addProperty("control_type", "Dropdown");
            f.addProperty("required", "0");
            f.add("control_value", new com.google.gson.JsonArray()); // the list comes from its own request
            company().list("finalize_fields").add(f);
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter().getCount() == 2);
        form.distributorSpinner.setSelection(1);
        form.distributorSpinner.getOnItemSelectedListener().onItemSelected(form.distributorSpinner, null, 1, 1);
        fillRequired(form);
        form.submitButton.performClick();
        return open(nextStarted());
    }

    @Test
    public void theFeedbackFormChecksAnEmailFieldAsItsValidationOptionSays() {
        setting("show_order_feedback", "Yes");
        backend.locked(() -> {
            JsonObject email = new JsonObject();
            email.addProperty("field_name", "Email");
            email.addProperty("short_code", "email");
            email.addProperty("control_type", "Textfield");
            email.addProperty("required", "1");
            email.addProperty("required_field", "1");
            email.addProperty("validation_options", "email_send_mail");
            email.add("control_value", new com.google.gson.JsonArray());
            com.google.gson.JsonArray fields = company().list("feedback_fields");
            fields.add(email);
            while (fields.get(0) != email) fields.add(fields.remove(0)); // the email field first
            JsonObject pin = email.deepCopy();
            pin.addProperty("control_type", "Password");
            pin.addProperty("short_code", "pin");
            pin.addProperty("required", "0");
            fields.add(pin); // and a password, not required
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.submitButton.performClick();
        FeedbackActivity feedback = open(nextStarted());
        android.widget.EditText email = feedback.textFields.get("email");
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, feedback.passwordFields.get("pin").getInputType()); // the password is typed masked
        android.widget.TextView show = (android.widget.TextView) ((android.view.ViewGroup) feedback.passwordFields.get("pin").getParent()).getChildAt(1);
        show.performClick(); // its Show shows it as typed
        assertEquals("Hide|" + android.text.InputType.TYPE_CLASS_TEXT, show.getText() + "|" + feedback.passwordFields.get("pin").getInputType());
        show.performClick(); // and masks it again
        assertEquals("Show|" + (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD), show.getText() + "|" + feedback.passwordFields.get("pin").getInputType());
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSubmit).performClick(); // left empty, it is asked for by its name
        assertEquals(feedback.getString(com.evravan.jewelflowpro.R.string.val_enter) + " Email", String.valueOf(email.getError()));
        email.setText("not-an-email");
        feedback.findViewById(com.evravan.jewelflowpro.R.id.btnSubmit).performClick();
        assertEquals(feedback.getString(com.evravan.jewelflowpro.R.string.val_valid_email), String.valueOf(email.getError()));
    }

    /** The cart emptied elsewhere while the form was filled in: the order is refused and the form says why. */
    @Test
    public void anOrderOfACartEmptiedMeanwhileIsRefusedWithTheReason() {
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        backend.locked(() -> company().list("cart").remove(0));
        form.submitButton.performClick();
        waitUntil("the refusal", () -> backend.called("Finalize") && repliesHandled());
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.locked(() -> company().list("orders").size() == 0));
        form.onBackPressed(); // Back leaves the refused form
        assertTrue(form.isFinishing());
    }

    /** A required field shown only for one option of another (condition_shortcode / condition_option) is not asked for when another option is picked. */
    @Test
    public void aFieldShownForAnotherOptionIsNotAskedForAndTheShownOneGoesWithTheOrder() {
        conditional("Metal", "metal", "", "", "Gold", "Silver");
        conditional("Gold Purity", "purity_gold", "metal", "Gold", "22K", "18K");
        conditional("Silver Purity", "purity_silver", "metal", "Silver", "925", "999");
        backend.locked(() -> {
            company().list("finalize_fields").get(company().list("finalize_fields").size() - 3).getAsJsonObject().addProperty("default_select", "Silver"); // the metal offered: Silver
            company().list("finalize_fields").get(company().list("finalize_fields").size() - 2).getAsJsonObject().addProperty("control_type", "Textfield"); // the Gold purity typed, not picked
            company().list("finalize_fields").get(3).getAsJsonObject().addProperty("condition_shortcode", "metal"); // and the optional Remarks, of the metal too
            return null;
        });
        conditional("Gold Hallmark", "hallmark_gold", "metal", "Gold", "BIS", "None"); // and a required choice for Gold alone
        conditional("Silver Stamp", "stamp_silver", "metal", "Silver", "925"); // and a typed one for Silver alone
        backend.locked(() -> { lastFormField().addProperty("control_type", "Textfield"); return null; });
        FinalizeOrderActivity form = openFinalizeForm();
        assertEquals("Remarks *", String.valueOf(form.labelViews.get("remarks").getText())); // a field shown by another's choice is marked as asked for
        fillRequired(form);
        assertEquals(android.view.View.VISIBLE + " " + android.view.View.GONE, form.multiSelects.get("purity_silver").container.getVisibility() + " " + form.textFields.get("purity_gold").getVisibility()); // shown for Silver, Gold's hidden
        assertEquals(android.view.View.GONE, form.multiSelects.get("hallmark_gold").container.getVisibility()); // Gold's choice hidden too
        assertEquals(android.view.View.VISIBLE, form.textFields.get("stamp_silver").getVisibility()); // Silver's typed one shown
        withText(form.multiSelects.get("metal").getView(), "Gold").performClick();
        assertEquals(android.view.View.VISIBLE + " " + android.view.View.GONE, form.textFields.get("purity_gold").getVisibility() + " " + form.multiSelects.get("purity_silver").container.getVisibility()); // Gold: its purity shown, Silver's hidden
        withText(form.multiSelects.get("metal").getView(), "Silver").performClick();
        assertEquals(android.view.View.VISIBLE + " " + android.view.View.GONE, form.multiSelects.get("purity_silver").container.getVisibility() + " " + form.textFields.get("purity_gold").getVisibility()); // Silver again
        withText(form.multiSelects.get("purity_silver").getView(), "999").performClick();
        form.submitButton.performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("999", fieldOf(order, "Silver Purity"));
        assertEquals("", fieldOf(order, "Gold Purity"));
    }

    /** With plain spinners in place of choice buttons, picking Silver shows the Silver purity and hides the Gold one. */
    @Test
    public void inSpinnersTheMetalPickedShowsItsOwnPurityOnly() {
        setting("catalogue_selection_based_on", ""); // plain spinners
        conditional("Metal", "metal", "", "", "Gold", "Silver");
        conditional("Gold Purity", "purity_gold", "metal", "Gold", "22K", "18K");
        conditional("Silver Purity", "purity_silver", "metal", "Silver", "925", "999");
        backend.locked(() -> { lastFormField().addProperty("required", "0"); return null; }); // the Silver purity not asked for itself
        FinalizeOrderActivity form = openFinalizeForm();
        assertEquals("Silver Purity *", String.valueOf(form.labelViews.get("purity_silver").getText())); // yet marked, as shown by the metal's choice
        form.dropdowns.get("metal").setSelection(1);
        waitUntil("the Silver purity", () -> form.dropdowns.get("purity_silver").getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, form.dropdowns.get("purity_gold").getVisibility());
    }

    @Test
    public void anUnpickedRangeIsNamedWithItsSide() {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy();
            f.addProperty("field_name", "Size");
            f.addProperty("short_code", "size");
            f.addProperty("control_type", "RangeDropdown");
            company().list("finalize_fields").add(f);
            JsonObject client = f.deepCopy(); client.addProperty("field_name", "Client"); client.addProperty("short_code", "client_master"); client.addProperty("control_type", "Dropdown"); company().list("finalize_fields").add(client); // then a client asked for
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.submitButton.performClick();
        assertEquals("Please select Size (from)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.rangeSpinners.get("size").fromSpinner.setSelection(1); // the lower end picked, the upper not
        form.submitButton.performClick();
        assertEquals("Please select Size (to)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.rangeSpinners.get("size").toSpinner.setSelection(1);
        form.submitButton.performClick();
        assertEquals("Please select Client", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // none picked yet
    }

    /** A required dropdown of the finalize form; with a condition it shows only when that field has that option. */
    private void conditional(String name, String code, String condition, String option, String... options) {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // Delivery Type's shape
            f.addProperty("field_name", name);
            f.addProperty("short_code", code);
            f.addProperty("condition_shortcode", condition);
            f.addProperty("condition_option", option);
            f.addProperty("has_child_param", condition.isEmpty() ? "1" : "0");
            com.google.gson.JsonArray values = new com.google.gson.JsonArray(), children = new com.google.gson.JsonArray();
            for (String o : options) values.add(o);
            if (condition.isEmpty()) children.add("purity");
            f.add("control_value", values);
            f.add("dependant_shortcodes", children);
            company().list("finalize_fields").add(f);
            return null;
        });
    }

    @Test
    public void aMissingRequiredFieldStopsTheOrder() {
        setting("catalogue_selection_based_on", "buttonflow"); // choices shown as buttons under this setting too
        backend.locked(() -> {
            JsonObject office = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            office.addProperty("field_name", "Office Number");
            office.addProperty("short_code", "office_number");
            office.addProperty("control_type", "Telephone");
            office.addProperty("required", "1");
            office.addProperty("control_value", "44-2079460000"); // a number the company gives, as "<code>-<number>"
            company().list("finalize_fields").add(office);
            company().list("finalize_fields").get(3).getAsJsonObject().addProperty("required", "1"); // and Remarks asked for
            return null;
        });
        addFormField("Reference", "reference", "Textfield"); // and a text not asked for
        backend.locked(() -> { // of digits, with no value given
            JsonObject reference = lastFormField();
            reference.addProperty("validation_options", "number");
            reference.add("control_value", new com.google.gson.JsonArray());
            return null;
        });
        addFormField("Packing", "packing", "Dropdown"); // and a choice not asked for
        FinalizeOrderActivity form = openFinalizeForm();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER + " " + android.text.InputType.TYPE_CLASS_NUMBER + " " + android.text.InputType.TYPE_CLASS_TEXT, form.textFields.get("reference").getInputType() + " " + form.textFields.get("contact_person_number").getInputType() + " " + form.textFields.get("contact_person_name").getInputType()); // the number pad for digits and a mobile number alone
        assertEquals("44 2079460000", form.countryCodePicker.getSelectedCountryCode() + " " + form.textFields.get("office_number").getText()); // shown filled in, its code picked
        assertEquals("Reference|Packing", form.labelViews.get("reference").getText() + "|" + form.labelViews.get("packing").getText()); // under their plain labels, no required mark
        assertEquals("Office Number *|Remarks *", form.labelViews.get("office_number").getText() + "|" + form.labelViews.get("remarks").getText()); // the asked-for number and remarks marked
        form.submitButton.performClick();
        assertTrue(form.textFields.get("contact_person_name").getError() != null);
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        withText(form.multiSelects.get("delivery_type").getView(), form.multiSelects.get("delivery_type").getSelectedValue()).performClick(); // the delivery type offered first, tapped off
        form.submitButton.performClick(); // the contact given, no delivery type
        assertEquals("Please select Delivery Type", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
        assertEquals(1, backend.locked(() -> company().list("cart").size()).intValue());
    }

    @Test
    public void withBackgroundProcessingTheOrderGoesThroughUpdateSessionUserId() {
        setting("background_order_processing", "Yes");
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.called("Finalize/update_session_user_id"));
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("Hand Delivery", fieldOf(order, "Delivery Type"));
        // the company asks no order feedback: the screen shows its thanks, with no form to send
        FeedbackActivity feedback = open(next);
        assertEquals(android.view.View.GONE, feedback.findViewById(com.evravan.jewelflowpro.R.id.bottomToolbar).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded, cropped and compressed as on a device
    public void aVisitingCardPhotographedOnTheFormIsUploadedAndNamedInTheOrder() throws Exception {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on
            company().userById(ASHA_ID).addProperty("vc_finalise_fields_required", "1"); // and asks for one
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        form.submitButton.performClick(); // no card yet: refused
        assertEquals("Please select Visiting card", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.visitingCards.get("visiting_card").primaryImage.performClick(); // the camera not yet allowed: asked for first
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the camera permission asked", () -> shadowOf(form).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{0}); // granted: the camera opens
        assertEquals(com.esafirm.imagepicker.features.ImagePickerActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        assertEquals(1, form.visitingCardImages.size());
        form.visitingCards.get("visiting_card").primaryImage.performClick(); // the card, not yet sent, opens its own photo in the viewer
        form.bottomSheetDialog.findViewById(com.evravan.jewelflowpro.R.id.btnView).performClick();
        android.content.Intent cardZoom = nextStarted();
        assertEquals(java.util.List.of(String.valueOf(form.visitingCards.get("visiting_card").primaryUri)), cardZoom.getStringArrayListExtra("img_names"));
        com.evravan.jewelflowpro.feature_other.ZoomImage zoom = open(cardZoom);
        waitUntil("the card in the viewer and its strip", () -> zoom.findViewById(com.evravan.jewelflowpro.R.id.zm_image) != null && ((android.widget.ImageView) zoom.findViewById(com.evravan.jewelflowpro.R.id.zm_image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable && zoom.thumb_pagers.get(0).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(android.view.View.VISIBLE, form.visitingCards.get("visiting_card").titleView.getVisibility()); // its remove mark shows with it
        form.visitingCards.get("visiting_card").titleView.performClick(); // a card not yet sent goes at once, unasked
        assertEquals(0, form.visitingCardImages.size());
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage); // a back card alone goes the same way
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        assertEquals(0, form.visitingCardImages.size());
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage); // and its back
        form.visitingCards.get("visiting_card").secondaryImage.performClick(); // which opens its own photo too
        form.bottomSheetDialog.findViewById(com.evravan.jewelflowpro.R.id.btnView).performClick();
        assertEquals(java.util.List.of(String.valueOf(form.visitingCards.get("visiting_card").secondaryUri)), nextStarted().getStringArrayListExtra("img_names"));
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        String card = Store.str(order, "card1");
        assertTrue(card, card.startsWith("android_card" + ASHA_ID + "-"));
        String back = Store.str(order, "card2");
        assertTrue(back, back.startsWith("android_card" + ASHA_ID + "-") && !back.equals(card)); // both uploaded, each named in the order
        assertTrue(backend.s3().requests().toString(), backend.s3().object("kam.catalog.example", "uploads/visiting_card/" + card) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardsFrontAloneIsNamedInTheOrderAsItsFront() throws Exception {
        backend.locked(() -> { company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); return null; });
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        form.submitButton.performClick();
        nextStarted();
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertTrue(order.toString(), backend.s3().object("kam.catalog.example", "uploads/visiting_card/" + Store.str(order, "card1")) != null && Store.str(order, "card2").isEmpty()); // the uploaded photo, as the front
    }

    /** A card's back alone is uploaded with an order the server fails; removed before the order is tried again, nothing more is uploaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBackCardRemovedAfterAFailedOrderIsNotUploadedAgain() throws Exception {
        backend.locked(() -> { company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); return null; });
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        backend.on("Finalize", request -> Reply.status(500, "down"));
        form.submitButton.performClick();
        waitUntil("the order tried", () -> calls("Finalize") == 1 && repliesHandled());
        assertEquals(1, backend.s3().keys().size()); // the back uploaded first
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        form.submitButton.performClick();
        waitUntil("the order tried again", () -> calls("Finalize") == 2 && repliesHandled());
        assertEquals(1, backend.s3().keys().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inJewelPosModeTheCardIsPostedToTheServerAndTheOrderNamesIt() throws Exception {
        // as My Account's POS switch leaves the settings for the next start
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit();
        setting("show_order_feedback", "Yes");
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1");
            return null;
        });
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FinalizeOrderActivity form = openFinalizeForm();
        fillRequired(form);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage); // and its back
        form.submitButton.performClick();
        Intent next = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.called("Finalize/upload_visiting_card"));
        String card = Store.str(backend.locked(() -> company().list("orders").get(0).getAsJsonObject()), "card1");
        assertTrue(card, card.startsWith("vc_") && card.contains("android_" + ASHA_ID + "-"));
        assertTrue(Store.str(backend.locked(() -> company().list("orders").get(0).getAsJsonObject()), "card2").startsWith("vc_")); // the back by its stored name too
        assertTrue(backend.locked(() -> backend.store().files.containsKey(card)));
        assertTrue(backend.s3().keys().isEmpty());
        FeedbackActivity feedback = open(next);
        feedback.submitButton.performClick();
        waitUntil("sent", () -> backend.called("Finalize/set_order_feedback"));
        assertTrue(lastCall("Finalize/set_order_feedback").contains("sb_jewelpos_mode=Yes")); // the feedback sent in the POS mode too
    }

    /** The form's rules in turn (mobile digits, e-mail form, a distributor picked, a due date, both ends of a size range): each refusal sends nothing, all but the range's say why; then the order goes. */
    @Test
    public void theFormsRulesRefuseEachBadEntryInTurnThenTheOrderGoes() {
        backend.locked(() -> {
            String[][] added = {{"Email", "email_id", "Textfield", "email_send_mail"}, {"Due Date", "due_date", "Datepicker", ""}, {"Distributor", "distributor", "Dropdown", ""}, {"Note", "note", "Label", ""}, {"Finish", "finish", "MultiselectDropdown", ""}, {"Size", "size", "RangeTextfield", ""}, {"Length", "length", "RangeDropdown", ""}};
            for (String[] a : added) {
                JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
                f.addProperty("field_name", a[0]);
                f.addProperty("short_code", a[1]);
                f.addProperty("control_type", a[2]);
                f.addProperty("validation_options", a[3]);
                f.addProperty("value", "0000-00-00"); // a date not yet set
                if (a[2].equals("Label")) { f.add("control_value", new com.google.gson.JsonArray()); f.getAsJsonArray("control_value").add("Hallmarked gold only"); } // a label's words
                if (a[2].equals("MultiselectDropdown")) f.add("control_value", com.google.gson.JsonParser.parseString("[Matte,Shiny]")); // the finishes to tick
                if (a[2].equals("MultiselectDropdown")) f.addProperty("show_custom_input", "1"); // and a box for other words
                if (a[2].equals("MultiselectDropdown")) f.addProperty("custom_input_placeholder", "Other finish");
                if (a[2].equals("RangeDropdown")) f.add("control_value", com.google.gson.JsonParser.parseString("[16,18,20]")); // the lengths to pick from and to
                company().list("finalize_fields").add(f);
            }
            return null;
        });
        FinalizeOrderActivity form = openFinalizeForm();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter() != null && repliesHandled());
        fillRequired(form);
        for (String finish : new String[]{"Matte", "Shiny"}) withText(form.multiSelects.get("finish").getView(), finish).performClick(); // both finishes ticked
        form.rangeTextFields.get("size").fromField.setText("12");
        form.rangeSpinners.get("length").fromSpinner.setSelection(1);
        form.rangeSpinners.get("length").toSpinner.setSelection(2);
        android.widget.EditText mobile = form.textFields.get("contact_person_number"), email = form.textFields.get("email_id");
        mobile.setText("");
        form.submitButton.performClick();
        assertEquals("Please enter Contact Person Number", String.valueOf(mobile.getError())); // an empty number is asked for
        mobile.setText("98765");
        form.submitButton.performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(mobile.getError()));
        mobile.setText("98765o4321"); // ten characters, not all digits
        mobile.setError(null);
        form.submitButton.performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(mobile.getError()));
        mobile.setText("9876543210");
        form.submitButton.performClick();
        assertEquals("Please enter Email", String.valueOf(email.getError())); // an empty e-mail is asked for
        email.setText("asha@");
        form.submitButton.performClick();
        assertEquals("Please enter a valid email", String.valueOf(email.getError()));
        email.setText("asha@example.com");
        form.submitButton.performClick();
        assertEquals("Please select Due Date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.time.LocalDate today = java.time.LocalDate.now(); // the picker opens on today (gap 0)
        withText(form.formContainer, "Select Due Date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the picked date is set after the click
        assertTrue(withText(form.formContainer, "Select Due Date") == null); // it shows in place of the prompt
        form.submitButton.performClick();
        assertEquals("Please select Distributor", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
        form.distributorSpinner.setSelection(1);
        form.distributorSpinner.getOnItemSelectedListener().onItemSelected(form.distributorSpinner, null, 1, 1);
        form.submitButton.performClick(); // the size range's upper end still empty: refused without a word
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
        form.rangeTextFields.get("size").toField.setText("18");
        form.submitButton.performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("asha@example.com", fieldOf(order, "Email"));
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), fieldOf(order, "Due Date"));
        assertEquals("401", Store.str(order, "distributor"));
        assertTrue(withText(form.formContainer, "Hallmarked gold only") != null); // the label's words shown,
        assertEquals("Hallmarked gold only", fieldOf(order, "Note")); // and sent
        assertEquals("Matte,Shiny / 12 to 18", fieldOf(order, "Finish") + " / " + fieldOf(order, "Size")); // the ticked finishes and the size range sent
        assertEquals("Other finish", String.valueOf(form.multiSelects.get("finish").customInput.getHint())); // the finishes' box for other words
        assertEquals("16 to 18", fieldOf(order, "Length")); // the picked length range sent
    }

    private static String fieldOf(JsonObject order, String key) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("fields")) {
            if (Store.str(e.getAsJsonObject(), "key").equals(key)) return Store.str(e.getAsJsonObject(), "value");
        }
        return "";
    }
}
