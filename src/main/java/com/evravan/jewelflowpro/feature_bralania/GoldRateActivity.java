/*
 * Displays a grid of gold rates that arrive as a parcelable list in the intent, under a header
 * that shows when they were last updated. Each reload runs the same way, whether it comes from a
 * swipe, the refresh button or the 15-second interval started in onResume. It builds an Observable
 * from MultiCallback, runs it on the IO scheduler and passes results to RatesSubscriber on the
 * main thread. The adapter is handed liveRates and displayedRates themselves, so this activity and
 * the adapter share those lists.
 */
package com.evravan.jewelflowpro.feature_bralania;

import app.catalogue.ActivityHelper;
import app.catalogue.MultiCallback;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;


import app.helpers.AppUtils;

import app.bralania.adapter.RateComparisonAdapter;

import api.ApiEndpoints;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ProductItem;

import rates.RatesSubscriber;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;


import io.reactivex.rxjava3.schedulers.Schedulers;

import dates.DateParser;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Shows the live rates passed in as "BralaNiaList". They reload on swipe, on the refresh button,
 * and on a 15-second timer while the screen is resumed.
 */
public class GoldRateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Filled from the intent in onCreate. The first entry feeds the header, and the adapter gets
     * this same list as its second argument.
     */
    public final ArrayList<ProductItem> liveRates = new ArrayList<>();
    /**
     * Starts empty and goes to the adapter as its first list; nothing in this class adds to it.
     */
    public final ArrayList<ProductItem> displayedRates = new ArrayList<>();
    public LinearLayout headerContainer;
    public TextView updatedLabel;
    public TextView updatedTime;
    public TextView titleText;
    public TextView phoneText;
    public ToolbarHelper adHelper;
    public RecyclerView ratesList;
    public ApiEndpoints helper;
    public static final int DEFAULT_INT = 0;
    public SwipeRefreshLayout refreshLayout;
    public ImageButton refreshButton;

    @Override
    public final void onRefresh() {
        // Swipe-to-refresh uses the same one-shot reload as the refresh button.
        loadRates();
    }

    public final void loadRates() {
        // The button is hidden while a reload runs, and this method never shows it again. It
        // dereferences refreshButton, which only onCreate assigns, so no reload may start before
        // onCreate has finished.
        refreshButton.setVisibility(View.INVISIBLE);
        // subscribeOn puts the creation work on an IO thread, and observeOn moves every emission
        // to the main thread before RatesSubscriber sees it, so that subscriber can update views.
        Observable.create(new MultiCallback(this, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RatesSubscriber(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.instance is created lazily before its static helpers are used.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_gold_rate);

        Intent intent = getIntent();
        ArrayList<ProductItem> liveRates = this.liveRates;
        // The extra is optional. Without it liveRates stays empty and no header text is set in
        // this method.
        if (intent != null && getIntent().hasExtra("BralaNiaList")) {
            ArrayList<ProductItem> rates = getIntent().getParcelableArrayListExtra("BralaNiaList");
            liveRates.addAll(rates);
        }

        adHelper = new ToolbarHelper();
        adHelper.showTitleImage = true;
        // The toolbar starts with an empty title, which is replaced below once the first rate's
        // time is known.
        adHelper.setupToolbar(this, null, "");

        ApiEndpoints helper = new ApiEndpoints(this);
        this.helper = helper;
        this.headerContainer = findViewById(R.id.headerContainer);
        this.updatedLabel = findViewById(R.id.updatedLabel);
        this.updatedTime = findViewById(R.id.updatedTime);
        // The separate time view stays hidden, although its text is still set below.
        this.updatedTime.setVisibility(View.GONE);
        this.titleText = findViewById(R.id.titleText);
        this.phoneText = findViewById(R.id.phoneText);
        this.ratesList = findViewById(R.id.ratesList);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The header inverts the nav bar scheme: its background takes the nav bar foreground
        // color, and its updated texts take the nav bar background color.
        headerContainer.setBackgroundColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        updatedLabel.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        updatedTime.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        titleText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // The header is filled only when a first rate exists and has a dateTime. Rates after the
        // first never affect it.
        if (liveRates != null && liveRates.size()>0 && liveRates.get(0).dateTime!=null)
        {
            // The first rate's dateTime is parsed as month/day/year with a 12-hour clock and
            // reformatted day-first. Upper-casing turns the am/pm marker into capitals.
            String ts = DateParser.convertDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", liveRates.get(0).dateTime).toUpperCase();
            // The app title string is joined straight onto the timestamp; no separator is added
            // here.
            updatedLabel.setText(getString(R.string.app_title) + ts);
            updatedTime.setText(liveRates.get(0).time);
            ToolbarHelper toolbarHelper = this.adHelper;
            if (toolbarHelper != null) {
                // The toolbar title shows the first rate's time field, which is the same text put
                // into the hidden updatedTime view.
                toolbarHelper.setTitle(liveRates.get(0).time);
            }
        }


        this.ratesList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager;
        int spanCount;

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Large screens get two columns, all others one.
        if (ViewUtils.isLargeScreen(this)){
            spanCount = 2;

        } else
        {
            spanCount = 1;
        }
        layoutManager = new GridLayoutManager(this, spanCount);
        this.ratesList.setLayoutManager(layoutManager);
        // Both lists are passed by reference, so later changes to them appear only after the
        // adapter is notified.
        this.ratesList.setAdapter(new RateComparisonAdapter(this.displayedRates, liveRates));

        this.phoneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the phone text asks ActivityHelper to dial a fixed number with this
                // activity as context.
                ActivityHelper.dialNumber(GoldRateActivity.this, "+91-11-00000000");
            }
        });

        // The refresh button is looked up last. Until this line runs, loadRates would fail on a
        // null field.
        this.refreshButton = (ImageButton) this.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRates();
            }
        });
    }

    @Override
    public final void onResume() {
        // interval emits its first tick after one full period, so the first poll fires 15 seconds
        // after resuming, not at once. flatMap starts a new MultiCallback source on each tick and
        // merges their results.
        super.onResume();
        // Only one poller runs at a time; the one from an earlier resume is disposed first.
        this.subscriptions.clear();
        // Poll the live rates every 15 seconds
        Observable.interval(15, TimeUnit.SECONDS)
                .flatMap(tick -> Observable.create(new MultiCallback(this, 1)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RatesSubscriber(this));
    }

    @Override
    public final void onStop() {
        // Disposing before super.onStop stops the subscriptions held here from updating views once
        // the screen is no longer visible. clear() keeps the holder usable for the polling that
        // onResume starts again.
        this.subscriptions.clear();
        super.onStop();
    }

}
