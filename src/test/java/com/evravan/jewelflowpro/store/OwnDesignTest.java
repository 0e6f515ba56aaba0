package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.NavigationTab;
import backend.Reply;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.esafirm.imagepicker.model.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Submit your own design (home menu "menu_submityourowndesign") and its listing under My Account. */
public class OwnDesignTest extends StoreTestBase {

    @Test
    public void submittedDesignIsListedUnderMyAccount() {
        setting("show_syod_pastorder", "Yes");
        setting("syod_pastorder_title", "My Designs");
        setting("menu_shortcodes", "[\"menu_submityourowndesign_position\"]");
        MainActivity home = home();
        assertEquals(android.view.View.VISIBLE, home.submitDesignLayout.getVisibility());
        home.submitDesignLayout.performClick(); // drawer entry
        SubmitYourOwnDesign d = openNext();
        assertTrue(d.submitButton.getHeight() > 0 && "SUBMIT".contentEquals(d.submitButton.getText())); // on screen, with its word
        d.submitButton.performClick();
        assertEquals("Please enter item name", d.itemNameField.getError().toString()); // fields are required
        d.itemNameField.setText("Ring");
        d.submitButton.performClick();
        assertEquals("Please enter quantity", d.quantityField.getError().toString()); // then the next one
        d.quantityField.setText("2");
        d.submitButton.performClick();
        assertEquals("Please select size", d.sizeField.getError().toString());
        d.sizeField.setText("12");
        d.submitButton.performClick();
        assertEquals("Please enter gross weight", d.grossWeightField.getError().toString());
        d.grossWeightField.setText("4.5");
        d.remarksField.setText("Ring with three stones");
        d.submitButton.performClick();
        waitUntil("design posted", () -> backend.called("CustomDesign"));
        assertTrue(lastCall("CustomDesign").contains("remarks=Ring with three stones"));
        android.app.Dialog done = dialogWith("the reply", R.id.dialog_message);
        assertEquals("Your design has been submitted", ((android.widget.TextView) done.findViewById(R.id.dialog_message)).getText().toString());
        done.findViewById(R.id.positive_button).performClick();
        waitUntil("its OK closes the form", d::isFinishing);

        tab(home, NavigationTab.MY_ACCOUNT);
        MyAccountActivityNew account = openNext();
        account.findViewById(R.id.acc_new_orders).performClick(); // "My Orders" sheet, then its "My Designs" row
        row(account.bottomSheetDialog.findViewById(R.id.acc_sheet_list), 1).findViewById(R.id.linLayList).performClick();
        SubmitYourOwnDesignListing l = open(nextStarted());
        waitUntil("designs", () -> l.recyclerView.getAdapter() != null && l.recyclerView.getAdapter().getItemCount() == 1);
        assertTrue(l.recyclerView.isShown() && l.emptyView.getVisibility() == android.view.View.GONE);
        row(l.recyclerView, 0);
        adapters.TwoLineRowAdapter.Holder shownDesign = (adapters.TwoLineRowAdapter.Holder) l.recyclerView.findViewHolderForAdapterPosition(0);
        String rowText = shownDesign.title.getText() + "|" + shownDesign.details.getText();
        assertTrue(rowText, rowText.matches("CD-\\d+  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|Pending\\nRing with three stones")); // its number and date, its status and remarks
        l.searchField.setText("no such design"); // matched against each design's id and name
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, l.recyclerView.getAdapter().getItemCount());
        l.searchField.setText(l.allDesigns.get(0).productId); // its id
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, l.recyclerView.getAdapter().getItemCount());
        l.searchField.setText(""); // cleared: every design again
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, l.recyclerView.getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, l.clearSearchButton.getVisibility());
        l.myTab.performClick();
        waitUntil("the My tab's designs", () -> lastCall("CustomDesign/list_custom_designs").contains("date_tab_index=1") && l.emptyView.getVisibility() == android.view.View.VISIBLE);
        assertTrue(l.recyclerView.getVisibility() == android.view.View.GONE && l.myTab.getBackground() instanceof android.graphics.drawable.LayerDrawable); // none there: the empty view, under the underlined tab
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("custom_designs").get(0).getAsJsonObject().addProperty("due_date", "0000-00-00"); return null; }); // the server's "no due date"
        backend.locked(() -> { // counted in pairs, for a retailer (the server's own fields)
            com.google.gson.JsonObject kept = backend.store().company("DEMOCOMPANY").list("custom_designs").get(0).getAsJsonObject();
            kept.addProperty("qty_type", "pair");
            kept.addProperty("retailer", "Asha Jewels");
            return null;
        });
        l.allTab.performClick();
        waitUntil("the All tab's designs again", () -> lastCall("CustomDesign/list_custom_designs").contains("date_tab_index=0") && l.emptyView.getVisibility() == android.view.View.GONE && l.recyclerView.isShown());
        row(l.recyclerView, 0).performClick();
        SubmitYourOwnDesign shown = openNext();
        assertEquals("", shown.stampValueView.getText().toString()); // no date shown for it
        assertEquals("Pair|Asha Jewels", shown.itemNameView.getText() + "|" + shown.diamondValueView.getText()); // its quantity type and retailer
        com.google.gson.JsonObject asha = backend.locked(() -> { com.google.gson.JsonObject u = backend.store().company("DEMOCOMPANY").userById("101"); backend.store().company("DEMOCOMPANY").list("users").remove(u); return u; }); // the company deletes her meanwhile: the reload is refused ("Invalid user")
        l.allTab.performClick();
        waitUntil("a refused reload: the empty view, no list", () -> backend.called("CustomDesign/list_custom_designs") && repliesHandled() && l.emptyView.getVisibility() == android.view.View.VISIBLE && l.recyclerView.getVisibility() == android.view.View.GONE);
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("users").add(asha); return null; }); // back: listed again
        l.allTab.performClick();
        waitUntil("the designs again", () -> repliesHandled() && l.emptyView.getVisibility() == android.view.View.GONE && l.recyclerView.isShown());
        backend.on("CustomDesign/list_custom_designs", request -> Reply.status(500, "down"));
        l.allTab.performClick();
        waitUntil("a failed reload: the empty view, no list", () -> l.emptyView.getVisibility() == android.view.View.VISIBLE && l.recyclerView.getVisibility() == android.view.View.GONE);
    }

    MainActivity home; // the home screen designForm opened

    /** The design form, from the drawer. */
    SubmitYourOwnDesign designForm() {
        setting("menu_shortcodes", "[\"menu_submityourowndesign_position\"]");
        (home = home()).submitDesignLayout.performClick(); // drawer entry
        return openNext();
    }

    /** The design form from the drawer, with one photo picked from the gallery. */
    SubmitYourOwnDesign formWithAPickedPhoto() throws Exception {
        return formWithPickedPhotos(1);
    }

    SubmitYourOwnDesign formWithPickedPhotos(int count) throws Exception {
        SubmitYourOwnDesign d = designForm();
        ((SubmitYourOwnDesign.ImageAdapter.ImageViewHolder) laidOutCell(d.imageRecycler, 0)).imageView.performClick(); // add tile
        Intent picker = shadowOf(d).getNextStartedActivityForResult().intent; // the gallery picker (553)
        File photo = new File(app.getCacheDir(), "ring.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        for (int i = 1; i <= count; i++) picked.add(new Image(i, "ring.jpg", photo.getPath()));
        shadowOf(d).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        assertEquals(count, d.selectedImages.size());
        return d;
    }

    /** Five photos, the most a design takes: the add tile goes. */
    @Test
    @SuppressWarnings("unchecked")
    public void fivePickedPhotosLeaveNoAddTile() throws Exception {
        SubmitYourOwnDesign d = formWithPickedPhotos(5);
        RecyclerView.Adapter<RecyclerView.ViewHolder> grid = (RecyclerView.Adapter<RecyclerView.ViewHolder>) d.imageRecycler.getAdapter();
        RecyclerView.ViewHolder tile = grid.createViewHolder(d.imageRecycler, grid.getItemViewType(5));
        grid.bindViewHolder(tile, 5); // the cell after the photos, as the grid shows it when scrolled to
        assertEquals(View.GONE, ((SubmitYourOwnDesign.ImageAdapter.ImageViewHolder) tile).imageView.getVisibility());
    }

    RecyclerView.ViewHolder laidOutCell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickedPhotoIsUploadedToS3BeforeTheDesignIsPosted() throws Exception {
        setting("show_syod_pastorder", "Yes");
        SubmitYourOwnDesign d = formWithAPickedPhoto();
        d.itemNameField.setText("Ring");
        d.quantityField.setText("1");
        d.sizeField.setText("12");
        d.grossWeightField.setText("4.5");
        d.submitButton.performClick();
        waitUntil("design posted", () -> backend.called("CustomDesign"));
        String name = lastCall("CustomDesign").replaceAll("(?s).*image_name=(android_[^,}&\\s]*\\.jpeg).*", "$1");
        assertTrue(name, name.startsWith("android_"));
        assertTrue(backend.s3().keys().toString(), backend.s3().keys().stream().anyMatch(k -> k.endsWith("/custom_design/" + name)));
        // opened from My Account's designs (My Orders, My Designs), its photo is read back from the S3 stand-in
        dialogWith("the reply", R.id.dialog_message).findViewById(R.id.positive_button).performClick();
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("custom_designs").get(0).getAsJsonObject().addProperty("due_date", "2027-01-5"); return null; }); // as the server lists a design given a due date
        tab(home, NavigationTab.MY_ACCOUNT);
        MyAccountActivityNew account = openNext();
        account.findViewById(R.id.acc_new_orders).performClick();
        row(account.bottomSheetDialog.findViewById(R.id.acc_sheet_list), 1).findViewById(R.id.linLayList).performClick();
        row(((SubmitYourOwnDesignListing) open(nextStarted())).recyclerView, 0).performClick();
        SubmitYourOwnDesign shown = openNext();
        assertTrue(shown.stampValueView.isShown() && "05-Jan-2027".contentEquals(shown.stampValueView.getText())); // the due date, day first
        assertEquals("Pieces", shown.itemNameView.getText().toString()); // no quantity type from the server: counted in pieces
        android.widget.ImageView photo = ((SubmitYourOwnDesign.ThumbnailAdapter.ThumbnailViewHolder) laidOutCell(shown.imageRecycler, 0)).imageView;
        waitUntil("the photo", () -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // not the error drawable
        photo.performClick(); // zoomed, its page shows the photo, and the strip's thumbnail, sized, loads the same address
        com.evravan.jewelflowpro.feature_other.ZoomImage zoom = openNext();
        assertEquals(0, zoom.getIntent().getIntExtra("position_vp", -1)); // opened at the tapped (first) photo
        waitUntil("the photo zoomed", () -> zoom.findViewById(R.id.zm_image) != null && ((android.widget.ImageView) zoom.findViewById(R.id.zm_image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        waitUntil("the strip's thumbnail", () -> zoom.thumb_pagers.get(0).getLayoutParams().width > 0 && zoom.thumb_pagers.get(0).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(zoom.findViewById(R.id.zm_image)), com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(zoom.thumb_pagers.get(0)));
    }

    /** The design form with that many picked photos, its required fields filled. */
    SubmitYourOwnDesign filledFormWithPhotos(int count) throws Exception {
        SubmitYourOwnDesign d = formWithPickedPhotos(count);
        d.itemNameField.setText("Ring");
        d.quantityField.setText("1");
        d.sizeField.setText("12");
        d.grossWeightField.setText("4.5");
        return d;
    }

    /** Two photos: the design is posted once, after both uploads, naming both. */
    @Test
    public void twoPhotosArePostedOnceAfterBothUploads() throws Exception {
        filledFormWithPhotos(2).submitButton.performClick();
        waitUntil("both photos uploaded", () -> backend.s3().keys().stream().filter(k -> k.contains("/custom_design/")).count() == 2);
        settle("the design posted", () -> backend.called("CustomDesign") && repliesHandled());
        assertEquals(1, calls("CustomDesign"));
        assertTrue(lastCall("CustomDesign"), lastCall("CustomDesign").matches("(?s).*image_name=android_[^@,&]*\\.jpeg@@android_[^@,&]*\\.jpeg[,&}].*"));
    }

    /** S3 refuses the key: both uploads fail, the user is told, and no design is posted. */
    @Test
    public void refusedPhotoUploadsPostNoDesign() throws Exception {
        SubmitYourOwnDesign d = filledFormWithPhotos(2);
        setting("s3Pass", "AKIAREVOKED000000000"); // the key the app holds is no longer known
        d.submitButton.performClick();
        waitUntil("both photos tried", () -> backend.s3().requests().stream().filter(r -> r.contains("/custom_design/") && r.endsWith(" 403")).count() == 2);
        settle("the failure told", () -> "Image upload failed, please try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!backend.called("CustomDesign"));
    }

    /** From the start: the design form's karat field opens the karat list (get_karat); the karat picked shows in that field, with its stamp. */
    @Test
    public void pickedKaratShowsInTheKaratFieldWithItsStamp() {
        setting("menu_shortcodes", "[\"menu_submityourowndesign_position\"]");
        home().submitDesignLayout.performClick(); // drawer entry
        SubmitYourOwnDesign d = openNext();
        waitUntil("karats", () -> d.karatOptions.size() == 2 && d.stampOptions.size() == 2);
        assertEquals("22K", d.karatValueView.getText().toString());
        d.karatValueView.performClick();
        RecyclerView list = d.optionSheet.findViewById(2131363671);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertTrue(((android.widget.RadioButton) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio)).isChecked()); // the karat shown is marked
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linLayList).performClick(); // "18K"
        assertEquals("18K", d.karatValueView.getText().toString());
        assertEquals("750", d.stampField.getText().toString());
    }

    /** The design form's size field opens the size list (get_size); the size picked shows in that field. */
    @Test
    public void pickedSizeShowsInTheSizeField() {
        SubmitYourOwnDesign d = designForm();
        waitUntil("sizes", () -> d.sizeOptions.size() == 2 && "Small".equals(d.sizeValueView.getText().toString()));
        d.sizeValueView.performClick();
        d.optionSheet.findViewById(2131362797).performClick(); // its close mark closes it
        assertTrue(!d.optionSheet.isShowing());
        d.sizeValueView.performClick();
        RecyclerView list = d.optionSheet.findViewById(2131363671);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linLayList).performClick(); // "Medium"
        assertEquals("Medium", d.sizeValueView.getText().toString());
        d.retailerValueView.performClick(); // the category field's sheet: its close mark closes it
        d.optionSheet.findViewById(2131362797).performClick();
        assertTrue(!d.optionSheet.isShowing());
        d.retailerValueView.performClick(); // the category field's sheet offers Select, Bangle and Band
        list = d.optionSheet.findViewById(2131363671);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linLayList).performClick(); // "Bangle"
        assertEquals("Bangle", d.retailerValueView.getText().toString());
        for (android.widget.TextView field : new android.widget.TextView[] {d.dueDateView, d.categoryView, d.lengthValueView, d.metalValueView, d.diamondValueView, d.qtyTypeView}) {
            field.performClick(); // each other option field opens its own (empty) list, titled as the field asks
            assertEquals(field.getHint().toString(), ((android.widget.TextView) d.optionSheet.findViewById(2131364240)).getText().toString());
        }
        d.itemNameView.performClick(); // the quantity type's list
        assertEquals("Select", ((android.widget.TextView) d.optionSheet.findViewById(2131364240)).getText().toString());
        d.q0.performClick(); // the due-date row asks for a date only after a "custom date" due date, which no list offers
        assertTrue(!(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog));
    }

    /** A client_type 4 user's Retailer field asks first for a distributor (none picked): no list opens. */
    @Test
    public void retailerFieldAsksAClientType4UserForADistributorFirst() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("101").addProperty("client_type", "4");
            return null;
        });
        SubmitYourOwnDesign d = designForm();
        d.diamondValueView.performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Please select Distributor") && d.optionSheet == null);
    }

    /** A distributor picked from the selection dialog becomes the form's distributor. */
    @Test
    public void distributorPickedFromTheSelectionDialogIsKept() {
        SubmitYourOwnDesign d = designForm();
        com.evravan.jewelflowpro.common.models.Message2 gold = new com.evravan.jewelflowpro.common.models.Message2();
        gold.body = "Gold House";
        d.distributors.add(gold);
        d.distributorNames.add(gold.body);
        new app.torvevia.listeners.ItemSelectionListener(d).onSelected(0, gold.body);
        assertTrue(d.selectedDistributor == gold);
    }

    /** A picked photo's remove mark can be seen and tapped on its cell; confirmed, the photo leaves the form. */
    @Test
    public void pickedPhotosRemoveMarkTakesItOffTheForm() throws Exception {
        setting("syod_image_required", "Yes"); // the company asks for a photo
        SubmitYourOwnDesign d = formWithAPickedPhoto();
        View remove = ((SubmitYourOwnDesign.ImageAdapter.ImageViewHolder) laidOutCell(d.imageRecycler, 0)).removeView;
        assertTrue(remove.getWidth() > 0 && remove.getHeight() > 0);
        ((SubmitYourOwnDesign.ImageAdapter.ImageViewHolder) laidOutCell(d.imageRecycler, 1)).imageView.performClick(); // the add tile beside it
        assertEquals(4, ((com.esafirm.imagepicker.features.ImagePickerConfig) shadowOf(d).getNextStartedActivityForResult().intent.getParcelableExtra("ImagePickerConfig")).getLimit()); // only the four free slots
        ((SubmitYourOwnDesign.ImageAdapter.ImageViewHolder) laidOutCell(d.imageRecycler, 0)).imageView.performClick(); // a tap on the photo asks the same question; No keeps it
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(d.getString(R.string.delete_alert_confirmation_msg), ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, d.selectedImages.size());
        remove.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, d.selectedImages.size());
        d.submitButton.performClick(); // none left: refused
        assertEquals("Please select an image", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The option sheet's close mark (karat list) can be seen and tapped, and closes the sheet. */
    @Test
    public void optionSheetsCloseMarkClosesIt() {
        SubmitYourOwnDesign d = designForm();
        waitUntil("karats", () -> d.karatOptions.size() == 2);
        d.karatValueView.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View close = d.optionSheet.findViewById(2131362797);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(!d.optionSheet.isShowing());
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline: Submit only says so
        d.submitButton.performClick();
        assertEquals("You dont have internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    /** The design listing's search (My Account, My Orders, My Designs), on a tablet: its clear mark can be seen and tapped, and empties the search. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void designSearchsClearMarkEmptiesIt() {
        setting("show_syod_pastorder", "Yes");
        tab(home(), NavigationTab.MY_ACCOUNT);
        MyAccountActivityNew account = openNext();
        account.findViewById(R.id.acc_new_orders).performClick();
        row(account.bottomSheetDialog.findViewById(R.id.acc_sheet_list), 1).findViewById(R.id.linLayList).performClick(); // "My Designs"
        SubmitYourOwnDesignListing l = open(nextStarted());
        settle("the listing", this::repliesHandled);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) l.recyclerView.getLayoutManager()).getSpanCount()); // on a tablet: two columns
        assertEquals(8, ((android.graphics.drawable.LayerDrawable) l.allTab.getBackground()).getLayerInsetBottom(1)); // and a thinner underline under the active tab
        l.searchField.setText("Ring");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(l.clearSearchButton.getWidth() > 0 && l.clearSearchButton.getHeight() > 0);
        l.clearSearchButton.performClick();
        assertEquals("", l.searchField.getText().toString());
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the listing reopened offline: only told so
        open(l.getIntent());
        assertEquals("No internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    /** The photo mark opens the photo sheet: Camera, Gallery and Cancel show their words, and Cancel closes it; Gallery closes it and opens the picker. */
    @Test
    public void photoSheetShowsItsChoicesAndCancelClosesIt() throws Exception {
        SubmitYourOwnDesign d = designForm();
        d.backImageView.performClick();
        assertEquals("Camera Gallery Cancel", d.titleView.getText() + " " + d.headerView.getText() + " " + d.cancelView.getText());
        d.cancelView.performClick();
        assertTrue(!d.optionSheet.isShowing());
        d.backImageView.performClick();
        d.headerView.performClick();
        assertTrue(!d.optionSheet.isShowing() && shadowOf(d).getNextStartedActivityForResult().requestCode == 553);
        d.backImageView.performClick();
        d.titleView.performClick(); // Camera: the sheet closes and the camera permission is asked for
        assertTrue(!d.optionSheet.isShowing() && shadowOf(d).getLastRequestedPermission().requestCode == 100);
        d.onRequestPermissionsResult(100, new String[] {android.Manifest.permission.CAMERA}, new int[] {-1}); // refused: a toast says so
        assertEquals("Camera permission denied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        d.onRequestPermissionsResult(100, new String[] {android.Manifest.permission.CAMERA}, new int[] {0}); // granted: the camera opens
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
        assertTrue(camera.requestCode == 1888 && "android.media.action.IMAGE_CAPTURE".equals(camera.intent.getAction()));
        File shot = new File(app.getCacheDir(), "shot.jpg");
        java.nio.file.Files.write(shot.toPath(), new byte[] {1, 2, 3});
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(shot)));
        assertEquals(1, d.selectedImages.size()); // the photo taken joins the form
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))); // a camera's usual answer: a thumbnail
        assertEquals(8, android.graphics.BitmapFactory.decodeFile(d.selectedImages.get(1).getPath()).getWidth()); // saved to the media store, it joins the form as that file
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA); // allowed now, with a camera app: Camera opens it
        installAppFor(new android.content.IntentFilter("android.media.action.IMAGE_CAPTURE"));
        d.backImageView.performClick();
        d.titleView.performClick();
        assertTrue(!d.optionSheet.isShowing() && shadowOf(d).getNextStartedActivityForResult().requestCode == 1888);
    }
}
