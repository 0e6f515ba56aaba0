/*
 * Builds a product add or edit screen from a field list supplied by the server, collects images,
 * validates the entries and sends them on. onCreate reads the category, mode and product id from
 * the intent, sets up the image grid and the save button, then requests
 * ManageProduct/fetch_fields_list with a FieldsListCallback. buildForm turns mFormFields into
 * views and files each one in a per-type map keyed by field key. The save click checks the images
 * and each visible required field in list order, then runs a server mfg_code uniqueness check or
 * calls submitForm. submitForm reads the maps and either posts them through sendProduct, uploading
 * resized copies first when the image is new, or hands off to UploadProductActivity.
 */
package com.evravan.jewelflowpro.feature_product;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.s3.BatchUploader;

import app.fragments.SelectionDialog;

import strings.StringUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Dispatcher;
import app.tasks.TextFormatter;
import app.feature.DataHolder;
import app.account.callbacks.TaskDispatcher;
import app.data.GridSpacingDecoration;
import app.ui2.MultiModeTextWatcher;
import app.lifecycle.CompanyConfig;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import future.FragmentUtils;
import adapter.ImageAdapter2;
import db.ApiClient;
import api.ApiEndpoints;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import androidx.core.content.ContextCompat;
import app.store.SpinnerAdapter;
import productform.DropdownItemSelectedListener;
import productform.ButtonSelectionListener;
import productform.DatePickerClickListener;
import productform.UniqueMfgCodeCallback;
import productform.FieldsListCallback;
import kotlin.jvm.internal.Intrinsics;
import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import logging.Logger2;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in public fields. The static buildForm, submitForm and setDifference take
 * the activity as a parameter and work on these fields, and the listener and callback objects
 * built with this activity also receive it. mFormFields and the per-type maps are empty until
 * buildForm fills them, so the image listener, validation and submitForm find nothing in them
 * before that.
 */
public class AddUpdateProductActivity extends BaseActivity {

    /**
     * Grid of picked or restored images, bound to imageAdapter in onCreate.
     */
    public RecyclerView recyclerView;

    /**
     * Starts as "add". onCreate replaces it with the intent's "mode" extra. Only a
     * case-insensitive "update" switches the toolbar title, the one-image limit, the save label
     * and the update branch of submitForm. Any other value behaves as add.
     */
    public String mode = "add"; //update
    /**
     * Sent as design_master_id in the mfg_code check, in every submit, and in the field-list
     * request in update mode. It is read from the intent only when a "mode" extra is present, so
     * otherwise it stays empty.
     */
    public String productId = "";
    /**
     * Ten images in add mode. onCreate lowers it to 1 in update mode before the title text and the
     * adapter's remaining and maxImages read it.
     */
    public int maxImagesLimit = 10;
    /**
     * Current image list. The adapter listener refills it, buildForm refills it with server
     * images, and submitForm reads it. Because it is final, every update clears and refills the
     * same list object rather than replacing it.
     */
    public final ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Supplies baseUrl and apiPath, and each request URL is those two joined with an endpoint
     * name.
     */
    public ApiEndpoints apiConfig;
    public ImageAdapter2 imageAdapter;
    public Button saveButton;

    /**
     * Stays "0" unless the intent carries a cat_id extra. It is sent as cat_id both when fetching
     * fields and when submitting.
     */
    public String categoryId = "0";
    public GridLayoutManager gridLayoutManager;
    /**
     * Set only in the update upload path, where it holds the generated image names joined with
     * "@@", one name per image.
     */
    public String imageNames = "";

    public static final int noneValue = 0;

    /**
     * Disposed in onDestroy.
     */
    public final CompositeDisposable resourceHelper = new CompositeDisposable();

    /**
     * Names of images already stored for the product. buildForm turns each entry into an Image
     * with id -1, and submitForm treats id -1 as an unchanged image.
     */
    public final ArrayList<String> mListImages = new ArrayList<>();

    //Dynamic Form Fields
    public LinearLayout formContainer;
    /**
     * Ordered field definitions. The order sets the view order in buildForm, the validation order
     * and the submit order. Each field's visible and required flags change at runtime when a
     * dependency hides the field or when the image count toggles mfg_code.
     */
    public final ArrayList<FormField> mFormFields = new ArrayList<>();

    /**
     * Textfield editors keyed by field key. Besides the loop lookups, the code reaches into this
     * map by the fixed keys mfg_code, net_wt, gross_wt and less_wt.
     */
    public final HashMap<String, MaterialEditText> etFields = new HashMap<>();
    //quantity with unit field with dropdown
    public final HashMap<String, QuantityUnitField> etFlQuantityField = new HashMap<>();
    //Range text
    public final HashMap<String, RangeFieldPair> etFlRangeTextfield = new HashMap<>();
    //Range Dropdown
    public final HashMap<String, SpinnerPair> etFlRangeDropdown = new HashMap<>();
    //Date Picker
    public final HashMap<String, TextView> etFlDate = new HashMap<>();
    /**
     * Spinner-style Dropdown fields. These exist only when catalogue_selection_based_on is neither
     * "button" nor "buttonflow".
     */
    public final HashMap<String, Spinner> etFlDropdown = new HashMap<>();
    /**
     * Holds a SelectionDialog both for button-style Dropdown fields (single choice) and for
     * MultiselectDropdown fields. submitForm tells them apart by the dialog's multiSelect flag.
     */
    public final HashMap<String, SelectionDialog> etFlButtonwiseSelection = new HashMap<>();
    /**
     * Label views of Textfield, quantity_with_unit, Dropdown, TextArea and date_picker fields,
     * keyed by field key. The image listener uses the mfg_code entry to hide or show its label.
     */
    public final HashMap<String, TextView> etFlTextfieldTitle = new HashMap<>();
    /**
     * Label-type fields. Their displayed text is submitted as the field value.
     */
    public final HashMap<String, TextView> etFlLabel = new HashMap<>();

    /**
     * TextArea editors. They are validated and submitted through putText like Textfields, but they
     * live in their own map.
     */
    public final HashMap<String, MaterialEditText> etFlTextArea = new HashMap<>();
    // Red asterisk appended to the label of required fields
    public final String htmlColorTagEnd = "<font color='#EE0000'>  *</font>";
    /**
     * A dp amount that dpToPx converts for each label's top margin and top padding.
     */
    public final int verticalPaddingTextView = 6;
    /**
     * Text size of the floating labels on generated editors. It is 37 by default and onCreate sets
     * it to 29 on large screens before the field request is sent, so buildForm always sees the
     * final value.
     */
    public int formFontSize = 37;

    public AddUpdateProductActivity() {
    }

    /**
     * Reference TextView from the layout. Its typeface is copied onto every generated editor, so
     * it must be found before buildForm runs.
     */
    public TextView refTv;
    /**
     * Decides whether saving first runs the server uniqueness check. Only the image listener
     * changes it, so it stays false until the image list first changes.
     */
    public boolean isMfgCodeVisible = false;


    /**
     * Reads the launch extras, sets up the image grid and the save button, then requests the form
     * fields. The request is sent last, after refTv, formContainer and formFontSize are set,
     * because buildForm reads all three.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_product);

        // A missing extra keeps the default category "0".
        if (getIntent() != null && getIntent().hasExtra("cat_id")) {
            categoryId = getIntent().getStringExtra("cat_id");
        }

        // productId is read only together with the mode, so an intent with "productId" but no
        // "mode" opens in add mode with an empty product id.
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
            productId = getIntent().getStringExtra("productId");
        }

        String toolbarTitle = getString(R.string.add_product);

        if (mode.equalsIgnoreCase("update")) {
            toolbarTitle = getString(R.string.update_product);
            maxImagesLimit = 1;
        }

        // Header / Toolbar
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, toolbarTitle);

        apiConfig = new ApiEndpoints(this);

        recyclerView = findViewById(R.id.imagesRecyclerView);

        TextView tvTitle = findViewById(R.id.tv_product_title);
        // The limit is spliced between two resource strings, for example note + 10 + title text in
        // add mode, or note + 1 + title text in update mode.
        tvTitle.setText(getString(R.string.add_product_note) + maxImagesLimit + getString(R.string.image_title));


        recyclerView.setHasFixedSize(true);

        // Three columns by default, five when isLargeScreen reports a large screen.
        int spanCount = 3;

        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(6, -1);
        recyclerView.addItemDecoration(gridSpacingDecoration);

        // Creates the ViewUtils singleton on first use. Intrinsics.checkNotNull throws if it is
        // still null, and isLargeScreen is then called statically.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        if (ViewUtils.isLargeScreen(this)) {
            spanCount = 5;
        }

        // The span count must be final here, because the manager is built once with it.
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        // selectedImages is still empty at this point. The adapter gets a copy of it, so later
        // changes to selectedImages reach the adapter only through setImages.
        ArrayList<Image> newFolderImages = this.selectedImages;
        int remainingSlots = this.maxImagesLimit;


        // Runs whenever the adapter's image list changes. It mirrors the list into selectedImages
        // and toggles mfg_code: two or more images hide it and make it optional, while zero or one
        // image shows it and makes it required. It does nothing to mfg_code until buildForm has
        // put that key into etFields. Only Textfield editors go into etFields, so mfg_code then
        // also has a label in etFlTextfieldTitle.
        ImageAdapter2.ImageAdapterListener imageListener = new ImageAdapter2.ImageAdapterListener() {
            @Override
            public void onImagesChanged(ArrayList<Image> folderImageList) {

                // UI update on screen
               selectedImages.clear();

               // The list is cleared and refilled so that submitForm and buildForm, which hold
               // this same list, see the change.
               selectedImages.addAll(folderImageList);

               // Example: picking a third image hides the field, while removing images down to one
               // shows it again.
               if (folderImageList.size() >= 2) {
                   if (etFields != null && etFields.size() > 0) {
                       if (etFields.containsKey("mfg_code")) {
                           MaterialEditText etMfgCode = etFields.get("mfg_code");
                           // Clearing the text means that when the field reappears, no code typed
                           // for the previous image set is still in it.
                           etMfgCode.setText("");
                           etMfgCode.setVisibility(View.GONE);
                           TextView tvMfgCode = etFlTextfieldTitle.get("mfg_code");
                           tvMfgCode.setVisibility(View.GONE);

                           // Changing the flags is what removes the field from validation and from
                           // submitForm's visible keys. submitForm then still sends mfg_code, but
                           // as an empty string.
                           for (
                                   FormField formField : mFormFields) {
                                if(formField.key.equalsIgnoreCase("mfg_code")){
                                    formField.visible = false;
                                    formField.required = "0";
                                }
                           }

                           isMfgCodeVisible = false;
                       }
                   }
               }
                else {

                   // With zero or one image the field is forced to required "1", whatever the
                   // server first sent as its required value.
                   if (etFields != null && etFields.size() > 0) {
                       if (etFields.containsKey("mfg_code")) {
                           etFields.get("mfg_code").setVisibility(View.VISIBLE);
                           etFlTextfieldTitle.get("mfg_code").setVisibility(View.VISIBLE);

                           for (
                                   FormField formField : mFormFields) {
                             if(formField.key.equalsIgnoreCase("mfg_code")){
                                 formField.visible = true;
                                 formField.required = "1";
                             }
                           }

                           isMfgCodeVisible = true;
                       }
                   }

               }


            }
        };

        // Adapter fields are assigned directly. remaining and maxImages both equal the limit
        // because no image is selected yet.
        imageAdapter = new ImageAdapter2();
        imageAdapter.canAddMore = true;
        imageAdapter.activity = this;
        // A copy, so the adapter's list and selectedImages are separate objects.
        imageAdapter.images = new ArrayList<>(newFolderImages);
        imageAdapter.remaining = remainingSlots;
        imageAdapter.maxImages = remainingSlots;
        imageAdapter.listener = imageListener;

        recyclerView.setAdapter(imageAdapter);

        saveButton = findViewById(R.id.btnSave);


        // Only the label changes here. The update branch itself is chosen in submitForm.
        if (mode.equalsIgnoreCase("update")) {
            saveButton.setText(getString(R.string.update_product));
        }

        saveButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        Drawable background = saveButton.getBackground();
        // SRC_IN tints the existing background drawable with the configured button color.
        background.setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        // Saving runs in three stages: the image-required rule, then per-field validation in
        // mFormFields order, then either the mfg_code uniqueness request or submitForm.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Any stage that fails either returns early or leaves this flag false, and nothing
                // is sent.
                boolean isFormDataOk = false;

                // When the syod_image_required setting is "Yes" (compared case-insensitively), at
                // least one image must be selected. Otherwise a toast is shown and nothing further
                // runs.
                if (AppState.getInstance().settingsMap.get("syod_image_required").equalsIgnoreCase("Yes")) {
                    if (selectedImages != null && selectedImages.size() != 0) {
                        isFormDataOk = true;
                    } else {
                        isFormDataOk = false;

                        ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_LONG, getString(R.string.select_syod_image));
                        return;
                    }
                } else {
                    isFormDataOk = true;
                }

                // The flag is reset so that each checked field sets it again. A failing field sets
                // false and breaks out of the loop. After the loop the flag holds whatever the
                // last field that touched it left, so with no visible field setting it (for
                // example an empty field list) it stays false and nothing is sent.
                if (isFormDataOk) {
                    isFormDataOk = false;
                    //validate all data
                    for (int i = 0; i < mFormFields.size(); i++) {

                        // Hidden fields, whether hidden by a dependency or mfg_code hidden by
                        // image count, are skipped entirely.
                        if (mFormFields.get(i).visible) {

                            // Required Textfields are checked in one of three ways, chosen by
                            // validationOptions: email_send_mail, mobile_number, or a plain
                            // non-empty check.
                            if (mFormFields.get(i).type.equalsIgnoreCase("Textfield") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // An empty value gets the "required" message. A non-empty value
                                // must match Patterns.EMAIL_ADDRESS, otherwise the editor gets the
                                // invalid-email error.
                                if (mFormFields.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {

                                    String sEmail = etFields.get(mFormFields.get(i).key).getText().toString();

                                    if (sEmail == null || sEmail.equals("")) {

                                        // findFieldForError is given the "required " prefix, the
                                        // label, the editor, the field list and the index. Its
                                        // result is cast to FormField, and its key selects the
                                        // editor that receives focus.
                                        FormField field = (FormField) TextFormatter.findFieldForError(new StringBuilder()
                                                .append(getString(R.string.error_msg_required)).append(" "), mFormFields.get(i).label, etFields.get(mFormFields.get(i).key), mFormFields, i);
                                        etFields.get(field.key).requestFocus();

                                        isFormDataOk = false;
                                        break;

                                    } else {
                                        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(sEmail).matches()) {

                                            etFields.get(mFormFields.get(i).key).setError(getString(R.string.error_msg_invalid_email));
                                            etFields.get(mFormFields.get(i).key).requestFocus();

                                            isFormDataOk = false;
                                            break;
                                        } else {
                                            isFormDataOk = true;
                                        }
                                    }


                                } else if (mFormFields.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {

                                    // Same flow as the email case, but the value must be exactly
                                    // ten ASCII digits.
                                    String sMobno = etFields.get(mFormFields.get(i).key).getText().toString();

                                    if (sMobno == null || sMobno.equals("")) {

                                        FormField field = (FormField) TextFormatter.findFieldForError(new StringBuilder()
                                                .append(getString(R.string.error_msg_required)).append(" "), mFormFields.get(i).label, etFields.get(mFormFields.get(i).key), mFormFields, i);
                                        etFields.get(field.key).requestFocus();

                                        isFormDataOk = false;
                                        break;

                                    } else {
                                        // Example: "0123456789" passes, while "012345678" (nine
                                        // digits) and "01234 56789" fail. The editor allows a
                                        // decimal point, and a value containing one fails here.
                                        if (!(sMobno.matches("[0-9]+") && sMobno.length() == 10)) {

                                            etFields.get(mFormFields.get(i).key).setError(getString(R.string.error_msg_invalid_mobile));
                                            etFields.get(mFormFields.get(i).key).requestFocus();

                                            isFormDataOk = false;
                                            break;
                                        } else {
                                            isFormDataOk = true;
                                        }
                                    }


                                } else {
                                    // All other required Textfields only need to be non-empty
                                    // according to TaskDispatcher.isEmpty.
                                    if (TaskDispatcher.isEmpty(etFields.get(mFormFields.get(i).key))) {

                                        FormField field = (FormField) TextFormatter.findFieldForError(new StringBuilder()
                                                .append(getString(R.string.error_msg_required)).append(" "), mFormFields.get(i).label, etFields.get(mFormFields.get(i).key), mFormFields, i);
                                        etFields.get(field.key).requestFocus();

                                        isFormDataOk = false;
                                        break;


                                    } else {
                                        isFormDataOk = true;
                                    }
                                }

                            } else if (mFormFields.get(i).type.equalsIgnoreCase("quantity_with_unit") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // A required quantity field with no registered view fails
                                // silently, without any message.
                                if (etFlQuantityField.get(mFormFields.get(i).key) == null) {
                                    isFormDataOk = false;
                                    break;
                                }

                                // Only the quantity text is checked. The unit spinner keeps its
                                // first option selected and needs no check.
                                if (TaskDispatcher.isEmpty(etFlQuantityField.get(mFormFields.get(i).key).textField)) {

                                    FormField field = (FormField) TextFormatter.findFieldForError(new StringBuilder()
                                            .append(getString(R.string.error_msg_required)).append(" "), mFormFields.get(i).label, etFlQuantityField.get(mFormFields.get(i).key).textField, mFormFields, i);
                                    etFlQuantityField.get(field.key).textField.requestFocus();

                                    isFormDataOk = false;
                                    break;


                                } else {
                                    isFormDataOk = true;
                                }

                            } else if (mFormFields.get(i).type.equalsIgnoreCase("Dropdown") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // A required Dropdown is checked only in button or buttonflow
                                // mode. A spinner dropdown always has a selected item, so this
                                // branch changes nothing for it.
                                if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") ||
                                        AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {

                                    // The check fails only when a dialog exists and its selected
                                    // value is empty. A missing dialog passes.
                                    if (etFlButtonwiseSelection.get(mFormFields.get(i).key) != null
                                            && etFlButtonwiseSelection.containsKey(mFormFields.get(i).key)
                                            && etFlButtonwiseSelection.get(mFormFields.get(i).key).getSelectedValue().equalsIgnoreCase("")) {
                                        isFormDataOk = false;

                                        ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_LONG, getString(R.string.error_msg_select) + " " + mFormFields.get(i).label);
                                        break;

                                    }
                                    isFormDataOk = true;

                                }

                            } else if (mFormFields.get(i).type.equalsIgnoreCase("RangeTextfield") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // For a required range, isValid decides the outcome. When it
                                // fails, each empty bound gets its own error message.
                                RangeFieldPair rangeFieldPair = etFlRangeTextfield.get(mFormFields.get(i).key);

                                // If both bounds are empty, both get errors and focus ends on the
                                // "to" bound, because that request comes second.
                                if (!rangeFieldPair.isValid()) {
                                    // Flag each empty bound, then stop validating
                                    if (rangeFieldPair.fromField == null || rangeFieldPair.fromField.getText().toString().trim().equalsIgnoreCase("")) {

                                        rangeFieldPair.fromField.setError(getString(R.string.error_msg_range_from) + mFormFields.get(i).label);
                                        rangeFieldPair.fromField.requestFocus();

                                    }

                                    // The message is the range-to text followed directly by the
                                    // label, with no space between them.
                                    if (rangeFieldPair.toField == null || rangeFieldPair.toField.getText().toString().trim().equalsIgnoreCase("")) {

                                        rangeFieldPair.toField.setError(getString(R.string.error_msg_range_to) + mFormFields.get(i).label);
                                        rangeFieldPair.toField.requestFocus();

                                    }
                                    isFormDataOk = false;
                                    break;

                                } else {
                                    isFormDataOk = true;
                                }


                            } else if (mFormFields.get(i).type.equalsIgnoreCase("RangeDropdown") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // For a required RangeDropdown, hasRangeSelected decides the
                                // outcome.
                                SpinnerPair spinnerPair = etFlRangeDropdown.get(mFormFields.get(i).key);

                                // The first item of each spinner is the from or to hint built in
                                // buildForm. The selection is compared with the literal strings
                                // "From" and "To" to pick which toast to show.
                                if (!spinnerPair.hasRangeSelected()) {
                                    // Handle validation error
                                    if (spinnerPair.fromSpinner == null || spinnerPair.fromSpinner.getSelectedItem().equals("From")) {
                                        ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_LONG,
                                                getString(R.string.error_msg_select) + " " + mFormFields.get(i).label + " From value");
                                        isFormDataOk = false;
                                        break;

                                    }

                                    if (spinnerPair.toSpinner == null || spinnerPair.toSpinner.getSelectedItem().equals("To")) {
                                        ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_LONG,
                                                getString(R.string.error_msg_select) + " " + mFormFields.get(i).label + " To value");
                                        isFormDataOk = false;
                                        break;

                                    }
                                    // The pair is still invalid even though neither hint matched,
                                    // so validation fails without showing a toast.
                                    isFormDataOk = false;
                                    break;

                                } else {
                                    isFormDataOk = true;
                                }

                            } else if (mFormFields.get(i).type.equalsIgnoreCase("date_picker") && mFormFields.get(i).required.equalsIgnoreCase("1")) {

                                // The date view may start with text from options or value, in
                                // which case it passes. An empty date fails without any message.
                                TextView selectedDate = etFlDate.get(mFormFields.get(i).key);

                                if (selectedDate == null || selectedDate.getText().toString().isEmpty()) {
                                    isFormDataOk = false;
                                    break;

                                } else {
                                    isFormDataOk = true;
                                }

                            }
                            else if (mFormFields.get(i).type.equalsIgnoreCase("TextArea") && mFormFields.get(i).required.equalsIgnoreCase("1")) {
                                // Same empty check and focus handling as a plain Textfield, but
                                // the editor comes from etFlTextArea.
                                if (TaskDispatcher.isEmpty(etFlTextArea.get(mFormFields.get(i).key))) {
                                    FormField field = (FormField) TextFormatter.findFieldForError(new StringBuilder()
                                            .append(getString(R.string.error_msg_required)).append(" "), mFormFields.get(i).label, etFlTextArea.get(mFormFields.get(i).key), mFormFields, i);
                                    etFlTextArea.get(field.key).requestFocus();
                                    isFormDataOk = false;
                                    break;
                                }
                                isFormDataOk = true;
                            }
                            else if (mFormFields.get(i).type.equalsIgnoreCase("MultiselectDropdown") && mFormFields.get(i).required.equalsIgnoreCase("1")) {
                                // Reads the same dialog map as button-style Dropdowns. A field
                                // with an empty selectedItems list fails with a toast.
                                if (etFlButtonwiseSelection.get(mFormFields.get(i).key).selectedItems.isEmpty()) {
                                    isFormDataOk = false;
                                    ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_LONG, getString(R.string.error_msg_select) + " " + mFormFields.get(i).label);
                                    break;
                                }
                                isFormDataOk = true;
                            }

                            else if (mFormFields.get(i).required.equalsIgnoreCase("0")) {
                                // Optional fields count as passing, which can turn the flag back
                                // to true after an earlier field set it.
                                isFormDataOk = true;
                            }


                        }

                    }

                }

                // Validation passed. A visible mfg_code goes through the server uniqueness check
                // first, and everything else is submitted directly.
                if (isFormDataOk) {
                    if (isMfgCodeVisible) {

                        if (etFields != null && etFields.size() > 0 && etFields.containsKey("mfg_code")) {

                            MaterialEditText etMfgCode = etFields.get("mfg_code");

                            String sMfgCode = etMfgCode.getText().toString();

                            // Same base URL and path as every other request, with the check
                            // endpoint appended.
                            String getUniqueMfgCodeUrl = apiConfig.baseUrl + apiConfig.apiPath + "ManageProduct/check_unique_mfg_code";

                            // The code is sent with design_master_id (empty in add mode) and the
                            // company code.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("mfg_code", sMfgCode);
                            params.put("design_master_id", productId);
                            params.put("company_code", CompanyConfig.getCompanyCode());

                            // The reply goes to UniqueMfgCodeCallback. This listener does not call
                            // submitForm on this path.
                            ApiClient.sendRequest(AddUpdateProductActivity.this,
                                    getUniqueMfgCodeUrl, params, true, "add product", "ManageProduct/check_unique_mfg_code", new UniqueMfgCodeCallback(AddUpdateProductActivity.this));

                        } else {
                            // isMfgCodeVisible is true but the mfg_code editor is missing, so a
                            // form-fetch error toast is shown and nothing is sent.
                            Toast.makeText(AddUpdateProductActivity.this, getString(R.string.error_msg_fetching_form), Toast.LENGTH_SHORT).show();
                        }

                    } else
                        submitForm(AddUpdateProductActivity.this);

                }

            }
        });

        // Both views are read by buildForm, so they are assigned here, before the field request
        // goes out.
        refTv = findViewById(R.id.tvReference);
        formContainer = findViewById(R.id.container_dynamic_fields);

        // Check if tablet, increase fontsize
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        // Large screens get a smaller floating-label size: 29 instead of 37.
        if (ViewUtils.isLargeScreen(this)) {
            formFontSize = 29;
        }

        // Fetch the form fields from the server
        String fetchProductFormFieldsUrl = apiConfig.baseUrl + apiConfig.apiPath + "ManageProduct/fetch_fields_list";

        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id", categoryId);

        // putCompanyCode is called with the key and this map, and the orderNote field of its
        // result is sent as user_id.
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).orderNote);
        // The request names the product with mode "edit" and design_master_id. The value sent is
        // "edit", not the activity's own "update".
        if (mode.equalsIgnoreCase("update")) {

            params.put("mode", "edit");
            params.put("design_master_id", productId);
        }
        // Sent last, after every view buildForm needs has been found.
        ApiClient.sendRequest(this,
                fetchProductFormFieldsUrl, params, true, "AddUpdateProductActivity", "ManageProduct/fetch_fields_list", new FieldsListCallback(this));
    }

    // Builds the dynamic form views from the fetched fields
    public static void buildForm(AddUpdateProductActivity activity) {

        // The same map as activity.etFields, under a shorter name. It is read again after the loop
        // for the weight fields.
        HashMap<String, MaterialEditText> views = activity.etFields;

        // Fields are built in list order, and the index i goes into each view tag. Types are
        // matched case-insensitively. A type that matches no branch gets no view and no map entry,
        // so submitForm sends nothing for it.
        for (int i = 0; i < activity.mFormFields.size(); i++) {

            FormField field = activity.mFormFields.get(i);

            // Textfield: a label plus a single-line MaterialEditText registered in etFields.
            if (field.type.equalsIgnoreCase("Textfield")) {

                TextView textViewLabel = new TextView(activity);

                ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);
                textViewLabel.setLayoutParams(params);

                // The red asterisk appears when the field is required, and also whenever it has a
                // parent through dependsOn, even when it is not required.
                if (field.required.equalsIgnoreCase("1") ||
                        (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    // Writes the label with htmlColorTagEnd appended into the TextView.
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                } else {
                    textViewLabel.setText(field.label);
                }
                textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                textViewLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                textViewLabel.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                textViewLabel.setAlpha(0.8f);
                activity.formContainer.addView(textViewLabel);

                // Registering the label lets the image listener hide and show it together with the
                // mfg_code editor.
                activity.etFlTextfieldTitle.put(field.key, textViewLabel);

                MaterialEditText textField = new MaterialEditText(activity);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textField.setLayoutParams(params2);

                textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                textField.setFloatingLabelText(field.label);
                textField.setInnerPadding(10, 0, 0);
                textField.setFloatingLabel(0);

                textField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                textField.setFloatingLabelTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                textField.setFloatingLabelTextSize(activity.formFontSize);
                // Both typefaces come from refTv, so the generated fields match the layout's
                // reference text.
                textField.setAccentTypeface(activity.refTv.getTypeface());
                textField.setTypeface(activity.refTv.getTypeface());
                textField.setSingleLine();

                textField.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Prefill order: defaultValue, then options[0], then value, and each later setText
                // overwrites the earlier one. Example: with default "A", options ["B"] and value
                // "C", the editor shows "C". Without a value it shows "B".
                if (field.defaultValue != null)
                    if (!field.defaultValue.isEmpty())
                        textField.setText(field.defaultValue);

                // Number and mobile_number fields get a numeric keyboard that also allows a
                // decimal point. Everything else gets plain text input.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    textField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    textField.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Append group position to opt_value for uniqueness
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", textField);

                // Pre-fill field from options or autofill value
                if (field.options != null && field.options.size() > 0)
                    textField.setText(field.options.get(0));
                // A non-empty saved value overrides both the default and the first option.
                if (field.value != null)
                    if (!field.value.isEmpty())
                        textField.setText(field.value);

                // The parent is looked up only among button-style dialogs built earlier in this
                // loop, so the parent must come before the child in mFormFields. If the parent's
                // selected value differs, ignoring case, from parentValue, the field is hidden and
                // made optional, which removes it from validation and submission.
                if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty())
                    if (activity.etFlButtonwiseSelection.containsKey(field.dependsOn))
                        if (!activity.etFlButtonwiseSelection.get(field.dependsOn).getSelectedValue()
                                .equalsIgnoreCase(field.parentValue)) {
                            textViewLabel.setVisibility(View.GONE);
                            textField.setVisibility(View.GONE);
                            field.visible = false;
                            field.required = "0";
                        }


                // Registered even when hidden. A later field with the same key overwrites this
                // entry.
                views.put(field.key, textField);
                activity.formContainer.addView(textField);
            } else if (field.type.equalsIgnoreCase("quantity_with_unit")) {
                // Add label
                TextView label = new TextView(activity);
                // quantity_with_unit: a label, then a row holding a quantity editor with a unit
                // spinner laid over its end.
                ViewGroup.MarginLayoutParams labelParams = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);
                label.setLayoutParams(labelParams);
                if (field.required.equalsIgnoreCase("1") ||
                        (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, label);
                } else {
                    label.setText(field.label);
                }
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                label.setAlpha(0.8f);
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                activity.formContainer.addView(label);

                // The label is registered like a Textfield label, under the same key.
                activity.etFlTextfieldTitle.put(field.key, label);

                // Create layout with EditText and Spinner
                RelativeLayout inputContainer = new RelativeLayout(activity);
                // A RelativeLayout lets the spinner sit on top of the full-width editor, aligned
                // to its end.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                inputContainer.setLayoutParams(containerParams);

                // Add EditText for quantity
                MaterialEditText quantityEditText = new MaterialEditText(activity);
                // The editor spans the full width, and the spinner added later overlaps its
                // right-hand part.
                RelativeLayout.LayoutParams quantityParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                quantityEditText.setLayoutParams(quantityParams);
                quantityEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // Configure MaterialEditText
                quantityEditText.setFloatingLabelText(field.label);
                quantityEditText.setInnerPadding(10, 0, 0);
                quantityEditText.setFloatingLabel(0);
                quantityEditText.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setFloatingLabelTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                quantityEditText.setFloatingLabelTextSize(activity.formFontSize);
                quantityEditText.setAccentTypeface(activity.refTv.getTypeface());
                quantityEditText.setTypeface(activity.refTv.getTypeface());

                // Configure EditText
                quantityEditText.setSingleLine();
                // Whole numbers only. Unlike a Textfield marked number, there is no decimal flag.
                quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Append group position to opt_value for uniqueness
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", quantityEditText);

                quantityEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Pre-fill field from autofill value if available
                if (field.defaultValue != null) {
                    if (!field.defaultValue.isEmpty()) {
                        quantityEditText.setText(field.defaultValue);
                    }
                }
                // A non-empty saved value overrides defaultValue.
                if (field.value != null) {
                    if (!field.value.isEmpty()) {
                        quantityEditText.setText(field.value);
                    }
                }


                inputContainer.addView(quantityEditText);

                // Add Spinner for unit selection if options are available
                Spinner unit_spinner = new Spinner(activity);
                // The spinner is always created and handed to QuantityUnitField. It is configured
                // and added to the row only when options exist.
                if (field.options != null && field.options.size() > 0) {

                    ArrayList<String> mItemsList = field.options;

                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(activity, mItemsList);

                    ViewUtils.getInstance();
                    // The spinner box is 80dp wide and 40dp tall, with a 3dp top margin.
                    int spinnerWidth = ViewUtils.dpToPx(activity, 80);
                    ViewUtils.getInstance();
                    RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                            spinnerWidth, ViewUtils.dpToPx(activity, 40));
                    ViewUtils.getInstance();
                    spinnerParams.setMargins(0, ViewUtils.dpToPx(activity, 3), 0, 0);

                    spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    unit_spinner.setLayoutParams(spinnerParams);
                    unit_spinner.setAdapter(spinnerAdapter);

                    DrawableUtils.get();
                    unit_spinner.setBackground(DrawableUtils.get().createSpinnerBackground(activity,
                            AppUtils.getConfigColor("kam_form_bg_color"),
                            AppUtils.getConfigColor("kam_form_bg_color"),
                            AppUtils.getConfigColor("kam_cell_title_fg_color")
                    ));
                    // The first unit is preselected.
                    unit_spinner.setSelection(0);

                    // The spinner gets a tag built from the key, the index i and an empty suffix,
                    // in the same way as the editor.
                    TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "", unit_spinner);

                    inputContainer.addView(unit_spinner);
                }
                // submitForm reads getValues(): index 0 is the quantity and index 1 is the unit.
                QuantityUnitField quantityUnitField = new QuantityUnitField(quantityEditText, unit_spinner, field.options);
                // Add to view and storage
                activity.etFlQuantityField.put(field.key, quantityUnitField);
                activity.formContainer.addView(inputContainer);
            } else if (field.type.equalsIgnoreCase("Dropdown")) {

                // Dropdown in spinner mode, used when catalogue_selection_based_on is neither
                // "button" nor "buttonflow". Otherwise the else branch builds a button-style
                // SelectionDialog.
                if (!(AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") ||
                        AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow"))) {

                    TextView textViewLabel = new TextView(activity);

                    ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);

                    ViewUtils.getInstance();
                    textViewLabel.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                    textViewLabel.setLayoutParams(params);

                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }

                    TextFormatter.styleText(textViewLabel, 14.0f, "kam_cell_title_fg_color", 0.8f);
                    activity.formContainer.addView(textViewLabel);

                    activity.etFlTextfieldTitle.put(field.key, textViewLabel);

                    // The saved value's index is taken first, then the default value's index
                    // overrides it, and a result of -1 becomes 0. Example: options
                    // ["Gold","Silver"] with value "Silver" gives 1. Adding default "Platinum"
                    // gives -1, which becomes 0.
                    int position = 0;

                    if (field.value != null && !field.value.isEmpty())
                        position = field.options.indexOf(field.value); // Select the appropriate item

                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        position = field.options.indexOf(field.defaultValue);
                    }

                    if (position < 0)
                        position = 0;

                    Spinner dropdown_Spinner = new Spinner(activity);

                    // The adapter wraps field.options directly, so submitForm sends the selected
                    // option text.
                    ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, field.options);

                    ViewUtils.getInstance();

                    LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewUtils.dpToPx(activity, 40));

                    // These margins are raw pixels, not dp.
                    dropdownParams.setMargins(0, 10, 0, 0);
                    // Set the layout parameters for the dropdown_Spinner
                    dropdown_Spinner.setLayoutParams(dropdownParams);

                    dropdown_Spinner.setAdapter(dropdownAdapter);
                    dropdown_Spinner.setSelection(position);

                    DrawableUtils.get();
                    dropdown_Spinner.setBackground(DrawableUtils.get().createSpinnerBackground(activity,
                            AppUtils.getConfigColor("kam_form_bg_color"),
                            AppUtils.getConfigColor("kam_cell_title_fg_color"),
                            AppUtils.getConfigColor("kam_cell_title_fg_color")
                    ));

                    // The tag is the key followed by the index, for example "color3" for key
                    // "color" at index 3.
                    dropdown_Spinner.setTag(field.key + i);
                    // Selection changes go to DropdownItemSelectedListener, which is given the
                    // activity and this field.
                    dropdown_Spinner.setOnItemSelectedListener(new DropdownItemSelectedListener(activity, field));

                    // A spinner child depends on a spinner parent built earlier. The comparison
                    // uses equals, so it is case-sensitive, unlike the case-insensitive
                    // button-mode checks.
                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty())

                        if (activity.etFlDropdown.containsKey(field.dependsOn)) {

                            if (!activity.etFlDropdown.get(field.dependsOn).getSelectedItem().equals(
                                    field.parentValue)) {
                                textViewLabel.setVisibility(View.GONE);
                                dropdown_Spinner.setVisibility(View.GONE);
                                field.visible = false;
                                field.required = "0";
                            }

                        }

                    // Registered after the dependency check, so later spinner fields can depend on
                    // this one.
                    activity.etFlDropdown.put(field.key, dropdown_Spinner);

                    // Add the dropdown_Spinner to the LinearLayout
                    activity.formContainer.addView(dropdown_Spinner);
                } else {

                    // Button mode: the choices are shown as a SelectionDialog view placed inline
                    // instead of a spinner.
                    TextView textViewLabel = new TextView(activity);

                    ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);

                    ViewUtils.getInstance();
                    textViewLabel.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                    textViewLabel.setLayoutParams(params);
                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }


                    TextFormatter.styleText(textViewLabel, 14.0f, "kam_cell_title_fg_color", 0.8f);
                    activity.formContainer.addView(textViewLabel);

                    activity.etFlTextfieldTitle.put(field.key, textViewLabel);

                    // Starts from options[0], then value overrides it, then defaultValue overrides
                    // that. This is the opposite precedence to a Textfield. Example: value "B"
                    // with default "C" selects "C".
                    String selectedValue = "";

                    if (field.options != null && field.options.size() > 0) {
                        selectedValue = field.options.get(0);
                    }

                    if (field.value != null && !field.value.isEmpty())
                        selectedValue = field.value;

                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        selectedValue = field.defaultValue;
                    }

                    // The gravity and id bases are set before setItems.
                    SelectionDialog selectionDialog = SelectionDialog.create(activity);
                    selectionDialog.gravity = -200;
                    selectionDialog.itemIdBase = 36665;
                    selectionDialog.groupIdBase = 36662;
                    // Set items
                    selectionDialog.setItems(field.options);

                    // Enable default selection
                    selectionDialog.hasDefaultSelection = true;
                    // The dialog starts with selectedValue chosen, which validation and submitForm
                    // later read through getSelectedValue.
                    selectionDialog.selectedValue = selectedValue;

                    // set the colors
                    selectionDialog.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("button_unselected_fg_color") // Unselected Text
                            , AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));

                    // Selection changes go to ButtonSelectionListener, which is given the activity
                    // and this field.
                    selectionDialog.listener = new ButtonSelectionListener(activity, field);

                    // Registered before the dependency check, so a later field can name this key
                    // in dependsOn. A field that depends on a later one finds no parent and stays
                    // visible.
                    activity.etFlButtonwiseSelection.put(field.key, selectionDialog);

                    activity.formContainer.addView(selectionDialog.getView());

                    // The dialog's container gets 3dp of bottom padding.
                    View rootView = selectionDialog.container;
                    ViewUtils.getInstance();
                    rootView.setPadding(0, 0, 0, ViewUtils.dpToPx(activity, 3));

                    // The same dependency rule as Textfields. Hiding sets the container to GONE
                    // and makes the field optional.
                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty())
                        if (activity.etFlButtonwiseSelection.containsKey(field.dependsOn)) {
                            if (!activity.etFlButtonwiseSelection.get(field.dependsOn).getSelectedValue()
                                    .equalsIgnoreCase(field.parentValue)) {

                                textViewLabel.setVisibility(View.GONE);
                                selectionDialog.container.setVisibility(View.GONE);
                                field.visible = false;
                                field.required = "0";
                            }
                        }
                }
            } else if (field.type.equalsIgnoreCase("TextArea")) {

                // TextArea: a label plus a multi-line bordered editor, registered in etFlTextArea.
                TextView textViewLabel = new TextView(activity);

                    ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);

                    textViewLabel.setLayoutParams(params);

                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }

                    textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                textViewLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                textViewLabel.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                textViewLabel.setAlpha(0.8f);
                activity.formContainer.addView(textViewLabel);

                // Registered with the other labels, although the image listener looks up only
                // mfg_code.
                activity.etFlTextfieldTitle.put(field.key, textViewLabel);

               MaterialEditText textField = new MaterialEditText(activity);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textField.setLayoutParams(params2);
                ViewUtils.getInstance();
                // The editor is at least 90dp tall and is not made single-line, so it can wrap
                // over several lines.
                textField.setMinHeight(ViewUtils.dpToPx(activity, 90));
                textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // Configure MaterialEditText
                textField.setFloatingLabelText(field.label);

                // Append group position to opt_value for uniqueness
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", textField);

                textField.setFloatingLabel(0);

                textField.setFloatingLabelTextSize(activity.formFontSize);
                textField.setInnerPadding(10, 0, 0);
                textField.setAccentTypeface(activity.refTv.getTypeface());
                textField.setTypeface(activity.refTv.getTypeface());
                textField.setGravity(Gravity.START);

                textField.setImeOptions(EditorInfo.IME_ACTION_DONE);

                textField.setFloatingLabelTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                // The underline is hidden because the editor gets a bordered background below.
                textField.setHideUnderline(true);

                DrawableUtils.get();
                int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
                int backgroundColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
                ViewUtils.getInstance();
                int cornerRadius = ViewUtils.dpToPx(activity, 2);
                ViewUtils.getInstance();
                // A 1dp border with a 2dp corner radius, using the configured border and
                // background colors.
                Drawable drawable = DrawableUtils.get().createBackground(activity,
                        borderColor, backgroundColor, cornerRadius, ViewUtils.dpToPx(activity, 1));
                textField.setBackground(drawable);

                // Only a saved value is prefilled. TextAreas ignore defaultValue and options.
                if (field.value != null) {
                    if (!field.value.isEmpty()) {
                        textField.setText(field.value);
                    }
                }

                // Store the created text area
                activity.etFlTextArea.put(field.key, textField);
                activity.formContainer.addView(textField);
            } else if (field.type.equalsIgnoreCase("Label")) {
                // Create a new TextView for the label
                TextView label = new TextView(activity);

                // Set layout parameters
                ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Labels carry a 10px bottom margin that other labels don't have.
                params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);

                label.setLayoutParams(params);

                // Set the label text if options are provided
                if (field.options != null && field.options.size() > 0) {
                    // With no options the label is left empty, and submitForm then sends an empty
                    // string for it.
                    label.setText(field.options.get(0)); // Assuming the first option is the label text
                }

                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                // Add to view and store in a map
                activity.formContainer.addView(label);
                // Not put in etFlTextfieldTitle and given no asterisk. submitForm sends its text
                // under the field key.
                activity.etFlLabel.put(field.key, label);
            } else if (field.type.equalsIgnoreCase("date_picker")) {

                // Create a label TextView
                TextView label = new TextView(activity);

                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Same asterisk rule as the other labels.
                if (field.required.equalsIgnoreCase("1") ||
                        (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, label);
                } else {
                    label.setText(field.label);
                }

                ViewUtils.getInstance();
                labelParams.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                label.setAlpha(0.8f);

                activity.formContainer.addView(label);

                // Registered so that etFlTextfieldTitle holds a label for every date field.
                activity.etFlTextfieldTitle.put(field.key, label);



                // Create and configure the date field
                TextView dateLabel = new TextView(activity);
                ViewGroup.MarginLayoutParams buttonParams = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 12dp of space below the date view.
                buttonParams.setMargins(0, 0, 0, ViewUtils.dpToPx(activity, 12)); // Margin below the date field
                dateLabel.setLayoutParams(buttonParams);
                // The first option is shown first and a saved value replaces it. With neither, the
                // view is empty and a required date fails validation.
                if (field.options != null && field.options.size() > 0) {
                    dateLabel.setText(field.options.get(0));
                }

                if (field.value != null) {
                    if (!field.value.isEmpty()) {
                        dateLabel.setText(field.value);
                    }
                }
                dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


                ViewUtils.getInstance();
                dateLabel.setPadding(
                        ViewUtils.dpToPx(activity, 8),
                        ViewUtils.dpToPx(activity, 8),
                        ViewUtils.dpToPx(activity, 8),
                        ViewUtils.dpToPx(activity, 8)
                );

                dateLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                dateLabel.setBackgroundResource(R.drawable.edittext_right_spinner_rt_pencil); // Use a drawable resource for styling

                DrawableUtils.get();
                // Raw 2px values are passed as the corner radius and border width, not converted
                // from dp.
                Drawable drawableEnca = DrawableUtils.get().createBackground(activity, AppUtils.getConfigColor("kam_cell_title_fg_color"), AppUtils.getConfigColor("kam_form_bg_color"),
                        2, 2);
                dateLabel.setBackground(drawableEnca);

                // Set the drawable to the end side of the date field
                dateLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_date_range, 0);
                // Picking a date goes through DatePickerClickListener, which is given this
                // TextView.
                dateLabel.setOnClickListener(new DatePickerClickListener(activity, dateLabel));

                // Validation and submitForm both read the displayed text as the date value.
                activity.etFlDate.put(field.key, dateLabel);

                activity.formContainer.addView(dateLabel);
            } else if (field.type.equalsIgnoreCase("MultiselectDropdown")) {

                // MultiselectDropdown: a label and a multi-select SelectionDialog, registered in
                // the same map as button-style Dropdowns.
                TextView textViewLabel = new TextView(activity);

                    ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                    textViewLabel.setLayoutParams(params);

                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }

                ViewUtils.getInstance();
                textViewLabel.setPadding(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                textViewLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textViewLabel.setAlpha(0.8f);
                textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // This label is not registered in etFlTextfieldTitle.
                activity.formContainer.addView(textViewLabel);


                ArrayList<String> mItemsList = field.options;

                // Values are not trimmed after the split, so "a,b" gives ["a","b"] but "a, b"
                // gives ["a"," b"].
                ArrayList<String> selectedStrings = new ArrayList<String>();
                // An edited product starts with its saved picks, which were sent joined with commas.
                if (field.value != null && !field.value.isEmpty())
                    selectedStrings.addAll(java.util.Arrays.asList(field.value.split(",")));
                // The gravity and id bases are set before setItems, as in the single-choice
                // dialog.
                SelectionDialog selectionDialog = SelectionDialog.create(activity);
                selectionDialog.gravity = Gravity.TOP;
                selectionDialog.itemIdBase = 36665;
                selectionDialog.groupIdBase = 36662;
                // Set items
                selectionDialog.setItems(mItemsList);
                // The restored picks are assigned directly as the dialog's selected items.
                selectionDialog.selectedItems = selectedStrings;

                // set the colors
                selectionDialog.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("button_unselected_fg_color") // Unselected Text
                        , AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));

                // multiSelect is what makes submitForm join selectedItems with commas, which
                // matches the split used above when restoring.
                selectionDialog.multiSelect = true;

                // No listener and no dependency check are attached, so this field can't be hidden
                // by a parent.
                activity.etFlButtonwiseSelection.put(field.key, selectionDialog);
                activity.formContainer.addView(selectionDialog.getView());
            } else if (field.type.equalsIgnoreCase("RangeTextfield")) {

                // RangeTextfield: a label, then a row with a "from" editor, a "-" separator and a
                // "to" editor.
                TextView textViewLabel = new TextView(activity);

                ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 0);
                textViewLabel.setLayoutParams(params);

                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }

                textViewLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                textViewLabel.setAlpha(0.8f);
                textViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                // This label is not registered in etFlTextfieldTitle.
                activity.formContainer.addView(textViewLabel);

                // The horizontal row gives the two editors equal weight around the separator.
                LinearLayout rangeLayout = new LinearLayout(activity);

                rangeLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                rangeLayout.setGravity(Gravity.CENTER_VERTICAL);
                rangeLayout.setLayoutParams(layoutParams);

                MaterialEditText fromField = new MaterialEditText(activity);

                // Set width and weight for the EditText
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        0,  // Use 0 for width when using weight
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f // weight value
                );
                // Width 0 with weight 1 lets the two editors share the row equally.
                fromField.setLayoutParams(params1);
                fromField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Set the text and other properties
                fromField.setHint(activity.getString(R.string.from));

                fromField.setFloatingLabelText(activity.getString(R.string.from));
                fromField.setInnerPadding(10, 0, 0);
                fromField.setFloatingLabel(2);
                fromField.setFloatingLabelTextSize(activity.formFontSize);
                fromField.setAccentTypeface(activity.refTv.getTypeface());

                fromField.setSingleLine();
                // Accepts decimal numbers.
                fromField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The IME Next action moves focus on to the "to" editor, which uses Done.
                fromField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                // Append group position to opt_value for uniqueness
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_from", fromField);

                fromField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromField.setFloatingLabelTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                fromField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                rangeLayout.addView(fromField);

                TextView textView2 = new TextView(activity);
                ViewGroup.MarginLayoutParams params2 = FragmentUtils.createLayoutParams(-2, -2);
                int separatorMargin = ViewUtils.dpToPx(activity, 8);
                ViewUtils.getInstance();
                params2.setMargins(separatorMargin, 0, ViewUtils.dpToPx(activity, 8), 0);
                // The separator is only visual, with 8dp on each side.
                textView2.setText("-");
                textView2.setLayoutParams(params2);
                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                rangeLayout.addView(textView2);

                MaterialEditText toField = new MaterialEditText(activity);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                toField.setLayoutParams(params3);
                toField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                toField.setHint(activity.getString(R.string.to));

                toField.setFloatingLabelText(activity.getString(R.string.to));

                toField.setInnerPadding(10, 0, 0);
                toField.setFloatingLabel(2);
                toField.setFloatingLabelTextSize(activity.formFontSize);
                toField.setAccentTypeface(activity.refTv.getTypeface());

                toField.setSingleLine();
                toField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                toField.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Append group position to opt_value for uniqueness
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_to", toField);

                toField.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toField.setFloatingLabelTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));

                toField.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toField.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                rangeLayout.addView(toField);

                // A saved range is split on "-". Example: "10-20" fills 10 and 20. "10-" fills
                // only "from", because split drops the trailing empty part. "-5-10" gives "", "5"
                // and "10", so "from" is empty and "to" is 5.
                if (field.value != null) {
                    if (!field.value.isEmpty()) {
                        String[] values = field.value.split("-");
                        if (values.length >= 1 && values[0] != null) {
                            fromField.setText(values[0]);
                        }
                        if (values.length >= 2 && values[1] != null) {
                            toField.setText(values[1]);
                        }
                    }
                }

                // Add the layout to the container
                activity.formContainer.addView(rangeLayout);

                // submitForm sends the pair's values as from_<key> and to_<key>.
                RangeFieldPair rangeFieldPair = new RangeFieldPair(fromField, toField);
                activity.etFlRangeTextfield.put(field.key, rangeFieldPair);
            } else if (field.type.equalsIgnoreCase("RangeDropdown")) {

                // RangeDropdown: a label, then two spinners whose first item is a hint.
                TextView textViewLabel = new TextView(activity);

                ViewGroup.MarginLayoutParams params = FragmentUtils.createLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, ViewUtils.dpToPx(activity, activity.verticalPaddingTextView), 0, 10);
                textViewLabel.setLayoutParams(params);

                    if (field.required.equalsIgnoreCase("1") ||
                            (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.htmlColorTagEnd, textViewLabel);
                    } else {
                        textViewLabel.setText(field.label);
                    }

                TextFormatter.styleText(textViewLabel, 14.0f, "kam_cell_title_fg_color", 0.8f);
                activity.formContainer.addView(textViewLabel);

                // Create a LinearLayout to hold the two spinners horizontally
                LinearLayout rangeLayout = new LinearLayout(activity);

                rangeLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                rangeLayout.setGravity(Gravity.CENTER_VERTICAL);
                rangeLayout.setLayoutParams(layoutParams);

                Spinner fromSpinner = new Spinner(activity);

                // Create hint text to be shown when no selection is made
                String hintText = activity.getString(R.string.from);

                // Add hint as the first item followed by the original values

                ArrayList<String> mListFromSpinnerItems = new ArrayList<>();
                // The hint sits at index 0, so every option's position is shifted by one. Nothing
                // here restores a saved value, so both spinners start on the hint.
                mListFromSpinnerItems.add(hintText);
                mListFromSpinnerItems.addAll(field.options);

                // Create the adapter with the hint-first list
                ArrayAdapter<String> fromSpinnerAdapter = new ArrayAdapter<>(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        mListFromSpinnerItems
                );

                ViewUtils.getInstance();
                // MATCH_PARENT with weight 1 on both spinners splits the row between them. They
                // are 40dp tall, with raw-pixel margins.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,  // Width
                        ViewUtils.dpToPx(activity, 40),  // Height
                        1.0f  // Weight
                );
                params1.setMargins(0, 10, 0, 4);

                // Set the layout parameters for the spinner
                fromSpinner.setLayoutParams(params1);

                fromSpinner.setAdapter(fromSpinnerAdapter);

                // Set the drawable as the background of the Spinner
                fromSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_clean_spinner));

                // Append group position to opt_value for uniqueness
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_min", fromSpinner);

                rangeLayout.addView(fromSpinner);

                TextView textView2 = new TextView(activity);
                ViewGroup.MarginLayoutParams params2 = FragmentUtils.createLayoutParams(-2, -2);
                int separatorMargin = ViewUtils.dpToPx(activity, 4);
                ViewUtils.getInstance();
                params2.setMargins(separatorMargin, 0, ViewUtils.dpToPx(activity, 4), 0);
                // A blank separator that only adds 4dp of spacing on each side.
                textView2.setText(" ");
                textView2.setLayoutParams(params2);
                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                rangeLayout.addView(textView2);

                Spinner toSpinner = new Spinner(activity);

                // Create hint text to be shown when no selection is made
                String hintText1 = activity.getString(R.string.to);

                // Add hint as the first item followed by the original values
                ArrayList<String> mListToSpinnerItems = new ArrayList<>();
                mListToSpinnerItems.add(hintText1);
                // The "to" list mirrors the "from" list, with its own hint first.
                mListToSpinnerItems.addAll(field.options);

                // Create the adapter with the hint-first list
                ArrayAdapter<String> toSpinnerAdapter = new ArrayAdapter<>(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        mListToSpinnerItems
                );

                ViewUtils.getInstance();
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,  // Width
                        ViewUtils.dpToPx(activity, 40),  // Height
                        1.0f  // Weight
                );
                params4.setMargins(0, 10, 0, 4);

                toSpinner.setLayoutParams(params4);

                toSpinner.setAdapter(toSpinnerAdapter);

                toSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_clean_spinner));

                // Append group position to opt_value for uniqueness
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_max", toSpinner);
                rangeLayout.addView(toSpinner);

                // Add the layout to the container
                activity.formContainer.addView(rangeLayout);

                // Validation calls hasRangeSelected, and submitForm sends getRangeLabel as a
                // single value under the field key.
                SpinnerPair spinnerPair = new SpinnerPair(fromSpinner, toSpinner);
                activity.etFlRangeDropdown.put(field.key, spinnerPair);
            }
        }

        // Weight handling runs only when a Textfield keyed net_wt exists.
        if (views != null && views.size() > 0) {
            if (views.containsKey("net_wt")) {
                MaterialEditText etNetwt = views.get("net_wt");
                // net_wt can't be typed into. gross_wt and less_wt each get a MultiModeTextWatcher
                // built with the activity and 2.
                etNetwt.setEnabled(false);
                if (views.containsKey("gross_wt")) {
                    // Each watcher is attached only if its field exists, so a form with net_wt but
                    // no gross_wt still disables net_wt.
                    views.get("gross_wt").addTextChangedListener(new MultiModeTextWatcher(activity, 2));
                }
                if (views.containsKey("less_wt")) {
                    views.get("less_wt").addTextChangedListener(new MultiModeTextWatcher(activity, 2));
                }

                //images
                if (activity.imageAdapter != null) {
                    // Stored images are restored only inside the net_wt check. A form without a
                    // net_wt Textfield keeps whatever images are already selected.
                    ArrayList<Image> newImages = activity.selectedImages;
                    newImages.clear();

                    for (String sImage : activity.mListImages) {
                        // Each restored image gets id -1, the stored name, and a path made by
                        // appending the name directly to AppState's email field. submitForm reads
                        // that id and path.
                        String path = AppState.getInstance().email + sImage;
                        newImages.add(new Image(-1, sImage, path));
                    }

                    // The adapter receives the same list object that selectedImages refers to.
                    activity.imageAdapter.setImages(newImages);

                }

            }
        }

    }


    /**
     * Collects the fixed keys, then one or more values for each visible field, into a single map.
     * A key is looked up in the maps in a fixed order, and the first map that contains it supplies
     * the value. Update mode sends the map to updateProduct, either directly or after uploads. Add
     * mode passes the map and the images to UploadProductActivity and closes this screen.
     */
    public static void submitForm(AddUpdateProductActivity activity) {

        HashMap<String, String> mHashParams = new HashMap<>();

        mHashParams.put("cat_id", activity.categoryId);

        mHashParams.put("company_code", CompanyConfig.getCompanyCode());
        // Here user_id comes from AppState's orderNote.
        mHashParams.put("user_id", AppState.getInstance().orderNote);
        mHashParams.put("design_master_id", activity.productId);

        // Every submission is tagged with device_type "android".
        mHashParams.put("device_type", "android");

        // Keys of visible fields, kept in mFormFields order.
        ArrayList<String> visibleTextFields = new ArrayList<>();

        // Another name for the same map, so values added through params are part of mHashParams
        // when it is sent.
        HashMap<String, String> params = mHashParams;

        ArrayList<FormField> fields = activity.mFormFields;

        // get only visible fields id
        for (int i = 0; i < fields.size(); i++) {
            FormField field = fields.get(i);
            // Fields hidden by a dependency, or mfg_code hidden because of the image count, are
            // left out.
            if (field.visible) {
                visibleTextFields.add(field.key);
            }
        }

        for (int i = 0; i < visibleTextFields.size(); i++) {

            // The map order matters only if a key exists in more than one map: etFields, quantity,
            // spinner dropdown, selection dialog, text area, label, range text, range dropdown,
            // then date.
            if (activity.etFields.containsKey(visibleTextFields.get(i))) {

                // putText receives the editor, the map and the key.
                FragmentUtils.putText(activity.etFields.get(visibleTextFields.get(i)), params, visibleTextFields.get(i));
            }
            else if (activity.etFlQuantityField.containsKey(visibleTextFields.get(i))) {

                String[] enteredValues = activity.etFlQuantityField.get(visibleTextFields.get(i)).getValues();
                params.put(visibleTextFields.get(i), enteredValues[0]);
                // Every quantity field writes its unit to the same unit_of_measurement key, so
                // with two such fields the later one's unit is kept.
                params.put("unit_of_measurement", enteredValues[1]);

            } else if (activity.etFlDropdown.containsKey(visibleTextFields.get(i))) {


                // Sends the selected option text. Its index is not sent.
                params.put(visibleTextFields.get(i), activity.etFlDropdown.get(visibleTextFields.get(i)).getSelectedItem().toString());

            } else if (activity.etFlButtonwiseSelection.containsKey(visibleTextFields.get(i))) {


                // One map holds both single-choice and multi-choice dialogs, and multiSelect tells
                // them apart.
                if (activity.etFlButtonwiseSelection.get(visibleTextFields.get(i)).multiSelect) {

                    ArrayList<String> selectedStrings = activity.etFlButtonwiseSelection.get(visibleTextFields.get(i)).selectedItems;

                    // An empty or null selection leaves the key out entirely rather than sending
                    // an empty string.
                    if (selectedStrings != null)
                        if (selectedStrings.size() > 0) {

                            // Example: ["a","b"] becomes "a,b", the same format buildForm splits
                            // when restoring a saved value.
                            String joinedString = TextUtils.join(",", selectedStrings);

                            params.put(visibleTextFields.get(i), joinedString);
                        }

                } else {

                    // A single-choice dialog sends its selected value, which may be empty.
                    String getSelectedValue = activity.etFlButtonwiseSelection.get(visibleTextFields.get(i)).getSelectedValue();

                    params.put(visibleTextFields.get(i), getSelectedValue);
                }

            } else if (activity.etFlTextArea.containsKey(visibleTextFields.get(i))) {

                FragmentUtils.putText(activity.etFlTextArea.get(visibleTextFields.get(i)), params, visibleTextFields.get(i));
            } else if (activity.etFlLabel.containsKey(visibleTextFields.get(i))) {

                TextView labelView = activity.etFlLabel.get(visibleTextFields.get(i));
                // A Label field submits whatever text buildForm gave it.
                params.put(visibleTextFields.get(i), labelView.getText().toString());

            } else if (activity.etFlRangeTextfield.containsKey(visibleTextFields.get(i))) {

                String[] rangeValues = activity.etFlRangeTextfield.get(visibleTextFields.get(i)).getValues();
                // Example: key "size" is sent as from_size and to_size. No value is sent under the
                // bare key.
                params.put("from_" + visibleTextFields.get(i), rangeValues[0]);
                params.put("to_" + visibleTextFields.get(i), rangeValues[1]);
            } else if (activity.etFlRangeDropdown.containsKey(visibleTextFields.get(i))) {

                SpinnerPair spinnerPair = activity.etFlRangeDropdown.get(visibleTextFields.get(i));
                // getRangeLabel is sent as a single value under the field key.
                params.put(visibleTextFields.get(i), spinnerPair.getRangeLabel());
            } else if (activity.etFlDate.containsKey(visibleTextFields.get(i))) {


                TextView datetv = activity.etFlDate.get(visibleTextFields.get(i));

                // The date is sent exactly as the view displays it.
                params.put(visibleTextFields.get(i), datetv.getText().toString());
            }
        }

        // mfg_code is sent on every submission, as an empty string when it is hidden or missing.
        if (!params.containsKey("mfg_code"))
            params.put("mfg_code", "");

        // The update branch either sends the product itself or uploads images first. The add
        // branch hands the work to UploadProductActivity.
        if(activity.mode.equalsIgnoreCase("update")){

            // The loader is dismissed in sendProduct's callbacks. On the upload path, when it is
            // dismissed depends on BatchUploader and DataHolder.
            LoaderDialog.getInstance().showLoader(activity);

            // Images restored from the server in buildForm carry id -1. An unchanged existing
            // image is therefore sent by its stored path as design_file, and the product is
            // updated at once. Any other image is resized and uploaded first. Only index 0 is
            // read. With no image at all the product is updated at once, without design_file.
            if(activity.selectedImages.isEmpty()){
                activity.sendProduct(mHashParams);
            }else if(activity.selectedImages.get(0).getId() == -1){
                mHashParams.put("design_file", activity.selectedImages.get(0).getPath());

                activity.sendProduct(mHashParams);

            }else{
                // Three lists that are read together by position when building the upload items.
                ArrayList<String> selectedListImages = new ArrayList<>();
                ArrayList<String> pathArrayList = new ArrayList<>();
                ArrayList<File> imageUploadResizedFile = new ArrayList<>();

                // Each selected image gets one generated name and four scaled files.
                for (int i = 0; i < activity.selectedImages.size(); i++) {

                    StringBuilder keyBuilder = new StringBuilder();

                    // The name has the form and_prodImg_ + timestamp + "_" + random number +
                    // ".jpeg".
                    keyBuilder.append("and_prodImg_");
                    // The timestamp follows the yy_MM_dd_HH_mm_ss pattern taken from the current
                    // Calendar.
                    String todayString = dates.DateParser.formatDate("yy_MM_dd_HH_mm_ss", Calendar.getInstance());
                    keyBuilder.append(todayString);

                    keyBuilder.append("_");
                    // Creates the OrderFormatter singleton on first use, then calls its static
                    // generateRandomNumber.
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    Intrinsics.checkNotNull(OrderFormatter.instance);

                    // The random part separates names generated within the same second.
                    int randomNumber = OrderFormatter.generateRandomNumber();
                    keyBuilder.append(randomNumber);

                    keyBuilder.append(".jpeg");
                    String imageName_256 = keyBuilder.toString();

                    // The first name starts the string and each later name follows "@@", for
                    // example "n1@@n2".
                    if (i == 0) {
                        activity.imageNames = imageName_256;
                    } else {
                        activity.imageNames = activity.imageNames + "@@" + imageName_256;
                    }
                    // The same name is used for all four sizes, which go to small (150), thumb
                    // (300), large (600) and zoom (1600). So one image becomes four upload items.
                    selectedListImages.add(imageName_256);
                    File file = activity.saveScaledImage(activity.selectedImages.get(i).getUri(), 150, imageName_256);
                    imageUploadResizedFile.add(file);
                    // Each folder is AppState's searchQuery followed by /uploads/design_uploads/
                    // and the size folder.
                    pathArrayList.add(AppState.getInstance().searchQuery + "/uploads/design_uploads/small_image");
                    selectedListImages.add(imageName_256);
                    File file2 = activity.saveScaledImage(activity.selectedImages.get(i).getUri(), 300, imageName_256);
                    imageUploadResizedFile.add(file2);
                    pathArrayList.add(AppState.getInstance().searchQuery + "/uploads/design_uploads/thumb_image");
                    selectedListImages.add(imageName_256);
                    File file3 = activity.saveScaledImage(activity.selectedImages.get(i).getUri(), 600, imageName_256);
                    imageUploadResizedFile.add(file3);
                    pathArrayList.add(AppState.getInstance().searchQuery + "/uploads/design_uploads/large_image");
                    selectedListImages.add(imageName_256);
                    File file4 = activity.saveScaledImage(activity.selectedImages.get(i).getUri(), 1600, imageName_256);
                    imageUploadResizedFile.add(file4);
                    pathArrayList.add(AppState.getInstance().searchQuery + "/uploads/design_uploads/zoom_image");

                }

                // Logs the three parallel lists before the upload.
                Logger2.log("AWS_FILE_UPLOAD===", selectedListImages + " / " + pathArrayList + " /" + imageUploadResizedFile);

                // The DataHolder is built from the activity, the parameter map and 13, and is
                // passed to uploadAll.
                DataHolder dataHolder = new DataHolder(activity, mHashParams, 13);

                ArrayList<ImageUploadItem> uploadItems = new ArrayList<>();

                // Item i takes its name, file and folder from position i of the three lists.
                for (int i = 0; i < selectedListImages.size(); i++) {
                    ImageUploadItem item = new ImageUploadItem();

                    item.fileName = selectedListImages.get(i);
                    item.file = imageUploadResizedFile.get(i);
                    item.folder = pathArrayList.get(i);
                    Logger2.log("AWS",pathArrayList.get(i));
                    uploadItems.add(item);
                }

                // After this call, submitForm does nothing more. Any further step depends on
                // uploadAll and the DataHolder.
                BatchUploader.uploadAll(activity, uploadItems, dataHolder);
            }

        }else{

            // Add mode doesn't send anything from this screen. It passes everything to
            // UploadProductActivity and finishes.
            Intent intent = new Intent(activity, UploadProductActivity.class);

            // The selected images go out as a parcelable list and the whole parameter map as a
            // single extra.
            intent.putParcelableArrayListExtra("images_list", activity.selectedImages);
            intent.putExtra("params", mHashParams);
            activity.startActivity(intent);
            activity.finish();

        }

    }

    /**
     * Subtracts the second number from the first after normalizeDecimal cleans both strings, and
     * writes the result into target through formatWithDigits("3", …). A negative difference is not
     * shown; the first value is written instead. Example: "10.5" and "2.25" write the formatted
     * 8.25, while "2" and "5" write the formatted 2.
     */
    public static void setDifference(AddUpdateProductActivity activity, String firstStr, String secondStr, MaterialEditText target) {
        String cleanFirst = app.util3.AppUtils.normalizeDecimal(firstStr);
        String cleanSecond = app.util3.AppUtils.normalizeDecimal(secondStr);

        // If normalizeDecimal returns text that Double.parseDouble can't read, a
        // NumberFormatException propagates to the caller.
        double val1 = Double.parseDouble(cleanFirst);
        double val2 = Double.parseDouble(cleanSecond);

        double difference = val1 - val2;

        // Zero counts as a valid difference, so "5" and "5" write the formatted 0.
        if (difference >= 0) {
            target.setText(
                    AppUtils.formatWithDigits(
                            "3",
                            difference
                    )
            );
        } else {
            // For a negative difference the target shows the first value unchanged.
            target.setText(
                    AppUtils.formatWithDigits(
                            "3",
                            val1
                    )
            );
        }
    }


    //ManageProduct/updateProduct
    public final void sendProduct(HashMap<String, String> mHashParams) {

        // Posts the collected parameters to ManageProduct/updateProduct. This activity's code
        // calls it only from the update branch of submitForm.
        String addProductURL = apiConfig.baseUrl + apiConfig.apiPath + "ManageProduct/updateProduct";

        // The reply is handled inline. Every outcome except a JSON parse error ends with the
        // loader dismissed.
        ApiClient.sendRequest(this, addProductURL,
                mHashParams, false, "add_product",
                "ManageProduct/updateProduct", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            // Success requires an "ack" of "1", compared case-insensitively. An
                            // "error" field shows its text, and any other reply just closes the
                            // loader.
                            JSONObject mJsonObject = new JSONObject(response);

                            //general message|ack
                            if (mJsonObject.has("ack") && mJsonObject.getString("ack").equalsIgnoreCase("1")) {

                                // Two AppState flags are set before this screen finishes.
                                AppState.getInstance().isSearching = true;
                                AppState.getInstance().isOfflineMode = true;

                                // Deletes the whole external cache directory, including the
                                // product/ size folders and the copied source images made by
                                // saveScaledImage.
                                MyCatalogueActivity.deleteRecursively(AddUpdateProductActivity.this.getExternalCacheDir());
                                finish();

                            } else if (mJsonObject.has("error")) {
                                // The server's error text is shown and the screen stays open, so
                                // the user can change the entries and save again.
                                ToastHelper.showToast(AddUpdateProductActivity.this, Toast.LENGTH_SHORT, mJsonObject.getString("error"));

                            }

                        } catch (JSONException e) {
                            // A reply that isn't valid JSON only prints a stack trace, and the
                            // loader is still dismissed after this.
                            e.printStackTrace();
                        }
                        // Runs after both the ack path and the error path, including after
                        // finish() has been called.
                        LoaderDialog.getInstance().dismiss(AddUpdateProductActivity.this);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure only closes the loader and shows no message.
                        LoaderDialog.getInstance().dismiss(AddUpdateProductActivity.this);
                    }
                });

    }


    /**
     * Copies the picked image into the external cache, decodes it, and shrinks it so its longer
     * side equals size when it is larger than that. It then writes it as JPEG at quality 90 to
     * product/<folder>/fileName and returns that File. A smaller source keeps its original
     * dimensions.
     */
    public final File saveScaledImage(Uri imageUri, int size, String fileName) {

        // The cache path gets a product/ folder with one subfolder per size.
        String path = this.getExternalCacheDir().toString() + File.separator + "product/";

        // The size picks the subfolder: 150 small, 300 thumb, 600 large, 1600 zoom. Any other size
        // leaves the file directly in product/.
        if (size == 150) {
            path = StringUtil.concat(path, "small");

        } else if (size == 300) {
            path = StringUtil.concat(path, "thumb");

        } else if (size == 600) {
            path = StringUtil.concat(path, "large");

        } else if (size == 1600) {
            path = StringUtil.concat(path, "zoom");

        }

        File cacheFolder = new File(path);

        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // All four sizes use the same fileName, so the subfolders keep them apart.
        String file_Path = path + "/" + fileName;

        // Copy the picked image into the external cache first, as UploadProductActivity does
        File filePublicDirectory = this.getExternalCacheDir();


        // The copy is named from the current time in whole seconds. Calls within the same second
        // reuse the name and overwrite the file, and the four calls per image in submitForm copy
        // the same source, so the content is the same.
        long timeStamp = System.currentTimeMillis() / 1000;
        String nameFile = "img_android_" + timeStamp + ".jpg";

        File imageFile = new File(filePublicDirectory, nameFile);

        // The try-with-resources statement closes the output stream.
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {

            InputStream inputStream = this.getContentResolver().openInputStream(imageUri);

            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {

            // A failed copy is only printed, and the method goes on to decode whatever was
            // written.
            e.printStackTrace();
        }

        // The copied file, not the content URI, is what BitmapFactory decodes.
        String realPath = imageFile.getAbsolutePath();

        File file = new File(file_Path);

        // Scaling happens only when the target size is no larger than the longer side, so small
        // images are never enlarged.
        Bitmap bm = BitmapFactory.decodeFile(realPath);
        // When size equals the longer side, the bitmap is still rescaled, to its own dimensions.
        if (size <= Math.max(bm.getWidth(), bm.getHeight())) {
            // Example: 4000x3000 at size 600 gives a ratio of 1.333 and a result of 600x450.
            // 3000x4000 gives 450x600. A square 1000x1000 takes the else branch and becomes
            // 600x600.
            float aspectRatio = bm.getWidth() /
                    (float) bm.getHeight();
            int width = size;
            int height = size;

            if (bm.getWidth() > bm.getHeight())
                height = Math.round(width / aspectRatio);
            else
                width = Math.round(height * aspectRatio);

            // The last argument true turns on filtering for a smoother downscale.
            bm = Bitmap.createScaledBitmap(
                    bm, width, height, true);
        }


        try {
            // JPEG at quality 90 for every size.
            FileOutputStream scaledOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, scaledOut);
            scaledOut.close();
        } catch (FileNotFoundException e) {
            // Write errors are only logged.
            Logger2.log("FILE_CREATE", "File not found: " + e.getMessage());

        } catch (IOException e) {

            Logger2.log("FILE_CREATE", "Error accessing file: " + e.getMessage());
        }
        // The File is returned even if writing failed, so callers get a path whether or not the
        // image was written.
        return file;
    }

    /**
     * Disposes resourceHelper after the base class teardown.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.resourceHelper.dispose();
    }

    /**
     * Results of the image picker launched from the adapter are forwarded to its picker, which
     * exists only once the adapter has created it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageAdapter != null && imageAdapter.picker != null) {
            imageAdapter.picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Permission results are forwarded to the picker too, without the permissions array.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imageAdapter != null && imageAdapter.picker != null) {
            imageAdapter.picker.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

}
