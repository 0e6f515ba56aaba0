/*
 * Shows a full-screen list of live gold rates, with colours, labels and visibility all driven by
 * entries in AppState's settingsMap. onCreate binds the views into a ProductInfo, styles them,
 * builds dial-out contact links and the disclaimer, and draws any rates passed in the launching
 * Intent. Each onResume builds a new BralaNiaRepository whose RatesListener posts non-empty
 * updates to the UI thread as a RateListUpdater, which refills the shared rates list and calls
 * updateTimestamp and refreshList. onPause closes an open socket and disposes the repository's
 * dispatcher, and the next resume starts over with a fresh repository. When live_rate_based_on is
 * "socket" the manual refresh controls are hidden; otherwise the refresh button and
 * swipe-to-refresh are both enabled.
 */
package com.evravan.jewelflowpro.feature_bralania;

import base.BaseActivity;

import app.catalogue.ActivityHelper;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import dates.DateParser;

import app.dialogs2.BralaNiaRepository;
import app.dialogs2.ToolbarHelper;

import app.handlers.CallbackHandler;

import app.helpers.AppUtils;

import app.bralania.adapter.GoldRateAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.dialogs2.BralaNiaSocketClient;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.viewbinding.ProductInfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RateDetail;

import java.util.ArrayList;

public class GoldRateNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned only after every view lookup in onCreate succeeds; every other method reaches its
     * views through this, so none of them may run before onCreate has bound it.
     */
    public ProductInfo binding;
    /**
     * Null until the first onResume, which replaces it each time; onPause checks for null before
     * tearing it down.
     */
    public BralaNiaRepository presenter;
    /**
     * The adapter built in refreshList is given this same list instance, so updates clear and
     * refill it in place instead of assigning a new list, and refreshList then only has to notify
     * the adapter.
     */
    public final ArrayList<RateDetail> rates = new ArrayList<>();



@Override
public final void onCreate(Bundle savedInstanceState) {
    // The shared ViewUtils instance is created on demand, and the font scale is fixed before
    // super.onCreate and before any view is inflated.
    if (ViewUtils.instance == null) {
        ViewUtils.instance = new ViewUtils();
    }
    ViewUtils.fixFontScale(this);
    super.onCreate(savedInstanceState);
    // Inflated without a parent; the root is cast to LinearLayout below and becomes the content
    // view.
    View root = getLayoutInflater().inflate(2131558476, null, false);

    // Looks up every required view; missingId stays set to the first one that is not found
    int missingId;
    // Each break jumps past the ProductInfo construction and the reset of missingId to 0, so the
    // check after the block sees the ID of the lookup that failed.
    bindViews:
    {
        missingId = 2131362730;
        ImageButton refreshButton = (ImageButton) AppUtils.findViewByIdInChildren(root, missingId);
        if (refreshButton == null) {
            break bindViews;
        }
        missingId = 2131363001;
        View hairline = AppUtils.findViewByIdInChildren(root, missingId);
        if (hairline == null) {
            break bindViews;
        }
        missingId = 2131363180;
        LinearLayout contactLayout = (LinearLayout) AppUtils.findViewByIdInChildren(root, missingId);
        if (contactLayout == null) {
            break bindViews;
        }
        missingId = 2131363210;
        LinearLayout disclaimerLayout = (LinearLayout) AppUtils.findViewByIdInChildren(root, missingId);
        if (disclaimerLayout == null) {
            break bindViews;
        }
        // The root is cast rather than looked up, and it is passed as both the first and sixth
        // ProductInfo arguments.
        LinearLayout rootLayout = (LinearLayout) root;
        missingId = 2131363069;
        LinearLayout headerLayout = (LinearLayout) AppUtils.findViewByIdInChildren(root, missingId);
        if (headerLayout == null) {
            break bindViews;
        }
        missingId = 2131363245;
        LinearLayout timeBarLayout = (LinearLayout) AppUtils.findViewByIdInChildren(root, missingId);
        if (timeBarLayout == null) {
            break bindViews;
        }
        missingId = 2131363760;
        RecyclerView rateList = (RecyclerView) AppUtils.findViewByIdInChildren(root, missingId);
        if (rateList == null) {
            break bindViews;
        }
        missingId = 2131363888;
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) AppUtils.findViewByIdInChildren(root, missingId);
        if (swipeRefresh == null) {
            break bindViews;
        }
        missingId = 2131364071;
        TextView buyTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (buyTitle == null) {
            break bindViews;
        }
        missingId = 2131364094;
        TextView contactTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (contactTitle == null) {
            break bindViews;
        }
        missingId = 2131364319;
        TextView updatedTime = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (updatedTime == null) {
            break bindViews;
        }
        missingId = 2131364382;
        TextView highLowTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (highLowTitle == null) {
            break bindViews;
        }
        missingId = 2131364216;
        TextView sellTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (sellTitle == null) {
            break bindViews;
        }
        missingId = 2131364536;
        TextView extraTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (extraTitle == null) {
            break bindViews;
        }
        missingId = 2131364587;
        TextView disclaimerTitle = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (disclaimerTitle == null) {
            break bindViews;
        }
        missingId = 2131364588;
        TextView disclaimerContent = (TextView) AppUtils.findViewByIdInChildren(root, missingId);
        if (disclaimerContent == null) {
            break bindViews;
        }
        this.binding = new ProductInfo(rootLayout, refreshButton, hairline, contactLayout, disclaimerLayout,
                rootLayout, headerLayout, timeBarLayout, rateList, swipeRefresh, buyTitle, contactTitle,
                updatedTime, highLowTitle, sellTitle, extraTitle, disclaimerTitle, disclaimerContent);
        // Zero marks success; Android resource IDs are never 0, so the exception below is thrown
        // only after a break.
        missingId = 0;
    }
    if (missingId != 0) {
        // Turns the failed ID into its resource name so the exception message identifies the
        // missing view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    setContentView(binding.rootLayout);
    binding.rootLayout.setBackgroundColor(AppUtils.getConfigColor("live_rate_full_bg_color"));
    new ToolbarHelper().setupToolbar(this, null, AppState.getInstance().settingsMap.get("gold_rate_page_title"));
    binding.timeBarLayout.setBackgroundColor(AppUtils.getConfigColor("live_rate_full_timebar_bg_color"));
    binding.updatedTime.setTextColor(AppUtils.getConfigColor("live_rate_full_timebar_fg_color"));
    binding.refreshButton.setColorFilter(AppUtils.getConfigColor("live_rate_full_timebar_fg_color"));

    binding.buyTitle.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
    binding.sellTitle.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
    binding.highLowTitle.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));

    // In socket mode the refresh button is hidden, the timestamp is centred, and swipe-to-refresh
    // is disabled with its listener removed; any other value shows the button, left-aligns the
    // time and routes swipes to onRefresh.
    if (AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket")) {
          binding.refreshButton.setVisibility(View.GONE);
        binding.updatedTime.setGravity(Gravity.CENTER);
        binding.swipeRefresh.setEnabled(false);
        binding.swipeRefresh.setOnRefreshListener(null);
    } else {
        binding.updatedTime.setGravity(Gravity.START);
        binding.refreshButton.setVisibility(View.VISIBLE);
        binding.swipeRefresh.setEnabled(true);
        binding.swipeRefresh.setOnRefreshListener(this);
    }


    // The button hides itself while a fetch runs, and RateListUpdater shows it again once a
    // non-empty update arrives outside socket mode. The fetch is subscribed on the IO scheduler
    // and its result is handed to a CallbackHandler on the main thread.
    binding.refreshButton.setOnClickListener(v -> {
            binding.refreshButton.setVisibility(View.GONE);
        presenter.fetchRates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackHandler(presenter, 3));

    });

    binding.rateList.setHasFixedSize(true);
    // A one-column grid, so rates are laid out one per row.
    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
    binding.rateList.setLayoutManager(layoutManager);

    binding.hairline.setBackgroundColor(AppUtils.getConfigColor("live_rate_hairline_color"));


    // Contact links are built only when live_rate_call_label is non-empty. Labels and numbers are
    // parallel "@@"-separated lists matched by index; for example "Shop@@Office" with "111@@222"
    // gives two links. A count mismatch, or any exception while building them, hides the whole
    // contact section.
    if (AppState.getInstance().settingsMap.get("live_rate_call_label") != null && !AppState.getInstance().settingsMap.get("live_rate_call_label").isEmpty()) {
        binding.contactLayout.setVisibility(View.VISIBLE);
        binding.contactTitle.setTextColor(AppUtils.getConfigColor("live_rate_contact_fg_color"));
        try {
            String[] labels = AppState.getInstance().settingsMap.get("live_rate_call_label").split("@@");
            String[] phones = AppState.getInstance().settingsMap.get("live_rate_call_mobilenumber").split("@@");
            if (labels == null || phones == null || labels.length != phones.length) {
                binding.contactLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < labels.length; i++) {
                    // Each label gets its own inflated row, which is appended to contactLayout.
                    View myLayout = getLayoutInflater().inflate(R.layout.view_parent_text, null, false);
                    TextView textView = myLayout.findViewById(R.id.text);
                    textView.setTextColor(AppUtils.getConfigColor("live_rate_contact_fg_link_color"));
                    if (DrawableUtils.instance == null) {
                        DrawableUtils.instance = new DrawableUtils();
                    }
                    // The link-colour rectangle is the bottom layer and the page-background
                    // rectangle is drawn over it. The bottom layer's padding insets the top layer,
                    // so only a thin strip in the link colour shows along the bottom edge, like an
                    // underline.
                    int backgroundColor = AppUtils.getConfigColor("live_rate_full_bg_color");
                    int foregroundColor = AppUtils.getConfigColor("live_rate_contact_fg_link_color");
                    ShapeDrawable foreground = new ShapeDrawable();
                    foreground.setShape(new RectShape());
                    foreground.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
                    // 1.5dp is converted to pixels for the display density and truncated to an
                    // int; for example, at density 2.0 this gives 3 px.
                    foreground.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            1.5f, getResources().getDisplayMetrics()));
                    ShapeDrawable background = new ShapeDrawable();
                    background.setShape(new RectShape());
                    background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{foreground, background});
                    textView.setBackground(layerDrawable);
                    textView.setText(labels[i]);
                    // An effectively final copy of i for the lambda, so each link dials the number
                    // at its own index.
                    int j = i;
                    textView.setOnClickListener(view -> {
                        String url = phones[j];
                        ActivityHelper.dialNumber(this, url);
                    });
                    binding.contactLayout.addView(myLayout);
                }
                // Shown only after every row has been added without error.
                binding.contactLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            binding.contactLayout.setVisibility(View.GONE);
        }
    }else{
        binding.contactLayout.setVisibility(View.GONE);
    }
    // The disclaimer is filled in only when both title and content are non-empty; if either is
    // missing, the whole layout is hidden.
    if (AppState.getInstance().settingsMap.get("live_rate_disclamer_title")!=null && !AppState.getInstance().settingsMap.get("live_rate_disclamer_title").isEmpty() &&
            AppState.getInstance().settingsMap.get("live_rate_disclamer_content")!=null && !AppState.getInstance().settingsMap.get("live_rate_disclamer_content").isEmpty()){
        binding.disclaimerTitle.setText(AppState.getInstance().settingsMap.get("live_rate_disclamer_title"));
        binding.disclaimerContent.setText(AppState.getInstance().settingsMap.get("live_rate_disclamer_content"));
    }else{
        binding.disclaimerLayout.setVisibility(View.GONE);
    }

    Intent intent=getIntent();
    // Rates handed over under the "BralaNiaList" extra are appended to the shared list before
    // anything is drawn.
    if (intent != null && getIntent().hasExtra("BralaNiaList")){
        this.rates.addAll(getIntent().getParcelableArrayListExtra("BralaNiaList"));
    }

    // The time bar reads the first rate's updatedOn, so the rates are drawn up front only when
    // that value exists; otherwise the screen waits for the first repository update.
    if(this.rates!=null && this.rates.size()>0 && this.rates.get(0).getUpdatedOn()!=null){
        updateTimestamp();
        refreshList();
    }

    // The buy and sell column titles are shown only when their setting is "yes", compared without
    // regard to case.
    if(AppState.getInstance().settingsMap.get("live_rate_show_buy_title").equalsIgnoreCase("yes")){
        binding.buyTitle.setVisibility(View.VISIBLE);
    }else{
        binding.buyTitle.setVisibility(View.GONE);
    }

    if(AppState.getInstance().settingsMap.get("live_rate_show_sell_title").equalsIgnoreCase("yes")){
        binding.sellTitle.setVisibility(View.VISIBLE);
    }else{
        binding.sellTitle.setVisibility(View.GONE);
    }

    // The high/low title is shown only when the high/low style is "column".
    if(AppState.getInstance().settingsMap.get("high_low_rate_display_style").equalsIgnoreCase("column")){
        binding.highLowTitle.setVisibility(View.VISIBLE);
    }else{
        binding.highLowTitle.setVisibility(View.GONE);
    }
    // The header starts out visible, and extraTitle is hidden in every case.
    binding.headerLayout.setVisibility(View.VISIBLE);
    binding.extraTitle.setVisibility(View.GONE);

    // The header is hidden only when none of the buy title, sell title or high/low column is
    // shown.
    if(!AppState.getInstance().settingsMap.get("live_rate_show_buy_title").equalsIgnoreCase("yes") &&
            !AppState.getInstance().settingsMap.get("live_rate_show_sell_title").equalsIgnoreCase("yes") &&
            !AppState.getInstance().settingsMap.get("high_low_rate_display_style").equalsIgnoreCase("column")){
        binding.headerLayout.setVisibility(View.GONE);
    }else{
        binding.headerLayout.setVisibility(View.VISIBLE);
    }
}

    @Override
    public final void onRefresh() {

    }

    /**
     * The first call creates the adapter around the shared rates list; later calls only notify it,
     * because the adapter already holds the list that RateListUpdater refilled in place.
     */
    public final void refreshList() {
    if (this.binding.rateList.getAdapter() == null) {
        RecyclerView recyclerView = this.binding.rateList;
        ArrayList<RateDetail> arrayList = this.rates;
        GoldRateAdapter goldRateAdapter = new GoldRateAdapter();

        goldRateAdapter.clickListener = null;
        goldRateAdapter.rates = arrayList;
        // skipAnimations is a static flag, set from the socket mode each time an adapter is
        // created here.
        GoldRateAdapter.skipAnimations = AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket");
        recyclerView.setAdapter(goldRateAdapter);
    } else {
        this.binding.rateList.getAdapter().notifyDataSetChanged();
    }
}

    @Override
    public final void onPause() {
        BralaNiaRepository bralaNiaRepository = this.presenter;
        if (bralaNiaRepository != null) {
            // Close the live rate socket while it is open
            BralaNiaSocketClient socketClient = bralaNiaRepository.getSocket();
            if (socketClient != null) {
                if (socketClient.isOpen()) {
                    // 1000 is the WebSocket normal-closure code. The client reference is dropped
                    // whenever the socket was open.
                    socketClient.close(1000, "");
                    bralaNiaRepository.setSocket(null);
                }
            }
            // The dispatcher is disposed even when no socket existed. onResume builds a new
            // repository, so this one is not used again after the pause.
            bralaNiaRepository.getDispatcher().dispose();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
    super.onResume();
    // A new repository is created on every resume; its listener is attached before scheduleRefresh
    // is called, so results from the scheduled refresh have a listener to reach.
    BralaNiaRepository repository = new BralaNiaRepository(this, "unknown");
    this.presenter = repository;
    repository.setListener(new RatesListener());
    this.presenter.scheduleRefresh();
}

    /**
     * Requires a non-empty rates list. It reorders the first rate's updatedOn from month/day/year
     * to day/month/year, upper-cases the result so the AM/PM marker is in capitals, and appends it
     * to the last_updated string.
     */
    public final void updateTimestamp() {
    ProductInfo productInfo = this.binding;
    String str = this.rates.get(0).getUpdatedOn();
    productInfo.updatedTime.setText(getString(R.string.last_updated) + DateParser.convertDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", str).toUpperCase());
}

    /**
     * Posts each non-empty update to the UI thread as a RateListUpdater; null or empty updates are
     * dropped, so the rates already on screen stay in place.
     */
    public final class RatesListener implements BralaNiaRepository.RatesListener {
        /**
         * Exposes the outer activity so RateListUpdater, a separate class, can reach its rates,
         * binding and redraw methods.
         */
        public final GoldRateNewActivity activity = GoldRateNewActivity.this;

        @Override
        public final void onRatesUpdated(String shortCode, ArrayList<RateDetail> currentRates) {
            if (currentRates != null && currentRates.size() > 0) {
                GoldRateNewActivity.this.runOnUiThread(new RateListUpdater(this, currentRates));
            }
        }
    }
}
