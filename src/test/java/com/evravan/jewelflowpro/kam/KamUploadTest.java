package com.evravan.jewelflowpro.kam;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.R;
import app.forms.network.KamOrderFragment;
import app.dialogs2.LoaderDialog;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics, so the gallery photo decodes for its thumbnail as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KamUploadTest extends KamTestBase {

    /** The phone's gallery holds one photo (a file and its media-store row), and the app may read it. */
    Image galleryPhoto() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        java.io.File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, "ring.jpg");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "ring.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri stored = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(stored); OutputStream f = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        return new Image(ContentUris.parseId(stored), "ring.jpg", file.getPath());
    }

    /** Picks the photo from the gallery option of the picker sheet that the add-image tile opened. */
    void pickFromGallery(Activity screen, Image photo) {
        android.widget.TextView gallery = ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery);
        org.junit.Assert.assertEquals("Gallery", gallery.getText().toString()); // the sheet names its choices
        gallery.performClick();
        Intent pick = nextStarted();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", new ArrayList<>(java.util.List.of(photo))));
    }

    @Test
    public void karigarCompletesWithAPhotoUploadedToS3() throws Exception {
        KamOrderTrackingActivity track = acceptedOrder();
        KamCompleteOrder complete = completionForm(track);

        Image photo = galleryPhoto();
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        android.app.Dialog pickerSheet = ShadowDialog.getLatestDialog();
        pickerSheet.findViewById(R.id.btn_close).performClick(); // the sheet's Close: it goes, nothing picked
        org.junit.Assert.assertFalse(pickerSheet.isShowing());
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        pickFromGallery(complete, photo);
        row(complete.imageRecycler, 1).findViewById(R.id.thumbnail).performClick(); // the add tile again: room for 4 more of 5
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery)).performClick();
        org.junit.Assert.assertEquals(4, ((com.esafirm.imagepicker.features.ImagePickerConfig) nextStarted().getParcelableExtra("ImagePickerConfig")).getLimit());
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick(); // the photo: Remove Image, Yes
        org.junit.Assert.assertEquals("Select Action / View Image / Remove Image", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText() + " / " + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view)).getText() + " / " + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remove)).getText()); // the sheet's words
        ShadowDialog.getLatestDialog().findViewById(R.id.view).performClick(); // its View Image shows the photo
        Intent zoom = nextStarted();
        org.junit.Assert.assertEquals("uri 1", zoom.getStringExtra("mode") + " " + ((java.util.List<?>) zoom.getSerializableExtra("img_names")).size());
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick(); // the sheet again
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel).performClick(); // its Cancel closes it, the photo kept
        org.junit.Assert.assertEquals("false 1", sheet.isShowing() + " " + complete.selectedImages.size());
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.remove).performClick();
        org.junit.Assert.assertEquals("false Do you want to remove this image?", sheet.isShowing() + " " + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText()); // the sheet closes under the question
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the photo removed", () -> complete.selectedImages.isEmpty());
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick(); // the add tile in its place: the photo is picked again
        pickFromGallery(complete, photo);
        row(complete.imageRecycler, 1).findViewById(R.id.thumbnail).performClick(); // a second photo, then one of the two removed
        pickFromGallery(complete, photo);
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("one photo left", () -> complete.selectedImages.size() == 1);
        row(complete.imageRecycler, 1).findViewById(R.id.thumbnail).performClick(); // the add tile: room for 4 more again
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery)).performClick();
        org.junit.Assert.assertEquals(4, ((com.esafirm.imagepicker.features.ImagePickerConfig) nextStarted().getParcelableExtra("ImagePickerConfig")).getLimit());

        complete.submitButton.performClick();
        org.junit.Assert.assertEquals("Uploading images…", ((android.widget.TextView) LoaderDialog.getInstance().dialog.findViewById(R.id.message)).getText().toString()); // read before the upload's reply is handled
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        String images = lastCall("Kam/complete_kam_order").replaceAll(".*images=([^&,}]*).*", "$1");
        String name = images.split("@@")[0];
        org.junit.Assert.assertEquals(name, images); // the one photo's name, its trailing "@@" dropped
        assertTrue(lastCall("Kam/complete_kam_order"), name.startsWith("android_"));
        assertNotNull(backend.s3().requests().toString(),
                backend.s3().object("screenshots.catalog.example", "uploads/kam_order_images/completed/" + name));
    }

    /** A picked photo that can no longer be read when the completion is sent (its storage gone) is neither uploaded nor named: nothing is sent, the form stays with a message. */
    @Test
    public void aPhotoThatCannotBeCopiedStopsTheCompletion() throws Exception {
        KamCompleteOrder complete = completionForm(acceptedOrder());
        Image photo = galleryPhoto();
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        pickFromGallery(complete, photo);
        shadowOf(app.getContentResolver()).registerInputStream(photo.getUri(), new java.io.InputStream() {
            @Override public int read() throws java.io.IOException { throw new java.io.IOException("storage removed"); }
        });
        complete.submitButton.performClick();
        waitUntil("the message", () -> "Unable to process the request".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        waitUntil("the replies", this::repliesHandled);
        assertTrue(backend.s3().requests().toString(), !backend.called("Kam/complete_kam_order") && !backend.s3().requests().toString().contains("/completed/"));
        assertTrue(!LoaderDialog.getInstance().dialog.isShowing() && !complete.isFinishing());
    }

    /** Five photos picked at once on the completion form fill it: the add tile stays, its picture hidden. */
    @Test
    public void completionFormTakesUpToFivePhotos() throws Exception {
        KamCompleteOrder complete = completionForm(acceptedOrder());
        Image photo = galleryPhoto();
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE"); // not allowed yet: asked first
        row(complete.imageRecycler, 0).findViewById(R.id.thumbnail).performClick();
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery)).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // "Allow access": the system asks, the user allows
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        complete.onRequestPermissionsResult(100, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{0}); // the answer opens the gallery
        shadowOf(complete).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", new ArrayList<>(java.util.Collections.nCopies(5, photo))));
        waitUntil("five photos", () -> complete.imageRecycler.getAdapter().getItemCount() == 6);
        org.junit.Assert.assertEquals(View.GONE, row(complete.imageRecycler, 5).findViewById(R.id.thumbnail).getVisibility());
    }

    @Test
    public void orderFormPhotoSheetsCancelClosesItAndKeepsThePhoto() throws Exception {
        salesListing().getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        KamOrderFragment form = fillRingForm(create, "1");
        tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick();
        pickFromGallery(create, galleryPhoto());
        waitUntil("the photo", () -> form.binding.itemList.getAdapter().getItemCount() == 2);
        tallRow(form.binding.itemList, 1).findViewById(R.id.id_7f0a03f4).performClick(); // the add tile again: room for 4 more of 5
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery)).performClick();
        org.junit.Assert.assertEquals(4, ((com.esafirm.imagepicker.features.ImagePickerConfig) nextStarted().getParcelableExtra("ImagePickerConfig")).getLimit());
        tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // the photo: its action sheet
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.TextView cancel = sheet.findViewById(R.id.pos_btn); // the button that only closes the sheet
        org.junit.Assert.assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        org.junit.Assert.assertFalse(sheet.isShowing());
        org.junit.Assert.assertEquals(2, form.binding.itemList.getAdapter().getItemCount());
        tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // again: its View Image shows the photo
        ShadowDialog.getLatestDialog().findViewById(R.id.message).performClick();
        Intent zoom = nextStarted();
        org.junit.Assert.assertEquals("uri 1", zoom.getStringExtra("mode") + " " + ((java.util.List<?>) zoom.getSerializableExtra("img_names")).size());
        tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick(); // again: its Remove Image asks first
        android.app.Dialog removeSheet = ShadowDialog.getLatestDialog();
        org.junit.Assert.assertEquals("Select Action / View Image / Remove Image", ((android.widget.TextView) removeSheet.findViewById(R.id.title)).getText() + " / " + ((android.widget.TextView) removeSheet.findViewById(R.id.message)).getText() + " / " + ((android.widget.TextView) removeSheet.findViewById(R.id.neg_btn)).getText()); // its two actions' words
        removeSheet.findViewById(R.id.neg_btn).performClick();
        org.junit.Assert.assertFalse(removeSheet.isShowing()); // the sheet closes under the question
        org.junit.Assert.assertEquals("Select orders to act on", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()); // the question's title
        org.junit.Assert.assertEquals("Cancel", ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the photo removed", () -> form.binding.itemList.getAdapter().getItemCount() == 1); // only the add-photo cell is left
    }

    /** A multi-item order's item photos are uploaded, and its item's entry names them. */
    @Test
    public void multiItemOrdersItemPhotosGoWithTheItem() throws Exception {
        Image photo = galleryPhoto();
        com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity multi = multiOrderWithOneRing(form -> {
            for (int i = 0; i < 2; i++) {
                final int added = i;
                waitUntil("photos " + i, () -> form.binding.itemList.getAdapter().getItemCount() == added + 1);
                tallRow(form.binding.itemList, i).findViewById(R.id.id_7f0a03f4).performClick();
                pickFromGallery(form.getActivity(), photo);
            }
            waitUntil("two photos", () -> form.binding.itemList.getAdapter().getItemCount() == 3);
        });
        android.widget.TextView more = (android.widget.TextView) tallRow(multi.getBinding().itemList, 0).findViewById(R.id.id_7f0a0a20);
        org.junit.Assert.assertEquals("+1 true", more.getText() + " " + more.isShown()); // the item's row: one photo shown, one more
        multi.getBinding().btnSubmit.performClick(); // nothing filled: the quantity marked, the weight not checked yet
        org.junit.Assert.assertEquals("Invalid Quantity null", multi.textFields.get("quantity").getError() + " " + multi.rangeFields.get("wt").fromField.getError());
        multi.textFields.get("quantity").setText("2");
        multi.getBinding().btnSubmit.performClick(); // then the required weight range: both sides marked, nothing sent
        org.junit.Assert.assertEquals("Please enter a valid from value for Weight / Please enter a valid to value for Weight", multi.rangeFields.get("wt").fromField.getError() + " / " + multi.rangeFields.get("wt").toField.getError());
        multi.rangeFields.get("wt").fromField.setText("4");
        multi.rangeFields.get("wt").toField.setText("5");
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the order placed", () -> backend.called("JewelkamMultipleItems/place_multiple_order") && repliesHandled());
        com.google.gson.JsonArray images = backend.locked(() -> { com.google.gson.JsonArray o = backend.store().company("DEMOCOMPANY").list("kam_orders"); return o.get(o.size() - 1).getAsJsonObject().getAsJsonArray("images").deepCopy(); });
        org.junit.Assert.assertEquals(lastCall("JewelkamMultipleItems/place_multiple_order"), 2, images.size());
        for (com.google.gson.JsonElement n : images) assertNotNull(n.getAsString(), backend.s3().object("kam.catalog.example", "uploads/kam_order_images/" + n.getAsString())); // the item's two uploaded photos
    }

    /** A refused item photo does not hold the multi-item order back: once its upload has failed, the order is placed. */
    @Test
    public void multiItemOrderIsPlacedWhenItsPhotoUploadIsRefused() throws Exception {
        Image photo = galleryPhoto();
        com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity multi = multiOrderWithOneRing(form -> {
            waitUntil("the add-photo cell", () -> form.binding.itemList.getAdapter().getItemCount() == 1);
            tallRow(form.binding.itemList, 0).findViewById(R.id.id_7f0a03f4).performClick();
            pickFromGallery(form.getActivity(), photo);
            waitUntil("one photo", () -> form.binding.itemList.getAdapter().getItemCount() == 2);
        });
        setting("s3Pass", "AKIAROTATED000000000"); // the key the app holds is no longer known: S3 refuses its upload
        multi.textFields.get("quantity").setText("2");
        multi.rangeFields.get("wt").fromField.setText("4");
        multi.rangeFields.get("wt").toField.setText("5");
        multi.getBinding().btnSubmit.performClick();
        waitUntil("the order placed", () -> backend.called("JewelkamMultipleItems/place_multiple_order") && repliesHandled());
        assertTrue(backend.s3().requests().toString(), backend.s3().requests().stream().anyMatch(r -> r.startsWith("PUT /kam.catalog.example/") && r.endsWith(" 403")));
        assertTrue(backend.s3().keys().toString(), backend.s3().keys().isEmpty()); // nothing kept
    }

    static View tallRow(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        if (h == null) throw new AssertionError("no row " + i + " of " + rv.getAdapter().getItemCount() + " " + rv.getLayoutManager());
        return h.itemView;
    }

    @Test
    public void orderFormTakesUpToFiveDesignPhotos() throws Exception {
        setting("syod_image_required", "Yes"); // the company asks for a design photo
        KamOrderListing listing = salesListing();
        listing.getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        KamOrderFragment form = fillRingForm(create, "1");
        assertTrue(form.binding.detailText.getText().toString().startsWith("Design Image (Attach up to 5 images)")
                && form.binding.detailText.getText().toString().endsWith("*")); // the photo label's count and required mark
        form.getView().findViewById(R.id.id_7f0a016b).performClick(); // none yet: refused
        org.junit.Assert.assertEquals("Please select an image", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Image photo = galleryPhoto();
        for (int i = 0; i < 5; i++) {
            final int added = i;
            waitUntil("photos " + i, () -> form.binding.itemList.getAdapter().getItemCount() == added + 1);
            tallRow(form.binding.itemList, i).findViewById(R.id.id_7f0a03f4).performClick();
            pickFromGallery(create, photo);
        }
        waitUntil("five photos", () -> form.binding.itemList.getAdapter().getItemCount() == 6);
        org.junit.Assert.assertEquals(View.GONE, tallRow(form.binding.itemList, 5).findViewById(R.id.id_7f0a03f4).getVisibility());
        org.junit.Assert.assertEquals("6 0", form.binding.itemList.getLayoutManager().getBottomDecorationHeight(tallRow(form.binding.itemList, 0)) + " " + form.binding.itemList.getLayoutManager().getBottomDecorationHeight(tallRow(form.binding.itemList, 5))); // 6 px under the first row of three, none under the last
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order"));
        java.util.Set<String> names = new java.util.HashSet<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("android_[^@,}&]*?\\.jpeg").matcher(lastCall("Kam/order"));
        while (m.find()) names.add(m.group());
        org.junit.Assert.assertEquals(lastCall("Kam/order"), 5, names.size());
        for (String n : names) assertNotNull(n, backend.s3().object("kam.catalog.example", "uploads/kam_order_images/" + n));
        assertTrue(nextStarted().getComponent().getClassName().endsWith("FeedbackActivity"));
        // Back on the list (its Pending tab tapped again), the order's detail shows the five photos.
        tab(listing, 0).performClick();
        waitUntil("the order listed", () -> listing.getOrderList().size() == 1);
        // shared from the list, each photo is read back from the S3 stand-in and shared with the order's summary below it
        row(listing, 0).performLongClick();
        listing.getBinding().ibShareImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.create_order).performClick();
        Intent chooser = nextStarted(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.List<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        org.junit.Assert.assertEquals(Intent.ACTION_SEND_MULTIPLE + " 5 image/* Share Image 5", send.getAction() + " " + shared.size() + " " + send.getType() + " "
                + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + " " + new java.util.HashSet<>(shared).size()); // a file of its own for each
        byte[] stored = backend.s3().object("kam.catalog.example", "uploads/kam_order_images/" + names.iterator().next());
        Bitmap up = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
        int uploaded = up.getHeight();
        for (Uri u : shared) {
            Bitmap b = android.graphics.BitmapFactory.decodeStream(app.getContentResolver().openInputStream(u)); // the dark photo on top, the summary's dark words in the white band under it (its narrow lines taller than the photo, the last near its foot)
            assertTrue(u + " " + uploaded + " " + b.getHeight(), b.getHeight() > 2 * uploaded && b.getWidth() == up.getWidth() && android.graphics.Color.red(b.getPixel(0, 0)) < 64 && android.graphics.Color.red(b.getPixel(0, uploaded)) > 192
                    && java.util.stream.IntStream.range(b.getHeight() - uploaded, b.getHeight()).anyMatch(y -> java.util.stream.IntStream.range(0, b.getWidth()).anyMatch(x -> android.graphics.Color.red(b.getPixel(x, y)) < 128)));
        }
        shadowOf(listing).receiveResult(chooser, Activity.RESULT_OK, null); // back from the share: its only page sent, the sheet closes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals("Order image(s) shared successfully true", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + (listing.dialog == null));
        row(listing, 0).performClick();
        KamOrderTrackingActivity track = openNext();
        org.junit.Assert.assertEquals(5, track.recyclerView.getAdapter().getItemCount());
        waitUntil("the photos read from the S3 stand-in", () -> java.util.stream.IntStream.range(0, 5).allMatch(i -> // not the placeholder
                ((android.widget.ImageView) row(track.recyclerView, i).findViewById(R.id.image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        // repeated, the new form fetches the five photos back (cdn + uploads/kam_order_images/NAME)
        track.repeatButton.performClick();
        CreateKamOrderActivity again = open(nextStarted());
        waitUntil("the repeat's photos", () -> fragment(again, KamOrderFragment.class) != null
                && fragment(again, KamOrderFragment.class).getSelectedImages().size() == 5);
        for (String n : names) org.junit.Assert.assertArrayEquals(backend.s3().object("kam.catalog.example", "uploads/kam_order_images/" + n),
                served(backend.baseUrl() + "uploads/kam_order_images/" + n)); // as uploaded
        fragment(again, KamOrderFragment.class).getView().findViewById(R.id.id_7f0a016b).performClick(); // sent: each photo goes up on its own, and the repeat is stored once all are up
        waitUntil("the repeat stored", () -> calls("Kam/order") == 2);
        assertTrue(nextStarted().getComponent().getClassName().endsWith("FeedbackActivity"));
        // with a third order of these photos 4 times over, 30 go in two pages: the first share's return marks page 1 and sends the other 10, the second's closes the sheet
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&image_name=" + String.join(",", java.util.Collections.nCopies(4, String.join(",", names))));
        tab(listing, 0).performClick();
        waitUntil("three orders listed", () -> listing.getOrderList().size() == 3);
        row(listing, 0).performLongClick();
        row(listing, 1).performClick();
        row(listing, 2).performClick();
        listing.getBinding().ibShareImage.performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.create_order).performClick();
        Intent page1 = nextStarted();
        shadowOf(listing).receiveResult(page1, Activity.RESULT_OK, null);
        Intent page2 = nextStarted();
        java.util.List<Uri> rest = page2.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        org.junit.Assert.assertEquals("10 " + android.graphics.Typeface.BOLD, rest.size() + " " + ((android.widget.TextView) row((RecyclerView) sheet.findViewById(R.id.page_numbers), 0)).getTypeface().getStyle());
        shadowOf(listing).receiveResult(page2, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals("Order image(s) shared successfully true", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + (listing.dialog == null));
    }
}
