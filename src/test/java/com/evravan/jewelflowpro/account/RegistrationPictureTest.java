package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import app.catalogue.AppState;
import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up with a profile picture: picked, cropped in uCrop (jetified to AndroidX), uploaded to S3, then registered. */
public class RegistrationPictureTest extends AccountTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded, cropped and compressed as on a device
    public void signUpWithACroppedProfilePicture() throws Exception {
        // the company's sign-up form: the usual fields and a required photo
        String f = "{\"field_name\":\"%s\",\"short_code\":\"%s\",\"required\":\"1\",\"control_type\":\"%s\",\"control_value\":[],\"validation_options\":\"%s\"}";
        String optional = f.replace("\"1\"", "\"0\"");
        String form = "[" + String.join(",", String.format(f, "Full Name", "full_name", "Textfield", "text"),
                String.format(f, "Mobile Number", "mobile_no", "Telephone", "number"), String.format(f, "Country", "country_id", "Country", "text"),
                String.format(f, "Email", "email_id", "Textfield", "email"), String.format(f, "Password", "password", "Password", "text"),
                String.format(f, "Confirm Password", "confirm_password", "Password", "text"), String.format(f, "Photo", "profile_pic", "ProfilePic", "text"), String.format(f, "Card", "card", "VisitingCard", "text"),
                String.format(optional, "Logo", "logo", "ProfilePic", "text"), String.format(optional, "Shop Card", "shop_card", "VisitingCard", "text")) + "]"; // optional ones left empty
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").addAll(com.google.gson.JsonParser.parseString(form).getAsJsonArray());
            return null;
        });
        setting("show_register_button", "Yes");
        startAtLogin().registerLink.performClick();
        RegistrationActivity reg = openNext();
        waitUntil("the form", () -> reg.profilePicViews.containsKey("profile_pic"));
        reg.editTexts.get("full_name").setText("Meera Joshi");
        reg.editTexts.get("mobile_no").setText("9811122233");
        reg.editTexts.get("email_id").setText("meera@demo.example");
        reg.passwordFields.get("password").setText("meera@123");
        reg.passwordFields.get("confirm_password").setText("meera@123");

        AttachmentField pic = reg.profilePicViews.get("profile_pic");
        pic.imageView.performClick(); // the sheet's camera first asks for the camera; refused, the app says so
        reg.bottomSheetDialog.findViewById(R.id.sendOverWhatsApp).performClick();
        reg.onRequestPermissionsResult(shadowOf(reg).getLastRequestedPermission().requestCode, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals("Permission denied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(1L, "photo.jpg", photo.getPath()));
        // the picture, then the sheet's camera: the photo taken goes to the cropper
        pic.imageView.performClick();
        assertEquals("Camera", ((android.widget.TextView) reg.bottomSheetDialog.findViewById(R.id.sendOverWhatsApp)).getText().toString());
        assertEquals("Gallery", ((android.widget.TextView) reg.bottomSheetDialog.findViewById(R.id.sendOverMail)).getText().toString());
        reg.bottomSheetDialog.findViewById(R.id.sendOverWhatsApp).performClick();
        Intent shot = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(shot, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        Intent shotCrop = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), shotCrop.getComponent().getClassName());
        shadowOf(reg).receiveResult(shotCrop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        pic.resetView.performClick(); // its Clear drops the picture: the placeholder again, the link hidden
        assertTrue(pic.imageUri == null && pic.resetView.getVisibility() == View.GONE && pic.imageView.getDrawable() instanceof android.graphics.drawable.GradientDrawable);
        reg.findViewById(R.id.registration_btn).performClick(); // the required photo missing: asked for
        assertEquals("Please choose Photo", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pic.imageView.performClick(); // the sheet's Cancel closes it
        reg.bottomSheetDialog.findViewById(R.id.cancel).performClick();
        assertTrue(!reg.bottomSheetDialog.isShowing());
        // the picture again, then the sheet's gallery, which returns the photo picked
        pic.imageView.performClick();
        reg.bottomSheetDialog.findViewById(R.id.sendOverMail).performClick();
        assertTrue(!reg.bottomSheetDialog.isShowing()); // the sheet gives way to the gallery
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));

        // uCrop's screen opens on the photo; its crop button writes the square crop and hands it back
        Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = open(crop);
        waitUntil("the photo in the cropper", () -> ((android.widget.ImageView) cropper.findViewById(R.id.image_view_crop)).getDrawable() != null);
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        waitUntil("the crop", cropper::isFinishing);
        Uri cropped = UCrop.getOutput(shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath()); // the 1:1 crop the form asks for
        assertEquals(square.getWidth(), square.getHeight());
        shadowOf(reg).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(cropped, pic.imageUri);
        assertEquals(View.VISIBLE, pic.resetView.getVisibility());
        pickFailedCrop(reg, pic.imageView, picked); // another photo whose crop fails: the picture is dropped, to be picked again
        assertTrue(pic.imageUri == null && pic.resetView.getVisibility() == View.GONE);
        pickCropped(reg, pic.imageView, picked, cropped);
        reg.findViewById(R.id.registration_btn).performClick(); // no side of the required card yet: asked for
        assertEquals("Please choose Card image", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CardViews cardViews = reg.visitingCardViews.get("card");
        pickCropped(reg, cardViews.primaryImage, picked, cropped); // the card's front
        cardViews.titleView.performClick(); // its Clear drops it
        assertTrue(cardViews.primaryUri == null && cardViews.titleView.getVisibility() == View.GONE && cardViews.primaryImage.getDrawable() instanceof android.graphics.drawable.GradientDrawable);
        pickCropped(reg, cardViews.primaryImage, picked, cropped); // picked again
        pickFailedCrop(reg, cardViews.primaryImage, picked); // a front whose crop fails is dropped as well
        assertTrue(cardViews.primaryUri == null && cardViews.titleView.getVisibility() == View.GONE);
        pickCropped(reg, cardViews.primaryImage, picked, cropped);
        pickCropped(reg, cardViews.secondaryImage, picked, cropped); // and its back, the same way
        cardViews.subtitleView.performClick();
        assertTrue(cardViews.secondaryUri == null && cardViews.subtitleView.getVisibility() == View.GONE && cardViews.secondaryImage.getDrawable() instanceof android.graphics.drawable.GradientDrawable);
        pickCropped(reg, cardViews.secondaryImage, picked, cropped);
        pickFailedCrop(reg, cardViews.secondaryImage, picked); // a back whose crop fails is dropped too
        assertTrue(cardViews.secondaryUri == null && cardViews.subtitleView.getVisibility() == View.GONE);
        pickCropped(reg, cardViews.secondaryImage, picked, cropped);
        assertEquals("Select Card Back", ((android.widget.TextView) reg.bottomSheetDialog.findViewById(R.id.txtTitle)).getText().toString()); // the back's sheet names its side

        // submit: the mobile and e-mail codes, the upload, then UserRegistration naming the uploaded picture
        reg.findViewById(R.id.registration_btn).performClick();
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        for (java.util.function.Supplier<String> code : java.util.List.<java.util.function.Supplier<String>>of(
                () -> AppState.getInstance().couponCode, () -> AppState.getInstance().referralCode)) {
            waitUntil("a code dialog", () -> ShadowDialog.getLatestDialog() != last[0] && ShadowDialog.getLatestDialog().isShowing());
            last[0] = ShadowDialog.getLatestDialog();
            ((JfPinView) last[0].findViewById(R.id.jf_pin)).setText(code.get());
            last[0].findViewById(R.id.otp_submit).performClick();
        }
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233") != null));
        String name = backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233").get("profile_pic").getAsString());
        assertTrue(name, name.startsWith("profile_picture_"));
        String card = backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233").get("card_front").getAsString());
        assertTrue(card, card.startsWith("visiting_card_")); // the front sent as the front
        String back = backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233").get("card_back").getAsString());
        assertTrue(back, back.startsWith("visiting_card_") && !back.equals(card)); // and the back as the back, a picture of its own
        assertNotNull(backend.s3().requests().toString(), backend.s3().object("screenshots.catalog.example", "profile_picture/" + name));
    }

    /** A picture of the form, then the sheet's gallery: the photo picked, whose crop fails. */
    void pickFailedCrop(RegistrationActivity reg, View picture, ArrayList<Image> picked) {
        picture.performClick();
        reg.bottomSheetDialog.findViewById(R.id.sendOverMail).performClick();
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("crop failed")));
    }

    /** A picture of the form (a side of a card), then the sheet's gallery: the photo picked, cropped to the given file. */
    void pickCropped(RegistrationActivity reg, View picture, ArrayList<Image> picked, Uri cropped) {
        picture.performClick();
        reg.bottomSheetDialog.findViewById(R.id.sendOverMail).performClick();
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
    }
}
