/*
 * Shows a searchable list of retailers fetched from the Finalize/get_retailer endpoint. onCreate
 * checks that each required view exists, builds ItemLayoutBinding, styles the window and toolbar,
 * wires the back icon and search field, and then calls loadRetailers. onResume reloads only when
 * the shared AppState.isSubscribed flag is set, and then clears that flag. Each load empties both
 * lists, fills retailerList from the "final_result" array, copies it into filteredRetailerList and
 * binds that list to a new RetailerAdapter. The titleText view acts as the empty-state message: it
 * is shown for an empty result, bad JSON or a network error.
 */
package com.evravan.jewelflowpro.feature_retailer;

import adapters.RetailerAdapter;
import api.ApiEndpoints;
import base.BaseActivity;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.viewbinding.ItemLayoutBinding;
import db.ApiClient;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;
import app.videocalling.BackClickListener;
import app.ui2.MultiModeTextWatcher;
import app.videocalling.ToolbarDialogHolder;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerListActivity extends BaseActivity {
    /**
     * Every retailer parsed from the latest successful response, in server order.
     */
    public final ArrayList<RetailerItem> retailerList = new ArrayList<>();
    /**
     * The list handed to RetailerAdapter. The field is final, so the adapter keeps seeing the same
     * list object when it is changed in place.
     */
    public final ArrayList<RetailerItem> filteredRetailerList = new ArrayList<>();
    public ItemLayoutBinding binding;

    /**
     * Sends the retailer request and updates both lists and the empty-state view from the reply.
     * It is called from onCreate and, when the flag is set, from onResume.
     */
    public final void loadRetailers() {
        ApiEndpoints apiConfig = new ApiEndpoints(this);
        String url = apiConfig.baseUrl + apiConfig.apiPath + "Finalize/get_retailer";
        HashMap<String, String> params = new HashMap<>();
        // client_type comes from stored settings and user_id from AppState. send_self is always
        // "No".
        params.put("client_type", SessionPrefs.getSetting(this, "client_type"));
        params.put("user_id", AppState.getInstance().userId);
        params.put("send_self", "No");
        ApiClient.sendRequest(this, url, params, true, "RetailerListActivity", "Finalize/get-retailer-distributor", new ApiClient.ApiCallback() {
            @Override
            public final void onStart() {
                // Clearing at the start of each request keeps a reload from appending duplicates
                // to the previous entries.
                RetailerListActivity.this.retailerList.clear();
                RetailerListActivity.this.filteredRetailerList.clear();
                // The adapter is null until the first successful load has set one, so the notify
                // is skipped on the first call.
                RecyclerView.Adapter<?> shownAdapter = ((RecyclerView) RetailerListActivity.this.binding.actionView).getAdapter();
                if (shownAdapter != null) {
                    shownAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onSuccess(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    JSONArray arr = respObj.getJSONArray("final_result");
                    // An empty array leaves the lists empty and only shows the empty-state text.
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            RetailerItem retailer = new RetailerItem();
                            // id and name are required: getString throws when either is missing,
                            // which ends parsing in the catch block. The optString fields fall
                            // back to an empty string.
                            retailer.id = obj.getString("id");
                            retailer.name = obj.getString("name");
                            retailer.city = obj.optString("city");
                            retailer.contactPersonName = obj.optString("contact_person_name");
                            retailer.contactPersonNumber = obj.optString("contact_person_number");
                            // When show_inventory is absent, the item keeps whatever default
                            // RetailerItem gives it.
                            if (obj.has("show_inventory")) {
                                retailer.showInventory = obj.getString("show_inventory");
                            }
                            RetailerListActivity.this.retailerList.add(retailer);
                        }
                        // The filtered list is filled only after the whole array parsed. Items
                        // added before a failing entry stay in retailerList but are not shown.
                        RetailerListActivity.this.filteredRetailerList.addAll(RetailerListActivity.this.retailerList);
                        if (RetailerListActivity.this.retailerList.size() == 0) {
                            RetailerListActivity.this.binding.titleText.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Each successful load creates a fresh adapter over filteredRetailerList
                        // rather than reusing the old one.
                        RetailerListActivity.this.binding.titleText.setVisibility(View.GONE);
                        ((RecyclerView) RetailerListActivity.this.binding.actionView).setAdapter(new RetailerAdapter(RetailerListActivity.this.filteredRetailerList));
                    } else {
                        RetailerListActivity.this.binding.titleText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException error) {
                    // Bad JSON, including a reply without a "final_result" array, shows the
                    // empty-state text.
                    error.printStackTrace();
                    RetailerListActivity.this.binding.titleText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onError(VolleyError error) {
                // A network failure shows only the empty-state text, with no error message.
                RetailerListActivity.this.binding.titleText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each required view is looked up in turn, and i always holds the id currently being
        // checked. If any lookup returns null, control falls through to the exception at the end,
        // which names the first missing view.
        View rootView = getLayoutInflater().inflate(2131558506, null, false);
        int i = 2131362011;
        View findViewById = AppUtils.findViewByIdInChildren(rootView, 2131362011);
        if (findViewById != null) {
            ToolbarDialogHolder binding1 = ToolbarDialogHolder.bind(findViewById);
            i = 2131362390;
            EditText editText = (EditText) AppUtils.findViewByIdInChildren(rootView, 2131362390);
            if (editText != null) {
                i = 2131362923;
                ImageView imageView = (ImageView) AppUtils.findViewByIdInChildren(rootView, 2131362923);
                if (imageView != null) {
                    i = 2131362816;
                    ImageView imageView2 = (ImageView) AppUtils.findViewByIdInChildren(rootView, 2131362816);
                    if (imageView2 != null) {
                        i = 2131363112;
                        // This LinearLayout is only checked for presence and is not kept in the
                        // binding.
                        if (((LinearLayout) AppUtils.findViewByIdInChildren(rootView, 2131363112)) != null) {
                            i = 2131363781;
                            RecyclerView recyclerView = (RecyclerView) AppUtils.findViewByIdInChildren(rootView, 2131363781);
                            if (recyclerView != null) {
                                i = 2131364438;
                                TextView textView = (TextView) AppUtils.findViewByIdInChildren(rootView, 2131364438);
                                if (textView != null) {
                                    // The binding field names do not match their views. As the
                                    // casts below show, actionView is the RecyclerView,
                                    // contentView is the search EditText, detailText and
                                    // statusText are the two ImageViews, and rootView holds the
                                    // ToolbarDialogHolder.
                                    this.binding = new ItemLayoutBinding((LinearLayout) rootView, binding1, editText, imageView, imageView2, recyclerView, textView);
                                    setContentView(rootView);
                                    // Creates the OrderFormatter singleton if needed before its
                                    // static check is used.
                                    if (OrderFormatter.instance == null) {
                                        OrderFormatter.instance = new OrderFormatter();
                                    }
                                    Objects.requireNonNull(OrderFormatter.instance);
                                    if (OrderFormatter.needsSetup()) {
                                        // Window flag bit 8192 is set only when
                                        // OrderFormatter.needsSetup() returns true.
                                        getWindow().setFlags(8192, 8192);
                                    }
                                    if (ViewUtils.instance == null) {
                                        ViewUtils.instance = new ViewUtils();
                                    }
                                    Objects.requireNonNull(ViewUtils.instance);
                                    ViewUtils.lockOrientationByScreenSize(this);
                                    // The existing system UI visibility bits are ORed with 8192,
                                    // so other flags already set stay on.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                                        int flags = ((Toolbar) ((ToolbarDialogHolder) this.binding.rootView).activity).getSystemUiVisibility() | 8192;
                                        ((Toolbar) ((ToolbarDialogHolder) this.binding.rootView).activity).setSystemUiVisibility(flags);
                                    }
                                    Window window = getWindow();
                                    window.addFlags(Integer.MIN_VALUE);
                                    // From API 23 the status bar takes the configured company
                                    // color. Older versions get MEASURED_STATE_MASK, which as a
                                    // color is opaque black.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
                                    } else {
                                        window.setStatusBarColor(ViewCompat.MEASURED_STATE_MASK);
                                    }
                                    window.setNavigationBarColor(ViewCompat.MEASURED_STATE_MASK);
                                    ToolbarHelper toolbarHelper = new ToolbarHelper();
                                    // The toolbar title comes from the "retailer_title_in_menu"
                                    // setting and is null if that key is absent.
                                    toolbarHelper.setupToolbar(this, null, AppState.getInstance().settingsMap.get("retailer_title_in_menu"));
                                    ((ImageView) this.binding.detailText).setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
                                    ((EditText) this.binding.contentView).setTextColor(getResources().getColor(2131099910));
                                    ((RecyclerView) this.binding.actionView).setHasFixedSize(true);
                                    // Orientation 1 is vertical, and the list is not reversed.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
                                    ((RecyclerView) this.binding.actionView).setLayoutManager(mLayoutManager);
                                    ((ImageView) this.binding.statusText).setOnClickListener(new BackClickListener(this));
                                    ((EditText) this.binding.contentView).addTextChangedListener(new MultiModeTextWatcher(this, 5));
                                    // The first load runs here, after the binding and RecyclerView
                                    // are ready, because the request callbacks use both.
                                    loadRetailers();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above failed. getResourceName turns the id held in i into a
        // readable resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // isSubscribed works as a one-shot reload request. Clearing it after reloading stops later
        // resumes from fetching again.
        if (AppState.getInstance().isSubscribed) {
            loadRetailers();
            AppState.getInstance().isSubscribed = false;
        }
    }
}
