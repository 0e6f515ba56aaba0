/*
 * Shows a store-search form in a bottom sheet where the user picks a state and city from
 * searchable dropdowns or types a pin code, and can also search by the device's current location.
 * onCreate builds the form, and fetchState asks the server for the state list, whose response goes
 * to StateFetchCallback. For the location path, requestLocation checks that a provider is on, or
 * opens the settings screen and retries from onResume, and then subscribes to fused location
 * updates. Each fix is reverse-geocoded by ReverseGeocodeTask, which stores the city and state
 * names and switches on current-location mode; its onPostExecute stops the updates and calls
 * openStoreListing. openStoreListing turns the shared selection fields into a parameter map and
 * starts StoreListing. Those fields are written by listeners, by the background task and by the
 * static method through the instance it is given.
 */
package com.evravan.jewelflowpro.feature_store;

import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.dialogs2.ToastHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs2.LoaderDialog;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.store.CitySelectedListener2;
import app.store.CloseClickListener;
import app.store.DismissListener;
import app.store.StateFetchCallback;
import app.store.StateSelectedListener2;
import store.SubmitClickListener;

import com.google.android.gms.location.LocationCallback;

import api.ApiEndpoints;
import db.ApiClient;
import future.FragmentUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity's own layout is set, but the visible form lives in a BottomSheetDialog that
 * onCreate builds and shows.
 */
public class StoreLocationBottomSheetActivity extends BaseActivity {

    /**
     * Refers to this activity itself and is set in onCreate; openStoreListing and the task reach
     * the views and selections through it.
     */
    public StoreLocationBottomSheetActivity context;
    public BottomSheetDialog bottomSheetDialog;
    public TextView closeButton;
    public LinearLayout fieldContainer, bottomToolbar;
    public TextView headerText;
    public Button submitButton;
    public ArrayAdapter<String> stateAdapter;
    public CustomSearchableSpinner stateSpinner, citySpinner;
    public final int floatingLabelSize = 37;
    public final int fieldTextSize = 16;
    public final int labelTextSize = 14;
    /**
     * Holds the tags of the state spinner, city spinner and pin code field under the keys
     * "Dropdown1", "Dropdown2" and "Textfield3", all filled in onCreate.
     */
    public HashMap<String, Object> dropdownTags;
    public ArrayList<String> stateNames;
    public String stateName;
    public final HashMap<String, TextView> fieldLabels = new HashMap<>();
    public final HashMap<String, MaterialEditText> fieldInputs = new HashMap<>();
    public MaterialEditText pincodeField;
    public final String EMPTY_VALUE_1 = "";
    public final String EMPTY_VALUE_2 = "";
    /**
     * An empty id, or "0", means nothing is chosen; openStoreListing turns "0" into empty before
     * checking.
     */
    public String cityName, selectedStateId = "", selectedCityId = "";
    public final String EMPTY_VALUE_3 = "";
    public final String EMPTY_VALUE_4 = "";
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    /**
     * The last fix from the location callback, handed to ReverseGeocodeTask.
     */
    public Location currentLocation;
    // True while the search uses the reverse-geocoded device location
    public boolean useCurrentLocation = false;
    /**
     * onRequestPermissionsResult goes on when either of these is granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    // Set when the location settings screen was opened, so the request is retried on resume
    public boolean openedLocationSettings = false;
    /**
     * Built in onCreate; fetchState joins its baseUrl and apiPath with the endpoint name.
     */
    public ApiEndpoints apiConfig;

    public StoreLocationBottomSheetActivity() {
    }

    /**
     * Static, but reads and writes the selection fields of the instance it is given. It either
     * shows a toast and returns without starting anything, or builds the params and opens
     * StoreListing.
     */
    public static void openStoreListing(final StoreLocationBottomSheetActivity context) {
        // After this, only empty strings mark a missing choice in the checks below.
        if (context.selectedStateId.equalsIgnoreCase("0"))
            context.selectedStateId = "";
        if (context.selectedCityId.equalsIgnoreCase("0"))
            context.selectedCityId = "";
        HashMap<String, String> params = new HashMap<>();
        // user_id is taken from the object FragmentUtils.putCompanyCode returns after being handed
        // this same map.
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).userId);
        params.put("string_random_internal", String.valueOf(new Random().nextLong()));
        // Current-location mode sends the geocoded state and city names in the id keys and adds no
        // pincode key.
        if (context.useCurrentLocation) {
            params.put("current_location", "Yes");
            params.put("state_id", context.stateName);
            params.put("city_id", context.cityName);

        } else {
            params.put("current_location", "No");
            // Branches are tried in order: state, city and pin code; state and city with an empty
            // pin code; a state without a city (toast); nothing at all (toast); a pin code alone.
            // For example, state "12" with city "" gives "Please select city" even when a pin code
            // is typed, because that branch comes before the pin-code-only one.
            if (!context.selectedStateId.equals("") &&
                    !context.selectedCityId.equals("") &&
                    !context.pincodeField.getText().toString().equals("") &&
                    context.pincodeField.getText() != null) {
                // The pin code is passed to FragmentUtils.putText under the key "pincode".
                FragmentUtils.putText(context.pincodeField, params, "pincode");
                params.put("state_id", context.selectedStateId);
                params.put("city_id", context.selectedCityId);

            } else if (!context.selectedStateId.equals("") &&
                    !context.selectedCityId.equals("") &&
                    (context.pincodeField.getText().toString().equals("") ||
                            context.pincodeField.getText() == null)) {
                params.put("state_id", context.selectedStateId);
                params.put("city_id", context.selectedCityId);
                params.put("pincode", "");

            } else if (!context.selectedStateId.equals("") &&
                    context.selectedCityId.equals("")) {
                ToastHelper.showToast(context.context, 1, "Please select city");
                return;

            } else if (context.selectedStateId.equals("") &&
                    context.selectedCityId.equals("") &&
                    (context.pincodeField.getText().toString().equals("") ||
                            context.pincodeField.getText() == null)) {
                ToastHelper.showToast(context.context, 1, "Please select state, city or enter pincode");
                return;

            } else if (!context.pincodeField.getText().toString().equals("")
                    && context.pincodeField.getText() != null) {
                params.put("pincode", context.pincodeField.getText().toString());
                params.put("state_id", "");
                params.put("city_id", "");
            }
        }
        Intent intent = new Intent(context.context, StoreListing.class);
        intent.putExtra("mode", "STORE_BY_LOCATION");
        // HashMap is Serializable, so the whole map travels as one extra. The mode is the same for
        // location and manual searches.
        intent.putExtra("params", params);
        context.context.startActivity(intent);
    }

    /**
     * Lint's permission check is suppressed, and the method itself does not check location
     * permission.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        // Reset first so that an earlier geocode does not keep location mode on until a new
        // address is found.
        useCurrentLocation = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = true;
        boolean isNetworkEnabled = true;
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // If neither GPS nor network provider are enabled, show settings
            if (!isGpsEnabled && !isNetworkEnabled) {
                openedLocationSettings = true;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                return;
            }
        } catch (Exception e) {
            // Any failure while querying providers is logged and the method returns before the
            // loader is shown.
            e.printStackTrace();
            return;
        }
        // Dismissed in ReverseGeocodeTask.onPostExecute, so it stays up until the first geocode
        // finishes, whether or not it finds an address.
        LoaderDialog.getInstance().showLoader(context);
        LocationRequest locationRequest = LocationRequest.create();
        // Asks for a fix every 5 s, no faster than every 2 s; priority 100 is
        // LocationRequest.PRIORITY_HIGH_ACCURACY.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(100);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Only the first location of the batch is used. Each result starts its own task,
                // so several geocodes can overlap; onPostExecute handles the late ones.
                Location location = locationResult.getLocations().get(0);
                currentLocation = location;
                new ReverseGeocodeTask(context).execute(currentLocation);
            }
        };
        // Updates keep coming until onPostExecute or onDestroy removes this callback.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void fetchState() { // Fetch store location values
        // The endpoint is reached as baseUrl + apiPath + "Store_locator/get_loc_data".
        String url = apiConfig.baseUrl + apiConfig.apiPath + "Store_locator/get_loc_data";

        HashMap<String, String> params = new HashMap();
        // Asks for the "states" table with an empty id, which, unlike a city lookup, needs no
        // parent.
        params.put("table", "states");
        params.put("company_code", CompanyConfig.getCompanyCode());
        // A new random long is sent on every call.
        params.put("string_random_internal", String.valueOf(new Random().nextLong()));
        params.put("id", "");

        // The response is handled by StateFetchCallback, which is given this activity.
        ApiClient.sendRequest(
                context,
                url,
                params,
                true,
                "Store_locator",
                "fetchState",
                new StateFetchCallback(this)
        );
    }

    /**
     * A non-static inner class, so doInBackground writes cityName, stateName and
     * useCurrentLocation on the outer activity from a background thread.
     */
    public final class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {

        public final String tag = ReverseGeocodeTask.class.getSimpleName();
        public final Context context;

        public ReverseGeocodeTask(Context context) {
            this.context = context;
        }

        // Function to perform the geocoding and return the Strings
        @Override
        public String doInBackground(Location... locations) {
            // Uses the device's default locale, so the names returned, and later sent as state_id
            // and city_id, are in that locale's language.
            Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

            // Get the current location from the input parameter list
            Location loc = locations[0];

            // Create a list to contain the result address
            List<Address> addresses = null;

            try {
                // Call the synchronous getFromLocation() method (latitude, longitude, maxResults)
                addresses = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
            } catch (IOException e) {
                // Geocoder throws IOException when the network is unavailable or on other I/O
                // errors. Returning null leaves location updates running, so a later fix tries
                // again.
                Log.e(this.tag, "Error during reverse geocoding", e);
                return null;
            }

            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                // With maxResults 1, at most one address comes back. Address.getLocality and
                // getAdminArea may return null, and such nulls are stored as they are.
                Address address = addresses.get(0);
                cityName = address.getLocality();
                stateName = address.getAdminArea();
                useCurrentLocation = true;
                // A non-null result signals that an address was found
                return selectedCityId + ", " + selectedStateId;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(String string) {
            // Runs on the main thread for every finished task. The context is the activity passed
            // in by the location callback, so the cast holds.
            LoaderDialog.getInstance().dismiss((Activity) context);

            // If the fetched string is not null, open stores from that location
            if (string != null) {
                // Updates are removed before opening the listing so no further task starts another
                // search; tasks already queued find the callback cleared and stop here, undoing
                // the current-location mode their doInBackground set again.
                if (locationCallback == null) {
                    useCurrentLocation = false;
                    return;
                }
                locationClient.removeLocationUpdates(locationCallback);
                locationCallback = null;
                openStoreListing(StoreLocationBottomSheetActivity.this);
                useCurrentLocation = false;
            } else {
                // Nothing is retried here; the callback that is still registered starts the next
                // attempt on the next fix.
                Log.e(this.tag, "Unable to retrieve city and state name");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes only the sheet; a later one, with the sheet gone, falls
        // through to the default behaviour.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_bottom_sheet_layout);
        this.context = this;
        apiConfig = new ApiEndpoints(this);
        // Inflated with no parent. The dialog is shown before the views below are found and wired,
        // and listeners are attached afterwards.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(context, R.style.Theme_Jewelen_BottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        // Only the dismiss listener is set; the sheet has no cancel handler of its own.
        bottomSheetDialog.setOnDismissListener(new DismissListener(this));

        closeButton = view.findViewById(R.id.b15);
        fieldContainer = view.findViewById(R.id.b_s);
        headerText = view.findViewById(R.id.b_s_header_text);
        bottomToolbar = view.findViewById(R.id.b_s_bottomtoolbar);
        submitButton = view.findViewById(R.id.b_s_submit);

        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        dropdownTags = new HashMap<>();

        // Views are added to fieldContainer in this order: state label, state spinner, city label,
        // city spinner, "- OR -", pin code label and pin code field.
        TextView stateLabel = new TextView(context);
        LinearLayout.LayoutParams state_text_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 30 and 15 used in this method are raw pixels, unlike the
        // 40 dp spinner heights.
        state_text_params.setMargins(0, 30, 0, 0);
        stateLabel.setText("State");
        stateLabel.setTextSize(labelTextSize);
        stateLabel.setLayoutParams(state_text_params);
        stateLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        stateLabel.setTypeface(headerText.getTypeface());
        stateLabel.setAlpha((float) 0.8); // Opacity
        fieldContainer.addView(stateLabel);
        stateSpinner = new CustomSearchableSpinner(context);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());

        // Makes sure the ViewUtils singleton exists before dpToPx is called.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int phoneHeight = ViewUtils.dpToPx(context, 40);
        LinearLayout.LayoutParams phone_spinner_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                phoneHeight);
        phone_spinner_params.setMargins(0, 15, 0, 0);
        stateSpinner.setLayoutParams(phone_spinner_params);
        // DrawableUtils.get() depends on this instance having been created.
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        stateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(context,
                AppUtils.getConfigColor("login_register_bg_color"),
                AppUtils.getConfigColor("login_register_fg_color"),
                AppUtils.getConfigColor("login_register_fg_color")));
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setTag("state_id1");
        dropdownTags.put("Dropdown1", stateSpinner.getTag());
        // The listener gets the activity so it can update the shared selection fields.
        stateSpinner.setOnItemSelectedListener(new StateSelectedListener2(this));
        fieldContainer.addView(stateSpinner);

        TextView cityLabel = new TextView(context);
        LinearLayout.LayoutParams state_text_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        state_text_param.setMargins(0, 30, 0, 0);
        cityLabel.setText("City");
        cityLabel.setTextSize(labelTextSize);
        cityLabel.setLayoutParams(state_text_param);
        cityLabel.setTypeface(headerText.getTypeface());
        cityLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        cityLabel.setAlpha((float) 0.8); // Opacity
        fieldContainer.addView(cityLabel);
        citySpinner = new CustomSearchableSpinner(context);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        int countryCodeWidth = ViewUtils.dpToPx(context, 40);
        LinearLayout.LayoutParams country_code_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                countryCodeWidth);
        country_code_params.setMargins(0, 15, 0, 0);
        citySpinner.setLayoutParams(country_code_params);
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        citySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(context,
                AppUtils.getConfigColor("login_register_bg_color"),
                AppUtils.getConfigColor("login_register_fg_color"),
                AppUtils.getConfigColor("login_register_fg_color")));
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setTag("city_id2");
        dropdownTags.put("Dropdown2", citySpinner.getTag());
        // Receives the activity, like the state listener.
        citySpinner.setOnItemSelectedListener(new CitySelectedListener2(this));
        fieldContainer.addView(citySpinner);

        // A centred italic "- OR -" between the dropdowns and the pin code, matching
        // openStoreListing, where a pin code alone is enough.
        TextView orText = new TextView(context);
        orText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams or_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        or_params.setMargins(0, 30, 0, 0);
        orText.setLayoutParams(or_params);
        orText.setText("- OR -");
        orText.setTextSize(labelTextSize);
        orText.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        orText.setAlpha((float) 0.8); // Opacity
        orText.setTypeface(headerText.getTypeface(), Typeface.ITALIC);
        fieldContainer.addView(orText);

        TextView pincodeLabel = new TextView(context);
        LinearLayout.LayoutParams pincode_text_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pincode_text_params.setMargins(0, 30, 0, 0);
        pincodeLabel.setLayoutParams(pincode_text_params);
        pincodeLabel.setText("Pin Code");
        pincodeLabel.setTextSize(labelTextSize);
        pincodeLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeLabel.setAlpha((float) 0.8);
        pincodeLabel.setTypeface(headerText.getTypeface());
        fieldContainer.addView(pincodeLabel);
        // The label and the field are both stored under the key "pincode".
        fieldLabels.put("pincode", pincodeLabel);

        pincodeField = new MaterialEditText(context);
        LinearLayout.LayoutParams pincode_edit_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pincodeField.setLayoutParams(pincode_edit_params);
        pincodeField.setTextSize(fieldTextSize);
        pincodeField.setText(EMPTY_VALUE_3);
        pincodeField.setFloatingLabelText("Pin Code");
        pincodeField.setInnerPadding(10, 0, 0);
        pincodeField.setFloatingLabel(0);
        pincodeField.setFloatingLabelTextSize(floatingLabelSize);
        pincodeField.setSingleLine();
        pincodeField.setTag("pincode3");
        // Input type 1 is InputType.TYPE_CLASS_TEXT, so a plain text keyboard is shown rather than
        // a numeric one.
        pincodeField.setInputType(1);
        pincodeField.setAccentTypeface(headerText.getTypeface());
        pincodeField.setTypeface(headerText.getTypeface());
        pincodeField.setSingleLine();
        pincodeField.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeField.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeField.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeField.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeField.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        pincodeField.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        dropdownTags.put("Textfield3", pincodeField.getTag());
        fieldInputs.put("pincode", pincodeField);
        fieldContainer.addView(pincodeField);

        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // The cast below needs drawable c_6 to be a GradientDrawable, or it throws
        // ClassCastException.
        submitButton.setBackgroundResource(R.drawable.c_6);
        // Retrieve the background of the button which is used to set the background colour
        GradientDrawable feedbackDrawable = (GradientDrawable) submitButton.getBackground();
        // Set background colour
        feedbackDrawable.setColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Requested last, after both spinners have their adapters and listeners.
        fetchState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat
                        .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
        ) {
            requestLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (openedLocationSettings) {
            // Cleared before the retry; the retry runs only when a provider is now on.
            openedLocationSettings = false;
            // If the user comes back with both providers still off, nothing is requested, and
            // since the flag is already cleared, they must start the search again.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                requestLocation();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops updates so the callback does not outlive the activity. Nulling it makes any task
        // still queued return early in onPostExecute.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the activity window to full width and content height each time it starts.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
