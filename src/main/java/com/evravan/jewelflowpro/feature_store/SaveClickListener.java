/*
 * Validates the store-locator form and submits it once any new images are uploaded. It first
 * requires at least one image, then walks storeEdit.formFields in order, reading each field's
 * widget or the stored country, state or city selection. Each handled field appends one value to
 * storeEdit.fieldValues; unmatched types add nothing, and the first failed check shows an error
 * and stops. Images without the server id -4 get generated names joined with "@@" and are uploaded
 * as a batch, whose completion calls storeEdit.submitLocator with those names; with no new images
 * submitLocator gets an empty string.
 */
package com.evravan.jewelflowpro.feature_store;

import android.util.Patterns;
import android.view.View;

import app.account.callbacks.TaskDispatcher;
import app.catalogue.AppState;
import app.catalogue.FileUris;
import app.catalogue.OrderFormatter;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.s3.BatchUploader;
import app.util3.AppUtils;

import callbacks.UploadProgressListener;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import logging.Logger2;

public final class SaveClickListener implements View.OnClickListener {

    public final StoreEdit storeEdit;

    public SaveClickListener(StoreEdit storeEdit) {
        this.storeEdit = storeEdit;
    }

    @Override
    public final void onClick(View v) {
        // Both lists are replaced on every tap so values from an earlier failed attempt do not
        // pile up; fieldKeys is only reset here, never filled.
        storeEdit.fieldKeys = new ArrayList<>();
        storeEdit.fieldValues = new ArrayList<>();

        // At least one image is required, and this check runs before any field is validated.
        if (storeEdit.locators == null || storeEdit.locators.size() == 0) {
            ToastHelper.showToast(storeEdit.activity, 1,
                    "Please select image");
            return;
        }

        // ── Validate all form fields ───────────────────────────────
        for (int i = 0; i < storeEdit.formFields.size(); i++) {

            // Text fields
            if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("Textfield")
                    && storeEdit.formFields.get(i).required
                    .equalsIgnoreCase("1")) {

                // Required text fields whose validation option is email must be non-empty and
                // match the platform email pattern.
                if (storeEdit.formFields.get(i).validationOptions
                        .equalsIgnoreCase("email")) {

                    String email = storeEdit.textFields
                            .get(storeEdit.formFields
                                    .get(i).key).getText().toString();

                    // The error reads the required-field message followed by the field label, and
                    // focus moves to the field so the user sees it.
                    if (email == null || email.equals("")) {
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .setError(storeEdit.getString(
                                        R.string.error_msg_field_required) + " " +
                                        storeEdit.formFields.get(i).label);
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .requestFocus();
                        return;
                    }
                    if (!Patterns.EMAIL_ADDRESS
                            .matcher(email).matches()) {
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .setError(storeEdit.getString(
                                        R.string.error_msg_email));
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .requestFocus();
                        return;
                    }
                    storeEdit.fieldValues.add(email);

                } else {
                    // Emptiness is judged by TaskDispatcher.isEmpty on the widget itself, not on
                    // the extracted text.
                    if (storeEdit.textFields
                            .get(storeEdit.formFields.get(i).key)
                            .getText().toString() == null
                            || TaskDispatcher.isEmpty(
                            storeEdit.textFields.get(
                                    storeEdit.formFields.get(i).key))) {
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .setError(storeEdit.getString(
                                        R.string.error_msg_field_required) + " " +
                                        storeEdit.formFields.get(i).label);
                        storeEdit.textFields.get(
                                        storeEdit.formFields.get(i).key)
                                .requestFocus();
                        return;
                    } else {
                        if (storeEdit.formFields.get(i).key
                                .equalsIgnoreCase("full_name")) {
                            String fullName = storeEdit.textFields
                                    .get(storeEdit.formFields
                                            .get(i).key)
                                    .getText().toString();
                        }
                        // The raw text is stored as typed, without trimming.
                        storeEdit.fieldValues.add(
                                storeEdit.textFields
                                        .get(storeEdit.formFields
                                                .get(i).key)
                                        .getText().toString());
                    }
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("Textfield")
                    && storeEdit.formFields.get(i).required
                    .equalsIgnoreCase("0")) {

                // Optional text fields add an empty string when blank, so they still take a place
                // in fieldValues.
                if (storeEdit.textFields
                        .get(storeEdit.formFields.get(i).key)
                        .getText().toString() == null
                        || TaskDispatcher.isEmpty(
                        storeEdit.textFields.get(
                                storeEdit.formFields.get(i).key))) {
                    storeEdit.fieldValues.add("");
                } else {
                    storeEdit.fieldValues.add(
                            storeEdit.textFields
                                    .get(storeEdit.formFields.get(i).key)
                                    .getText().toString());
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("Country")) {

                // A required country needs a non-empty countryCode; an optional one adds
                // countryCode as it stands, which may be null or empty.
                if (storeEdit.formFields.get(i).required
                        .equalsIgnoreCase("1")) {
                    if (storeEdit.countryCode == null
                            || storeEdit.countryCode.isEmpty()) {
                        ToastHelper.showToast(storeEdit.activity, 1,
                                storeEdit.getString(R.string.error_msg_select_country));
                        return;
                    } else {
                        storeEdit.fieldValues.add(storeEdit.countryCode);
                    }
                } else {
                    storeEdit.fieldValues.add(storeEdit.countryCode);
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("State")) {

                if (storeEdit.formFields.get(i).required
                        .equalsIgnoreCase("1")) {
                    // For state, the value "0" also counts as no selection, as do null and empty.
                    if (storeEdit.stateCode == null
                            || storeEdit.stateCode.isEmpty()
                            || storeEdit.stateCode.equalsIgnoreCase("0")) {
                        ToastHelper.showToast(storeEdit.activity, 1,
                                storeEdit.getString(R.string.error_msg_select_state));
                        return;
                    } else {
                        storeEdit.fieldValues.add(storeEdit.stateCode);
                    }
                } else {
                    storeEdit.fieldValues.add(storeEdit.stateCode);
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("City")) {

                if (storeEdit.formFields.get(i).required
                        .equalsIgnoreCase("1")) {
                    // City uses the same rule as state: null, empty or "0" counts as not chosen.
                    if (storeEdit.cityName == null
                            || storeEdit.cityName.isEmpty()
                            || storeEdit.cityName.equalsIgnoreCase("0")) {
                        ToastHelper.showToast(storeEdit.activity, 1,
                                storeEdit.getString(R.string.error_msg_select_city));
                        return;
                    } else {
                        storeEdit.fieldValues.add(storeEdit.cityName);
                    }
                } else {
                    storeEdit.fieldValues.add(storeEdit.cityName);
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("Dropdown")) {

                // Dropdowns are never validated; the spinner's selected item text is stored
                // whatever the required flag says.
                storeEdit.fieldValues.add(
                        storeEdit.spinners
                                .get(storeEdit.formFields.get(i).key)
                                .getSelectedItem().toString());

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("date_picker")) {

                if (storeEdit.formFields.get(i).required
                        .equalsIgnoreCase("1")) {
                    // A date counts as unset when empty or when its text contains "select" in any
                    // letter case, so placeholder text in the field is rejected.
                    if (storeEdit.dateFields
                            .get(storeEdit.formFields.get(i).key)
                            .getText().toString()
                            .equalsIgnoreCase("")
                            || storeEdit.dateFields
                            .get(storeEdit.formFields.get(i).key)
                            .getText().toString()
                            .toLowerCase().contains("select")) {
                        // The field label is appended straight after the message, with no space
                        // between them.
                        ToastHelper.showToast(storeEdit.activity, 1,
                                storeEdit.getString(R.string.error_msg_select_date) +
                                        storeEdit.formFields.get(i).label);
                        return;
                    } else {
                        storeEdit.fieldValues.add(
                                storeEdit.dateFields
                                        .get(storeEdit.formFields.get(i).key)
                                        .getText().toString());
                    }
                } else {
                    // Optional dates store an empty string when unset instead of the placeholder
                    // text.
                    if (storeEdit.dateFields
                            .get(storeEdit.formFields.get(i).key)
                            .getText().toString()
                            .equalsIgnoreCase("")
                            || storeEdit.dateFields
                            .get(storeEdit.formFields.get(i).key)
                            .getText().toString()
                            .toLowerCase().contains("select")) {
                        storeEdit.fieldValues.add("");
                    } else {
                        storeEdit.fieldValues.add(
                                storeEdit.dateFields
                                        .get(storeEdit.formFields.get(i).key)
                                        .getText().toString());
                    }
                }

            } else if (storeEdit.formFields.get(i).type
                    .equalsIgnoreCase("Telephone")) {

                // Telephone fields are checked whatever their required flag: an empty number
                // passes, a non-empty one must be valid for storeEdit.countryNameCode.
                String phone = storeEdit.textFields
                        .get(storeEdit.formFields.get(i).key)
                        .getText().toString();
                if (phone != null && phone.length() > 0
                        && !AppUtils.isValidPhoneNumber(phone, storeEdit.countryNameCode)) {
                    storeEdit.textFields
                            .get(storeEdit.formFields.get(i).key)
                            .setError(storeEdit.getString(R.string.error_msg_mobile_number));
                    storeEdit.textFields
                            .get(storeEdit.formFields.get(i).key)
                            .requestFocus();
                    return;
                } else {
                    // The stored value is what getPhoneNumberValidity returns, not the raw text,
                    // and this also runs for empty input.
                    storeEdit.fieldValues.add(
                            AppUtils.getPhoneNumberValidity(phone, storeEdit.countryNameCode));
                }
            }
        }

        // ── Build image list ───────────────────────────────────────
        ArrayList<String> pics_names = new ArrayList<>();
        // pics and pics_names grow together, so index i in one always matches index i in the
        // other.
        ArrayList<File> pics = new ArrayList<>();
        String pathstr = "";

        for (int i = 0; i < storeEdit.locators.size(); i++) {
            // Images with id -4 are already on the server and are not uploaded again
            if (storeEdit.locators.get(i).getId() != -4L) {
                // Each new image is named android_, then orderNote, a dash, a generated number and
                // .jpeg.
                String prefix = "android_"
                        + AppState.getInstance().orderNote + "-";
                // The shared OrderFormatter is created on demand before generateRandomNumber is called.
                if (OrderFormatter.instance == null) {
                    OrderFormatter.instance = new OrderFormatter();
                }
                String randomStr = prefix
                        + OrderFormatter.generateRandomNumber() + ".jpeg";
                // Every name is followed by "@@"; e.g. two new images give "n1@@n2@@".
                pathstr += randomStr + "@@";
                pics_names.add(randomStr);

                // The upload reads the cached local copy of the picked image.
                String cachedPath = FileUris.getCachedImagePath(
                        storeEdit.activity, storeEdit.locators.get(i));
                pics.add(new File(cachedPath));
            }
        }

        // The loader is shown on both paths and is not dismissed anywhere here.
        LoaderDialog.getInstance().showLoader(storeEdit.activity);

        // pathstr is non-empty exactly when at least one image lacks id -4.
        if (pathstr != null && pathstr.length() > 0) {

            // pathstr is reassigned in the loop above, so a final copy is needed for the listener
            // to capture it.
            final String keysToUpload = pathstr;

            UploadProgressListener progressListener = new UploadProgressListener() {

                @Override
                public void onProgress(int completed, int total) {
                    // Progress is only logged, e.g. "1 / 2 Images Uploaded".
                    Logger2.v("syod_file_upload",
                            completed + " / " + total + " Images Uploaded");
                }

                @Override
                public void onComplete() {
                    // Strip trailing "@@"
                    String keys = keysToUpload.substring(
                            0, keysToUpload.length() - 2);
                    // E.g. "n1@@n2@@" is submitted as "n1@@n2".
                    storeEdit.submitLocator(keys);
                }
            };

            // ── Build upload items ─────────────────────────────────
            ArrayList<ImageUploadItem> items = new ArrayList<>();
            // Items are built in the same order as the generated names, pairing each name with its
            // file.
            for (int i = 0; i < pics_names.size(); i++) {
                ImageUploadItem item = new ImageUploadItem();
                item.fileName = pics_names.get(i);
                item.file = pics.get(i);
                if (OrderFormatter.instance == null) {
                    OrderFormatter.instance = new OrderFormatter();
                }
                // When unified_jewelkam_bucket is "1" a lowercase company folder is inserted,
                // giving bucket/samplejewels/store_locator; otherwise bucket/store_locator.
                String bucket = AppState.getInstance().settingsMap.get("jewelkam_bucket_name");
                String companyFolder = "SAMPLEJEWELS".toLowerCase(Locale.ROOT);
                if ("1".equals(AppState.getInstance().settingsMap.get("unified_jewelkam_bucket"))) {
                    bucket = bucket + "/" + companyFolder;
                }
                item.folder = bucket + "/store_locator";
                Logger2.v("AWS", item.folder);
                items.add(item);
            }

            // ── Upload all ─────────────────────────────────────────
            BatchUploader.uploadBatch(
                    storeEdit, items, progressListener);

        } else {
            // No new files — go straight to submit
            storeEdit.submitLocator("");
        }
    }
}
