package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.forms.network.KamOrderFragment;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import org.junit.Test;

public class KamRepeatEditTest extends KamTestBase {

    /** The order form of the screen once its fields have come (the quantity field is built). */
    KamOrderFragment formOf(CreateKamOrderActivity create) {
        waitUntil("the order form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        return fragment(create, KamOrderFragment.class);
    }

    @Test
    public void salespersonRepeatsHisChainOrderFromItsDetail() throws Exception {
        placeOrder("101", "1", "1"); // another user's order (id 1), not in his list
        post("Kam/order", "user_id=102&device_type=android&cat_id=2&quantity=2&chain_length=18&from_wt=4&to_wt=5");
        KamOrderTrackingActivity track = onlyOrderOf(salesListing());
        assertEquals("4 To 5", ((android.widget.TextView) track.findViewById(R.id.weightValue)).getText().toString()); // the ordered range
        assertEquals(View.VISIBLE, track.repeatButton.getVisibility());
        track.repeatButton.performClick();
        CreateKamOrderActivity left = open(nextStarted());
        formOf(left);
        left.onBackPressed(); // Back, Yes: the repeat form closes
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes").performClick();
        assertTrue(left.isFinishing());
        track.repeatButton.performClick();
        Intent asked = nextStarted();
        assertEquals("REPEAT_ORDER", asked.getStringExtra("mode"));
        KamOrderFragment form = formOf(open(asked));
        assertTrue(lastCall("Kam/fetch_fields_list"), lastCall("Kam/fetch_fields_list").contains("is_repeat=2")
                && lastCall("Kam/fetch_fields_list").contains("cat_id=2"));
        assertEquals("2", form.getTextFields().get("quantity").getText().toString());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES"); // a photo with the repeat: each goes up on its own (no file at this path: a failed upload counts as done)
        KamUploadTest.tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        shadowOf(form.requireActivity()).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages",
                new java.util.ArrayList<>(java.util.List.of(new com.esafirm.imagepicker.model.Image(1, "ring.jpg", "/sdcard/Pictures/ring.jpg")))));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the repeat stored", () -> storedStatus("3") != null);
        String sent = lastCall("Kam/order");
        assertTrue(sent, sent.contains("cat_id=2") && sent.contains("chain_length=18") && sent.contains("quantity=2")
                && sent.contains("from_wt=4") && sent.contains("image_name=android_"));
    }

    @org.junit.After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void multiOrderItemIsEditedFromItsRow() throws Exception {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_category_fields").addAll(com.google.gson.JsonParser.parseString( // the ring's pieces with unit, note, metals and date
                "[{cat_id:'1',field_name:Pieces,short_code:pieces,control_type:quantity_with_unit,validation_options:'',control_value:[pcs,pair],default_unit:pair},{cat_id:'1',field_name:Note,short_code:note,control_type:TextArea,validation_options:'',control_value:''},"
                + "{cat_id:'1',field_name:Metal,short_code:metal,control_type:MultiselectDropdown,validation_options:'',control_value:[Gold,Rose]},{cat_id:'1',field_name:'Ready On',short_code:ready_on,control_type:date_picker,validation_options:'',control_value:'',default_select:'05-01-2027'}]").getAsJsonArray()); return null; });
        CreateKamMultiOrderActivity multi = multiOrderWithOneRing(first -> {
            first.getQuantityFields().get("pieces").quantityField.setText("7");
            first.getQuantityFields().get("pieces").unitSpinner.setSelection(0); // pcs, not the default pair
            first.getTextAreas().get("note").setText("Boxed");
            withText(first.getChoiceFields().get("metal").getView(), "Gold").performClick();
            withText(first.getChoiceFields().get("metal").getView(), "Rose").performClick();
            first.getDatePickers().get("ready_on").performClick(); // the 9th, not the default 5th
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            picker.updateDate(2027, 0, 9);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        String uuid = multi.orderItems.get(0).getUuid();
        RecyclerView rv = multi.getBinding().itemList;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_7f0a03cd).getVisibility()); // no photo yet: the row's photo area is hidden
        AppState.getInstance().settingsMap.put("catalogue_selection_based_on", ""); // drop-downs now shown as spinners: the edit's Ring Size spinner shows the item's 14 (the summary below)
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a selection is reported once laid out, as on a device
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = nextStarted();
        assertEquals("MULTI_EDIT_ORDER", edit.getStringExtra("mode"));
        CreateKamOrderActivity editing = open(edit);
        assertEquals("Edit Item", ((android.widget.TextView) editing.findViewById(R.id.title)).getText().toString());
        KamOrderFragment form = formOf(editing);
        assertEquals("Update Item " + View.GONE, form.getBinding().btnSubmit.getText() + " " + form.getBinding().primaryButton.getVisibility()); // no Add in an edit
        assertEquals("2", form.getTextFields().get("quantity").getText().toString());
        form.getTextFields().get("quantity").setText("5");
        KamUploadTest.tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // the add-image tile: a photo for the item
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        assertEquals("To improve your experience, please allow access to your device's photos, media and files for:\n\t- selecting and uploading profile picture and product images on our server.\n\nYou can manage storage permissions in your device settings.",
                String.valueOf(shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage())); // why the pictures are asked for
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick(); // "Allow access": the system asks, the user refuses
        editing.onRequestPermissionsResult(100, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{-1});
        android.app.AlertDialog denied = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied true", shadowOf(denied).getTitle() + " " + String.valueOf(shadowOf(denied).getMessage()).contains("photos, media and files")); // with the storage reason
        denied.getButton(-1).performClick(); // "Open Setting": the app's settings, where the user allows it
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        KamUploadTest.tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // back, the tile again: the gallery opens
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        shadowOf(editing).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages",
                new java.util.ArrayList<>(java.util.List.of(new com.esafirm.imagepicker.model.Image(1, "ring.jpg", "/sdcard/Pictures/ring.jpg")))));
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the item returned", () -> editing.isFinishing());
        shadowOf(multi).receiveResult(edit, Activity.RESULT_OK, shadowOf(editing).getResultIntent());
        assertEquals(1, multi.orderItems.size());
        assertEquals(uuid, multi.orderItems.get(0).getUuid());
        assertEquals("5", multi.orderItems.get(0).getParamsMap().get("quantity"));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("Category: Rings | Quantity: 5 | Weight: 4 to 5 | Ring Size: 14 | Pieces: 7 pcs | Note: Boxed | Metal: Gold,Rose | Ready On: 09-01-2027", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_7f0a09e9)).getText().toString().trim()); // the row's summary: the edit form showed the item's pieces, unit, note, metals and date again
        AppState.getInstance().settingsMap.put("catalogue_selection_based_on", "button"); // drop-downs as buttons again
        rv.findViewHolderForAdapterPosition(0).itemView.performClick(); // opened again: its Ring Size button shows the item's 14; Back, Yes leaves the edit
        CreateKamOrderActivity again = open(nextStarted());
        assertEquals("14", formOf(again).getChoiceFields().get("ring_size").getSelectedValue());
        again.onBackPressed();
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes").performClick();
        assertTrue(again.isFinishing());
        View photo = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_7f0a03cd);
        assertTrue(photo.isShown()); // the photo added in the edit shows on the row
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_7f0a0a20).getVisibility()); // one photo: no "+n" more
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_7f0a0417).performClick(); // the row's icon opens the item's photo
        Intent zoom = nextStarted();
        assertEquals("com.evravan.jewelflowpro.feature_other.ZoomImage uri", zoom.getComponent().getClassName() + " " + zoom.getStringExtra("mode"));
        assertEquals("/sdcard/Pictures/ring.jpg", com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(((com.evravan.jewelflowpro.feature_other.ZoomImage) open(zoom)).thumb_pagers.get(0))); // the viewer's strip: the picked file
        photo.performClick(); // the row's photo takes the item out (MatrixEventRouter 5)
        assertTrue(multi.orderItems.isEmpty());
        assertEquals(View.GONE, rv.getVisibility()); // no items: the list hidden
        assertEquals(AppUtils.formatWithDigits("3", 0) + " to " + AppUtils.formatWithDigits("3", 0), multi.getBinding().statusText.getText().toString());
        multi.onBackPressed(); // Back asks; No keeps the order
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "No, Cancel").performClick();
        assertTrue(!multi.isFinishing());
        multi.onBackPressed(); // Back asks; Yes leaves the order
        withText(dialogWith("the prompt", R.id.negative_button).getWindow().getDecorView(), "Yes, Delete").performClick();
        assertTrue(multi.isFinishing());
    }
}
