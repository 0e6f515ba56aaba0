package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_vendor.AddClientVendorActivity;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.forms.network.KamOrderFragment;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

public class KamCreateOrderTest extends KamTestBase {

    @Test
    public void multiItemOrderAddsAnItemAndPlacesIt() {
        setting("oms_multiple_wt_qty", "Yes"); // the total counts an item's weight once a piece
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_default_fields").add(com.google.gson.JsonParser.parseString("{field_name:Box,short_code:box,control_type:Dropdown,validation_options:'',control_value:[Velvet,Plain]}")); return null; }); // a choice of box
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_general_fields").addAll(com.google.gson.JsonParser.parseString("[{field_name:Gift,short_code:gift,control_type:Dropdown,validation_options:'',control_value:[Card],condition_shortcode:box,condition_option:Leather},{field_name:Engraving,short_code:engraving,control_type:Textfield,validation_options:'',control_value:'',condition_shortcode:box,condition_option:Leather},{field_name:Size,short_code:size,control_type:Dropdown,validation_options:'',control_value:[S,M],default_select:M},"
                + "{field_name:Shape,short_code:shape,control_type:Dropdown,validation_options:'',control_value:[Round],show_custom_input:'1',custom_input_placeholder:'Other shape'},{field_name:Metal,short_code:metal,control_type:MultiselectDropdown,validation_options:'',control_value:[Gold,Rose],default_select:Rose,required_field:'1',show_custom_input:'1',custom_input_placeholder:'Other metal'},{field_name:Ready,short_code:ready,control_type:date_picker,validation_options:'',control_value:'',default_select:'05-01-2027'},{field_name:Height,short_code:ht,control_type:RangeTextfield,validation_options:'',control_value:'',default_select:'2.5-4'}]").getAsJsonArray()); return null; }); // a gift and an engraving only for a box never offered, defaults (a height range as "from-to"), a shape and metals with a box for other words
        CreateKamMultiOrderActivity multi = multiOrderWithOneRing(form -> form.getChoiceFields().get("shape").customInput.setText("Square")); // the item's shape typed in its box
        assertEquals(1, multi.orderItems.size());
        assertEquals(AppUtils.formatWithDigits("3", 8) + " to " + AppUtils.formatWithDigits("3", 10), multi.getBinding().statusText.getText().toString());
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("JewelkamMultipleItems/place_multiple_order"));
        assertEquals("Invalid Quantity", String.valueOf(multi.textFields.get("quantity").getError())); // the empty required quantity is marked
        multi.textFields.get("quantity").setText("2");
        multi.rangeFields.get("wt").fromField.setText("4");
        multi.rangeFields.get("wt").toField.setText("5");
        assertEquals(multi.rangeFields.get("wt").fromField.getTextSize(), multi.rangeFields.get("wt").toField.getTextSize(), 0f);
        withText(multi.dropdownViews.get("box").getView(), "Plain").performClick(); // the second box
        assertEquals("Other shape / Other metal", multi.dropdownViews.get("shape").customInput.getHint() + " / " + multi.dropdownViews.get("metal").customInput.getHint()); // their boxes for other words
        multi.dropdownViews.get("shape").customInput.setText("Oval"); // the order's shape typed in its box
        withText(multi.dropdownViews.get("metal").getView(), "Rose").performClick(); // the required metal unticked
        multi.getBinding().btnSubmit.performClick();
        assertEquals("Please select at least one Metal", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("JewelkamMultipleItems/place_multiple_order"));
        withText(multi.dropdownViews.get("metal").getView(), "Rose").performClick();
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the order placed", () -> backend.called("JewelkamMultipleItems/place_multiple_order"));
        String sent = lastCall("JewelkamMultipleItems/place_multiple_order");
        assertTrue(sent.contains("\"ring_size\":\"14\"") && sent.contains("device_type=android") && sent.contains("from_wt=4"));
        assertTrue(sent.contains("box=Plain")); // the box picked on the order
        assertTrue(sent, sent.contains("shape=Oval") && sent.contains("\"shape\":\"Square\"")); // the typed shapes, not the button's Round
        assertTrue(sent, sent.contains("size=M") && sent.contains("metal=Rose") && sent.contains("\"metal\":\"Rose\"") && sent.contains("ready=05-01-2027") && sent.contains("from_ht=2.5") && sent.contains("to_ht=4") && !sent.contains("gift") && !sent.contains("engraving")); // the defaults; no hidden gift or engraving, on the order or its item
        Intent done = nextStarted();
        assertEquals(FeedbackActivity.class.getName() + " Order placed", done.getComponent().getClassName() + " " + done.getStringExtra("title")); // the reply's heading
        assertTrue(multi.isFinishing());
        assertTrue(AppState.getInstance().isDirty); // the KAM list reloads on its return
    }

    @Test
    public void multiItemOrderInSingleWeightModeTotalsOneWeightAPiece() {
        setting("kam_weight_field_type", "single");
        setting("oms_multiple_wt_qty", "Yes");
        CreateKamMultiOrderActivity multi = multiOrderWithOneRing(); // 2 pieces of 2.5
        assertEquals(AppUtils.formatWithDigits("3", 5.0), multi.getBinding().statusText.getText().toString());
    }

    /** A multi-item order's own TextArea and (drop-downs shown as spinners) Dropdown general fields go with it. */
    @Test
    public void multiItemOrderSendsItsTextAreaAndSpinnerFields() {
        setting("catalogue_selection_based_on", "");
        setting("oms_add_multiple_item_app", "Yes");
        setting("show_kam_feedback", "Yes"); // the reply asks the KAM feedback form
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_feedback_fields").add(backend.store().company("DEMOCOMPANY").list("feedback_fields").get(0).deepCopy()); // its one question: Rating
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "3"); // a distributor (its client C3): it orders for itself
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_id", "C3");
            backend.store().company("DEMOCOMPANY").list("kam_default_fields").get(0).getAsJsonObject().addProperty("default_select", "R-1"); // the reference's default
            backend.store().company("DEMOCOMPANY").list("kam_general_fields").get(0).getAsJsonObject().addProperty("validation_options", "number"); // the narration asks a number
            backend.store().company("DEMOCOMPANY").list("kam_general_fields").addAll(com.google.gson.JsonParser.parseString(
                    "[{field_name:'packing note',short_code:packing_note,control_type:TextArea,validation_options:'',control_value:'',default_select:Fragile},{field_name:Hallmark,short_code:hallmark,control_type:Label,validation_options:'',control_value:['BIS hallmarked']},{field_name:'Due On',short_code:due_on,control_type:date_picker,validation_options:'',control_value:''},"
                    + "{field_name:Box,short_code:box,control_type:Dropdown,validation_options:'',control_value:[Velvet,Plain],default_select:Plain,value:Velvet},{field_name:Gift,short_code:gift,control_type:Dropdown,validation_options:'',control_value:[Card],condition_shortcode:box,condition_option:Leather},"
                    + "{field_name:Style,short_code:style,control_type:Dropdown,validation_options:'',control_value:[Plain,Studded],has_child_param:'1',dependant_shortcodes:[stone]},{field_name:Polish,short_code:stone_Plain,control_type:Dropdown,validation_options:'',control_value:[High]},{field_name:Stones,short_code:stone_Studded,control_type:Dropdown,validation_options:'',control_value:[Ruby]},{field_name:'Stone Note',short_code:stone_note,control_type:Textfield,validation_options:'',control_value:''},"
                    + "{field_name:Finish,short_code:finish,control_type:MultiselectDropdown,validation_options:'',control_value:[Matte,Shiny],default_select:'Matte,Shiny'},{field_name:Sets,short_code:sets,control_type:quantity_with_unit,validation_options:'',control_value:[pcs,pair],default_select:'2',default_unit:'',required_field:'1'},{field_name:Tags,short_code:tags,control_type:quantity_with_unit,validation_options:'',control_value:[pcs],value:'6',default_unit:''}]").getAsJsonArray()); // gift is shown for a box never picked; the tags come with a stored count
            backend.store().company("DEMOCOMPANY").list("kam_category_fields").addAll(com.google.gson.JsonParser.parseString( // the ring item's label, date, multi-select and pieces with unit
                    "[{cat_id:'1',field_name:Care,short_code:care,control_type:Label,validation_options:'',control_value:['Handle with care']},"
                    + "{cat_id:'1',field_name:'Ready On',short_code:ready_on,control_type:date_picker,validation_options:'',control_value:'',default_select:'05-01-2027'},"
                    + "{cat_id:'1',field_name:Metal,short_code:metal,control_type:MultiselectDropdown,validation_options:'',control_value:[Gold,Rose,White],default_select:'Gold,Rose'},"
                    + "{cat_id:'1',field_name:Pieces,short_code:pieces,control_type:quantity_with_unit,validation_options:'',control_value:[pcs,pair],default_select:'3',default_unit:pair}]").getAsJsonArray());
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a selection is reported once laid out, as on a device
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the header fields", () -> multi.getTextAreaFields().containsKey("packing_note"));
        assertTrue(withText(multi.getBinding().llGeneralFields, "BIS hallmarked") != null); // a Label general field shows its words in the header
        assertEquals("Fragile " + (android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL), multi.getTextAreaFields().get("packing_note").getText() + " " + multi.textFields.get("narration").getInputType()); // the note's default; a number keypad for the narration
        android.view.ViewGroup sets = (android.view.ViewGroup) multi.quantityFields.get("sets").unitSpinner.getParent();
        sets.getChildAt(sets.getChildCount() - 1).performClick();
        assertTrue(org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().isShowing()); // the header's unit icon opens its unit list
        multi.getBinding().btnSubmit.performClick();
        assertEquals("Please add at least one item", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // nothing to order yet
        multi.getBinding().btnAddProduct.performClick();
        Intent asked = nextStarted();
        CreateKamOrderActivity create = open(asked);
        assertEquals("Add Item", ((android.widget.TextView) create.findViewById(R.id.title)).getText().toString());
        app.forms.network.KamCategoryFragment categories = fragment(create, app.forms.network.KamCategoryFragment.class);
        waitUntil("categories", () -> withText(categories.getView(), "Rings") != null);
        withText(categories.getView(), "Rings").performClick();
        waitUntil("the order form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        KamOrderFragment form = fragment(create, KamOrderFragment.class);
        assertEquals("Fragile", form.getTextAreas().get("packing_note").getText().toString()); // the item's note starts from its default too
        assertEquals("6", form.getQuantityFields().get("tags").quantityInput.getText().toString()); // the item's tags start from their stored count
        android.view.ViewGroup pieces = (android.view.ViewGroup) form.getQuantityFields().get("pieces").unitSpinner.getParent(); pieces.getChildAt(pieces.getChildCount() - 1).performClick(); assertTrue(org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().isShowing()); // the unit icon opens the unit list
        for (EditText f : new EditText[]{form.getTextFields().get("quantity"), form.getRangeFields().get("wt").fromField, form.getRangeFields().get("wt").toField,
                multi.textFields.get("quantity"), multi.rangeFields.get("wt").fromField, multi.rangeFields.get("wt").toField, form.getTextAreas().get("packing_note")}) f.setText("4");
        assertEquals("Packing Note / Packing Note", multi.getTextAreaFields().get("packing_note").getHint() + " / " + form.getTextAreas().get("packing_note").getHint()); // general field names title-cased
        assertTrue(multi.getTextAreaFields().get("packing_note").getParent() == multi.getBinding().llGeneralFields); // laid out under the general fields
        assertEquals("R-1 Velvet 6", multi.textFields.get("reference_no").getText() + " " + multi.getDropdownSpinners().get("box").getSelectedItem() // the default field shows its default, the Box spinner its stored value over its default
                + " " + multi.quantityFields.get("tags").quantityInput.getText()); // the tags their stored count
        create.onBackPressed(); // nothing kept yet: Back asks first (No stays)
        dialogWith("the prompt", R.id.negative_button).findViewById(R.id.negative_button).performClick();
        form.getBinding().primaryButton.performClick(); // "Add": the item is kept and the form stays
        assertEquals("Item added successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        create.onBackPressed(); // Back takes the kept item to the order, unasked
        waitUntil("the item returned", () -> create.isFinishing());
        shadowOf(multi).receiveResult(asked, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        multi.getTextAreaFields().get("packing_note").setText("Gift wrap");
        multi.getDropdownSpinners().get("box").setSelection(1);
        multi.getDropdownSpinners().get("style").setSelection(1); // Studded: only its stones are asked
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.GONE + " " + View.VISIBLE + " " + View.VISIBLE, multi.getDropdownSpinners().get("stone_Plain").getVisibility() + " " + multi.getDropdownSpinners().get("stone_Studded").getVisibility()
                + " " + multi.textFields.get("stone_note").getVisibility()); // a text field named like the stones is left shown
        multi.dateFields.get("due_on").performClick(); // the header's date: today picked
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the picker's button runs through the main looper
        multi.quantityFields.get("sets").quantityInput.setText(""); // the required sets emptied
        multi.getBinding().btnSubmit.performClick();
        assertEquals("Invalid Sets", String.valueOf(multi.quantityFields.get("sets").quantityInput.getError()));
        assertTrue(!backend.called("JewelkamMultipleItems/place_multiple_order"));
        multi.quantityFields.get("sets").quantityInput.setText("2");
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the order placed", () -> backend.called("JewelkamMultipleItems/place_multiple_order"));
        String sent = lastCall("JewelkamMultipleItems/place_multiple_order");
        assertTrue(sent, sent.contains("packing_note=Gift wrap") && sent.contains("box=Plain") && !sent.contains("gift=") && sent.contains("due_on=" + new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date())) && sent.contains("distributor=C3") && sent.contains("\"packing_note\":\"4\"")); // the item's own note in its items entry
        assertTrue(sent, sent.contains("client_master_id=C3") && sent.contains("finish=Matte,Shiny") && sent.contains("sets=2") && sent.contains("unit_of_measurement=pcs")); // its own client; the header's multi-select and pieces with unit
        assertTrue(sent + multi.orderItems.get(0).getDetails(), sent.contains("\"care\":\"Handle with care\"") && sent.contains("\"ready_on\":\"05-01-2027\"") && sent.contains("\"metal\":\"Gold,Rose\"") && multi.orderItems.get(0).getDetails().contains("Pieces: 3 pair")); // the item's pieces in their default unit
        waitUntil("the feedback asked", multi::isFinishing);
        assertEquals(backend.locked(() -> backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject().get("id").getAsString()), app.getSharedPreferences("jewelflow", 0).getString("kam_feedback_order", "")); // its answers go with this order
        com.evravan.jewelflowpro.common.models.FormField question = ((java.util.List<com.evravan.jewelflowpro.common.models.FormField>) nextStarted().getSerializableExtra("FeedbackParam")).get(0);
        assertEquals("Rating / rating / Dropdown / 1 / [Excellent, Good, Average]", question.label + " / " + question.key + " / " + question.type + " / " + question.required + " / " + question.options); // the reply's question, as the feedback screen gets it
    }

    @Test
    public void multiItemByDesignNoChecksTheNumberFirst() {
        setting("oms_add_multiple_item_app", "Yes");
        setting("oms_add_multiple_item_app_split_by_designno_and_image", "Yes");
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the add buttons", () -> multi.getBinding().llButtons.isShown()); // shown when the fields arrive
        assertEquals(View.VISIBLE, multi.getBinding().secondaryButton.getVisibility());
        assertEquals("By Design No / By Image", multi.getBinding().secondaryButton.getText() + " / " + multi.getBinding().btnAddProduct.getText()); // split mode's two add buttons
        assertTrue(lastCall("JewelkamMultipleItems/fetch_default_general_fields_list"), lastCall("JewelkamMultipleItems/fetch_default_general_fields_list").contains("client_type=1") && lastCall("JewelkamMultipleItems/fetch_default_general_fields_list").contains("user_id=102")); // the header fields asked for the salesperson
        multi.getBinding().secondaryButton.performClick();
        android.app.Dialog cancelled = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.negative_button).performClick(); // its Cancel closes it
        assertTrue(!cancelled.isShowing());
        multi.getBinding().secondaryButton.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positive_button).performClick(); // none typed: refused here
        assertEquals("Design no cannot be blank", ((android.widget.TextView) d.findViewById(R.id.error_text)).getText().toString());
        ((android.widget.EditText) d.findViewById(R.id.input_field)).setText("D999");
        d.findViewById(R.id.positive_button).performClick();
        waitUntil("the check", () -> backend.called("JewelkamMultipleItems/check_design_exist"));
        waitUntil("the error", () -> "Design no does not exist".contentEquals(((android.widget.TextView) d.findViewById(R.id.error_text)).getText()));
        ((android.widget.EditText) d.findViewById(R.id.input_field)).setText("D100");
        d.findViewById(R.id.positive_button).performClick();
        Intent next = nextStarted();
        assertTrue(!d.isShowing() && lastCall("JewelkamMultipleItems/check_design_exist").contains("user_id=102")); // the number found closes the dialog
        assertEquals(CreateKamOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MULTI_NEW_ORDER_BY_DESIGN_NO", next.getStringExtra("mode"));
        assertEquals("D100", next.getStringExtra("design_no"));
        CreateKamOrderActivity item = open(next);
        item.onBackPressed(); // Back, Yes: the design's item screen closes
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes").performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void salespersonAddsAClientFromTheOrderForm() {
        backend.locked(() -> {
            com.google.gson.JsonObject f = backend.store().company("DEMOCOMPANY").list("kam_default_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("id", "behalf_client_id");
            f.addProperty("field_name", "Client");
            f.addProperty("short_code", "behalf_client_id");
            f.addProperty("control_type", "behalf_client");
            f.addProperty("required_field", "0");
            backend.store().company("DEMOCOMPANY").list("kam_default_fields").add(f);
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a selection is reported once laid out, as on a device
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamOrderActivity> order = Robolectric.buildActivity(CreateKamOrderActivity.class, nextStarted()).setup();
        KamOrderFragment form = fillRingForm(order.get(), "1");
        withText(form.getView(), "Add").performClick();
        order.pause().stop();
        AddClientVendorActivity add = openNext();
        waitUntil("the client form", () -> add.inputs.containsKey("mobile_no"));
        add.inputs.get("company_name").setText("Desai Ornaments");
        add.inputs.get("full_name").setText("Ravi Desai");
        add.inputs.get("mobile_no").setText("9822222222");
        add.submitButton.performClick();
        waitUntil("the client stored", () -> backend.called("Kam/add_client_vendor"));
        waitUntil("the client listed", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("kam_clients").toString().contains("Desai Ornaments")) && repliesHandled());
        backWithAPickBeforeTheNewList(order, form.getBehalfClientSpinner()); // back on the form: its client list is fetched again
        waitUntil("the new client on the form", () -> form.getBehalfClientSpinner().getAdapter().getCount() == 5 && repliesHandled());
    }

    @Test
    public void orderFormMissingARequiredFieldIsNotSent() {
        backend.locked(() -> { // required date and number with its unit, and a label
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            for (String f : new String[]{"ready_on:date_picker:", "pieces:quantity_with_unit:pcs,pair", "care:Label:Handle with care", "phone:Textfield::mobile_number", "mail:Textfield::email_send_mail", "tags:MultiselectDropdown:Plain,Engraved", "shape:Dropdown:"}) {
                String[] p = f.split(":", -1);
                com.google.gson.JsonObject field = fields.get(1).getAsJsonObject().deepCopy(); // the required quantity's
                for (String k : new String[]{"id", "short_code", "field_name"}) field.addProperty(k, p[0]);
                field.addProperty("control_type", p[1]);
                com.google.gson.JsonArray values = new com.google.gson.JsonArray();
                for (String o : p[2].split(",")) if (!o.isEmpty()) values.add(o);
                field.add("control_value", values);
                if (p.length > 3) field.addProperty("validation_options", p[3]); // ten digits, an e-mail address
                fields.add(field);
            }
            fields.get(fields.size() - 1).getAsJsonObject().addProperty("show_custom_input", "1"); // a shape with no buttons, only its box for words
            return null;
        });
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        settle("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/order"));
        assertTrue(form.getView().findViewById(R.id.id_7f0a016b).isEnabled());
        assertEquals("Please enter Quantity", String.valueOf(form.getTextFields().get("quantity").getError()));
        // Then the weight range with its from side empty.
        form.getTextFields().get("quantity").setText("1");
        form.getRangeFields().get("wt").fromField.setText("");
        form.getRangeFields().get("wt").toField.setText("");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please enter from value of Weight / Please enter to value of Weight", form.getRangeFields().get("wt").fromField.getError() + " / " + form.getRangeFields().get("wt").toField.getError());
        form.getRangeFields().get("wt").fromField.setText("4");
        form.getRangeFields().get("wt").toField.setText("5");
        form.getView().findViewById(R.id.id_7f0a016b).performClick(); // no date picked: refused before the pieces are checked
        settle("the replies", this::repliesHandled);
        assertTrue(!backend.called("Kam/order") && form.getQuantityFields().get("pieces").quantityField.getError() == null);
        form.getDatePickers().get("ready_on").performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please enter pieces", String.valueOf(form.getQuantityFields().get("pieces").quantityField.getError()));
        form.getQuantityFields().get("pieces").quantityField.setText("4");
        form.getQuantityFields().get("pieces").unitSpinner.setSelection(1);
        form.getTextFields().get("phone").setText("98765"); // not ten digits
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(form.getTextFields().get("phone").getError()));
        form.getTextFields().get("phone").setText("98765-4321"); // ten characters, not all digits
        form.getTextFields().get("phone").setError(null);
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(form.getTextFields().get("phone").getError()));
        form.getTextFields().get("phone").setText("9876543210");
        form.getTextFields().get("mail").setText("asha@"); // not an address
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please enter a valid email", String.valueOf(form.getTextFields().get("mail").getError()));
        form.getTextFields().get("mail").setText("asha@example.com");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please select at least one tags", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // a required multi-select left empty
        withText(form.getChoiceFields().get("tags").getView(), "Engraved").performClick();
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please select shape", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the required shape left empty
        form.getChoiceFields().get("shape").customInput.setText("Oval");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order"));
        String sent = lastCall("Kam/order");
        assertTrue(sent, sent.contains("ready_on=" + new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date())) && sent.contains("pieces=4")
                && sent.contains("unit_of_measurement=pair") && sent.contains("care=Handle with care") && sent.contains("shape=Oval"));
    }

    @Test
    public void salespersonPlacesAnOrderFromTheHomeMenu() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_general_fields").add(com.google.gson.JsonParser.parseString("{field_name:'packing note',short_code:packing_note,control_type:TextArea,validation_options:'',control_value:'',default_select:Fragile}")); return null; }); // a note with its default
        KamOrderListing listing = salesListing();
        assertTrue(lastCall("Kam/kam_order_list").contains("is_karigar=no"));
        assertEquals("KAM Orders", ((android.widget.TextView) listing.findViewById(R.id.title)).getText().toString()); // kam_module_title
        listing.getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        assertEquals("New KAM Orders", ((android.widget.TextView) create.findViewById(R.id.title)).getText().toString()); // kam_module_title
        KamOrderFragment form = fillForm(create, "Chains", "chain_length", "18", "3");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order"));
        String sent = lastCall("Kam/order");
        assertTrue(sent, sent.contains("cat_id=2") && sent.contains("chain_length=18") && sent.contains("quantity=3") && sent.contains("device_type=android") && sent.contains("packing_note=Fragile"));
        FeedbackActivity done = open(nextStarted()); // no form asked (show_kam_feedback "No"): the reply's words
        assertEquals("Order placed / Order No: KAM-1001", done.titleView.getText() + " / " + done.subtitleView.getText());
        assertTrue(create.isFinishing());
        shadowOf(done).clickMenuItem(R.id.menu_account); // the toolbar's home mark goes to the KAM order list as well
        assertEquals(KamOrderListing.class.getName(), nextStarted().getComponent().getClassName());
        done.onBackPressed(); // Back from the words goes to the KAM order list
        assertEquals(KamOrderListing.class.getName(), nextStarted().getComponent().getClassName());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(listing); // back on the list, told of the order
        waitUntil("the list reloaded", () -> listing.getOrderList().size() == 1);
        assertTrue(listing.getBinding().llNoData.getVisibility() != View.VISIBLE); // the empty note of the first load goes
    }

    /** An order lost to a server failure leaves the form open, its button ready to send it again. */
    @Test
    public void anOrderLostToAServerFailureCanBeSentAgain() {
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        KamOrderFragment form = fillForm(create, "Chains", "chain_length", "18", "3");
        backend.on("Kam/order", request -> Reply.status(500, "down"));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        settle("the failure", () -> backend.called("Kam/order") && repliesHandled());
        assertTrue(form.getView().findViewById(R.id.id_7f0a016b).isEnabled() && !create.isFinishing());
    }

    @Test
    public void tableStyleCategoryListShowsAndOpensThePickedForm() {
        setting("kam_category_style", "tableview");
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        app.forms.network.KamCategoryFragment categories = fragment(create, app.forms.network.KamCategoryFragment.class);
        settle("the categories", () -> backend.called("Kam/fetch_cat_list") && repliesHandled());
        View chains = withText(categories.getView(), "Chains");
        assertTrue(chains != null && chains.isShown());
        chains.performClick();
        waitUntil("the chain form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getChoiceFields().containsKey("chain_length"));
        create.onBackPressed(); // Back asks first: the prompt stays until answered, No keeps the form, Yes goes back to the categories
        android.app.Dialog ask = dialogWith("the prompt", R.id.negative_button);
        ask.onBackPressed();
        assertTrue(ask.isShowing() && withText(ask.getWindow().getDecorView(), "Cancel Order") != null);
        withText(ask.getWindow().getDecorView(), "No").performClick();
        settle("the form kept", () -> !ask.isShowing() && fragment(create, KamOrderFragment.class) != null);
        create.onBackPressed();
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes").performClick();
        waitUntil("the categories", () -> fragment(create, KamOrderFragment.class) == null && !create.isFinishing());
        create.onBackPressed(); // the categories close unasked
        assertTrue(create.isFinishing());
    }

    @Test
    public void singleWeightModeAsksOneWeightAndTheOrderKeepsIt() {
        setting("kam_weight_field_type", "single");
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillForm(openNext(), "Rings", "ring_size", "14", "1");
        form.getTextFields().get("single_wt").setText("4.5");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order") && repliesHandled()); // the call is logged before the stand-in stores it
        assertTrue(lastCall("Kam/order").contains("single_wt=4.5"));
        assertEquals("4.5 4.5", backend.locked(() -> {
            com.google.gson.JsonObject o = backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject();
            return o.get("from_wt").getAsString() + " " + o.get("to_wt").getAsString();
        }));
        nextStarted(); // the feedback screen the placed order opens
        assertEquals("4.5 Wt (gm)", ((android.widget.TextView) onlyOrderOf(salesListing()).findViewById(R.id.weightValue)).getText().toString()); // its detail shows the one weight
    }

    /** A one-item order with drop-downs shown as spinners: the ring size's spinner starts at its default, which goes with the order. */
    @Test
    public void singleOrderSendsItsSpinnerDefault() {
        setting("catalogue_selection_based_on", "");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_category_fields").get(0).getAsJsonObject().addProperty("default_select", "12"); return null; }); // the ring size's default
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_category_fields").addAll(com.google.gson.JsonParser.parseString( // a style whose pick shows only its own finish
                "[{cat_id:'1',field_name:Style,short_code:style,control_type:Dropdown,validation_options:'',control_value:[Plain,Studded],has_child_param:'1',dependant_shortcodes:[finish]},"
                + "{cat_id:'1',field_name:Finish,short_code:finish_Plain,control_type:Dropdown,validation_options:'',control_value:[Matte]},{cat_id:'1',field_name:Stones,short_code:finish_Studded,control_type:Dropdown,validation_options:'',control_value:[Ruby]}]").getAsJsonArray()); return null; });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        app.forms.network.KamCategoryFragment categories = fragment(create, app.forms.network.KamCategoryFragment.class);
        waitUntil("categories", () -> withText(categories.getView(), "Rings") != null);
        withText(categories.getView(), "Rings").performClick();
        waitUntil("the order form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        KamOrderFragment form = fragment(create, KamOrderFragment.class);
        form.getDropdowns().get("style").setSelection(1); // Studded
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the pick is reported at the next layout
        assertEquals(View.GONE + " " + View.VISIBLE, form.getDropdowns().get("finish_Plain").getVisibility() + " " + form.getDropdowns().get("finish_Studded").getVisibility());
        form.getTextFields().get("quantity").setText("1");
        form.getRangeFields().get("wt").fromField.setText("4");
        form.getRangeFields().get("wt").toField.setText("5");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order sent", () -> backend.called("Kam/order"));
        assertTrue(lastCall("Kam/order"), lastCall("Kam/order").contains("ring_size=12"));
    }

    @Test
    public void designNoItemIsAddedAndItsWeightCountsInTheTotal() {
        setting("oms_add_multiple_item_app", "Yes");
        setting("oms_add_multiple_item_app_split_by_designno_and_image", "Yes");
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the add buttons", () -> multi.getBinding().llButtons.isShown()); // shown when the fields arrive
        assertEquals("0.0 to 0.0", multi.getBinding().statusText.getText().toString());
        multi.getBinding().secondaryButton.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.input_field)).setText("D100");
        d.findViewById(R.id.positive_button).performClick();
        waitUntil("the check", () -> backend.called("JewelkamMultipleItems/check_design_exist"));
        Intent asked = nextStarted();
        CreateKamOrderActivity create = open(asked);
        waitUntil("the design's form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        assertTrue(lastCall("JewelkamMultipleItems/fetch_category_wise_fields_list").contains("oms_app_add_by_design_no=D100"));
        KamOrderFragment form = fragment(create, KamOrderFragment.class);
        assertEquals(1, form.getSelectedImages().size()); // the design's picture, fetched from the stand-in
        KamUploadTest.tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // the design's picture opens the viewer, not the remove sheet
        assertTrue(nextStarted().getComponent().getClassName().endsWith("ZoomImage"));
        assertEquals("D100", form.getTextFields().get("design_number_label").getText().toString()); // the design number heads the form
        assertTrue(!form.getTextFields().get("design_number_label").isEnabled() && firstOf(form.getView(), EditText.class) == form.getTextFields().get("design_number_label")); // first, and not to be edited
        withText(form.getChoiceFields().get("ring_size").getView(), "14").performClick();
        form.getTextFields().get("quantity").setText("2");
        form.getRangeFields().get("wt").fromField.setText("4");
        form.getRangeFields().get("wt").toField.setText("5.5");
        // Submit stays on screen when the design's header strip is hidden
        assertTrue(form.getView().findViewById(R.id.id_7f0a016b).isShown() && !form.binding.bottomToolbarLayout.isShown());
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the item returned", () -> create.isFinishing());
        shadowOf(multi).receiveResult(asked, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals(1, multi.orderItems.size());
        assertEquals(multi.orderItems.get(0).getParamsMap().toString(), "D100", multi.orderItems.get(0).getParamsMap().get("oms_app_add_by_design_no"));
        assertEquals(AppUtils.formatWithDigits("3", 4) + " to " + AppUtils.formatWithDigits("3", 5.5),
                multi.getBinding().statusText.getText().toString());
    }

    @Test
    public void reopenedMultiOrderListsTheClientsNotTheRetailers() {
        multiOrderHeaderWithRetailer(true);
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity first = openNext();
        waitUntil("the retailers", () -> first.getRetailerAdapter() != null && repliesHandled());
        first.finish(); // back on the listing
        // Opened again, the client list starts empty (not with the retailers just loaded) until the clients come.
        listing.getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the clients", () -> multi.getClientSpinner() != null && multi.getClientSpinner().getAdapter().getCount() == 4);
        assertEquals("Mehta Gold", multi.getClientSpinner().getAdapter().getItem(1));
    }

    /** A multi-item order whose client and retailer lists fail to load says so, one message for each. */
    @Test
    public void multiOrderSaysItsClientAndRetailerListsFailed() {
        multiOrderHeaderWithRetailer(true);
        backend.on("Kam/get_behalf_client_details", request -> Reply.status(500, "down"));
        backend.on("Kam/get_retailer", request -> Reply.status(500, "down"));
        salesListing().getBinding().btnNewOrder.performClick();
        openNext();
        settle("the failures", () -> backend.called("Kam/get_behalf_client_details") && backend.called("Kam/get_retailer") && repliesHandled());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Something went wrong"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.order_nochance)));
    }

    /** This company's KAM order form also asks a retailer (a dropdown); spinners report a selection once laid out, as on a device. */
    private void formAsksARetailer() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            com.google.gson.JsonObject retailer = fields.get(0).getAsJsonObject().deepCopy();
            retailer.addProperty("short_code", "retailer");
            retailer.addProperty("control_type", "Dropdown");
            fields.add(retailer);
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The order form's retailer list failing to load says so. */
    @Test
    public void orderFormSaysItsRetailerListFailed() {
        formAsksARetailer();
        backend.on("Kam/get_retailer", request -> Reply.status(500, "down"));
        salesListing().getBinding().btnNewOrder.performClick();
        fillRingForm(openNext(), "1");
        settle("the failed retailers", () -> backend.called("Kam/get_retailer") && repliesHandled());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.something_went_wrong_please_try_again_after_sometime)));
    }

    @Test
    public void orderFormListsTheClientsNotTheRetailersOfAnEarlierForm() {
        formAsksARetailer();
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity first = openNext();
        KamOrderFragment firstForm = fillRingForm(first, "1");
        waitUntil("the retailers", () -> firstForm.getRetailerAdapter() != null && firstForm.getRetailerAdapter().getCount() == 2);
        first.finish(); // back on the listing; this company's form now asks the client first
        backend.locked(() -> {
            com.google.gson.JsonObject f = backend.store().company("DEMOCOMPANY").list("kam_default_fields").get(0).getAsJsonObject();
            f.addProperty("short_code", "behalf_client_id");
            f.addProperty("control_type", "behalf_client");
            return null;
        });
        listing.getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        waitUntil("the clients", () -> form.getBehalfClientSpinner().getAdapter().getCount() == 4);
        assertEquals("Mehta Gold", form.getBehalfClientSpinner().getAdapter().getItem(1));
    }

    /** The order form asks the client, then that client's user, and the distributor: the order is stored for them. */
    @Test
    public void orderForAClientsUserKeepsTheClientUserAndDistributor() {
        KamOrderFragment form = formWithAshaPickedForMehtaGold();
        settle("the distributors", () -> form.getDistributorSpinner().getAdapter().getCount() == 1); // the pick is reported at the next layout
        assertEquals("Gujarat Distributors", form.getDistributorSpinner().getSelectedItem());
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order") && repliesHandled()); // the call is logged before the stand-in stores it
        assertEquals("C1 101 C3", backend.locked(() -> {
            com.google.gson.JsonObject o = backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject();
            return o.get("client_master_id").getAsString() + " " + o.get("behalf_user_id").getAsString() + " " + o.get("distributor_id").getAsString();
        }));
    }

    /** With no distributor to offer, the required Distributor refuses the order. */
    @Test
    public void aRequiredDistributorWithNoneToOfferRefusesTheOrder() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_clients").get(2).getAsJsonObject().addProperty("client_type", "1");
            return null;
        });
        KamOrderFragment form = formWithAshaPickedForMehtaGold();
        settle("no distributors", () -> backend.called("Kam/get_distributor") && repliesHandled() && form.getDistributorSpinner().getAdapter().getCount() == 0 && "101".equals(form.getBehalfUserId()));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please select Distributor", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Switching the order's client to one with no users (Shah Retail) leaves no user of the first client picked. */
    @Test
    public void switchingToAClientWithNoUsersDropsTheFirstClientsUser() {
        KamOrderFragment form = formWithAshaPickedForMehtaGold();
        assertTrue(lastCall("Kam/get_behalf_client_details").contains("user_id=102") && lastCall("Kam/get_behalf_users_details").contains("user_id=102")); // the salesperson's clients and his client's users
        form.getBehalfClientSpinner().setSelection(2); // Shah Retail
        waitUntil("its users' reply", () -> calls("Kam/get_behalf_users_details") == 2 && repliesHandled());
        assertEquals(0, form.getBehalfUserSpinner().getAdapter().getCount()); // Asha is no longer offered
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        assertEquals("Please  select Client User", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A user picked while another client's users are on their way: the new list comes before the layout that reports the pick. */
    @Test
    public void aUserPickBeforeTheNextClientsUsers() {
        backend.locked(() -> { // Shah Retail has a user too
            com.google.gson.JsonObject u = new com.google.gson.JsonObject();
            u.addProperty("id", "201");
            u.addProperty("full_name", "Ravi Shah");
            backend.store().company("DEMOCOMPANY").list("kam_clients").get(1).getAsJsonObject().getAsJsonArray("users").add(u);
            backend.store().company("DEMOCOMPANY").list("kam_clients").get(1).getAsJsonObject().getAsJsonArray("users").add(u.deepCopy()); // and a second user
            return null;
        });
        KamOrderFragment form = formWithAshaPickedForMehtaGold();
        settle("Asha picked", () -> "101".equals(form.getBehalfUserId()) && repliesHandled());
        pickBeforeTheNextList(form.getBehalfClientSpinner(), 2, form.getBehalfUserSpinner()); // Shah Retail, then SELECT
        waitUntil("his users", () -> "Ravi Shah".equals(form.getBehalfUserSpinner().getAdapter().getItem(1)) && repliesHandled());
        assertEquals(3, form.getBehalfUserSpinner().getAdapter().getCount()); // one SELECT before his two users
    }

    /** Picks an entry of one list (the reply it asks held by the stand-in), then the first entry of the list that reply replaces: the new list comes before the layout that reports that pick. */
    private void pickBeforeTheNextList(android.widget.Spinner asking, int entry, android.widget.Spinner replaced) {
        whileTheStandInHolds(() -> {
            asking.setSelection(entry);
            shadowOf(android.os.Looper.getMainLooper()).idle(); // the pick reported: the next list asked
            replaced.setSelection(0);
        });
    }

    /** Runs the steps while the stand-in holds the replies they ask, then lets them go and waits until one is queued for the main looper. */
    private void whileTheStandInHolds(Runnable steps) {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1), answer = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> backend.locked(() -> { held.countDown(); try { answer.await(); } catch (InterruptedException e) { } return null; })).start();
        try { held.await(); } catch (InterruptedException e) { throw new AssertionError(e); }
        try {
            steps.run();
        } finally {
            answer.countDown();
        }
        long end = System.currentTimeMillis() + 20000;
        while (!deliveryQueued() && System.currentTimeMillis() < end) try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** The same on a multi-item order's header. */
    @Test
    public void multiItemOrderSwitchedToAClientWithNoUsersDropsTheFirstClientsUser() {
        CreateKamMultiOrderActivity multi = multiItemHeaderWithAshaPicked();
        android.widget.Spinner clients = multi.getSpinnerFields().get("behalf_client_id");
        clients.setSelection(2); // Shah Retail
        waitUntil("its users' reply", () -> calls("Kam/get_behalf_users_details") == 2 && repliesHandled());
        assertEquals(0, multi.getSpinnerFields().get("behalf_user_id").getAdapter().getCount()); // Asha is no longer offered
        multi.getBinding().btnAddProduct.performClick();
        Intent asked = nextStarted();
        CreateKamOrderActivity create = open(asked);
        KamOrderFragment item = fillRingForm(create, "2");
        waitUntil("the item's clients", () -> item.getBehalfClientSpinner().getAdapter().getCount() == 4 && repliesHandled()); // every client list in: a later one would undo the pick
        item.getBehalfClientSpinner().setSelection(1); // the item's own form asks the client too: Mehta Gold, and Asha
        waitUntil("the item's users", () -> item.getBehalfUserSpinner().getAdapter().getCount() == 2);
        item.getBehalfUserSpinner().setSelection(1);
        settle("Asha picked on the item", () -> "101".equals(item.getBehalfUserId()) && repliesHandled());
        item.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the item returned", () -> create.isFinishing());
        shadowOf(multi).receiveResult(asked, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        multi.textFields.get("quantity").setText("2");
        multi.rangeFields.get("wt").fromField.setText("4");
        multi.rangeFields.get("wt").toField.setText("5");
        multi.getBinding().btnSubmit.performClick();
        assertEquals("Please  select Client User", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        clients.setSelection(1); // back to Mehta Gold, Asha picked again: the order goes for both
        waitUntil("her users again", () -> multi.getSpinnerFields().get("behalf_user_id").getAdapter().getCount() == 2);
        multi.getSpinnerFields().get("behalf_user_id").setSelection(1);
        settle("Asha picked again", () -> "101".equals(multi.selectedPersonId));
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the order placed", () -> backend.called("JewelkamMultipleItems/place_multiple_order"));
        String sent = lastCall("JewelkamMultipleItems/place_multiple_order");
        assertTrue(sent, sent.contains("behalf_client_id=C1") && sent.contains("behalf_user_id=101"));
        assertTrue(sent, sent.contains("\"behalf_client_id\":\"C1\"") && sent.contains("\"behalf_user_id\":\"101\"")); // the item's own picks in its entry
    }

    /** The same on a multi-item order's header. */
    @Test
    public void multiItemOrderUserPickBeforeTheNextClientsUsers() {
        backend.locked(() -> {
            com.google.gson.JsonObject u = new com.google.gson.JsonObject(); // Shah Retail has a user too
            u.addProperty("id", "201");
            u.addProperty("full_name", "Ravi Shah");
            backend.store().company("DEMOCOMPANY").list("kam_clients").get(1).getAsJsonObject().getAsJsonArray("users").add(u);
            backend.store().company("DEMOCOMPANY").list("kam_clients").get(1).getAsJsonObject().getAsJsonArray("users").add(u.deepCopy()); // and a second user
            return null;
        });
        CreateKamMultiOrderActivity multi = multiItemHeaderWithAshaPicked();
        pickBeforeTheNextList(multi.getSpinnerFields().get("behalf_client_id"), 2, multi.getSpinnerFields().get("behalf_user_id")); // Shah Retail, then SELECT
        waitUntil("his users", () -> "Ravi Shah".equals(multi.getSpinnerFields().get("behalf_user_id").getAdapter().getItem(1)) && repliesHandled());
        assertEquals(3, multi.getSpinnerFields().get("behalf_user_id").getAdapter().getCount()); // one SELECT before his two users
    }

    /** A multi-item order whose header asks a required Client and Client User, Mehta Gold picked as the client and Asha as its user. */
    private CreateKamMultiOrderActivity multiItemHeaderWithAshaPicked() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            for (String f : new String[]{"behalf_client_id", "behalf_user_id"}) {
                com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
                for (String k : new String[]{"id", "short_code", "control_type"}) field.addProperty(k, f);
                field.addProperty("field_name", f.equals("behalf_client_id") ? "Client" : "Client User");
                field.addProperty("required_field", "1");
                field.addProperty("required", "1");
                fields.add(field);
            }
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        setting("oms_add_multiple_item_app", "Yes");
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the header fields", () -> multi.getSpinnerFields().containsKey("behalf_client_id"));
        android.widget.Spinner clients = multi.getSpinnerFields().get("behalf_client_id");
        waitUntil("the clients", () -> clients.getAdapter().getCount() == 4);
        clients.setSelection(1); // Mehta Gold
        waitUntil("her users", () -> multi.getSpinnerFields().get("behalf_user_id").getAdapter().getCount() == 2);
        assertEquals("Asha Mehta", multi.getSpinnerFields().get("behalf_user_id").getAdapter().getItem(1));
        multi.getSpinnerFields().get("behalf_user_id").setSelection(1);
        settle("Asha picked", () -> "101".equals(multi.selectedPersonId) && repliesHandled());
        return multi;
    }

    /** The order form with a required Client, Client User and Distributor, Mehta Gold picked as the client and Asha as its user. */
    private KamOrderFragment formWithAshaPickedForMehtaGold() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            for (String[] f : new String[][]{{"behalf_client_id", "behalf_client_id", "Client"}, {"behalf_user_id", "behalf_user_id", "Client User"}, {"distributor", "Dropdown", "Distributor"}}) {
                com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
                field.addProperty("id", f[0]);
                field.addProperty("short_code", f[0]);
                field.addProperty("control_type", f[1]);
                field.addProperty("field_name", f[2]);
                field.addProperty("required_field", "1");
                field.addProperty("required", "1");
                fields.add(field);
            }
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        salesListing().getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        waitUntil("the clients", () -> form.getBehalfClientSpinner().getAdapter().getCount() == 4);
        form.getView().findViewById(R.id.id_7f0a016b).performClick(); // no client picked yet
        assertEquals("Please  select Client", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.getBehalfClientSpinner().setSelection(1); // Mehta Gold
        waitUntil("her users", () -> form.getBehalfUserSpinner().getAdapter().getCount() == 2);
        assertEquals("Asha Mehta", form.getBehalfUserSpinner().getAdapter().getItem(1));
        form.getBehalfUserSpinner().setSelection(1);
        return form;
    }

    /** A distributor (client_type 3, its client C3) sees on the order form its own retailers, not another distributor's. */
    @Test
    public void aDistributorsRetailerFieldListsItsOwnRetailers() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "3");
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_id", "C3");
            com.google.gson.JsonArray clients = backend.store().company("DEMOCOMPANY").list("kam_clients");
            com.google.gson.JsonObject other = clients.get(1).getAsJsonObject().deepCopy(); // Shah Retail, C3's
            other.addProperty("id", "C4");
            other.addProperty("company_name", "Goa Retail");
            other.addProperty("distributor_id", "C9");
            clients.add(other);
            return null;
        });
        formAsksARetailer();
        backend.locked(() -> { // the retailer asked
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            fields.get(fields.size() - 1).getAsJsonObject().addProperty("required_field", "1");
            fields.get(fields.size() - 1).getAsJsonObject().addProperty("field_name", "Retailer");
            return null;
        });
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        settle("the retailers", () -> backend.called("Kam/get_retailer") && repliesHandled());
        assertTrue(lastCall("Kam/get_retailer"), lastCall("Kam/get_retailer").contains("client_type=3")); // the distributor's own client type
        assertEquals(2, form.getRetailerAdapter().getCount());
        assertEquals("Select Shah Retail", form.getRetailerAdapter().getItem(0) + " " + form.getRetailerAdapter().getItem(1));
        form.getView().findViewById(R.id.id_7f0a016b).performClick(); // none picked yet
        assertEquals("Please select Retailer", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.getRetailerSpinner().setSelection(1);
        waitUntil("Shah Retail picked", () -> "C2".equals(form.getRetailerId()));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order sent", () -> backend.called("Kam/order"));
        assertTrue(lastCall("Kam/order"), lastCall("Kam/order").contains("retailer=C2") && lastCall("Kam/order").contains("distributor=C3")); // the picked retailer, the distributor's own id
    }

    /** With the retailer-self option on, a distributor's retailer list has no "Select" row: its first retailer goes with the order unpicked. */
    @Test
    public void retailerSelfOptionListsNoSelectRow() {
        setting("show_retailer_self_option", "Yes");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "3");
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_id", "C3");
            return null;
        });
        formAsksARetailer();
        salesListing().getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        settle("the retailers", () -> backend.called("Kam/get_retailer") && repliesHandled());
        assertEquals("1 Shah Retail", form.getRetailerAdapter().getCount() + " " + form.getRetailerAdapter().getItem(0));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order sent", () -> backend.called("Kam/order"));
        assertTrue(lastCall("Kam/order"), lastCall("Kam/order").contains("retailer=C2"));
    }

    /** A retailer (client_type 2, its client C2) orders for itself: the order goes for its own client as the retailer. */
    @Test
    public void aRetailersOrderGoesForItsOwnClient() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "2");
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_id", "C2");
            return null;
        });
        salesListing().getBinding().btnNewOrder.performClick();
        fillRingForm(openNext(), "1").getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order") && repliesHandled()); // the call is logged before the stand-in stores it
        assertEquals("C2 Shah Retail", backend.locked(() -> {
            com.google.gson.JsonObject o = backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject();
            return o.get("retailer_id").getAsString() + " " + o.get("retailer_company_name").getAsString();
        }));
    }

    @Test
    public void retailerAddedFromTheOrderIsListedAndSelected() {
        multiOrderHeaderWithRetailer(false);
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamMultiOrderActivity> order = Robolectric.buildActivity(CreateKamMultiOrderActivity.class, nextStarted()).setup();
        CreateKamMultiOrderActivity multi = order.get();
        waitUntil("the retailers", () -> multi.getRetailerSpinner() != null && multi.getRetailerSpinner().getAdapter().getCount() == 2);
        addNashikGoldFrom(multi.getRetailerSpinner(), order);
        // Back on the order: its retailer list is fetched again and holds the new retailer, selected.
        waitUntil("the new retailer listed", () -> multi.getRetailerSpinner().getAdapter().getCount() == 3);
        assertEquals("Nashik Gold", multi.getRetailerSpinner().getSelectedItem());
        waitUntil("its pick taken", () -> AppState.getInstance().Retailer.stream().anyMatch(r -> r.name.equals("Nashik Gold") && r.id.equals(multi.getRetailerId()))); // the order goes for it
    }

    /** Taps Add beside the order's retailer list, adds "Nashik Gold" on the retailer form (its OTP verified) and shows the order again. */
    private void addNashikGoldFrom(android.view.View retailers, ActivityController<?> order) {
        ((android.view.ViewGroup) retailers.getParent()).getChildAt(1).performClick(); // its "Add" button
        Intent asked = nextStarted();
        assertEquals("Add Retailer JewelKam", asked.getStringExtra("mode"));
        order.pause().stop();
        AddClient add = open(asked);
        addNashikGold(add);
        backWithAPickBeforeTheNewList(order, (android.widget.Spinner) retailers);
    }

    /**
     * Shows the order again, its list asked anew, and picks the list's first entry while the stand-in
     * holds the new list back: the new list comes before the layout that reports the pick.
     */
    private void backWithAPickBeforeTheNewList(ActivityController<?> order, android.widget.Spinner list) {
        whileTheStandInHolds(() -> {
            order.restart().resume();
            list.setSelection(1);
        });
    }

    /** The open order form handed a newer intent reads that intent's extras. */
    @Test
    public void aNewIntentToTheOpenFormIsTheOneItReads() {
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamOrderActivity> order = Robolectric.buildActivity(CreateKamOrderActivity.class, nextStarted()).setup();
        order.newIntent(new Intent(app, CreateKamOrderActivity.class).putExtra("kam_order_id", "5").putExtra("design_no", "D-9"));
        assertEquals("5 D-9", order.get().getOrderId() + " " + order.get().getDesignNo());
    }

    /** A retailer added from the single-item order form's Add is listed there and selected when the form shows again. */
    @Test
    public void retailerAddedFromTheOrderFormIsListedAndSelected() {
        formAsksARetailer();
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamOrderActivity> order = Robolectric.buildActivity(CreateKamOrderActivity.class, nextStarted()).setup();
        KamOrderFragment form = fillRingForm(order.get(), "1");
        waitUntil("the retailers", () -> form.getRetailerAdapter() != null && form.getRetailerAdapter().getCount() == 2 && repliesHandled());
        addNashikGoldFrom(form.getRetailerSpinner(), order);
        waitUntil("the new retailer listed", () -> form.getRetailerSpinner().getAdapter().getCount() == 3 && repliesHandled());
        assertEquals("Nashik Gold", form.getRetailerSpinner().getSelectedItem());
    }

    /** A distributor's form with the retailer-self option on (no "Select" row): a retailer added from it is selected when it shows again. */
    @Test
    public void retailerAddedWithTheSelfOptionIsSelected() {
        distributorWithTheSelfOption();
        formAsksARetailer();
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamOrderActivity> order = Robolectric.buildActivity(CreateKamOrderActivity.class, nextStarted()).setup();
        KamOrderFragment form = fillRingForm(order.get(), "1");
        waitUntil("the retailers", () -> form.getRetailerAdapter() != null && form.getRetailerAdapter().getCount() == 1 && repliesHandled());
        addNashikGoldAndShowAgain(form.getRetailerSpinner(), order);
        waitUntil("the new retailer listed", () -> form.getRetailerSpinner().getAdapter().getCount() == 2 && repliesHandled());
        assertEquals("Nashik Gold", form.getRetailerSpinner().getSelectedItem());
    }

    /** The same on a distributor's multi-item order. */
    @Test
    public void retailerAddedToAMultiItemOrderWithTheSelfOptionIsSelected() {
        distributorWithTheSelfOption();
        multiOrderHeaderWithRetailer(false);
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamMultiOrderActivity> order = Robolectric.buildActivity(CreateKamMultiOrderActivity.class, nextStarted()).setup();
        CreateKamMultiOrderActivity multi = order.get();
        waitUntil("the retailers", () -> multi.getRetailerSpinner() != null && multi.getRetailerSpinner().getAdapter().getCount() == 1 && repliesHandled());
        addNashikGoldAndShowAgain(multi.getRetailerSpinner(), order);
        waitUntil("the new retailer listed", () -> multi.getRetailerSpinner().getAdapter().getCount() == 2 && repliesHandled());
        assertEquals("Nashik Gold", multi.getRetailerSpinner().getSelectedItem());
    }

    /** The salesperson is a distributor (client_type 3, its client C3) of a company with the retailer-self option on. */
    private void distributorWithTheSelfOption() {
        setting("show_retailer_self_option", "Yes");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "3");
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_id", "C3");
            return null;
        });
    }

    /** Taps Add beside the retailer list, adds "Nashik Gold" and shows the order again (no pick in between). */
    private void addNashikGoldAndShowAgain(android.view.View retailers, ActivityController<?> order) {
        ((android.view.ViewGroup) retailers.getParent()).getChildAt(1).performClick(); // its "Add" button
        Intent asked = nextStarted();
        order.pause().stop();
        addNashikGold(open(asked));
        order.restart().resume();
    }

    /** A client added from the multi-item order's Add is listed when the order shows again. */
    @Test
    public void clientAddedFromTheMultiItemOrderIsListed() {
        multiOrderHeaderWithRetailer(true);
        salesListing().getBinding().btnNewOrder.performClick();
        ActivityController<CreateKamMultiOrderActivity> order = Robolectric.buildActivity(CreateKamMultiOrderActivity.class, nextStarted()).setup();
        CreateKamMultiOrderActivity multi = order.get();
        waitUntil("the clients", () -> multi.getClientSpinner() != null && multi.getClientSpinner().getAdapter().getCount() == 4);
        ((android.view.ViewGroup) multi.getClientSpinner().getParent()).getChildAt(1).performClick(); // its "Add" button
        order.pause().stop();
        AddClientVendorActivity add = openNext();
        waitUntil("the client form", () -> add.inputs.containsKey("mobile_no"));
        add.inputs.get("company_name").setText("Desai Ornaments");
        add.inputs.get("full_name").setText("Ravi Desai");
        add.inputs.get("mobile_no").setText("9822222222");
        add.inputs.get("anniversary_date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.DatePicker shown = picker.getDatePicker();
        assertEquals(java.time.LocalDate.now(), java.time.LocalDate.of(shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth())); // opens on today
        picker.updateDate(2020, 2, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        add.submitButton.performClick();
        waitUntil("the client added", () -> backend.called("Kam/add_client_vendor") && repliesHandled());
        assertTrue(lastCall("Kam/add_client_vendor").contains("mode=new")); // asked as a new client
        assertTrue(lastCall("Kam/add_client_vendor").contains("anniversary_date=2020-3-5")); // the picked date, month counted from 1
        backWithAPickBeforeTheNewList(order, multi.getClientSpinner()); // back on the order: its client list is fetched again
        waitUntil("the new client listed", () -> multi.getClientSpinner().getAdapter().getCount() == 5);
        assertEquals("Desai Ornaments", multi.getClientSpinner().getAdapter().getItem(4));
    }

    /** Whether a reply waits in the main thread's queue to be handled. */
    private static boolean deliveryQueued() {
        try {
            android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
            java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages"), next = android.os.Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            synchronized (queue) {
                for (android.os.Message m = (android.os.Message) head.get(queue); m != null; m = (android.os.Message) next.get(m)) {
                    if (m.getCallback() != null && m.getCallback().getClass().getName().contains("ResponseDelivery")) return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field shown for one choice of another carries the required mark on its title. */
    @Test
    public void aDependentFieldsTitleCarriesTheRequiredMark() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            com.google.gson.JsonObject engraving = fields.get(0).getAsJsonObject().deepCopy();
            for (String[] p : new String[][]{{"id", "engraving"}, {"short_code", "engraving"}, {"field_name", "Engraving"}, {"control_type", "Textfield"}, {"required_field", "0"}, {"condition_shortcode", "ring_size"}, {"condition_option", "16"}}) engraving.addProperty(p[0], p[1]);
            fields.add(engraving);
            return null;
        });
        salesListing().getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        assertTrue(withText(form.getView(), "Engraving *") != null);
    }

    /** A client_type 4 user adds a retailer under a distributor: the order's Add with none picked asks for one. */
    @Test
    public void addingARetailerWithNoDistributorPickedAsksForOne() {
        multiOrderHeaderWithRetailer(false);
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "4");
            return null;
        });
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = Robolectric.buildActivity(CreateKamMultiOrderActivity.class, nextStarted()).setup().get();
        waitUntil("the retailer field", () -> multi.getRetailerSpinner() != null);
        ((android.view.ViewGroup) multi.getRetailerSpinner().getParent()).getChildAt(1).performClick(); // its "Add" button
        assertEquals("Please select a distributor first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Multi-item orders whose header asks the retailer, after the client (in place of the reference
     * no) when client is true; spinners report a selection as on a device, once laid out (not at
     * once on each setSelection).
     */
    private void multiOrderHeaderWithRetailer(boolean client) {
        setting("oms_add_multiple_item_app", "Yes");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            com.google.gson.JsonObject first = fields.get(0).getAsJsonObject();
            if (client) {
                first.addProperty("short_code", "behalf_client_id");
                first.addProperty("control_type", "behalf_client");
            }
            com.google.gson.JsonObject retailer = first.deepCopy();
            retailer.addProperty("short_code", "retailer");
            retailer.addProperty("control_type", "Dropdown");
            fields.add(retailer);
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** A client_type 4 user's distributor pick on the order form asks again for the retailers, now that distributor's. */
    @Test
    public void aClientType4DistributorPickOnTheFormAsksItsRetailers() {
        formAsksARetailer();
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", "4");
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            com.google.gson.JsonObject distributor = fields.get(0).getAsJsonObject().deepCopy();
            distributor.addProperty("short_code", "distributor");
            distributor.addProperty("control_type", "Dropdown");
            fields.add(distributor);
            return null;
        });
        salesListing().getBinding().btnNewOrder.performClick();
        KamOrderFragment form = fillRingForm(openNext(), "1");
        settle("the distributors", () -> backend.called("Kam/get_distributor") && repliesHandled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the form picks its one distributor itself, at the next layout
        waitUntil("Gujarat Distributors' retailers asked", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Kam/get_retailer") && c[1].contains("distributor_client_master_id=C3")));
        ((android.view.ViewGroup) form.getDropdowns().get("retailer").getParent()).getChildAt(1).performClick(); // the retailer's "Add": a new retailer under that distributor
        AddClient add = open(nextStarted());
        addNashikGold(add);
        assertTrue(lastCall("Kam/add_retailer"), lastCall("Kam/add_retailer_check_sendOTP").contains("distributor_id=C3") && lastCall("Kam/add_retailer").contains("distributor_id=C3")); // its code asked and the retailer added under it
    }

    /** On the multi-item order too, a client_type 4 user's distributor pick asks again for that distributor's retailers. */
    @Test
    public void aClientType4DistributorPickOnTheMultiItemOrderAsksItsRetailers() {
        CreateKamMultiOrderActivity multi = multiOrderWithItsDistributorPickedBy("4");
        waitUntil("Gujarat Distributors' retailers asked", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Kam/get_retailer") && c[1].contains("distributor_client_master_id=C3")));
        ((android.view.ViewGroup) multi.getRetailerSpinner().getParent()).getChildAt(1).performClick(); // its "Add" button: a retailer added under that distributor
        assertEquals("C3", nextStarted().getStringExtra("client_id"));
    }

    /** Another client type's distributor pick leaves the retailers as first asked. */
    @Test
    public void anotherClientTypesDistributorPickOnTheMultiItemOrderKeepsItsRetailers() {
        CreateKamMultiOrderActivity multi = multiOrderWithItsDistributorPickedBy("1");
        settle("the replies", this::repliesHandled);
        assertEquals("C3 1", multi.getDistributorId() + " " + calls("Kam/get_retailer")); // picked, and the retailers not asked again
    }

    /** The item form asks the retailer and the distributor too: the item keeps its own picks, by id. */
    @Test
    public void aMultiItemOrdersItemKeepsItsRetailerAndDistributorPicks() {
        CreateKamMultiOrderActivity multi = multiOrderWithItsDistributorPickedBy("1");
        multi.getBinding().btnAddProduct.performClick();
        Intent asked = nextStarted();
        CreateKamOrderActivity create = open(asked);
        KamOrderFragment item = fillRingForm(create, "2");
        settle("the item's lists", () -> item.getRetailerAdapter() != null && item.getRetailerAdapter().getCount() == 2 && "C3".equals(item.getDistributorId()) && repliesHandled());
        item.getRetailerSpinner().setSelection(1); // Shah Retail
        settle("its pick", () -> "C2".equals(item.getRetailerId()));
        item.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the item returned", create::isFinishing);
        shadowOf(multi).receiveResult(asked, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        java.util.Map<String, String> sent = multi.orderItems.get(0).getParamsMap();
        assertEquals(sent.toString(), "C2 C3", sent.get("retailer") + " " + sent.get("distributor"));
    }

    /** A multi-item order whose header asks the retailer and the distributor, opened by a user of this client type: its one distributor picked by the order itself. */
    private CreateKamMultiOrderActivity multiOrderWithItsDistributorPickedBy(String clientType) {
        multiOrderHeaderWithRetailer(false);
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("102").addProperty("client_type", clientType);
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_default_fields");
            com.google.gson.JsonObject distributor = fields.get(fields.size() - 1).getAsJsonObject().deepCopy();
            distributor.addProperty("short_code", "distributor");
            fields.add(distributor);
            return null;
        });
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamMultiOrderActivity multi = Robolectric.buildActivity(CreateKamMultiOrderActivity.class, nextStarted()).setup().get();
        settle("the distributors", () -> backend.called("Kam/get_distributor") && repliesHandled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the order picks its one distributor itself, at the next layout
        return multi;
    }

    @org.junit.After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Fills the retailer form with Nashik Gold, verifies its mobile with the code the stand-in made, and waits until it is added. */
    private void addNashikGold(AddClient add) {
        waitUntil("the retailer form", () -> add.textFields.containsKey("mobile_no"));
        add.textFields.get("company_name").setText("Nashik Gold");
        add.textFields.get("mobile_no").setText("9811144455");
        add.findViewById(R.id.btnSubmit).performClick();
        android.app.Dialog otp = dialogWith("the OTP dialog", R.id.pincode);
        ((JfPinView) otp.findViewById(R.id.pincode)).setValue(backend.pendingGstOtp("DEMOCOMPANY", "9811144455"));
        otp.findViewById(R.id.btn_verify).performClick();
        waitUntil("the retailer added", () -> backend.called("Kam/add_retailer") && add.isFinishing());
    }
}
