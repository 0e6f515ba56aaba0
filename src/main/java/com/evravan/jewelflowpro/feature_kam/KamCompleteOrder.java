/*
 * Shows a form for completing the order passed in the launching intent, lets the user attach up to
 * five images, checks the entries and posts them to the server. onCreate styles the screen, sets
 * up the image grid and the submit button, and requests the completion field list with a
 * FieldsFetchCallback; buildFormViews turns formFields into views and registers each one in a
 * per-type map keyed by the field key. On submit, the click handler validates the visible fields
 * in list order and may warn about the weight. uploadImagesAndSubmit then either calls submitOrder
 * at once when no image is picked, or copies the images to files and hands them to BatchUploader.
 * submitOrder reads the values back from the per-type maps and sends the completion request, whose
 * reply goes to OrderSubmitCallback.
 */
package com.evravan.jewelflowpro.feature_kam;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ImagePickerManager;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;
import app.tasks.TextFormatter;
import app.feature.DataHolder;
import app.account.callbacks.TaskDispatcher;
import app.data.GridSpacingDecoration;
import app.s3.BatchUploader;
import app.lifecycle.CompanyConfig;
import app.kam.listeners.DatePickerClickListener;
import app.kam.listeners.SpinnerSelectionListener;
import app.kam.listeners.FilterToggleListener;
import app.kam.listeners.FieldsFetchCallback;
import app.util.InflateTextHelper;
import app.util.StringConcat;
import strings.StringUtil;
import app.util.Dispatcher;
import logging.Logger2;
import app.fragments.SelectionDialog;
import com.esafirm.imagepicker.model.Image;
import future.FragmentUtils;
import db.ApiClient;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.KamOrder;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class KamCompleteOrder extends AppCompatActivity {
    /**
     * Start index for the form loops, and the spinner selection used when neither the default nor
     * the saved value is found among the options.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Field definitions in display order. The same order drives view building, validation and
     * submission, and buildFormViews changes a field's visible and required flags in place when
     * its dependency is not met.
     */
    public final ArrayList<FormField> formFields = new ArrayList<>();
    /**
     * Rebuilt on each submitOrder call from the fields whose visible flag is set, so it holds keys
     * in formFields order.
     */
    public ArrayList<String> visibleFieldKeys;
    /**
     * This and the per-type registries below are keyed by FormField.key. submitOrder checks them
     * in a fixed order and takes the first one holding the key, so a key present in two of them is
     * read from the earlier one.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    /**
     * Quantity fields pair an edit text with a unit spinner; validation checks only the quantity
     * text, while submitOrder sends both.
     */
    public final HashMap<String, QuantityUnitField> quantityFields = new HashMap<>();
    /**
     * From/to edit text pairs for RangeTextfield fields, submitted as two entries named from_<key>
     * and to_<key>.
     */
    public final HashMap<String, RangeFieldPair> rangeTextFields = new HashMap<>();
    /**
     * From/to spinner pairs for RangeDropdown fields, whose first items are the "From" and "To"
     * placeholders added in buildFormViews.
     */
    public final HashMap<String, SpinnerPair> rangeDropdownFields = new HashMap<>();
    public final HashMap<String, TextView> dateFields = new HashMap<>();
    /**
     * Spinner dropdowns, built only when the catalogue_selection_based_on setting is neither
     * button nor buttonflow.
     */
    public final HashMap<String, Spinner> dropdownFields = new HashMap<>();
    /**
     * Button-style selectors, holding Dropdown fields in button or buttonflow mode and every
     * MultiselectDropdown field.
     */
    public final HashMap<String, SelectionDialog> buttonFields = new HashMap<>();
    /**
     * Labels shown above inputs. MultiselectDropdown, RangeTextfield and RangeDropdown labels are
     * added to the layout but not stored here, and Label fields have no title at all.
     */
    public final HashMap<String, TextView> titleViews = new HashMap<>();
    /**
     * Read-only Label fields; submitOrder sends their shown text as the value.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    public final HashMap<String, MaterialEditText> textAreaFields = new HashMap<>();
    public ApiEndpoints urlBuilder;
    public KamOrder order;
    public int initialImageLimit = 5;
    /**
     * Cap used by ImageAdapter: once this many images are picked, the add tile's image is hidden.
     */
    public final int maxImages = 5;
    public RecyclerView imageRecycler;
    /**
     * HTML appended after a required field's label so the label ends in a red asterisk.
     */
    public final String requiredMarker =
            "<font color='#EE0000'>  *</font>";
    /**
     * Images picked by the user. The same list object is handed to ImageAdapter and read by
     * uploadImagesAndSubmit, so the grid and the upload see the same entries.
     */
    public final ArrayList<Image> selectedImages = new ArrayList<>();
    public GridLayoutManager imageLayoutManager;
    /**
     * Reset by buildFormViews; maps a type prefix plus the field's list index, such as Textfield3,
     * to the created view, pair or view tag.
     */
    public HashMap<String, Object> fieldViews;
    /**
     * Vertical container that buildFormViews appends to, so on-screen order follows formFields.
     */
    public LinearLayout formContainer;
    /**
     * Floating label text size for the edit texts built later; onCreate lowers it to 29 on large
     * screens.
     */
    public int floatingLabelSize = 37;
    public Button submitButton;
    /**
     * Its typeface is copied onto the edit texts built in buildFormViews, so it has to be found
     * before the form is built.
     */
    public TextView titleView;
    /**
     * Receives forwarded activity results and permission results when it is set.
     */
    public ImagePickerManager resultHandler;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("CUSTOM_ORDER", "Activity result in fragment");
        if (resultHandler != null)
            resultHandler.onActivityResult(
                    requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_complete_order);
        // The order is read from the "order" parcelable extra. Its title is read just below, and
        // its id and weight range are read again on submit.
        if (getIntent().hasExtra("order")) {
            order = getIntent().getParcelableExtra("order");
        }
        // The toolbar title is the app name string followed directly by the order title, with no
        // separator added here.
        String title = getString(R.string.app_name_ucf) + order.title;
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, title);
        // Supplies baseUrl and apiPath, which both request URLs in this class start with.
        urlBuilder = new ApiEndpoints(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_main);
        // The main layout and scroll view backgrounds and the title color come from the
        // login/register config colors.
        linearLayout.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        nestedScrollView.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        // Grid of picked photos followed by a trailing add tile supplied by ImageAdapter.
        imageRecycler = findViewById(R.id.imageRecycler);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.addItemDecoration(
                new GridSpacingDecoration(6, -1));

        // The ViewUtils helper instance is created on demand before its screen-size check is used;
        // the same guard appears again further down.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Five columns on large screens, three otherwise.
        if (ViewUtils.isLargeScreen(this))
            imageLayoutManager =
                    new GridLayoutManager(this, 5);
        else
            imageLayoutManager =
                    new GridLayoutManager(this, 3);

        imageRecycler.setLayoutManager(imageLayoutManager);

        imageRecycler.setVisibility(View.VISIBLE);

        // The adapter shares selectedImages by reference, and its extra last cell is the add-image
        // tile.
        ImageAdapter imageAdapter = new ImageAdapter(selectedImages);
        imageRecycler.setAdapter(imageAdapter);

        titleView = findViewById(R.id.txt_title);
        // formContainer is the view that buildFormViews fills with field views.
        formContainer = findViewById(R.id.scroll_content);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Large screens get the smaller floating label size, 29 instead of 37.
        if (ViewUtils.isLargeScreen(this)) {
            floatingLabelSize = 29;
        }

        // The URL is built from baseUrl, apiPath, the append_kam_path_folder setting and
        // /fetch_completion_fields_list, and the request carries an empty parameter map;
        // FieldsFetchCallback receives the reply.
        ApiClient.sendRequest(this, StringConcat.appendToString(new StringBuilder().append(urlBuilder.baseUrl).append(urlBuilder.apiPath), AppState.getInstance().settingsMap.get("append_kam_path_folder"), "/fetch_completion_fields_list"), new HashMap<>(),
                true, "customOrder", "Kam/fetch_completion_fields_list", new FieldsFetchCallback(this));

        final CardView bottomToolbarCard = findViewById(R.id.cardView);
        // The bottom toolbar card and its inner container use the same configured toolbar color.
        bottomToolbarCard.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        final LinearLayout bottomToolbar = findViewById(R.id.bottom_nav_container);
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // The button background is tinted with SRC_IN, so the drawable keeps its shape and takes
        // the primary button color.
        submitButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        // Validates the visible fields, warns when the weight is out of range, then uploads images
        // and submits.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every failed check sets it false and breaks out, so it stays true only when no
                // visible field fails.
                boolean isValidate = true;
                int i = DEFAULT_INDEX;
                // Walks the fields in list order and stops at the first failure, so only the first
                // invalid field gets a message or focus.
                while (i < formFields.size()) {
                    // Fields hidden by a dependency have visible false and required "0" and are
                    // skipped here.
                    if (formFields.get(i).visible) {
                        final FormField field = formFields.get(i);
                        // Only Textfield, quantity_with_unit, Dropdown, RangeTextfield,
                        // RangeDropdown and date_picker fields marked required "1" are checked;
                        // fields of any other type, such as TextArea, Label and
                        // MultiselectDropdown, pass whatever they hold.
                        if (field.type.equalsIgnoreCase("Textfield") && field.required.equalsIgnoreCase("1")) {
                            // Fields whose validationOptions is email_send_mail must be non-empty
                            // and match the platform email pattern; other required text fields
                            // only need to be non-empty.
                            if ("email_send_mail".equalsIgnoreCase(field.validationOptions)) {
                                String emailId = textFields.get(field.key).getText().toString();
                                if (emailId == null || emailId.equals("")) {
                                    final MaterialEditText emailTextView = textFields.get(field.key);
                                    // findFieldForError receives the "please enter " prefix, the
                                    // label, the view, the field list and the index, and returns a
                                    // field whose key selects the view to focus.
                                    final FormField emailField = (FormField) TextFormatter.findFieldForError(
                                            new StringBuilder().append(getString(R.string.please_enter)).append(" "),
                                            field.label, emailTextView, formFields, i);
                                    // Focus goes to the view of the returned field, looked up
                                    // again in textFields by its key.
                                    final MaterialEditText emailFormField = textFields.get(emailField.key);
                                    emailFormField.requestFocus();
                                    isValidate = false;
                                    break;
                                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                                    final MaterialEditText emailFormField = textFields.get(field.key);
                                    emailFormField.setError(getString(R.string.enter_valid_email_address));
                                    emailFormField.requestFocus();
                                    isValidate = false;
                                    break;
                                } else {
                                    isValidate = true;
                                }
                            } else {
                                // Emptiness is judged by TaskDispatcher.isEmpty on the registered
                                // edit text.
                                if (TaskDispatcher.isEmpty(textFields.get(field.key))) {
                                    final MaterialEditText formEditText = textFields.get(field.key);
                                    final FormField emptyField = (FormField) TextFormatter.findFieldForError(
                                            new StringBuilder().append(getString(R.string.please_enter)).append(" "),
                                            field.label, formEditText, formFields, i);
                                    final MaterialEditText emptyFormField = textFields.get(emptyField.key);
                                    emptyFormField.requestFocus();
                                    isValidate = false;
                                    break;
                                } else {
                                    isValidate = true;
                                }
                            }
                        } else if (field.type.equalsIgnoreCase("quantity_with_unit") && field.required.equalsIgnoreCase("1")) {
                            final QuantityUnitField quantityUnitField = quantityFields.get(field.key);
                            // A required quantity field that has no registered view fails with no
                            // message and no focus change.
                            if (quantityUnitField == null) {
                                isValidate = false;
                                break;
                            } else if (TaskDispatcher.isEmpty(quantityUnitField.quantityField)) {
                                final MaterialEditText formEditText = quantityUnitField.quantityField;
                                final FormField emptyField = (FormField) TextFormatter.findFieldForError(
                                        new StringBuilder().append(getString(R.string.please_enter)).append(" "),
                                        field.label, formEditText, formFields, i);
                                // Focus goes to the quantity text of the returned field's pair.
                                final QuantityUnitField emptyQuantityField = quantityFields.get(emptyField.key);
                                emptyQuantityField.quantityField.requestFocus();
                                isValidate = false;
                                break;
                            } else {
                                isValidate = true;
                            }
                        } else if (field.type.equalsIgnoreCase("Dropdown") && field.required.equalsIgnoreCase("1")) {
                            // Required dropdowns are checked only in button or buttonflow mode; in
                            // spinner mode this branch does nothing for them.
                            if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                                // Fails only when a selector exists for the key and its selected
                                // value is empty; a key with no selector passes.
                                if (buttonFields.get(field.key) != null
                                        && buttonFields.containsKey(field.key)
                                        && buttonFields.get(field.key).getSelectedValue().equalsIgnoreCase("")) {
                                    // The toast shows the select prompt followed by the field's
                                    // label.
                                    ToastHelper.showToast(KamCompleteOrder.this, 1, getString(R.string.error_select) + " " + field.label);
                                    isValidate = false;
                                    break;
                                } else {
                                    isValidate = true;
                                }
                            }
                        } else if (field.type.equalsIgnoreCase("RangeTextfield") && field.required.equalsIgnoreCase("1")) {

                            RangeFieldPair rangeFieldPair = rangeTextFields.get(field.key);
                            // When the pair is not valid, each blank side gets its own error. When
                            // both are blank, the to field requests focus last and keeps it.
                            if (rangeFieldPair.isValid()) {
                                isValidate = true;
                            } else {
                                isValidate = false;
                                MaterialEditText editText = rangeFieldPair.fromField;
                                if (editText == null || editText.getText().toString().trim().equalsIgnoreCase("")) {
                                    editText.setError(getString(R.string.please_enter_from) + field.label);
                                    editText.requestFocus();
                                }

                                MaterialEditText mEditText = rangeFieldPair.toField;
                                if (mEditText == null || mEditText.getText().toString().trim().equalsIgnoreCase("")) {
                                    mEditText.setError(getString(R.string.please_enter_to) + field.label);
                                    mEditText.requestFocus();
                                }
                                break;
                            }
                        } else if (field.type.equalsIgnoreCase("RangeDropdown") && field.required.equalsIgnoreCase("1")) {

                            SpinnerPair spinnerPair = rangeDropdownFields.get(field.key);
                            // Otherwise a toast names the from side if its placeholder is still
                            // selected, or else the to side. The placeholders are the "From" and
                            // "To" items buildFormViews puts first, so these words must match.
                            if (spinnerPair.hasRangeSelected()) {
                                isValidate = true;
                            } else {
                                AdapterView spinner = spinnerPair.fromSpinner;
                                if (spinner == null || spinner.getSelectedItem().equals("From")) {
                                    ToastHelper.showToast(KamCompleteOrder.this, 1, getString(R.string.error_select) + " " + field.label + getString(R.string.range_dropdown_from_not_selected));
                                } else if (spinnerPair.toSpinner == null || spinnerPair.toSpinner.getSelectedItem().equals("To")) {
                                    ToastHelper.showToast(KamCompleteOrder.this, 1, getString(R.string.error_select) + " " + field.label + getString(R.string.range_dropdown_to_not_selected));
                                }
                                isValidate = false;
                                break;
                            }
                        } else if (field.type.equalsIgnoreCase("date_picker") && field.required.equalsIgnoreCase("1")) {

                            TextView dateTextView = dateFields.get(field.key);

                            // A date counts as entered when its text view is not empty, so a
                            // starting text taken from the field's first option already passes.
                            if (dateTextView == null || dateTextView.getText().toString().isEmpty()) {
                                isValidate = false;
                                break;
                            } else {
                                isValidate = true;
                            }
                        } else if (field.required.equalsIgnoreCase("0")) {
                            isValidate = true;
                        }

                    }
                    i++;
                }
                // Reached with true only when no checked field failed.
                if (isValidate) {

                    // Warn when the entered weight is outside the order's tolerance range
                    if (textFields.containsKey("weight")) {
                        String element = textFields.get("weight").getText().toString();
                        if (!(element == null || element.equals(""))) {
                            // Every number here passes through normalizeDecimal before parsing:
                            // the entered weight and the order's weights and percents alike.
                            double weight = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(element));

                            // Lower bound: the ordered from-weight minus its lower variation percent,
                            // clamped at zero. For example, 10 g with 10% gives 10 - 1 = 9.
                            double discountAmount = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.fromWt)) - (Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.fromWt)) * Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.wtVariationPercentLower)) / 100.0);
                            if (discountAmount < 0) {
                                discountAmount = 0.0;
                            }

                            // Upper bound: the ordered to-weight plus its upper variation percent.
                            // For example, 12 g at 5% gives 12 + 0.6 = 12.6.
                            double taxAmount = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.toWt)) + (((Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.toWt))) * Double.parseDouble(app.util3.AppUtils.normalizeDecimal(order.wtVariationPercentUpper))) / 100.0);

                            double minRate = discountAmount;
                            double maxRate = taxAmount;

                            // Both bounds are inclusive because the comparisons are strict: with
                            // bounds 9 and 12.6, weights of 9 or 12.6 go straight through, while
                            // 8.9 or 12.7 show a warning.
                            if (minRate > weight) {
                                // The warning does not block submission: dismissing the
                                // non-cancelable dialog still uploads and submits, and the return
                                // keeps the direct submit below from running as well.
                                final JfAlertDialog jfAlertDialog = JfAlertDialog.create(KamCompleteOrder.this);

                                jfAlertDialog.setTitle("", false);
                                jfAlertDialog.setMessage(getString(R.string.msg_below_min_rate), true);
                                jfAlertDialog.setPositiveText("OK");
                                jfAlertDialog.cancelable = Boolean.FALSE;
                                jfAlertDialog.iconType = 4;
                                jfAlertDialog.dismissListener = new JfAlertDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        KamCompleteOrder.uploadImagesAndSubmit(KamCompleteOrder.this);
                                    }
                                };
                                jfAlertDialog.show();
                                return;
                            } else if (weight > maxRate) {
                                final JfAlertDialog jfAlertDialog = JfAlertDialog.create(KamCompleteOrder.this);

                                jfAlertDialog.setTitle("", false);
                                jfAlertDialog.setMessage(getString(R.string.msg_above_max_rate), true);
                                jfAlertDialog.setPositiveText("OK");
                                jfAlertDialog.cancelable = Boolean.FALSE;
                                jfAlertDialog.iconType = 4;
                                jfAlertDialog.dismissListener = new JfAlertDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        KamCompleteOrder.uploadImagesAndSubmit(KamCompleteOrder.this);
                                    }
                                };
                                jfAlertDialog.show();
                                return;
                            }
                        }
                    }

                    // Weight within range, or no weight entered: upload and submit at once.
                    KamCompleteOrder.uploadImagesAndSubmit(KamCompleteOrder.this);
                }
            }
        });
    }

    /**
     * Static so the dialog listeners can call it with the activity. The loader shown first is
     * dismissed here only when a copy fails; OrderSubmitCallback dismisses it once the completion
     * request answers.
     */
    public static void uploadImagesAndSubmit(KamCompleteOrder activity) {
        LoaderDialog.getInstance().showMessage(activity, activity.getString(R.string.uploading_images));
        final ArrayList<Image> images = activity.selectedImages;
        // With no images the server still receives an images value: the bare "@@" separator.
        if (images == null || images.size() == 0) {
            activity.submitOrder("@@");
            return;
        }
        // Each upload name gets a trailing "@@", so two images give
        // "android_<note>-<r1>.jpeg@@android_<note>-<r2>.jpeg@@".
        String uniqueImgNames = "";
        ArrayList<String> uniqueNames = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        for (int m = 0; m < images.size(); m++) {
            // The formatter singleton is created on demand before its random-number helper is
            // called.
            if (OrderFormatter.instance == null)
                OrderFormatter.instance = new OrderFormatter();
            int rnd = OrderFormatter.generateRandomNumber();
            // The upload name combines the current orderNote and a random number, and ends in
            // .jpeg.
            String imageName = "android_" +
                    AppState.getInstance().orderNote +
                    "-" + rnd + ".jpeg";
            // Names are also kept in a list so each one can be paired with its copied file by
            // index below.
            uniqueImgNames += imageName + "@@";
            uniqueNames.add(imageName);

            // Local copies go to the public Pictures directory, named img_android_ followed by the
            // image index and then the current time in seconds with no separator, ending in .jpg.
            String long_date = System.currentTimeMillis() / 1000L + "";
            File newFile = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                    ),
                    "img_android_" +
                            m + long_date + ".jpg"
            );
            // Both streams are managed by try-with-resources. A failed copy is printed
            // and stops the submit with a message; nothing is uploaded or sent.
            try (
                    FileOutputStream fos = new FileOutputStream(newFile);
                    InputStream inputData = activity.getContentResolver()
                            .openInputStream(images.get(m).getUri())
            ) {
                // Copies in 8192-byte chunks until read returns zero or less, so the upload gets a
                // plain File instead of a content URI.
                byte[] buf = new byte[8192];
                int len;
                while ((len = inputData.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LoaderDialog.getInstance().dismiss(activity);
                ToastHelper.showToast(activity, 1, activity.getString(R.string.unable_to_process_request));
                return;
            }
            // Reached only after a good copy, so files and uniqueNames stay the same length and
            // index i in one matches index i in the other.
            files.add(newFile);
        }
        // The joined name string is handed to the batch inside a DataHolder together with the
        // activity.
        DataHolder uploadDataHolder = new DataHolder(activity,
                uniqueImgNames, 17);
        ArrayList<ImageUploadItem> items = new ArrayList<>();
        // Pairs each upload name with its file by index; the folder is built from the searchQuery
        // value, a "/", and the completed-order images path.
        for (int i = 0; i < uniqueNames.size(); i++) {
            ImageUploadItem item = new ImageUploadItem();
            item.fileName = uniqueNames.get(i);
            item.file = files.get(i);
            item.folder = StringUtil.concat(StringConcat.appendToString(new StringBuilder(), AppState.getInstance().searchQuery, "/"),
                    "uploads/kam_order_images/completed");
            items.add(item);
        }

        // The method ends after handing off the batch; when images exist it does not call
        // submitOrder itself.
        BatchUploader.uploadBatch(activity, items, uploadDataHolder);
    }

    /**
     * Builds the completion request from the order id, the images string and the current value of
     * each visible field, then posts it with OrderSubmitCallback handling the reply.
     */
    public final void submitOrder(String images) {
        // Same base URL and path folder as the field list request, ending in /complete_kam_order
        // instead.
        String url = StringConcat.appendToString(new StringBuilder().append(urlBuilder.baseUrl).append(urlBuilder.apiPath),
                AppState.getInstance().settingsMap.get("append_kam_path_folder"), "/complete_kam_order");
        HashMap params = new HashMap<>();
        // company_code comes from CompanyConfig and kam_order_id from the order read out of the
        // intent.
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("kam_order_id", order.id);
        params.put("images", images);

        // Only fields that are currently shown are submitted
        visibleFieldKeys = new ArrayList<>();
        // Recomputed on each call, so the visible flags as they stand now decide which fields are
        // sent.
        for (int i = 0; i < formFields.size(); i++) {
            FormField field = formFields.get(i);
            if (field.visible) {
                visibleFieldKeys.add(field.key);
            }
        }
        // Each key is looked up in the registries in a fixed order and the first match supplies
        // the value; a visible key found in none of them is left out.
        for (int i = 0; i < visibleFieldKeys.size(); i++) {
            String key = visibleFieldKeys.get(i);
            if (textFields.containsKey(key)) {
                // Edit text contents are put into the parameters by FragmentUtils.putText under
                // the field key.
                FragmentUtils.putText(textFields.get(key), params, key);
            } else if (quantityFields.containsKey(key)) {
                // The quantity goes under the field key and the unit under the shared
                // unit_of_measurement key, so with two quantity fields the later one's unit is the
                // one sent.
                String[] values = quantityFields.get(key).getValues();
                params.put(key, values[0]);
                params.put("unit_of_measurement", values[1]);
            } else if (dropdownFields.containsKey(key)) {
                // The spinner's selected item text is sent, meaning the option itself and not its
                // index.
                params.put(key, dropdownFields.get(key).getSelectedItem().toString());
            } else if (buttonFields.containsKey(key)) {
                // Multi-select values are joined with commas, so Gold and Silver become
                // "Gold,Silver"; an empty selection leaves the key out of the request.
                if (buttonFields.get(key).multiSelect) {
                    ArrayList<String> selectedValues = buttonFields.get(key).selectedItems;
                    if (selectedValues != null && selectedValues.size() > 0) {
                        params.put(key, TextUtils.join(",", selectedValues));
                    }
                } else {
                    params.put(key, buttonFields.get(key).getSelectedValue());
                }
            } else if (textAreaFields.containsKey(key)) {
                FragmentUtils.putText(textAreaFields.get(key), params, key);
            } else if (labelViews.containsKey(key)) {
                // Label fields send the text they display, which was set from their first option.
                params.put(key, labelViews.get(key).getText().toString());
            } else if (rangeTextFields.containsKey(key)) {
                // Range text fields send two entries, so a key of size becomes from_size and
                // to_size.
                String[] values = rangeTextFields.get(key).getValues();
                params.put("from_" + key, values[0]);
                params.put("to_" + key, values[1]);
            } else if (rangeDropdownFields.containsKey(key)) {
                // Range dropdowns send one combined value built by getRangeLabel.
                params.put(key, rangeDropdownFields.get(key).getRangeLabel());
            } else if (dateFields.containsKey(key)) {
                params.put(key, dateFields.get(key).getText().toString());
            }
        }
        // Sent while the loader is still showing; OrderSubmitCallback dismisses it on both success
        // and error.
        ApiClient.sendRequest(this, url, params, false, "Custom Order", "complete_kam_order", new OrderSubmitCallback(this));
    }

    /**
     * Creates views for formFields in list order and registers each in its type's map and in
     * fieldViews. Only fieldViews is reset here; the type maps and formContainer keep what they
     * hold. Dependencies are checked against selectors built so far, so a parent field has to come
     * earlier in formFields for its child to be hidden.
     */
    public static void buildFormViews(KamCompleteOrder activity) {
        activity.fieldViews = new HashMap<>();
        for (int i = DEFAULT_INDEX; i < activity.formFields.size(); i++) {
            final FormField field = activity.formFields.get(i);
            // Textfield: a label followed by a single-line edit text styled with the configured
            // foreground color.
            if (field.type.equalsIgnoreCase("Textfield")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(lp);

                // Required fields get requiredMarker appended to the label text as HTML.
                if (field.required.equalsIgnoreCase("1")) {
                    // Mark as required with red asterisk
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    // Standard label for non-required fields
                    label.setText(field.label);
                }

                // Styled with size 14, the kam_cell_title_fg_color key and 0.8, the same values
                // the MultiselectDropdown and RangeTextfield labels set directly.
                TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);

                // The label is added before its input, so each label sits above its field.
                activity.formContainer.addView(label);
                activity.titleViews.put(field.key, label);

                MaterialEditText editText = new MaterialEditText(activity);
                LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(editTextLp);
                editText.setTextSize(16);
                editText.setFloatingLabelText(field.label);
                editText.setInnerPadding(10, 0, 0);
                editText.setFloatingLabel(0);
                editText.setFloatingLabelTextSize(activity.floatingLabelSize);

                // The floating label and the entered text both take titleView's typeface.
                editText.setAccentTypeface(activity.titleView.getTypeface());
                editText.setTypeface(activity.titleView.getTypeface());

                editText.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setFloatingLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                editText.setSingleLine();

                // A saved value is shown first, but the first option replaces it below when the
                // field has options.
                if (field.value != null && !field.value.isEmpty()) {
                    editText.setText(field.value);
                }

                // Only "number" and "mobile_number" get the numeric keyboard. A null inputType
                // gets plain text here, and the submit check treats it as a plain required
                // text field.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number")))
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                else
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);

                // The view tag is built from the key, the index and an empty suffix; range fields
                // use the same helper with _from and _to suffixes.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", editText);

                // The first option overrides any value set above: value "5" with options ["7"]
                // shows "7".
                if (field.options != null && field.options.size() > 0) {
                    editText.setText(field.options.get(0));

                }

                // Only a parent registered in buttonFields is considered, and only when both
                // dependsOn and parentValue are set. A mismatch, ignoring case, hides the input
                // and clears the visible and required flags, so validation and submitOrder skip
                // the field.
                if (field.dependsOn != null && !field.dependsOn.isEmpty()) {
                    final String dependsValue = field.parentValue;
                    if (dependsValue != null && !dependsValue.isEmpty()) {
                        if (activity.buttonFields.containsKey(field.dependsOn)) {
                            if (!activity.buttonFields.get(field.dependsOn).getSelectedValue().equalsIgnoreCase(dependsValue)) {
                                // If the condition is not met, hide the field
                                editText.setVisibility(View.GONE);

                                field.visible = false;
                                field.required = "0";
                            }
                        }
                    }
                }

                // fieldViews keys join the type name and list index, so the third field gives
                // Textfield2.
                activity.fieldViews.put("Textfield" + i, editText);
                // Registered under the field key for validation and submitOrder; a repeated key
                // replaces the earlier entry in the map while both views stay on screen.
                activity.textFields.put(field.key, editText);
                activity.formContainer.addView(editText);
            } else if (field.type.equalsIgnoreCase("quantity_with_unit")) {

                // Label
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }
                TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                activity.formContainer.addView(label);
                activity.titleViews.put(field.key, label);

                // Container (RelativeLayout)
                RelativeLayout container = new RelativeLayout(activity);
                LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                container.setLayoutParams(containerLp);

                // MaterialEditText (for quantity)
                MaterialEditText quantityField = new MaterialEditText(activity);
                // The quantity edit text fills the row, and the unit spinner, 80 by 40 dp and 3 dp
                // down, is aligned to the end on top of it.
                RelativeLayout.LayoutParams editTextLp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                quantityField.setLayoutParams(editTextLp);
                quantityField.setTextSize(16);
                quantityField.setFloatingLabelText(field.label);
                quantityField.setInnerPadding(10, 0, 0);
                quantityField.setFloatingLabel(0);
                quantityField.setFloatingLabelTextSize(activity.floatingLabelSize);
                quantityField.setAccentTypeface(activity.titleView.getTypeface());
                quantityField.setTypeface(activity.titleView.getTypeface());
                quantityField.setSingleLine();
                // Numeric keyboard with no decimal flag, unlike the range inputs that add
                // TYPE_NUMBER_FLAG_DECIMAL.
                quantityField.setInputType(InputType.TYPE_CLASS_NUMBER);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", quantityField);
                quantityField.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                quantityField.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                quantityField.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                quantityField.setFloatingLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                quantityField.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                quantityField.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                if (field.value != null && !field.value.isEmpty()) {
                    quantityField.setText(field.value);
                }

                container.addView(quantityField);

                // Spinner (unit dropdown)
                Spinner unitSpinner = new Spinner(activity);
                // The unit spinner is sized, styled and added to the row only when options exist;
                // the pair built below holds the spinner either way.
                if (field.options != null && field.options.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item,
                            field.options
                    );
                    ViewUtils.getInstance();
                    int spinnerWidth = ViewUtils.dpToPx(activity, 80);
                    ViewUtils.getInstance();
                    int spinnerHeight = ViewUtils.dpToPx(activity, 40);
                    RelativeLayout.LayoutParams spinnerLp = new RelativeLayout.LayoutParams(
                            spinnerWidth,
                            spinnerHeight
                    );
                    ViewUtils.getInstance();
                    spinnerLp.setMargins(0, ViewUtils.dpToPx(activity, 3), 0, 0);
                    spinnerLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    unitSpinner.setLayoutParams(spinnerLp);
                    unitSpinner.setAdapter(adapter);
                    unitSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_spinner_bg_right));
                    unitSpinner.setSelection(0);

                    TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "", unitSpinner);

                    container.addView(unitSpinner);
                }

                // Wrap into a QuantityUnitField
                QuantityUnitField pair = new QuantityUnitField(quantityField, unitSpinner, field.options);
                // Registered under the field key; submitOrder reads the quantity and the unit
                // through getValues.
                activity.quantityFields.put(field.key, pair);
                activity.fieldViews.put("quantity_with_unit" + i, pair);
                // The row holding both views is added after the label.
                activity.formContainer.addView(container);
            } else if (field.type.equalsIgnoreCase("Dropdown")) {
                // Dropdowns become a button selector in button or buttonflow mode and a spinner
                // otherwise; the mode is read from settingsMap each time.
                if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    TextView label = new TextView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 20, 0, 0);
                    label.setLayoutParams(lp);

                    if (field.required.equalsIgnoreCase("1")) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                    } else {
                        label.setText(field.label);
                    }

                    TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                    activity.formContainer.addView(label);
                    activity.titleViews.put(field.key, label);

                    // Preselection order is value, then defaultValue, then the first option, then
                    // an empty string: options [A,B], defaultValue B and no value selects B.
                    String defaultValue = "";
                    if (field.options != null && field.options.size() > 0) {
                        defaultValue = field.options.get(0);
                    }

                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        defaultValue = field.defaultValue;
                    }

                    if (field.value != null && !field.value.isEmpty()) {
                        defaultValue = field.value;
                    }

                    // Single-select selector preset to the chosen value, with FilterToggleListener
                    // receiving its events for this field.
                    SelectionDialog sdialog = SelectionDialog.create(activity);
                    sdialog.gravity = -200;
                    sdialog.itemIdBase = 36665;
                    sdialog.groupIdBase = 36662;
                    sdialog.setItems(field.options);
                    sdialog.multiSelect = false;
                    sdialog.selectedValue = defaultValue;
                    sdialog.setColors(
                            AppUtils.getConfigColor("button_unselected_bg_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("button_unselected_fg_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("button_unselected_border_color"),
                            AppUtils.getConfigColor("btn_primary_color")
                    );
                    sdialog.listener = new FilterToggleListener(activity, field);
                    // Registered before later fields are built, which lets their dependency checks
                    // read its selection.
                    activity.buttonFields.put(field.key, sdialog);
                    activity.formContainer.addView(sdialog.getView());
                    // A mismatch hides both the label and the selector's container and clears the
                    // field's visible and required flags.
                    if (field.dependsOn != null && !field.dependsOn.isEmpty()) {
                        final String dependsValue = field.parentValue;
                        if (dependsValue != null && !dependsValue.isEmpty()) {
                            if (activity.buttonFields.containsKey(field.dependsOn)) {
                                if (!activity.buttonFields.get(field.dependsOn).getSelectedValue().equalsIgnoreCase(dependsValue)) {
                                    // If the condition is not met, hide the field
                                    label.setVisibility(View.GONE);
                                    sdialog.container.setVisibility(View.GONE);

                                    field.visible = false;
                                    field.required = "0";
                                }
                            }
                        }
                    }

                    // Stored under the Buttons prefix rather than the Dropdown prefix used in
                    // spinner mode.
                    activity.fieldViews.put("Buttons" + i, sdialog);

                } else {
                    TextView label = new TextView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 20, 0, 0);
                    label.setLayoutParams(lp);

                    if (field.required.equalsIgnoreCase("1")) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                    } else {
                        label.setText(field.label);
                    }

                    TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                    activity.formContainer.addView(label);
                    activity.titleViews.put(field.key, label);

                    // The index comes from value, else defaultValue, via indexOf. A value missing
                    // from the options falls back to index 0 even when defaultValue matched:
                    // options [A,B,C], defaultValue B and value Z select A.
                    int selectedIndex = DEFAULT_INDEX;
                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        selectedIndex = field.options.indexOf(field.defaultValue);
                    }

                    if (field.value != null && !field.value.isEmpty()) {
                        selectedIndex = field.options.indexOf(field.value);
                    }
                    if (selectedIndex < 0) {
                        selectedIndex = DEFAULT_INDEX;
                    }

                    // Full-width spinner, 40 dp high, with a background drawn from the configured
                    // login/register colors.
                    Spinner spinner = new Spinner(activity);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, field.options);
                    ViewUtils.getInstance();
                    LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 40));
                    spLp.setMargins(0, 10, 0, 0);
                    spinner.setLayoutParams(spLp);
                    spinner.setAdapter(adapter);
                    spinner.setSelection(selectedIndex);

                    DrawableUtils.get();
                    spinner.setBackground(DrawableUtils.get().createSpinnerBackground(activity, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                    // The tag is the key followed by the index, so key metal at index 3 gives
                    // metal3.
                    spinner.setTag(field.key + i);

                    // SpinnerSelectionListener receives this spinner's selection events for the
                    // field.
                    spinner.setOnItemSelectedListener(new SpinnerSelectionListener(activity, field));
                    activity.fieldViews.put("Dropdown" + i, spinner);

                    // Spinner dependencies read only dropdownFields and compare the parent's
                    // selected item to parentValue exactly, with case, unlike the button checks.
                    if (field.dependsOn != null && !field.dependsOn.isEmpty()) {
                        final String dependsValue = field.parentValue;
                        if (dependsValue != null && !dependsValue.isEmpty()) {
                            if (activity.dropdownFields.containsKey(field.dependsOn)) {
                                if (!activity.dropdownFields.get(field.dependsOn).getSelectedItem().equals(field.parentValue)) {
                                    // If the condition is not met, hide the field
                                    label.setVisibility(View.GONE);
                                    spinner.setVisibility(View.GONE);

                                    field.visible = false;
                                    field.required = "0";
                                }
                            }
                        }
                    }

                    // submitOrder sends this spinner's selected item text under the field key.
                    activity.dropdownFields.put(field.key, spinner);

                    activity.formContainer.addView(spinner);
                }
            } else if (field.type.equalsIgnoreCase("TextArea")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }

                TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                activity.formContainer.addView(label);
                activity.titleViews.put(field.key, label);

                // Multi-line input with a 90 dp minimum height, start gravity and a drawn border
                // in place of the underline; no saved value or option is filled in.
                MaterialEditText multilineField = new MaterialEditText(activity);
                LinearLayout.LayoutParams mlpLp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                multilineField.setLayoutParams(mlpLp);

                ViewUtils.getInstance();
                multilineField.setMinHeight(ViewUtils.dpToPx(activity, 90));
                multilineField.setTextSize(16);
                multilineField.setFloatingLabelText(field.label);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", multilineField);
                multilineField.setFloatingLabel(0);
                multilineField.setFloatingLabelTextSize(activity.floatingLabelSize);
                multilineField.setInnerPadding(10, 0, 0);
                multilineField.setHintColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                multilineField.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                multilineField.setHideUnderline(true);

                DrawableUtils.get();
                int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
                int backgroundColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
                ViewUtils.getInstance();
                int strokeWidth = ViewUtils.dpToPx(activity, 2);
                ViewUtils.getInstance();
                // The border and fill come from the matrix textfield config colors, with 2 dp and
                // 1 dp sizes passed to createBackground.
                multilineField.setBackground(DrawableUtils.get().createBackground(activity,
                        borderColor,
                        backgroundColor,
                        strokeWidth, ViewUtils.dpToPx(activity, 1)));

                multilineField.setAccentTypeface(activity.titleView.getTypeface());
                multilineField.setTypeface(activity.titleView.getTypeface());
                multilineField.setGravity(Gravity.START);

                // fieldViews gets this view's tag, not the view itself, under a key built from the
                // index and TextArea.
                activity.fieldViews.put(StringUtil.indexedKey(i, "TextArea"), multilineField.getTag());
                // submitOrder reads this text through FragmentUtils.putText under the field key.
                activity.textAreaFields.put(field.key, multilineField);
                activity.formContainer.addView(multilineField);
            } else if (field.type.equalsIgnoreCase("Label")) {
                // Label fields show their first option as read-only text in a fixed dark gray,
                // with no title label above them.
                TextView labelView = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                labelView.setLayoutParams(lp);

                if (field.options != null && field.options.size() > 0) {
                    labelView.setText(field.options.get(0));
                }
                labelView.setTextSize(16);
                labelView.setTextColor(ContextCompat.getColor(activity, R.color.gray_dark));

                activity.formContainer.addView(labelView);
                activity.labelViews.put(field.key, labelView);
                activity.fieldViews.put("Label" + i, labelView);
            } else if (field.type.equalsIgnoreCase("date_picker")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }
                TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                activity.formContainer.addView(label);
                activity.titleViews.put(field.key, label);

                // The date shows in a spinner-styled text view with a down arrow.
                // DatePickerClickListener handles taps, and the first option, if any, is the
                // starting text.
                TextView dateField = new TextView(activity);
                LinearLayout.LayoutParams dateFieldLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dateField.setLayoutParams(dateFieldLp);
                if (field.options != null && field.options.size() > 0) {
                    dateField.setText(field.options.get(0));
                }
                dateField.setTextSize(16);
                ViewUtils.getInstance();
                int verticalPadding = ViewUtils.dpToPx(activity, 8);
                ViewUtils.getInstance();
                dateField.setPadding(10, verticalPadding, 0, ViewUtils.dpToPx(activity, 8));
                dateField.setTextColor(ContextCompat.getColor(activity, R.color.gray_dark));
                dateField.setBackgroundResource(R.drawable.catalogue_spinner_background);
                dateField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow_accent, 0);

                dateField.setOnClickListener(new DatePickerClickListener(activity, dateField));

                // Registered for the date validation and for submitOrder, which sends the shown
                // text.
                activity.dateFields.put(field.key, dateField);
                activity.formContainer.addView(dateField);
                activity.fieldViews.put("date_picker" + i, dateField);
            } else if (field.type.equalsIgnoreCase("MultiselectDropdown")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }

                // This label is styled inline and is not stored in titleViews.
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                label.setAlpha(0.8f);
                label.setTextSize(14);
                activity.formContainer.addView(label);

                // A fresh list backs the selector's selected items; submitOrder joins it with
                // commas.
                final ArrayList<String> selectedValues = new ArrayList<>();

                SelectionDialog sdialog = SelectionDialog.create(activity);
                sdialog.gravity = 48;
                sdialog.itemIdBase = 36665;
                sdialog.groupIdBase = 36662;
                sdialog.setItems(field.options);
                sdialog.selectedItems = selectedValues;
                sdialog.setColors(
                        AppUtils.getConfigColor("button_unselected_bg_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("button_unselected_fg_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("button_unselected_border_color"),
                        AppUtils.getConfigColor("btn_primary_color")
                );
                // Multi-select mode makes submitOrder read selectedItems instead of a single
                // selected value.
                sdialog.multiSelect = true;

                activity.buttonFields.put(field.key, sdialog);
                activity.formContainer.addView(sdialog.getView());

                // Stored under the Label prefix with this field's index; no dependency check
                // applies to this type.
                activity.fieldViews.put("Label" + i, sdialog);
            } else if (field.type.equalsIgnoreCase("RangeTextfield")) {

                TextView label = new TextView(activity);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelLp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(labelLp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }

                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                label.setAlpha(0.8f);
                label.setTextSize(14);
                activity.formContainer.addView(label);

                // A row holding the from edit text, a dash and the to edit text; both inputs get
                // the same layout values and accept decimal numbers.
                LinearLayout rowLayout = new LinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLp.setMargins(0, 0, 0, 15);
                rowLp.gravity = Gravity.CENTER_VERTICAL;
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setLayoutParams(rowLp);

                MaterialEditText fromField = new MaterialEditText(activity);
                TaskDispatcher.applyLayoutAndSize(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1, fromField, 16);
                fromField.setHint(activity.getString(R.string.fromHint));
                fromField.setFloatingLabelText(activity.getString(R.string.fromHint));
                fromField.setInnerPadding(10, 0, 0);
                fromField.setFloatingLabel(2);
                fromField.setFloatingLabelTextSize(activity.floatingLabelSize);
                fromField.setAccentTypeface(activity.titleView.getTypeface());
                fromField.setSingleLine();
                fromField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Tag suffixes _from and _to tell the two inputs apart.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_from", fromField);
                fromField.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                fromField.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                fromField.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                fromField.setFloatingLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                fromField.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                fromField.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                rowLayout.addView(fromField);

                TextView separator = new TextView(activity);
                ViewGroup.MarginLayoutParams sepLp = FragmentUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int separatorMargin = ViewUtils.dpToPx(activity, 8);
                ViewUtils.getInstance();
                sepLp.setMargins(separatorMargin, 0, ViewUtils.dpToPx(activity, 8), 0);
                separator.setText("-");
                separator.setLayoutParams(sepLp);
                separator.setTextColor(activity.getResources().getColor(R.color.separator_text));
                rowLayout.addView(separator);

                MaterialEditText toField = new MaterialEditText(activity);
                TaskDispatcher.applyLayoutAndSize(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1,
                        toField,
                        16
                );
                toField.setHint(activity.getString(R.string.toHint));
                toField.setFloatingLabelText(activity.getString(R.string.toHint));
                toField.setInnerPadding(10, 0, 0);
                toField.setFloatingLabel(2);
                toField.setFloatingLabelTextSize(activity.floatingLabelSize);
                toField.setAccentTypeface(activity.titleView.getTypeface());
                toField.setSingleLine();
                toField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_to", toField);
                toField.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                toField.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                toField.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                toField.setFloatingLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                toField.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                toField.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                rowLayout.addView(toField);

                activity.formContainer.addView(rowLayout);

                // The pair feeds isValid during validation and getValues for the from_ and to_
                // entries; fieldViews gets only the from field's tag.
                RangeFieldPair pair = new RangeFieldPair(fromField, toField);
                activity.fieldViews.put(StringUtil.indexedKey(i, "RangeTextfield"), fromField.getTag());
                activity.rangeTextFields.put(field.key, pair);
            } else if (field.type.equalsIgnoreCase("RangeDropdown")) {

                TextView label = new TextView(activity);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelLp.setMargins(0, 20, 0, 0);
                label.setLayoutParams(labelLp);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, activity.requiredMarker, label);
                } else {
                    label.setText(field.label);
                }
                TextFormatter.styleText(label, 14, "kam_cell_title_fg_color", 0.8f);
                activity.formContainer.addView(label);

                LinearLayout rowLayout = new LinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                rowLp.setMargins(0, 10, 0, 15);
                rowLp.gravity = Gravity.CENTER_VERTICAL;
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setLayoutParams(rowLp);

                // Each spinner lists a placeholder first, "From" or "To", then the field's
                // options, so option n sits at position n + 1; validation compares the selected
                // item with these exact words.
                Spinner fromSpinner = new Spinner(activity);
                ArrayList<String> fromOptions = new ArrayList<>();
                fromOptions.add("From");
                fromOptions.addAll(field.options);
                ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, fromOptions);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams fromLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 40), 1);
                fromLp.setMargins(0, 10, 0, 4);
                fromSpinner.setLayoutParams(fromLp);
                fromSpinner.setAdapter(fromAdapter);
                DrawableUtils.get();
                fromSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(activity, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                // Tag suffixes _min and _max tell the two spinners apart.
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_min", fromSpinner);
                rowLayout.addView(fromSpinner);

                // A blank separator with 4 dp margins spaces the two spinners.
                TextView separator = new TextView(activity);
                ViewGroup.MarginLayoutParams sepLp = FragmentUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int separatorMargin = ViewUtils.dpToPx(activity, 4);
                ViewUtils.getInstance();
                sepLp.setMargins(separatorMargin, 0, ViewUtils.dpToPx(activity, 4), 0);
                separator.setText(" ");
                separator.setLayoutParams(sepLp);
                separator.setTextColor(activity.getResources().getColor(R.color.separator_text));
                rowLayout.addView(separator);

                Spinner toSpinner = new Spinner(activity);
                ArrayList<String> toOptions = new ArrayList<>();
                toOptions.add("To");
                toOptions.addAll(field.options);
                ArrayAdapter<String> toAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, toOptions);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams toLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 40), 1);
                toLp.setMargins(0, 10, 0, 4);
                toSpinner.setLayoutParams(toLp);
                toSpinner.setAdapter(toAdapter);
                DrawableUtils.get();
                toSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(activity, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_max", toSpinner);
                rowLayout.addView(toSpinner);

                activity.formContainer.addView(rowLayout);
                // The pair feeds hasRangeSelected in validation and getRangeLabel in submitOrder.
                SpinnerPair pair = new SpinnerPair(fromSpinner, toSpinner);
                activity.rangeDropdownFields.put(field.key, pair);
                activity.fieldViews.put("RangeDropdown" + i, pair);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (resultHandler != null)
            resultHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Grid adapter over the shared image list, with one extra trailing cell that acts as the
     * add-image tile.
     */
    public final class ImageAdapter
            extends RecyclerView.Adapter {

        public ArrayList<Image> images;

        /** The screen that holds this adapter. */
        public final KamCompleteOrder activity = KamCompleteOrder.this;

        public ImageAdapter(
                ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            // One more than the image count for the add tile: three images give four cells,
            // positions 0 to 2 as thumbnails and 3 as the tile.
            return images.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageAdapter.ImageViewHolder viewHolder = (ImageAdapter.ImageViewHolder) holder;
            // The position equal to the list size is the add tile.
            if (images.size() == position) {

                // At maxImages the tile's image is hidden: five images give six cells, and
                // position 5 shows nothing.
                if (images.size() == maxImages) {
                    viewHolder.thumbnail.setVisibility(View.GONE);
                } else {
                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                }

                viewHolder.thumbnail.setImageResource(R.drawable.ic_add_photo_rounded_rect);
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.removeButton.setVisibility(View.GONE);
                // Add-image tile
                viewHolder.thumbnail.setOnClickListener(new SelectItemsClickListener(this));
            } else {
                // Thumbnails load from the picked image's URI, parsed back from its string form.
                viewHolder.thumbnail.setImageURI(
                        Uri.parse(images.get(position).getUri().toString())
                );

                // The position as a string, such as "2" for the third image, goes on both the
                // thumbnail and the remove icon.
                final String key = "" + position;
                // assign position to image view
                viewHolder.thumbnail.setTag(key);
                viewHolder.removeButton.setTag(key);
                // The remove icon stays hidden on thumbnails as well as on the add tile.
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.removeButton.setOnClickListener(new NoOpClickListener());
                // Normal image thumbnail
                viewHolder.thumbnail.setOnClickListener(new ImageActionClickListener(this));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {
            // Every cell, tile or thumbnail, uses the same layout and view holder.
            View view = InflateTextHelper.inflate(parent, R.layout.custom_image_entry, parent, false);
            ImageAdapter.ImageViewHolder viewHolder =
                    new ImageAdapter.ImageViewHolder(view);
            // The holder's views are looked up here and set on its public fields; its constructor
            // only passes the view up.
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            viewHolder.removeButton = (ImageView) view.findViewById(R.id.removeIcon);

            return viewHolder;
        }

        /**
         * Holds the thumbnail and remove icon that onCreateViewHolder finds.
         */
        public final class ImageViewHolder
                extends RecyclerView.ViewHolder {

            public ImageView thumbnail, removeButton;

            public ImageViewHolder(View v) {
                super(v);
            }
        }
    }
}
