package com.evravan.jewelflowpro.feature_account;

import app.account.callbacks.BackCardClickListener;
import app.account.callbacks.RegistrationDismissClickListener2;
import app.account.callbacks.CheckBoxTintListener;
import app.account.callbacks.RegistrationOptionSpinnerResponseListener;
import app.account.callbacks.RegistrationLocaleSpinnerListener;
import app.account.callbacks.ClearPhotoModelClickListener;
import app.account.callbacks.ClearPhotoClickListener;
import app.account.callbacks.ClearAttachmentClickListener;
import account.ProfileUploadCallback;
import app.account.callbacks.PushNumberDialogClickListener;
import app.account.callbacks.CountryCodeChangeListener;
import app.account.callbacks.RegistrationCountrySpinnerListener;
import app.account.callbacks.RegistrationCurrencySpinnerListener;
import app.account.callbacks.DismissDialogClickListener;
import app.account.callbacks.ResendCountdownTimer;
import app.account.callbacks.PinCompleteButtonEnabler;
import app.account.callbacks.EmailVerifyClickListener;
import app.account.callbacks.EmptySelectionCallback;
import app.account.callbacks.RegistrationFrontClickListener;
import app.account.callbacks.PasswordVisibilityToggle;
import app.account.callbacks.RegistrationActionClickListener;
import app.account.callbacks.PinVerifyClickListener;
import app.util.MapTextHelper;
import com.yalantis.ucrop.UCrop;
import app.account.callbacks.ProfilePicClickListener;
import app.account.callbacks.RegistrationDialogDismissListener;
import app.account.callbacks.RegistrationDismissClickListener;
import app.account.callbacks.RegistrationFieldsResponseListener;
import app.account.callbacks.RegistrationOtpSuccessListener;
import app.account.callbacks.RegistrationResendClickListener;
import app.account.callbacks.RegistrationResendDialogClickListener;
import app.account.callbacks.RegistrationResponseListener;
import app.account.callbacks.RegistrationSubmitListener;
import app.account.callbacks.RegistrationFieldClickListener;
import app.account.callbacks.ScanCodeClickListener;
import app.account.callbacks.RegistrationPickerClickListener;
import app.account.callbacks.RegistrationCameraClickListener;
import app.account.callbacks.RegistrationSpinnerResponseListener;
import app.account.callbacks.RegistrationCitySpinnerListener;
import app.account.callbacks.TaskDispatcher;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.LoginHelper;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import app.adapter2.TypedDelegate;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import app.s3.S3FileUploader;
import app.tasks.TextFormatter;
import db.ApiClient;
import api.ApiEndpoints;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.lifecycle.CompanyConfig;
import dates.DateParser;
import app.util.Dispatcher;
import com.esafirm.imagepicker.model.Image;
import future.FragmentUtils;
import strings.StringUtil;
import logging.FailureLogger;
import kotlin.jvm.internal.Intrinsics;
import com.onesignal.OneSignal;
import app.fragments.SelectionDialog;
import phone.PhoneUtils;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.RegistrationField;
import com.evravan.jewelflowpro.common.models.UploadTask;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds the whole registration flow in one activity. Its static helpers take the activity as their
 * first parameter instead of using this, and they read and write the same public fields the
 * instance methods use.
 */
public class RegistrationActivity extends BaseActivity {
    /**
     * Fine and coarse location permission names; findBestLocation returns null as soon as neither
     * of these two is granted.
     */
    public static final String[] locationPermission = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Parent of every generated field view. renderForm empties it before building, and
     * validateForm searches it by view tag to read TextArea fields, which are kept in no map.
     */
    public LinearLayout containerLayout;
    /**
     * Lookup from string keys to either view tags or holder objects. Keys such as
     * "<index>Textfield" and "<index>Dropdown" hold the tag given to a view, while
     * "ProfilePic<index>" and "VisitingCard<index>_front" or "_back" hold the AttachmentField or
     * CardViews that a returning cropped image is written to. renderForm replaces the map on each
     * call.
     */
    public HashMap<String, Object> tagMap;
    public ArrayList<String> stringList;
    /**
     * Request parameter names sent by submitRegistration. validateForm appends "gst_no" here when
     * the registration number box exists, together with its value in formValues, so the two lists
     * keep growing in step.
     */
    public ArrayList<String> formKeys;
    /**
     * Values appended by validateForm in the order of formFields, with the registration number
     * value last. validateForm only appends and never clears this list, and submitRegistration
     * reads it at the same index as formKeys.
     */
    public ArrayList<String> formValues;
    /**
     * Dial code with a leading plus, taken from the picker in renderForm and sent as country_code.
     * showOtpDialogWithPhone compares it with "+91" to choose whether the phone number or the
     * email follows it in the message.
     */
    public String countryCode;
    public CountryCodePicker countryCodePicker;
    /**
     * Layout text view used only as a source of typeface. Every generated edit text copies its
     * typeface and accent typeface from it, so onCreate must assign it before renderForm runs.
     */
    public TextView fontSourceView;
    /**
     * Sheet opened by showBottomSheetOptions, kept here so the click and dismiss listeners built
     * with this activity can reach it after that method returns.
     */
    public BottomSheetDialog bottomSheetDialog;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Pin view and submit button of the phone OTP dialog, stored by showOtpDialogWithPhone;
     * applyOtpToPinView does nothing while either of them is null.
     */
    public JfPinView otpPinView;
    public Button otpSubmitButton;
    /**
     * Prefill values taken from the launching intent extras "mobile" and "password". renderForm
     * writes the first into the Telephone box and the second into every Password box, and a null
     * value leaves the box empty.
     */
    public String mobileNumber;
    public String initialPassword;
    public String textValue;
    /**
     * Searchable spinners for country, state, city and currency. renderForm creates each one only
     * when the form has that field type, so a spinner whose field is absent stays null.
     */
    public CustomSearchableSpinner countrySpinner;
    public CustomSearchableSpinner stateSpinner;
    public CustomSearchableSpinner citySpinner;
    public CustomSearchableSpinner currencySpinner;
    /**
     * Reassigned from the location system service on every findBestLocation call.
     */
    public LocationManager locationManager;
    /**
     * Holds baseUrl and apiPath. Every request URL here is baseUrl, then apiPath, then an endpoint
     * name, joined with no separator added, so onCreate must create it before any request is sent.
     */
    public ApiEndpoints apiConfig;
    /**
     * Country names for the Country spinner. The Currency branch of renderForm reassigns this
     * field to a new list of currency names, while countryAdapter keeps the list it was built
     * with.
     */
    public ArrayList<String> countryNames;
    public ArrayAdapter<String> countryAdapter;
    /**
     * Field definitions in display order. renderForm builds views in this order and validateForm
     * appends values in this order, so the position of each value in formValues follows from it.
     */
    public final ArrayList<RegistrationField> formFields = new ArrayList<>();
    public ArrayList<String> unusedNames = new ArrayList<>();
    public String lastValue;
    /**
     * Edit texts of Telephone, Textfield and Textfield With Qrcode fields by field key, plus the
     * registration number box under the key "cinLable". validateForm and the scan launcher look
     * fields up here, and get returns null for a key that was never rendered.
     */
    public final HashMap<String, MaterialEditText> editTexts = new HashMap<>();
    /**
     * Password and confirm_password boxes by key, kept apart from editTexts so validateForm can
     * check them against each other.
     */
    public final HashMap<String, MaterialEditText> passwordFields = new HashMap<>();
    /**
     * Plain spinners for Dropdown fields, filled only when catalogue_selection_based_on is neither
     * "button" nor "buttonflow"; in those two modes buttonGroups is used instead.
     */
    public final HashMap<String, Spinner> dropdownSpinners = new HashMap<>();
    /**
     * Profile picture slots by field key. uploadPendingImages uploads every entry that has an
     * imageUri, and submitRegistration sends each entry's value, or an empty string.
     */
    public final HashMap<String, AttachmentField> profilePicViews = new HashMap<>();
    /**
     * Label views by field key, including "cinLable", so renderCinField can show or hide the label
     * together with its box.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    /**
     * Visiting card slots by field key, each holding a front and a back image; a side counts as
     * picked only while its Uri is not null.
     */
    public final HashMap<String, CardViews> visitingCardViews = new HashMap<>();
    /**
     * Check boxes by field key; a required box left unchecked fails validateForm and is tinted
     * red.
     */
    public final HashMap<String, CheckBox> checkBoxes = new HashMap<>();
    /**
     * Normalised phone number that validateForm takes from the Telephone field;
     * showOtpDialogWithPhone shows it for the "+91" dial code.
     */
    public String localPhone = "";
    /**
     * Last accepted password. The confirm_password branch of validateForm compares its text with
     * this value, so the password field must come before confirm_password in formFields.
     */
    public String password = "";
    /**
     * Email set by validateForm, empty when an optional email is left blank. Both OTP dialogs show
     * it, and showOtpDialogWithPhone adds an "and on" part only when it is not empty.
     */
    public String email = "";
    public String fullName = "";
    /**
     * Taken from a ref_code or gen_referral_code field, whichever validateForm reaches last, and
     * sent by requestVerificationKeys as gen_referral_code.
     */
    public String referralCode = "";
    public String companyName = "";
    /**
     * Set only by a required gst_and_aadhar Textfield, a gst_and_aadhar field of another control
     * type, or the registration number box. An optional gst_and_aadhar Textfield appends its value
     * without setting this.
     */
    public String gstNumber = "";
    /**
     * Coordinates as text, empty until onRequestPermissionsResult finds a location for request 10.
     * uploadPendingImages passes them to submitRegistration, which sends them as lat and long.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Selected location ids. renderForm sets countryId from the default country, and the Country,
     * State and City branches of validateForm append these stored ids rather than reading the
     * spinners. stateId starts at "0", and with that value onCreate does not fetch cities.
     */
    public String countryId = "";
    public String stateId = "0";
    public String cityId = "";
    /**
     * Appended by validateForm for a Currency field with no check, so an empty string is sent when
     * nothing has set it.
     */
    public String currencyCode = "";
    /**
     * Index into AppState.getInstance().orders, the list the Country spinner is built from.
     * renderCinField and the registration number block of validateForm read its cin settings, so
     * the index must lie inside that list whenever they run.
     */
    public int selectedFormIndex = 0;
    /**
     * Date picker text views by field key; the current text of each view is the value submitted
     * for it.
     */
    public final HashMap<String, TextView> datePickerViews = new HashMap<>();
    /**
     * Button-style selection widgets used for Dropdown fields in the "button" and "buttonflow"
     * modes.
     */
    public final HashMap<String, SelectionDialog> buttonGroups = new HashMap<>();
    /**
     * Push subscription id from OneSignal. It stays empty when the SDK reports none or reports the
     * text "false", and it is sent as one-signal-user-id.
     */
    public String pushId = "";
    /**
     * Country name code of the picker, for example "IN", read right after the picker is set up.
     * validateForm uses it both to validate the Telephone number and to normalise it.
     */
    public String countryNameCode = "";
    /**
     * Settings.Secure android_id of the device, sent as device_id.
     */
    public String deviceId = "";
    /**
     * tagMap key of the image slot currently being picked, such as "ProfilePic3" or
     * "VisitingCard2_front". onActivityResult uses it to name the crop output and to route the
     * result, then resets it to empty.
     */
    public String currentImageKey = "";
    /**
     * Floating label size for generated edit texts: 37 by default, lowered to 29 by onCreate on
     * large screens, so onCreate must run before renderForm.
     */
    public int labelTextSize = 37;
    /**
     * Code to place in the phone OTP pin view; applyOtpToPinView uses it only when it is exactly
     * six characters long.
     */
    public String otpValue = "";
    /**
     * Markup appended to the labels of required fields. renderCinField passes the joined text
     * through Html.fromHtml, so the marker appears as a coloured asterisk and not as tags.
     */
    public final String requiredMarker;
    /**
     * Country name code for the phone picker. The constructor sets it to empty, and onCreate
     * replaces it with the "countrycode" extra, which is null when the extra is absent. renderForm
     * falls back to the country_name_shortcode setting only for null, so an intent without the
     * extra gets the setting while an intent carrying "AE" starts on that country.
     */
    public String countryCodeArg;
    /**
     * Launcher for the code scanner. It is registered once, in the constructor, and its result
     * writes into the edit text named by the returned fieldCode.
     */
    public final ActivityResultLauncher<Intent> barcodeLauncher;

    /**
     * Registers the scanner launcher while the activity is being constructed;
     * registerForActivityResult has to run before the activity reaches the started state, and
     * construction time meets that rule.
     */
    public RegistrationActivity() {
        requiredMarker = "<font color='#EE0000'>  *</font>";
        countryCodeArg = "";
        // Puts a scanned code into the text field whose key came back with the result
        barcodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult outcome) {
                // Any other result code, such as a cancelled scan, leaves every field as it was.
                if (outcome.getResultCode() == -1) {
                    Intent data = outcome.getData();
                    String scannedCode = data.getStringExtra("scannedCode");
                    String fieldCode = data.getStringExtra("fieldCode");
                    // Missing extras become empty strings, so a result that lacks either the code
                    // or the field key fails the emptiness check below and writes nothing.
                    if (scannedCode == null) {
                        scannedCode = "";
                    }
                    if (fieldCode == null) {
                        fieldCode = "";
                    }
                    if (!fieldCode.isEmpty() && !scannedCode.isEmpty()) {
                        // fieldCode must be a key of editTexts; for a key with no edit text, get
                        // returns null and the scan is dropped. Example: fieldCode "ref_code" with
                        // scannedCode "A1B2" puts "A1B2" into that field.
                        TextView textField = RegistrationActivity.this.editTexts.get(fieldCode);
                        if (textField != null) {
                            textField.setText(scannedCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts listening for the verification SMS and asks the server to send verification keys. The
     * string arguments are, in order, mobile number, email, full name, country code, company name
     * and GST number, and n is passed to RegistrationResponseListener, which receives the reply. A
     * successful SMS retriever start goes to RegistrationOtpSuccessListener and a failed one goes
     * to FailureLogger.
     */
    public static void requestVerificationKeys(final RegistrationActivity registrationActivity, final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final int n) {
        final Task<Void> task = SmsRetriever.getClient(registrationActivity).startSmsRetriever();
        task.addOnSuccessListener(registrationActivity, new RegistrationOtpSuccessListener(registrationActivity));
        task.addOnFailureListener(registrationActivity, new FailureLogger(2));
        // Coupon and referral codes held in AppState are cleared before the request. The referral
        // sent below comes from this activity's referralCode field, which this step does not
        // touch.
        AppState.getInstance().couponCode = "";
        AppState.getInstance().referralCode = "";
        // URL is baseUrl, apiPath and the endpoint name joined directly, so the configured parts
        // must carry their own slashes.
        final String s7 = new StringBuilder().append(registrationActivity.apiConfig.baseUrl).append(registrationActivity.apiConfig.apiPath).append("UserRegistration/generate_verification_keys").toString();
        // mapOf seeds the map with mobile_no and email_id, and the remaining keys are added to the
        // same map. Note that company_name takes the fifth string argument and gst_no the sixth.
        final HashMap hashMap = MapTextHelper.mapOf("mobile_no", s, "email_id", s2);
        hashMap.put("full_name", s3);
        hashMap.put("country_code", s4);
        hashMap.put("company_code", CompanyConfig.getCompanyCode());
        // device is the fixed text android_mobile for this request.
        hashMap.put("device", "android_mobile");
        hashMap.put("gen_referral_code", registrationActivity.referralCode);
        hashMap.put("gst_no", s6);
        hashMap.put("company_name", s5);
        // The numeric and boolean options are ApiClient settings passed as they stand; the two
        // strings label the request with this screen and the endpoint.
        ApiClient.sendRequest(registrationActivity, s7, hashMap, 200000, 1, true, "RegistrationActivity", "UserRegistration/generate_verification_keys", new RegistrationResponseListener(registrationActivity, n));
    }

    /**
     * Shows the privacy policy text in a dialog with the nav bar colours. The negative button only
     * dismisses; the positive one goes to PushNumberDialogClickListener.
     */
    public static void showInfoDialog(final RegistrationActivity registrationActivity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(registrationActivity);
        final View inflate = registrationActivity.getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(inflate);
        final AlertDialog show = builder.create();
        // The dialog is shown before its views are filled in. The views belong to the layout
        // inflated above, so the texts and listeners set afterwards still appear in the open
        // dialog.
        show.show();
        final TextView textView = (TextView) inflate.findViewById(R.id.dialogTitle);
        textView.setText(R.string.privacy_policy_1);
        // The title uses the nav_bar background and foreground config colours.
        textView.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        textView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ((TextView) inflate.findViewById(R.id.txtMessage)).setText(R.string.privacy_policy_2);
        final View button2 = (Button) inflate.findViewById(R.id.positive_btn);
        ((Button) inflate.findViewById(R.id.negative_btn)).setOnClickListener(new DismissDialogClickListener(show));
        // The positive button's listener receives both the activity and the dialog.
        button2.setOnClickListener(new PushNumberDialogClickListener(registrationActivity, show));
    }

    /**
     * Bottom sheet offering other ways to receive the code. The title appends str to the
     * email-fallback prompt, each of the two option rows gets a listener carrying s, and the
     * cancel row gets a listener carrying only the activity.
     */
    public static void showBottomSheetOptions(final RegistrationActivity registrationActivity, final String str, final String s) {
        final View inflate = registrationActivity.getLayoutInflater().inflate(R.layout.activity_bottom_sheet, null);
        ((TextView) inflate.findViewById(R.id.txtTitle)).setText(registrationActivity.getString(R.string.please_try_receiving_otp_through_email_instead) + str);
        final View textView = (TextView) inflate.findViewById(R.id.sendOverMail);
        final View textView2 = (TextView) inflate.findViewById(R.id.sendOverWhatsApp);
        final View textView3 = (TextView) inflate.findViewById(R.id.cancel);
        textView2.setOnClickListener(new RegistrationCameraClickListener(registrationActivity, s));
        textView.setOnClickListener(new RegistrationPickerClickListener(registrationActivity, s));
        textView3.setOnClickListener(new RegistrationDismissClickListener2(registrationActivity));
        (registrationActivity.bottomSheetDialog = new BottomSheetDialog(registrationActivity)).setContentView(inflate);
        // The behaviour is taken from the inflated view's parent, which exists only after
        // setContentView has placed the view inside the sheet.
        registrationActivity.bottomSheetBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        // ViewUtils keeps a lazily created singleton; it is created here if absent before the
        // static isLargeScreen check is used.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        // On large screens the collapsed sheet peeks 600 pixels; other screens keep the default
        // peek height.
        if (ViewUtils.isLargeScreen(registrationActivity)) {
            registrationActivity.bottomSheetBehavior.setPeekHeight(600);
        }
        ((View) inflate.getParent()).setBackgroundColor(registrationActivity.getResources().getColor(android.R.color.transparent));
        registrationActivity.bottomSheetDialog.getWindow().addFlags(67108864);
        registrationActivity.bottomSheetDialog.show();
        // The dismiss listener is attached after show and receives the activity.
        registrationActivity.bottomSheetDialog.setOnDismissListener(new RegistrationDialogDismissListener(registrationActivity));
    }

    /**
     * Email OTP dialog. Submit and resend start disabled at 0.6 alpha, the countdown timer
     * receives mode 1, n and the resend view, and PinCompleteButtonEnabler gets the submit button
     * and listens to the pin view. Submit passes the pin view and the dialog to
     * EmailVerifyClickListener, and cancel and resend each receive the dialog.
     */
    public static void showOtpDialog(final RegistrationActivity registrationActivity, final int n) {
        final View inflate = LayoutInflater.from(registrationActivity).inflate(R.layout.activity_otp, null);
        final JfPinView jfPinView = (JfPinView) inflate.findViewById(R.id.jf_pin);
        final Button button = (Button) inflate.findViewById(R.id.otp_submit);
        ((TextView) inflate.findViewById(R.id.otp_msg)).setText("Please enter 6 digit code sent on \n " + registrationActivity.email);
        final TextView textView = (TextView) inflate.findViewById(R.id.resend_otp);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.cancel_otp);
        textView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        textView2.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(registrationActivity);
        builder.setTitle("Enter Otp");
        builder.setView(inflate);
        // The dialog is not cancelable, so back presses and taps outside it do not close it;
        // closing is left to the listeners set below.
        builder.setCancelable(false);
        textView.setAlpha(0.6f);
        textView.setEnabled(false);
        button.setAlpha(0.6f);
        button.setEnabled(false);
        // The timer starts before the dialog is created and shown. It holds the resend view, not
        // the dialog.
        new ResendCountdownTimer(1, n, textView).start();
        jfPinView.setJfPinViewEventListener(new PinCompleteButtonEnabler(button));
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        button.setOnClickListener(new EmailVerifyClickListener(registrationActivity, jfPinView, dialog));
        textView2.setOnClickListener(new RegistrationDismissClickListener(registrationActivity, dialog));
        textView.setOnClickListener(new RegistrationResendDialogClickListener(registrationActivity, dialog));
        dialog.show();
    }

    /**
     * Phone OTP dialog that also names the email when one is set. It follows showOtpDialog but
     * styles the views with config colours, shows the header, hides otpButton and stores its pin
     * view and submit button on the activity so applyOtpToPinView can fill them. Submit goes to
     * PinVerifyClickListener together with n and the dialog.
     */
    public static void showOtpDialogWithPhone(final RegistrationActivity registrationActivity, final int n) {
        final View inflate = LayoutInflater.from(registrationActivity).inflate(R.layout.activity_otp, null);
        // applyBackgroundAndFind receives the login_register_bg_color key, the otpSub container
        // and the root view, and returns the view with id jf_pin.
        final JfPinView jfPinView = (JfPinView) TextFormatter.applyBackgroundAndFind("login_register_bg_color", (LinearLayout) inflate.findViewById(R.id.otpSub), inflate, R.id.jf_pin);
        final Button button = (Button) inflate.findViewById(R.id.otp_submit);
        final TextView textView = (TextView) inflate.findViewById(R.id.otp_msg);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.resend_otp);
        final TextView textView3 = (TextView) inflate.findViewById(R.id.cancel_otp);
        textView2.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        textView3.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(registrationActivity);
        builder.setView(inflate);
        textView2.setAlpha(0.6f);
        textView2.setEnabled(false);
        button.setAlpha(0.6f);
        button.setEnabled(false);
        builder.setCancelable(false);
        inflate.findViewById(R.id.HeaderLayout).setVisibility(View.VISIBLE);
        button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // SRC_IN keeps the drawable's shape and paints it in btn_primary_color.
        button.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        // Both views are stored before applyOtpToPinView runs below; without them that call does
        // nothing.
        registrationActivity.otpPinView = jfPinView;
        registrationActivity.otpSubmitButton = button;
        // This timer gets mode 0, where showOtpDialog passes 1, with the same n.
        new ResendCountdownTimer(0, n, textView2).start();
        String s;
        // For "+91" the message shows the normalised phone number; for every other dial code the
        // email takes the number's place.
        if (registrationActivity.countryCode.equalsIgnoreCase("+91")) {
            s = registrationActivity.localPhone;
        }
        else {
            s = registrationActivity.email;
        }
        if (registrationActivity.email.isEmpty()) {
            textView.setText(registrationActivity.getString(R.string.you_should_receive_a_six_digit_verification_code_within_a_moment) + "\n " + registrationActivity.countryCode + "-" + s);
        }
        else {
            final StringBuilder sb = new StringBuilder();
            sb.append(registrationActivity.getString(R.string.you_should_receive_a_six_digit_verification_code_within_a_moment));
            sb.append("\n ");
            sb.append(registrationActivity.countryCode).append("-").append(s).append(" and on ").toString();
            TextFormatter.appendAndSetText(sb, registrationActivity.email, textView);
        }
        textView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        inflate.findViewById(R.id.otpButton).setVisibility(View.GONE);
        ((TextView) inflate.findViewById(R.id.txtTitle)).setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        jfPinView.setTextColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));
        jfPinView.setPinBackgroundColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));
        jfPinView.setJfPinViewEventListener(new PinCompleteButtonEnabler(button));
        // Called before the dialog exists, so a code already held in otpValue fills the pin view
        // and enables submit right away.
        registrationActivity.applyOtpToPinView();
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        button.setOnClickListener(new PinVerifyClickListener(registrationActivity, jfPinView, n, dialog));
        // Cancel gets a listener built only from the activity, without the dialog.
        textView3.setOnClickListener(new RegistrationActionClickListener(registrationActivity));
        textView2.setOnClickListener(new RegistrationResendClickListener(registrationActivity, dialog));
        dialog.show();
    }

    /**
     * A user whose giftMessage equals the karigar role id opens KamOrderListing. Otherwise,
     * has_user_preferences "1" opens CheckoutFavouriteList, and anything else opens MainActivity.
     * has_user_preferences must be present in settingsMap.
     */
    public static void navigateAfterLogin(final RegistrationActivity registrationActivity) {
        // areEqual is null-safe, so a null giftMessage matches only when the
        // user_role_id_for_karigar setting is also absent.
        if (Intrinsics.areEqual(AppState.getInstance().giftMessage, AppState.getInstance().settingsMap.get("user_role_id_for_karigar"))) {
            final Intent intent = new Intent(registrationActivity, KamOrderListing.class);
            intent.addFlags(335577088);
            registrationActivity.startActivity(intent);
        }
        else if (AppState.getInstance().settingsMap.get("has_user_preferences").equalsIgnoreCase("1")) {
            final Intent intent2 = new Intent(registrationActivity, CheckoutFavouriteList.class);
            intent2.addFlags(335577088);
            registrationActivity.startActivity(intent2);
        }
        else {
            // MainActivity is started through its own helper, so the flags for that intent are set
            // there.
            MainActivity.startClearTop(registrationActivity);
        }
        // Every branch finishes this activity, so back navigation does not return to the
        // registration form.
        registrationActivity.finish();
    }

    // Uploads picked profile pictures and visiting cards first; registers directly when there are none
    public static void uploadPendingImages(final RegistrationActivity registrationActivity) {
        // The loader is shown before any other work; on the no-image path submitRegistration runs
        // while it is still showing.
        LoaderDialog.getInstance().showLoader(registrationActivity);
        // Each UploadTask holds a Uri, its holder and a code: 0 for a profile picture, 1 for a
        // card front, 2 for a card back. Example: one picked profile picture plus a card with only
        // its front picked gives two tasks, coded 0 and 1.
        final ArrayList list = new ArrayList<>();
        for (final Map.Entry<String, AttachmentField> entry : registrationActivity.profilePicViews.entrySet()) {
            // Only slots holding a cropped image are uploaded; empty slots add no task.
            if (entry.getValue().imageUri != null) {
                list.add(new UploadTask(entry.getValue().imageUri, entry.getValue(), 0));
            }
        }
        for (final Map.Entry<String, CardViews> entry2 : registrationActivity.visitingCardViews.entrySet()) {
            if (entry2.getValue().primaryUri != null) {
                list.add(new UploadTask(entry2.getValue().primaryUri, entry2.getValue(), 1));
            }
            if (entry2.getValue().secondaryUri != null) {
                list.add(new UploadTask(entry2.getValue().secondaryUri, entry2.getValue(), 2));
            }
        }
        // Every upload starts at once. Each ProfileUploadCallback receives the full list and
        // the shared TypedDelegate, which submits the form once every upload has finished.
        if (list.size() > 0) {
            final TypedDelegate typedDelegate = new TypedDelegate(registrationActivity, 1);
            for (final UploadTask uploadTask : (ArrayList<UploadTask>) list) {
                // The timestamp is taken per task at second precision. Tasks started within the
                // same second share it, and only the random number keeps their file names apart.
                final String formatDate = DateParser.formatDate("yyyy-MM-dd-HH:mm:ss", Calendar.getInstance());
                // requestCode picks the name prefix and the folder; any code other than 1 or 2 is
                // treated as a profile picture.
                final int requestCode = uploadTask.requestCode;
                String string;
                String string2;
                // Front and back cards share the "visiting_card_" prefix and the
                // "<bucket>/visiting_card" folder, in the bucket where EditProfile keeps and shows
                // profile pictures (AppState.searchQuery).
                if (requestCode == 1) {
                    final StringBuilder append = new StringBuilder("visiting_card_").append(formatDate).append("_");
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    Intrinsics.checkNotNull(OrderFormatter.instance);
                    // Gives a name of the form visiting_card_<timestamp>_<random>.jpeg.
                    string = append.append(OrderFormatter.generateRandomNumber()).append(".jpeg").toString();
                    string2 = new StringBuilder().append(AppState.getInstance().searchQuery).append("/visiting_card").toString();
                }
                else if (requestCode == 2) {
                    final StringBuilder append2 = new StringBuilder("visiting_card_").append(formatDate).append("_");
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    Intrinsics.checkNotNull(OrderFormatter.instance);
                    string = append2.append(OrderFormatter.generateRandomNumber()).append(".jpeg").toString();
                    string2 = new StringBuilder().append(AppState.getInstance().searchQuery).append("/visiting_card").toString();
                }
                else {
                    final StringBuilder append3 = new StringBuilder("profile_picture_").append(formatDate).append("_");
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = new OrderFormatter();
                    }
                    Intrinsics.checkNotNull(OrderFormatter.instance);
                    // Gives profile_picture_<timestamp>_<random>.jpeg, stored under
                    // <bucket>/profile_picture.
                    string = append3.append(OrderFormatter.generateRandomNumber()).append(".jpeg").toString();
                    string2 = new StringBuilder().append(AppState.getInstance().searchQuery).append("/profile_picture").toString();
                }
                // Each uploader compresses the Uri and stores it in folder string2 under the name
                // string. The callback receives that name together with the task, the full list
                // and the shared delegate.
                new S3FileUploader(registrationActivity, new ProfileUploadCallback(uploadTask, string, list, typedDelegate)).uploadCompressedUri(string2, string, uploadTask.uri);
            }
        }
        else {
            // No picked images: registration is posted straight away with the stored latitude,
            // longitude and push id.
            registrationActivity.submitRegistration(registrationActivity.latitude, registrationActivity.longitude, registrationActivity.pushId);
        }
    }

    // Collects the entered values into formValues; returns false at the first invalid field
    public static boolean validateForm(final RegistrationActivity registrationActivity) {
        // Becomes true only in the branches that set it. The Telephone, Password, email and
        // gst_and_aadhar Textfield, Currency, Datepicker, TextArea and plain gst_and_aadhar
        // branches append their values without setting it.
        boolean valid = false;
        // renderForm must have run for the same formFields, because every branch reads its view
        // from a map by the field key.
        final ArrayList<RegistrationField> fields = registrationActivity.formFields;
        for (int i = 0; i < fields.size(); ++i) {
            // controlType is compared ignoring case and the first matching branch wins; a field
            // that matches none of the branches contributes no value.
            if (fields.get(i).controlType.equalsIgnoreCase("Telephone")) {
                final String text = registrationActivity.editTexts.get(fields.get(i).key).getText().toString();
                if (text == null || text.equals("")) {
                    final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                    // findFieldForError receives the message prefix, the label, the edit text, the
                    // field list and the index, and returns a RegistrationField whose edit text
                    // then takes focus.
                    registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                    return false;
                }
                // The number is checked against the picker's country name code, so a number valid
                // for one country can fail once the picker switches to another.
                if (!PhoneUtils.isValidPhoneNumber(text, registrationActivity.countryNameCode)) {
                    registrationActivity.editTexts.get(fields.get(i).key).setError(registrationActivity.getString(R.string.mobile_number_is_invalid));
                    registrationActivity.editTexts.get(fields.get(i).key).requestFocus();
                    return false;
                }
                // The normalised form of the number, not the typed text, is both stored in
                // localPhone and sent.
                registrationActivity.localPhone = PhoneUtils.getPhoneNumberValidity(text, registrationActivity.countryNameCode);
                registrationActivity.formValues.add(PhoneUtils.getPhoneNumberValidity(text, registrationActivity.countryNameCode));
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Password") && fields.get(i).key.equalsIgnoreCase("password")) {
                // register_password_style must be present in settingsMap. "mpin" means a
                // four-character code checked by validateMpin; any other value means a 6 to 20
                // character password checked by validatePassword.
                if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                    final String text2 = registrationActivity.passwordFields.get(fields.get(i).key).getText().toString();
                    if (text2 == null || text2.equals("")) {
                        // In mpin mode an empty value shows password_required directly instead of
                        // going through findFieldForError.
                        registrationActivity.passwordFields.get(fields.get(i).key).setError(registrationActivity.getString(R.string.password_required));
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    if (!registrationActivity.validateMpin(registrationActivity.passwordFields.get(fields.get(i).key), text2)) {
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    // Stored so the confirm_password branch can compare against it later in the
                    // same pass.
                    registrationActivity.password = text2;
                    registrationActivity.formValues.add(text2);
                }
                else {
                    final String text3 = registrationActivity.passwordFields.get(fields.get(i).key).getText().toString();
                    if (text3 == null || text3.equals("")) {
                        final MaterialEditText editText = registrationActivity.passwordFields.get(fields.get(i).key);
                        registrationActivity.passwordFields.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                        return false;
                    }
                    if (!registrationActivity.validatePassword(registrationActivity.passwordFields.get(fields.get(i).key), text3)) {
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    registrationActivity.password = text3;
                    registrationActivity.formValues.add(text3);
                }
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Password") && fields.get(i).key.equalsIgnoreCase("confirm_password")) {
                final String text4 = registrationActivity.passwordFields.get(fields.get(i).key).getText().toString();
                // In both styles the confirm value only has to be non-empty and equal to password;
                // it gets no length or digit check of its own.
                if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                    if (text4 == null || text4.equals("")) {
                        registrationActivity.passwordFields.get(fields.get(i).key).setError(registrationActivity.getString(R.string.confirm_password_required));
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    final TextView editText = (EditText) registrationActivity.passwordFields.get(fields.get(i).key);
                    if (!text4.equals(registrationActivity.password)) {
                        editText.setError(registrationActivity.getString(R.string.password_and_confirm_password_not_match));
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    // Stores the same text again, so password keeps the value already accepted.
                    registrationActivity.password = text4;
                    registrationActivity.formValues.add(text4);
                }
                else {
                    if (text4 == null || text4.equals("")) {
                        final MaterialEditText editText = registrationActivity.passwordFields.get(fields.get(i).key);
                        registrationActivity.passwordFields.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                        return false;
                    }
                    final TextView editText2 = (EditText) registrationActivity.passwordFields.get(fields.get(i).key);
                    if (!text4.equals(registrationActivity.password)) {
                        editText2.setError(registrationActivity.getString(R.string.password_and_confirm_password_not_match));
                        registrationActivity.passwordFields.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    registrationActivity.password = text4;
                    registrationActivity.formValues.add(text4);
                }
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Textfield") && fields.get(i).required.equalsIgnoreCase("0")) {
                if (fields.get(i).inputType.equalsIgnoreCase("email")) {
                    String trim = registrationActivity.editTexts.get(fields.get(i).key).getText().toString().trim();
                    if (trim != null && !trim.isEmpty()) {
                        // The trimmed text must match Patterns.EMAIL_ADDRESS. Unlike the required
                        // branch, a failure here sets the error without moving focus.
                        if (!Patterns.EMAIL_ADDRESS.matcher(trim).matches()) {
                            registrationActivity.editTexts.get(fields.get(i).key).setError(registrationActivity.getString(R.string.enter_valid_email_id));
                            return false;
                        }
                    }
                    else {
                        trim = "";
                    }
                    registrationActivity.email = trim;
                    registrationActivity.formValues.add(trim);
                }
                else if (fields.get(i).inputType.equalsIgnoreCase("gst_and_aadhar")) {
                    final String upperCase = registrationActivity.editTexts.get(fields.get(i).key).getText().toString().trim().toUpperCase();
                    if (upperCase != null && !upperCase.isEmpty()) {
                        // The uppercased input passes when it has either shape. The first is 15
                        // characters: two digits, five letters, four digits, a letter, a letter or
                        // digit, Z, and a letter or digit, for example "22AAAAA0000A1Z5". The
                        // second is 12 digits whose first digit is 2 to 9, for example
                        // "234567890123". Lowercase input such as "22aaaaa0000a1z5" passes because
                        // it is uppercased first.
                        if (!upperCase.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}")
                                && !upperCase.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                            final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                            registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.enter_valid)), fields.get(i).label, editText, fields, i)).key).requestFocus();
                            return false;
                        }
                        // An accepted optional value is appended but not copied into gstNumber.
                        registrationActivity.formValues.add(upperCase);
                    }
                    else {
                        registrationActivity.formValues.add("");
                    }
                }
                else if (fields.get(i).key.equalsIgnoreCase("ref_code")) {
                    // ref_code and gen_referral_code both write referralCode; when both fields
                    // exist, the one that comes later in formFields wins.
                    final String code = registrationActivity.referralCode = registrationActivity.editTexts.get(fields.get(i).key).getText().toString();
                    registrationActivity.formValues.add(code);
                }
                else if (fields.get(i).key.equalsIgnoreCase("gen_referral_code")) {
                    final String code = registrationActivity.referralCode = registrationActivity.editTexts.get(fields.get(i).key).getText().toString();
                    registrationActivity.formValues.add(code);
                }
                else if (registrationActivity.editTexts.get(fields.get(i).key).getText().toString() == null || registrationActivity.editTexts.get(fields.get(i).key).getText().toString().isEmpty()) {
                    registrationActivity.formValues.add("");
                }
                else {
                    registrationActivity.formValues.add(registrationActivity.editTexts.get(fields.get(i).key).getText().toString());
                }
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Textfield With Qrcode")) {
                final MaterialEditText materialEditText = registrationActivity.editTexts.get(fields.get(i).key);
                final String trim2 = materialEditText.getText().toString().trim();
                if (fields.get(i).required.equalsIgnoreCase("1") && trim2.isEmpty()) {
                    materialEditText.setError(registrationActivity.getString(R.string.please_enter_your) + " " + fields.get(i).label);
                    materialEditText.requestFocus();
                    return false;
                }
                if (trim2.length() > 6) {
                    materialEditText.setError(fields.get(i).label + " can not be grater the 6 character");
                    materialEditText.requestFocus();
                    return false;
                }
                registrationActivity.formValues.add(trim2);
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Textfield") && fields.get(i).required.equalsIgnoreCase("1")) {
                // Required email: an empty value goes through findFieldForError, and a value that
                // fails Patterns.EMAIL_ADDRESS gets enter_valid_email_id and focus.
                if (fields.get(i).inputType.equalsIgnoreCase("email")) {
                    final String trim3 = registrationActivity.editTexts.get(fields.get(i).key).getText().toString().trim();
                    if (trim3 == null || trim3.equals("")) {
                        final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                        registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                        return false;
                    }
                    if (!Patterns.EMAIL_ADDRESS.matcher(trim3).matches()) {
                        registrationActivity.editTexts.get(fields.get(i).key).setError(registrationActivity.getString(R.string.enter_valid_email_id));
                        registrationActivity.editTexts.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    registrationActivity.email = trim3;
                    registrationActivity.formValues.add(trim3);
                }
                else if (fields.get(i).inputType.equalsIgnoreCase("gst_and_aadhar")) {
                    // Accepts the same two shapes as the optional case, but rejects an empty value
                    // and also stores an accepted value in gstNumber for the verification request.
                    final String upperCase2 = registrationActivity.editTexts.get(fields.get(i).key).getText().toString().trim().toUpperCase();
                    if (upperCase2 == null || upperCase2.equals("") || upperCase2.isEmpty()) {
                        final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                        registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                        return false;
                    }
                    if (!upperCase2.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}") && !upperCase2.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                        registrationActivity.editTexts.get(fields.get(i).key).setError(registrationActivity.getString(R.string.enter_valid_gst_no_and_aadhar_no));
                        registrationActivity.editTexts.get(fields.get(i).key).requestFocus();
                        return false;
                    }
                    registrationActivity.gstNumber = upperCase2;
                    registrationActivity.formValues.add(upperCase2);
                }
                else {
                    if (registrationActivity.editTexts.get(fields.get(i).key).getText().toString() == null || registrationActivity.editTexts.get(fields.get(i).key).getText().toString().isEmpty()) {
                        final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                        registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                        return false;
                    }
                    // full_name and company_name are copied out for requestVerificationKeys; every
                    // other required text field is only appended.
                    if (fields.get(i).key.equalsIgnoreCase("full_name")) {
                        registrationActivity.fullName = registrationActivity.editTexts.get(fields.get(i).key).getText().toString();
                    }
                    if (fields.get(i).key.equalsIgnoreCase("company_name")) {
                        registrationActivity.companyName = registrationActivity.editTexts.get(fields.get(i).key).getText().toString();
                    }
                    registrationActivity.formValues.add(registrationActivity.editTexts.get(fields.get(i).key).getText().toString());
                    valid = true;
                }
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Country")) {
                // Country, State and City read the stored id fields, not the spinners. A required
                // Country fails while countryId is "0", a required State while stateId is "1", and
                // a required City while cityId is "0".
                if (fields.get(i).required.equalsIgnoreCase("1") && registrationActivity.countryId.equals("0")) {
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label);
                    return false;
                }
                registrationActivity.formValues.add(registrationActivity.countryId);
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("State")) {
                if (fields.get(i).required.equalsIgnoreCase("1") && registrationActivity.stateId.equals("1")) {
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label);
                    return false;
                }
                registrationActivity.formValues.add(registrationActivity.stateId);
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("City")) {
                if (fields.get(i).required.equalsIgnoreCase("1") && registrationActivity.cityId.equals("0")) {
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label);
                    return false;
                }
                registrationActivity.formValues.add(registrationActivity.cityId);
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Currency")) {
                // Currency is appended with no required check.
                registrationActivity.formValues.add(registrationActivity.currencyCode);
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Dropdown")) {
                // catalogue_selection_based_on must be present in settingsMap; in spinner mode the
                // text of the spinner's selected item is appended.
                if (!AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    registrationActivity.formValues.add(registrationActivity.dropdownSpinners.get(fields.get(i).key).getSelectedItem().toString());
                }
                else {
                    final boolean required = fields.get(i).required.equalsIgnoreCase("1");
                    final HashMap<String, SelectionDialog> buttonGroups = registrationActivity.buttonGroups;
                    if (!required) {
                        // An optional button group appends whatever is selected, including an
                        // empty string.
                        registrationActivity.formValues.add(buttonGroups.get(fields.get(i).key).getSelectedValue());
                    }
                    else {
                        // A required group fails only when it exists and its selected value is
                        // empty. renderForm preselects the first option, the default value or the
                        // preset value, so a group that has options starts with a value.
                        if (buttonGroups.get(fields.get(i).key) != null && buttonGroups.containsKey(fields.get(i).key) && buttonGroups.get(fields.get(i).key).getSelectedValue().equalsIgnoreCase("")) {
                            ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label);
                            return false;
                        }
                        registrationActivity.formValues.add(buttonGroups.get(fields.get(i).key).getSelectedValue());
                        valid = true;
                    }
                }
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("Datepicker")) {
                // The date text itself is the value. Text that is empty, or that contains "select"
                // in any case, counts as unset: a required picker fails with a toast and an
                // optional one appends an empty string.
                if (fields.get(i).required.equalsIgnoreCase("1")) {
                    if (registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString().equalsIgnoreCase("") || registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString().toLowerCase().contains("select")) {
                        ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_select_your) + fields.get(i).label);
                        return false;
                    }
                    registrationActivity.formValues.add(registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString());
                }
                else if (!registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString().equalsIgnoreCase("") && !registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString().toLowerCase().contains("select")) {
                    registrationActivity.formValues.add(registrationActivity.datePickerViews.get(fields.get(i).key).getText().toString());
                }
                else {
                    registrationActivity.formValues.add("");
                }
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("TextArea")) {
                // TextArea views are kept in no map; this finds the view tagged field.key + i,
                // which must match the tag renderForm's setViewTag call gave it for the same index
                // i.
                registrationActivity.formValues.add(((EditText) registrationActivity.containerLayout.findViewWithTag(fields.get(i).key + i)).getText().toString());
            }
            else if (fields.get(i).inputType.equalsIgnoreCase("gst_and_aadhar")) {
                final String upperCase3 = registrationActivity.editTexts.get(fields.get(i).key).getText().toString().trim().toUpperCase();
                if (upperCase3 == null || upperCase3.equals("") || upperCase3.isEmpty()) {
                    final MaterialEditText editText = registrationActivity.editTexts.get(fields.get(i).key);
                    registrationActivity.editTexts.get(((RegistrationField) TextFormatter.findFieldForError(new StringBuilder().append(registrationActivity.getString(R.string.please_enter_your)).append(" "), fields.get(i).label, editText, fields, i)).key).requestFocus();
                    return false;
                }
                if (!upperCase3.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}") && !upperCase3.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                    registrationActivity.editTexts.get(fields.get(i).key).setError(registrationActivity.getString(R.string.enter_valid_gst_no_and_aadhar_no));
                    registrationActivity.editTexts.get(fields.get(i).key).requestFocus();
                    return false;
                }
                registrationActivity.gstNumber = upperCase3;
                registrationActivity.formValues.add(upperCase3);
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("VisitingCard")) {
                final CardViews cardHolder = registrationActivity.visitingCardViews.get(fields.get(i).key);
                if (fields.get(i).required.equalsIgnoreCase("1") && cardHolder.primaryUri == null && cardHolder.secondaryUri == null) {
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label + " image");
                    return false;
                }
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("ProfilePic")) {
                // Profile pictures likewise add no value here; submitRegistration sends each
                // slot's value under its own key.
                final AttachmentField picHolder = registrationActivity.profilePicViews.get(fields.get(i).key);
                if (fields.get(i).required.equalsIgnoreCase("1") && picHolder.imageUri == null) {
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_choose) + " " + fields.get(i).label);
                    return false;
                }
                valid = true;
            }
            else if (fields.get(i).controlType.equalsIgnoreCase("CheckBox")) {
                final CheckBox checkBox = registrationActivity.checkBoxes.get(fields.get(i).key);
                if (fields.get(i).required.equalsIgnoreCase("1") && !checkBox.isChecked()) {
                    // The red tint marks the failing box; CheckBoxTintListener is the listener
                    // registered on it for later changes.
                    checkBox.setButtonTintList(ColorStateList.valueOf(registrationActivity.getResources().getColor(R.color.red)));
                    ToastHelper.showToast(registrationActivity, 1, registrationActivity.getString(R.string.please_select) + fields.get(i).label);
                    return false;
                }
                valid = true;
            }
        }
        // Country specific registration number (stored as gst_no)
        if (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinLabel != null && !AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinLabel.isEmpty() && registrationActivity.editTexts != null && registrationActivity.editTexts.containsKey("cinLable")) {
            final String label = AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinLabel;
            int maxLength;
            if (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMaxLength != null && !AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMaxLength.isEmpty()) {
                // Integer.parseInt throws NumberFormatException for a non-numeric cinMaxLength or
                // cinMinLength; a missing or empty setting counts as 0.
                maxLength = Integer.parseInt(AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMaxLength);
            }
            else {
                maxLength = 0;
            }
            int minLength;
            if (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMinLength != null && !AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMinLength.isEmpty()) {
                minLength = Integer.parseInt(AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinMinLength);
            }
            else {
                minLength = 0;
            }
            // Example: cinMinLength "8", cinMaxLength "10", cinRequired "Yes" and the text "AB12"
            // give "Minimum 8 or maximum 10 characters required". The maximum is not tested in
            // this method; renderCinField's length filter keeps longer text out of the box.
            final MaterialEditText materialEditText2 = registrationActivity.editTexts.get("cinLable");
            // cinRequired "Yes" or "1", ignoring case, makes the number required. An empty value,
            // a value that is too short or one that does not match cinPattern fails, and an
            // accepted value returns true whatever the loop found.
            if (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinRequired != null && (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinRequired.equalsIgnoreCase("Yes") || AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinRequired.equalsIgnoreCase("1"))) {
                final String pattern = AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinPattern;
                if (materialEditText2.getText().toString().trim().isEmpty()) {
                    materialEditText2.setError("Please enter your " + label);
                    return false;
                }
                if (materialEditText2.getText().toString().trim().length() < minLength) {
                    materialEditText2.setError("Minimum " + minLength + " or maximum " + maxLength + " characters required");
                    return false;
                }
                // String.matches needs the whole trimmed text to match cinPattern, not just part
                // of it; an empty or missing pattern skips this test.
                if (pattern != null && !pattern.isEmpty() && !materialEditText2.getText().toString().trim().matches(pattern)) {
                    materialEditText2.setError("Invalid " + label);
                    return false;
                }
                registrationActivity.formKeys.add("gst_no");
                registrationActivity.formValues.add(materialEditText2.getText().toString().trim());
                registrationActivity.gstNumber = materialEditText2.getText().toString().trim();
                return true;
            }
            else {
                // cinRequired "No" makes the number optional. A blank box sets valid to true,
                // while a filled box must pass the same length and pattern tests and then returns
                // the loop's valid value.
                if (AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinRequired != null && AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinRequired.equalsIgnoreCase("No")) {
                    final String pattern2 = AppState.getInstance().orders.get(registrationActivity.selectedFormIndex).cinPattern;
                    if (!materialEditText2.getText().toString().trim().isEmpty()) {
                        if (materialEditText2.getText().toString().trim().length() < minLength) {
                            materialEditText2.setError("Minimum " + minLength + " or maximum " + maxLength + " characters required");
                            return false;
                        }
                        if (pattern2 != null && !pattern2.isEmpty() && !materialEditText2.getText().toString().trim().matches(pattern2)) {
                            materialEditText2.setError("Invalid " + label);
                            return false;
                        }
                    }
                    else {
                        valid = true;
                    }
                    registrationActivity.formKeys.add("gst_no");
                    registrationActivity.formValues.add(materialEditText2.getText().toString().trim());
                    registrationActivity.gstNumber = materialEditText2.getText().toString().trim();
                    return valid;
                }
                // Any other cinRequired value, null included, appends the trimmed text without
                // checks and returns true.
                registrationActivity.formKeys.add("gst_no");
                registrationActivity.formValues.add(materialEditText2.getText().toString().trim());
                registrationActivity.gstNumber = materialEditText2.getText().toString().trim();
                return true;
            }
        }
        // Reached when the selected country has no registration number box; the result is whatever
        // the field branches set.
        return valid;
    }

    // Builds one input view per registration field
    public final void renderForm() {
        // Views and tagMap start fresh, but the per-type maps keyed by field key are kept and are
        // only overwritten for keys that appear again.
        this.containerLayout.removeAllViews();
        this.tagMap = new HashMap<>();
        for (int i = 0; i < this.formFields.size(); ++i) {
            final RegistrationField field = this.formFields.get(i);
            // Used only by button-style Dropdown fields and reset for each field.
            String selectedValue = "";
            if (field.controlType.equalsIgnoreCase("Telephone")) {
                final TextView textView = new TextView(this);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, 10, 0, 0);
                textView.setLayoutParams(layoutParams);
                if (field.required.equalsIgnoreCase("1")) {
                    // A required field gets requiredMarker after its label through
                    // Dispatcher.appendHtml; an optional one shows its label as plain text.
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView);
                }
                else {
                    textView.setText(field.label);
                }
                // styleText receives size 14, the login_register_fg_color key and alpha 0.8, the
                // same arguments the other text labels use.
                TextFormatter.styleText(textView, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView);
                this.labelViews.put(field.key, textView);
                // Row that holds the country picker, a dial code text and the number box side by
                // side.
                final LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setGravity(16);
                linearLayout.setOrientation(0);
                final TextView textView2 = new TextView(this);
                textView2.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                textView2.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView2.setPadding(0, 6, 0, 0);
                textView2.setTextSize(18.0f);
                // The dial code text starts hidden; CountryCodeChangeListener receives it, so
                // country changes can update it.
                textView2.setVisibility(View.GONE);
                (this.countryCodePicker = (CountryCodePicker) this.getLayoutInflater().inflate(R.layout.activity_registration_child, null, false).findViewById(R.id.country_code_picker)).setPadding(0, 6, 0, 0);
                final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                ViewUtils.getInstance();
                layoutParams2.topMargin = ViewUtils.dpToPx(this, 4);
                this.countryCodePicker.setLayoutParams(layoutParams2);
                // The extra from the launching intent wins; null falls back to the
                // country_name_shortcode setting.
                final String countryCodeArg = this.countryCodeArg;
                if (countryCodeArg == null) {
                    this.countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
                }
                else {
                    this.countryCodePicker.setCountryForNameCode(countryCodeArg);
                }
                this.countryCodePicker.setContentColor(AppUtils.getConfigColor("login_register_fg_color"));
                // Read once the country is set, so phone validation uses the chosen country even
                // if the user never opens the picker.
                this.countryNameCode = this.countryCodePicker.getSelectedCountryNameCode();
                // Enables the picker and all views nested inside it, recursively.
                this.applyEnabledTree(this.countryCodePicker);
                this.countryCodePicker.setOnCountryChangeListener(new CountryCodeChangeListener(this, textView2));
                this.countryCodePicker.setFlagSize(40);
                textView2.setText("+" + this.countryCodePicker.getSelectedCountryCode());
                final StringBuilder sb = new StringBuilder("+");
                // countryCode becomes "+" plus the picker's dial code, for example "+91".
                this.countryCode = MapTextHelper.appendCountryCode(this.countryCodePicker, sb);
                final MaterialEditText tag = new MaterialEditText(this);
                // Weight 8 lets the number box take the space left beside the picker and the dial
                // code.
                final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 8.0f);
                layoutParams3.setMargins(10, 0, 0, 0);
                tag.setLayoutParams(layoutParams3);
                tag.setTextSize(16.0f);
                tag.setInnerPadding(10, 0, 15);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tag);
                tag.setFloatingLabelText(field.label);
                tag.setFloatingLabel(0);
                tag.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setFloatingLabelTextSize(this.labelTextSize);
                tag.setInputType(2);
                tag.setTypeface(this.fontSourceView.getTypeface());
                tag.setAccentTypeface(this.fontSourceView.getTypeface());
                tag.setSingleLine();
                // Prefilled with the mobile extra; null leaves the box empty.
                tag.setText(this.mobileNumber);
                // The tagMap key is built from the index and "Textfield", so each field position
                // gets its own entry.
                this.tagMap.put(StringUtil.concat(i, "Textfield"), tag.getTag());
                // Registered under the field key, which is how validateForm and the scan launcher
                // find this box.
                this.editTexts.put(field.key, tag);
                linearLayout.addView(this.countryCodePicker);
                linearLayout.addView(textView2);
                linearLayout.addView(tag);
                this.containerLayout.addView(linearLayout);
            }
            else if (field.controlType.equalsIgnoreCase("Password")) {
                final TextView textView3 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams4.setMargins(0, 10, 0, 0);
                textView3.setLayoutParams(layoutParams4);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView3);
                }
                else {
                    textView3.setText(field.label);
                }
                TextFormatter.styleText(textView3, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView3);
                this.labelViews.put(field.key, textView3);
                final LinearLayout linearLayout2 = new LinearLayout(this);
                // The weights split the row 8.5 to 1.5 between the password box and its show
                // toggle.
                linearLayout2.setWeightSum(10.0f);
                linearLayout2.setGravity(16);
                linearLayout2.setOrientation(0);
                final MaterialEditText tag2 = new MaterialEditText(this);
                TaskDispatcher.applyLayoutAndSize(0, -2, 8.5f, tag2, 16.0f);
                tag2.setInnerPadding(10, 0, 0);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tag2);
                tag2.setFloatingLabelText(field.label);
                tag2.setFloatingLabelTextSize(this.labelTextSize);
                tag2.setFloatingLabel(0);
                tag2.setTypeface(this.fontSourceView.getTypeface());
                tag2.setAccentTypeface(this.fontSourceView.getTypeface());
                tag2.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag2.setSingleLine();
                // Every Password field, confirm_password included, is prefilled with the password
                // extra.
                tag2.setText(this.initialPassword);
                this.tagMap.put(StringUtil.concat(i, "Textfield"), tag2.getTag());
                // In mpin mode a length filter stops input at 4 characters, which matches
                // validateMpin's exact-length rule.
                if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                    field.key.contains("confirm");
                    tag2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
                    tag2.setInputType(18);
                }
                else {
                    tag2.setInputType(129);
                }
                tag2.setTypeface(this.fontSourceView.getTypeface());
                this.passwordFields.put(field.key, tag2);
                final TextView textView4 = new TextView(this);
                textView4.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.5f));
                textView4.setText(this.getString(R.string.show));
                textView4.setAllCaps(true);
                textView4.setTextAppearance(this, R.style.PlsHighlight);
                textView4.setGravity(17);
                textView4.setTextColor(ContextCompat.getColor(this, R.color.teal));
                // The show toggle receives its own text view and the password box.
                textView4.setOnClickListener(new PasswordVisibilityToggle(this, textView4, tag2));
                linearLayout2.addView(tag2);
                linearLayout2.addView(textView4);
                this.containerLayout.addView(linearLayout2);
            }
            else if (field.controlType.equalsIgnoreCase("Textfield")) {
                final TextView textView5 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams5.setMargins(0, 10, 0, 0);
                textView5.setLayoutParams(layoutParams5);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView5);
                }
                else {
                    textView5.setText(field.label);
                }
                TextFormatter.styleText(textView5, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView5);
                this.labelViews.put(field.key, textView5);
                final MaterialEditText tag3 = new MaterialEditText(this);
                tag3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                tag3.setTextSize(16.0f);
                tag3.setInnerPadding(10, 0, 0);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tag3);
                tag3.setFloatingLabelText(field.label);
                tag3.setFloatingLabel(0);
                tag3.setFloatingLabelTextSize(this.labelTextSize);
                // Only "number" and "email" change the input type; every other inputType,
                // gst_and_aadhar included, shares one text type.
                if (field.inputType.equalsIgnoreCase("number")) {
                    tag3.setInputType(2);
                }
                else if (field.inputType.equalsIgnoreCase("email")) {
                    tag3.setInputType(1);
                }
                else {
                    tag3.setInputType(8193);
                }
                tag3.setTypeface(this.fontSourceView.getTypeface());
                tag3.setAccentTypeface(this.fontSourceView.getTypeface());
                tag3.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag3.setSingleLine();
                this.tagMap.put(StringUtil.concat(i, "Textfield"), tag3.getTag());
                this.editTexts.put(field.key, tag3);
                this.containerLayout.addView(tag3);
            }
            else if (field.controlType.equalsIgnoreCase("Textfield With Qrcode")) {
                final TextView textView6 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams6.setMargins(0, 20, 0, 0);
                textView6.setLayoutParams(layoutParams6);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView6);
                }
                else {
                    textView6.setText(field.label);
                }
                TextFormatter.styleText(textView6, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView6);
                this.labelViews.put(field.key, textView6);
                final LinearLayout linearLayout3 = new LinearLayout(this);
                linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                linearLayout3.setGravity(17);
                linearLayout3.setOrientation(0);
                final MaterialEditText tag4 = new MaterialEditText(this);
                // Weight 1 lets the code box fill the row beside the optional scan button.
                TaskDispatcher.applyLayoutAndSize(0, -2, 1.0f, tag4, 16.0f);
                tag4.setInnerPadding(10, 0, 0);
                // The tag is set directly to the key plus the index, without setViewTag.
                tag4.setTag(field.key + i);
                tag4.setFloatingLabelText(field.label);
                tag4.setFloatingLabel(0);
                tag4.setFloatingLabelTextSize(this.labelTextSize);
                tag4.setInputType(1);
                tag4.setTypeface(this.fontSourceView.getTypeface());
                tag4.setAccentTypeface(this.fontSourceView.getTypeface());
                tag4.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag4.setSingleLine();
                linearLayout3.addView(tag4);
                // show_qrcode_icon_in_textfield_with_qrcode_control_type must be present in
                // settingsMap; only "Yes" adds the 32 dp scan button, whose listener receives this
                // field.
                if (AppState.getInstance().settingsMap.get("show_qrcode_icon_in_textfield_with_qrcode_control_type").equalsIgnoreCase("Yes")) {
                    final ImageButton imageButton = new ImageButton(this);
                    ViewUtils.getInstance();
                    final int width = ViewUtils.dpToPx(this, 32);
                    ViewUtils.getInstance();
                    final int height = ViewUtils.dpToPx(this, 32);
                    final LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(width, height);
                    ViewUtils.getInstance();
                    final int dpToPx = ViewUtils.dpToPx(this, 8);
                    // The button's left margin is twice its 8 dp padding, 16 dp in all.
                    layoutParams7.setMargins(dpToPx * 2, 0, 0, 0);
                    imageButton.setLayoutParams(layoutParams7);
                    imageButton.setImageResource(R.drawable.ic_qrcode_scanner);
                    imageButton.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
                    imageButton.setOnClickListener(new ScanCodeClickListener(this, field));
                    linearLayout3.addView(imageButton);
                }
                // This tagMap key uses "Textfield With Qrcode" in place of "Textfield".
                this.tagMap.put(StringUtil.concat(i, "Textfield With Qrcode"), tag4.getTag());
                this.editTexts.put(field.key, tag4);
                this.containerLayout.addView(linearLayout3);
                // The configured request_access_number is inserted into the help text below and
                // styled there.
                final String str = AppState.getInstance().settingsMap.get("request_access_number");
                final String message = strings.StringUtil.concat("Collect your registration code from wholesaler or contact on ", str, ". (Timing: 11:30am - 07:00pm)");
                final SpannableString spannableString = new SpannableString(message);
                // The span bounds come from indexOf, so only the first occurrence of the number is
                // coloured and underlined. Example: a number that starts at 60 and is 10
                // characters long gives a span from 60 to 70.
                final int index = message.indexOf(str);
                final int n = str.length() + index;
                spannableString.setSpan(new ForegroundColorSpan(-16776961), index, n, 33);
                spannableString.setSpan(new UnderlineSpan(), index, n, 33);
                final TextView textView7 = new TextView(this);
                textView7.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                textView7.setText(spannableString);
                textView7.setTextSize(14.0f);
                textView7.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView7.setAlpha(0.8f);
                textView7.setTextAppearance(this, R.style.PlsHighlight);
                // Tapping the help line passes the number to RegistrationFieldClickListener.
                textView7.setOnClickListener(new RegistrationFieldClickListener(this, str));
                this.containerLayout.addView(textView7);
            }
            else if (field.controlType.equalsIgnoreCase("Country")) {
                // Country is built only when AppState orders has entries; with an empty or null
                // list the field shows nothing, and countryId, countryNames and countrySpinner
                // keep their earlier values.
                if (AppState.getInstance().orders != null && AppState.getInstance().orders.size() != 0) {
                    final TextView textView8 = new TextView(this);
                    final LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
                    if (field.required.equalsIgnoreCase("1")) {
                        Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView8);
                    }
                    else {
                        textView8.setText(field.label);
                    }
                    layoutParams8.setMargins(0, 20, 0, 0);
                    textView8.setTextSize(14.0f);
                    textView8.setTextAppearance(this, R.style.PopHighlight);
                    textView8.setLayoutParams(layoutParams8);
                    textView8.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    textView8.setAlpha(0.8f);
                    this.containerLayout.addView(textView8);
                    this.countrySpinner = new CustomSearchableSpinner(this);
                    this.countryNames = new ArrayList<>();
                    if (AppState.getInstance().orders != null) {
                        // Each entry's name is joined to an empty string, so a null name shows as
                        // the text "null" instead of throwing.
                        for (int j = 0; j < AppState.getInstance().orders.size(); ++j) {
                            this.countryNames.add("" + AppState.getInstance().orders.get(j).name);
                        }
                    }
                    (this.countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.countryNames))
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ViewUtils.getInstance();
                    final int height = ViewUtils.dpToPx(this, 40);
                    final LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, height);
                    layoutParams9.setMargins(0, 10, 0, 0);
                    this.countrySpinner.setTitle(this.getString(R.string.select_country));
                    this.countrySpinner.setLayoutParams(layoutParams9);
                    DrawableUtils.get();
                    this.countrySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    this.countrySpinner.setAdapter(this.countryAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", this.countrySpinner);
                    this.tagMap.put(StringUtil.concat(i, "Dropdown"), this.countrySpinner.getTag());
                    // Finds the country whose name equals the country_name setting, ignoring case.
                    // The last match wins, and with no match requestCode keeps its earlier value.
                    // Example: names [India, Nepal] and the setting "nepal" give 1.
                    for (int k = 0; k < AppState.getInstance().orders.size(); ++k) {
                        if (AppState.getInstance().orders.get(k).name.equalsIgnoreCase(AppState.getInstance().settingsMap.get("country_name"))) {
                            Log.d("countselect", AppState.getInstance().orders.get(k).id + k);
                            AppState.getInstance().requestCode = k;
                        }
                    }
                    this.countrySpinner.setSelection(AppState.getInstance().requestCode);
                    // the registration number field below follows the country picked here
                    this.selectedFormIndex = AppState.getInstance().requestCode;
                    // countryId takes the chosen country's id, and that country's states are
                    // requested right away.
                    this.fetchStates(this.countryId = AppState.getInstance().orders.get(AppState.getInstance().requestCode).id);
                    // The listener is attached only after the initial selection and the state
                    // request.
                    this.countrySpinner.setOnItemSelectedListener(new RegistrationCountrySpinnerListener(this));
                    this.containerLayout.addView(this.countrySpinner);
                }
            }
            else if (field.controlType.equalsIgnoreCase("State")) {
                final TextView textView9 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams10.setMargins(0, 20, 0, 0);
                textView9.setTextSize(14.0f);
                textView9.setTextAppearance(this, R.style.PopHighlight);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView9);
                }
                else {
                    textView9.setText(field.label);
                }
                Dispatcher.styleText(textView9, layoutParams10, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView9);
                this.stateSpinner = new CustomSearchableSpinner(this);
                // The state spinner starts with field.options as its list.
                final ArrayList options = field.options;
                final ArrayAdapter stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);
                ViewUtils.getInstance();
                final int height = ViewUtils.dpToPx(this, 40);
                final LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, height);
                layoutParams11.setMargins(0, 10, 0, 0);
                this.stateSpinner.setTitle(this.getString(R.string.select_state));
                this.stateSpinner.setLayoutParams(layoutParams11);
                DrawableUtils.get();
                this.stateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                this.stateSpinner.setAdapter(stateAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", this.stateSpinner);
                this.tagMap.put(StringUtil.concat(i, "Dropdown"), this.stateSpinner.getTag());
                // State selections go to RegistrationCitySpinnerListener.
                this.stateSpinner.setOnItemSelectedListener(new RegistrationCitySpinnerListener(this));
                this.containerLayout.addView(this.stateSpinner);
            }
            else if (field.controlType.equalsIgnoreCase("City")) {
                final TextView textView10 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams12.setMargins(0, 20, 0, 0);
                textView10.setTextSize(14.0f);
                textView10.setTextAppearance(this, R.style.PopHighlight);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView10);
                }
                else {
                    textView10.setText(field.label);
                }
                Dispatcher.styleText(textView10, layoutParams12, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView10);
                this.citySpinner = new CustomSearchableSpinner(this);
                // The city list starts empty.
                final ArrayList cities = new ArrayList<>();
                final ArrayAdapter cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);
                ViewUtils.getInstance();
                final int height = ViewUtils.dpToPx(this, 40);
                final LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-1, height);
                layoutParams13.setMargins(0, 10, 0, 0);
                this.citySpinner.setTitle(this.getString(R.string.select_city));
                this.citySpinner.setLayoutParams(layoutParams13);
                DrawableUtils.get();
                this.citySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                this.citySpinner.setAdapter(cityAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", this.citySpinner);
                this.tagMap.put(StringUtil.concat(i, "Dropdown"), this.citySpinner.getTag());
                // City selections go to RegistrationLocaleSpinnerListener.
                this.citySpinner.setOnItemSelectedListener(new RegistrationLocaleSpinnerListener(this));
                this.containerLayout.addView(this.citySpinner);
            }
            else if (field.controlType.equalsIgnoreCase("Dropdown")) {
                // catalogue_selection_based_on must be present in settingsMap; any value other
                // than "button" or "buttonflow" gives a plain spinner recorded in
                // dropdownSpinners.
                if (!AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    final TextView textView11 = new TextView(this);
                    final LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams14.setMargins(0, 20, 0, 0);
                    textView11.setTextSize(14.0f);
                    textView11.setTextAppearance(this, R.style.PopHighlight);
                    // Dropdown labels never show the required marker.
                    textView11.setText(field.label);
                    textView11.setLayoutParams(layoutParams14);
                    textView11.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    textView11.setAlpha(0.8f);
                    this.containerLayout.addView(textView11);
                    final Spinner tagToSpinner = new Spinner(this);
                    final ArrayList options = field.options;
                    final ArrayAdapter itemAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);
                    ViewUtils.getInstance();
                    final int height = ViewUtils.dpToPx(this, 40);
                    final LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(-1, height);
                    layoutParams15.setMargins(0, 10, 0, 0);
                    tagToSpinner.setLayoutParams(layoutParams15);
                    DrawableUtils.get();
                    tagToSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                    tagToSpinner.setAdapter(itemAdapter);
                    TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "", tagToSpinner);
                    this.tagMap.put(StringUtil.concat(i, "Dropdown"), tagToSpinner.getTag());
                    this.dropdownSpinners.put(field.key, tagToSpinner);
                    this.containerLayout.addView(tagToSpinner);
                }
                else {
                    final TextView itemSpinnerView = new TextView(this);
                    itemSpinnerView.setText(field.label);
                    itemSpinnerView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    itemSpinnerView.setAlpha(0.8f);
                    this.containerLayout.addView(itemSpinnerView);
                    final ArrayList<String> options = field.options;
                    // The initial selection is the first option, replaced by a non-empty
                    // defaultValue, which is replaced in turn by a non-empty selectedValue.
                    // Example: options [Gold, Silver], defaultValue "Silver" and an empty
                    // selectedValue preselect "Silver".
                    if (options != null && options.size() > 0) {
                        selectedValue = field.options.get(0);
                    }
                    final String defaultValue = field.defaultValue;
                    if (defaultValue != null && !defaultValue.isEmpty()) {
                        selectedValue = field.defaultValue;
                    }
                    final String presetValue = field.selectedValue;
                    if (presetValue != null && !presetValue.isEmpty()) {
                        selectedValue = field.selectedValue;
                    }
                    final SelectionDialog selectionDialog = SelectionDialog.create(this);
                    selectionDialog.setRequestCode(-200);
                    selectionDialog.enableSearch();
                    selectionDialog.setMultiSelect();
                    selectionDialog.setItems(field.options);
                    selectionDialog.searchEnabled = true;
                    selectionDialog.setSelectedValue(selectedValue);
                    selectionDialog.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("button_unselected_fg_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));
                    // EmptySelectionCallback is the select listener; validateForm reads the choice
                    // later through getSelectedValue.
                    selectionDialog.setOnSelectListener(new EmptySelectionCallback());
                    this.containerLayout.addView(selectionDialog.getView());
                    this.buttonGroups.put(field.key, selectionDialog);
                }
            }
            else if (field.controlType.equalsIgnoreCase("Currency")) {
                final TextView textView12 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams16.setMargins(0, 20, 0, 0);
                textView12.setTextSize(14.0f);
                textView12.setTextAppearance(this, R.style.PopHighlight);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView12);
                }
                else {
                    textView12.setText(field.label);
                }
                Dispatcher.styleText(textView12, layoutParams16, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView12);
                this.currencySpinner = new CustomSearchableSpinner(this);
                // countryNames now holds one currency name per entry of AppState addresses, while
                // countryAdapter still holds the list it was created with.
                this.countryNames = new ArrayList<>();
                for (int l = 0; l < AppState.getInstance().addresses.size(); ++l) {
                    this.countryNames.add("" + AppState.getInstance().addresses.get(l).currencyName);
                }
                final ArrayList<String> currencyNames = this.countryNames;
                final ArrayAdapter currencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, currencyNames);
                ViewUtils.getInstance();
                final int height = ViewUtils.dpToPx(this, 40);
                final LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(-1, height);
                layoutParams17.setMargins(0, 10, 0, 0);
                this.currencySpinner.setTitle(this.getString(R.string.select_currency));
                this.currencySpinner.setLayoutParams(layoutParams17);
                DrawableUtils.get();
                this.currencySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                this.currencySpinner.setAdapter(currencyAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", this.currencySpinner);
                this.tagMap.put(StringUtil.concat(i, "Dropdown"), this.currencySpinner.getTag());
                // Currency selections go to RegistrationCurrencySpinnerListener.
                this.currencySpinner.setOnItemSelectedListener(new RegistrationCurrencySpinnerListener(this));
                this.containerLayout.addView(this.currencySpinner);
            }
            else if (field.controlType.equalsIgnoreCase("TextArea")) {
                final TextView textView13 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams18.setMargins(0, 10, 0, 0);
                textView13.setLayoutParams(layoutParams18);
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, this.requiredMarker, textView13);
                }
                else {
                    textView13.setText(field.label);
                }
                TextFormatter.styleText(textView13, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView13);
                this.labelViews.put(field.key, textView13);
                final MaterialEditText tag5 = new MaterialEditText(this);
                // The box has a fixed height of 200 pixels.
                tag5.setLayoutParams(new LinearLayout.LayoutParams(-1, 200));
                tag5.setTextSize(16.0f);
                tag5.setInnerPadding(10, 0, 15);
                // Tagged through setViewTag with the key and the index; validateForm finds the box
                // by this tag, since no map records it.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", tag5);
                tag5.setFloatingLabelText(field.label);
                tag5.setFloatingLabel(0);
                tag5.setFloatingLabelTextSize(this.labelTextSize);
                tag5.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag5.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                // The underline is hidden; instead a bordered background in the matrix_fsv text
                // field colours, with a 2 dp radius and a 1 dp border, outlines the box.
                tag5.setHideUnderline(true);
                DrawableUtils.get();
                final int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
                final int backgroundColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
                ViewUtils.getInstance();
                final int radius = ViewUtils.dpToPx(this, 2);
                ViewUtils.getInstance();
                tag5.setBackground(DrawableUtils.get().createBackground(this, borderColor, backgroundColor, radius, ViewUtils.dpToPx(this, 1)));
                tag5.setTypeface(this.fontSourceView.getTypeface());
                tag5.setAccentTypeface(this.fontSourceView.getTypeface());
                tag5.setSingleLine();
                // Stored in tagMap under the key "<index>TextArea".
                this.tagMap.put(StringUtil.concat(i, "TextArea"), tag5.getTag());
                this.containerLayout.addView(tag5);
            }
            else if (field.controlType.equalsIgnoreCase("Label")) {
                // Read-only line "label: first option". field.options must have at least one
                // entry, and validateForm appends nothing for this type.
                final TextView textView14 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams19.setMargins(0, 20, 0, 0);
                textView14.setLayoutParams(layoutParams19);
                textView14.setText(field.label + ": " + field.options.get(0));
                textView14.setTextSize(16.0f);
                textView14.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                this.containerLayout.addView(textView14);
            }
            else if (field.controlType.equalsIgnoreCase("VisitingCard")) {
                ViewUtils.getInstance();
                // 4 dp of padding for the front image.
                final int n = ViewUtils.dpToPx(this, 4);
                // One CardViews holder collects the images, Uris and clear views of both sides for
                // this field.
                final CardViews tag6 = new CardViews();
                final TextView textView15 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(-1, -2);
                ViewUtils.getInstance();
                layoutParams20.setMargins(0, ViewUtils.dpToPx(this, 8), 0, 0);
                textView15.setTextSize(14.0f);
                textView15.setTextAppearance(this, R.style.PopHighlight);
                textView15.setText(field.label);
                textView15.setLayoutParams(layoutParams20);
                textView15.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView15.setAlpha(0.8f);
                this.containerLayout.addView(textView15);
                final LinearLayout linearLayout4 = new LinearLayout(this);
                linearLayout4.setOrientation(0);
                final LinearLayout linearLayout5 = new LinearLayout(this);
                linearLayout5.setOrientation(1);
                // The front and back columns each get weight 1.
                linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
                final ImageView imageView = new ImageView(this);
                ViewUtils.getInstance();
                final int frontHeight = ViewUtils.dpToPx(this, 100);
                final LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(-1, frontHeight);
                layoutParams21.setMargins(0, 20, 8, 0);
                imageView.setLayoutParams(layoutParams21);
                imageView.setPadding(n, n, n, n);
                final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                imageView.setScaleType(scaleType);
                imageView.setBackgroundResource(R.drawable.image_view_border);
                imageView.setImageResource(R.drawable.ic_image_upload);
                // The front and back listeners receive the field and the index i, the same index
                // used in the tagMap keys below.
                imageView.setOnClickListener(new RegistrationFrontClickListener(this, field, i));
                linearLayout5.addView(imageView);
                final TextView textView16 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(-1, -2);
                ViewUtils.getInstance();
                final int frontTop = ViewUtils.dpToPx(this, 6);
                ViewUtils.getInstance();
                layoutParams22.setMargins(0, frontTop, 0, ViewUtils.dpToPx(this, 4));
                textView16.setText(this.getString(R.string.clear));
                textView16.setTextSize(2, 14.0f);
                textView16.setLayoutParams(layoutParams22);
                textView16.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView16.setGravity(17);
                // The clear views stay hidden until onActivityResult receives a cropped image for
                // that side.
                textView16.setVisibility(View.GONE);
                // The front clear listener receives the holder and its own view.
                textView16.setOnClickListener(new ClearPhotoClickListener(tag6, textView16));
                linearLayout5.addView(textView16);
                linearLayout4.addView(linearLayout5);
                final LinearLayout linearLayout6 = new LinearLayout(this);
                linearLayout6.setOrientation(1);
                linearLayout6.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
                final ImageView imageView2 = new ImageView(this);
                ViewUtils.getInstance();
                final int backHeight = ViewUtils.dpToPx(this, 100);
                final LinearLayout.LayoutParams layoutParams23 = new LinearLayout.LayoutParams(-1, backHeight, 1.0f);
                layoutParams23.setMargins(8, 20, 0, 0);
                imageView2.setLayoutParams(layoutParams23);
                imageView2.setScaleType(scaleType);
                imageView2.setBackgroundResource(R.drawable.image_view_border);
                imageView2.setImageResource(R.drawable.ic_image_upload);
                imageView2.setOnClickListener(new BackCardClickListener(this, field, i));
                linearLayout6.addView(imageView2);
                final TextView textView17 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams24 = new LinearLayout.LayoutParams(-1, -2);
                ViewUtils.getInstance();
                final int backTop = ViewUtils.dpToPx(this, 6);
                ViewUtils.getInstance();
                layoutParams24.setMargins(0, backTop, 0, ViewUtils.dpToPx(this, 4));
                textView17.setText(this.getString(R.string.clear));
                textView17.setTextSize(2, 14.0f);
                textView17.setLayoutParams(layoutParams24);
                textView17.setTextColor(-65536);
                textView17.setGravity(17);
                textView17.setVisibility(View.GONE);
                textView17.setOnClickListener(new ClearPhotoModelClickListener(tag6, textView17));
                linearLayout6.addView(textView17);
                linearLayout4.addView(linearLayout6);
                this.containerLayout.addView(linearLayout4);
                tag6.primaryImage = imageView;
                // Uris start null, meaning no side is picked; validateForm and uploadPendingImages
                // test exactly this.
                tag6.primaryUri = null;
                tag6.titleView = textView16;
                tag6.secondaryImage = imageView2;
                tag6.secondaryUri = null;
                tag6.subtitleView = textView17;
                // Both keys point to the same holder; onActivityResult tells the sides apart by
                // "_front" or "_back" in currentImageKey.
                this.tagMap.put("VisitingCard" + i + "_front", tag6);
                this.tagMap.put("VisitingCard" + i + "_back", tag6);
                this.visitingCardViews.put(field.key, tag6);
            }
            else if (field.controlType.equalsIgnoreCase("ProfilePic")) {
                ViewUtils.getInstance();
                // 8 dp of padding inside the 150 dp square picture.
                final int n2 = ViewUtils.dpToPx(this, 8);
                final AttachmentField tag7 = new AttachmentField();
                final TextView textView18 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams25 = new LinearLayout.LayoutParams(-1, -2);
                ViewUtils.getInstance();
                layoutParams25.setMargins(0, ViewUtils.dpToPx(this, 8), 0, 0);
                textView18.setTextSize(14.0f);
                textView18.setTextAppearance(this, R.style.PopHighlight);
                textView18.setText(field.label);
                textView18.setLayoutParams(layoutParams25);
                textView18.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView18.setAlpha(0.8f);
                this.containerLayout.addView(textView18);
                final LinearLayout linearLayout7 = new LinearLayout(this);
                linearLayout7.setOrientation(1);
                linearLayout7.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
                final ImageView imageView3 = new ImageView(this);
                ViewUtils.getInstance();
                final int width = ViewUtils.dpToPx(this, 150);
                ViewUtils.getInstance();
                final int height = ViewUtils.dpToPx(this, 150);
                final LinearLayout.LayoutParams layoutParams26 = new LinearLayout.LayoutParams(width, height);
                layoutParams26.setMargins(0, 20, 8, 0);
                imageView3.setLayoutParams(layoutParams26);
                imageView3.setPadding(n2, n2, n2, n2);
                imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView3.setBackgroundResource(R.drawable.image_view_border);
                // ic_person is the empty-state image, and onActivityResult restores it when
                // cropping fails.
                imageView3.setImageResource(R.drawable.ic_person);
                // The listener receives the field and the index i, matching the
                // "ProfilePic<index>" tagMap key.
                imageView3.setOnClickListener(new ProfilePicClickListener(this, field, i));
                linearLayout7.addView(imageView3);
                final TextView textView19 = new TextView(this);
                ViewUtils.getInstance();
                final int clearWidth = ViewUtils.dpToPx(this, 150);
                final LinearLayout.LayoutParams layoutParams27 = new LinearLayout.LayoutParams(clearWidth, -2);
                ViewUtils.getInstance();
                final int clearTop = ViewUtils.dpToPx(this, 6);
                ViewUtils.getInstance();
                layoutParams27.setMargins(0, clearTop, 0, ViewUtils.dpToPx(this, 4));
                textView19.setText(this.getString(R.string.clear));
                textView19.setTextSize(2, 14.0f);
                textView19.setLayoutParams(layoutParams27);
                textView19.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView19.setGravity(17);
                textView19.setVisibility(View.GONE);
                textView19.setOnClickListener(new ClearAttachmentClickListener(tag7, textView19));
                linearLayout7.addView(textView19);
                this.containerLayout.addView(linearLayout7);
                tag7.imageView = imageView3;
                tag7.imageUri = null;
                tag7.resetView = textView19;
                this.tagMap.put("ProfilePic" + i, tag7);
                this.profilePicViews.put(field.key, tag7);
            }
            else if (field.controlType.equalsIgnoreCase("Datepicker")) {
                final TextView textView20 = new TextView(this);
                final LinearLayout.LayoutParams layoutParams28 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams28.setMargins(0, 20, 0, 0);
                textView20.setText(field.label);
                textView20.setTextSize(14.0f);
                textView20.setLayoutParams(layoutParams28);
                textView20.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView20.setAlpha(0.8f);
                this.containerLayout.addView(textView20);
                final TextView textView21 = new TextView(this);
                ViewUtils.getInstance();
                final int height = ViewUtils.dpToPx(this, 40);
                final LinearLayout.LayoutParams layoutParams29 = new LinearLayout.LayoutParams(-1, height);
                layoutParams29.setMargins(0, 10, 0, 0);
                textView21.setLayoutParams(layoutParams29);
                // Placeholder text. validateForm treats text that is empty or contains "select" as
                // unset, so this placeholder counts as unset when please_select_your contains that
                // word.
                textView21.setText(this.getString(R.string.please_select_your) + field.label);
                textView21.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textView21.setGravity(16);
                textView21.setTextSize(16.0f);
                // The tag is the key plus the index, and tagMap also stores it under
                // "<index>Textfield".
                textView21.setTag(field.key + i);
                textView21.setSingleLine();
                DrawableUtils.get();
                // A border in the foreground colour over the background colour, with radius and
                // border width given as the plain numbers 2 and 2 rather than converted from dp.
                textView21.setBackground(DrawableUtils.get().createBackground(this, AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_bg_color"), 2, 2));
                textView21.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
                ViewUtils.getInstance();
                final int left = ViewUtils.dpToPx(this, 8);
                ViewUtils.getInstance();
                final int top = ViewUtils.dpToPx(this, 8);
                ViewUtils.getInstance();
                final int right = ViewUtils.dpToPx(this, 8);
                ViewUtils.getInstance();
                textView21.setPadding(left, top, right, ViewUtils.dpToPx(this, 8));
                this.tagMap.put(StringUtil.concat(i, "Textfield"), textView21.getTag());
                // The picker listener receives this text view, which holds the chosen date as
                // text.
                textView21.setOnClickListener(new DatePickerClickListener2(this, textView21));
                this.datePickerViews.put(field.key, textView21);
                this.containerLayout.addView(textView21);
            }
            else if (field.controlType.equalsIgnoreCase("CheckBox")) {
                final CheckBox value = new CheckBox(this);
                value.setText(field.label);
                // The box starts unchecked; CheckBoxTintListener, attached below, receives the box
                // itself.
                value.setChecked(false);
                value.setGravity(48);
                value.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                value.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                value.setPadding(20, 5, 5, 0);
                value.setButtonTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.teal)));
                final LinearLayout.LayoutParams layoutParams30 = new LinearLayout.LayoutParams(-1, -1);
                layoutParams30.setMargins(0, 30, 0, 20);
                value.setLayoutParams(layoutParams30);
                this.checkBoxes.put(field.key, value);
                this.containerLayout.addView(value);
                value.setOnCheckedChangeListener(new CheckBoxTintListener(this, value));
            }
        }
        // Runs after all fields, so a newly created registration number box lands at the end of
        // the container.
        this.renderCinField();
        // The register button belongs to the layout, not to containerLayout, so it survives
        // removeAllViews and is restyled on every render.
        final Button button = (Button) this.findViewById(R.id.registration_btn);
        button.setText(this.getString(R.string.register));
        button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        button.setBackgroundResource(R.drawable.button_style);
        button.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        // RegistrationSubmitListener receives the activity for the submit step.
        button.setOnClickListener(new RegistrationSubmitListener(this));
    }

    // Shows the country specific registration number field, or hides it when the country has none
    public final void renderCinField() {
        // orders holds the countries; with no entries the else branch runs and hides any existing
        // box.
        final int size = AppState.getInstance().orders.size();
        final HashMap<String, TextView> labelViews = this.labelViews;
        final HashMap<String, MaterialEditText> editTexts = this.editTexts;
        // selectedFormIndex must point inside orders whenever size is above 0.
        if (size > 0 && AppState.getInstance().orders.get(this.selectedFormIndex).cinLabel != null && AppState.getInstance().orders.get(this.selectedFormIndex).cinLabel.length() > 0) {
            final String label = AppState.getInstance().orders.get(this.selectedFormIndex).cinLabel;
            int maxLength;
            if (AppState.getInstance().orders.get(this.selectedFormIndex).cinMaxLength != null && AppState.getInstance().orders.get(this.selectedFormIndex).cinMaxLength.length() > 0) {
                maxLength = Integer.parseInt(AppState.getInstance().orders.get(this.selectedFormIndex).cinMaxLength);
            }
            else {
                maxLength = 0;
            }
            int minLength;
            if (AppState.getInstance().orders.get(this.selectedFormIndex).cinMinLength != null && AppState.getInstance().orders.get(this.selectedFormIndex).cinMinLength.length() > 0) {
                minLength = Integer.parseInt(AppState.getInstance().orders.get(this.selectedFormIndex).cinMinLength);
            }
            else {
                minLength = 0;
            }
            // An existing box is reused: it is shown again and its length filter is reset for the
            // current country.
            if (editTexts != null && editTexts.containsKey("cinLable")) {
                final MaterialEditText materialEditText = editTexts.get("cinLable");
                materialEditText.setTag("cinLable");
                materialEditText.setVisibility(View.VISIBLE);
                materialEditText.setAllCaps(true);
                // setFilters replaces every filter on the box, and with maxLength 0 the box gets
                // none, so there is no length limit. Example: cinMaxLength "10" stops typing at 10
                // characters.
                materialEditText.setFilters(maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : new InputFilter[0]);
                if (labelViews != null && labelViews.containsKey("cinLable")) {
                    labelViews.get("cinLable").setVisibility(View.VISIBLE);
                }
            }
            else {
                final TextView textView = new TextView(this);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, 20, 0, 0);
                textView.setLayoutParams(layoutParams);
                // cinRequired must not be null here. Only "Yes" shows requiredMarker, while
                // validateForm treats "1" as required too.
                if (AppState.getInstance().orders.get(this.selectedFormIndex).cinRequired.equalsIgnoreCase("Yes")) {
                    textView.setText(Html.fromHtml(new StringBuilder(label).append(this.requiredMarker).toString()));
                }
                else {
                    textView.setText(label);
                }
                TextFormatter.styleText(textView, 14.0f, "login_register_fg_color", 0.8f);
                this.containerLayout.addView(textView);
                labelViews.put("cinLable", textView);
                // No floating label text is set on the new box; the separate label view carries
                // cinLabel.
                final MaterialEditText tag = new MaterialEditText(this);
                tag.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                tag.setTextSize(16.0f);
                tag.setInnerPadding(10, 0, 15);
                tag.setTag("cinLable");
                tag.setFloatingLabel(0);
                tag.setFloatingLabelTextSize(this.labelTextSize);
                tag.setInputType(4097);
                tag.setTypeface(this.fontSourceView.getTypeface());
                // setAllCaps changes only how the text is drawn; the stored text keeps its case,
                // and validateForm matches cinPattern against the stored text.
                tag.setAllCaps(true);
                tag.setAccentTypeface(this.fontSourceView.getTypeface());
                tag.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tag.setSingleLine();
                tag.setFilters(maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : new InputFilter[0]);
                // Stored in tagMap under plain "Textfield", with no index.
                this.tagMap.put("Textfield", tag.getTag());
                // Registered as "cinLable", the key validateForm checks before applying the
                // registration number rules.
                editTexts.put("cinLable", tag);
                this.containerLayout.addView(tag);
            }
        }
        else {
            // No label for this country: an existing box and label are hidden, not removed, so
            // they stay in the maps, and validateForm skips them because cinLabel is empty.
            if (editTexts != null && editTexts.containsKey("cinLable")) {
                editTexts.get("cinLable").setVisibility(View.GONE);
            }
            if (labelViews != null && labelViews.containsKey("cinLable")) {
                labelViews.get("cinLable").setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables a view and, for a ViewGroup, every descendant depth first; renderForm uses it on the
     * country picker.
     */
    public final void applyEnabledTree(final View view) {
        view.setEnabled(true);
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                this.applyEnabledTree(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Requests the cities for state id s from get_loc_data with table "cities";
     * RegistrationOptionSpinnerResponseListener receives the reply, and the request is logged
     * under fetchCity.
     */
    public final void fetchCities(final String s) {
        final String string = new StringBuilder().append(this.apiConfig.baseUrl).append(this.apiConfig.apiPath).append("UserRegistration/get_loc_data").toString();
        final HashMap hashMap = MapTextHelper.mapOf("table", "cities");
        hashMap.put("company_code", CompanyConfig.getCompanyCode());
        hashMap.put("id", s);
        ApiClient.sendRequest(this, string, hashMap, false, "RegistrationActivity", "fetchCity", new RegistrationOptionSpinnerResponseListener(this));
    }

    /**
     * Same endpoint as fetchCities with table "states" and country id s; the reply goes to
     * RegistrationSpinnerResponseListener. renderForm calls it for the default country.
     */
    public final void fetchStates(final String s) {
        final String string = new StringBuilder().append(this.apiConfig.baseUrl).append(this.apiConfig.apiPath).append("UserRegistration/get_loc_data").toString();
        final HashMap hashMap = MapTextHelper.mapOf("table", "states");
        hashMap.put("company_code", CompanyConfig.getCompanyCode());
        hashMap.put("id", s);
        ApiClient.sendRequest(this, string, hashMap, false, "RegistrationActivity", "fetchState", new RegistrationSpinnerResponseListener(this));
    }

    // Most accurate last known location among the enabled providers
    public final Location findBestLocation() {
        // Starts with no location and keeps a candidate only when it reports a smaller accuracy
        // radius.
        Location location = null;
        this.locationManager = (LocationManager) this.getApplicationContext().getSystemService("location");
        // Only enabled providers are asked; when none is enabled the loop is skipped and null is
        // returned.
        for (final String s : this.locationManager.getProviders(true)) {
            // Permission is checked inside the loop, so without either location permission the
            // method returns null at the first provider.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            final Location lastKnownLocation = this.locationManager.getLastKnownLocation(s);
            if (lastKnownLocation != null) {
                // getAccuracy is a radius in metres, so smaller is better, and a tie keeps the
                // earlier provider. Example: gps at 12 m and network at 30 m return the gps fix in
                // either order.
                if (location != null && lastKnownLocation.getAccuracy() >= location.getAccuracy()) {
                    continue;
                }
                location = lastKnownLocation;
            }
        }
        return location;
    }

    /**
     * Asks the server for the form's field definitions:
     * UserRegistration/get_registration_form_params when CompanyConfig.isNewFormEnabled is set,
     * otherwise Register/get_parameters. Only company_code is sent, and
     * RegistrationFieldsResponseListener receives the reply, logged under the
     * Register/get_parameters name in both cases.
     */
    public final void fetchRegistrationParams() {
        final String s = new StringBuilder().append(this.apiConfig.baseUrl).append(this.apiConfig.apiPath).append("Register/get_parameters").toString();
        final String url = CompanyConfig.isNewFormEnabled
                ? new StringBuilder().append(this.apiConfig.baseUrl).append(this.apiConfig.apiPath).append("UserRegistration/get_registration_form_params").toString() : s;
        final HashMap<String, String> map = new HashMap<>();
        map.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, url, map, true, "RegistrationActivity", "Register/get_parameters", new RegistrationFieldsResponseListener(this));
    }

    /**
     * Accepts exactly four characters that the regex reads as a number. Example: "1234" passes,
     * "123" fails on length and "12a4" fails on the pattern, while four-character values such as
     * "-123" and "1.23" also pass. A failure sets the mpin error and focuses the box.
     */
    public final boolean validateMpin(final EditText editText, final String s) {
        if (s.length() == 4 && Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s).matches()) {
            return true;
        }
        editText.setError(this.getString(R.string.please_enter_4_digit_mpin));
        editText.requestFocus();
        return false;
    }

    /**
     * Accepts 6 to 20 characters of any kind, since only the length is checked. Example: "abcde"
     * with 5 fails, "abcdef" with 6 passes, and 21 characters fail.
     */
    public final boolean validatePassword(final EditText editText, final String s) {
        if (s.length() > 5 && s.length() <= 20) {
            return true;
        }
        editText.setError(this.getString(R.string.please_enter_6_to_20_digit_password));
        editText.requestFocus();
        return false;
    }

    /**
     * Fills the phone OTP pin view with otpValue and enables submit, but only when the value is
     * six characters long and showOtpDialogWithPhone has stored both views; otherwise it does
     * nothing.
     */
    public final void applyOtpToPinView() {
        if (this.otpValue != null && this.otpValue.length() == 6 && this.otpPinView != null && this.otpSubmitButton != null) {
            this.otpPinView.setValue(this.otpValue);
            this.otpSubmitButton.setAlpha(1.0f);
            this.otpSubmitButton.setEnabled(true);
        }
    }

    /**
     * Posts the registration to UserRegistration. s, s2 and s3 are latitude, longitude and push
     * id. The form values are paired with formKeys by index, device, country and company details
     * are added, and each image slot adds its stored value; the callback receives the same three
     * arguments.
     */
    public final void submitRegistration(final String s, final String s2, final String s3) {
        final String string = new StringBuilder().append(this.apiConfig.baseUrl).append(this.apiConfig.apiPath).append("UserRegistration").toString();
        final HashMap postParams = new HashMap<>();
        Log.wtf("Keys = ", "" + this.formKeys);
        // The loop runs over formKeys, so formValues needs at least as many entries or get throws
        // IndexOutOfBoundsException; values beyond the last key are not sent.
        for (int i = 0; i < this.formKeys.size(); ++i) {
            postParams.put(this.formKeys.get(i), this.formValues.get(i));
        }
        // The fixed keys are put after the form pairs, so a form key with the same name, such as
        // country_code or company_code, is replaced here.
        postParams.put("device_model", AppState.getInstance().deviceModel);
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
        Intrinsics.checkNotNull(LoginHelper.instance);
        // LoginHelper is created lazily before its static getLocalIpAddress is used.
        postParams.put("device_ip", LoginHelper.getLocalIpAddress());
        postParams.put("login_from", "android_mobile");
        postParams.put("country_code", this.countryCode);
        postParams.put("one-signal-user-id", s3);
        postParams.put("lat", s);
        postParams.put("long", s2);
        postParams.put("company_code", CompanyConfig.getCompanyCode());
        postParams.put("device_id", this.deviceId);
        // Every visiting card sends both <key>_front and <key>_back, each as an empty string when
        // that side has no titleText or subtitleText.
        for (final Map.Entry<String, CardViews> entry : this.visitingCardViews.entrySet()) {
            if (entry.getValue().titleText != null && !entry.getValue().titleText.isEmpty()) {
                postParams.put(new StringBuilder().append(entry.getKey()).append("_front").toString(), entry.getValue().titleText);
            }
            else {
                postParams.put(entry.getKey() + "_front", "");
            }
            if (entry.getValue().subtitleText != null && !entry.getValue().subtitleText.isEmpty()) {
                postParams.put(new StringBuilder().append(entry.getKey()).append("_back").toString(), entry.getValue().subtitleText);
            }
            else {
                postParams.put(entry.getKey() + "_back", "");
            }
        }
        // Every profile picture slot sends its value under its own key, or an empty string.
        for (final Map.Entry<String, AttachmentField> entry2 : this.profilePicViews.entrySet()) {
            if (entry2.getValue().value != null && !entry2.getValue().value.isEmpty()) {
                postParams.put(entry2.getKey(), entry2.getValue().value);
            }
            else {
                postParams.put(entry2.getKey(), "");
            }
        }
        ApiClient.sendRequest(this, string, postParams, false, "RegistrationActivity", "UserRegistration", new RegistrationActivity$RegisterCallback(this, s, s2, s3));
    }

    /**
     * Image pipeline: a pick result starts a crop, and the crop result updates the slot named by
     * currentImageKey, so that key must stay unchanged between the two steps. Crop success and
     * crop failure are the other two cases handled.
     */
    @Override
    public final void onActivityResult(final int n, final int n2, final Intent intent) {
        // super runs first, so the base class handling applies to every result.
        super.onActivityResult(n, n2, intent);
        // Handles only RESULT_OK (-1) for request 553 (gallery) or 2334 (camera) with at least one image selected. Only the
        // first image is used.
        if (n2 == -1 && (n == 553 || n == 2334) && intent != null && (ArrayList) intent.getParcelableArrayListExtra("selectedImages") != null && intent.getParcelableArrayListExtra("selectedImages").size() > 0) {
            // Picked image goes to the cropper first
            final Image folderImage = (Image) intent.getParcelableArrayListExtra("selectedImages").get(0);
            // A null image entry skips cropping and leaves the slot unchanged.
            if (folderImage != null) {
                final Uri fromFile = Uri.fromFile(new File(folderImage.getPath()));
                // The crop output goes to the external cache as <currentImageKey>_<seconds>.jpg;
                // for example, key "ProfilePic3" at 1234567 ms gives "ProfilePic3_1234.jpg".
                final Uri fromFile2 = Uri.fromFile(new File(this.getExternalCacheDir(), this.currentImageKey + "_" + System.currentTimeMillis() / 1000L + ".jpg"));
                final Bundle bundle = new Bundle();
                // uCrop options: free-style cropping plus status bar, toolbar and control colours
                // taken from config.
                bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
                bundle.putInt("com.yalantis.ucrop.StatusBarColor", AppUtils.getConfigColor("android_status_bar_color"));
                bundle.putInt("com.yalantis.ucrop.ToolbarColor", AppUtils.getConfigColor("nav_bar_bg_color"));
                bundle.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", AppUtils.getConfigColor("nav_bar_foreground_color"));
                bundle.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", AppUtils.getConfigColor("btn_primary_color"));
                final UCrop create = UCrop.of(fromFile, fromFile2);
                // The crop starts at a 1:1 aspect ratio.
                create.withAspectRatio(1.0f, 1.0f);
                final UCrop.Options options = new UCrop.Options();
                options.getOptionBundle().putAll(bundle);
                create.withOptions(options);
                final Intent cropIntent = create.getIntent(this);
                // Request 69 brings the result back to the crop-success branch below.
                this.startActivityForResult(cropIntent, 69);
            }
        }
        else if (n2 == -1 && n == 69) {
            // Uri of the cropped file, read from uCrop's output extra.
            final Uri uri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            // A holder of neither type, which includes an empty currentImageKey, leaves everything
            // unchanged apart from the key reset.
            if (this.tagMap.get(this.currentImageKey) instanceof AttachmentField) {
                final AttachmentField picHolder = (AttachmentField) this.tagMap.get(this.currentImageKey);
                picHolder.imageUri = uri;
                picHolder.imageView.setImageURI(uri);
                picHolder.resetView.setVisibility(View.VISIBLE);
            }
            else if (this.tagMap.get(this.currentImageKey) instanceof CardViews) {
                final CardViews cardHolder = (CardViews) this.tagMap.get(this.currentImageKey);
                // The sides are told apart by the key text; "VisitingCard2_back" updates the back
                // image and shows its clear view.
                if (this.currentImageKey.toLowerCase().contains("_front")) {
                    cardHolder.primaryUri = uri;
                    cardHolder.primaryImage.setImageURI(uri);
                    cardHolder.titleView.setVisibility(View.VISIBLE);
                }
                else if (this.currentImageKey.toLowerCase().contains("_back")) {
                    cardHolder.secondaryUri = uri;
                    cardHolder.secondaryImage.setImageURI(uri);
                    cardHolder.subtitleView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared after every crop result, so a later result finds no slot to write to.
            this.currentImageKey = "";
        }
        else if (n2 == 96) {
            ((Throwable) intent.getSerializableExtra("com.yalantis.ucrop.Error")).printStackTrace();
            // A result code of 96 carries a Throwable in uCrop's error extra. After printing it,
            // the slot's Uri is reset to null and its empty image restored, whatever the request
            // code was.
            if (this.tagMap.get(this.currentImageKey) instanceof AttachmentField) {
                final AttachmentField picHolder2 = (AttachmentField) this.tagMap.get(this.currentImageKey);
                picHolder2.imageUri = null;
                picHolder2.imageView.setImageResource(R.drawable.ic_person);
                picHolder2.resetView.setVisibility(View.GONE);
            }
            else if (this.tagMap.get(this.currentImageKey) instanceof CardViews) {
                final CardViews cardHolder2 = (CardViews) this.tagMap.get(this.currentImageKey);
                if (this.currentImageKey.toLowerCase().contains("_front")) {
                    cardHolder2.primaryUri = null;
                    cardHolder2.primaryImage.setImageResource(R.drawable.ic_image_upload);
                    cardHolder2.titleView.setVisibility(View.GONE);
                }
                else if (this.currentImageKey.toLowerCase().contains("_back")) {
                    cardHolder2.secondaryUri = null;
                    cardHolder2.secondaryImage.setImageResource(R.drawable.ic_image_upload);
                    cardHolder2.subtitleView.setVisibility(View.GONE);
                }
            }
            this.currentImageKey = "";
        }
    }

    @Override
    @SuppressLint("HardwareIds")
    public final void onCreate(final Bundle bundle) {
        // Font scale is fixed before setContentView, so the layout is inflated with it.
        super.onCreate(bundle);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.fixFontScale(this);
        this.setContentView(R.layout.activity_registration);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        if (ViewUtils.isLargeScreen(this)) {
            // Large screens use label size 29 instead of 37.
            this.labelTextSize = 29;
        }
        final ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, this.getString(R.string.signUp));
        // The toolbar's action button is hidden on this screen.
        toolbarHelper.actionButton.setVisibility(View.GONE);
        // Layout view kept only for its typeface.
        this.fontSourceView = (TextView) this.findViewById(R.id.otpStatusTextView);
        ((ScrollView) this.findViewById(R.id.reg_activity_scrollview)).setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        ((LinearLayout) this.findViewById(R.id.activity_reg_Linear_layout)).setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        this.apiConfig = new ApiEndpoints(this);
        // android_id from Settings.Secure, sent as device_id.
        this.deviceId = Settings.Secure.getString(this.getContentResolver(), "android_id");
        // OneSignal's push subscription id is kept unless it is null or the text "false";
        // otherwise pushId stays empty.
        if (OneSignal.getUser().getPushSubscription().getId() != null && !OneSignal.getUser().getPushSubscription().getId().equalsIgnoreCase("false")) {
            this.pushId = OneSignal.getUser().getPushSubscription().getId();
        }
        this.containerLayout = (LinearLayout) this.findViewById(R.id.container);
        // Missing extras come back as null, and a null countryCodeArg makes renderForm use the
        // country setting.
        if (this.getIntent() != null) {
            this.mobileNumber = this.getIntent().getStringExtra("mobile");
            this.initialPassword = this.getIntent().getStringExtra("password");
            this.countryCodeArg = this.getIntent().getStringExtra("countrycode");
        }
        ((ImageView) this.findViewById(R.id.reg_help_icon)).setVisibility(View.VISIBLE);
        // The form index starts from AppState's requestCode; renderForm's Country branch may
        // change both.
        this.selectedFormIndex = AppState.getInstance().requestCode;
        // Nothing is drawn into containerLayout here; the fields depend on the reply to this
        // request.
        this.fetchRegistrationParams();
        // stateId still holds its initial "0" at this point, so this city request runs only if it
        // was set to another value before onCreate.
        final String stateId = this.stateId;
        if (stateId != null && !stateId.equalsIgnoreCase("0")) {
            this.fetchCities(this.stateId);
        }
    }

    /**
     * Handles two request codes: 10 fills latitude and longitude from findBestLocation, and 100
     * only warns when the permission is denied. Only the first grant result is examined.
     */
    @Override
    public final void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        if (n == 10) {
            // 0 matches PackageManager.PERMISSION_GRANTED, which findBestLocation checks by name;
            // a grant with no last known fix leaves the old coordinates in place.
            if (array2.length > 0 && array2[0] == 0) {
                final Location bestLocation = this.findBestLocation();
                if (bestLocation != null) {
                    this.latitude = "" + bestLocation.getLatitude();
                    this.longitude = "" + bestLocation.getLongitude();
                }
            }
            else {
                // A denial clears both coordinates, so the submission sends empty lat and long.
                this.latitude = "";
                this.longitude = "";
            }
        }
        else if (n == 100 && array2.length > 0 && array2[0] != 0) {
            ToastHelper.showToast(this, 1, this.getString(R.string.locations_disabled));
        }
    }
}
