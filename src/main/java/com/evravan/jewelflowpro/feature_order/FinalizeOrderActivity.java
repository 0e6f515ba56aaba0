/*
 * Builds an order or session form from field definitions supplied by the server, and sends what
 * the user enters to the Finalize endpoints. onCreate requests the definitions and passes the
 * reply to FormFieldsCallback. renderForm turns formFields into views and registers each input in
 * a per-kind map keyed by field key. submitOrder walks fieldKeys through those maps into one
 * string map, then opens the review screen, uploads visiting-card images, or calls placeOrder or
 * saveSession. Location, retailer and distributor lists load asynchronously into shared AppState
 * lists and refresh their spinners. viewMode 1 shows an existing order read-only.
 */
package com.evravan.jewelflowpro.feature_order;

import app.util.MapTextHelper;
import app.util.StringConcat;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;


import strings.StringUtil;

import app.order.listeners.ActiveDialogResetListener;
import app.order.listeners.AddClientClickListener;
import app.order.listeners.AddRetailerClickListener;
import app.order.listeners.CardImageLoadListener;
import app.order.listeners.CategorySpinnerListener;
import app.order.listeners.CountryCodeChangeListener;
import app.order.listeners.DependentFieldSelectListener;
import app.order.listeners.DependentFieldVisibilityListener;
import app.order.listeners.DialogCancelClickListener;
import app.order.listeners.DialogDismissClickListener;
import app.order.listeners.FinalizeOrderListener;
import app.order.listeners.FormFieldsCallback;
import app.order.listeners.ImageUploadCallback;
import app.order.listeners.ItemSpinnerListener;
import app.order.listeners.PlaceOrderClickListener;
import app.order.listeners.RetailerSpinnerListener;
import app.order.listeners.RetailerTouchListener;
import app.order.listeners.SearchClientClickListener;
import app.order.listeners.SecondCategorySpinnerListener;
import app.order.listeners.SecondItemSpinnerListener;
import app.order.listeners.SecondSubcategorySpinnerListener;
import app.order.listeners.StateSpinnerListener;
import app.order.listeners.SubcategorySpinnerListener;
import app.order.listeners.TestToastClickListener;
import app.order.listeners.VisitingCardBackClickListener;
import app.order.listeners.VisitingCardFrontClickListener;
import app.order.listeners.VisitingCardOptionClickListener;
import app.order.listeners.VisitingCardPreviewClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.common.models.Message2;
import com.evravan.jewelflowpro.common.models.Order2;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs2.ImagePickerManager;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import phone.PhoneUtils;
import app.util.Dispatcher;
import app.tasks.TextFormatter;
import app.account.callbacks.TaskDispatcher;
import app.prefs.SessionPrefs;
import app.lifecycle.CompanyConfig;
import app.s3.BatchUploader;
import api.ApiEndpoints;
import db.ApiClient;
import future.FragmentUtils;
import com.esafirm.imagepicker.model.Image;
import logging.Logger2;
import app.fragments.SelectionDialog;
import dates.DateParser;
import callbacks.ResultHandler;

public class FinalizeOrderActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Equal to the initial value of viewMode, the editable form mode.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Visiting-card slots keyed by name. renderForm clears this map and stores one CardViews under
     * "visiting_card". submitOrder copies each entry's primaryUri and secondaryUri into card1 and
     * card2, so a later entry would overwrite the values of an earlier one.
     */
    public final HashMap<String, CardViews> visitingCards = new HashMap<>();
    /**
     * Field definitions in display order. renderForm and hasDistributorField iterate them, and the
     * distributor loader scans them for a preset. placeOrder and saveSession clear the list on
     * every parsed response, and placeOrder may refill it with feedback fields, so after a submit
     * it no longer describes the order form.
     */
    public final ArrayList<FormField> formFields = new ArrayList<>();
    /**
     * The order in which submitOrder reads field values. A key adds a value in that loop only when
     * it is also present in one of the per-kind view maps below; other keys are passed over.
     */
    public ArrayList<String> fieldKeys;
    /**
     * Passed to ReviewOrderActivity. When JewelPos is off and card paths exist, the file at each
     * entry's getPath() is uploaded through BatchUploader.
     */
    public ArrayList<Image> visitingCardImages;

    /**
     * Per-kind view registries keyed by FormField.key and filled by renderForm. submitOrder takes
     * a key's value from the first map that holds it, in the lookup order described at its loop.
     * Telephone numbers are stored in textFields alongside plain text fields.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    /**
     * Holds TextViews that are never added to the layout; their text is the raw yyyy-MM-dd value
     * that submitOrder sends. The visible, tappable date view is a separate view.
     */
    public final HashMap<String, TextView> dateFields = new HashMap<>();
    /**
     * Min and max inputs of RangeTextfield fields. submitOrder sends the getSummary() of each
     * pair.
     */
    public final HashMap<String, RangeFieldPair> rangeTextFields = new HashMap<>();
    /**
     * From and To spinners of RangeDropdown fields. submitOrder sends the getRangeLabel() of each
     * pair.
     */
    public final HashMap<String, SpinnerPair> rangeSpinners = new HashMap<>();
    /**
     * Holds the location, retailer, distributor and generic spinners. For the retailer and
     * distributor keys submitOrder sends retailerId or distributorId rather than the visible text.
     * For every other key it sends getSelectedItem().toString().
     */
    public final HashMap<String, Spinner> dropdowns = new HashMap<>();
    /**
     * Holds SelectionDialog inputs: MultiselectDropdown fields, and single-choice Dropdown fields
     * built when catalogue_selection_based_on is button or buttonflow. The multiSelect flag
     * decides whether submitOrder joins selectedItems or sends getSelectedValue(). Dependent
     * fields look up their parent selector here.
     */
    public final HashMap<String, SelectionDialog> multiSelects = new HashMap<>();
    /**
     * Captions of most fields, keyed like the inputs. The caption of a MultiselectDropdown,
     * RangeTextfield or RangeDropdown is not stored here. submitOrder never reads this map.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    public final HashMap<String, MaterialEditText> textAreas = new HashMap<>();
    /**
     * Only the client_master field is stored here. Submitting it sends clientUserId under
     * client_user_id rather than under the field key.
     */
    public final HashMap<String, TextView> clientNameViews = new HashMap<>();
    /**
     * Every generated view is appended here in formFields order, so the order on screen follows
     * the order of the server's definitions.
     */
    public LinearLayout formContainer;
    /**
     * Hidden together with the submit button when the screen shows an existing order.
     */
    public LinearLayout bottomToolbar;
    /**
     * Set from the fromwhere extra in session edit mode. When it equals "SimmerEdit", saveSession
     * finishes right after a successful save and skips the create-mode update.
     */
    public String sourceScreen = "";
    /**
     * Taken from the orderId extra and sent as voucher_id when an existing order is loaded. When
     * feedback is enabled, placeOrder replaces it with the returned order_id and stores that value
     * for feedback.
     */
    public String orderId = "";
    /**
     * The mode extra in session mode. "create" builds a new session; any other value is handled as
     * an edit.
     */
    public String sessionMode = "";
    /**
     * Session id sent as sess_id. It comes from the session_id extra when editing; otherwise it is
     * AppState.discountAmount, where saveSession writes the id of the active session.
     */
    public String sessionId = "";
    public TextView clientNameView;
    /**
     * Dialing code read from the country picker when the Telephone field is built. In session mode
     * it is placed before the contact number as "+code-".
     */
    public String selectedCountryCode = "";
    public TextView headerText;
    public Button submitButton;
    /**
     * Points at the most recently built single-choice SelectionDialog; each such field overwrites
     * it.
     */
    public SelectionDialog activeOptionSelector;
    /**
     * Only one picker reference is kept, so a later Telephone field replaces it.
     * fillRetailerContact and the retailer loader set the country on whichever picker is stored.
     */
    public CountryCodePicker countryCodePicker;
    /**
     * Name list shared by the retailer and distributor adapters. Each load replaces it, so it
     * reflects whichever list was built last.
     */
    public ArrayList<String> retailerNames;
    public String companyName = "";
    public String userName = "";
    /**
     * Set from the client search result and sent as client_user_id for the client_master field.
     */
    public String clientUserId = "";
    /**
     * Picker created by showImagePicker. When it is set, onActivityResult and
     * onRequestPermissionsResult forward to it.
     */
    public ImagePickerManager imagePicker;
    /**
     * viewTags key of the card slot waiting for an image, such as "VisitingCard100_front".
     * onActivityResult picks the front or back half by the "_front" or "_back" substring and
     * resets the key to "" after assigning.
     */
    public String pendingImageKey = "";
    /**
     * Created in onCreate. Every request URL starts from its baseUrl and apiPath, so no loader can
     * run before onCreate sets it.
     */
    public ApiEndpoints apiUrls;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * 0 for an editable form. It is 1 when the screen opens with from = "orders", which shows an
     * existing order read-only and hides submitting.
     */
    public int viewMode = 0;
    public ArrayAdapter<String> distributorAdapter;
    public CustomSearchableSpinner retailerSpinner;
    public ArrayAdapter<String> retailerAdapter;
    /**
     * Location spinners. The adapter of each state or city spinner is replaced when loadStates or
     * loadCities receives a non-empty reply.
     */
    public CustomSearchableSpinner billingStateSpinner, billingCitySpinner, billingCountrySpinner, shippingCountrySpinner, shippingStateSpinner, shippingCitySpinner;
    public CustomSearchableSpinner distributorSpinner;
    public ArrayAdapter<String> billingStateAdapter, billingCityAdapter, shippingCountryAdapter, shippingStateAdapter, shippingCityAdapter;
    public ArrayList<String> billingStateNames, billingCityNames, shippingCountryNames, shippingStateNames, shippingCityNames, billingCountryNames;
    /**
     * Server-side names of the front and back card images. They come from intent extras or
     * AppState, or are generated in submitOrder. placeOrder and saveSession send them as card1 and
     * card2 after changing ".jpg" to ".jpeg".
     */
    public String frontCardName = "";
    public String frontCardUrl = "";
    /**
     * Local paths or URI strings of the chosen card images, copied from the card1 and card2
     * entries that submitOrder puts in its map. A non-empty value starts the upload step.
     */
    public String frontCardPath = "";
    public String backCardName = "";
    public String backCardUrl = "";
    public String backCardPath = "";
    /**
     * Ids of the selected location, distributor and retailer entries. The country ids are set
     * while rendering and passed to loadStates; submitOrder sends retailerId and distributorId.
     */
    public String shippingCountryId = "", shippingStateId = "", billingCountryId = "", billingStateId = "", distributorId = "";
    public String retailerId = "";
    /**
     * The from extra. "orders" makes the form read-only and fills the inputs from
     * AppState.selectedStore.
     */
    public String fromSource = "";
    /**
     * Option list of the last feedback field parsed by placeOrder. The selector branch of
     * renderForm checks whether it is empty.
     */
    public ArrayList<String> feedbackOptions;
    public Boolean boolFlag = Boolean.FALSE;
    /**
     * Taken from AppState.displayName. Only the value "1" adds the visiting-card section and the
     * card uploads.
     */
    public String visitingCardEnabled = "";
    /**
     * Taken from AppState.avatarUrl, or from bio in session mode when bio is non-empty. The value
     * "1" adds the red marker to the card caption.
     */
    public String visitingCardRequired = "";
    public BottomSheetDialog bottomSheetDialog;
    /**
     * HTML appended after a caption to mark a field as required.
     */
    public final String requiredMarker = "<font color='#EE0000'>  *</font>";
    public SharedPreferences preferences;
    public ActivityResultLauncher<Intent> activityLauncherResult;
    /**
     * The fromsession extra. "Yes" switches the form, the submit text and the request mode to
     * session create or edit.
     */
    public String isSessionMode = "";
    /**
     * Floating-label text size. onCreate lowers it to 20 on large screens, before any field is
     * built.
     */
    public int labelTextSize = 37;
    public final int captionTextSize = 14;
    /**
     * Set when a back card is attached in session mode during submitOrder.
     */
    public boolean sessionBackEdited = false;
    /**
     * Recreated by each renderForm call. Index-based keys from StringUtil.indexedKey map to view
     * tags. The two VisitingCard100 keys map to the shared CardViews that onActivityResult
     * updates.
     */
    public HashMap<String, Object> viewTags;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Two-letter region code from the picker. In session mode it is passed to
     * PhoneUtils.formatNumber together with the contact number.
     */
    public String selectedCountryNameCode = "";

    /**
     * Builds a bottom sheet for a card image that offers View Image. The title, the close icon and
     * the Reset option are all hidden. The dialog and its behaviour are stored on the activity,
     * replacing any earlier sheet, and the option listeners are given the activity, the key and
     * the card side.
     */
    public static void showImageOptions(FinalizeOrderActivity activity, String cardType, String side, String key) {
        View v = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
        TextView title = v.findViewById(R.id.title);
        TextView btnRemove = v.findViewById(R.id.btnRemove);
        TextView btnView = v.findViewById(R.id.btnView);
        TextView cancel = v.findViewById(R.id.cancel);

        // A reset listener is attached below, but its button stays hidden, so view and cancel are
        // the only actions that can be tapped.
        title.setVisibility(View.GONE);
        btnView.setText("View Image");
        btnRemove.setText("Reset Image");
        btnRemove.setVisibility(View.GONE);

        btnRemove.setOnClickListener(new VisitingCardOptionClickListener(activity, key, cardType, side));
        btnView.setOnClickListener(new VisitingCardPreviewClickListener(activity, key));

        cancel.setOnClickListener(new DialogDismissClickListener(activity));
        ImageView closeBtn = v.findViewById(R.id.close_btn);
        closeBtn.setColorFilter(AppUtils.getConfigColor("sort_fg_color"));
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new DialogCancelClickListener(activity));
        activity.bottomSheetDialog = new BottomSheetDialog(activity);
        activity.bottomSheetDialog.setContentView(v);

        // The behaviour is taken from the parent view that the dialog creates in setContentView
        // above. Before that call getParent() is null, so the two steps cannot be swapped.
        activity.bottomSheetBehavior = BottomSheetBehavior.from((View) v.getParent());
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(activity)) {
            // On large screens the sheet peeks at 600 pixels, so more of it is visible when it
            // opens.
            activity.bottomSheetBehavior.setPeekHeight(600);
        }
        ((View) v.getParent()).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        activity.bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        activity.bottomSheetDialog.show();
        // The dismiss listener is attached after show(); ActiveDialogResetListener receives the
        // activity.
        activity.bottomSheetDialog.setOnDismissListener(new ActiveDialogResetListener(activity));
    }

    /**
     * Collects every form value into a string map and ends in one of three ways: opening
     * ReviewOrderActivity, uploading visiting-card images first, or calling saveSession or
     * placeOrder directly. The review path sends nothing to the server from here. The direct path
     * picks session or order handling from isSessionMode and chooses the upload route with
     * SessionPrefs.isJewelPosEnabled. fieldKeys, the view maps and the card fields must already be
     * filled.
     */
    public static void
    submitOrder(FinalizeOrderActivity activity) {

        // When show_review_order_screen is "Yes" the map goes to the review screen. With any other
        // value the request is built and sent here.
        if (AppState.getInstance().settingsMap.get("show_review_order_screen").equalsIgnoreCase("Yes")) {
            HashMap<String, String> stringMap = new HashMap<>();
            // The AppState.orderNote value is sent as both user_id and sales_person_id.
            stringMap.put("user_id", AppState.getInstance().orderNote);
            stringMap.put("sales_person_id", AppState.getInstance().orderNote);
            stringMap.put("device", "android_mobile");

            // Field kinds are tried in a fixed order: text field, dropdown, client view, text
            // area, selection dialog, range text, range spinner, date. Keys in none of the maps, such as
            // labels or the read-only views built in viewMode 1, add nothing in this loop.
            for (int i = 0; i < activity.fieldKeys.size(); i++) {
                if (activity.textFields.containsKey(activity.fieldKeys.get(i))) {
                    String fieldKey = activity.fieldKeys.get(i);
                    switch (fieldKey) {
                        case "productinfo": {

                            String s = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_full_name": {

                            String s1 = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_email_id": {

                            String emailAddress = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_mobile_no": {

                            String str = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        default:
                            break;
                    }

                    String key = activity.fieldKeys.get(i);
                    FragmentUtils.putText(activity.textFields.get(activity.fieldKeys.get(i)), stringMap, key);
                } else if (activity.dropdowns.containsKey(activity.fieldKeys.get(i))) {
                    // Retailer and distributor spinners send the stored ids, not the visible
                    // names, so the ids set by the loaders and spinner listeners must be current.
                    if (activity.fieldKeys.get(i).equalsIgnoreCase("retailer")) {

                        stringMap.put("retailer", activity.retailerId);

                    } else if (activity.fieldKeys.get(i).equalsIgnoreCase("distributor")) {

                        stringMap.put("distributor", activity.distributorId);

                    } else {
                        // All other spinners send the displayed text of the selected item, for
                        // example the name of the chosen state.
                        stringMap.put(activity.fieldKeys.get(i), activity.dropdowns.get(activity.fieldKeys.get(i)).getSelectedItem().toString());
                    }
                } else if (activity.clientNameViews.containsKey(activity.fieldKeys.get(i))) {

                    // Only the client_master key adds a value, and it goes under client_user_id
                    // rather than the field key. If no client was picked, clientUserId is still
                    // "".
                    if (activity.fieldKeys.get(i).equalsIgnoreCase("client_master")) {
                        stringMap.put("client_user_id", activity.clientUserId);
                    }

                } else if (activity.textAreas.containsKey(activity.fieldKeys.get(i))) {
                    String key = activity.fieldKeys.get(i);
                    FragmentUtils.putText(activity.textAreas.get(activity.fieldKeys.get(i)), stringMap, key);

                } else if (activity.multiSelects.containsKey(activity.fieldKeys.get(i))) {

                    if (activity.multiSelects.get(activity.fieldKeys.get(i)).multiSelect) {
                        ArrayList<String> selectedValues = activity.multiSelects.get(activity.fieldKeys.get(i)).selectedItems;
                        // An empty or null selection adds nothing, so the key is absent from the
                        // map. Two picks, "A" and "B", are sent as "A,B".
                        if (selectedValues != null && !selectedValues.isEmpty()) {
                            String episodeHTML = TextUtils.join(",", selectedValues);
                            stringMap.put(activity.fieldKeys.get(i), episodeHTML);
                        }
                    } else {
                        String s = activity.multiSelects.get(activity.fieldKeys.get(i)).getSelectedValue();
                        stringMap.put(activity.fieldKeys.get(i), s);
                    }
                } else if (activity.rangeTextFields.containsKey(activity.fieldKeys.get(i))) {

                    stringMap.put(activity.fieldKeys.get(i), activity.rangeTextFields.get(activity.fieldKeys.get(i)).getSummary());

                } else if (activity.rangeSpinners.containsKey(activity.fieldKeys.get(i))) {

                    stringMap.put(activity.fieldKeys.get(i), activity.rangeSpinners.get(activity.fieldKeys.get(i)).getRangeLabel());

                } else if (activity.dateFields.containsKey(activity.fieldKeys.get(i))) {
                    stringMap.put(activity.fieldKeys.get(i), activity.dateFields.get(activity.fieldKeys.get(i)).getText().toString());
                }
            }

            // These entries are added after the field loop, so client_type and company_code
            // replace any form value stored under the same keys.
            String type = SessionPrefs.getSetting(activity, "client_type");
            stringMap.put("client_type", type);
            stringMap.put("company_code", CompanyConfig.getCompanyCode());

            for (int i = 0; i < activity.formFields.size(); i++) {
                FormField field = activity.formFields.get(i);

                // A Label field has no input; the text of its first option is sent under its key.
                // Each Label must have at least one option for get(0).
                if (field.type.equalsIgnoreCase("Label")) {

                    stringMap.put(field.key, field.options.get(0));
                }
            }
            // For each card entry, a non-null primaryUri is sent as card1 and a non-null
            // secondaryUri as card2, both as URI strings.
            if (activity.visitingCardEnabled.equals("1") && activity.visitingCardEnabled.length() > 0) {
                for (Map.Entry<String, CardViews> entry : activity.visitingCards.entrySet()) {
                    if (entry.getValue().primaryUri != null) {
                        stringMap.put("card1", String.valueOf(entry.getValue().primaryUri));
                    }
                    if (entry.getValue().secondaryUri != null) {
                        stringMap.put("card2", String.valueOf(entry.getValue().secondaryUri));
                    }
                }
            }

            // The review screen receives the map under "map" and the images under "visitingCard".
            // This path makes no request.
            Intent intent = new Intent(activity, (Class<?>) ReviewOrderActivity.class);
            intent.putParcelableArrayListExtra("visitingCard", activity.visitingCardImages);
            intent.putExtra("map", stringMap);
            activity.startActivity(intent);
        } else {

            // Direct path. It collects the same values, except that the contact number is
            // formatted in session mode.
            HashMap<String, String> stringMap = new HashMap<>();
            stringMap.put("user_id", AppState.getInstance().orderNote);
            // Session requests carry mode create_session with an empty add_edit_mode, or
            // edit_session with add_edit_mode "edit" and sess_id. Order requests carry
            // sales_person_id and device instead.
            if (activity.isSessionMode.equals("Yes")) {
                if (activity.sessionMode.equals("create")) {
                    stringMap.put("mode", "create_session");
                    stringMap.put("add_edit_mode", "");
                } else {
                    stringMap.put("mode", "edit_session");
                    stringMap.put("add_edit_mode", "edit");
                    stringMap.put("sess_id", activity.sessionId);
                }
            } else {
                stringMap.put("sales_person_id", AppState.getInstance().orderNote);
                stringMap.put("device", "android_mobile");
            }


            // Labels are added before the field loop here, whereas the review path adds them after
            // it.
            for (int i = 0; i < activity.formFields.size(); i++) {
                FormField field = activity.formFields.get(i);

                if (field.type.equalsIgnoreCase("Label")) {

                    stringMap.put(field.key, field.options.get(0));
                }
            }

            for (int i = 0; i < activity.fieldKeys.size(); i++) {
                if (activity.textFields.containsKey(activity.fieldKeys.get(i))) {

                    String fieldKey = activity.fieldKeys.get(i);
                    switch (fieldKey) {
                        case "productinfo": {

                            String s = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_full_name": {

                            String s1 = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_email_id": {

                            String emailAddress = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        case "shipping_mobile_no": {

                            String str = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            break;
                        }
                        default:
                            break;
                    }
                    // In session mode contact_person_number is rebuilt as "+", the picker's
                    // dialing code, "-" and the PhoneUtils.formatNumber result. With code 91 and a
                    // formatted "9876543210", the value sent is "+91-9876543210". Outside session
                    // mode it is stored like any other text field.
                    if (activity.isSessionMode.equals("Yes")) {
                        if (activity.fieldKeys.get(i).equalsIgnoreCase("contact_person_number")) {
                            String phoneNumberbefore = activity.textFields.get(activity.fieldKeys.get(i)).getText().toString();
                            String replacePhone = PhoneUtils.formatNumber(phoneNumberbefore, activity.selectedCountryNameCode);

                            stringMap.put(activity.fieldKeys.get(i), "+" + activity.selectedCountryCode + "-" + replacePhone);

                        } else {

                            String key = activity.fieldKeys.get(i);
                            FragmentUtils.putText(activity.textFields.get(activity.fieldKeys.get(i)), stringMap, key);
                        }
                    } else if (activity.fieldKeys.get(i).equalsIgnoreCase("contact_person_number")) {
                        String key = activity.fieldKeys.get(i);
                        FragmentUtils.putText(activity.textFields.get(activity.fieldKeys.get(i)), stringMap, key);
                    } else {
                        String key = activity.fieldKeys.get(i);
                        FragmentUtils.putText(activity.textFields.get(activity.fieldKeys.get(i)), stringMap, key);
                    }
                } else if (activity.dropdowns.containsKey(activity.fieldKeys.get(i))) {

                    if (activity.fieldKeys.get(i).equalsIgnoreCase("retailer")) {

                        stringMap.put("retailer", activity.retailerId);

                    } else if (activity.fieldKeys.get(i).equalsIgnoreCase("distributor")) {

                        stringMap.put("distributor", activity.distributorId);

                    } else {
                        stringMap.put(activity.fieldKeys.get(i), activity.dropdowns.get(activity.fieldKeys.get(i)).getSelectedItem().toString());
                    }
                } else if (activity.clientNameViews.containsKey(activity.fieldKeys.get(i))) {
                    if (activity.fieldKeys.get(i).equalsIgnoreCase("client_master")) {
                        stringMap.put("client_user_id", activity.clientUserId);
                    }
                } else if (activity.textAreas.containsKey(activity.fieldKeys.get(i))) {
                    String key = activity.fieldKeys.get(i);
                    FragmentUtils.putText(activity.textAreas.get(activity.fieldKeys.get(i)), stringMap, key);
                } else if (activity.multiSelects.containsKey(activity.fieldKeys.get(i))) {

                    if (activity.multiSelects.get(activity.fieldKeys.get(i)).multiSelect) {
                        ArrayList<String> selectedValues = activity.multiSelects.get(activity.fieldKeys.get(i)).selectedItems;
                        if (selectedValues != null && !selectedValues.isEmpty()) {
                            String episodeHTML = TextUtils.join(",", selectedValues);
                            stringMap.put(activity.fieldKeys.get(i), episodeHTML);
                        }
                    } else {
                        String s = activity.multiSelects.get(activity.fieldKeys.get(i)).getSelectedValue();
                        stringMap.put(activity.fieldKeys.get(i), s);
                    }
                } else if (activity.rangeTextFields.containsKey(activity.fieldKeys.get(i))) {
                    stringMap.put(activity.fieldKeys.get(i), activity.rangeTextFields.get(activity.fieldKeys.get(i)).getSummary());

                } else if (activity.rangeSpinners.containsKey(activity.fieldKeys.get(i))) {
                    stringMap.put(activity.fieldKeys.get(i), activity.rangeSpinners.get(activity.fieldKeys.get(i)).getRangeLabel());

                } else if (activity.dateFields.containsKey(activity.fieldKeys.get(i))) {
                    String s = activity.dateFields.get(activity.fieldKeys.get(i)).getText().toString();
                    stringMap.put(activity.fieldKeys.get(i), s);
                }
            }

            String type = SessionPrefs.getSetting(activity, "client_type");
            stringMap.put("client_type", type);
            stringMap.put("company_code", CompanyConfig.getCompanyCode());
            if (activity.visitingCardEnabled.equals("1") && activity.visitingCardEnabled.length() > 0) {
                for (Map.Entry<String, CardViews> entry : activity.visitingCards.entrySet()) {
                    if (entry.getValue().primaryUri != null) {
                        stringMap.put("card1", String.valueOf(entry.getValue().primaryUri));
                    }
                    if (entry.getValue().secondaryUri != null) {
                        stringMap.put("card2", String.valueOf(entry.getValue().secondaryUri));
                    }
                }
            }
            // The card1 and card2 entries in the map become the paths to upload. These fields are
            // written only here, so without those entries they keep whatever an earlier submit
            // stored.
            if (stringMap.containsKey("card1")) {
                activity.frontCardPath = stringMap.get("card1");
            }
            if (stringMap.containsKey("card2")) {
                activity.backCardPath = stringMap.get("card2");
            }
            // A non-empty front or back path starts the upload step. Otherwise the map goes
            // straight to saveSession or placeOrder in the final branch.
            if ((activity.frontCardPath != null && activity.frontCardPath.length() > 0) || activity.backCardPath != null && activity.backCardPath.length() > 0) {


                String image1Path = activity.frontCardPath;
                String image2Path = activity.backCardPath;


                // Multipart form body, posted only on the JewelPos upload route below.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);


                if (image1Path != null && image1Path.length() > 0) {
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    // For example, an orderNote of "57" and a random number of 4821 give
                    // "android_57-4821.jpeg". The name is kept in frontCardName, which placeOrder
                    // or saveSession later send as card1.
                    String cardName = "android_" + AppState.getInstance().orderNote + "-" + OrderFormatter.generateRandomNumber() + ".jpeg";
                    activity.frontCardName = cardName;
                    // The front path goes through cardFile, which copies a content URI into the
                    // cache folder when no file exists at that path. The back path below is opened
                    // directly as a File.
                    File file = cardFile(activity, image1Path);

                    // MediaType.get throws IllegalArgumentException for a string it cannot parse.
                    // The catch leaves M null, and the part is then created without a media type.
                    MediaType M = null;
                    try {
                        M = MediaType.get("multipart/form-data");
                    } catch (IllegalArgumentException ignored) {
                    }
                    RequestBody fileBody = RequestBody.create(file, M);

                    builder.addFormDataPart("card1", cardName, fileBody);


                }
                if (image2Path != null && image2Path.length() > 0) {
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    String cardName = "android_" + AppState.getInstance().orderNote + "-" + OrderFormatter.generateRandomNumber() + ".jpeg";
                    activity.backCardName = cardName;
                    // The back card is marked as newly edited only in session mode.
                    if (activity.isSessionMode.equals("Yes")) {
                        activity.sessionBackEdited = true;
                    }
                    File file = new File(image2Path);

                    MediaType M = null;
                    try {
                        M = MediaType.get("multipart/form-data");
                    } catch (IllegalArgumentException ignored) {
                    }
                    RequestBody fileBody = RequestBody.create(file, M);
                    builder.addFormDataPart("card2", cardName, fileBody);

                }


                // company_code is added as a plain form part next to the images.
                builder.addFormDataPart("company_code", CompanyConfig.getCompanyCode());


                MultipartBody body = builder.build();
                // With JewelPos enabled, the cards are posted directly to
                // Finalize/upload_visiting_card. Otherwise the images in visitingCardImages go
                // through BatchUploader.
                if (SessionPrefs.isJewelPosEnabled(activity)) {

                    if ((activity.frontCardName != null && image1Path.length() > 0) || (activity.backCardName != null && image2Path.length() > 0)) {
                        // company_code is sent both in the query string and in the multipart body.
                        String url = activity.apiUrls.baseUrl + activity.apiUrls.apiPath + "Finalize/upload_visiting_card?company_code=" + CompanyConfig.getCompanyCode();
                        OkHttpClient.Builder builder2 = (new OkHttpClient()).newBuilder();
                        TimeUnit unit = TimeUnit.MINUTES;
                        // Timeouts are one minute to connect, 30 seconds to write the body and one
                        // minute to read the reply.
                        builder2.connectTimeout(1L, unit);

                        TimeUnit unit2 = TimeUnit.SECONDS;
                        builder2.writeTimeout(30L, unit2);
                        builder2.readTimeout(1L, unit);
                        OkHttpClient client = builder2.build();

                        okhttp3.Request.Builder builder3 = new okhttp3.Request.Builder();
                        builder3.url(url);
                        builder3.method("POST", body);
                        okhttp3.Request request = builder3.build();
                        // The loader is shown before the upload begins. UploadVisitingCardTask
                        // receives the client, the request and the map and runs on a new thread,
                        // so the main thread is not blocked during the upload.
                        LoaderDialog.getInstance().showLoader(activity);

                        new Thread(new UploadVisitingCardTask(activity, client, request, stringMap)).start();


                    } else {
                        // Without card names nothing is uploaded, and the map is sent at once in
                        // session or order mode.
                        if (activity.isSessionMode.equals("Yes")) {
                            activity.saveSession(stringMap);
                        } else {
                            activity.placeOrder(stringMap);
                        }
                    }

                } else {
                    // Each image gets a name built from "android_card", the orderNote, "-", a
                    // random number and ".jpeg". The names and files lists stay index-aligned.
                    // With two images, imageName becomes "name1@@name2@@", ending in the
                    // separator.
                    if (activity.visitingCardImages.size() > 0) {

                        ArrayList<String> names = new ArrayList<>();
                        ArrayList<File> files = new ArrayList<>();
                        String imageName = "";
                        for (int i = 0; i < activity.visitingCardImages.size(); i++) {
                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            String fileName1 = "android_card" + AppState.getInstance().orderNote + "-" + OrderFormatter.generateRandomNumber() + ".jpeg";
                            imageName += fileName1 + "@@";
                            names.add(fileName1);
                            java.io.File file = new java.io.File(activity.visitingCardImages.get(i).getPath());
                            files.add(file);
                        }


                        LoaderDialog.getInstance().showLoader(activity);
                        ImageUploadCallback imageUploadCallback = new ImageUploadCallback();
                        imageUploadCallback.activity = activity;
                        imageUploadCallback.imageKeys = imageName;
                        imageUploadCallback.params = stringMap;

                        ArrayList<ImageUploadItem> items = new ArrayList<>();
                        for (int i = 0; i < names.size(); i++) {
                            ImageUploadItem item = new ImageUploadItem();
                            item.fileName = names.get(i);
                            item.file = files.get(i);

                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            // Each item's upload folder comes from
                            // OrderFormatter.getVisitingCardPath and is logged under the "AWS"
                            // tag.
                            String getKey = OrderFormatter.getVisitingCardPath();
                            Logger2.verbose("AWS", getKey);

                            item.folder = getKey;
                            items.add(item);
                        }

                        BatchUploader.uploadBatch(activity, items, imageUploadCallback);
                    } else {
                        // An empty image list means nothing is uploaded on this route, and the map
                        // is sent directly.
                        if (activity.isSessionMode.equals("Yes")) {
                            activity.saveSession(stringMap);
                        } else {
                            activity.placeOrder(stringMap);
                        }
                    }
                }

            } else {

                // No card path was set, so no upload is attempted.
                if (activity.isSessionMode.equals("Yes")) {
                    activity.saveSession(stringMap);
                } else {
                    activity.placeOrder(stringMap);
                }

            }

        }

    }

    /**
     * Asks the server to remove one card image, identified by file name, from the session in
     * sessionId. The reply goes to FinalizeOrderListener; no local state changes here.
     */
    public static void removeVisitingCardImage(FinalizeOrderActivity activity, String visitingImage) {
        final String endpoint = "session_remove_visiting_card_image";
        final String BASE_URL = StringConcat.appendToString(new StringBuilder().append(activity.apiUrls.baseUrl), activity.apiUrls.apiPath, "Finalize/" + endpoint);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("file_name", visitingImage);
        params.put("sess_id", activity.sessionId);

        ApiClient.sendRequest(activity, BASE_URL, params, true, "remove Visiting card", endpoint, new FinalizeOrderListener(activity));
    }


    /**
     * Opens a single-image picker with the camera on, the gallery off and cropping on. The result
     * goes to a CardImageLoadListener bound to imageId. The picker is kept in imagePicker so that
     * result and permission callbacks reach it.
     */
    public static void
    showImagePicker(FinalizeOrderActivity activity, String imageId) {

        ImagePickerManager i = ImagePickerManager.create(activity);
        i.cameraEnabled = true;
        i.galleryEnabled = false;
        i.cropEnabled = true;
        i.multiSelect = false;
        i.maxCount = 1;
        i.callback = new CardImageLoadListener(activity, imageId);
        activity.imagePicker = i;

        i.showPickerSheet();
    }

    /**
     * Turns formFields into views appended to formContainer. The view kind depends on the field
     * type and, for dropdowns, on the label text. Each input is registered in its per-kind map
     * and, for most kinds, in viewTags. The visiting-card section and the submit button follow. It
     * needs formContainer, headerText, apiUrls and the mode fields set in onCreate. The maps are
     * not cleared, so a second call would add duplicate views and entries.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void renderForm() {
        viewTags = new HashMap<>();
        for (int i = 0; i < formFields.size(); i++) {
            final FormField field = formFields.get(i);
            // Textfield: a caption, then a single-line MaterialEditText drawn in the configured
            // foreground colour and the header typeface.
            if (field.type.equalsIgnoreCase("Textfield")) {
                TextView labelTv = new TextView(this);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 0);
                labelTv.setLayoutParams(params);
                // A required value of "1" appends the red marker. Text and telephone captions,
                // unlike dropdown captions, are not marked just because the field depends on
                // another field.
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }
                TextFormatter.styleText(labelTv, captionTextSize, "login_register_fg_color", 0.8f);
                formContainer.addView(labelTv);
                labelViews.put(field.key, labelTv);

                MaterialEditText tf;

                tf = new MaterialEditText(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                tf.setLayoutParams(params1);
                tf.setTextSize(16);
                tf.setFloatingLabelText(field.label);
                tf.setInnerPadding(10, 0, 0);
                tf.setFloatingLabel(0);
                tf.setFloatingLabelTextSize(labelTextSize);
                tf.setAccentTypeface(headerText.getTypeface());
                tf.setTypeface(headerText.getTypeface());
                tf.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setSingleLine();
                tf.clearFocus();
                // selectedValue is applied first. In orders mode the stored order value then
                // replaces it; otherwise a first option replaces it when options exist.
                if (field.selectedValue != null && !field.selectedValue.isEmpty()) {

                    tf.setText(field.selectedValue);
                }
                // number and mobile_number give a numeric keyboard, session_name capitalises each
                // word, and anything else uses plain text input.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    tf.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (field.key.equals("session_name")) {
                    tf.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                } else {
                    tf.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tf);
                // In orders mode the value is read by position i from selectedStore.fields, so the
                // order fields must line up with formFields by index. Any exception, such as an
                // index past the end, shows "-". The input is then locked.
                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    try {
                        tf.setText("" + AppState.getInstance().selectedStore.fields.get(i).value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tf.setText("-");
                    }
                    tf.setFocusable(false);
                    tf.setEnabled(false);
                } else if (field.options.size() > 0) {


                    tf.setText(field.options.get(0));

                    tf.setFocusable(true);
                    tf.setEnabled(true);
                }
                // A field with dependsOn and parentValue is hidden and made optional when its
                // parent selector holds a different value. The parent must already be built, and
                // only parents in multiSelects are checked. The caption stays visible.
                if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty()
                ) {
                    if (multiSelects.containsKey(field.dependsOn)) {
                        if (!multiSelects.get(field.dependsOn).getSelectedValue().equalsIgnoreCase(field.parentValue)) {
                            tf.setVisibility(View.GONE);
                            field.visible = false;
                            field.required = "0";
                        }
                    }
                }
                viewTags.put(StringUtil.indexedKey(i, "Textfield"), tf.getTag());

                textFields.put(field.key, tf);
                formContainer.addView(tf);
            } else if (field.type.equalsIgnoreCase("Telephone")) {
                // Telephone: a country-code picker and a numeric field share one row. The number
                // is registered in textFields like a Textfield.
                TextView labelTv = new TextView(this);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 0);
                labelTv.setLayoutParams(params);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }
                TextFormatter.styleText(labelTv, captionTextSize, "login_register_fg_color", 0.8f);
                formContainer.addView(labelTv);
                labelViews.put(field.key, labelTv);
                LinearLayout phoneLayout = new LinearLayout(this);
                phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
                phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
                View mainLayout = getLayoutInflater().inflate(R.layout.count_widget, null, false);
                countryCodePicker = mainLayout.findViewById(R.id.Country_code);

                countryCodePicker.setPadding(0, 6, 0, 0);
                LinearLayout.LayoutParams responseParmas = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                ViewUtils.getInstance();
                responseParmas.topMargin = ViewUtils.dpToPx(FinalizeOrderActivity.this, 4);
                countryCodePicker.setLayoutParams(responseParmas);
                countryCodePicker.showNameCode(false);

                countryCodePicker.setOnCountryChangeListener(new CountryCodeChangeListener(
                        FinalizeOrderActivity.this, field
                ));
                countryCodePicker.setFlagSize(40);
                // The starting country comes from the country_name_shortcode setting. The codes
                // are read right after, so selectedCountryCode and selectedCountryNameCode begin
                // as that country's values.
                countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
                countryCodePicker.setContentColor(AppUtils.getConfigColor("login_register_fg_color"));

                selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
                selectedCountryCode = countryCodePicker.getSelectedCountryCode();
                MaterialEditText tf = new MaterialEditText(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0f);
                tf.setLayoutParams(params1);
                tf.setHint(field.label);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tf);
                tf.setFloatingLabelText(field.label);
                tf.setFloatingLabel(0);
                tf.setFloatingLabelTextSize(labelTextSize);
                tf.setInputType(InputType.TYPE_CLASS_NUMBER);
                tf.setAccentTypeface(headerText.getTypeface());
                tf.setTypeface(headerText.getTypeface());
                tf.setSingleLine();
                tf.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textFields.put(field.key, tf);

                phoneLayout.addView(countryCodePicker);
                phoneLayout.addView(tf);
                formContainer.addView(phoneLayout);
                // In orders mode the value is found by matching the order field key to this label.
                // For "+91-9876543210", the picker is set from the digits of "+91" and the field
                // shows PhoneUtils.digitsOnly of the part after "-". A value without "-" sets 91
                // and is shown whole. Any exception shows "-". The picker and field are then
                // locked and dimmed.
                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    try {
                        for (int m = 0; m < AppState.getInstance().selectedStore.fields.size(); m++) {
                            if (AppState.getInstance().selectedStore.fields.get(m).key.equalsIgnoreCase(field.label)) {
                                if (AppState.getInstance().selectedStore.fields.get(m).value.contains("-")) {
                                    String phoneNum = AppState.getInstance().selectedStore.fields.get(m).value;
                                    String[] parts = phoneNum.split("-");

                                    if (countryCodePicker != null)
                                        countryCodePicker.setCountryForPhoneCode(Integer.parseInt(PhoneUtils.digitsOnly(parts[0])));

                                    tf.setText(PhoneUtils.digitsOnly(parts[1]));
                                } else {

                                    if (countryCodePicker != null)
                                        countryCodePicker.setCountryForPhoneCode(91);

                                    tf.setText(AppState.getInstance().selectedStore.fields.get(m).value);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tf.setText("-");
                    }
                    tf.setFocusable(false);
                    tf.setEnabled(false);
                    countryCodePicker.setEnabled(false);
                    countryCodePicker.setAlpha(0.6f);
                    countryCodePicker.setCcpClickable(false);
                } else if (field.options.size() >= 2) {
                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(PhoneUtils.digitsOnly(field.options.get(0))));
                    tf.setText(field.options.get(1));
                }
                tf.clearFocus();
            } else if (field.type.equalsIgnoreCase("Dropdown")) {
                // Dropdowns are told apart by case-insensitive label text, tested in this order:
                // shipping country, shipping state, shipping city, billing country, billing state,
                // billing city, retailer or customer, distributor. Then comes the client_master
                // key, then a generic spinner or selector. A label that matches two tests takes
                // the first.
                if (field.label.toLowerCase().contains("shipping country")) {

                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    // Dropdown captions get the marker when the field is required or when it
                    // depends on another field.
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    shippingCountrySpinner = new CustomSearchableSpinner(this);

                    shippingCountryNames = new ArrayList<>();
                    // Country names come from AppState.orders, and the same list backs both the
                    // shipping and the billing country spinner.
                    for (int m = 0; m < AppState.getInstance().orders.size(); m++) {
                        this.shippingCountryNames.add("" + AppState.getInstance().orders.get(m).name);
                    }

                    this.shippingCountryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.shippingCountryNames);

                    this.shippingCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    shippingCountrySpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    shippingCountrySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    shippingCountrySpinner.setAdapter(shippingCountryAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", shippingCountrySpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), shippingCountrySpinner.getTag());

                    // The last country whose name equals the country_name setting sets
                    // AppState.selectedIndex. With no match, the previous selectedIndex stays and
                    // decides both the selection and shippingCountryId.
                    for (int m = 0; m < AppState.getInstance().orders.size(); m++) {
                        if (AppState.getInstance().orders.get(m).name.equalsIgnoreCase(AppState.getInstance().settingsMap.get("country_name"))) {
                            Log.d("countselect", AppState.getInstance().orders.get(m).id + m);
                            AppState.getInstance().selectedIndex = m;
                        }
                    }
                    shippingCountrySpinner.setSelection(AppState.getInstance().selectedIndex);
                    shippingCountryId = AppState.getInstance().orders.get(AppState.getInstance().selectedIndex).id;


                    //adding an onItemSelectedListener to spinner
                    shippingCountrySpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
                    dropdowns.put(field.key, shippingCountrySpinner);
                    formContainer.addView(shippingCountrySpinner);


                } else if (field.label.toLowerCase().contains("shipping state")) {

                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    shippingStateSpinner = new CustomSearchableSpinner(this);


                    // The first adapter shows field.options. loadStates replaces it once states
                    // arrive.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.options);
                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    shippingStateSpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    shippingStateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    shippingStateSpinner.setAdapter(spinnerArrayAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", shippingStateSpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), shippingStateSpinner.getTag());

                    //adding an onItemSelectedListener to spinner
                    shippingStateSpinner.setOnItemSelectedListener(new SubcategorySpinnerListener(this));
                    dropdowns.put(field.key, shippingStateSpinner);
                    formContainer.addView(shippingStateSpinner);
                    // "0" selects the shipping lists. Only the shipping-country branch sets
                    // shippingCountryId, so that field must come earlier in formFields or the
                    // request is sent with an empty id.
                    loadStates(shippingCountryId, "0");

                } else if (field.label.toLowerCase().contains("shipping city")) {

                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    shippingCitySpinner = new CustomSearchableSpinner(this);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.options);

                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    shippingCitySpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    shippingCitySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    shippingCitySpinner.setAdapter(spinnerArrayAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", shippingCitySpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), shippingCitySpinner.getTag());

                    //adding an onItemSelectedListener to spinner
                    shippingCitySpinner.setOnItemSelectedListener(new ItemSpinnerListener(this));
                    dropdowns.put(field.key, shippingCitySpinner);
                    formContainer.addView(shippingCitySpinner);
                    // shippingStateId starts empty and is not set in this method, so the first
                    // city request uses whatever value it holds. loadCities leaves the adapter
                    // alone when the reply is empty.
                    loadCities(shippingStateId, "0");

                } else if (field.label.toLowerCase().contains("billing country")) {
                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    billingCountrySpinner = new CustomSearchableSpinner(this);

                    billingCountryNames = new ArrayList<>();
                    for (int m = 0; m < AppState.getInstance().orders.size(); m++) {
                        this.billingCountryNames.add("" + AppState.getInstance().orders.get(m).name);
                    }

                    this.shippingCountryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.billingCountryNames);

                    this.shippingCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    billingCountrySpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    billingCountrySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    billingCountrySpinner.setAdapter(shippingCountryAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", billingCountrySpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), billingCountrySpinner.getTag());

                    // The country named by the country_name setting is preselected (the first one
                    // when it is not in the list).
                    int countryIndex = Math.max(0, billingCountryNames.indexOf(AppState.getInstance().settingsMap.get("country_name")));
                    // Guards against an empty country list, where index 0 would be out of range;
                    // in that case billingCountryId stays empty.
                    if (countryIndex < AppState.getInstance().orders.size()) {
                        billingCountrySpinner.setSelection(countryIndex);
                        billingCountryId = AppState.getInstance().orders.get(countryIndex).id;
                    }
                    billingCountrySpinner.setOnItemSelectedListener(new SecondCategorySpinnerListener(this));
                    dropdowns.put(field.key, billingCountrySpinner);
                    formContainer.addView(billingCountrySpinner);

                } else if (field.label.toLowerCase().contains("billing state")) {
                    // The billing-state list starts empty until its response arrives.
                    AppState.getInstance().subCategories = new ArrayList<>();

                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    billingStateSpinner = new CustomSearchableSpinner(this);


                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.options);

                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    billingStateSpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    billingStateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    billingStateSpinner.setAdapter(spinnerArrayAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", billingStateSpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), billingStateSpinner.getTag());


                    //adding an onItemSelectedListener to spinner
                    billingStateSpinner.setOnItemSelectedListener(new SecondSubcategorySpinnerListener(this));
                    dropdowns.put(field.key, billingStateSpinner);
                    formContainer.addView(billingStateSpinner);
                    // "1" selects the billing lists. billingCountryId is set only by the
                    // billing-country branch, so that field must come before this one.
                    loadStates(billingCountryId, "1");

                } else if (field.label.toLowerCase().contains("billing city")) {
                    // The billing-city list starts empty until its response arrives.
                    AppState.getInstance().featuredProducts = new ArrayList<>();
                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);


                    //initializing and adding spinner
                    billingCitySpinner = new CustomSearchableSpinner(this);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.options);

                    ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 10, 0, 0);
                    billingCitySpinner.setLayoutParams(params4);
                    DrawableUtils.get();
                    billingCitySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    billingCitySpinner.setAdapter(spinnerArrayAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", billingCitySpinner);
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), billingCitySpinner.getTag());


                    //adding an onItemSelectedListener to spinner
                    billingCitySpinner.setOnItemSelectedListener(new SecondItemSpinnerListener(this));
                    dropdowns.put(field.key, billingCitySpinner);
                    formContainer.addView(billingCitySpinner);
                    // The same ordering rule applies with billingStateId, which this method never
                    // sets.
                    loadCities(billingStateId, "1");

                } else if (field.label.toLowerCase().contains("retailer") ||
                        field.label.toLowerCase().contains("customer")) {
                    // In viewMode 1 the retailer is shown as a locked text field holding the
                    // stored order value for this label, and no spinner is registered. retailerId
                    // takes the field's selectedValue.
                    if (viewMode == 1) {
                        retailerId = field.selectedValue;
                        for (int m = 0; m < AppState.getInstance().selectedStore.fields.size(); m++) {
                            if (AppState.getInstance().selectedStore.fields.get(m).key.equalsIgnoreCase(field.label)) {

                                MaterialEditText s = new MaterialEditText(this);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(0, 20, 0, 0);
                                s.setLayoutParams(params2);
                                s.setTextSize(16);
                                s.setHint(field.label);
                                s.setFloatingLabelText(field.label);
                                s.setInnerPadding(10, 0, 0);
                                s.setFloatingLabel(1);
                                s.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setFloatingLabelTextSize(labelTextSize);
                                s.setAccentTypeface(headerText.getTypeface());
                                s.setTypeface(headerText.getTypeface());
                                s.setSingleLine();
                                s.setText(AppState.getInstance().selectedStore.fields.get(m).value);
                                s.setInputType(InputType.TYPE_CLASS_TEXT);
                                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", s);
                                s.setFocusable(false);
                                s.setEnabled(false);
                                s.clearFocus();
                                formContainer.addView(s);
                                break;
                            }
                        }
                    } else {
                        // Editable mode. The retailer list is cleared and, when the form has no
                        // distributor field, requested at once with the field's preset id, or ""
                        // when there is none. With a distributor field this branch makes no
                        // request.
                        retailerSpinner = new CustomSearchableSpinner(this);
                        Log.d("FinalizeOrderActivity", "etRetailer-Create: " + retailerSpinner.hashCode());
                        AppState.getInstance().shippingZones = new ArrayList<>();
                        if (!hasDistributorField()) {
                            loadRetailersOrDistributors("R", field.selectedValue != null ? field.selectedValue : "");
                        }
                        TextView labelTv = new TextView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 20, 0, 0);
                        if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                            Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                        } else {
                            labelTv.setText(field.label);
                        }
                        labelTv.setLayoutParams(params);

                        labelTv.setTextColor(AppUtils.getConfigColor("order_placed_subtitle_fg_color"));
                        formContainer.addView(labelTv);
                        labelViews.put(field.key, labelTv);

                        // The list was cleared just above, so the spinner starts empty until the
                        // reply to loadRetailersOrDistributors fills it.
                        this.retailerNames = new ArrayList<>();
                        for (int m1 = 0; m1 < AppState.getInstance().shippingZones.size(); m1++) {
                            this.retailerNames.add(AppState.getInstance().shippingZones.get(m1).name);
                        }
                        LinearLayout retailerLayout = new LinearLayout(this);
                        retailerLayout.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout.LayoutParams pLayoutParmas = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        pLayoutParmas.setMargins(0, 10, 0, 15);
                        pLayoutParmas.gravity = Gravity.CENTER_VERTICAL;

                        retailerLayout.setGravity(Gravity.CENTER_VERTICAL);
                        retailerLayout.setLayoutParams(pLayoutParmas);

                        retailerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.retailerNames);

                        retailerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                        retailerSpinner.setLayoutParams(param);
                        retailerSpinner.setTitle(getString(R.string.select_label) + field.label);
                        DrawableUtils.get();
                        retailerSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                        retailerSpinner.setAdapter(retailerAdapter);
                        // The tag is the key followed by the index; key "retailer" at index 3
                        // gives "retailer3".
                        retailerSpinner.setTag(field.key + i);
                        retailerSpinner.setOnItemSelectedListener(new StateSpinnerListener(this));

                        // An Add button, 65 by 40 dp, sits to the right of the spinner and is
                        // handled by AddRetailerClickListener.
                        Button addretailer = new Button(this);
                        ViewUtils.getInstance();
                        int buttonWidth = ViewUtils.dpToPx(FinalizeOrderActivity.this, 65);
                        ViewUtils.getInstance();
                        LinearLayout.LayoutParams dLayoutParmas = new LinearLayout.LayoutParams(buttonWidth, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40));
                        ViewUtils.getInstance();
                        dLayoutParmas.setMargins(ViewUtils.dpToPx(FinalizeOrderActivity.this, 8), 0, 0, 0);
                        addretailer.setLayoutParams(dLayoutParmas);
                        addretailer.setGravity(Gravity.CENTER);

                        final int d = 4;
                        ViewUtils.getInstance();
                        final int p = ViewUtils.dpToPx(FinalizeOrderActivity.this, d);
                        ViewUtils.getInstance();
                        addretailer.setPadding(p, 0, ViewUtils.dpToPx(FinalizeOrderActivity.this, d), 0);
                        addretailer.setText(getString(R.string.add));
                        DrawableUtils.get();
                        int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
                        int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
                        ViewUtils.getInstance();
                        addretailer.setBackground(DrawableUtils.get().createBackground(FinalizeOrderActivity.this, borderColor, bgColor, ViewUtils.dpToPx(FinalizeOrderActivity.this, 2), 2));
                        addretailer.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));

                        addretailer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        addretailer.setOnClickListener(new AddRetailerClickListener(this));

                        retailerLayout.addView(retailerSpinner);
                        retailerLayout.addView(addretailer);

                        // Touches on the spinner go to RetailerTouchListener, and clicks on the
                        // surrounding row go to TestToastClickListener.
                        retailerSpinner.setOnTouchListener(new RetailerTouchListener(this));
                        retailerLayout.setOnClickListener(new TestToastClickListener(this));

                        viewTags.put(StringUtil.indexedKey(i, "Dropdown"), retailerSpinner.getTag());
                        dropdowns.put(field.key, retailerSpinner);
                        formContainer.addView(retailerLayout);
                    }


                } else if (field.label.toLowerCase().contains("distributor")) {
                    // viewMode 1 shows the same locked text as the retailer branch; distributorId
                    // is not changed here.
                    if (viewMode == 1) {
                        for (int m = 0; m < AppState.getInstance().selectedStore.fields.size(); m++) {
                            if (AppState.getInstance().selectedStore.fields.get(m).key.equalsIgnoreCase(field.label)) {

                                MaterialEditText s = new MaterialEditText(this);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(0, 20, 0, 0);
                                s.setLayoutParams(params2);
                                s.setTextSize(16);
                                s.setHint(field.label);
                                s.setFloatingLabelText(field.label);
                                s.setInnerPadding(10, 0, 0);
                                s.setFloatingLabel(1);
                                s.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                                s.setFloatingLabelTextSize(labelTextSize);
                                s.setAccentTypeface(headerText.getTypeface());
                                s.setTypeface(headerText.getTypeface());
                                s.setSingleLine();
                                s.setText(AppState.getInstance().selectedStore.fields.get(m).value);
                                s.setInputType(InputType.TYPE_CLASS_TEXT);
                                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", s);
                                s.setFocusable(false);
                                s.setEnabled(false);
                                s.clearFocus();
                                formContainer.addView(s);
                                break;
                            }
                        }
                    } else {

                        // Editable mode. The distributor list is cleared and requested with type
                        // "D", so the spinner starts empty until the reply arrives.
                        AppState.getInstance().giftCards = new ArrayList<>();
                        loadRetailersOrDistributors("D", "");
                        TextView labelTv = new TextView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 20, 0, 0);
                        if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                            Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                        } else {
                            labelTv.setText(field.label);
                        }
                        Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                        formContainer.addView(labelTv);
                        labelViews.put(field.key, labelTv);

                        //initializing and adding spinner
                        distributorSpinner = new CustomSearchableSpinner(this);
                        this.retailerNames = new ArrayList<>();
                        for (int m = 0; m < AppState.getInstance().giftCards.size(); m++) {
                            this.retailerNames.add("" + AppState.getInstance().giftCards.get(m).name);
                        }

                        this.distributorAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.retailerNames);
                        this.distributorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        ViewGroup.MarginLayoutParams params3 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params3.setMargins(0, 10, 0, 15);
                        distributorSpinner.setLayoutParams(params3);
                        distributorSpinner.setTitle("Select " + field.label);
                        DrawableUtils.get();
                        distributorSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                        distributorSpinner.setAdapter(distributorAdapter);
                        Dispatcher.appendTag(new StringBuilder(), field.key, i, "", distributorSpinner);
                        viewTags.put(StringUtil.indexedKey(i, "Dropdown"), distributorSpinner.getTag());
                        if (field.defaultValue != null && field.defaultValue.length() > 0) {
                            if (field.selectedValue != null && field.selectedValue.length() > 0
                                    && AppState.getInstance().giftCards.size() > 0) {
                                distributorId = field.selectedValue;
                                // Advances the form index until the preset distributor matches the first list entry
                                while (true) {
                                    int dPosition;
                                    if (AppState.getInstance().giftCards.size() > 0) {
                                        if (!distributorId.equalsIgnoreCase(AppState.getInstance().giftCards.get(0).id)) {
                                            i++;
                                            continue;
                                        }
                                        dPosition = i + 1;
                                    } else {
                                        dPosition = 0;
                                    }
                                    distributorSpinner.setSelection(dPosition);
                                    break;
                                }
                            }
                        }

                        distributorSpinner.setOnItemSelectedListener(new RetailerSpinnerListener(this));
                        dropdowns.put(field.key, distributorSpinner);
                        formContainer.addView(distributorSpinner);


                    }

                } else if (field.key.equalsIgnoreCase("client_master")) {
                    // client_master: a tappable "type and search" text is handled by
                    // SearchClientClickListener, and an Add button by AddClientClickListener.
                    // onActivityResult fills the text from the chosen client.
                    TextView labelTv = new TextView(this);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    labelTv.setText(R.string.registered_client);
                    labelTv.setLayoutParams(params);
                    labelTv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    labelTv.setAlpha(0.8f);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);
                    LinearLayout secondLayout = new LinearLayout(this);

                    secondLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LayoutParams.setMargins(0, 10, 0, 15);
                    LayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    secondLayout.setGravity(Gravity.CENTER_VERTICAL);
                    secondLayout.setLayoutParams(LayoutParams);

                    clientNameView = new TextView(this);
                    LayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    clientNameView.setLayoutParams(LayoutParams);
                    clientNameView.setText(getString(R.string.type_and_search));
                    clientNameView.setGravity(4);
                    clientNameView.setPadding(15, 18, 0, 0);
                    clientNameView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    DrawableUtils.get();
                    clientNameView.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    clientNameView.setTag(field.key + i);
                    clientNameView.setOnClickListener(new SearchClientClickListener(FinalizeOrderActivity.this));

                    Button addclient = new Button(this);
                    ViewUtils.getInstance();
                    int buttonWidth = ViewUtils.dpToPx(FinalizeOrderActivity.this, 65);
                    ViewUtils.getInstance();
                    LinearLayout.LayoutParams dLayoutParmas = new LinearLayout.LayoutParams(buttonWidth, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40));
                    ViewUtils.getInstance();
                    dLayoutParmas.setMargins(ViewUtils.dpToPx(FinalizeOrderActivity.this, 8), 0, 0, 0);
                    addclient.setLayoutParams(dLayoutParmas);
                    addclient.setGravity(Gravity.CENTER);
                    final int d = 4;
                    ViewUtils.getInstance();
                    final int p = ViewUtils.dpToPx(FinalizeOrderActivity.this, d);
                    ViewUtils.getInstance();
                    addclient.setPadding(p, 0, ViewUtils.dpToPx(FinalizeOrderActivity.this, d), 0);  // Horizontal padding
                    addclient.setText("Add");
                    DrawableUtils.get();
                    int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_border");
                    int bgColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
                    ViewUtils.getInstance();
                    addclient.setBackground(DrawableUtils.get().createBackground(FinalizeOrderActivity.this, borderColor, bgColor, ViewUtils.dpToPx(FinalizeOrderActivity.this, 2), 2));
                    addclient.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
                    addclient.setTypeface(addclient.getTypeface(), Typeface.BOLD);
                    addclient.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    addclient.setOnClickListener(new AddClientClickListener(FinalizeOrderActivity.this));

                    secondLayout.addView(clientNameView);


                    secondLayout.addView(addclient);

                    viewTags.put(StringUtil.indexedKey(i, "Textview"), clientNameView.getTag());
                    clientNameViews.put(field.key, clientNameView);
                    formContainer.addView(secondLayout);


                } else if (!AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {


                    // A plain Spinner is built here unless catalogue_selection_based_on is button
                    // or buttonflow. In that case the else branch builds a SelectionDialog
                    // instead.
                    TextView labelTv = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);

                    // Index precedence: defaultValue, then the order value in viewMode 1, then
                    // selectedValue, each replacing the one before. A value not in the list gives
                    // -1, which is reset to 0. With options ["A","B","C"], a defaultValue of "B"
                    // gives 1, but a selectedValue of "Z" then gives -1 and so 0.
                    int selectedIndex = 0;

                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        selectedIndex = field.options.indexOf(field.defaultValue);
                    }
                    if (viewMode == 1) {
                        if (AppState.getInstance().selectedStore.fields != null) {
                            for (Order2.OrderField item : AppState.getInstance().selectedStore.fields) {
                                if (item.key.equalsIgnoreCase(field.label)) {

                                    // Select the matching position
                                    selectedIndex = field.options.indexOf(item.value);
                                    break;
                                }


                            }

                        }

                    }
                    if (field.selectedValue != null && !field.selectedValue.isEmpty()) {
                        selectedIndex = field.options.indexOf(field.selectedValue);
                    }
                    if (selectedIndex < 0) selectedIndex = 0;
                    // These local names shadow the retailerSpinner and retailerAdapter fields,
                    // which are left untouched.
                    Spinner retailerSpinner = new Spinner(this);
                    ArrayAdapter<String> retailerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.options);

                    ViewUtils.getInstance();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40));
                    lp.setMargins(0, 10, 0, 0);
                    retailerSpinner.setLayoutParams(lp);
                    // Setting adapter on to spinner
                    retailerSpinner.setAdapter(retailerAdapter);
                    retailerSpinner.setSelection(selectedIndex);
                    DrawableUtils.get();
                    retailerSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    retailerSpinner.setTag(field.key + i);
                    retailerSpinner.setOnItemSelectedListener(new DependentFieldSelectListener(this, field));
                    viewTags.put(StringUtil.indexedKey(i, "Dropdown"), retailerSpinner.getTag());

                    /*
                     * Dropdown change dependent field visibility
                     * */
                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty()
                    ) {
                        if (dropdowns.containsKey(field.dependsOn)) {

                            // The field is hidden and made optional when the parent spinner's
                            // current item differs from parentValue. The comparison here is
                            // case-sensitive, unlike the selector check below, and the parent must
                            // be built earlier.
                            if (dropdowns.get(field.dependsOn).getSelectedItem().equals(field.parentValue) ? false : true) {

                                labelTv.setVisibility(View.GONE);
                                retailerSpinner.setVisibility(View.GONE);

                                field.visible = false;
                                field.required = "0";

                            }
                        }
                    }

                    dropdowns.put(field.key, retailerSpinner);
                    formContainer.addView(retailerSpinner);
                } else {

                    // Selector mode: a searchable SelectionDialog with a footer, which allows an
                    // empty selection.
                    TextView labelTv = new TextView(this);
                    if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                    } else {
                        labelTv.setText(field.label);
                    }
                    labelTv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    labelTv.setAlpha(0.8f);
                    labelTv.setPadding(0, 20, 0, 15);
                    formContainer.addView(labelTv);
                    labelViews.put(field.key, labelTv);
                    String selectedOption = "";

                    // Start value precedence: the first option (only when feedbackOptions is
                    // non-empty), then defaultValue, then selectedValue, then the order value in
                    // viewMode 1.
                    if (!feedbackOptions.isEmpty() && field.options != null && field.options.size() > 0) {
                        selectedOption = field.options.get(0);
                    }

                    if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                        selectedOption = field.defaultValue;
                    }

                    if (field.selectedValue != null && !field.selectedValue.isEmpty()) {
                        selectedOption = field.selectedValue;
                    }

                    if (viewMode == 1) {
                        if (AppState.getInstance().selectedStore.fields != null) {
                            for (Order2.OrderField item : AppState.getInstance().selectedStore.fields) {
                                if (item.key.equalsIgnoreCase(field.label)) {
                                    selectedOption = item.value;

                                    break;
                                }
                            }
                        }
                    }


                    final SelectionDialog countrySelector = SelectionDialog.create(this);
                    countrySelector.setRequestCode(-200);
                    countrySelector.enableSearch();
                    countrySelector.setFooterVisible();
                    countrySelector.setItems(field.options);
                    countrySelector.allowEmptySelection = true;
                    countrySelector.setSelectedValue(selectedOption);
                    countrySelector.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("button_unselected_fg_color"), AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));

                    countrySelector.setOnSelectListener(new DependentFieldVisibilityListener(this, field));
                    // Kept as the latest single selector, and registered so that submitOrder and
                    // dependent fields can find it by key.
                    activeOptionSelector = countrySelector;
                    multiSelects.put(field.key, countrySelector);


                    // A showCustomInput of "1" adds a free-text input that uses
                    // customInputPlaceholder as its hint.
                    if (field.showCustomInput != null && field.showCustomInput.equalsIgnoreCase("1")) {
                        String hintText = field.customInputPlaceholder;
                        activeOptionSelector.setPlaceholder("" + hintText,
                                1,
                                true);

                    }

                    formContainer.addView(activeOptionSelector.getView());

                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty()
                    ) {
                        if (multiSelects.containsKey(field.dependsOn)) {

                            // The same dependency rule applies against a parent selector, compared
                            // ignoring case. The caption and the selector's container are both
                            // hidden.
                            if (multiSelects.get(field.dependsOn).getSelectedValue().equalsIgnoreCase(field.parentValue) ? false : true) {

                                labelTv.setVisibility(View.GONE);
                                activeOptionSelector.container.setVisibility(View.GONE);

                                field.visible = false;
                                field.required = "0";
                            }
                        }
                    }

                    // In viewMode 1 the selector is made read-only after its view is added.
                    if (viewMode == 1) {
                        activeOptionSelector.readOnly = true;
                    }
                }
            } else if (field.type.equalsIgnoreCase("TextArea")) {
                // TextArea: a caption, then a bordered input 200 pixels tall without an underline,
                // with its text starting at the top.
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }
                Dispatcher.styleText(labelTv, params2, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);
                labelViews.put(field.key, labelTv);
                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 200);
                param3.setMargins(0, 20, 0, 0);
                MaterialEditText tf = new MaterialEditText(this);
                tf.setLayoutParams(param3);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tf);
                tf.setGravity(Gravity.START);
                ViewUtils.getInstance();
                int innerPadding = ViewUtils.dpToPx(FinalizeOrderActivity.this, 8);
                ViewUtils.getInstance();
                tf.setInnerPadding(innerPadding, ViewUtils.dpToPx(FinalizeOrderActivity.this, 8), 0);
                tf.setFloatingLabelTextSize(labelTextSize);
                tf.setFloatingLabel(1);
                tf.setAccentTypeface(headerText.getTypeface());
                tf.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setHideUnderline(true);
                DrawableUtils.get();
                int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
                int bgColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
                ViewUtils.getInstance();
                final int xtra = ViewUtils.dpToPx(FinalizeOrderActivity.this, 2);
                ViewUtils.getInstance();
                tf.setBackground(DrawableUtils.get().createBackground(FinalizeOrderActivity.this, borderColor, bgColor, xtra, ViewUtils.dpToPx(FinalizeOrderActivity.this, 1)));
                tf.clearFocus();
                viewTags.put(StringUtil.indexedKey(i, "TextArea"), tf.getTag());
                // Start text precedence: the first option, then selectedValue, then in viewMode 1
                // the stored order value, which also locks the field.
                if (field.options.size() > 0) {
                    tf.setText(field.options.get(0));
                }

                if (field.selectedValue != null && field.selectedValue.length() > 0) {
                    tf.setText(field.selectedValue);
                }

                if (viewMode == 1) {
                    if (AppState.getInstance().selectedStore.fields != null) {
                        for (Order2.OrderField item : AppState.getInstance().selectedStore.fields) {
                            if (item.key.equalsIgnoreCase(field.label)) {
                                tf.setText(item.value);

                                tf.setFocusable(false);
                                tf.setEnabled(false);
                                break;
                            }


                        }

                    }
                }

                textAreas.put(field.key, tf);
                formContainer.addView(tf);
            } else if (field.type.equalsIgnoreCase("Label")) {
                // A Label shows its first option as static text and is not registered in any map.
                // submitOrder sends that text under the field key it finds in formFields.
                TextView labelTv = new TextView(this);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                labelTv.setLayoutParams(params);
                labelTv.setText(field.options.get(0));
                labelTv.setTextSize(14);
                labelTv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                formContainer.addView(labelTv);


            } else if (field.type.equalsIgnoreCase("MultiselectDropdown")) {

                // MultiselectDropdown. In viewMode 1 the stored value is split on commas, so
                // "Gold,Silver" preselects two items.
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }
                Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);

                ArrayList<String> selectedOptions = new ArrayList<>();
                if (viewMode == 1) {
                    if (AppState.getInstance().selectedStore.fields != null) {
                        for (Order2.OrderField item : AppState.getInstance().selectedStore.fields) {
                            if (item.key.equalsIgnoreCase(field.label)) {
                                selectedOptions.addAll(Arrays.asList(item.value.split(",")));
                                break;
                            }


                        }

                    }
                }

                final SelectionDialog selector = SelectionDialog.create(this);
                selector.setRequestCode(48);
                selector.enableSearch();
                selector.setFooterVisible();
                selector.setItems(field.options);
                selector.setSelectedItems(selectedOptions);
                selector.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("button_unselected_fg_color"), AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));
                selector.setMultiSelect(true);


                if (field.showCustomInput != null && field.showCustomInput.equalsIgnoreCase("1")) {
                    selector.setPlaceholder("" + field.customInputPlaceholder,
                            1,
                            true);
                    // The selector lays out the custom input itself (no separate layout mode).

                }


                // Registered in multiSelects with multiSelect on, so submitOrder sends the
                // selected items joined by commas.
                multiSelects.put(field.key, selector);
                formContainer.addView(selector.getView());
                if (viewMode == 1) {
                    selector.readOnly = true;
                }
            } else if (field.type.equalsIgnoreCase("RangeTextfield")) {

                // RangeTextfield: two decimal inputs tagged with key, index and "_min" or "_max",
                // with a "-" between them, registered together as one RangeFieldPair.
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params5.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);

                }
                Dispatcher.styleText(labelTv, params5, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);
                LinearLayout rangeLayout = new LinearLayout(this);
                rangeLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 15);
                lp.gravity = Gravity.CENTER_VERTICAL;
                rangeLayout.setGravity(Gravity.CENTER_VERTICAL);
                rangeLayout.setLayoutParams(lp);
                MaterialEditText tf = new MaterialEditText(this);
                TaskDispatcher.applyLayoutAndSize(0, LinearLayout.LayoutParams.WRAP_CONTENT
                        , 1.0F, tf, 16.0F);
                tf.setHint(getString(R.string.amt_from));
                tf.setFloatingLabelText(getString(R.string.amt_from));
                tf.setInnerPadding(10, 0, 0);
                tf.setFloatingLabel(1);
                tf.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf.setFloatingLabelTextSize(labelTextSize);
                tf.setAccentTypeface(headerText.getTypeface());
                tf.setSingleLine();
                tf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tf.setTag(field.key + i + "_min");
                tf.clearFocus();

                // In orders mode both inputs show the same stored value at index i and are locked.
                // Any exception shows "-".
                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    try {
                        tf.setText("" + AppState.getInstance().selectedStore.fields.get(i).value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tf.setText("-");
                    }
                    tf.setFocusable(false);
                    tf.setEnabled(false);
                }
                // Both inputs are stored under the same index key, so in viewTags the max tag
                // replaces the min tag.
                viewTags.put(StringUtil.indexedKey(i, "Textfield"), tf.getTag());
                rangeLayout.addView(tf);
                TextView separator = new TextView(this);
                ViewGroup.MarginLayoutParams params4 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.getInstance();
                int separatorMargin = ViewUtils.dpToPx(FinalizeOrderActivity.this, 8);
                ViewUtils.getInstance();
                params4.setMargins(separatorMargin, 0, ViewUtils.dpToPx(FinalizeOrderActivity.this, 8), 0);
                separator.setText("-");
                separator.setLayoutParams(params4);
                separator.setTextColor(getResources().getColor(R.color.black));
                rangeLayout.addView(separator);
                MaterialEditText tf1 = new MaterialEditText(this);
                TaskDispatcher.applyLayoutAndSize(0, LinearLayout.LayoutParams.WRAP_CONTENT
                        , 1.0F, tf1, 16.0F);
                tf1.setHint(getString(R.string.amt_to));
                tf1.setFloatingLabelText(getString(R.string.amt_to));
                tf1.setInnerPadding(10, 0, 0);
                tf1.setFloatingLabel(1);
                tf1.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf1.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf1.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf1.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf1.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tf1.setFloatingLabelTextSize(labelTextSize);
                tf1.setAccentTypeface(headerText.getTypeface());
                tf1.setSingleLine();
                tf1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tf1.setTag(field.key + i + "_max");
                tf1.clearFocus();

                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    try {
                        tf1.setText("" + AppState.getInstance().selectedStore.fields.get(i).value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tf1.setText("-");
                    }
                    tf1.setFocusable(false);
                    tf1.setEnabled(false);
                }

                viewTags.put(StringUtil.indexedKey(i, "Textfield"), tf1.getTag());
                rangeLayout.addView(tf1);
                formContainer.addView(rangeLayout);

                rangeTextFields.put(field.key, new RangeFieldPair(tf, tf1));
            } else if (field.type.equalsIgnoreCase("RangeDropdown")) {

                // RangeDropdown: two spinners whose lists start with a "From" or "To" placeholder,
                // so option k of field.options sits at position k+1.
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }

                Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);

                int position1 = 0;
                int position2 = 0;
                // In viewMode 1 the stored value is split on "to". With options ["1","2","5"] and
                // the value "2 to 5", indexes 1 and 2 become positions 2 and 3. A value not in the
                // list gives -1+1 = 0, the placeholder. A split that throws resets both positions
                // to 0.
                if (viewMode == 1) {
                    if (AppState.getInstance().selectedStore.fields != null) {
                        for (Order2.OrderField item : AppState.getInstance().selectedStore.fields) {
                            if (item.key.equalsIgnoreCase(field.label)) {
                                try {
                                    String from = item.value.split("to")[0].trim();
                                    position1 = field.options.indexOf(from);

                                    String to = item.value.split("to")[1].trim();
                                    position2 = field.options.indexOf(to);


                                    position1 = position1 + 1;
                                    position2 = position2 + 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    position1 = 0;
                                    position2 = 0;
                                }

                                break;
                            }


                        }

                    }
                }

                LinearLayout rangeLayout = new LinearLayout(this);
                rangeLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 15);
                lp.gravity = Gravity.CENTER_VERTICAL;
                rangeLayout.setGravity(Gravity.CENTER_VERTICAL);
                rangeLayout.setLayoutParams(lp);
                Spinner tf = new Spinner(this);
                List<String> options = new ArrayList<>();
                options.add("From");
                options.addAll(field.options);
                ArrayAdapter<String> dueAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40), 1);
                p1.setMargins(0, 10, 0, 4);
                tf.setLayoutParams(p1);
                tf.setAdapter(dueAdapter);
                DrawableUtils.get();
                tf.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                tf.setTag(field.key + i + "_min");
                // The positions are applied, and the spinners locked, only when fromSource is
                // "orders".
                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    tf.setSelection(position1);
                    tf.setFocusable(false);
                    tf.setEnabled(false);
                }
                viewTags.put(StringUtil.indexedKey(i, "Dropdown"), tf.getTag());
                rangeLayout.addView(tf);
                TextView space = new TextView(this);
                ViewGroup.MarginLayoutParams dLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.getInstance();
                int spaceMargin = ViewUtils.dpToPx(FinalizeOrderActivity.this, 4);
                ViewUtils.getInstance();
                dLayoutParams.setMargins(spaceMargin, 0, ViewUtils.dpToPx(FinalizeOrderActivity.this, 4), 0);
                space.setText(" ");
                space.setLayoutParams(dLayoutParams);
                space.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                rangeLayout.addView(space);

                Spinner tf1 = new Spinner(this);
                List<String> options1 = new ArrayList<>();
                options1.add("To");
                options1.addAll(field.options);
                ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options1);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40), 1);
                p2.setMargins(0, 10, 0, 4);
                tf1.setLayoutParams(p2);
                tf1.setAdapter(fromAdapter);
                DrawableUtils.get();
                tf1.setBackground(DrawableUtils.get().createSpinnerBackground(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                tf1.setTag(field.key + i + "_max");
                if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                    tf1.setSelection(position2);
                    tf1.setFocusable(false);
                    tf1.setEnabled(false);
                }
                viewTags.put(StringUtil.indexedKey(i, "Dropdown"), tf1.getTag());
                rangeLayout.addView(tf1);
                formContainer.addView(rangeLayout);
                rangeSpinners.put(field.key, new SpinnerPair(tf, tf1));

            } else if (field.type.equalsIgnoreCase("Datepicker")) {
                // Datepicker: a visible, tappable text plus the hidden chosenDate view. Only
                // chosenDate is registered, so submitOrder sends its raw text.
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                labelTv.setText(field.label);
                labelTv.setTextSize(captionTextSize);
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, requiredMarker, labelTv);
                } else {
                    labelTv.setText(field.label);
                }
                Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);
                final TextView chosenDate = new TextView(this);
                TextView selectedView = new TextView(this);
                ViewUtils.getInstance();
                ViewGroup.MarginLayoutParams btnParmas = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 40));
                btnParmas.setMargins(0, 10, 0, 0);
                selectedView.setLayoutParams(btnParmas);
                selectedView.setHint(getString(R.string.select_label) + " Date");
                selectedView.setHintTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                // "0000-00-00" means no date. The visible text then shows the select_label string
                // followed by the field label, in a dimmer colour, and chosenDate stays empty.
                // Otherwise the visible text is the date converted to dd-MMM-yyyy, while
                // chosenDate keeps the original yyyy-MM-dd value.
                if (!field.selectedValue.equalsIgnoreCase("0000-00-00")) {
                    selectedView.setText(DateParser.convertDate("yyyy-MM-dd", "dd-MMM-yyyy", field.selectedValue));

                    chosenDate.setText(field.selectedValue);
                    selectedView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                } else {
                    selectedView.setText(getString(R.string.select_label) + field.label);
                    selectedView.setTextColor(AppUtils.getConfigColorWithAlpha("login_register_fg_color", 0.8f));
                }
                selectedView.setGravity(Gravity.CENTER_VERTICAL);
                selectedView.setTextSize(captionTextSize);
                selectedView.setTag(field.key + i);
                selectedView.setSingleLine();
                DrawableUtils.get();
                selectedView.setBackground(DrawableUtils.get().createBackgroundNoBorder(FinalizeOrderActivity.this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                selectedView.setPadding(25, 0, 25, 0);
                viewTags.put(StringUtil.indexedKey(i, "Textfield"), selectedView.getTag());
                selectedView.setOnClickListener(new DatePickerClickListener(FinalizeOrderActivity.this, chosenDate, selectedView));


                dateFields.put(field.key, chosenDate);
                formContainer.addView(selectedView);
            }
        }


        // The visiting-card section appears only in editable mode with visitingCardEnabled set to
        // "1". It has two dashed image slots, front and back, each with a hidden red Remove link.
        if (viewMode != 1) {
            if (this.visitingCardEnabled.equals("1") && this.visitingCardEnabled.length() > 0) {
                int padding;
                ViewUtils.getInstance();
                padding = ViewUtils.dpToPx(this, 4);
                final CardViews cardViews = new CardViews();
                TextView labelTv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.getInstance();
                params.setMargins(0, ViewUtils.dpToPx(this, 8), 0, 0);
                labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                labelTv.setTextAppearance(this, R.style.SubInfo_RegularFont);
                if (visitingCardRequired != null && visitingCardRequired.equalsIgnoreCase("1")) {
                    labelTv.setText(Html.fromHtml("Add Visiting Card" + requiredMarker));
                } else {
                    labelTv.setText("Add Visiting Card");
                }
                Dispatcher.styleText(labelTv, params, "login_register_fg_color", 0.8F);
                formContainer.addView(labelTv);

                LinearLayout d3 = new LinearLayout(this);
                d3.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout cardlinear1 = new LinearLayout(this);
                cardlinear1.setOrientation(LinearLayout.VERTICAL);
                cardlinear1.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                ImageView imageView1 = new ImageView(this);
                ViewUtils.getInstance();
                ViewGroup.MarginLayoutParams ip1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 100));
                ip1.setMargins(0, 20, 8, 0);
                imageView1.setLayoutParams(ip1);
                imageView1.setPadding(padding, padding, padding, padding);
                imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView1.setBackgroundResource(R.drawable.dashed_border);
                imageView1.setImageResource(R.drawable.ic_add_image);
                imageView1.setOnClickListener(new VisitingCardFrontClickListener(this, cardViews));
                cardlinear1.addView(imageView1);
                TextView removeframe = new TextView(this);
                ViewGroup.MarginLayoutParams removeFrontLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.getInstance();
                int removeFrontTop = ViewUtils.dpToPx(this, 6);
                ViewUtils.getInstance();
                removeFrontLp.setMargins(0, removeFrontTop, 0, ViewUtils.dpToPx(this, 4));
                removeframe.setText(getString(R.string.remove));
                removeframe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                removeframe.setLayoutParams(removeFrontLp);
                removeframe.setTextColor(Color.RED);
                removeframe.setGravity(Gravity.CENTER);
                removeframe.setVisibility(View.GONE);
                removeframe.setOnClickListener(new ClearFirstImageClickListener(this, cardViews, removeframe));
                cardlinear1.addView(removeframe);
                d3.addView(cardlinear1);

                //Card 2
                LinearLayout cardlinear2 = new LinearLayout(this);
                cardlinear2.setOrientation(LinearLayout.VERTICAL);
                cardlinear2.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                ImageView imageView2 = new ImageView(this);
                ViewUtils.getInstance();
                ip1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(FinalizeOrderActivity.this, 100), 1);
                ip1.setMargins(8, 20, 0, 0);
                imageView2.setLayoutParams(ip1);
                imageView2.setBackgroundResource(R.drawable.dashed_border);
                imageView2.setImageResource(R.drawable.ic_add_image);
                imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView2.setOnClickListener(new VisitingCardBackClickListener(this, cardViews));
                cardlinear2.addView(imageView2);
                TextView removeback = new TextView(this);
                ViewGroup.MarginLayoutParams removeBackLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.getInstance();
                int removeBackTop = ViewUtils.dpToPx(this, 6);
                ViewUtils.getInstance();
                removeBackLp.setMargins(0, removeBackTop, 0, ViewUtils.dpToPx(this, 4));
                removeback.setText(getString(R.string.remove));
                removeback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                removeback.setLayoutParams(removeBackLp);
                removeback.setTextColor(Color.RED);
                removeback.setGravity(Gravity.CENTER);
                removeback.setVisibility(View.GONE);
                removeback.setOnClickListener(new ClearSecondImageClickListener(this, cardViews, removeback));
                cardlinear2.addView(removeback);
                d3.addView(cardlinear2);
                formContainer.addView(d3);
                // A session edit preloads the existing images by name through
                // OrderFormatter.getVisitingCardUrl and Glide and shows their Remove links. A
                // session create starts blank.
                if (this.isSessionMode.equals("Yes")) {
                    if (sessionMode.equals("edit")) {
                        if (this.frontCardName != null && frontCardName.length() > 0) {
                            OrderFormatter.getInstance();
                            String imageName = OrderFormatter.getVisitingCardUrl(this, frontCardName);
                            Glide.with(this).load(imageName).into(imageView1);
                            removeframe.setVisibility(View.VISIBLE);
                        }
                        if (this.backCardName != null && backCardName.length() > 0) {
                            OrderFormatter.getInstance();
                            String imageName = OrderFormatter.getVisitingCardUrl(this, backCardName);
                            Glide.with(this).load(imageName).into(imageView2);
                            removeback.setVisibility(View.VISIBLE);
                        }
                        // The URIs start null, so submitOrder sends card1 or card2 only after a
                        // new image is picked. titleText and subtitleText keep the existing names.
                        visitingCards.clear();
                        cardViews.primaryImage = imageView1;
                        cardViews.primaryUri = null;
                        cardViews.titleView = removeframe;
                        cardViews.secondaryImage = imageView2;
                        cardViews.secondaryUri = null;
                        cardViews.subtitleView = removeback;
                        cardViews.titleText = this.frontCardName;
                        cardViews.subtitleText = this.backCardName;
                    } else {
                        visitingCards.clear();
                        cardViews.primaryImage = imageView1;
                        cardViews.primaryUri = null;
                        cardViews.titleView = removeframe;
                        cardViews.secondaryImage = imageView2;
                        cardViews.secondaryUri = null;
                        cardViews.subtitleView = removeback;
                    }
                } else {
                    // Outside session mode, a discountAmount other than "0" means an active
                    // session stored by saveSession. Its gstNumber and panNumber, which
                    // saveSession fills from card1 and card2, preload the images and become
                    // frontCardName and backCardName.
                    if (!AppState.getInstance().discountAmount.equals("0")) {
                        if (!AppState.getInstance().gstNumber.equals("") &&
                                AppState.getInstance().gstNumber != null) {
                            this.frontCardName = AppState.getInstance().gstNumber;
                            OrderFormatter.getInstance();
                            String imageName = OrderFormatter.getVisitingCardUrl(this, frontCardName);
                            Glide.with(this).load(imageName).into(imageView1);
                            removeframe.setVisibility(View.VISIBLE);
                        }
                        if (!AppState.getInstance().panNumber.equals("")) {
                            this.backCardName = AppState.getInstance().panNumber;
                            OrderFormatter.getInstance();
                            String imageName = OrderFormatter.getVisitingCardUrl(this, backCardName);
                            Glide.with(this).load(imageName).into(imageView2);
                            removeback.setVisibility(View.VISIBLE);
                        }
                    }
                    visitingCards.clear();
                    cardViews.primaryImage = imageView1;
                    cardViews.primaryUri = null;
                    cardViews.titleView = removeframe;
                    cardViews.secondaryImage = imageView2;
                    cardViews.secondaryUri = null;
                    cardViews.subtitleView = removeback;
                    cardViews.titleText = this.frontCardName;
                    cardViews.subtitleText = this.backCardName;
                }

                // Both keys point to one CardViews; the "_front" or "_back" suffix in
                // pendingImageKey decides which half onActivityResult updates.
                viewTags.put("VisitingCard100_front", cardViews);
                viewTags.put("VisitingCard100_back", cardViews);

                visitingCards.put("visiting_card", cardViews);
            }
        }


        // The submit button reads Create or Update in session mode and Place Order otherwise.
        // PlaceOrderClickListener handles taps.
        submitButton = findViewById(R.id.btn_submit);
        if (this.isSessionMode.equals("Yes")) {
            if (sessionMode.equals("create")) {
                submitButton.setText("Create");
            } else {
                submitButton.setText("Update");
            }
        } else {
            submitButton.setText("Place Order");
        }
        submitButton.setAllCaps(true);
        submitButton.setBackgroundResource(R.drawable.cornered_btn);
        submitButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        submitButton.setOnClickListener(new PlaceOrderClickListener(FinalizeOrderActivity.this));

        // In orders mode the toolbar and the button are hidden, so the read-only form cannot be
        // submitted.
        if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
            bottomToolbar.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the cities of stateId from UserRegistration/get_loc_data and replaces the adapter of
     * the shipping ("0") or billing city spinner. Shipping results go to AppState.products and
     * billing results to AppState.featuredProducts. An empty reply, a JSON error or a network
     * error changes nothing.
     */
    public final void loadCities(String stateId, String fromBilling) {
        String BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "UserRegistration/get_loc_data");

        final String endpoint = "fetchCity";
        HashMap params = MapTextHelper.mapOf("table", "cities");
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("id", stateId);
        ApiClient.sendRequest(FinalizeOrderActivity.this, BASE_URL, params, false, "Finalize", endpoint, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Returning before the reset keeps the previous list and adapter.
                    if (jsonArray.length() <= 0) {
                        return;
                    }
                    // The list this reply fills is reset: products for shipping, featuredProducts
                    // for billing.
                    if (fromBilling.equals("0")) {
                        AppState.getInstance().products = new ArrayList<>();
                    } else {
                        AppState.getInstance().featuredProducts = new ArrayList<>();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A one-element response is kept whole. A "Select" entry with id "0" and
                        // then the single city are added to the shipping or billing list.
                        if (jsonArray.length() == 1) {
                            CityItem shippingstateItem = new CityItem();
                            shippingstateItem.id = "0";
                            shippingstateItem.name = "Select";
                            (fromBilling.equals("0") ? AppState.getInstance().products : AppState.getInstance().featuredProducts).add(shippingstateItem);
                            CityItem shippingstateItem1 = new CityItem();
                            shippingstateItem1.id = jsonObject.getString("id");
                            shippingstateItem1.name = jsonObject.getString("name");
                            if (fromBilling.equals("0")) {
                                AppState.getInstance().products.add(shippingstateItem1);
                            } else {
                                AppState.getInstance().featuredProducts.add(shippingstateItem1);
                            }
                        } else if (i == 0) {
                            // For longer responses, a "Select" entry with id "0" goes before
                            // element 0.
                            CityItem billingstateItem = new CityItem();
                            billingstateItem.id = "0";
                            billingstateItem.name = "Select";
                            if (fromBilling.equals("0")) {
                                AppState.getInstance().products.add(billingstateItem);
                            } else {
                                AppState.getInstance().featuredProducts.add(billingstateItem);
                            }
                        }
                        // Each element of a longer reply is added in order after the "Select"
                        // entry, so three cities give four entries. A one-element reply skips this
                        // step, because the branch above has already added its city.
                        if (jsonArray.length() > 1) {
                            CityItem billingstateItem = new CityItem();
                            billingstateItem.id = jsonObject.getString("id");
                            billingstateItem.name = jsonObject.getString("name");
                            if (fromBilling.equals("0")) {
                                AppState.getInstance().products.add(billingstateItem);
                            } else {
                                AppState.getInstance().featuredProducts.add(billingstateItem);
                            }
                        }
                    }
                    // Setting the rebuilt adapter returns the spinner to position 0, the "Select"
                    // entry.
                    if (fromBilling.contains("0")) {
                        shippingCityNames = new ArrayList<>();
                        for (int m = 0; m < AppState.getInstance().products.size(); m++) {
                            shippingCityNames.add("" + AppState.getInstance().products.get(m).name);
                        }
                        shippingCityAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, shippingCityNames);
                        shippingCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        shippingCitySpinner.setAdapter(shippingCityAdapter);
                    } else {
                        billingCityNames = new ArrayList<>();
                        for (int m = 0; m < AppState.getInstance().featuredProducts.size(); m++) {
                            billingCityNames.add("" + AppState.getInstance().featuredProducts.get(m).name);
                        }
                        billingCityAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, billingCityNames);
                        billingCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        billingCitySpinner.setAdapter(billingCityAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Loads retailers ("R") or distributors ("D") from Finalize, sending client_type, user_id and
     * the current distributorId, then rebuilds the matching spinner. Retailers go into
     * AppState.shippingZones and distributors into AppState.giftCards. selectedId names the
     * retailer to preselect. Any other type posts to the bare API path.
     */
    public final void loadRetailersOrDistributors(String type, String selectedId) {

        String BASE_URL = apiUrls.baseUrl + apiUrls.apiPath;
        if (type.equalsIgnoreCase("R")) {
            BASE_URL = StringUtil.concat(BASE_URL, "Finalize/get_retailer");
            // Clearing before the request leaves the retailer list empty until the reply arrives.
            AppState.getInstance().shippingZones.clear();
        } else if (type.equalsIgnoreCase("D")) {
            BASE_URL = StringUtil.concat(BASE_URL, "Finalize/get_distributor");
        }
        HashMap<String, String> stringMap = new HashMap<>();
        String type1 = SessionPrefs.getSetting(FinalizeOrderActivity.this, "client_type");
        stringMap.put("client_type", type1);
        stringMap.put("user_id", AppState.getInstance().orderNote);
        // The current distributorId is sent with every request; it is "" before a distributor is
        // chosen.
        stringMap.put("distributor_client_master_id", distributorId);


        ApiClient.sendRequest(FinalizeOrderActivity.this, BASE_URL, stringMap, false, "Finalized", "Finalize/get-retailer-distributor", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("final_result");
                    if (jsonArray1.length() > 0) {
                        if (type.equalsIgnoreCase("R")) {
                            // selectedId becomes the retailerId to match, and null is turned into
                            // "".
                            retailerId = selectedId;
                            if (retailerId == null) {
                                retailerId = "";
                            }
                            AppState.getInstance().shippingZones.clear();
                            int positionretailer = 0;
                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                // Unless retailer-self mode is on, a "Select" entry with id ""
                                // comes first and moves every retailer one place down.
                                if (!OrderFormatter.RetailerOptionHelper.isRetailerSelfEnabled(FinalizeOrderActivity.this)) {
                                    if (i == 0) {
                                        RetailerItem retailerItem1 = new RetailerItem();
                                        retailerItem1.id = "";
                                        retailerItem1.name = "Select";
                                        AppState.getInstance().shippingZones.add(retailerItem1);
                                    }
                                }
                                RetailerItem retailerItem = new RetailerItem();
                                retailerItem.id = jsonObject1.getString("id");
                                retailerItem.name = jsonObject1.getString("name");
                                retailerItem.city = jsonObject1.optString("city");
                                retailerItem.contactPersonName = jsonObject1.optString("contact_person_name");
                                retailerItem.contactPersonNumber = jsonObject1.optString("contact_person_number");
                                AppState.getInstance().shippingZones.add(retailerItem);
                                // Position example: a selectedId of "17" found at reply index 2
                                // gives position 3 with the "Select" entry and 2 without it. No
                                // match leaves position 0.
                                if (retailerId.equalsIgnoreCase(jsonObject1.getString("id"))) {
                                    positionretailer = i;
                                    if (!OrderFormatter.RetailerOptionHelper.isRetailerSelfEnabled(FinalizeOrderActivity.this)) {
                                        positionretailer = positionretailer + 1;
                                    }

                                }
                            }
                            retailerNames = new ArrayList<>();
                            for (int m = 0; m < AppState.getInstance().shippingZones.size(); m++) {
                                retailerNames.add(AppState.getInstance().shippingZones.get(m).name);
                            }
                            retailerAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, retailerNames);
                            retailerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            retailerSpinner.setAdapter(retailerAdapter);
                            // retailerId is then read back from the chosen entry. An unmatched
                            // preset therefore becomes "" (the Select entry), or the first
                            // retailer's id in self mode. fillRetailerContact copies that entry's
                            // contact details into the form.
                            retailerId = AppState.getInstance().shippingZones.get(positionretailer).id;
                            retailerSpinner.setSelection(positionretailer);
                            fillRetailerContact(positionretailer);
                            // client_type "4" enables the spinner and viewMode 1 disables it. The
                            // viewMode check runs last, so it wins.
                            if (SessionPrefs.getSetting(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                                if (retailerSpinner != null) retailerSpinner.setEnabled(true);
                            }
                            if (viewMode == 1) {
                                retailerSpinner.setEnabled(false);
                            }
                        } else if (type.equalsIgnoreCase("D")) {
                            AppState.getInstance().giftCards.clear();
                            // A preset on the first Dropdown field keyed "distributor" replaces
                            // distributorId before matching.
                            for (int k = 0; k < formFields.size(); k++) {
                                if (formFields.get(k).type.equalsIgnoreCase("Dropdown") && formFields.get(k).key.equalsIgnoreCase("distributor") && formFields.get(k).selectedValue != null && formFields.get(k).selectedValue.length() > 0) {
                                    distributorId = formFields.get(k).selectedValue;
                                    break;
                                }
                            }
                            int positiondistributor = 0;
                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                if (i == 0) {
                                    Message2 stateItem1 = new Message2();
                                    stateItem1.id = "";
                                    stateItem1.name = "Select";
                                    AppState.getInstance().giftCards.add(stateItem1);
                                }
                                Message2 stateItem = new Message2();
                                stateItem.id = jsonObject1.getString("id");
                                stateItem.name = jsonObject1.getString("name");
                                AppState.getInstance().giftCards.add(stateItem);
                                if (distributorId.equalsIgnoreCase(jsonObject1.getString("id"))) {
                                    // The position is the reply index plus one, because of the
                                    // leading "Select" entry.
                                    positiondistributor = i + 1;


                                }
                            }

                            retailerNames = new ArrayList<>();
                            for (int m = 0; m < AppState.getInstance().giftCards.size(); m++) {
                                retailerNames.add(AppState.getInstance().giftCards.get(m).name);
                            }
                            distributorAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, retailerNames);
                            distributorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // With no preset, giftCards.get(0) is the "Select" entry, so
                            // distributorId is set to "" again.
                            if (distributorId.isEmpty()) {
                                distributorId = AppState.getInstance().giftCards.get(0).id;
                            }
                            distributorSpinner.setAdapter(distributorAdapter);

                            if (viewMode == 1) {
                                distributorSpinner.setEnabled(false);
                                distributorSpinner.setSelection(positiondistributor);
                            }
                            // For client_type "4" or "2", an empty id selects position 1, the
                            // first real distributor. A set id selects its matched position, or 0
                            // when it was not found. Other client types keep the adapter's default
                            // selection outside viewMode 1.
                            if (SessionPrefs.getSetting(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4") || SessionPrefs.getSetting(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("2")) {
                                if (distributorId.isEmpty()) {
                                    distributorSpinner.setSelection(1);
                                } else {
                                    distributorSpinner.setSelection(positiondistributor);
                                }
                            }
                        }
                    } else {
                        // An empty final_result, for either type, resets the retailer spinner to
                        // 0, sets the picker to 91 and clears the contact name and number,
                        // provided a retailer spinner exists.
                        if (retailerSpinner != null) {
                            retailerSpinner.setSelection(0);
                            if (countryCodePicker != null) countryCodePicker.setCountryForPhoneCode(91);
                            if (textFields.containsKey("contact_person_name")) {
                                textFields.get("contact_person_name").setText("");
                            }
                            if (textFields.containsKey("contact_person_number")) {
                                textFields.get("contact_person_number").setText("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON with client_type "4", the retailer spinner gets an empty
                    // list and is disabled.
                    if (SessionPrefs.getSetting(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                        if (type.equalsIgnoreCase("R")) {
                            if (retailerSpinner != null) {
                                retailerSpinner.setAdapter(new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
                                retailerSpinner.setEnabled(false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows a toast. For type "R", shippingZones was already emptied
                // before the request.
                ToastHelper.showToast(FinalizeOrderActivity.this, Toast.LENGTH_SHORT, getString(R.string.failed_to_load_region));

            }
        });
    }


    /**
     * Works like loadCities, but for the states of countryId. Shipping results go to
     * AppState.categories and billing results to AppState.subCategories. Every reply, even a
     * single state, gets a "Select" entry first, so two states give three entries.
     */
    public final void loadStates(String countryId, String fromBilling) {
        String BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "UserRegistration/get_loc_data");

        final String endpoint = "fetchState";
        HashMap params = MapTextHelper.mapOf("table", "states");
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("id", countryId);
        ApiClient.sendRequest(FinalizeOrderActivity.this, BASE_URL, params, false, "Finalize", endpoint, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty reply returns before the reset, keeping the previous list and
                    // adapter.
                    if (jsonArray.length() <= 0) {
                        return;
                    }
                    // The list this reply fills is reset: categories for shipping, subCategories
                    // for billing.
                    if (fromBilling.contains("0")) {
                        AppState.getInstance().categories = new ArrayList<>();
                    } else {
                        AppState.getInstance().subCategories = new ArrayList<>();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A "Select" entry with id "1" goes first, then every element of the
                        // response.
                        if (i == 0) {
                            Category stateItem = new Category();
                            stateItem.id = "1";
                            stateItem.name = "Select";
                            if (fromBilling.contains("0")) {
                                AppState.getInstance().categories.add(stateItem);
                            } else {
                                AppState.getInstance().subCategories.add(stateItem);
                            }
                        }
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Category stateItem = new Category();
                            stateItem.id = jsonObject.getString("id");
                            stateItem.name = jsonObject.getString("name");
                            if (fromBilling.contains("0")) {
                                AppState.getInstance().categories.add(stateItem);
                            } else {
                                AppState.getInstance().subCategories.add(stateItem);
                            }
                    }
                    if (fromBilling.contains("0")) {
                        shippingStateNames = new ArrayList<>();
                        for (int m = 0; m < AppState.getInstance().categories.size(); m++) {
                            shippingStateNames.add("" + AppState.getInstance().categories.get(m).name);
                        }
                        shippingStateAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, shippingStateNames);
                        shippingStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        shippingStateSpinner.setAdapter(shippingStateAdapter);
                    } else {
                        billingStateNames = new ArrayList<>();
                        for (int m = 0; m < AppState.getInstance().subCategories.size(); m++) {
                            billingStateNames.add("" + AppState.getInstance().subCategories.get(m).name);
                        }
                        billingStateAdapter = new ArrayAdapter<>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, billingStateNames);
                        billingStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        billingStateSpinner.setAdapter(billingStateAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures show a toast, and the spinner keeps its current adapter.
                ToastHelper.showToast(FinalizeOrderActivity.this, Toast.LENGTH_SHORT, getString(R.string.failed_to_load_country));

            }
        });
    }

    /**
     * Sends the order map to Finalize, or first to the signature screen when order_signature is
     * "Yes". On an ack of "1" it clears the active session in AppState, in SharedPreferences and
     * through AppDataManager, then may open FeedbackActivity.
     */
    public final void placeOrder(HashMap<String, String> stringMap) {

        String BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Finalize");
        // When background_order_processing is "Yes", the map is posted to
        // Finalize/update_session_user_id instead.
        if (AppState.getInstance().settingsMap.get("background_order_processing").equalsIgnoreCase("Yes")) {
            BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Finalize/update_session_user_id");
        }

        // The card names replace any card1 and card2 values in the map, so stored names win over
        // the URI strings set by submitOrder. "front.jpg" becomes "front.jpeg".
        if (frontCardName != null && frontCardName.length() > 0) {
            if (frontCardName.contains(".jpg")) {
                frontCardName = frontCardName.replace(".jpg", ".jpeg");
            }
            stringMap.put("card1", frontCardName);
        }
        if (backCardName != null && backCardName.length() > 0) {
            if (backCardName.contains(".jpg")) {
                backCardName = backCardName.replace(".jpg", ".jpeg");
            }
            stringMap.put("card2", backCardName);
        }

        // client_type "2" sends the logged-in client_id as retailer, and "3" sends it as
        // distributor, replacing the form values.
        if (SessionPrefs.getSetting(this, "client_type").equals("2")) {
            stringMap.put("retailer", SessionPrefs.getSetting(this, "client_id"));
        } else if (SessionPrefs.getSetting(this, "client_type").equals("3")) {
            stringMap.put("distributor", SessionPrefs.getSetting(this, "client_id"));
        }
        // With the setting order_signature "Yes" the customer signs first: SignaturePadActivity
        // uploads the signature and posts this same map to Finalize with its name.
        if ("Yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("order_signature"))) {
            // The constant is compared first, so a missing order_signature setting counts as not
            // "Yes".
            Intent signIntent = new Intent(this, SignaturePadActivity.class);
            signIntent.putExtra("map", stringMap);
            startActivity(signIntent);
            return;
        }
        ApiClient.sendRequest(this, BASE_URL, stringMap, 200000, Request.Method.POST, true, "Finalize", "Finalize", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Logger2.verbose("finalise_response", response);
                    // formFields is emptied before any reply is parsed, so the order form
                    // definitions are gone after a response.
                    formFields.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ack")) {
                        String success = jsonObject.getString("ack");
                        if (success.equals("1")) {
                            // Success resets the session markers: discountAmount goes back to "0"
                            // and the card names are emptied, matching the preference keys cleared
                            // below.
                            AppState.getInstance().discountAmount = "0";
                            AppState.getInstance().taxId = "";
                            AppState.getInstance().gstNumber = "";
                            AppState.getInstance().panNumber = "";

                            preferences = getSharedPreferences("jewelflow", 0);
                            preferencesEditor = preferences.edit();
                            if (preferencesEditor != null) {
                                preferencesEditor.putString("session", "0");
                                preferencesEditor.putString("sessionname", "");
                                preferencesEditor.putString("sessionCard1", "");
                                preferencesEditor.putString("sessionCard2", "");
                                preferencesEditor.apply();
                            }
                            AppDataManager.clearAll();

                            // With show_order_feedback "Yes", feedback opens only when
                            // feedback_data is present and its text is non-empty. An empty array's
                            // text is "[]", so FeedbackActivity still opens, with no fields.
                            if (AppState.getInstance().settingsMap.get("show_order_feedback").equalsIgnoreCase("Yes")) {
                                if (jsonObject.has("order_id")) {
                                    orderId = jsonObject.getString("order_id");
                                }
                                if (jsonObject.has("voucher_no")) {
                                    SessionPrefs.setKamFeedbackVoucher(FinalizeOrderActivity.this, jsonObject.getString("voucher_no"));
                                }
                                if (jsonObject.has("feedback_data") && !jsonObject.getString("feedback_data").isEmpty()) {
                                    for (int g = 0; g < jsonObject.getJSONArray("feedback_data").length(); g++) {
                                        JSONObject jsonerrroObject = jsonObject.getJSONArray("feedback_data").getJSONObject(g);
                                        FormField field = new FormField();
                                        field.label = jsonerrroObject.getString("field_name");
                                        field.key = jsonerrroObject.getString("short_code");
                                        field.required = jsonerrroObject.getString("required_field");
                                        field.type = jsonerrroObject.getString("control_type");
                                        JSONArray options = jsonerrroObject.getJSONArray("control_value");
                                        // Each feedback field gets its own new option list, and
                                        // the last one stays in feedbackOptions.
                                        feedbackOptions = new ArrayList<>();
                                        for (int j = 0; j < options.length(); j++) {
                                            String value = options.getString(j);


                                            feedbackOptions.add(value);
                                        }
                                        field.options = feedbackOptions;
                                        field.validationOptions = jsonerrroObject.getString("validation_options");
                                        formFields.add(field);
                                    }
                                    // orderId, possibly updated above, is saved for feedback.
                                    // FeedbackActivity then starts with the reply's title,
                                    // subtitle, order URL and distributor phone, plus the feedback
                                    // fields.
                                    SessionPrefs.setKamFeedbackOrder(FinalizeOrderActivity.this, orderId);
                                    Intent intent = new Intent(FinalizeOrderActivity.this, FeedbackActivity.class);
                                    intent.putExtra("fromcome", "order");
                                    intent.putExtra("title", jsonObject.getString("title"));
                                    intent.putExtra("subtitle", jsonObject.getString("subtitle"));
                                    intent.putExtra("orderUrl", jsonObject.optString("order_url"));
                                    intent.putExtra("distributor_country_code", jsonObject.optString("distributor_primary_mobile_no_country_code"));
                                    intent.putExtra("distributor_mobile_number", jsonObject.optString("distributor_primary_mobile_no"));
                                    intent.putExtra("FeedbackParam", formFields);
                                    startActivity(intent);
                                }

                            } else if (AppState.getInstance().settingsMap.get("show_order_feedback").equalsIgnoreCase("No")) {
                                // "No" opens FeedbackActivity at once, with an empty field list
                                // (formFields was cleared) and the orderId held before this reply.
                                // Any other setting value opens nothing.
                                SessionPrefs.setKamFeedbackOrder(FinalizeOrderActivity.this, orderId);
                                Intent intent = new Intent(FinalizeOrderActivity.this, FeedbackActivity.class);
                                intent.putExtra("fromcome", "order");
                                intent.putExtra("title", jsonObject.getString("title"));
                                intent.putExtra("subtitle", jsonObject.getString("subtitle"));
                                intent.putExtra("orderUrl", jsonObject.optString("order_url"));
                                intent.putExtra("distributor_country_code", jsonObject.optString("distributor_primary_mobile_no_country_code"));
                                intent.putExtra("distributor_mobile_number", jsonObject.optString("distributor_primary_mobile_no"));
                                intent.putExtra("FeedbackParam", formFields);
                                startActivity(intent);
                            }
                        }
                    } else if (jsonObject.has("error")) {
                        // The server's error text is shown as a toast. A reply with neither ack
                        // nor error shows a generic message.
                        String errroR = jsonObject.getString("error");
                        ToastHelper.showToast(getApplicationContext(), Toast.LENGTH_LONG, errroR);
                    } else {
                        ToastHelper.showToast(getApplicationContext(), Toast.LENGTH_LONG, getString(R.string.something_went_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Returns true when any field key equals "distributor", ignoring case and field type.
     * renderForm uses it to decide whether retailers load right away.
     */
    public final boolean hasDistributorField() {
        for (FormField field : formFields) {
            if (field.key.equalsIgnoreCase("distributor")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the file at path when it exists. Otherwise path is read as a URI and its content is
     * copied into a file in the cache folder.
     */
    private static File cardFile(FinalizeOrderActivity activity, String path) {
        // A path that names an existing file is used as is. Any other string, such as one produced
        // by String.valueOf on a content URI, is parsed as a URI below.
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        // The copy is named "card_" plus the current milliseconds. On an IOException the trace is
        // printed and the copy, possibly empty or partial, is still returned.
        File copy = new File(activity.getCacheDir(), "card_" + System.currentTimeMillis() + ".jpeg");
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path));
             FileOutputStream fos = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Posts the session map to Finalize/add_update_session. On an ack of "1" it reads
     * final_result: editing the active session refreshes AppState and the stored preferences, and
     * creating a session makes it the active one. The activity then finishes. Server errors show a
     * toast and leave the screen open.
     */
    public final void saveSession(HashMap<String, String> stringMap) {

        String BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Finalize/add_update_session");


        // The card names overwrite the card1 and card2 values from submitOrder, with ".jpg"
        // changed to ".jpeg". The front name also requires a non-null frontCardPath.
        if (frontCardName != null && frontCardName.length() > 0 && frontCardPath != null) {
            if (frontCardName.contains(".jpg")) {
                frontCardName = frontCardName.replace(".jpg", ".jpeg");
            }
            stringMap.put("card1", frontCardName);
        }
        if (backCardName != null && backCardName.length() > 0) {
            if (backCardName.contains(".jpg")) {
                backCardName = backCardName.replace(".jpg", ".jpeg");
            }
            stringMap.put("card2", backCardName);
        }


        // The loader is closed before sending, and closed again on success.
        LoaderDialog.getInstance().dismiss(this);
        ApiClient.sendRequest(FinalizeOrderActivity.this, BASE_URL, stringMap, 200000, Request.Method.POST, true, "add session", "Finalize", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                /*
                 * dismiss progress loader
                 * */
                LoaderDialog.getInstance().dismiss(FinalizeOrderActivity.this);
                try {
                    Logger2.verbose("finalise_response", response);
                    formFields.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ack")) {
                        // An ack other than "1" does nothing, and the screen stays open.
                        String success = jsonObject.getString("ack");
                        if (success.equals("1")) {
                            // final_result is read only for a successful reply.
                            JSONObject jsonResult = jsonObject.getJSONObject("final_result");
                            // Only an edit of the currently active session, where discountAmount
                            // equals sessionId, refreshes the stored id, name and card names.
                            if (sessionMode.equals("edit"))
                                if (AppState.getInstance().discountAmount.equals(sessionId)) {
                                    AppState.getInstance().discountAmount = jsonResult.getString("id");
                                    AppState.getInstance().taxId = jsonResult.getString("session_name");
                                    AppState.getInstance().gstNumber = jsonResult.getString("card1");
                                    AppState.getInstance().panNumber = jsonResult.getString("card2");
                                    preferences = getSharedPreferences("jewelflow", 0);
                                    preferencesEditor = preferences.edit();

                                    if (preferencesEditor != null) {
                                        preferencesEditor.putString("session", jsonResult.getString("id"));
                                        preferencesEditor.putString("sessionname", jsonResult.getString("session_name"));
                                        preferencesEditor.putString("sessionCard1", jsonResult.getString("card1"));
                                        preferencesEditor.putString("sessionCard2", jsonResult.getString("card2"));
                                        preferencesEditor.apply();
                                    }
                                }
                            // For SimmerEdit the screen finishes without the create-mode update
                            // below.
                            if (sourceScreen.equals("SimmerEdit")) {
                                finish();
                            } else {
                                // A new session becomes the active one. Its id, name and card
                                // names go into AppState and into the jewelflow preferences under
                                // session, sessionname, sessionCard1 and sessionCard2.
                                if (sessionMode.equals("create")) {
                                    AppState.getInstance().discountAmount = jsonResult.getString("id");
                                    AppState.getInstance().taxId = jsonResult.getString("session_name");
                                    AppState.getInstance().gstNumber = jsonResult.getString("card1");
                                    AppState.getInstance().panNumber = jsonResult.getString("card2");
                                    preferences = getSharedPreferences("jewelflow", 0);
                                    preferencesEditor = preferences.edit();

                                    if (preferencesEditor != null) {
                                        preferencesEditor.putString("session", jsonResult.getString("id"));
                                        preferencesEditor.putString("sessionname", jsonResult.getString("session_name"));
                                        preferencesEditor.putString("sessionCard1", jsonResult.getString("card1"));
                                        preferencesEditor.putString("sessionCard2", jsonResult.getString("card2"));
                                        preferencesEditor.apply();
                                    }
                                }

                                finish();
                            }
                        }
                    } else if (jsonObject.has("error")) {
                        String errroR = jsonObject.getString("error");
                        ToastHelper.showToast(getApplicationContext(), Toast.LENGTH_LONG, errroR);

                    } else {
                        ToastHelper.showToast(getApplicationContext(), Toast.LENGTH_LONG, getString(R.string.something_went_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Copies the contact of the retailer at the given position in AppState.shippingZones into the
     * contact_person_name and contact_person_number fields, when those fields exist. Empty values
     * clear the fields. A negative position or an empty list does nothing.
     */
    public final void fillRetailerContact(int position) {
        if (position >= 0 && AppState.getInstance().shippingZones.size() > 0) {
            RetailerItem selectedRetailer = AppState.getInstance().shippingZones.get(position);

            // Fill contact_person_name
            if (textFields.containsKey("contact_person_name")) {
                String contactName = selectedRetailer.contactPersonName;
                if (contactName != null && !contactName.isEmpty()) {
                    textFields.get("contact_person_name").setText(selectedRetailer.contactPersonName);
                } else {
                    textFields.get("contact_person_name").setText("");
                }
            }


            // Fill contact_person_number
            if (textFields.containsKey("contact_person_number")) {
                String contactNumber = selectedRetailer.contactPersonNumber;
                if (contactNumber != null && !contactNumber.isEmpty()) {
                    // A number without a part after "-" is shown whole with an empty code. For
                    // example, "+44-7700900123" gives picker code 44 and the number
                    // 7700900123.
                    String[] phoneParts = (selectedRetailer.contactPersonNumber).split("-");
                    String countryCode = phoneParts.length > 1 ? phoneParts[0] : "";
                    String phoneNumber = phoneParts.length > 1 ? phoneParts[1] : contactNumber;

                    if (countryCodePicker != null) {
                        // An empty code, or "+0", sets the picker to 91. Otherwise the digits of
                        // the code are parsed as the dialing code.
                        if (!countryCode.isEmpty() && !countryCode.equalsIgnoreCase("+0")) {
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(PhoneUtils.digitsOnly(countryCode)));
                        } else {
                            countryCodePicker.setCountryForPhoneCode(91);
                        }
                    }
                    textFields.get("contact_person_number").setText(phoneNumber);
                } else {
                    textFields.get("contact_person_number").setText("");
                }

            }
        }
    }

    /**
     * Forwards every result to imagePicker, then handles successful results only. Request codes
     * 3555 and 3666 carry a chosen client, and 1888 carries a card image, either as camera data or
     * as a picked URI.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == 3555 || requestCode == 3666) {
                if (data != null && data.getExtras() != null) {
                    // The client text becomes the company name followed by the user name in
                    // parentheses. The user name is read from the "usernane" extra key, and
                    // clientUserId is kept for submitOrder.
                    companyName = data.getStringExtra("company_name");
                    userName = data.getStringExtra("usernane");
                    clientUserId = data.getStringExtra("client_user_id");
                    clientNameView.setText(companyName + " (" + userName + ")");
                    clientNameView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                }
            } else if (requestCode == 1888) {
                // A camera bitmap in the "data" extra is inserted into MediaStore. Its file path
                // is read from the DATA column, and a FileProvider URI is built for that file.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Context applicationContext = getApplicationContext();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    ContentResolver cr = applicationContext.getContentResolver();

                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    // The MediaStore title is "Title" followed by a random number from
                    // OrderFormatter.
                    String path = MediaStore.Images.Media.insertImage(cr, photo, "Title" + OrderFormatter.generateRandomNumber(), null);

                    Uri imageUri = Uri.parse(path);
                    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    String encodedImage = cursor.getString(idx);
                    cursor.close();
                    File file = new File(encodedImage);
                    Long id1 = new Random(5).nextLong();
                    Uri uri = FileProvider.getUriForFile(this, "com.evravan.jewelflowpro.uniquechains.provider", file);


                    // Only a pending key that maps to a CardViews in viewTags is handled. The
                    // image is shown, the Remove link revealed and the URI stored for submitOrder;
                    // otherwise pendingImageKey is kept.
                    if (viewTags.get(pendingImageKey) instanceof CardViews) {
                        CardViews cardViews = (CardViews) viewTags.get(pendingImageKey);
                        if (pendingImageKey.toLowerCase().contains("_front")) {
                            cardViews.primaryUri = uri;

                            cardViews.primaryImage.setImageURI(uri);

                            cardViews.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            cardViews.titleView.setVisibility(View.VISIBLE);
                        } else if (pendingImageKey.toLowerCase().contains("_back")) {
                            cardViews.secondaryUri = uri;
                            cardViews.secondaryImage.setImageURI(uri);
                            cardViews.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            cardViews.subtitleView.setVisibility(View.VISIBLE);
                        }
                        pendingImageKey = "";

                    }

                } else if (data != null && data.getData() != null) {
                    // A picked image URI is copied into the public Pictures folder as
                    // image_android_ plus the current seconds plus ".jpg", then exposed through
                    // the same FileProvider authority.
                    Uri inputUri = data.getData();
                    File outputFile;
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


                    String name = "image_android_" + System.currentTimeMillis() / 1000 + ".jpg";


                    outputFile = new File(storageDir, name);
                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         InputStream in = getContentResolver().openInputStream(inputUri)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        // The copy stops on 0 or -1. Both streams are closed by the
                        // try-with-resources.
                        while ((len = in.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns without touching the card slot or pendingImageKey.
                        return;

                    }


                    Long id1 = new Random(5).nextLong();

                    // The URI is built and assigned only when the copy above did not fail with
                    // an IOException.
                    Uri uri = FileProvider.getUriForFile(this, "com.evravan.jewelflowpro.uniquechains.provider", outputFile);


                    if (viewTags.get(pendingImageKey) instanceof CardViews) {
                        CardViews cardViews = (CardViews) viewTags.get(pendingImageKey);
                        if (pendingImageKey.toLowerCase().contains("_front")) {
                            cardViews.primaryUri = uri;

                            cardViews.primaryImage.setImageURI(uri);

                            cardViews.primaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            cardViews.titleView.setVisibility(View.VISIBLE);
                        } else if (pendingImageKey.toLowerCase().contains("_back")) {
                            cardViews.secondaryUri = uri;

                            cardViews.secondaryImage.setImageURI(uri);

                            cardViews.secondaryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            cardViews.subtitleView.setVisibility(View.VISIBLE);
                        }
                        pendingImageKey = "";
                    }


                }
            }

        }
    }

    /**
     * Every branch calls the default handling, so back always leaves this screen normally.
     */
    @Override
    public final void onBackPressed() {
        if (!isSessionMode.equals("Yes")) {
            if (!AppState.getInstance().discountAmount.equals("0")) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the launch extras into the mode fields, sets up the layout and toolbar, and requests
     * the form definitions from Finalize/get_parameters; FormFieldsCallback receives the reply.
     * apiUrls, headerText, formContainer and bottomToolbar are all set before the request is sent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);


        setContentView(R.layout.activity_finalize_order);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Large screens use a label size of 20, set before any field is built.
        if (ViewUtils.isLargeScreen(FinalizeOrderActivity.this)) {
            labelTextSize = 20;
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(FinalizeOrderActivity.this)) {
            labelTextSize = 20;
        }
        // The title defaults to the confirm_order_button_text setting.
        String title = AppState.getInstance().settingsMap.get("confirm_order_button_text");
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
            // Opening from orders switches to viewMode 1 with the confirm_order title.
            if (fromSource != null && fromSource.equalsIgnoreCase("orders")) {
                title = getString(R.string.confirm_order);
                viewMode = 1;
            }
            if (getIntent().hasExtra("orderId")) {
                orderId = getIntent().getStringExtra("orderId");
            }

            // Session launch. "create" only sets the title. Any other mode reads session_id and
            // the card names from the extras. With fromwhere, the card names come from
            // AppState.gstNumber and panNumber instead.
            if (getIntent().hasExtra("fromsession")) {
                isSessionMode = getIntent().getStringExtra("fromsession");
                sessionMode = getIntent().getStringExtra("mode");
                if (sessionMode.equals("create")) {
                    title = "Create Session";
                } else {
                    sessionId = getIntent().getStringExtra("session_id");
                    frontCardName = getIntent().getStringExtra("card1");
                    frontCardUrl = getIntent().getStringExtra("card1");
                    backCardName = getIntent().getStringExtra("card2");
                    backCardUrl = getIntent().getStringExtra("card2");
                    if (getIntent().hasExtra("fromwhere")) {
                        sourceScreen = getIntent().getStringExtra("fromwhere");
                        frontCardName = AppState.getInstance().gstNumber;
                        frontCardUrl = AppState.getInstance().gstNumber;
                        backCardUrl = AppState.getInstance().panNumber;
                        backCardName = AppState.getInstance().panNumber;
                    }
                    title = "Edit Session";
                }

            } else {
                // Non-session launch. sessionId is the active session from
                // AppState.discountAmount, and that session's card names, when non-empty, preload
                // frontCardName and backCardName.
                Log.d("pathcard1ss", "" + AppState.getInstance().gstNumber);
                sessionId = AppState.getInstance().discountAmount;
                if (!AppState.getInstance().gstNumber.equals("")) {
                    frontCardName = AppState.getInstance().gstNumber;
                    frontCardUrl = AppState.getInstance().gstNumber;
                }

                if (!AppState.getInstance().panNumber.equals("")) {
                    backCardName = AppState.getInstance().panNumber;
                    backCardUrl = AppState.getInstance().panNumber;
                }
            }
        }
        // Visiting-card flags come from AppState fields; in session mode a non-empty bio overrides
        // the required flag.
        visitingCardEnabled = AppState.getInstance().displayName;
        visitingCardRequired = AppState.getInstance().avatarUrl;
        if (isSessionMode.equalsIgnoreCase("Yes")) {
            if (!AppState.getInstance().bio.isEmpty()) {
                visitingCardRequired = AppState.getInstance().bio;
            }
        }
        new ToolbarHelper().setupToolbar(
                this,
                null,
                title
        );
        // Must be created before any request below builds its URL.
        apiUrls = new ApiEndpoints(this);

        headerText = findViewById(R.id.finalize_title);
        ScrollView scrollView = findViewById(R.id.finalize_pager);

        scrollView.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        formContainer = findViewById(R.id.llFormContainer);
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        String BASE_URL = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Finalize/get_parameters");
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        String type = SessionPrefs.getSetting(this, "client_type");
        params.put("client_type", type);
        params.put("user_id", AppState.getInstance().orderNote);
        // voucher_id is sent only in viewMode 1 and only with a non-empty orderId.
        if (viewMode == 1) {
            if (!orderId.isEmpty()) {
                params.put("voucher_id", orderId);
            }
        }


        // The default mode is place_order; session launches replace it with create_session, or
        // with edit_session plus sess_id.
        params.put("mode", "place_order");
        if (this.isSessionMode.equals("Yes")) {
            if (sessionMode.equals("create")) {
                params.put("mode", "create_session");
            } else {
                params.put("mode", "edit_session");
                params.put("sess_id", sessionId);
            }

        }
        // The reply is handled by FormFieldsCallback, which receives this activity.
        ApiClient.sendRequest(this, BASE_URL, params, true, "Finalize", "get_parameters", new FormFieldsCallback(this));

        // registerForActivityResult is called during onCreate, since AndroidX requires
        // registration before the activity is started. ResultHandler receives this activity and 8.
        activityLauncherResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 8));

    }


    /**
     * Forwards permission replies to imagePicker when one exists, passing the request code and the
     * grant results.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

}
