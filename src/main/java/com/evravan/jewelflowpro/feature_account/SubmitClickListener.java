/*
 * Validates the EditProfile form field by field and, when it passes, uploads any chosen pictures
 * before submitting. Each click rebuilds the activity's keyList and valueList. Values are read
 * from the activity's view maps (textFields, textAreas, dropdownSpinners, dateLabels,
 * fieldHolders) and from its selected country, state, city and currency keys. The first failing
 * field shows a toast or a field error, gets focus where it has a text view, and ends the check.
 * On success, each picked image goes to S3FileUploader; EditProfile.submitForm then runs from the
 * upload listener, or at once when there are no images.
 */
package com.evravan.jewelflowpro.feature_account;

import android.util.Patterns;
import android.view.View;

import account.ProfileUploadCallback;
import callbacks.UploadProgressListener;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import dates.DateParser;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import phone.PhoneUtils;
import app.s3.S3FileUploader;
import app.tasks.TextFormatter;
import kotlin.jvm.internal.Intrinsics;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.UploadTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public final class SubmitClickListener implements View.OnClickListener {

    /**
     * The activity owns every list and map read or written here; this listener holds no state of
     * its own.
     */
    public final EditProfile activity;

    public SubmitClickListener(EditProfile activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Both lists are replaced on every click, so nothing from an earlier attempt carries over.
        activity.keyList = new ArrayList<>();
        activity.valueList = new ArrayList<>();

        // keyList gets one key per field except Label and ProfilePic, in form order; the loop
        // below appends values in the same field order, so a key and its value share an index.
        for (int i = 0; i < activity.formFields.size(); i++) {
            FormField field = activity.formFields.get(i);
            if (!field.type.equalsIgnoreCase("Label") && !field.type.equalsIgnoreCase("ProfilePic")) {
                activity.keyList.add(field.key);
            }
        }
        // isValid ends true only if no field fails and at least one Textfield or ProfilePic field
        // was checked, because the other branches never set it true. A failure sets it false and
        // breaks at once, leaving valueList partly filled.
        boolean isValid = false;
        for (int i = 0; i < activity.formFields.size(); i++) {
            // Required text fields split on validationOptions: email fields must be non-empty and
            // match Patterns.EMAIL_ADDRESS, while the rest only need to be non-empty.
            if (activity.formFields.get(i).type.equalsIgnoreCase("Textfield")
                    && activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                //if required field
                if (activity.formFields.get(i).validationOptions.equalsIgnoreCase("email")) {
                    String emailText = activity.textFields.get(activity.formFields.get(i).key)
                            .getText()
                            .toString();
                    if (emailText == null || emailText.equals("")) {
                        // For an empty value, TextFormatter.findFieldForError gets the invalid
                        // string plus a space, the label, the view, the field list and the index;
                        // focus moves to the text view keyed by the FormField it returns.
                        activity.textFields.get(((FormField) TextFormatter.findFieldForError(
                                new StringBuilder().append(activity.getString(R.string.invalid)).append(" "),
                                activity.formFields.get(i).label,
                                activity.textFields.get(activity.formFields.get(i).key),
                                activity.formFields, i)).key).requestFocus();
                        isValid = false;
                        break;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                        //set error
                        activity.textFields.get(activity.formFields.get(i).key)
                                .setError(activity.getString(R.string.invalid_email));
                        //request focus
                        activity.textFields.get(activity.formFields.get(i).key).requestFocus();
                        // A malformed address keeps its text, shows invalid_email on the field and
                        // takes focus.
                        isValid = false;
                        break;
                    } else {
                        activity.valueList.add(emailText);
                        isValid = true;
                    }
                } else {
                    // Content of non-email required text is not otherwise checked; any non-empty
                    // text passes.
                    if (activity.textFields.get(activity.formFields.get(i).key).getText().toString() == null
                            || activity.textFields.get(activity.formFields.get(i).key).getText().toString().isEmpty()) {
                        activity.textFields.get(((FormField) TextFormatter.findFieldForError(
                                new StringBuilder().append(activity.getString(R.string.invalid)).append(" "),
                                activity.formFields.get(i).label,
                                activity.textFields.get(activity.formFields.get(i).key),
                                activity.formFields, i)).key).requestFocus();
                        isValid = false;
                        break;
                    } else {
                        //non empty edit text
                        if (activity.formFields.get(i).key.equalsIgnoreCase("full_name")) {
                            String data = activity.textFields.get(activity.formFields.get(i).key)
                                    .getText()
                                    .toString();
                        }
                        activity.valueList.add(activity.textFields.get(activity.formFields.get(i).key)
                                .getText()
                                .toString());
                        isValid = true;
                    }
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Textfield")
                    && activity.formFields.get(i).required.equalsIgnoreCase("0")) {
                // Optional text fields (required 0) always pass and add an empty string when
                // blank, so their key still has a matching value.
                if (activity.textFields.get(activity.formFields.get(i).key).getText().toString() == null || activity.textFields
                        .get(activity.formFields.get(i).key).getText().toString().isEmpty()) {
                    activity.valueList.add("");
                } else {
                    //non empty edit text
                    activity.valueList.add(activity.textFields.get(activity.formFields.get(i).key)
                            .getText()
                            .toString());

                }
                isValid = true;
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Country")) {
                // An optional Country adds the selected key as it stands, even when nothing was
                // chosen; a required one fails only on a null or empty key.
                if (!activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    activity.valueList.add(activity.selectedCountryKey);

                } else {
                    //if empty
                    if (activity.selectedCountryKey == null || activity.selectedCountryKey.isEmpty()) {
                        //set error
                        ToastHelper.showToast(activity, 1, activity.getString(R.string.required_country));
                        isValid = false;
                        break;
                    } else {
                        activity.valueList.add(activity.selectedCountryKey);
                    }
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("State")) {
                // A required State fails when its key is null, empty or 0, so 0 counts as no
                // selection here, unlike Country.
                if (!activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    activity.valueList.add(activity.selectedStateKey);

                } else {
                    //if empty
                    if (activity.selectedStateKey == null || activity.selectedStateKey.isEmpty() || activity.selectedStateKey
                            .equalsIgnoreCase("0")) {
                        //set error
                        ToastHelper.showToast(activity, 1, activity.getString(R.string.required_state));
                        isValid = false;
                        break;
                    } else {
                        activity.valueList.add(activity.selectedStateKey);
                    }
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("City")) {
                // City follows the State rule: when required, a null, empty or 0 key fails with
                // the required_city toast.
                if (!activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    activity.valueList.add(activity.selectedCityKey);

                } else {
                    //if empty
                    if (activity.selectedCityKey == null || activity.selectedCityKey.isEmpty() || activity.selectedCityKey
                            .equalsIgnoreCase("0")) {
                        //set error
                        ToastHelper.showToast(activity, 1, activity.getString(R.string.required_city));
                        isValid = false;
                        break;
                    } else {
                        activity.valueList.add(activity.selectedCityKey);
                    }
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Currency")) {
                // Currency is never validated; the selected code is added whatever its value.
                activity.valueList.add(activity.selectedCurrencyCode);
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("TextArea")) {
                // keyList holds the text area's key too, so its value keeps the two lists in step
                activity.valueList.add(activity.textAreas.get(activity.formFields.get(i).key).getText().toString());
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Dropdown")) {
                // A dropdown contributes the toString of its selected item.
                activity.valueList.add(activity.dropdownSpinners.get(activity.formFields.get(i).key)
                        .getSelectedItem()
                        .toString());
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Datepicker")) {
                if (!activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    // A date label that is empty, or that contains select in any letter case,
                    // counts as unset; optional date fields then add an empty string.
                    if (activity.dateLabels.get(activity.formFields.get(i).key)
                            .getText()
                            .toString()
                            .equalsIgnoreCase("") || activity.dateLabels.get(activity.formFields.get(i).key)
                            .getText()
                            .toString()
                            .toLowerCase()
                            .contains("select")) {
                        activity.valueList.add("");
                    } else {
                        activity.valueList.add(activity.dateLabels.get(activity.formFields.get(i).key)
                                .getText()
                                .toString());
                    }
                } else {
                    // A required unset date shows a toast built from a resource string followed by
                    // the field label, then stops the check.
                    if (activity.dateLabels.get(activity.formFields.get(i).key)
                            .getText()
                            .toString()
                            .equalsIgnoreCase("") || activity.dateLabels.get(activity.formFields.get(i).key)
                            .getText()
                            .toString()
                            .toLowerCase()
                            .contains("select")) {
                        //set error
                        ToastHelper.showToast(activity, 1, activity.getString(2131952679) + activity.formFields
                                .get(i).label);
                        isValid = false;
                        break;
                    } else {
                        activity.valueList.add(activity.dateLabels.get(activity.formFields.get(i).key)
                                .getText()
                                .toString());
                    }
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("Telephone")) {
                // Telephone fields are checked whether or not they are marked required, so an
                // empty one always fails.
                String text = activity.textFields.get(activity.formFields.get(i).key).getText().toString();
                if (text == null || text.equals("")) {
                    activity.textFields.get(((FormField) TextFormatter.findFieldForError(
                            new StringBuilder().append(activity.getString(R.string.invalid)).append(" "),
                            activity.formFields.get(i).label,
                            activity.textFields.get(activity.formFields.get(i).key),
                            activity.formFields, i)).key).requestFocus();
                    isValid = false;
                    break;
                } else if (!PhoneUtils.isValidPhoneNumber(text, activity.countryNameCode)) {
                    // The number is checked against activity.countryNameCode; on failure the field
                    // shows invalid_phone_number and takes focus.
                    activity
                            .textFields
                            .get(activity.formFields.get(i).key)
                            .setError(activity.getString(R.string.invalid_phone_number));

                    activity.textFields.get(activity.formFields.get(i).key).requestFocus();
                    isValid = false;
                    break;
                } else {
                    // The value stored is whatever getPhoneNumberValidity returns for the text and
                    // country code, not the raw text.
                    activity.valueList.add(PhoneUtils.getPhoneNumberValidity(text, activity.countryNameCode));
                }
            } else if (activity.formFields.get(i).type.equalsIgnoreCase("ProfilePic")) {
                // ProfilePic fields add nothing to either list; their image is sent by upload
                // instead.
                AttachmentField holder = activity.fieldHolders.get(activity.formFields.get(i).key);

                // Only a required picture with no chosen uri fails; an optional one passes and
                // sets isValid true.
                if (activity.formFields.get(i).required.equalsIgnoreCase("1") && holder.uri == null) {
                    // a required picture has not been chosen
                    ToastHelper.showToast(activity, 1, activity
                            .getString(R.string.msg_upload_image) + " " + activity.formFields.get(i).label);
                    isValid = false;
                    break;
                } else {
                    isValid = true;
                }
            }
        }
        if (isValid) {
            ArrayList<UploadTask> uploadTasks = new ArrayList<>();
            // Every attachment holder with a chosen uri becomes an upload task, whichever field it
            // belongs to.
            for (Map.Entry<String, AttachmentField> entry : activity.fieldHolders.entrySet()) {
                if (entry.getValue().uri != null) {
                    uploadTasks.add(new UploadTask(entry.getValue().uri, entry.getValue(), 0));
                }
            }
            // The loader is shown before either path, so it covers both the uploads and the form
            // submit.
            LoaderDialog.getInstance().showLoader(activity);

            if (uploadTasks.size() > 0) {
                // onProgress does nothing; onComplete calls submitForm, so with pictures the
                // submit depends on the upload callback calling this listener.
                UploadProgressListener progressListener = new UploadProgressListener() {
                    @Override
                    public void onProgress(int progress, int max) {
                    }

                    @Override
                    public void onComplete() {
                        EditProfile.submitForm(activity);
                    }
                };

                // Each task gets its own S3FileUploader and ProfileUploadCallback, and every
                // callback is given the shared task list and this one listener.
                for (UploadTask task : uploadTasks) {
                    String time = DateParser.formatDate(
                            "yyyy-MM-dd-HH:mm:ss",
                            Calendar.getInstance());
                    // OrderFormatter.instance is created on first use before the static
                    // generateRandomNumber call.
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    Intrinsics.checkNotNull(OrderFormatter.instance);
                    String imageId = time + "_" + OrderFormatter.generateRandomNumber();
                    // Names follow profile_picture_, then the yyyy-MM-dd-HH:mm:ss time, an
                    // underscore, a random number and .jpeg; the random part makes a clash between
                    // files named in the same second unlikely.
                    String fileName = "profile_picture_" + imageId + ".jpeg";
                    // Files are placed under AppState.searchQuery followed by /profile_picture.
                    String directoryName = AppState.getInstance()
                            .searchQuery + "/profile_picture";
                    S3FileUploader s3 = new S3FileUploader(activity,
                            new ProfileUploadCallback(task, fileName, uploadTasks,
                                    progressListener));
                    // The picture at task.uri is uploaded under that directory and file name.
                    s3.uploadCompressedUri(directoryName, fileName, task.uri);
                }

            } else {
                // With no picture chosen, the form is submitted straight away under the loader
                // shown above.
                EditProfile.submitForm(activity);
            }

        }
    }
}
