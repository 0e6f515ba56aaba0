/*
 * Searches the company's client master as the user types and lists the results. Each text change
 * cancels the pending ClientSearchTask and posts a new one 500 ms later, so only the last edit in
 * a burst of typing is queued. searchClients posts the search key, user id and company code to
 * Finalize/get_client_master and maps each returned row into an OrderItem in the clients list. It
 * then calls bindAdapter, which wraps that same list instance in a new ClientListAdapter. Because
 * the adapter and the activity share one list, clearing clients at the start of a request also
 * empties the rows shown on screen.
 */
package com.evravan.jewelflowpro.feature_client;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ClientListAdapter;

import api.ApiEndpoints;

import base.BaseActivity;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderItem;

import androidx.core.content.ContextCompat;

import app.adapter2.TypedDelegate;

import app.dialogs2.ToastHelper;

import app.client.handlers.ActivityFinishClickListener;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import db.ApiClient;

import tasks.ClientSearchTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchSelectClientActivity extends BaseActivity {
    public RecyclerView resultsList;
    public EditText searchInput;
    public ImageView clearButton;
    /**
     * Created on the main looper the first time the text changes. It is reused afterwards, so
     * removeCallbacks can reach a task posted earlier.
     */
    public Handler searchHandler;
    /**
     * Holds the most recently posted task so that the next text change can remove it before it
     * runs.
     */
    public ClientSearchTask pendingSearch;
    public ClientListAdapter adapter;

    public ApiEndpoints apiEndpoints;

    public RelativeLayout rootLayout;
    /**
     * Final, so every adapter made by bindAdapter points at this same list. Any clear() or add()
     * here is visible to the current adapter once it is notified.
     */
    public final ArrayList<OrderItem> clients=new ArrayList<>();
    public static final int defaultFlags = 0;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_select_client);

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        Intrinsics.checkNotNull(OrderFormatter.instance);
        if(OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.lockOrientationByScreenSize(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M   ){
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                toolbar.setSystemUiVisibility(toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
            window.setNavigationBarColor(Color.BLACK);
        }

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_left);
        upArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new ActivityFinishClickListener(this));

        apiEndpoints=new ApiEndpoints(this);

        resultsList=findViewById(R.id.client_results_list);
        searchInput=findViewById(R.id.search_input);
        clearButton=findViewById(R.id.clear_button);
        rootLayout=findViewById(R.id.root_layout);
        emptyView=findViewById(R.id.empty_view);
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        searchInput.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        searchInput.setHintTextColor(getResources().getColor(R.color.secondaryTextAlpha));
        searchInput.requestFocus();

        clearButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // Setting empty text fires onTextChanged, which queues a search with an empty query like
        // any other edit.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // A search runs right away only if the field already holds at least four characters.
        // Otherwise the first search waits for the user to type.
        if(searchInput.getText().toString().length()>=4) {
            searchClients(searchInput.getText().toString());
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is read from the field at the moment of the change. Each queued task
                // carries the text as it was then.
                String query = searchInput.getText().toString();
                if (searchHandler == null) {
                    searchHandler = new Handler(Looper.getMainLooper());
                }
                // Debounce: only the last change within 500 ms triggers a search
                if (pendingSearch != null) {
                    searchHandler.removeCallbacks(pendingSearch);
                }
                // Example: typing "ab" and then "abc" within 500 ms. The "ab" task is removed
                // before it runs, so only a task with "abc" remains queued.
                pendingSearch = new ClientSearchTask(9, SearchSelectClientActivity.this, query, false);
                searchHandler.postDelayed(pendingSearch, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    public final void searchClients(String search_key) {
        // The URL joins the configured base URL and API path with the endpoint name.
        String listurl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Finalize/get_client_master";
        HashMap<String, String> postParam = new HashMap<>();
        // The user id sent to the server is taken from AppState.orderNote, as it stands.
        postParam.put("user_id", AppState.getInstance().orderNote);
        postParam.put("search_key", search_key);
        postParam.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(this, listurl, postParam, true, "SearchSelectClientActivity", "Finalize/get_client_master", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                // Called when the request starts. It empties the shared list and redraws the
                // current adapter, so earlier results disappear while the new search is running.
                clients.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("ack").equals("1")) {
                        if (object.has("data")) {
                            // The list is cleared again right before filling, so it holds only
                            // this response's rows.
                            clients.clear();
                            // Each row must have every key read below. A missing key throws, which
                            // skips bindAdapter, leaves any rows already added in clients, and
                            // shows the error toast.
                            for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                                JSONObject jsonObject =object.getJSONArray("data").getJSONObject(i);
                                // Client fields are stored in OrderItem fields: user_id into id,
                                // company_name into name, user_name into code, mobile_no into
                                // quantity, city into price and email_id into notes. Adapters that
                                // display clients must read these same fields.
                                OrderItem orderItem = new OrderItem();
                                jsonObject.getString("client_master_id");
                                orderItem.id = jsonObject.getString("user_id");
                                orderItem.name = jsonObject.getString("company_name");
                                orderItem.code = jsonObject.getString("user_name");
                                orderItem.quantity = jsonObject.getString("mobile_no");
                                orderItem.price = jsonObject.getString("city");
                                orderItem.notes = jsonObject.getString("email_id");
                                clients.add(orderItem);

                                // This sits inside the loop, so the keyboard is hidden only when
                                // at least one row came back, and only on API 23 and later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                                }
                            }
                            // Shows the list when rows exist and the "no results" message when the
                            // data array is empty.
                            if(!clients.isEmpty()) {
                                resultsList.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }else if(clients.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(getString(R.string.adv_search_no_results));
                            }
                        }


                    } else {
                        // Any ack other than "1" shows the "no results" message only when the list
                        // is empty. onStart has already emptied it.
                        if(clients.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(getString(R.string.adv_search_no_results));
                        }
                    }
                    // Reached for both ack outcomes, and also when "data" is absent, so a fresh
                    // adapter is always bound after a successful parse.
                    bindAdapter(SearchSelectClientActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(SearchSelectClientActivity.this, Toast.LENGTH_SHORT, getString(R.string.api_error));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastHelper.showToast(SearchSelectClientActivity.this, Toast.LENGTH_SHORT, getString(R.string.api_error));

            }
        });
    }
    /**
     * Builds a new ClientListAdapter for each response rather than updating the old one. The
     * adapter gets the activity's clients list by reference and a TypedDelegate created with this
     * activity.
     */
    public static void bindAdapter(final SearchSelectClientActivity searchSelectClientActivity) {
        ArrayList<OrderItem> items = searchSelectClientActivity.clients;
        TypedDelegate delegate = new TypedDelegate(searchSelectClientActivity, 14);
        ClientListAdapter clientListAdapter = new ClientListAdapter();
        clientListAdapter.delegate = delegate;
        clientListAdapter.items = items;
        searchSelectClientActivity.adapter = clientListAdapter;
        searchSelectClientActivity.resultsList.setAdapter(clientListAdapter);
        searchSelectClientActivity.adapter.notifyDataSetChanged();


    }
}
