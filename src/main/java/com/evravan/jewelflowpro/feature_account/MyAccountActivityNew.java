/*
 * Builds the account screen. onCreate wires each entry to a dialog, bottom sheet, activity or
 * server call, and onResume calls refreshViews, which shows or hides entries from the login fields
 * in AppState and rebuilds the order options. Every server call posts user_id, company_code and
 * its own parameters through ApiClient.sendRequest to apiEndpoints.baseUrl plus apiPath plus an
 * endpoint, and hands the reply to a listener class. The dialog or sheet last opened is kept in
 * currentDialog or bottomSheetDialog so those listeners can reach it. The static helpers at the
 * end take the activity explicitly, so they can be called with it from outside.
 */
package com.evravan.jewelflowpro.feature_account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.SortOptionAdapter;
import api.ApiEndpoints;
import app.account.callbacks.ClearDialogOnDismissListener;
import app.account.callbacks.CurrencySelectListener;
import app.account.callbacks.DismissDialogClickListener2;
import app.account.callbacks.LogoutConfirmListener;
import app.account.callbacks.MyAccountItemClickListener;
import app.account.callbacks.MyAccountNoClickListener;
import app.account.callbacks.MyAccountSettingsResponseListener;
import app.account.callbacks.MyAccountUpdateResponseListener;
import app.account.callbacks.MyAccountYesClickListener;
import app.account.callbacks.PasswordVerifyCallback;
import app.account.callbacks.LogoutConfirmClickListener;
import app.account.callbacks.SettingsSaveListener;
import app.account.callbacks.ShareAppListener;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import app.sort.SortAdapter;
import base.BaseActivity;
import db.ApiClient;

/**
 * The newer account screen, opened instead of MyAccountActivity when the setting is_new_account
 * is "yes". Logged in, it offers the sales session, orders, profile, password, the default price
 * visibility, the base currency, offline POS mode, the scanner device, sharing, server settings
 * and account deletion; logged out, login and registration.
 */
public class MyAccountActivityNew extends BaseActivity {

    /** The views the listeners of this screen write to. */
    public static final class Binding {
        /**
         * Both are looked up in onCreate and rewritten by refreshViews, and they are null until
         * onCreate runs.
         */
        public TextView sessionText;
        public TextView defaultPriceText;
    }

    public MyAccountActivityNew activity;
    public SharedPreferences prefs;
    /**
     * Holds only the most recent dialog. Each dialog builder here overwrites it, so cancelling it
     * closes whatever was opened last.
     */
    public android.app.Dialog currentDialog;
    /**
     * newSheet replaces it on every sheet, so each sheet listener is handed the instance current
     * when that sheet was built.
     */
    public BottomSheetDialog bottomSheetDialog;
    public BottomSheetBehavior bottomSheetBehavior;
    public final Binding binding = new Binding();
    /**
     * Rebuilt from scratch by each refreshViews, with "App Order" always first.
     */
    public List<String> orderOptions = new ArrayList<>();
    public String shareText = "";
    public String referralText = "";
    /**
     * Created in onCreate. Every request reads baseUrl and apiPath from it, so none can be sent
     * before onCreate.
     */
    public ApiEndpoints apiEndpoints;

    /**
     * Session picker: the sessions of the user with their time stamps; a tap makes one the
     * current session, the title link opens AddSessionDialog.
     */
    public final class SessionListDialog extends Dialog {
        public final MyAccountActivityNew activity;
        public final ListView sessionList;

        /**
         * The Dialog this constructs is not the one shown. The layout goes into an AlertDialog
         * built here, which is stored in currentDialog and shown at once, so constructing the
         * object is enough to open the picker.
         */
        public SessionListDialog(Context context, ArrayList listData) {
            super(context);
            this.activity = MyAccountActivityNew.this;
            View view = getLayoutInflater().inflate(R.layout.searchable_list_client_order_dialog, (ViewGroup) null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            TextView titleView = view.findViewById(R.id.title_bar);
            titleView.setText(getString(R.string.session_login));
            // The text input of the shared layout is hidden, because this picker only lists
            // sessions.
            view.findViewById(R.id.text_input_area).setVisibility(View.GONE);
            TextView emptyView = view.findViewById(R.id.textview_empty_message);
            TextView newSessionView = view.findViewById(R.id.textview_ok);
            this.sessionList = view.findViewById(R.id.session_list);
            // A null list shows the empty message instead of the list. An empty non-null list
            // still takes the list branch and shows no rows.
            if (listData == null) {
                this.sessionList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                this.sessionList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Each list element must be a Map whose session_name and time_stamp values fill
                // the two lines of the standard two-line row.
                this.sessionList.setAdapter(new SimpleAdapter(context, listData, android.R.layout.simple_list_item_2,
                        new String[]{"session_name", "time_stamp"}, new int[]{android.R.id.text1, android.R.id.text2}));
                this.sessionList.setOnItemClickListener(new NewSessionItemClickListener(this));
            }
            newSessionView.setOnClickListener(new NewSessionClickListener(this));
            MyAccountActivityNew.this.currentDialog = builder.create();
            MyAccountActivityNew.this.currentDialog.show();
        }
    }

    /** Asks a session name and adds it by Session_Master/addToSession, then lists the sessions again. */
    public final class AddSessionDialog extends Dialog {
        public final EditText sessionNameInput;

        /**
         * Follows the same pattern as SessionListDialog: an AlertDialog around the inflated view
         * becomes currentDialog and is shown from the constructor.
         */
        public AddSessionDialog(final MyAccountActivityNew owner) {
            super(owner);
            View view = getLayoutInflater().inflate(R.layout.add_to_session_dialog, (ViewGroup) null);
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setView(view);
            ((TextView) view.findViewById(R.id.title_bar)).setText(getString(R.string.add_to_sess));
            this.sessionNameInput = view.findViewById(R.id.text_input_area);
            view.findViewById(R.id.btn_add_session).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed before the check, so input of only spaces counts as empty and sends
                    // nothing.
                    String name = sessionNameInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        ToastHelper.showToast(owner, 0, getString(R.string.enteression));
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("session_name", name);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    ApiClient.sendRequest(owner, owner.apiEndpoints.baseUrl + owner.apiEndpoints.apiPath + "Session_Master/addToSession",
                            params, true, "MyAccountActivityNew", "addToSession", new ApiClient.ApiCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(String response) {
                                    // On success the sessions are fetched again, which leads to a
                                    // fresh session list.
                                    owner.loadSessions();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                }
                            });
                    // Cancels the dialog as soon as sendRequest returns, without waiting for any
                    // of the callbacks.
                    owner.currentDialog.cancel();
                }
            });
            owner.currentDialog = builder.create();
            owner.currentDialog.show();
        }
    }

    /** Told when the offline POS widget has been pinned to the home screen. */
    public final class WidgetAddedReceiver extends BroadcastReceiver {
        public final MyAccountActivityNew outer = MyAccountActivityNew.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastHelper.showToast(outer, 1, "Offline POS mode widget added");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_new);
        this.activity = this;
        // Mode 0 (Context.MODE_PRIVATE) opens the private "jewelflow" file, and refreshViews reads
        // default_price_visible from it.
        this.prefs = getSharedPreferences("jewelflow", 0);
        new ToolbarHelper().setupToolbar(this, null, getString(2131952534));
        this.apiEndpoints = new ApiEndpoints(this);
        this.binding.sessionText = findViewById(R.id.acc_new_session);
        this.binding.defaultPriceText = findViewById(R.id.acc_new_default_price);

        String appName = AppState.getInstance().settingsMap.get("app_name");
        // With app_name "Shop" the text becomes the share message, a space and "Shop". Without the
        // setting, it is the message alone.
        this.shareText = getString(R.string.share_message_account) + (appName == null ? "" : " " + appName);
        // the login reply's referral_code (AppState.bannerUrl), shown as the home share dialog shows it
        String referral = "Yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("menu_shareapp_show_referral_code")) ? AppState.getInstance().bannerUrl : "";
        // An empty code leaves referralText empty rather than a bare "Referral code: " label.
        this.referralText = referral.isEmpty() ? "" : "Referral code: " + referral;

        findViewById(R.id.acc_new_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.acc_new_register).setOnClickListener(v -> startActivity(new Intent(this, RegistrationActivity.class)));
        // Logs out at once, with no confirmation, unlike the delete and reset entries.
        findViewById(R.id.acc_new_logout).setOnClickListener(v -> SessionPrefs.resetSession(this));
        // Each tap fetches the session list again rather than reusing an earlier one.
        findViewById(R.id.acc_new_session).setOnClickListener(v -> loadSessions());
        findViewById(R.id.acc_new_orders).setOnClickListener(v -> showOrdersSheet());
        findViewById(R.id.acc_new_edit_profile).setOnClickListener(v -> startActivity(new Intent(this, EditProfile.class)));
        findViewById(R.id.acc_new_change_password).setOnClickListener(v -> startActivity(new Intent(this, ChangePassword.class)));
        findViewById(R.id.acc_new_currency).setOnClickListener(v -> showCurrencyDialog());
        // as in MyAccountActivity: only "no" (any case) hides the currency entry
        findViewById(R.id.acc_new_currency).setVisibility("no".equalsIgnoreCase(AppState.getInstance().settingsMap.get("show_currency")) ? View.GONE : View.VISIBLE);
        // The price-type choice is reached only through the password prompt in askPassword.
        findViewById(R.id.acc_new_default_price).setOnClickListener(v -> askPassword());
        findViewById(R.id.acc_new_offline_pos).setOnClickListener(v -> showOfflinePosSheet());
        findViewById(R.id.acc_new_device).setOnClickListener(new DisconnectClickListener(this));
        findViewById(R.id.acc_new_share).setOnClickListener(v -> showShareSheet());
        findViewById(R.id.acc_new_server_settings).setOnClickListener(v -> showServerSettings());
        findViewById(R.id.acc_new_reset_settings).setOnClickListener(v -> confirmResetSettings());
        findViewById(R.id.acc_new_delete_account).setOnClickListener(v -> confirmDeleteAccount());
        ((TextView) findViewById(R.id.acc_new_version)).setText("v2024.5 (106)");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not only in onCreate, makes the entries follow a login or logout done
        // while another screen was in front.
        refreshViews();
    }

    /** Shows the entries of a logged-in user ("1" in AppState.cartCount) or of a guest. */
    public final void refreshViews() {
        // Only the exact string "1" counts as logged in. Null or any other value shows the guest
        // entries.
        boolean loggedIn = "1".equals(AppState.getInstance().cartCount);
        int in = loggedIn ? View.VISIBLE : View.GONE;
        int out = loggedIn ? View.GONE : View.VISIBLE;
        findViewById(R.id.acc_new_login).setVisibility(out);
        findViewById(R.id.acc_new_register).setVisibility(out);
        // Only these six entries follow the login state. The other entries keep the visibility set
        // by the layout or by onCreate.
        for (int id : new int[]{R.id.acc_new_logout, R.id.acc_new_orders, R.id.acc_new_edit_profile,
                R.id.acc_new_change_password, R.id.acc_new_default_price, R.id.acc_new_delete_account}) {
            findViewById(id).setVisibility(in);
        }
        TextView userView = findViewById(R.id.acc_new_user);
        userView.setText(loggedIn ? AppState.getInstance().sortOrder : "");
        userView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // The session entry needs both a login and a giftMessage of "salesperson" in any case.
        boolean salesperson = loggedIn && "salesperson".equalsIgnoreCase(AppState.getInstance().giftMessage);
        this.binding.sessionText.setVisibility(salesperson ? View.VISIBLE : View.GONE);
        // The text is written even while the entry is hidden, as the session label followed by
        // AppState.taxId.
        this.binding.sessionText.setText(getString(R.string.session) + AppState.getInstance().taxId);
        // the login stores "" when the user has no choice yet: the entry then keeps its label
        String priceType = this.prefs.getString("default_price_visible", "");
        // A stored value replaces the label itself, so the entry shows the chosen price type.
        this.binding.defaultPriceText.setText(priceType.isEmpty() ? getString(R.string.default_price_account) : priceType);

        // Built as a new list each time, so options whose settings were turned off since the last
        // refresh disappear.
        this.orderOptions = new ArrayList<>();
        this.orderOptions.add("App Order");
        // as the bottom bar's orders sheet: past orders need the login's show_past_order "1"
        if ("1".equalsIgnoreCase(AppState.getInstance().pointsBalance)) addOrderOption("show_syod_pastorder", "syod_pastorder_title");
        addOrderOption("online_show_bulk_order_module", "bulk_order_module_title");
        addOrderOption("online_show_kam_module", "kam_module_title");
    }

    /**
     * Adds the title only when the show setting is "Yes" in any case and the title setting exists.
     * For example, online_show_kam_module "yes" with kam_module_title "KAM" adds "KAM", while
     * "Yes" with no title adds nothing.
     */
    private void addOrderOption(String showKey, String titleKey) {
        String title = AppState.getInstance().settingsMap.get(titleKey);
        if ("Yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get(showKey)) && title != null) {
            this.orderOptions.add(title);
        }
    }

    /** Session_Master: the sessions of the user, shown in SessionListDialog. */
    public final void loadSessions() {
        // Sends only user_id and company_code, and SessionListResponseListenerNew handles the
        // reply.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, this.apiEndpoints.baseUrl + this.apiEndpoints.apiPath + "Session_Master", params, true,
                "MyAccountActivityNew", "Session_Master", new SessionListResponseListenerNew(this));
    }

    /**
     * Every call builds a new BottomSheetDialog and stores it in bottomSheetDialog, so callers
     * fill the returned view and then show that field. ClearDialogOnDismissListener is attached to
     * every sheet.
     */
    private View newSheet(String title) {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.my_account_new_sheet, (ViewGroup) null);
        ((TextView) sheetView.findViewById(R.id.acc_sheet_title)).setText(title);
        this.bottomSheetDialog = new BottomSheetDialog(this);
        this.bottomSheetDialog.setContentView(sheetView);
        this.bottomSheetDialog.setOnDismissListener(new ClearDialogOnDismissListener(this));
        return sheetView;
    }

    /** The order listings the company offers; MyAccountItemClickListener opens the one picked. */
    private void showOrdersSheet() {
        View sheetView = newSheet(getString(R.string.my_orders_account));
        RecyclerView list = sheetView.findViewById(R.id.acc_sheet_list);
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SortOptionAdapter(new ArrayList<>(this.orderOptions), "", new MyAccountItemClickListener(this)));
        TextView cancel = sheetView.findViewById(R.id.acc_sheet_second);
        cancel.setText(getString(R.string.cancel_account));
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new DismissDialogClickListener2(this));
        this.bottomSheetDialog.show();
    }

    /**
     * The base currency, as in MyAccountActivity: the splash's Currency list (AppState.addresses),
     * starting on the saved choice or the default one; CurrencySelectListener keeps the pick in
     * prefs "jewelflow_currency_data" and AppState.pageIndex.
     */
    private void showCurrencyDialog() {
        // Without the currency list there is nothing to pick, so only a toast is shown.
        if (AppState.getInstance().addresses == null) {
            ToastHelper.showToast(this, 1, "Currency data not found");
            return;
        }
        SharedPreferences currencyPrefs = getSharedPreferences("jewelflow_currency_data", 0);
        int initialIndex = 0;
        // The default is the first entry whose updatedAt is "1" in any case, or index 0 when there
        // is none.
        for (int i = 0; i < AppState.getInstance().addresses.size(); i++) {
            if (AppState.getInstance().addresses.get(i).updatedAt.equalsIgnoreCase("1")) {
                initialIndex = i;
                break;
            }
        }
        // A saved "currency" value wins over that default and is parsed as an int, so it must be a
        // decimal string. For example, a "1" at index 2 with nothing saved gives "2", so 2, while
        // a saved "0" gives 0.
        initialIndex = Integer.parseInt(currencyPrefs.getString("currency", "" + initialIndex));
        // Stored in AppState before the adapter is built, with the same index the adapter starts
        // on.
        AppState.getInstance().pageIndex = initialIndex;
        Dialog dialog = new Dialog(this);
        // A window feature has to be requested before setContentView, hence this order.
        dialog.requestWindowFeature(1);
        dialog.setContentView(2131558537);
        TextView titleView = dialog.findViewById(2131361998);
        titleView.setText("Select base currency");
        // The title takes the navigation bar colours from the company config.
        titleView.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        titleView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        RecyclerView list = dialog.findViewById(2131361997);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list starts on initialIndex, and the listener receives the same prefs file the index
        // was read from.
        list.setAdapter(new SortAdapter(this, AppState.getInstance().addresses, initialIndex, new CurrencySelectListener(currencyPrefs, dialog)));
        this.currentDialog = dialog;
        dialog.show();
    }

    /** The default price setting is guarded by the login password (PasswordVerifyCallback). */
    private void askPassword() {
        JfAlertDialog dialog = JfAlertDialog.create(this);
        dialog.setTitle(getString(R.string.default_price_account), true);
        dialog.setInput(getString(R.string.password_hint), "");
        dialog.setPositiveText(getString(R.string.ok));
        dialog.setNegativeText(getString(R.string.cancel_account), true);
        // No password check happens here; the typed text is left to PasswordVerifyCallback.
        dialog.inputListener = new PasswordVerifyCallback(this);
        dialog.show();
    }

    /** Offline POS mode on or off; either choice restarts the app (showRestartRequiredDialog). */
    private void showOfflinePosSheet() {
        View sheetView = newSheet(getString(R.string.offline_pos_account));
        TextView yes = sheetView.findViewById(R.id.acc_sheet_first);
        TextView no = sheetView.findViewById(R.id.acc_sheet_second);
        yes.setText(getString(R.string.misc_yes));
        no.setText("No");
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.VISIBLE);
        yes.setOnClickListener(new MyAccountYesClickListener(this, this.bottomSheetDialog));
        no.setOnClickListener(new MyAccountNoClickListener(this, this.bottomSheetDialog));
        this.bottomSheetDialog.show();
    }

    private void showShareSheet() {
        View sheetView = newSheet(getString(R.string.share_app_account));
        // The message is shareText as built in onCreate.
        TextView message = sheetView.findViewById(R.id.acc_sheet_message);
        message.setText(this.shareText);
        message.setVisibility(View.VISIBLE);
        TextView share = sheetView.findViewById(R.id.acc_sheet_first);
        share.setText(getString(R.string.share_app_account));
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new ShareAppListener(this, this.bottomSheetDialog));
        this.bottomSheetDialog.show();
    }

    /** key_company_code, key_server and key_folder of the global settings (SettingsSaveListener). */
    private void showServerSettings() {
        View view = LayoutInflater.from(this).inflate(R.layout.my_account_new_settings, (ViewGroup) null);
        EditText company = view.findViewById(R.id.acc_settings_company);
        EditText server = view.findViewById(R.id.acc_settings_server);
        EditText folder = view.findViewById(R.id.acc_settings_folder);
        // Each field starts at the value currently in use for company code, server and folder.
        company.setText(CompanyConfig.getCompanyCode());
        server.setText(this.apiEndpoints.baseUrl);
        folder.setText(this.apiEndpoints.apiPath);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.server_settings_account)).setView(view).create();
        // The listener goes on the layout's own save button, not on an AlertDialog button, and
        // gets the three fields and the dialog.
        view.findViewById(R.id.acc_settings_save).setOnClickListener(new SettingsSaveListener(this, company, server, folder, dialog));
        this.currentDialog = dialog;
        dialog.show();
    }

    private void confirmResetSettings() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.clear_settings_account))
                .setMessage(getString(R.string.reset_settings_message_account))
                .setPositiveButton(getString(R.string.ok), null)
                .setNegativeButton(getString(R.string.cancel_account), null).create();
        dialog.show();
        // getButton returns a button only once the dialog is shown, hence after show. The null
        // listener given to the builder is replaced, so LogoutConfirmListener alone decides what
        // OK does.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LogoutConfirmListener(this, dialog));
    }

    /** Login/delete_account; MyAccountUpdateResponseListener logs out on ack 1. */
    private void confirmDeleteAccount() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.delete_account_account))
                .setMessage(getString(R.string.delete_account_message_account))
                .setPositiveButton(getString(R.string.ok), (d, w) -> {
                    HashMap<String, String> params = new HashMap<>();
                    // session_id comes from AppState.discountAmount and user_id from orderNote, as
                    // in the other requests.
                    params.put("session_id", AppState.getInstance().discountAmount);
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    ApiClient.sendRequest(this, this.apiEndpoints.baseUrl + this.apiEndpoints.apiPath + "Login/delete_account", params, true,
                            "MyAccountActivityNew", "delete_account", new MyAccountUpdateResponseListener(this));
                })
                .setNegativeButton(getString(R.string.cancel_account), null).show();
    }

    /** Logs the user out (SessionPrefs.resetSession), which leaves this screen. */
    public static void showLoggedOutView(MyAccountActivityNew activity) {
        // refreshViews then re-reads AppState, so the entries match whatever login state
        // resetSession leaves.
        SessionPrefs.resetSession(activity);
        activity.refreshViews();
    }

    /**
     * Saves the default price visibility chosen in the price-type sheet on the server
     * (UserRegistration/update_price_visible); MyAccountSettingsResponseListener stores the reply.
     */
    public static void updatePriceType(MyAccountActivityNew activity, String priceType) {
        // The chosen priceType is sent to the server and also passed to the response listener.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("default_price_visible", priceType);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(activity, activity.apiEndpoints.baseUrl + activity.apiEndpoints.apiPath + "UserRegistration/update_price_visible",
                params, true, "MyAccountActivityNew", "update_price_visible", new MyAccountSettingsResponseListener(activity, priceType));
    }

    /** Tells that the app restarts to apply the offline POS choice; OK applies it (LogoutConfirmClickListener). */
    public static void showRestartRequiredDialog(MyAccountActivityNew activity, String choice) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setTitle(activity.getString(R.string.restart_required_account))
                .setMessage(activity.getString(R.string.restart_message_account))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .setNegativeButton(activity.getString(R.string.cancel_account), null).create();
        dialog.show();
        // Uses the same pattern as confirmResetSettings: the OK listener is replaced after show,
        // and the offline POS choice is passed to LogoutConfirmClickListener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new LogoutConfirmClickListener(activity, dialog, choice));
    }
}
