/*
 * Shows the user's video calls in two tabs, upcoming (pendingCalls) and past (completedCalls), and
 * lets the user schedule, start, join or end calls. The list is fetched off the main thread
 * through DispatchingCallback and handed to CallListResponseHandler on the main thread. A fetch
 * runs on a 10-second poll started in onCreate, on pull-to-refresh, and when the schedule screen
 * returns RESULT_OK. This file reads the two lists but never adds to them. The tab listener points
 * the adapter at one list or the other and records currentTab, which updateButtonVisibility uses
 * together with the presenter setting and cartCount. Server calls go through ApiClient with
 * listener objects from app.videocalling, so responses are handled outside this class.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import app.adapters.VideoCallAdapter;
import app.util.StringConcat;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import api.ApiEndpoints;
import base.BaseActivity;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs.DispatchingCallback;
import app.dialogs2.LoaderDialog;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import io.reactivex.rxjava3.core.Observable;
import future.FragmentUtils;
import app.lead.listeners.DismissListener;
import app.prefs.SessionPrefs;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.videocalling.CallJoinResponseListener;
import app.videocalling.BackClickListener;
import app.videocalling.CallActionResponseListener;
import app.videocalling.CallListResponseHandler;
import app.videocalling.ContactListResponseListener;
import app.videocalling.DialogOpenClickListener;
import app.videocalling.LocationListResponseListener;
import app.videocalling.CallStartResponseListener;
import app.videocalling.ToolbarDialogHolder;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.BookingDraft;
import com.evravan.jewelflowpro.utils.jfview.JfSegmentControl;

import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class VideoCallingList extends BaseActivity {
    public JfSegmentControl segmentControl;
    public SwipeRefreshLayout swipeRefresh;
    public ApiEndpoints apiUrls;
    public Button scheduleButton;
    public Button presenterButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyStateLayout;
    public ImageView emptyImage;
    public LinearLayout emptyLayout;
    public Button callUsButton;
    public Button whatsappButton;
    public Button createCallButton;
    public Button startCallButton;
    /**
     * The adapter's items field is set to this same list object when the upcoming tab is selected,
     * so changes to it show after notifyDataSetChanged.
     */
    public final ArrayList<BookingDraft> pendingCalls = new ArrayList<>();
    public final ArrayList<BookingDraft> completedCalls = new ArrayList<>();
    /**
     * Holds "pending" or "completed" as set by the tab listener. Any value other than "pending" is
     * treated as the past tab in updateButtonVisibility.
     */
    public String currentTab = "pending";
    public String lastFilter = "";
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at 0 for each new activity instance and is only incremented in onCreate.
     */
    public int loadCount = 0;
    public String pendingTag = "";

    /**
     * Asks the server for an access token to join the call with the given schedule id. It sends
     * the company code, user id and the raw presenter setting, and CallJoinResponseListener
     * receives the response. apiUrls must already be set, as it is in onCreate.
     */
    public static void requestAccessToken(VideoCallingList list, String scheduleId) {
        String url = StringConcat.appendToString(new StringBuilder().append(list.apiUrls.baseUrl), list.apiUrls.apiPath,
                "VideoCalling/getAccessToken");
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id", SessionPrefs.getUserId(list));
        params.put("schedule_id", scheduleId);
        params.put("isPresentor", SessionPrefs.getSetting(list, "is_vc_presentor"));
        ApiClient.sendRequest(list, url, params, 200000, 1, true, "VideoCallingList", "VideoCalling/getAccessToken", new CallJoinResponseListener(list));
    }

    /**
     * Starts an unscheduled call at once, or asks the user to end live calls first.
     */
    public static void startVideoCall(VideoCallingList list) {
        // A presenter with a live call must end the running calls first
        if (!SessionPrefs.getSetting(list, "is_vc_presentor").equalsIgnoreCase("0")) {
            Iterator<BookingDraft> it = list.pendingCalls.iterator();
            while (it.hasNext()) {
                if (it.next().status.equalsIgnoreCase("Live")) {
                    list.showCompleteDialog();
                    return;
                }
            }
        }
        // Uses getAccessTokenNow without a schedule id, always as presenter ("1").
        // CallStartResponseListener handles the reply.
        String url = StringConcat.appendToString(new StringBuilder().append(list.apiUrls.baseUrl), list.apiUrls.apiPath,
                "VideoCalling/getAccessTokenNow");
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id", SessionPrefs.getUserId(list));
        params.put("isPresentor", "1");
        ApiClient.sendRequest(list, url, params, 200000, 1, true, "VideoCallingList", "VideoCalling/getAccessToken", new CallStartResponseListener(list));
    }

    /**
     * Returns true only when the presenter setting equals "1" ignoring case; every other value
     * gives false.
     */
    public final boolean isPresenter() {
        if (SessionPrefs.getSetting(this, "is_vc_presentor").equalsIgnoreCase("1")) {
            return true;
        }
        AppState.getInstance().giftMessage.equalsIgnoreCase("16");
        return false;
    }

    /**
     * Asks for confirmation before ending all of the user's calls on the server.
     */
    public final void showCompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.toolbar_cloud_call_complete, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its header and message are filled in; that works because the
        // inflated views are already attached to it.
        dialog.show();
        TextView header = (TextView) dialogView.findViewById(R.id.dialog_header);
        header.setText(getString(R.string.CALL_END_ALL_MESSAGE));

        header.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        header.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ((TextView) dialogView.findViewById(R.id.dialog_messag)).setText(R.string.end_call_all_message);
        Button continueBtn = (Button) dialogView.findViewById(R.id.dialog_continue);
        ((Button) dialogView.findViewById(R.id.dialog_cancel)).setOnClickListener(new DismissListener(dialog));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String url = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath,
                        "VideoCalling/completeAllVideoCall");
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SessionPrefs.getUserId(VideoCallingList.this));
                params.put("company_code", CompanyConfig.getCompanyCode());
                params.put("isPresentor", SessionPrefs.getSetting(VideoCallingList.this, "is_vc_presentor"));
                ApiClient.sendRequest(VideoCallingList.this, url, params, 200000, 1, true, "VideoCallingList", "videoCalling/completeAllVideoCall", new CallActionResponseListener(VideoCallingList.this));
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the action buttons from the presenter setting, cartCount and the current tab (8 =
     * GONE, 0 = VISIBLE). All four are hidden unless the setting is "0" or "1" (a presenter)
     * and cartCount is "1".
     * Otherwise, an empty list shows the create button, while a non-empty pending list shows the
     * schedule button. On the past tab with calls, all four stay hidden.
     */
    public final void updateButtonVisibility() {
        // Example: setting "1" with cartCount "0" hides all four buttons, and so does setting "2"
        // with cartCount "1".
        if (!(SessionPrefs.getSetting(this, "is_vc_presentor").equalsIgnoreCase("0") || isPresenter()) || !AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
            createCallButton.setVisibility(View.GONE);
            startCallButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
            presenterButton.setVisibility(View.GONE);
        } else if (currentTab.equalsIgnoreCase("pending")) {
            // Trace: setting "0", cartCount "1", upcoming tab, empty list. The create button
            // shows, and schedule and presenter are hidden. The start button is only made visible
            // for a presenter; for setting "0" this branch leaves it as it was.
            if (pendingCalls == null || pendingCalls.size() == 0) {
                createCallButton.setVisibility(View.VISIBLE);
                if (isPresenter()) {
                    startCallButton.setVisibility(View.VISIBLE);
                }
                scheduleButton.setVisibility(View.GONE);
                presenterButton.setVisibility(View.GONE);
                return;
            }
            createCallButton.setVisibility(View.GONE);
            startCallButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.VISIBLE);
            if (isPresenter()) {
                presenterButton.setVisibility(View.VISIBLE);
            }
        } else if (completedCalls == null || completedCalls.size() == 0) {
            createCallButton.setVisibility(View.VISIBLE);
            if (isPresenter()) {
                startCallButton.setVisibility(View.VISIBLE);
            }
            scheduleButton.setVisibility(View.GONE);
            presenterButton.setVisibility(View.GONE);
        } else {
            createCallButton.setVisibility(View.GONE);
            startCallButton.setVisibility(View.GONE);
            scheduleButton.setVisibility(View.GONE);
            presenterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the call list once. A normal load shows the modal loader and a pull-to-refresh shows
     * the swipe spinner; the same flag goes to CallListResponseHandler.
     */
    public final void loadCalls(boolean isPullToRefresh)
    {
        VideoCallingList sourceActivity = this;

        DispatchingCallback callRequest = new DispatchingCallback(sourceActivity, 20);
        // The fetch runs on the io scheduler and its result is delivered on the main thread, so
        // the handler can touch views.
        Observable<Object> fetchSource = Observable.create(callRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        if (!isPullToRefresh){
            LoaderDialog.getInstance().showLoader(this);
        }else{
            swipeRefresh.setRefreshing(true);
        }
        fetchSource.subscribe(new CallListResponseHandler(this, isPullToRefresh));
    }

    /**
     * Converts dp to pixels using the display density, truncating. At density 2.75, 8dp becomes
     * 22px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2345 is the request code that both the create button and the schedule button use to open
        // ScheduleVideoCall. Any other result leaves the list as it is.
        if (requestCode == 2345 && resultCode == RESULT_OK) {
            loadCalls(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.getInstance();
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_video_calling_list);

        ViewUtils.getInstance();
        ViewUtils.lockOrientationByScreenSize(this);
        Window window;
        int i;

        // Creates the shared OrderFormatter before needsSetup is checked.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // FLAG_SECURE
        if (OrderFormatter.needsSetup()) {
            window = getWindow();
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
            window.setFlags(8192, 8192);
        }

        LinearLayout navBarLayout = (LinearLayout) findViewById(R.id.navigation_bar);
        int light = 0;
        int miui9Version = 23;
        int currentVersion = Build.VERSION.SDK_INT;

        // API 23 is the first level with the light-status-bar flag. 8192 here is that flag, and it
        // makes the status bar icons dark for a light theme.
        if (currentVersion >= miui9Version && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
            int lightStatusBar = 8192;
            int activityLayoutFlags = navBarLayout.getSystemUiVisibility();
            activityLayoutFlags |= lightStatusBar;
            navBarLayout.setSystemUiVisibility(activityLayoutFlags);
        }

        window = getWindow();
        // Without this flag, setStatusBarColor and setNavigationBarColor have no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (currentVersion >= miui9Version)
        {
            light = AppUtils.getConfigColor("android_status_bar_color");
            window.setStatusBarColor(light);
        }
        else {
            // Devices below API 23 get an opaque black status bar instead of the config colour.
            light = 0xFF000000;
            window.setStatusBarColor(light);
        }

        // The variable light is reused for the navigation bar colour and then for the title's
        // string resource id.
        light = Color.BLACK;
        window.setNavigationBarColor(light);
        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        light = R.string.vc_title;
        navTitle.setText(light);

        navBarLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        navTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ImageButton view = (ImageButton) findViewById(R.id.back_button);

        int bkBtnColor = AppUtils.getConfigColor("nav_bar_foreground_color");
        view.setColorFilter(bkBtnColor);
        BackClickListener listener = new BackClickListener(this);
        view.setOnClickListener(listener);

        // The Join Call button is added only when the setting is "0" or cartCount is "0". Setting
        // "1" with cartCount "1" gets no button, while setting "1" with cartCount "0" does.
        if (!(SessionPrefs.getSetting(this, "is_vc_presentor").equalsIgnoreCase("0") || AppState.getInstance().cartCount.equalsIgnoreCase("0")))
        {
        }
        else {
            LinearLayout navButtonGroup = (LinearLayout) findViewById(R.id.nav_button_group);
            final ToolbarDialogHolder dialogHolder = new ToolbarDialogHolder(this);
            TextView joinCallText = new TextView(this);
            joinCallText.setText("Join Call");
            int textColor = AppUtils.getConfigColor("nav_secondary_bar_button_fg");
            i = dpToPx(8);
            int btnTextPadding = dpToPx(8);
            joinCallText.setPadding(i, 0, btnTextPadding, 0);
            joinCallText.setGravity(Gravity.CENTER);
            // The text appearance is applied before the colour and size, because a style applied
            // later would overwrite both.
            joinCallText.setTextAppearance(this, R.style.Base_TextAppearance_AppCompat_Body2);
            joinCallText.setTextColor(textColor);
            float fontSize = 16.0f;
            joinCallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            i = dpToPx(35);
            // Wrap-content width and a fixed 35dp height. The right margin below is 8dp on large
            // screens and 6dp otherwise.
            LinearLayout.LayoutParams joinBtnStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, i);

            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(this))
            {
                i = dpToPx(8);

                joinBtnStyle.rightMargin = i;
            }
            else {
                i = dpToPx(6);
                joinBtnStyle.rightMargin = i;
            }

            joinCallText.setLayoutParams(joinBtnStyle);
            int border = AppUtils.getConfigColor("nav_secondary_bar_button_border");
            int borderColor = AppUtils.getConfigColor("nav_secondary_bar_button_bg");
            // Draws a rounded box filled with the button background colour, with a 2px border in
            // the border colour. The border width is in raw pixels, not dp.
            GradientDrawable navButtonBg = new GradientDrawable();
            navButtonBg.setColor(borderColor);
            navButtonBg.setStroke(2, border);
            i = dpToPx(4);
            navButtonBg.setCornerRadius(i);
            joinCallText.setBackground(navButtonBg);
            joinCallText.setOnClickListener(new DialogOpenClickListener(dialogHolder));
            String tag = getString(R.string.cloud_join_by_code);
            joinCallText.setTag(tag);
            navButtonGroup.addView(joinCallText);
        }

        // Must be set before any click or fetch reads apiUrls to build a URL.
        apiUrls = new ApiEndpoints(this);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.vc_root_panel);
        i = AppUtils.getConfigColor("login_register_bg_color");
        rootView.setBackgroundColor(i);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadCalls(true);
            }
        });

        emptyStateLayout = (RelativeLayout) findViewById(R.id.empty_state_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_img);
        // The empty-state views start hidden. The tab listener switches between emptyLayout and
        // the list.
        emptyStateLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        segmentControl = (JfSegmentControl) findViewById(R.id.vc_segment_control);
        emptyLayout = (LinearLayout) findViewById(R.id.nodata_available_layout);

        TextView emptyTV = (TextView) findViewById(R.id.nodata_available_tv);
        i = AppUtils.getConfigColor("login_register_fg_color");
        emptyTV.setTextColor(i);
        callUsButton = (Button) findViewById(R.id.call_us_btn_layout);
        Drawable background = callUsButton.getBackground();
        i = AppUtils.getConfigColor("btn_primary_color");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        background.setColorFilter(i, mode);
        callUsButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        callUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String url = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "CallUs");

                HashMap<String, String> hashMap = new HashMap<>();
                // The response is handled by LocationListResponseListener.
                hashMap.put("user_id", FragmentUtils.putCompanyCode("company_code", hashMap).userId);

                ApiClient.sendRequest(VideoCallingList.this, url, hashMap, true, "VideoCallingList", "CallUs", new LocationListResponseListener(VideoCallingList.this));
            }
        });
        whatsappButton = (Button) findViewById(R.id.whatapp_btn_layout);
        whatsappButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), mode);
        whatsappButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Builds a fresh ApiEndpoints local that hides the field of the same name.
                ApiEndpoints apiUrls = new ApiEndpoints(VideoCallingList.this);
                String url = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Whatsapp");

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", FragmentUtils.putCompanyCode("company_code", hashMap).userId);

                ApiClient.sendRequest(VideoCallingList.this, url, hashMap, true, "VideoCallingList", "Whatsapp", new ContactListResponseListener(VideoCallingList.this));
            }
        });
        createCallButton = (Button) findViewById(R.id.create_call_btn_layout);
        createCallButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), mode);
        createCallButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        createCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Uses the same 2345 request code as the schedule button, so a successful schedule
                // reloads the list.
                startActivityForResult(new Intent(VideoCallingList.this, ScheduleVideoCall.class), 2345);
            }
        });

        startCallButton = (Button) findViewById(R.id.start_call_btn_layout);
        startCallButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), mode);
        startCallButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        startCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VideoCallingList.startVideoCall(VideoCallingList.this);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.vc_recycler_view);
        scheduleButton = (Button) findViewById(R.id.scheduleButton);
        presenterButton = (Button) findViewById(R.id.btn_open_present_mode);
        segmentControl.firstTabTitle = "UPCOMING";
        segmentControl.secondTabTitle = "PAST";
        segmentControl.refresh();
        int selectedColor = AppUtils.getConfigColor("btn_primary_color");
        int selectedTextColor = AppUtils.getConfigColor("btn_primary_foreground_color");
        int unselectedColor = Color.parseColor("#cfcfcf");
        segmentControl.selectedColor = selectedColor;
        segmentControl.selectedTextColor = selectedTextColor;
        segmentControl.unselectedColor = unselectedColor;
        segmentControl.unselectedTextColor = Color.BLACK;
        // refresh is called again so the colours assigned after the first call take effect.
        segmentControl.refresh();
        segmentControl.setTextSize(16);
        segmentControl.setHasBgAlpha(false);
        segmentControl.setVisibility(View.VISIBLE);
        segmentControl.setOnTabChangeListener(new JfSegmentControl.OnTabChangeListener() {
            @Override
            public final void onTabChanged(int position) {
                // Position 0 is the upcoming tab and any other position is the past tab. Each
                // branch points the adapter at its list and picks the empty layout when that list
                // is empty or no adapter is set yet. Both branches end in updateButtonVisibility.
                if (position == 0) {
                    VideoCallingList.this.currentTab = "pending";
                    if (VideoCallingList.this.recyclerView.getAdapter() != null) {
                        ((VideoCallAdapter) VideoCallingList.this.recyclerView.getAdapter()).items = VideoCallingList.this.pendingCalls;
                        VideoCallingList.this.recyclerView.getAdapter().notifyDataSetChanged();
                        if (VideoCallingList.this.pendingCalls.size() > 0) {
                            VideoCallingList.this.emptyLayout.setVisibility(View.GONE);
                            VideoCallingList.this.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            VideoCallingList.this.emptyLayout.setVisibility(View.VISIBLE);
                            VideoCallingList.this.recyclerView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        VideoCallingList.this.emptyLayout.setVisibility(View.VISIBLE);
                        VideoCallingList.this.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    VideoCallingList.this.currentTab = "completed";
                    if (VideoCallingList.this.recyclerView.getAdapter() != null) {
                        ((VideoCallAdapter) VideoCallingList.this.recyclerView.getAdapter()).items = VideoCallingList.this.completedCalls;
                        VideoCallingList.this.recyclerView.getAdapter().notifyDataSetChanged();
                        if (VideoCallingList.this.completedCalls.size() > 0) {
                            VideoCallingList.this.emptyLayout.setVisibility(View.GONE);
                            VideoCallingList.this.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            VideoCallingList.this.emptyLayout.setVisibility(View.VISIBLE);
                            VideoCallingList.this.recyclerView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        VideoCallingList.this.emptyLayout.setVisibility(View.VISIBLE);
                        VideoCallingList.this.recyclerView.setVisibility(View.GONE);
                    }
                }
                VideoCallingList.this.updateButtonVisibility();
            }
        });
        // Item changes do not resize the RecyclerView, so it can skip relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The schedule button is wired only for setting "0" or "1" with a user id other than "0".
        if ((SessionPrefs.getSetting(this, "is_vc_presentor").equalsIgnoreCase("0") || isPresenter()) && !SessionPrefs.getUserId(this).equalsIgnoreCase("0"))
        {
            // The first pass over button visibility runs only under this condition; after that it
            // runs on each tab change.
            updateButtonVisibility();
            scheduleButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), mode);
            scheduleButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            scheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    startActivityForResult(new Intent(VideoCallingList.this, ScheduleVideoCall.class), 2345);
                }
            });
        }
        // The presenter and schedule buttons get 8dp outer margins and 4dp inner margins, with 8dp
        // top and bottom.
        if (isPresenter()) {
            int margin;
            LinearLayout.LayoutParams presenterBtnParams = (LinearLayout.LayoutParams) presenterButton.getLayoutParams();

            ViewUtils.getInstance();
            margin = ViewUtils.dpToPx(this, 8);
            ViewUtils.getInstance();
            int marginTop = ViewUtils.dpToPx(this, 8);
            ViewUtils.getInstance();
            int marginRight = ViewUtils.dpToPx(this, 4);
            ViewUtils.getInstance();
            int marginBottom = ViewUtils.dpToPx(this, 8);
            presenterBtnParams.setMargins(margin, marginTop, marginRight, marginBottom);
            presenterButton.setLayoutParams(presenterBtnParams);
            LinearLayout.LayoutParams scheduleBtnParams = (LinearLayout.LayoutParams) scheduleButton.getLayoutParams();

            ViewUtils.getInstance();
            margin = ViewUtils.dpToPx(this, 4);
            ViewUtils.getInstance();
            marginTop = ViewUtils.dpToPx(this, 8);
            ViewUtils.getInstance();
            marginRight = ViewUtils.dpToPx(this, 8);
            ViewUtils.getInstance();
            marginBottom = ViewUtils.dpToPx(this, 8);
            scheduleBtnParams.setMargins(margin, marginTop, marginRight, marginBottom);
            scheduleButton.setLayoutParams(scheduleBtnParams);
            presenterButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), mode);
            presenterButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            presenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    VideoCallingList.startVideoCall(VideoCallingList.this);
                }
            });
        }

        // Poll the call list every 10 seconds
        Observable<Long> tickSource = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io());
        // Each tick fetches the list. The result is delivered on the main thread.
        Observable<Object> fetchSource = tickSource
                .flatMap(tick -> Observable.create(new DispatchingCallback(this, 20)))
                .observeOn(AndroidSchedulers.mainThread());

        // Because loadCount is 0 on a new instance, this is true here, and the swipe spinner is
        // shown instead of the loader dialog.
        final boolean firstLoad = (loadCount == 0) ? true : false;
        loadCount++;

        final boolean showPlaceholder = firstLoad;

        if (!showPlaceholder)
        {
            LoaderDialog.getInstance().showLoader(this);
        }else{
            swipeRefresh.setRefreshing(true);
        }
        // showPlaceholder is passed to the handler in the same place loadCalls passes its
        // pull-to-refresh flag.
        fetchSource.subscribe(new CallListResponseHandler(this, showPlaceholder));
    }

    @Override
    public final void onDestroy() {
        // Disposes the tracked subscriptions before the activity is torn down.
        disposables.dispose();
        super.onDestroy();
    }
}
