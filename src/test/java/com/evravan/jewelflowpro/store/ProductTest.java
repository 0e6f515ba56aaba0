package com.evravan.jewelflowpro.store;

import static backend.Endpoints.byKey;
import backend.Reply;
import app.dialogs2.LoaderDialog;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;
import com.evravan.jewelflowpro.feature_product.UploadProductActivity;
import app.catalogue.AppState;
import app.matrix.DesignItem;
import java.util.HashMap;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import java.io.OutputStream;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Products: "add / edit product" of the product grid (MatrixActivity) and of the full-screen viewer. */
public class ProductTest extends StoreTestBase {

    private AddUpdateProductActivity form(Intent intent) {
        loggedIn();
        AddUpdateProductActivity a = open(intent);
        waitUntil("form", () -> a.etFields.containsKey("gross_wt"));
        return a;
    }

    @Test
    public void editedProductIsSavedAfterTheMfgCodeCheck() {
        // what FullScreenActivity's edit action starts
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        assertEquals("5.00", a.etFields.get("gross_wt").getText().toString());
        a.etFields.get("gross_wt").setText("5.25");
        a.etFields.get("less_wt").setText("6");
        assertEquals("5.250", a.etFields.get("net_wt").getText().toString()); // less above gross: net stays the gross
        a.etFields.get("less_wt").setText("0.25");
        assertEquals("5.000", a.etFields.get("net_wt").getText().toString()); // net = gross - less
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct"));
        assertTrue(backend.called("ManageProduct/check_unique_mfg_code"));
        String sent = lastCall("ManageProduct/updateProduct");
        assertTrue(sent, sent.contains("gross_wt=5.25") && sent.contains("design_master_id=501"));
    }

    /** The product was deleted on the server while its form was open: Save shows the server's reason and the form stays; a failed save only closes the loader. */
    @Test
    public void updateOfAProductGoneFromTheServerShowsTheReason() {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("products").remove(byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", "501")));
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        assertEquals("Product not found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing() && !LoaderDialog.getInstance().dialog.isShowing());
        backend.on("ManageProduct/updateProduct", request -> Reply.status(500, "down")); // saved again, the server fails: the loader goes, the form stays
        a.saveButton.performClick();
        waitUntil("the failure", () -> calls("ManageProduct/updateProduct") >= 2 && repliesHandled());
        assertTrue(!a.isFinishing() && !LoaderDialog.getInstance().dialog.isShowing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newProductIsHandedToTheUploadScreen() {
        backend.locked(() -> { // a quantity with its unit, a multiple choice, a text area and a line of text
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Care', short_code: 'care', control_type: 'Label', required: '0', validation_options: '', control_value: ['Keep away from perfume']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Pieces', short_code: 'pieces', control_type: 'quantity_with_unit', required: '0', validation_options: '', default_select: '2', control_value: ['pcs', 'pair']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Metals', short_code: 'metals', control_type: 'MultiselectDropdown', required: '0', validation_options: '', control_value: ['Gold', 'Silver', 'Platinum']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Notes', short_code: 'notes', control_type: 'TextArea', required: '0', validation_options: '', control_value: []}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Size', short_code: 'size', control_type: 'RangeDropdown', required: '0', validation_options: '', control_value: ['12', '14', '16']}"));
            // server-given starting values: a text's first option, a text's default, a choice's default, a date's first option
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Purity', short_code: 'purity', control_type: 'Textfield', required: '0', validation_options: '', control_value: ['22K']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Hallmark', short_code: 'hallmark', control_type: 'Textfield', required: '0', validation_options: '', default_select: 'BIS', control_value: []}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Tone', short_code: 'tone', control_type: 'Dropdown', required: '0', validation_options: '', default_select: 'Rose', control_value: ['Yellow', 'Rose']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Launch Date', short_code: 'launch_date', control_type: 'date_picker', required: '0', validation_options: '', control_value: ['2027-02-01']}"));
            return null;
        });
        // what MatrixActivity's add-product action starts
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        assertTrue(a.etFlLabel.get("care").isShown() && a.etFlLabel.get("care").getText().toString().equals("Keep away from perfume")); // the label's first option, as text on the form
        a.etFields.get("mfg_code").setText("NEW-77");
        a.etFields.get("gross_wt").setText("3.10");
        assertEquals("2", a.etFlQuantityField.get("pieces").textField.getText().toString()); // the quantity's default
        a.etFlQuantityField.get("pieces").textField.setText("4");
        a.etFlQuantityField.get("pieces").unitSpinner.setSelection(1);
        withText(a.etFlButtonwiseSelection.get("metals").getView(), "Silver").performClick();
        withText(a.etFlButtonwiseSelection.get("metals").getView(), "Platinum").performClick();
        a.etFlTextArea.get("notes").setText("Hallmarked");
        a.etFlRangeDropdown.get("size").fromSpinner.setSelection(1);
        a.etFlRangeDropdown.get("size").toSpinner.setSelection(3);
        a.saveButton.performClick();
        Intent next = nextStarted();
        assertEquals(UploadProductActivity.class.getName(), next.getComponent().getClassName());
        HashMap<String, String> params = (HashMap<String, String>) next.getSerializableExtra("params");
        assertEquals("NEW-77", params.get("mfg_code"));
        assertEquals("4 pair Silver,Platinum Hallmarked 12 to 16", params.get("pieces") + " " + params.get("unit_of_measurement") + " " + params.get("metals") + " " + params.get("notes") + " " + params.get("size")); // the quantity and its unit, both picks, the text, the range picked
        assertEquals("22K BIS Rose 2027-02-01", params.get("purity") + " " + params.get("hallmark") + " " + params.get("tone") + " " + params.get("launch_date")); // the starting values, untouched, go with it
        UploadProductActivity upload = open(next);
        upload.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // Yes leaves, and the grid is to reload on return
        assertTrue(upload.isFinishing() && AppState.getInstance().isOfflineMode);
    }

    /** Two photos hide the mfg code and send it empty; the upload posts both pictures' names, a portrait one scaled by its height. */
    @Test
    public void productWithTwoPhotosIsPostedWithBothPictures() throws Exception {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("NEW-79");
        a.etFields.get("gross_wt").setText("3.10");
        Image portrait = galleryPhoto(200, 400), landscape = galleryPhoto(400, 200);
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE"); // not allowed yet: asked first
        openGallery(a);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // "Allow access": the system asks, the user allows
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        a.onRequestPermissionsResult(100, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{0}); // the answer opens the gallery
        Intent gallery = nextStarted();
        assertEquals(com.esafirm.imagepicker.features.ImagePickerActivity.class.getName(), gallery.getComponent() == null ? gallery.toString() : gallery.getComponent().getClassName());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", new ArrayList<>(java.util.List.of(portrait, landscape))));
        assertEquals(View.GONE, a.etFields.get("mfg_code").getVisibility());
        a.saveButton.performClick();
        open(nextStarted());
        waitUntil("product posted", () -> backend.called("ManageProduct/addProduct"));
        String sent = lastCall("ManageProduct/addProduct");
        assertTrue(sent, !sent.contains("NEW-79") && sent.matches("(?s).*design_file=[^,}&\\s@]+@@[^,}&\\s@]+[,}].*"));
        java.util.TreeSet<String> small = new java.util.TreeSet<>();
        for (String k : backend.s3().keys().stream().filter(o -> o.contains("design_uploads/small_image/")).toList()) {
            byte[] b = backend.s3().object(k.substring(0, k.indexOf('/')), k.substring(k.indexOf('/') + 1));
            android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
            small.add(bm.getWidth() + "x" + bm.getHeight());
        }
        assertEquals("[150x75, 75x150]", small.toString()); // the portrait photo scaled by its height
    }

    /** S3 refuses the key: each photo's upload fails in turn, the second still tried, and no product is posted. */
    @Test
    public void refusedUploadsPostNoProduct() throws Exception {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        setting("s3Pass", "AKIAREVOKED000000000"); // the key the app holds is no longer known
        a.etFields.get("gross_wt").setText("3.10");
        pick(a, galleryPhoto(200, 400), galleryPhoto(400, 200));
        a.saveButton.performClick();
        UploadProductActivity upload = open(nextStarted());
        waitUntil("both photos tried", () -> backend.s3().requests().stream().filter(r -> r.contains("/small_image/") && r.endsWith(" 403")).map(r -> r.split(" ")[1]).distinct().count() == 2);
        waitUntil("the upload chain ends", () -> !upload.isUploading);
        assertTrue(!backend.called("ManageProduct/addProduct"));
    }

    /** An edited product whose new photo S3 refuses is not saved: the error is told, the loader goes, the form stays. */
    @Test
    public void editedProductsRefusedPhotoIsToldAndNothingSaved() throws Exception {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        RecyclerView grid = a.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        ((adapter.ImageAdapter2.ImageViewHolder) grid.findViewHolderForAdapterPosition(0)).imageView.performClick(); // the saved photo deleted, so a new one goes first
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteProduct).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        pick(a, galleryPhoto(400, 200));
        setting("s3Pass", "AKIAREVOKED000000000"); // the key the app holds is no longer known
        a.saveButton.performClick();
        waitUntil("the refusal told", () -> "Error saving product".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.s3().requests().toString(), backend.s3().requests().stream().anyMatch(r -> r.endsWith(" 403")));
        assertTrue(!backend.called("ManageProduct/updateProduct") && !a.isFinishing() && !LoaderDialog.getInstance().dialog.isShowing());
    }

    /** Another device takes the mfg code while the photo uploads: the post is refused and the reason shown. */
    @Test
    public void mfgCodeTakenDuringTheUploadIsShown() throws Exception {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("NEW-80");
        a.etFields.get("gross_wt").setText("3.10");
        pick(a, galleryPhoto(400, 200));
        a.saveButton.performClick();
        Intent next = nextStarted();
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("products").add(com.google.gson.JsonParser.parseString("{design_master_id: '990', mfg_code: 'NEW-80'}"));
            return null;
        });
        open(next);
        waitUntil("the refusal", () -> backend.called("ManageProduct/addProduct") && repliesHandled());
        assertEquals("Mfg code already exists", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The form's add tile -> "gallery" -> these photos picked. */
    private void pick(AddUpdateProductActivity a, Image... photos) {
        openGallery(a);
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", new ArrayList<>(java.util.List.of(photos))));
    }

    /** The form's add tile -> "gallery". */
    private void openGallery(AddUpdateProductActivity a) {
        RecyclerView grid = a.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        ((adapter.ImageAdapter2.ImageViewHolder) grid.findViewHolderForAdapterPosition(0)).imageView.performClick(); // add tile
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
    }

    @Test
    public void takenMfgCodeIsRefused() {
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("RG-101");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        waitUntil("check", () -> a.etFields.get("mfg_code").getError() != null);
        assertEquals("Mfg code already exists", a.etFields.get("mfg_code").getError().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity()); // UploadProductActivity, which posts addProduct, is not opened
    }

    /** The form's rules: each required field left empty is marked with its label, a mobile number not of ten digits and an e-mail address without its domain are refused, a required date left unpicked holds the form back, and nothing is checked or sent (the date picked, the product goes on with it). */
    @Test
    public void emptyRequiredFieldsAreMarkedAndNothingIsSent() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("product_fields").add(com.google.gson.JsonParser.parseString("{field_name: 'Mobile', short_code: 'mobile', control_type: 'Textfield', required: '1', validation_options: 'mobile_number'}")); return null; }); // and a required mobile number
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("product_fields").add(com.google.gson.JsonParser.parseString("{field_name: 'Email', short_code: 'email', control_type: 'Textfield', required: '1', validation_options: 'email_send_mail'}")); return null; }); // an e-mail address
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("product_fields").add(com.google.gson.JsonParser.parseString("{field_name: 'Pieces', short_code: 'pieces', control_type: 'quantity_with_unit', required: '1', control_value: ['pcs', 'pair']}")); return null; }); // and a quantity with its unit
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("product_fields").add(com.google.gson.JsonParser.parseString("{field_name: 'Launch Date', short_code: 'launch_date', control_type: 'date_picker', required: '1', control_value: []}")); return null; }); // and a date with none preset
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        assertEquals("Required Mfg Code", String.valueOf(a.etFields.get("mfg_code").getError()));
        a.etFields.get("mfg_code").setText("NEW-77");
        a.etFields.get("gross_wt").setText("");
        a.saveButton.performClick();
        assertEquals("Required Gross Wt", String.valueOf(a.etFields.get("gross_wt").getError()));
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick(); // no mobile number
        assertEquals("Required Mobile", String.valueOf(a.etFields.get("mobile").getError()));
        a.etFields.get("mobile").setText("98765 4321");
        a.saveButton.performClick(); // ten characters, not all digits
        assertEquals("Please enter a valid mobile number", String.valueOf(a.etFields.get("mobile").getError()));
        a.etFields.get("mobile").setText("987654321");
        a.saveButton.performClick(); // a mobile number of nine digits
        assertEquals("Please enter a valid mobile number", String.valueOf(a.etFields.get("mobile").getError()));
        a.etFields.get("mobile").setText("9876543210");
        a.saveButton.performClick(); // no e-mail address
        assertEquals("Required Email", String.valueOf(a.etFields.get("email").getError()));
        a.etFields.get("email").setText("asha@");
        a.saveButton.performClick();
        assertEquals("Please enter a valid email", String.valueOf(a.etFields.get("email").getError()));
        a.etFields.get("email").setText("asha@example.com");
        a.saveButton.performClick(); // no pieces
        assertEquals("Required Pieces", String.valueOf(a.etFlQuantityField.get("pieces").textField.getError()));
        a.etFlQuantityField.get("pieces").textField.setText("2");
        a.saveButton.performClick(); // no date picked: held back, with no word
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("ManageProduct/check_unique_mfg_code"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.etFlDate.get("launch_date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the date shown", () -> a.etFlDate.get("launch_date").getText().length() > 0);
        a.saveButton.performClick(); // the date picked: the product goes on with it
        assertEquals("2027-01-15", ((HashMap<?, ?>) nextStarted().getSerializableExtra("params")).get("launch_date"));
    }
    /** A required range of two lists asks for its From, then its To; then a required choice with no options asks to be picked, and nothing is sent. */
    @Test
    public void requiredRangeListsAndChoiceAreAskedFor() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Size', short_code: 'size', control_type: 'RangeDropdown', required_field: '1', control_value: ['12', '14', '16']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Finish', short_code: 'finish', control_type: 'Dropdown', required_field: '1', control_value: []}"));
            return null;
        });
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("NEW-80");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.error_msg_select) + " Size From value", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.etFlRangeDropdown.get("size").fromSpinner.setSelection(1);
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.error_msg_select) + " Size To value", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.etFlRangeDropdown.get("size").toSpinner.setSelection(2);
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.error_msg_select) + " Finish", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("ManageProduct/check_unique_mfg_code") && shadowOf(a).getNextStartedActivity() == null);
    }

    /** Edit Product with the saved photo replaced by two gallery ones: each size goes to S3 first, then the product is saved under both names. */
    @Test
    public void editedProductsNewPhotoIsUploadedThenSaved() throws Exception {
        AddUpdateProductActivity a = editForm(fullScreenOfTheFirstChainsProduct());
        Image photo = galleryPhoto(400, 200);
        RecyclerView grid = a.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        ((adapter.ImageAdapter2.ImageViewHolder) grid.findViewHolderForAdapterPosition(0)).imageView.performClick(); // the saved photo: its options, Delete Image, confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteProduct).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        pick(a, photo, galleryPhoto(200, 400)); // now through the add tile, with a second one
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        String sent = lastCall("ManageProduct/updateProduct");
        assertTrue(sent, sent.matches("(?s).*design_file=and_prodImg_[^,}&\\s@]+@@and_prodImg_[^,}&\\s@]+[,}].*")); // both names, joined
        String name = sent.replaceAll("(?s).*design_file=(and_prodImg_[^,}&\\s@]*\\.jpeg).*", "$1");
        for (String size : new String[]{"small", "thumb", "large", "zoom"}) // each size in its folder, under the name saved
            assertTrue(name + " " + backend.s3().keys(), backend.s3().keys().stream().anyMatch(k -> k.endsWith("design_uploads/" + size + "_image/" + name)));
        ((adapter.ImageAdapter2.ImageViewHolder) grid.getChildViewHolder(row(grid, 0))).imageView.performClick(); // a photo's View Full Size
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFullView).performClick();
        Intent full = nextStarted();
        assertEquals("ZoomImage uri 2", full.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + full.getStringExtra("mode") + " " + full.getStringArrayListExtra("img_names").size()); // both gallery photos, read from the device
    }

    /** Edit Product with its saved photo deleted and none picked (photos not required): the product is still saved. */
    @Test
    public void editedProductWithItsPhotoDeletedIsSaved() {
        AddUpdateProductActivity a = editForm(fullScreenOfTheFirstChainsProduct());
        deleteSavedPhoto(a);
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        assertTrue(a.isFinishing());
    }

    /** A required text area left empty, then a required multiple choice with nothing picked, are asked for, and nothing is sent. */
    @Test
    public void requiredTextAreaAndMultipleChoiceAreAskedFor() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Notes', short_code: 'notes', control_type: 'TextArea', required: '1', control_value: []}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Metals', short_code: 'metals', control_type: 'MultiselectDropdown', required: '1', control_value: ['Gold', 'Silver']}"));
            return null;
        });
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        a.etFields.get("mfg_code").setText("NEW-82");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        assertEquals("Required Notes", String.valueOf(a.etFlTextArea.get("notes").getError()));
        a.etFlTextArea.get("notes").setText("Hallmarked");
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.error_msg_select) + " Metals", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        withText(a.etFlButtonwiseSelection.get("metals").getView(), "Silver").performClick();
        a.saveButton.performClick();
        assertEquals("Silver", ((HashMap<?, ?>) nextStarted().getSerializableExtra("params")).get("metals"));
    }

    /** Edit Product of a product with saved picks of a required multiple choice: they show picked, and an unchanged save keeps them. */
    @Test
    public void savedPicksOfAMultipleChoiceAreKeptWhenTheProductIsEdited() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("product_fields").add(com.google.gson.JsonParser.parseString("{field_name: 'Metals', short_code: 'metals', control_type: 'MultiselectDropdown', required: '1', control_value: ['Gold', 'Silver', 'Platinum']}"));
            byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", "501").addProperty("metals", "Gold,Platinum");
            return null;
        });
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        assertEquals("[Gold, Platinum]", a.etFlButtonwiseSelection.get("metals").selectedItems.toString());
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        assertTrue(lastCall("ManageProduct/updateProduct"), lastCall("ManageProduct/updateProduct").contains("metals=Gold,Platinum"));
    }

    /** Edit Product with a new photo on a phone whose public pictures folder cannot be written: the photo is still scaled and the product saved. */
    @Test
    public void editedProductsNewPhotoIsSavedWhenThePicturesFolderRefusesIt() throws Exception {
        AddUpdateProductActivity a = editForm(fullScreenOfTheFirstChainsProduct());
        deleteSavedPhoto(a);
        pick(a, galleryPhoto(400, 200));
        java.io.File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (java.io.File f : pictures.listFiles()) f.delete();
        assertTrue(pictures.delete()); // the folder takes no files, as public Pictures to an app without storage permission
        java.nio.file.Files.createSymbolicLink(pictures.toPath(), java.nio.file.Paths.get("/proc"));
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        assertTrue(lastCall("ManageProduct/updateProduct"), lastCall("ManageProduct/updateProduct").contains("and_prodImg_"));
        String k = backend.s3().keys().stream().filter(o -> o.contains("design_uploads/small_image/")).findFirst().get();
        byte[] b = backend.s3().object(k.substring(0, k.indexOf('/')), k.substring(k.indexOf('/') + 1));
        Bitmap small = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
        assertEquals("150x75", small.getWidth() + "x" + small.getHeight()); // the photo itself, scaled
    }

    /** A product upload request to AddProductService (which nothing in the app starts yet): once it is read, the service stops, so its ongoing notification goes. */
    @Test
    public void productServiceStopsWhenItsRequestIsDone() {
        loggedIn();
        com.evravan.jewelflowpro.feature_product.AddProductService service = Robolectric.buildService(com.evravan.jewelflowpro.feature_product.AddProductService.class,
                new Intent(app, com.evravan.jewelflowpro.feature_product.AddProductService.class).setAction("start_product_upload")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf() && !service.uploading);
    }

    /** Edit Product with a new photo, refused by the server and saved again: the second save sends the new name alone. */
    @Test
    public void editedProductSavedAgainSendsOnlyItsPhotosName() throws Exception {
        AddUpdateProductActivity a = editForm(fullScreenOfTheFirstChainsProduct());
        backend.on("ManageProduct/updateProduct", request -> Reply.fail("Try again"));
        deleteSavedPhoto(a);
        pick(a, galleryPhoto(400, 200));
        for (int save = 1; save <= 2; save++) {
            int n = save;
            a.saveButton.performClick();
            waitUntil("update", () -> calls("ManageProduct/updateProduct") == n && repliesHandled());
        }
        String sent = lastCall("ManageProduct/updateProduct");
        assertEquals(sent, 1, sent.split("and_prodImg_", -1).length - 1);
    }

    /** The form's saved photo: its options, Delete Image, confirmed. */
    private void deleteSavedPhoto(AddUpdateProductActivity a) {
        RecyclerView grid = a.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        ((adapter.ImageAdapter2.ImageViewHolder) grid.findViewHolderForAdapterPosition(0)).imageView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteProduct).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The phone's gallery holds one photo (its media-store row), and the app may read it. */
    private Image galleryPhoto(int width, int height) throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "ring.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri stored = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = app.getContentResolver().openOutputStream(stored)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Image(ContentUris.parseId(stored), "ring.jpg", "");
    }

    /** Home (an admin user, setting add_edit_product_via_app) -> the "Chains" category tile -> its product grid. */
    private MatrixActivity chainsGrid() {
        setting("add_edit_product_via_app", "Yes");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userById("101").addProperty("user_type", "1"); return null; });
        MainActivity home = home();
        waitUntil("category tiles", () -> home.findViewById(R.id.categoryContainer) != null
                && withText(home.findViewById(R.id.categoryContainer), "Chains") != null);
        withText(home.findViewById(R.id.categoryContainer), "Chains").performClick();
        MatrixActivity matrix = Robolectric.buildActivity(MatrixActivity.class, nextStarted()).setup().get();
        waitUntil("grid", () -> backend.called("Matrix"));
        return matrix;
    }

    /** From the start: the Chains grid's first product -> its full-screen page (its "Edit Product" menu item shown). */
    private FullScreenActivity fullScreenOfTheFirstChainsProduct() {
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        backend.locked(() -> {
            byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", "502").addProperty("category_id", "5");
            return null;
        });
        MatrixActivity matrix = chainsGrid();
        waitUntil("grid rows", () -> !matrix.getViewModel().matrixItems.isEmpty());
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
        FullScreenActivity fsv = open(nextStarted());
        waitUntil("page product", () -> backend.called("Fullscreen")
                && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0) != null
                && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).product != null);
        return fsv;
    }

    /** "Edit Product" on the full-screen page: the product form, once its fields have loaded. */
    private AddUpdateProductActivity editForm(FullScreenActivity fsv) {
        shadowOf(fsv).clickMenuItem(R.id.update_product_app);
        AddUpdateProductActivity a = open(nextStarted());
        waitUntil("form", () -> a.etFields.containsKey("gross_wt"));
        return a;
    }

    /**
     * A product saved from its form with a button choice and a range, then opened for editing again: the form shows
     * the saved choice (not the first option) and the saved range (sent as from_size / to_size), text area, date and quantity.
     */
    @Test
    public void aProductsSavedChoiceAndRangeShowWhenItIsEditedAgain() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            for (String[] f : new String[][]{{"Finish", "finish", "Dropdown"}, {"Size", "size", "RangeTextfield"}, {"Remarks", "remarks", "TextArea"}, {"Hallmark Date", "hallmark_date", "date_picker"}, {"Quantity", "quantity", "quantity_with_unit"}}) {
                com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
                field.addProperty("field_name", f[0]);
                field.addProperty("short_code", f[1]);
                field.addProperty("control_type", f[2]);
                field.addProperty("required", f[1].equals("size") ? "1" : "0");
                if (!f[1].equals("finish")) field.addProperty("required_field", f[1].equals("size") ? "1" : "0");
                field.add("control_value", new com.google.gson.Gson().toJsonTree(f[2].equals("Dropdown") ? java.util.List.of("Matte", "Polish", "Hammered") : f[2].equals("quantity_with_unit") ? java.util.List.of("pcs", "pair") : java.util.List.of()));
                fields.add(field);
            }
            return null;
        });
        FullScreenActivity fsv = fullScreenOfTheFirstChainsProduct();
        AddUpdateProductActivity a = editForm(fsv);
        withText(a.etFlButtonwiseSelection.get("finish").getView(), "Hammered").performClick();
        a.etFlTextArea.get("remarks").setText("Rhodium tips");
        a.etFlQuantityField.get("quantity").textField.setText("2");
        a.etFlDate.get("hallmark_date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the date shown", () -> a.etFlDate.get("hallmark_date").getText().length() > 0);
        a.saveButton.performClick(); // the range is asked for
        assertEquals(a.getString(R.string.error_msg_range_from) + "Size", String.valueOf(a.etFlRangeTextfield.get("size").fromField.getError()));
        a.etFlRangeTextfield.get("size").fromField.setText("12");
        a.etFlRangeTextfield.get("size").toField.setText("18");
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        int asked = calls("Fullscreen");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(fsv); // back on the product page: it asks for the saved product again
        waitUntil("the page reloaded", () -> calls("Fullscreen") > asked && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0) != null && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).product != null);
        AddUpdateProductActivity again = editForm(fsv);
        assertEquals("Hammered", again.etFlButtonwiseSelection.get("finish").getSelectedValue());
        assertEquals("12", again.etFlRangeTextfield.get("size").fromField.getText().toString());
        assertEquals("18", again.etFlRangeTextfield.get("size").toField.getText().toString());
        assertEquals("Rhodium tips", again.etFlTextArea.get("remarks").getText().toString()); // and the saved text area, date and quantity
        assertEquals("2027-01-15", again.etFlDate.get("hallmark_date").getText().toString());
        assertEquals("2", again.etFlQuantityField.get("quantity").textField.getText().toString());
    }

    /** A text field (and a choice) shown only for one choice of an earlier field: its label is hidden with it until that choice is made. */
    @Test
    public void aTextFieldHiddenByItsParentChoiceHidesItsLabelToo() {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            for (String[] f : new String[][]{{"Finish", "finish", "Dropdown"}, {"Polish Note", "polish_note", "Textfield"}, {"Polish Tone", "polish_tone", "Dropdown"}}) {
                com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
                field.addProperty("field_name", f[0]);
                field.addProperty("short_code", f[1]);
                field.addProperty("control_type", f[2]);
                field.addProperty("required_field", "0");
                field.add("control_value", new com.google.gson.Gson().toJsonTree(f[1].equals("finish") ? java.util.List.of("Matte", "Polish") : f[2].equals("Dropdown") ? java.util.List.of("Bright", "Soft") : java.util.List.of()));
                if (!f[1].equals("finish")) {
                    field.addProperty("condition_shortcode", "finish");
                    field.addProperty("condition_option", "Polish");
                }
                fields.add(field);
            }
            return null;
        });
        // what MatrixActivity's add-product action starts
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        assertEquals(View.GONE, a.etFields.get("polish_note").getVisibility());
        assertEquals(View.GONE, a.etFlTextfieldTitle.get("polish_note").getVisibility());
        assertEquals(View.GONE, a.etFlButtonwiseSelection.get("polish_tone").container.getVisibility()); // a choice under it too
        assertEquals(View.GONE, a.etFlTextfieldTitle.get("polish_tone").getVisibility());
        withText(a.etFlButtonwiseSelection.get("finish").getView(), "Polish").performClick();
        assertEquals(View.VISIBLE, a.etFields.get("polish_note").getVisibility());
        assertEquals(View.VISIBLE, a.etFlTextfieldTitle.get("polish_note").getVisibility());
        assertEquals(View.VISIBLE, a.etFlButtonwiseSelection.get("polish_tone").container.getVisibility());
    }

    /** With dropdowns as spinners, a dropdown shown only for one choice of an earlier one shows when that choice is picked, and the pick is sent. */
    @Test
    public void aSpinnerShownOnlyForItsParentsChoiceShowsWhenItIsPicked() {
        setting("catalogue_selection_based_on", ""); // plain spinners
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            for (String[] f : new String[][]{{"Finish", "finish", ""}, {"Polish Tone", "polish_tone", "finish"}}) {
                com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
                field.addProperty("field_name", f[0]);
                field.addProperty("short_code", f[1]);
                field.addProperty("control_type", "Dropdown");
                field.addProperty("required_field", "0");
                field.add("control_value", new com.google.gson.Gson().toJsonTree(java.util.List.of("Matte", "Polish")));
                field.addProperty("condition_shortcode", f[2]);
                field.addProperty("condition_option", f[2].isEmpty() ? "" : "Polish");
                fields.add(field);
            }
            return null;
        });
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "11"));
        assertEquals(View.GONE, a.etFlDropdown.get("polish_tone").getVisibility());
        a.etFlDropdown.get("finish").setSelection(1); // Polish
        waitUntil("the tone shown", () -> a.etFlDropdown.get("polish_tone").getVisibility() == View.VISIBLE);
        a.etFields.get("mfg_code").setText("NEW-81");
        a.etFields.get("gross_wt").setText("3.10");
        a.saveButton.performClick();
        String sent = nextStarted().getSerializableExtra("params").toString();
        assertTrue(sent, sent.contains("finish=Polish")); // the spinner's pick is sent
    }

    /** With dropdowns as spinners, Edit Product starts a choice on the product's saved option (kept on an unchanged save) and another on the server's default. */
    @Test
    public void aSpinnersSavedChoiceShowsWhenTheProductIsEdited() {
        setting("catalogue_selection_based_on", ""); // plain spinners
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("product_fields");
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Finish', short_code: 'finish', control_type: 'Dropdown', required: '0', validation_options: '', control_value: ['Matte', 'Polish', 'Hammered']}"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name: 'Tone', short_code: 'tone', control_type: 'Dropdown', required: '0', validation_options: '', default_select: 'Soft', control_value: ['Bright', 'Soft']}"));
            byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", "501").addProperty("finish", "Hammered");
            return null;
        });
        AddUpdateProductActivity a = form(new Intent(app, AddUpdateProductActivity.class)
                .putExtra("mode", "update").putExtra("cat_id", "11").putExtra("productId", "501"));
        assertEquals("Hammered Soft", a.etFlDropdown.get("finish").getSelectedItem() + " " + a.etFlDropdown.get("tone").getSelectedItem());
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled());
        assertTrue(lastCall("ManageProduct/updateProduct"), lastCall("ManageProduct/updateProduct").contains("finish=Hammered"));
    }

    /** From the start: the grid's product -> its full-screen page -> "Edit Product" opens the form with the product's values. */
    @Test
    public void fullScreenEditActionOpensTheProductForm() throws Exception {
        FullScreenActivity fsv = fullScreenOfTheFirstChainsProduct();
        shadowOf(fsv).clickMenuItem(R.id.update_product_app);
        Intent edit = nextStarted();
        assertEquals("update 5", edit.getStringExtra("mode") + " " + edit.getStringExtra("cat_id")); // the product's category goes with it
        AddUpdateProductActivity a = open(edit);
        waitUntil("form", () -> a.etFields.containsKey("gross_wt"));
        assertTrue(lastCall("ManageProduct/fetch_fields_list").contains("design_master_id=" + edit.getStringExtra("productId")));
        assertTrue(a.etFields.get("gross_wt").getText().length() > 0);
        // the product's stored picture, shown in the form's image grid
        String shown = null;
        for (int i = 0; i < a.recyclerView.getAdapter().getItemCount(); i++) {
            View image = row(a.recyclerView, i).findViewById(R.id.itemImageView);
            if (image.getTag(R.id.glide_custom_view_target_tag) != null) shown = shownUrl(image);
        }
        assertTrue(shown, png(served(shown)));
        assertEquals(View.GONE, row(a.recyclerView, 1).findViewById(R.id.itemImageView).getVisibility()); // one picture on an edit: no add tile beside it
        // saved with the picture unchanged, the product keeps a picture the stand-in serves
        a.saveButton.performClick();
        waitUntil("update", () -> backend.called("ManageProduct/updateProduct") && repliesHandled()); // stored, not only logged
        String kept = backend.locked(() -> byKey(backend.store().company("DEMOCOMPANY").list("products"), "design_master_id", edit.getStringExtra("productId")).get("image_path").getAsString());
        assertTrue(kept, png(served(backend.baseUrl() + kept)));
    }

    /**
     * From the start: home -> a category tile -> the product grid's "Add Product" action (an admin user, setting
     * add_edit_product_via_app) -> the product form with a gallery photo -> the upload screen, which puts the photo's
     * sizes on S3 and then posts the product, which the grid then lists under its mfg code, its image_path the
     * address of the uploaded picture.
     */
    @Test
    public void productAddedFromTheGridIsUploadedThenPosted() throws Exception {
        setting("syod_image_required", "Yes"); // the company asks for a photo
        MatrixActivity matrix = chainsGrid();
        shadowOf(matrix).clickMenuItem(R.id.addAndEditProduct);
        AddUpdateProductActivity a = open(nextStarted());
        waitUntil("form", () -> a.etFields.containsKey("gross_wt"));
        String note = ((android.widget.TextView) a.findViewById(R.id.tv_product_title)).getText().toString();
        assertTrue(note, note.matches("You can add up to \\d+ images"));
        assertTrue(a.saveButton.getHeight() > 0); // under the form, not pushed off the screen by it
        a.etFields.get("mfg_code").setText("NEW-78");
        a.etFields.get("gross_wt").setText("3.10");
        a.etFields.get("less_wt").setText("0.6"); // net weight follows
        a.saveButton.performClick(); // no photo yet: refused
        assertEquals("Select Image", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pick(a, galleryPhoto(400, 200));
        assertEquals(1, a.selectedImages.size());
        a.saveButton.performClick();
        Intent next = nextStarted();
        assertEquals(UploadProductActivity.class.getName(), next.getComponent().getClassName());
        UploadProductActivity upload = open(next);
        upload.onBackPressed(); // leaving while it uploads asks first, and No stays
        assertEquals("Product upload is still pending. Leave anyway?", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(!upload.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        waitUntil("product posted", () -> backend.called("ManageProduct/addProduct"));
        String sent = lastCall("ManageProduct/addProduct");
        assertTrue(sent, sent.contains("mfg_code=NEW-78") && sent.contains("net_wt=2.500") && sent.matches("(?s).*design_file=[^,}&\\s@]+[,}].*"));
        for (String size : new String[]{"small", "thumb", "large", "zoom"}) // each size in its folder
            assertTrue(backend.s3().keys().toString(), backend.s3().keys().stream().anyMatch(k -> k.contains("design_uploads/" + size + "_image/")));
        String sizes = "";
        for (String size : new String[]{"small", "thumb", "large", "zoom"}) { String k = backend.s3().keys().stream().filter(o -> o.contains("design_uploads/" + size + "_image/")).findFirst().get(); byte[] b = backend.s3().object(k.substring(0, k.indexOf('/')), k.substring(k.indexOf('/') + 1)); android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length); sizes += size + " " + bm.getWidth() + "x" + bm.getHeight() + " "; }
        assertEquals("small 150x75 thumb 300x150 large 400x200 zoom 400x200 ", sizes); // each size scaled down to its longer side, none scaled up
        // OK on the success dialog; back on the grid, the new product is listed under its mfg code
        android.app.Dialog done = dialogWith("added", R.id.positive_button);
        assertEquals("Success: Product uploaded successfully", ((android.widget.TextView) done.findViewById(R.id.dialog_title)).getText() + ": " + ((android.widget.TextView) done.findViewById(R.id.dialog_message)).getText());
        done.findViewById(R.id.positive_button).performClick();
        waitUntil("the upload screen closes", upload::isFinishing);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(matrix);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(matrix);
        });
        waitUntil("the new product on the grid", () -> matrix.getViewModel().matrixItems.stream().anyMatch(i -> "NEW-78".equals(i.searchItemCode)));
        DesignItem added = matrix.getViewModel().matrixItems.stream().filter(i -> "NEW-78".equals(i.searchItemCode)).findFirst().get();
        // the grid row's picture (its image_path as it is) is the one put on S3
        String key = added.imagePath.substring(added.imagePath.indexOf("uploads/"));
        org.junit.Assert.assertArrayEquals(backend.s3().object("screenshots.catalog.example", key), served(added.imagePath));
    }
}
