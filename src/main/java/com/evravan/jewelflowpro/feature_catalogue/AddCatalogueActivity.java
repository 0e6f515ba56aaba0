/*
 * Screen for creating or editing a catalogue. onCreate themes every view from config colours, asks
 * the server for existing data when opened in an update mode, and builds two selection dialogs.
 * The catalogue-type dialog writes catalogueType, and the send-to dialog writes sendToOption and
 * sendWhomCode. The switches report to onCheckedChanged, which keeps string flags of "0" or "1".
 * On submit, a selective target forwards the collected values to SelectClientOrUserActivity, and
 * any other target posts them to the make_catalogue endpoint. onResume reads and resets shared
 * AppState flags to decide whether to close the screen or flag the name field.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;

import app.dialogs2.ToolbarHelper;

import app.fragments.SelectionDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.helpers.AppUtils;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import db.ApiClient;
import callbacks.CatalogueDataListener;
import logging.Logger2;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.SelectClientOrUserActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is itself the listener for every switch, and onCheckedChanged tells them apart by
 * view id.
 */
public class AddCatalogueActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public ApiEndpoints serverConfig;
    public Button submitButton;
    public SwitchCompat showInAppSwitch;
    public SwitchCompat showOfflineSwitch;
    public SwitchCompat securedSwitch;
    public SwitchCompat newRegistrationSwitch;
    public SwitchCompat homeScreenSwitch;
    public SelectionDialog catalogueTypePicker;
    public SelectionDialog sendToPicker;
    public LinearLayout catalogueTypeContainer;
    public LinearLayout sendToContainer;
    public String  expiryDate ="";

    public JfEditText nameInput;
    public JfEditText mobileInput;

    /**
     * Filled in by the date-set listener with the current time, as the time picker's starting
     * values.
     */
    public int  selectedHour, selectedMinute;
    public TextView hintView;
    public TextView expiryDateView;


    /**
     * These string codes go to the server as they are. catalogueType is "1" for design based and
     * "2" for inventory based. sendWhomCode is "1" for All User, "3" for Selective Users, "4" for
     * Selective Clients and "6" for Show To Me, as set in the send-to listener.
     */
    public String catalogueType = "1";
    public String sendToOption = "All User";
    public String showInAppFlag = "0";
    public String showOfflineFlag = "0";
    public String sendWhomCode = "1";
    public String pendingCount = "0";
    public String selectedDate = "";

    /**
     * Replaced by the "mode" intent extra. "update_catalogue" and "update_catalogue_matrix" change
     * the title, trigger the data fetch and make submit send mode "update" with catalogueId.
     */
    public String mode = "add_catalogue";
    public String catalogueId = "";
    public String title = "";
    public String showOnHomeFlag ="0";
    public String isSecuredFlag = "0";
    public String allowNewRegistrationFlag = "0";

    /**
     * Sets enabled state, alpha and checked state of the two v2 switches for a send-to label. All
     * User leaves the secured switch editable and on, and locks registration on. Show To Me locks
     * secured on and registration off. Selective Users locks secured on and leaves registration
     * editable and on. Any other label leaves both switches as they are.
     */
    public void updateSwitches(String option) {

        // Checks the same setting that guards the lookup of these switches in onCreate, so they
        // are only touched once assigned. The settings map must hold "my_cat_v2"; a missing key
        // would throw here.
        if (AppState.getInstance().settingsMap.get("my_cat_v2").equalsIgnoreCase("1")) {
            switch (option) {
                case "All User":
                    securedSwitch.setEnabled(true);
                    securedSwitch.setAlpha(1.0f);
                    securedSwitch.setChecked(true);

                    newRegistrationSwitch.setEnabled(false);
                    newRegistrationSwitch.setAlpha(0.4f);
                    newRegistrationSwitch.setChecked(true);
                    break;

                case "Show To Me":
                    securedSwitch.setEnabled(false);
                    securedSwitch.setAlpha(0.4f);
                    securedSwitch.setChecked(true);

                    newRegistrationSwitch.setEnabled(false);
                    newRegistrationSwitch.setAlpha(0.4f);
                    newRegistrationSwitch.setChecked(false);
                    break;

                case "Selective Users":
                    securedSwitch.setEnabled(false);
                    securedSwitch.setAlpha(0.4f);
                    securedSwitch.setChecked(true);

                    newRegistrationSwitch.setEnabled(true);
                    newRegistrationSwitch.setAlpha(1.0f);
                    newRegistrationSwitch.setChecked(true);
                    break;
            }
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps to one flag, "1" when checked and "0" when not. An id that matches none
        // of the branches changes nothing.
        int id = buttonView.getId();
        if (id == R.id.switch_compatinApp) {
            if (isChecked) {
                this.showInAppFlag = "1";
            } else {
                this.showInAppFlag = "0";
      }
            Log.i("switch_compatinApp", "show_catloginApp" + this.showInAppFlag);
        } else if (id == R.id.switch_compatoffline) {
            if (isChecked) {
                this.showOfflineFlag = "1";
     } else {
                this.showOfflineFlag = "0";
      }
            Log.i("switch_compatoffline", "switch_compatoffline" + this.showOfflineFlag);
        } else if (id == R.id.switch_compatHome) {
            if (isChecked) {
                this.showOnHomeFlag = "1";
        } else {
                this.showOnHomeFlag = "0";
       }
        }
        else if (id == R.id.switch_compatSecured) {
            if (isChecked) {
                this.isSecuredFlag = "1";
        } else {
                this.isSecuredFlag = "0";
       }
        }
        else if (id == R.id.switch_compatNewRegistration) {
            if (isChecked) {
                this.allowNewRegistrationFlag = "1";
        } else {
                this.allowNewRegistrationFlag = "0";
       }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_catalogue2);
        // Must be built before the update fetch and the submit handler, because both read baseUrl
        // and apiPath from it.
        this.serverConfig = new ApiEndpoints(this);

        sendToContainer = (LinearLayout) findViewById(2131363189);

        LinearLayout rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        LinearLayout bottom = findViewById(R.id.bottom_layout);

        // Set background from config
        bottom.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        this.submitButton = (Button) findViewById(R.id.button_catlouge_submit);
        // Set text color
        this.submitButton.setTextColor(
                AppUtils.getConfigColor("btn_primary_foreground_color")
        );

        // Tint the button background
        this.submitButton.getBackground().setColorFilter(
                AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN
        );
        this.expiryDateView = (TextView) findViewById(R.id.textView_tvExipryDate);

        this.expiryDateView.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        this.expiryDateView.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        TextView expiryDateLabel = (TextView) findViewById(R.id.tvExipryDate);
        expiryDateLabel.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));


        this.hintView = (TextView) findViewById(R.id.expire_hint);
        this.hintView.setTextColor(AppUtils.getConfigColorWithAlpha("mycatalogue_cell_title_fg_color", 0.8f));
        this.hintView.setHintTextColor((AppUtils.getConfigColor("mycatalogue_cell_title_fg_color")));

        // Bordered background with the expiry icon at the end
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        int backgroundColor = AppUtils.getConfigColor("login_register_bg_color");
        int strokeColor = AppUtils.getConfigColor("mycatalogue_cell_title_fg_color");
        int iconTint = AppUtils.getConfigColor("mycatalogue_cell_title_fg_color");
        // The border is drawn under the icon in a LayerDrawable, and Gravity.END pins the icon to
        // the end edge. The dp sizes are turned into pixels and truncated by the int cast; at
        // density 2.0, 1.5dp gives 3px of stroke and 2dp gives a 4px radius.
        GradientDrawable border = new GradientDrawable();
        border.setColor(backgroundColor);
        border.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()), strokeColor);
        border.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exp_date_drawable);
        BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
        icon.setGravity(Gravity.END);
        icon.setTint(iconTint);
        Drawable[] layers = {border, icon};
        expiryDateView.setBackground(new LayerDrawable(layers));

        TextView sendWhomLabel = (TextView) findViewById(R.id.send_to_txt);
        sendWhomLabel.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));

        TextView sendWhomMobileLabel= (TextView) findViewById(R.id.enter_mobile_no_to_send_txt);
        sendWhomMobileLabel.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));


        // EditText nameInput
        this.nameInput = (JfEditText) findViewById(R.id.edittext_name_input);
        this.nameInput.setJfEditTextLabelColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        nameInput.editText.setPrimaryColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        nameInput.editText.setBaseColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        nameInput.editText.setUnderlineColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        nameInput.editText.setFloatingLabelTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        nameInput.editText.setMetTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));



        // Set catalogue name label text color
        TextView catalogueNameLabel = (TextView) findViewById(R.id.catg_name_txt);
        catalogueNameLabel.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));

        // EditText name_inputCtry_code
        this.mobileInput = (JfEditText) findViewById(R.id.edittext_name_inputCtry_code);

        mobileInput.setJfMobileCountryColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.setJfEditTextLabelColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.editText.setPrimaryColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.editText.setBaseColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.editText.setUnderlineColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.editText.setFloatingLabelTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));
        mobileInput.editText.setMetTextColor(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"));


        title = getString(R.string.add_catalogue);
        if (getIntent().getExtras() != null) {
            // Both extras must be present; a mode without a catalogue_id leaves the screen in add
            // mode.
            if (getIntent().hasExtra("mode") && getIntent().hasExtra("catalogue_id")) {
                mode = getIntent().getStringExtra("mode");
                catalogueId = getIntent().getStringExtra("catalogue_id");

                if (mode.equalsIgnoreCase("update_catalogue") || mode.equalsIgnoreCase("update_catalogue_matrix")) {
                    title = getString(R.string.edit_catalogue);
                    String catalogueURL = serverConfig.baseUrl + serverConfig.apiPath + "My_Catalogue/update_catalogue_data";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("catalogue_id", catalogueId);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("user_id", AppState.getInstance().orderNote);

                    // Existing catalogue data arrives through CatalogueDataListener, which is
                    // given this activity.
                    ApiClient.sendRequest(this, catalogueURL, params, true, "AddCatalogueActivity", "update_catalogue_data", new CatalogueDataListener(this));


                }
            }
        }

        // Runs after the mode check so the edit title, when chosen, reaches the toolbar.
        new ToolbarHelper().setupToolbar(this,null,title);


        this.showInAppSwitch = findViewById(R.id.switch_compatinApp);
        this.showOfflineSwitch = findViewById(R.id.switch_compatoffline);
        this.homeScreenSwitch = findViewById(R.id.switch_compatHome);

        app.ui2.ViewExtensionsKt.applyCatalogueColors(showInAppSwitch);
        app.ui2.ViewExtensionsKt.applyCatalogueColors(showOfflineSwitch);
        app.ui2.ViewExtensionsKt.applyCatalogueColors(homeScreenSwitch);



        this.showInAppSwitch.setOnCheckedChangeListener(this);
        this.showOfflineSwitch.setOnCheckedChangeListener(this);
        this.homeScreenSwitch.setOnCheckedChangeListener(this);

        // The secured and new-registration switches are only looked up and shown under this
        // setting. Otherwise their fields stay null, which is why updateSwitches and the submit
        // handler test the same setting.
        if (AppState.getInstance().settingsMap.get("my_cat_v2").equalsIgnoreCase("1")) {
            this.securedSwitch = findViewById(R.id.switch_compatSecured);
            this.newRegistrationSwitch = findViewById(R.id.switch_compatNewRegistration);

            securedSwitch.setVisibility(View.VISIBLE);
            newRegistrationSwitch.setVisibility(View.VISIBLE);

            app.ui2.ViewExtensionsKt.applyCatalogueColors(securedSwitch);
            app.ui2.ViewExtensionsKt.applyCatalogueColors(newRegistrationSwitch);

            this.securedSwitch.setOnCheckedChangeListener(this);
            this.newRegistrationSwitch.setOnCheckedChangeListener(this);
        }


        this.catalogueTypeContainer = (LinearLayout) findViewById(R.id.catalogue_layout_type);




        ArrayList<String> catalogueTypeOptions = new ArrayList<>();

        // The type options follow the online permissions in selectedSizes. Without design access
        // the default becomes "2". If neither permission is present, the list is empty and
        // catalogueType stays "2".
        if (AppState.getInstance().selectedSizes.contains("design_master_online")) {
            catalogueTypeOptions.add(getString(R.string.design_based));
            catalogueType = "1";
        } else {
            catalogueType = "2"; // Default to inventory if design not allowed
        }

        if (AppState.getInstance().selectedSizes.contains("inventory_master_online")) {
            catalogueTypeOptions.add(getString(R.string.inventory_based));
        }

        SelectionDialog catalogueTypeDialog = SelectionDialog.create(this);
        catalogueTypeDialog.itemHeight = 50;
        catalogueTypeDialog.itemIdBase = 36665;
        catalogueTypeDialog.groupIdBase = 36662;
        catalogueTypeDialog.setItems(catalogueTypeOptions);
        catalogueTypeDialog.textSize = 12;
        // Unlike the send-to dialog, the type dialog has no preselected value, so catalogueType
        // keeps the default set above until the user picks one.
        catalogueTypeDialog.hasDefaultSelection = false;
        catalogueTypeDialog.imageVisibility = 0;
        catalogueTypeDialog.allowEmptySelection = false;

        catalogueTypeDialog.listener=new SelectionDialog.SelectionListener(){

            @Override
            public void onSelected(int index, String value) {
                Logger2.v("addcatlog", "catag based"+value);
                // Matches the English option labels literally; any other value leaves
                // catalogueType unchanged.
                if(value.equals("Design Based")){
                    catalogueType="1";
                }
                else if(value.equals("Inventory Based")) {
                    catalogueType="2";
                }

            }
        };

        this.catalogueTypePicker = catalogueTypeDialog;
        // Add the picker's view to the container

        this.catalogueTypeContainer.addView(catalogueTypeDialog.getView());
        // A positive pending count makes the type picker read-only. parseInt throws if
        // pendingCount is not numeric.
        if (Integer.parseInt(pendingCount) > 0) {
            if (this.catalogueTypePicker != null) {
                SelectionDialog catalogueTypePicker = this.catalogueTypePicker;
                catalogueTypePicker.readOnly = true;
            }
        }

        ArrayList<String> sendWhomList = new ArrayList<>();
        String selectedSendWhom;

        // Show To Me always comes first and Selective Clients always last, with All User between
        // them only when allowed. The default selection is All User with code "1" when allowed,
        // and Show To Me with code "6" otherwise.
        sendWhomList.add(getString(R.string.show_toMe));

        // The All User option is offered for role 14 or when the setting allows it
        if (AppState.getInstance().giftMessage.equalsIgnoreCase("14") || AppState.getInstance().settingsMap.get("allow_mycatalogue_all_user_option_to_non_super_admin").equalsIgnoreCase("Yes")) {
            sendWhomList.add(getString(R.string._user));
            selectedSendWhom = getString(R.string._user);
            this.submitButton.setText(getString(R.string.catalogue_request_submit));
            sendWhomCode = "1";
        } else {

            selectedSendWhom = getString(R.string.show_toMe);
            this.submitButton.setText(getString(R.string.catalogue_request_submit));
            sendWhomCode = "6";
        }

        sendWhomList.add(getString(R.string.selective_client));
    // The v2 switch listeners are registered before this call, so any checked-state change it
    // makes passes through onCheckedChanged and updates isSecuredFlag and
    // allowNewRegistrationFlag.
    updateSwitches(selectedSendWhom);

        // Create the send-to dropdown
        SelectionDialog sendWhomDialog = SelectionDialog.create(this);
        sendWhomDialog.itemHeight = 50;
        sendWhomDialog.itemIdBase = 36665;
        sendWhomDialog.groupIdBase = 36662;
        sendWhomDialog.setItems(sendWhomList);
        sendWhomDialog.textSize = 12;
        sendWhomDialog.hasDefaultSelection = true;
        sendWhomDialog.selectedValue = selectedSendWhom;
        sendWhomDialog.allowEmptySelection = false;
        sendWhomDialog.listener = new SelectionDialog.SelectionListener() {
            @Override
            public void onSelected(int position, String label) {

                // The label is stored first, so the submit handler sees the latest choice.
                // updateSwitches runs before the code and button text are set.
                sendToOption = label;
                updateSwitches(sendToOption);
                // Selective targets get the update button text, because their submit goes on to a
                // selection screen instead of posting directly.
                switch (label) {
                    case "All User":
                        submitButton.setText(getString(R.string.catalogue_request_submit));
                        sendWhomCode = "1";
                        break;

                    case "Selective Users":
                        submitButton.setText(getString(R.string.catalogue_update_submit));
                        sendWhomCode = "3";

                        break;

                    case "Selective Clients":
                        submitButton.setText(getString(R.string.catalogue_update_submit));
                        sendWhomCode = "4";

                        break;

                    case "Show To Me":
                        submitButton.setText(getString(R.string.catalogue_request_submit));
                        sendWhomCode = "6";
                        break;
                }
            }
        };

        sendToPicker = sendWhomDialog;
        sendToContainer.addView(sendWhomDialog.getView());



        expiryDateView.setOnClickListener(new AddCatalogueActivity$DateClickListener(this));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared viewed-product list is cleared on every submit tap, before validation
                // and before either path.
                AppState.getInstance().viewedProductIds.clear();
                // For selective targets the name must not be empty. The collected values are then
                // passed as extras to SelectClientOrUserActivity, and nothing is posted from here.
                if (sendToOption.equals(getString(R.string.selective_client)) || sendToOption.equals(getString(R.string.selective_users))) {
                    if (nameInput.editText.getText().toString().equals("")) {
                        ToastHelper.showToast(AddCatalogueActivity.this, Toast.LENGTH_SHORT, getString(R.string.enter_catg_name));
                     } else {
                        AppState.getInstance().viewedProductIds.clear();
                        Intent toA2_catalogue = new Intent(AddCatalogueActivity.this, SelectClientOrUserActivity.class);
                        toA2_catalogue.putExtra("selection", sendToOption);
                        toA2_catalogue.putExtra("send_whom", sendWhomCode);
                        toA2_catalogue.putExtra("catalogue_name", nameInput.editText.getText().toString());
                        toA2_catalogue.putExtra("show_catalogue_in_app", showInAppFlag);
                        toA2_catalogue.putExtra("show_in_offline", showOfflineFlag);
                        toA2_catalogue.putExtra("catalogue_type", catalogueType);
                        toA2_catalogue.putExtra("expiry_date", expiryDate);
                        toA2_catalogue.putExtra("mobile_no", mobileInput.editText.getText().toString());
                        toA2_catalogue.putExtra("mobile_country_code", mobileInput.getSelectedCountryCode());
                        toA2_catalogue.putExtra("mode", mode);
                        toA2_catalogue.putExtra("catalogue_id", catalogueId);

                        AddCatalogueActivity.this.startActivity(toA2_catalogue);
                    }
                } else if (nameInput.editText.getText().toString().equals("")) {
                    ToastHelper.showToast(AddCatalogueActivity.this, Toast.LENGTH_SHORT, getString(R.string.enter_catg_name));
                } else {
                    String catalogueURL = serverConfig.baseUrl + serverConfig.apiPath + "My_Catalogue/make_catalogue";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("send_whom", sendWhomCode);
                    params.put("catalogue_name", nameInput.editText.getText().toString());
                    params.put("show_catalogue_in_app", showInAppFlag);
                    params.put("show_in_offline", showOfflineFlag);
                    params.put("catalogue_type", catalogueType);
                    params.put("expiry_date", expiryDate);
                    params.put("mobile_no", mobileInput.editText.getText().toString());
                    params.put("mobile_country_code", mobileInput.getSelectedCountryCode());
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("show_on_home_screen", showOnHomeFlag);

                    // The secured and registration flags are only sent under the v2 setting, the
                    // same condition under which their switches exist.
                    if (AppState.getInstance().settingsMap.get("my_cat_v2").equalsIgnoreCase("1")) {
                        params.put("is_secured", isSecuredFlag);
                        params.put("allow_new_registration", allowNewRegistrationFlag);
                    }
                    // Both update modes send "update" with the catalogue id. Every other mode
                    // sends "add" with no id.
                    if (mode.equalsIgnoreCase("update_catalogue") || mode.equalsIgnoreCase("update_catalogue_matrix")) {
                        params.put("mode", "update");
                        params.put("catalogue_id", catalogueId);
                    } else {
                        params.put("mode", "add");
                    }

                    // The make_catalogue response goes to AddCatalogueResponseListener, which is
                    // given this activity.
                    ApiClient.sendRequest(AddCatalogueActivity.this, catalogueURL, params, true, "AddCatalogueActivity", "make_catalogue", new AddCatalogueResponseListener(AddCatalogueActivity.this));

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The advanced-filter flag closes the screen only in "update_catalogue" or "add_catalogue"
        // mode, and it is not reset here. "update_catalogue_matrix" stays open.
        if (AppState.getInstance().isAdvancedFilter) {
            if (mode.equalsIgnoreCase("update_catalogue") || mode.equalsIgnoreCase("add_catalogue")) {
                AddCatalogueActivity.this.finish();
            }
        }
        // The zoom flag is reset before the screen closes, so it acts only once.
        if (AppState.getInstance().isZoomed) {
            AppState.getInstance().isZoomed = false;
            AddCatalogueActivity.this.finish();
        }
        // The full-screen flag is also reset once read. Instead of closing, the screen shows an
        // error on the name field and focuses it.
        if (AppState.getInstance().isFullScreen) {
            AppState.getInstance().isFullScreen = false;
            nameInput.editText.setError(getString(R.string.non_full_error));
            nameInput.editText.requestFocus();
        }
    }

}
