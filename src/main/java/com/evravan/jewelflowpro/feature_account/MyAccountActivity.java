/*
 * Shows the account screen and reacts to taps on its rows. onCreate binds each row view, registers
 * this activity as their click listener and sets each row's visibility from AppState's settingsMap
 * and the signed-in flag. onResume re-applies the login-dependent rows after a connectivity check,
 * then applies the pointsBalance and submit-design rules and rebuilds the footer
 * CartBadgeController. onClick picks a branch by view id and either starts another screen, builds
 * a share or view intent, or posts form parameters through ApiClient.sendRequest to a URL made
 * from apiConfig's baseUrl, apiPath and an endpoint name. The inner dialog classes drive session
 * (client) selection and creation; each one stores the AlertDialog it shows in the shared
 * currentDialog field.
 */
package com.evravan.jewelflowpro.feature_account;

import base.BaseActivity;

import app.account.callbacks.AccountLogoutListener;
import app.account.callbacks.CurrencySelectionListener;
import app.account.callbacks.NewSessionResponseListener;
import app.account.callbacks.SilentAckResponseListener;
import app.account.callbacks.StcmStatusToggleListener;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.model.NavigationTab;
import app.prefs.SessionPrefs;
import app.sort.SortAdapter;
import app.util.Dispatcher;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import menu.CartBadgeController;

import api.ApiEndpoints;
import network.NetworkChecker;

import db.ApiClient;

import dates.DateParser;

import future.FragmentUtils;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to 0 in the static block below. The currency branch uses it as the start of its search
     * for a default entry and as the fallback preselected index.
     */
    public static final int DEFAULT_INDEX;
    /**
     * Each of these is looked up in onCreate by a fixed resource id, and onClick tests the same
     * ids to know which row was tapped.
     */
    public TextView versionView, buildTitleView, loginView, logoutView, registerView,
            checkoutFavView, changePasswordView, deleteAccountView, ordersView, buyAgainView, sessionView,
            feedbackView, enquiriesView, editProfileView, currencyView, shareView, rateView, callUsView,
            contactUsView, aboutUsView, termsView, privacyView, clearSettingsView, submitDesignView;
    /**
     * Shown only for signed-in users, and hidden again in onResume whenever pointsBalance is "0".
     */
    public View dividerView;
    /**
     * Both are read from settingsMap at the end of onCreate; the share branch sends shareUrl as
     * plain text and the rate branch opens appUrl.
     */
    public String appUrl, shareUrl;
    /**
     * Opened in onCreate with mode 0 (Context.MODE_PRIVATE).
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Each inner dialog constructor overwrites this with the AlertDialog it just showed.
     * CreateClientDialog's submit button cancels whatever it holds, which is its own dialog unless
     * another dialog was opened after it.
     */
    public AlertDialog currentDialog;
    /**
     * Created in onCreate. Every request path reads baseUrl and apiPath from it, so those paths
     * need onCreate to have run first.
     */
    public ApiEndpoints apiConfig;
    /**
     * Replaced by a new CartBadgeController on every onResume and null before the first one, which
     * is why the logout branch checks it before use.
     */
    public CartBadgeController navigationHelper;
    public LinearLayout footerLayout, preferencesLayout;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch pushSwitch;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Posts user_id, company_code and status (the key as a decimal string, e.g. key 1 gives "1")
     * to the ConsumerMode endpoint. The reply is handled by an AccountLogoutListener bound to the
     * given activity, whose apiConfig must already be set.
     */
    public static void updateConsumerMode(final MyAccountActivity activity, String userId, final int key) {
        String urlString = activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "ConsumerMode";
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("status", "" + key);
        map.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(activity, urlString, map, true, "MyAccountActivity", "ConsumerMode", new AccountLogoutListener(activity));
    }

    /**
     * Posts user_id and company_code to Session_Master and opens a SelectClientDialog from the
     * reply. A JSON array becomes the client list, and a JSON object with "error" shows that
     * message and opens the dialog in its empty state. For example,
     * [{"id":"7","time_stamp":"t","session_name":"A"}] yields one row showing "A" over "t".
     */
    public final void loadSessions(String userId) {
        String url = this.apiConfig.baseUrl + this.apiConfig.apiPath + "Session_Master";
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, url, map, true, "MyAccountActivity", "Session_Master", new ApiClient.ApiCallback() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onSuccess(String response) {
                Object resp;
                boolean isObject;
                MyAccountActivity activity = MyAccountActivity.this;
                try {
                    // nextValue reads only the first JSON value, so the top-level type can be
                    // tested before the reply is parsed again as an object or an array. Malformed
                    // text is logged and no dialog opens.
                    resp = new JSONTokener(response).nextValue();
                    isObject = resp instanceof JSONObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    if (isObject) {
                        JSONObject jsonResp = new JSONObject(response);
                        // An object without an "error" key opens no dialog and simply returns.
                        if (jsonResp.has("error")) {
                            ToastHelper.showToast(activity, 1, jsonResp.getString("error"));
                            // The dialog builds and shows itself inside its constructor, so no
                            // reference to it needs to be kept.
                            activity.new SelectClientDialog(activity, null);
                        }
                        return;
                    }
                    // A top-level string, number or other value is neither an object nor an array,
                    // so nothing is shown.
                    if (resp instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        ArrayList<HashMap<String, String>> sessionList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> sessionMap = new HashMap<>();
                            // getJSONObject and getString throw JSONException if an element is not
                            // an object or lacks a key. The catch below then drops the whole list
                            // and no dialog opens.
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            sessionMap.put("session_id", jsonObj.getString("id"));
                            sessionMap.put("time_stamp", jsonObj.getString("time_stamp"));
                            sessionMap.put("session_name", jsonObj.getString("session_name"));
                            sessionList.add(sessionMap);
                        }
                        // session_name and time_stamp are the keys the dialog's SimpleAdapter
                        // displays; session_id travels in each row map without being shown.
                        activity.new SelectClientDialog(activity, sessionList);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public final void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch compares against an id that onCreate also uses for findViewById, so the
        // branch maps to the field read from that id. A view with any other id does nothing.
        int id = view.getId();
        if (id == 2131364410) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == 2131364411) {
            SessionPrefs.resetSession(this);
            this.preferencesLayout.setVisibility(View.GONE);
            this.editProfileView.setVisibility(View.GONE);
            this.submitDesignView.setVisibility(View.GONE);
            this.changePasswordView.setVisibility(View.GONE);
            this.deleteAccountView.setVisibility(View.GONE);
            this.checkoutFavView.setVisibility(View.GONE);
            this.sessionView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            this.ordersView.setVisibility(View.GONE);
            this.buyAgainView.setVisibility(View.GONE);
            this.feedbackView.setVisibility(View.GONE);
            // startTime and endTime both get the same boxed 0, so the footer below receives the
            // text "0" for each.
            Long zero = 0L;
            AppState.getInstance().startTime = zero;
            AppState.getInstance().endTime = zero;
            if (this.navigationHelper != null) {
                String startTimeText = "" + AppState.getInstance().startTime;
                DateParser.parse(startTimeText);
                String empty = "";
                // The footer controller gets "0" and an empty string. The guard above skips this
                // when onResume has not yet created the controller.
                this.navigationHelper.update(startTimeText, empty);
                String endTimeText = "" + AppState.getInstance().endTime;
                CartBadgeController.updateCount(endTimeText);
            }
            this.loginView.setVisibility(View.VISIBLE);
            this.logoutView.setVisibility(View.GONE);
            this.registerView.setVisibility(View.VISIBLE);
        } else if (id == 2131364506) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (id == 2131364576 || id == 2131364577) {
            // The build-title row and the version row share this branch, so both show the same
            // toast.
            ToastHelper.showToast(getApplicationContext(), 1, "2024.5 (Build 106)");
        } else if (id == 2131364564) {
            // The value in AppState.orderNote is sent as user_id here, in the delete-account
            // request and in the add-session request.
            loadSessions(AppState.getInstance().orderNote);
        } else if (id == 2131364317) {
            startActivity(new Intent(this, SubmitYourOwnDesignListing.class));
        } else if (id == 2131364443) {
            // A settingsMap value of "new" in any case picks AllorderNewActivity; any other value
            // picks AllOrders. The key must exist, since equalsIgnoreCase is called on the lookup
            // result.
            Intent intent = AppState.getInstance().settingsMap.get("all_order_listing_style").equalsIgnoreCase("new")
                    ? new Intent(this, AllorderNewActivity.class) : new Intent(this, AllOrders.class);
            startActivity(intent);
        } else if (id == 2131364349) {
            startActivity(new Intent(this, AllEnquiries.class));
        } else if (id == 2131364460) {
            startActivity(new Intent(this, EditProfile.class));
        } else if (id == 2131364327) {
            String console = "all_past_orders";
            String dog = "design_master";
            // Opens MatrixActivity with "all_past_orders", the title "Buy Again" and
            // "design_master".
            MatrixActivity.launchMatrix(this, console, "Buy Again", dog);
        } else if (id == 2131364293) {
            startActivity(new Intent(this, ChangePassword.class));
        } else if (id == 2131364325) {
            String vcall = AppState.getInstance().orderNote;
            String urlStr = this.apiConfig.baseUrl + this.apiConfig.apiPath + "Login/delete_account";
            String susscess = "MyAccountActivity";
            String userId = "user_id";
            HashMap<String, String> o = new HashMap<>();
            // The map is passed into putCompanyCode before session_id is added. The discountAmount (the session id) it
            // returns becomes the session_id parameter.
            o.put("session_id", FragmentUtils.putCompanyCode("company_code", o).discountAmount);
            o.put(userId, vcall);
            String error = "delete account";
            // The reply goes to a SilentAckResponseListener; this branch changes no views itself.
            ApiClient.sendRequest(this, urlStr, o, true, susscess, error, new SilentAckResponseListener());
        } else if (id == 2131364292) {
            // Opens a base-currency picker over AppState.addresses, or shows a toast when that
            // list is null.
            int initialIndex = DEFAULT_INDEX;
            if (AppState.getInstance().addresses != null) {
                Dialog dialog = new Dialog(this);
                // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                // setContentView.
                dialog.requestWindowFeature(1);
                SharedPreferences prefs = getSharedPreferences("jewelflow_currency_data", 0);
                if (AppState.getInstance().addresses != null) {
                    // Start from the entry flagged as default, then prefer the saved choice
                    for (int i = DEFAULT_INDEX; i < AppState.getInstance().addresses.size(); i++) {
                        if (AppState.getInstance().addresses.get(i).updatedAt.equalsIgnoreCase("1")) {
                            initialIndex = i;
                            break;
                        }
                    }
                    // A saved "currency" value wins over the flagged entry. With three entries
                    // where entry 2 has updatedAt "1", initialIndex starts at 2. A saved "0" then
                    // turns it into 0, while no saved value keeps it at 2.
                    String savedIndex = prefs.getString("currency", "" + initialIndex);
                    // Integer.parseInt throws NumberFormatException if the stored value is not a
                    // whole number.
                    initialIndex = Integer.parseInt(savedIndex);
                    // The chosen start index is also kept in AppState.pageIndex.
                    AppState.getInstance().pageIndex = initialIndex;
                }
                dialog.setContentView(2131558537);
                TextView titleView = dialog.findViewById(2131361998);
                titleView.setText("Select base currency");
                // The title bar takes the configured navigation-bar background and foreground
                // colours.
                int bg = AppUtils.getConfigColor("nav_bar_bg_color");
                titleView.setBackgroundColor(bg);
                int text = AppUtils.getConfigColor("nav_bar_foreground_color");
                titleView.setTextColor(text);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(2131361997);
                recyclerView.setHasFixedSize(true);
                // Orientation 1 is vertical, and false keeps the normal item order.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter gets the entries and the preselected index. The listener gets the
                // same preferences the index was read from, plus the dialog.
                SortAdapter sortAdapter = new SortAdapter(this, AppState.getInstance().addresses, initialIndex, new CurrencySelectionListener(prefs, dialog));
                recyclerView.setAdapter(sortAdapter);
                dialog.show();
            } else {
                ToastHelper.showToast(this, 1, "Currency data not found");
            }
        } else if (id == 2131364297) {
            startActivity(new Intent(this, CheckoutFavouriteList.class));
        } else if (id == 2131364493) {
            // ACTION_SEND with a text/plain body is wrapped in a chooser, so the user picks the
            // app that shares shareUrl.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, this.shareUrl);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == 2131364464) {
            // Any exception from parsing appUrl or starting the view intent, such as no app to
            // handle it, is turned into a toast.
            try {
                Uri uri = Uri.parse(this.appUrl);
                Intent ratingIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(ratingIntent);
            } catch (Exception e) {
                ToastHelper.showToast(getApplicationContext(), 1, getString(2131951902));
            }
        } else if (id == 2131364288) {
            // Posts only company_code to the CallUs endpoint; an AddressListResponseListener bound
            // to this activity handles the reply.
            String urlString = this.apiConfig.baseUrl + this.apiConfig.apiPath + "CallUs";
            HashMap<String, String> params = new HashMap<>();
            String key = CompanyConfig.getCompanyCode();
            String key2 = "company_code";
            params.put(key2, key);
            AddressListResponseListener callback = new AddressListResponseListener(this);
            ApiClient.sendRequest(this, urlString, params, true, "MyAccountActivity", "CallUs", callback);
        } else if (id == 2131364305) {
            // The four web-page rows follow one pattern: a fixed title plus the URL from one
            // settingsMap key. A missing key passes a null url extra.
            Intent aboutIntent = new Intent(this, WebViewActivity.class);
            aboutIntent.putExtra("title", "Contact Us");
            aboutIntent.putExtra("url", AppState.getInstance().settingsMap.get("contact_us"));
            startActivity(aboutIntent);
        } else if (id == 2131364267) {
            Intent aboutIntent = new Intent(this, WebViewActivity.class);
            aboutIntent.putExtra("title", "About Us");
            aboutIntent.putExtra("url", AppState.getInstance().settingsMap.get("about_us"));
            startActivity(aboutIntent);
        } else if (id == 2131364377) {
            String key = "jewelflowSettings";
            // Mode 0 is private; clear then apply empties this preferences file, and apply writes
            // it asynchronously.
            SharedPreferences prefs = getSharedPreferences(key, 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.clear();
                editor.apply();
            }
            String text = getString(2131953011);
            ToastHelper.showToast(this, 0, text);
        } else if (id == 2131364531) {
            Intent aboutIntent = new Intent(this, WebViewActivity.class);
            aboutIntent.putExtra("title", "Terms & Conditions");
            aboutIntent.putExtra("url", AppState.getInstance().settingsMap.get("terms_and_conditions"));
            startActivity(aboutIntent);
        } else if (id == 2131364451) {
            Intent aboutIntent = new Intent(this, WebViewActivity.class);
            aboutIntent.putExtra("title", "Privacy Policy");
            aboutIntent.putExtra("url", AppState.getInstance().settingsMap.get("privacy_policy"));
            startActivity(aboutIntent);
        } else if (id == 2131364354) {
            // FeedbackActivity gets an empty msg, a title and subtitle from settingsMap,
            // "myaccount" under fromcome and "general" under feedbackType.
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            feedbackIntent.putExtra("msg", "");
            String title = AppState.getInstance().settingsMap.get("general_feedback_alert_title_text");
            String title_key = "title";
            feedbackIntent.putExtra(title_key, title);
            String subValue = AppState.getInstance().settingsMap.get("general_feedback_alert_subtitle_text");
            String subtitle_key = "subtitle";
            feedbackIntent.putExtra(subtitle_key, subValue);
            String from = "fromcome";
            String myaccount = "myaccount";
            feedbackIntent.putExtra(from, myaccount);
            String type = "feedbackType";
            String general = "general";
            feedbackIntent.putExtra(type, general);
            startActivity(feedbackIntent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lazily creates the shared ViewUtils instance. fixFontScale runs before setContentView,
        // so the layout is inflated after whatever it applies to this activity.
        ViewUtils viewUtils = ViewUtils.instance;
        if (viewUtils == null) {
            viewUtils = new ViewUtils();
            ViewUtils.instance = viewUtils;
        }
        Intrinsics.checkNotNull(viewUtils);
        ViewUtils.fixFontScale(this);
        setContentView(2131558485);
        String from = "from";

        ToolbarHelper toolbarHelper = new ToolbarHelper();
        // Sets up the toolbar with no extra argument and a title taken from a string resource.
        toolbarHelper.setupToolbar(this, null, this.getString(2131952534));

        String jewelflowPrefs = "jewelflow";
        this.prefs = this.getSharedPreferences(jewelflowPrefs, 0);
        this.loginView = (TextView) this.findViewById(2131364410);
        this.logoutView = (TextView) this.findViewById(2131364411);
        this.registerView = (TextView) this.findViewById(2131364506);
        this.sessionView = (TextView) this.findViewById(2131364564);
        this.checkoutFavView = (TextView) this.findViewById(2131364297);
        this.changePasswordView = (TextView) this.findViewById(2131364293);
        this.deleteAccountView = (TextView) this.findViewById(2131364325);
        this.currencyView = (TextView) this.findViewById(2131364292);
        this.buildTitleView = (TextView) this.findViewById(2131364576);
        this.versionView = (TextView) this.findViewById(2131364577);
        this.submitDesignView = (TextView) this.findViewById(2131364317);
        this.buyAgainView = (TextView) this.findViewById(2131364327);
        this.dividerView = this.findViewById(2131363587);
        this.ordersView = (TextView) this.findViewById(2131364443);
        this.enquiriesView = (TextView) this.findViewById(2131364349);
        this.shareView = (TextView) this.findViewById(2131364493);
        this.rateView = (TextView) this.findViewById(2131364464);
        this.callUsView = (TextView) this.findViewById(2131364288);
        this.contactUsView = (TextView) this.findViewById(2131364305);
        this.aboutUsView = (TextView) this.findViewById(2131364267);
        this.termsView = (TextView) this.findViewById(2131364531);
        this.clearSettingsView = (TextView) this.findViewById(2131364377);
        this.privacyView = (TextView) this.findViewById(2131364451);
        this.editProfileView = (TextView) this.findViewById(2131364460);
        this.preferencesLayout = this.findViewById(2131363369);
        this.pushSwitch = this.findViewById(2131363963);
        this.feedbackView = (TextView) this.findViewById(2131364354);
        this.footerLayout = (LinearLayout) this.findViewById(2131363025);
        // The version row shows the same fixed text that its click toast shows.
        TextView version = this.versionView;
        String version_code = "2024.5 (Build 106)";
        version.setText(version_code);
        this.loginView.setOnClickListener((View.OnClickListener) this);
        this.logoutView.setOnClickListener((View.OnClickListener) this);
        this.registerView.setOnClickListener((View.OnClickListener) this);
        this.sessionView.setOnClickListener((View.OnClickListener) this);
        this.changePasswordView.setOnClickListener((View.OnClickListener) this);
        this.deleteAccountView.setOnClickListener((View.OnClickListener) this);
        this.currencyView.setOnClickListener((View.OnClickListener) this);
        this.checkoutFavView.setOnClickListener((View.OnClickListener) this);
        this.buildTitleView.setOnClickListener((View.OnClickListener) this);
        this.versionView.setOnClickListener((View.OnClickListener) this);
        this.submitDesignView.setOnClickListener((View.OnClickListener) this);
        this.ordersView.setOnClickListener((View.OnClickListener) this);
        this.enquiriesView.setOnClickListener((View.OnClickListener) this);
        this.buyAgainView.setOnClickListener((View.OnClickListener) this);
        this.shareView.setOnClickListener((View.OnClickListener) this);
        this.rateView.setOnClickListener((View.OnClickListener) this);
        this.callUsView.setOnClickListener((View.OnClickListener) this);
        this.contactUsView.setOnClickListener((View.OnClickListener) this);
        this.aboutUsView.setOnClickListener((View.OnClickListener) this);
        this.termsView.setOnClickListener((View.OnClickListener) this);
        this.clearSettingsView.setOnClickListener((View.OnClickListener) this);
        this.privacyView.setOnClickListener((View.OnClickListener) this);
        this.editProfileView.setOnClickListener((View.OnClickListener) this);
        this.feedbackView.setOnClickListener((View.OnClickListener) this);
        // The rate row is hidden on creation, and this class has no step that shows it again.
        this.rateView.setVisibility(View.GONE);
        Switch pushSwitch = this.pushSwitch;
        StcmStatusToggleListener listener = new StcmStatusToggleListener(this);
        pushSwitch.setOnCheckedChangeListener(listener);
        // Every settingsMap lookup in this method is dereferenced directly, so each of these keys
        // must be present. A style of "mpin" in any case relabels the change-password row.
        String passwordStyle = AppState.getInstance().settingsMap.get("register_password_style");
        String mpin = "mpin";
        if (passwordStyle.equalsIgnoreCase(mpin)) {
            this.changePasswordView.setText(this.getString(2131951832));
        }

        // The value is lower-cased before comparing, so "No" or "NO" also hides the currency row;
        // anything else shows it.
        String currencyVisibility = AppState.getInstance().settingsMap.get("show_currency").toLowerCase();
        String no = "no";
        if (currencyVisibility.equals(no)) {
            this.currencyView.setVisibility(View.GONE);
        } else {
            this.currencyView.setVisibility(View.VISIBLE);
        }

        String title = AppState.getInstance().settingsMap.get("user_preferences_title");
        this.checkoutFavView.setText(title);
        // AppState.cartCount equal to "1" is the signed-in test throughout this class: here, in
        // onResume and in the submit-design check.
        String loginStatus = AppState.getInstance().cartCount;
        String loggedInFlag = "1";
        if (loginStatus.equals(loggedInFlag)) {
            this.loginView.setVisibility(View.GONE);
            this.registerView.setVisibility(View.GONE);
            this.logoutView.setVisibility(View.VISIBLE);
            this.changePasswordView.setVisibility(View.VISIBLE);
            String showPrefs = AppState.getInstance().settingsMap.get("has_user_preferences");
            // The user-preferences row appears only when has_user_preferences is "1" in any case;
            // otherwise it keeps its layout default.
            if (showPrefs.equalsIgnoreCase(loggedInFlag)) {
                this.checkoutFavView.setVisibility(View.VISIBLE);
            }

            // Hidden here in every case; onResume decides whether it becomes visible.
            this.submitDesignView.setVisibility(View.GONE);
            this.editProfileView.setVisibility(View.VISIBLE);
            this.ordersView.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
            this.buyAgainView.setVisibility(View.VISIBLE);
            String giftMessage = AppState.getInstance().giftMessage;
            String salesPerson = "salesperson";
            // A giftMessage of "salesperson" in any case shows the session row. For example, taxId
            // "12" shows "Session : 12".
            if (giftMessage.toLowerCase().equals(salesPerson)) {
                this.sessionView.setVisibility(View.VISIBLE);
                String sessionInfo = "Session : " + AppState.getInstance().taxId;
                this.sessionView.setText(sessionInfo);
            }

            String showDeleteAccount = AppState.getInstance().settingsMap.get("show_delete_account_myaccount_page_in_app");
            String showDeleteAccountFlag = "Yes";
            // Both the delete-account row and the feedback row need their flag to be "Yes" in any
            // case. When shown, each takes its label from settingsMap.
            if (showDeleteAccount.equalsIgnoreCase(showDeleteAccountFlag)) {
                this.deleteAccountView.setVisibility(View.VISIBLE);
                String deleteName = AppState.getInstance().settingsMap.get("show_delete_account_button_title");
                this.deleteAccountView.setText(deleteName);
            }

            String showGeneralFeedback = AppState.getInstance().settingsMap.get("show_general_feedback");
            String feedbackShow = "Yes";
            if (showGeneralFeedback.equalsIgnoreCase(feedbackShow)) {
                String feedbackTitleText = AppState.getInstance().settingsMap.get("general_feedback_title_text");
                this.feedbackView.setText(feedbackTitleText);
                this.feedbackView.setVisibility(View.VISIBLE);
            }
        } else {
            // The signed-out branch also hides preferencesLayout, and it leaves the session row at
            // its layout default.
            this.loginView.setVisibility(View.VISIBLE);
            this.logoutView.setVisibility(View.GONE);
            this.registerView.setVisibility(View.VISIBLE);
            this.changePasswordView.setVisibility(View.GONE);
            this.deleteAccountView.setVisibility(View.GONE);
            this.checkoutFavView.setVisibility(View.GONE);
            this.submitDesignView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            this.feedbackView.setVisibility(View.GONE);
            this.ordersView.setVisibility(View.GONE);
            this.buyAgainView.setVisibility(View.GONE);
            this.editProfileView.setVisibility(View.GONE);
            LinearLayout preferencesLayout = this.preferencesLayout;
            int goneFlag = View.GONE;
            preferencesLayout.setVisibility(goneFlag);
        }

        // Created after the views are wired; tap events are only delivered after onCreate returns,
        // so the request branches can rely on it.
        this.apiConfig = new ApiEndpoints(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            intent.getStringExtra(from);
        }

        String pushMessage = AppState.getInstance().settingsMap.get("push_no");
        // These two URLs are the ones the share and rate branches of onClick use.
        this.shareUrl = AppState.getInstance().settingsMap.get("app_download_tinyurl");
        this.appUrl = AppState.getInstance().settingsMap.get("android_app_url");
    }

    @Override
    public final void onResume() {
        super.onResume();
        NetworkChecker checkInternet = new NetworkChecker((Context) this);
        checkInternet.isConnected();
        String loggedInFlag = "1";

        // When offline, the error dialog is posted to the UI thread and the login rows keep their
        // earlier state. The pointsBalance rules and the footer rebuild below still run.
        if (!checkInternet.isConnected()) {
            Runnable showOfflineDialog = new Runnable() {
                @Override
                public final void run() {
                    AlertDialogHelper.getInstance();
                    MyAccountActivity context = MyAccountActivity.this;
                    String title = "Internet Connection";
                    String message = "You dont have internet connection";
                    AlertDialogHelper.showErrorDialog(context, title, message);
                }
            };
            this.runOnUiThread(showOfflineDialog);
        } else {
            // This repeats only part of onCreate's signed-in setup. The edit-profile,
            // delete-account, feedback and session rows are not changed here.
            if (AppState.getInstance().cartCount.equals(loggedInFlag)) {
                int goneFlag = View.GONE;
                this.loginView.setVisibility(goneFlag);
                this.registerView.setVisibility(goneFlag);
                this.logoutView.setVisibility(View.VISIBLE);
                this.changePasswordView.setVisibility(View.VISIBLE);
                this.dividerView.setVisibility(View.VISIBLE);
                this.ordersView.setVisibility(View.VISIBLE);
                this.buyAgainView.setVisibility(View.VISIBLE);
                String showPrefs = AppState.getInstance().settingsMap.get("has_user_preferences");
                if (showPrefs.equalsIgnoreCase(loggedInFlag)) {
                    this.checkoutFavView.setVisibility(View.VISIBLE);
                }
            } else {
                this.loginView.setVisibility(View.VISIBLE);
                this.registerView.setVisibility(View.VISIBLE);
                this.logoutView.setVisibility(View.GONE);
                this.changePasswordView.setVisibility(View.GONE);
                this.checkoutFavView.setVisibility(View.GONE);
                this.ordersView.setVisibility(View.GONE);
                this.buyAgainView.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.GONE);
            }
        }

        String pointsBalance = AppState.getInstance().pointsBalance;
        String goneFlag = "0";
        // This runs after the login branch, so a pointsBalance of "0" hides the divider, orders
        // and buy-again rows even for a signed-in user.
        if (pointsBalance.equalsIgnoreCase(goneFlag)) {
            this.dividerView.setVisibility(View.GONE);
            this.submitDesignView.setVisibility(View.GONE);
            this.ordersView.setVisibility(View.GONE);
            this.buyAgainView.setVisibility(View.GONE);
        } else {
            String showSyod = AppState.getInstance().settingsMap.get("show_syod_pastorder");
            String showSyodFlag = "Yes";
            // This is the only place submitDesignView can become visible. It needs a signed-in
            // user, a pointsBalance other than "0" and "show_syod_pastorder" set to "Yes".
            if (showSyod.equalsIgnoreCase(showSyodFlag) && AppState.getInstance().cartCount.equals(loggedInFlag)) {
                String submitDesignTitle = AppState.getInstance().settingsMap.get("syod_pastorder_title");
                this.submitDesignView.setText(submitDesignTitle);
                this.submitDesignView.setVisibility(View.VISIBLE);
            } else {
                this.submitDesignView.setVisibility(View.GONE);
            }
        }

        // A new footer controller is built on each resume, with the flag true, and kept in
        // navigationHelper so logout can update it.
        NavigationTab tab = NavigationTab.MY_ACCOUNT;
        LinearLayout footerLayout = this.footerLayout;
        boolean fullFlag = true;
        CartBadgeController badgeController = new CartBadgeController(this, tab, footerLayout, fullFlag);
        this.navigationHelper = badgeController;
        // hasSeenIntro is cleared on each resume where it was set.
        if (AppState.getInstance().hasSeenIntro) {
            AppState.getInstance().hasSeenIntro = Boolean.FALSE;
        }
    }

    /**
     * The constructor inflates the client-selection layout into an AlertDialog, shows it, and
     * stores it in currentDialog. It shows the given session rows, or an empty-state view when the
     * list is null.
     */
    public final class SelectClientDialog extends Dialog implements View.OnClickListener {
        public final MyAccountActivity activity = MyAccountActivity.this;
        public final TextView emptyView;
        public final EditText searchInput;
        public final ListView listView;
        /**
         * On each text change, this filters the session adapter by the typed text.
         */
        public final TextWatcher searchWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering only applies while the session list is shown
                if (SelectClientDialog.this.emptyView.getVisibility() == View.GONE) {
                    SelectClientDialog.this.adapter.getFilter().filter(s);
                }
            }
        };
        /**
         * Stays null when the dialog was opened with a null list, which is exactly when emptyView
         * is visible and filtering is skipped.
         */
        public SimpleAdapter adapter = null;

        public SelectClientDialog(final Context context, ArrayList<HashMap<String, String>> list) {
            super(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            @LayoutRes int layoutRes = 2131558568;
            View dialogView = inflater.inflate(layoutRes, null);
            builder.setView(dialogView);
            String title = "Select Client";
            setTitle(title);
            @IdRes int clientName = 2131362339;
            searchInput = dialogView.findViewById(clientName);
            @IdRes int dialogTitle = 2131363020;
            TextView dialogTitleText = dialogView.findViewById(dialogTitle);
            @IdRes int createClient = 2131362253;
            TextView createClientText = dialogView.findViewById(createClient);
            @IdRes int noClientText = 2131363551;
            emptyView = dialogView.findViewById(noClientText);
            String colorKey = "nav_bar_bg_color";
            // The title takes the navigation-bar foreground and background colours; the
            // create-client label uses the background colour as its text colour.
            int color = AppUtils.getConfigColor("nav_bar_foreground_color");
            dialogTitleText.setTextColor(color);
            int textColor = AppUtils.getConfigColor(colorKey);
            createClientText.setTextColor(textColor);
            int bgColor = AppUtils.getConfigColor(colorKey);
            dialogTitleText.setBackgroundColor(bgColor);
            dialogTitleText.setText(title);
            searchInput.addTextChangedListener(searchWatcher);
            @IdRes int listViewRes = 2131361840;
            listView = dialogView.findViewById(listViewRes);
            // Only a null list shows the empty view. An empty but non-null list shows the list
            // view with no rows.
            if (list == null) {
                int gone = View.GONE;
                listView.setVisibility(gone);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Each row shows session_name in the first line and time_stamp in the second.
                String[] mapKeys = {"session_name", "time_stamp"};
                int[] textViewIds = {android.R.id.text1, android.R.id.text2};
                int layout = android.R.layout.simple_list_item_2;
                adapter = new SimpleAdapter(context, list,
                        layout, mapKeys, textViewIds);
                listView.setAdapter(adapter);
                // Both listeners get this dialog, which gives them its fields and its enclosing
                // activity.
                listView.setOnItemClickListener(new SessionSelectListener(this));
            }
            createClientText.setOnClickListener(new ChangeSessionClickListener(this));
            AlertDialog dialog = builder.create();
            currentDialog = dialog;
            dialog.show();
        }

        @Override
        public final void onClick(View view) {

        }

        @Override
        public final void onStop() {
            // Unregisters the search watcher added in the constructor.
            TextWatcher textWatcher = searchWatcher;
            searchInput.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Shows a contact list built from maps holding location and contact keys. The title text comes
     * from callus_section_title_text, and the title and divider colours come from the call and
     * hairline colour settings. Item taps go to a ContactItemClickListener given this dialog and
     * the list.
     */
    public final class SelectCompanyDialog extends Dialog implements View.OnClickListener {
        public final MyAccountActivity activity = MyAccountActivity.this;
        public final SimpleAdapter companyAdapter;
        public final EditText filterInput;
        public final TextWatcher filterWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                companyAdapter.getFilter().filter(s);
            }
        };

        public SelectCompanyDialog(final Context context, ArrayList<HashMap<String, String>> companyList) {
            super(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(MyAccountActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            @LayoutRes int layoutRes = 2131558570;
            View dialogView = inflater.inflate(layoutRes, null);
            builder.setView(dialogView);
            String title = "Select Company";
            setTitle(title);
            @IdRes int searchInputId = 2131362339;
            filterInput = dialogView.findViewById(searchInputId);
            @IdRes int titleId = 2131363020;
            TextView titleView = dialogView.findViewById(titleId);
            @IdRes int dividerId = 2131362309;
            View divider = dialogView.findViewById(dividerId);
            String dividerColorKey = "fsv_hairline_color";
            int dividerColor = AppUtils.getConfigColor(dividerColorKey);
            divider.setBackgroundColor(dividerColor);
            String textColorKey = "call_whatsapp_title_fg_color";
            int textColor = AppUtils.getConfigColor(textColorKey);
            titleView.setTextColor(textColor);
            String bgColorKey = "call_whatsapp_bg_color";
            int bgColor = AppUtils.getConfigColor(bgColorKey);
            titleView.setBackgroundColor(bgColor);
            String callTitleKey = "callus_section_title_text";
            AppState app = AppState.getInstance();
            Map<String, String> settings = app.settingsMap;
            String callTitle = settings.get(callTitleKey);
            titleView.setText(callTitle);
            TextWatcher filter = filterWatcher;
            filterInput.addTextChangedListener(filter);
            int goneFlag = View.GONE;
            // The search field is hidden, so its filter watcher gets no typed input from the user.
            filterInput.setVisibility(goneFlag);
            @IdRes int listViewId = 2131361840;
            RecyclerView listView = dialogView.findViewById(listViewId);
            String[] locationContactKeys = {"location", "contact"};
            int[] textViewIds = {android.R.id.text1, android.R.id.text2};
            int layout = android.R.layout.simple_list_item_2;
            MyAccountActivity activity = MyAccountActivity.this;
            // This SimpleAdapter is built over location and contact; the list on screen is fed by
            // the LocationAdapter below.
            companyAdapter = new SimpleAdapter(activity, companyList, layout, locationContactKeys, textViewIds);
            // The shared layout's list (2131361840) is a RecyclerView, as in MainActivity.CallUsDialog.
            listView.setLayoutManager(new LinearLayoutManager(activity));
            listView.setAdapter(new adapter.LocationAdapter(activity, (ArrayList) companyList, new ContactItemClickListener(this, companyList)));
            AlertDialog dialog = builder.create();
            currentDialog = dialog;
            dialog.show();
        }

        @Override
        public final void onClick(View view) {

        }

        @Override
        public final void onStop() {
            TextWatcher filter = filterWatcher;
            filterInput.removeTextChangedListener(filter);
        }
    }

    /**
     * Asks for a client name and posts it as a new session. Its submit button cancels the dialog
     * held in currentDialog whether or not a request was sent.
     */
    public final class CreateClientDialog extends Dialog implements View.OnClickListener {
        public final MyAccountActivity activity = MyAccountActivity.this;
        public final EditText nameInput;

        public CreateClientDialog(final Context context) {
            super(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            @LayoutRes int dialogLayout = 2131558575;
            View dialogView = inflater.inflate(dialogLayout, null);
            builder.setView(dialogView);
            String title = "Create Client";
            setTitle(title);
            @IdRes @NonNull int editId = 2131362339;
            nameInput = dialogView.findViewById(editId);
            @IdRes int dialogTitleId = 2131363020;
            TextView dialogTitle = dialogView.findViewById(dialogTitleId);
            @IdRes int submitButtonId = 2131363948;
            @NonNull TextView submitButton = dialogView.findViewById(submitButtonId);
            int color = AppUtils.getConfigColor("nav_bar_foreground_color");
            dialogTitle.setTextColor(color);
            int color2 = AppUtils.getConfigColor("nav_bar_bg_color");
            submitButton.setTextColor(color2);
            int color3 = AppUtils.getConfigColor("nav_bar_bg_color");
            dialogTitle.setBackgroundColor(color3);
            String title2 = "Create Client";
            dialogTitle.setText(title2);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An empty name only shows a toast; no request is sent.
                    boolean isEmpty = Dispatcher.isTextEmpty(nameInput);
                    if (isEmpty) {
                        String message = "Please Enter Client Name";
                        ToastHelper.showToast(context, 0, message);
                    } else {
                        MyAccountActivity activity = MyAccountActivity.this;
                        String orderNote = AppState.getInstance().orderNote;
                        String session = nameInput.getText().toString();
                        String url = activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "Session_Master/addToSession";
                        HashMap<String, String> parameters = new HashMap<>();
                        // The request carries user_id from AppState.orderNote, the typed
                        // session_name and company_code. The NewSessionResponseListener receives
                        // the activity and the same user id.
                        parameters.put("user_id", orderNote);
                        parameters.put("session_name", session);
                        String key = "company_code";
                        String value = CompanyConfig.getCompanyCode();
                        parameters.put(key, value);
                        String tag = "MyAccountActivity";
                        String method = "addToSession";
                        NewSessionResponseListener listener = new NewSessionResponseListener(activity, orderNote);
                        ApiClient.sendRequest(activity, url, parameters, true, tag, method, listener);
                    }

                    // This runs on both paths, so an empty name also closes the dialog after its
                    // toast.
                    AlertDialog clientDialog = MyAccountActivity.this.currentDialog;
                    clientDialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            currentDialog = dialog;
            dialog.show();
        }

        @Override
        public final void onClick(View view) {

        }
    }
}
