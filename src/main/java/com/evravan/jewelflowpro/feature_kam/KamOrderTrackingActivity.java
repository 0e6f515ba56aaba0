/*
 * Shows one order's details, images, extra field values and status history, and offers action
 * buttons that depend on the user's role and the order's state. onCreate either takes an order
 * passed in the intent or, in GET_DATA mode with a real id, fetches it through loadOrderDetail.
 * loadOrderDetail parses the JSON reply into a KamOrder, stores it in the shared order field and
 * then calls setupViews. setupViews binds every view from that field and can run again after each
 * fetch, so it clears the rows it builds before refilling them. The nested ImageAdapter shows the
 * order's images in a square grid and opens a zoom screen on tap, reading names and paths from the
 * enclosing activity's order. Button clicks go to listener classes that are given this activity.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.InflateTextHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.KamOrder;
import com.evravan.jewelflowpro.common.models.OrderImage;
import com.evravan.jewelflowpro.feature_other.ZoomImage;

import base.BaseActivity;

import app.kam.listeners.RepeatOrderClickListener;
import app.kam.listeners.SelectionSheetClickListener;
import listeners.OrderStatusCallback;
import listeners.CompleteOrderClickListener;
import listeners.UpdateOrderClickListener;
import listeners.CancelOrderClickListener;
import listeners.ReviseOrderClickListener;
import listeners.StatusUpdateClickListener;

import app.location.EventDispatcher;
import app.prefs.SessionPrefs;
import app.lifecycle.CompanyConfig;
import app.tasks.TextFormatter;

import com.bumptech.glide.request.RequestOptions;
import logging.Logger2;
import dates.DateParser;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import api.ApiEndpoints;
import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The order being shown and all views live in public fields. The inner adapter and holder read
 * them through the enclosing instance. Every view field is filled by setupViews, so none of them
 * can be used before that has run.
 */
public class KamOrderTrackingActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public NestedScrollView scrollView;
    public CardView headerCard;
    public LinearLayout headerContainer;
    public RecyclerView recyclerView;
    public LinearLayout companyRow, placeByWhomRow, vendorRow, retailerRow, distributorRow,
            orderNoRow, orderDateRow, referenceRow, quantityRow, weightRow,
            clientDueDateRow, karigarDueDateRow, completionDateRow, categoryRow, daysLeftRow;
    public TextView retailerText, retailerValue, distributorValue, distributorText, placeByWhomText, placeByWhomValue,
            companyText, companyValue, vendorValue, vendorText,
            categoryText, categoryValue, orderNoText, orderNoValue, referenceText, referenceValue,
            quantityText, orderDateText, orderDateValue, quantityValue, weightValue,
            clientDueDateText, clientDueDateValue, karigarDueDateText, karigarDueDateValue,
            completionDateText, completionDateValue, daysLeftValue, daysLeftText, headerText,weightText;
    public View daysLeftDivider, retailerDivider, distributorDivider, weightDivider, referenceDivider, quantityDivider, categoryDivider,
            clientDueDateDivider, karigarDueDateDivider, completionDateDivider, companyDivider, vendorDivider, placeByWhomDivider;
    public LinearLayout statusLogSection;
    public LinearLayout statusLogContainer,statusLogList;
    public LinearLayout bottomToolbar;
    public Button reviseButton, updateButton, completeButton, statusButton, confirmButton, cancelButton, repeatButton;
    /**
     * Only GET_DATA, in any case, leads onCreate to fetch. The default value and any other value
     * go straight to setupViews, which then needs order to be set already.
     */
    public String mode = "HAS_DATA";
    /**
     * The value 0 marks "no id", and onCreate fetches only when the id differs from it. When an
     * order parcel is passed, its id replaces whatever the mode extras gave.
     */
    public String orderId = "0";
    /**
     * Replaced as a whole by each successful loadOrderDetail. setupViews, the reload callback and
     * the image adapter all dereference it, so it must be non-null before any of them run.
     */
    public KamOrder order;
    public String statusId;
    public final ArrayList<OrderImage> orderImages = new ArrayList<>();
    public ImageButton shareButton;

    /**
     * Built in onCreate before any request is sent. loadOrderDetail and the status request both
     * join its base URL and API path with the append_kam_path_folder setting.
     */
    public ApiEndpoints apiEndpoints;
    /** Statuses the order can be moved to (get_order_status), for the status button. */
    public final java.util.ArrayList<com.evravan.jewelflowpro.common.models.StatusItem> statusOptions = new java.util.ArrayList<>();

    /**
     * Disposed in onDestroy before the superclass call.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Opens a screen after which the shown order is fetched again (the repeat form). */
    public ActivityResultLauncher<Intent> reloadLauncher;

    /**
     * Chooses between fetching and binding at once, then registers the reload launcher and the
     * fragment result listener. The activity result API requires registration before the activity
     * is started, which onCreate satisfies.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_order_tracking);

        if (getIntent() != null) {
            if (getIntent().hasExtra("mode")) {
                mode = getIntent().getStringExtra("mode");
                orderId = getIntent().getStringExtra("order_id");
                statusId = getIntent().getStringExtra("statusID");
            }
            // Checked after the mode extras, so a passed order overrides orderId. statusId is read
            // in both branches, so when both extras exist the second read wins.
            if (getIntent().hasExtra("order")) {
                order = getIntent().getParcelableExtra("order");
                statusId = getIntent().getStringExtra("statusID");
                orderId = order.id;
            }
        }

        apiEndpoints = new ApiEndpoints(this);

        // Example: mode GET_DATA with order_id 57 and no order extra starts a fetch and shows
        // nothing until it returns. GET_DATA with id 0, or any launch that passed an order, binds
        // right away.
        if (mode.equalsIgnoreCase("GET_DATA") && !orderId.equalsIgnoreCase("0") && order == null) {
            loadOrderDetail(orderId);
        } else {
            setupViews();
        }

        // The callback runs for whatever result the launched screen returns and reloads by
        // order.id, so order must be set before a launch can happen. isRetryable on the shared
        // AppState is set before the fetch starts.
        reloadLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    AppState.getInstance().isRetryable = true;
                    loadOrderDetail(order.id);
                });

        // Results posted under this key go to an EventDispatcher built with this activity and the
        // value 16.
        getSupportFragmentManager().setFragmentResultListener("imageSelectionBsResult", this,
                new EventDispatcher(this, 16));


    }

    @Override
    public final void onDestroy() {
        // Disposes the shared subscriptions before the superclass tears the activity down.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Binds the whole screen from order. It runs once from onCreate or after every successful
     * fetch, so each step either overwrites earlier state or clears it first. Any row whose value
     * is empty is hidden along with its divider, and some rows also depend on isKarigarUser.
     */
    public final void setupViews() {

        scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setBackgroundColor(AppUtils.getConfigColor("kam_bg_color"));

        headerContainer = findViewById(R.id.headerContainer);
        headerCard = findViewById(R.id.header_card);

        scrollView.setBackgroundColor(AppUtils.getConfigColor("kam_bg_color"));
        headerContainer.setBackgroundColor(AppUtils.getConfigColor("kam_cell_bg_color"));
        headerCard.setBackgroundColor(AppUtils.getConfigColor("kam_cell_bg_color"));

        // The title is the order_ string followed by the raw order number, so an order numbered
        // 1042 shows that prefix and then 1042.
        new ToolbarHelper().setupToolbar(this, null, this.getString(R.string.order_) + this.order.orderNo);

        headerText=findViewById(R.id.headerText);
        // Karigar users get the job_card heading; for other users the layout's heading text stays.
        if(isKarigarUser()){
            headerText.setText(this.getString(R.string.job_card));

        }

        // Setup Grid for images
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        spacingItemDecoration.spacing = 5;
        // The decoration is added only when none exists yet. setupViews can run again, and a
        // second decoration would double every gap.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(spacingItemDecoration);
        }
        // The grid has two columns by default and five on a large screen. ViewUtils.instance is
        // created first so that the static check runs with a live instance.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(this)) {
            gridLayoutManager = new GridLayoutManager(this, 5);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // Setup Grid for images end

        if (order.images != null) {
            // With no images no adapter is set here, so the grid shows nothing.
            if (order.images.size() > 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Each cell is the display width divided by the column count, e.g. 1080 px wide
                // with two columns gives 540 px cells.
                int width = displayMetrics.widthPixels / gridLayoutManager.getSpanCount();
                // The adapter is given the same list object as order.images, so its count and the
                // names read while binding come from one list.
                ImageAdapter imageAdapter = new ImageAdapter(this, order.images, width);
                recyclerView.setAdapter(imageAdapter);
            }
        }

        // views
        orderNoRow = findViewById(R.id.orderNoRow);
        orderDateRow = findViewById(R.id.orderDateRow);
        referenceRow = findViewById(R.id.referenceRow);
        referenceDivider = findViewById(R.id.referenceDivider);
        quantityRow = findViewById(R.id.quantityRow);
        quantityDivider = findViewById(R.id.quantityDivider);
        weightRow = findViewById(R.id.weightRow);
        categoryRow = findViewById(R.id.categoryRow);
        categoryDivider=findViewById(R.id.categoryDivider);
        clientDueDateRow = findViewById(R.id.clientDueDateRow);
        daysLeftRow = findViewById(R.id.daysLeftRow);
        clientDueDateDivider = findViewById(R.id.clientDueDateDivider);
        karigarDueDateRow = findViewById(R.id.karigarDueDateRow);
        karigarDueDateDivider = findViewById(R.id.karigarDueDateDivider);
        completionDateRow = findViewById(R.id.completionDateRow);
        completionDateDivider = findViewById(R.id.completionDateDivider);

        orderNoText = findViewById(R.id.orderNoText);
        orderDateText = findViewById(R.id.orderDateText);
        referenceText = findViewById(R.id.referenceText);
        quantityText = findViewById(R.id.quantityText);
        weightText= findViewById(R.id.weightText);
        clientDueDateText = findViewById(R.id.clientDueDateText);
        karigarDueDateText = findViewById(R.id.karigarDueDateText);
        completionDateText = findViewById(R.id.completionDateText);
        categoryText = findViewById(R.id.categoryText);

        orderNoValue = findViewById(R.id.orderNoValue);
        orderDateValue = findViewById(R.id.orderDateValue);
        referenceValue = findViewById(R.id.referenceValue);
        quantityValue = findViewById(R.id.quantityValue);
        weightValue = findViewById(R.id.weightValue);
        categoryValue = findViewById(R.id.categoryValue);
        clientDueDateValue = findViewById(R.id.clientDueDateValue);
        karigarDueDateValue = findViewById(R.id.karigarDueDateValue);
        completionDateValue = findViewById(R.id.completionDateValue);

        companyRow = findViewById(R.id.companyRow);
        companyDivider = findViewById(R.id.companyDivider);
        placeByWhomRow = findViewById(R.id.placeByWhomRow);
        placeByWhomDivider = findViewById(R.id.placeByWhomDivider);
        vendorRow = findViewById(R.id.vendorRow);
        companyText = findViewById(R.id.companyText);
        companyValue = findViewById(R.id.companyValue);
        placeByWhomValue = findViewById(R.id.placeByWhomValue);
        placeByWhomText = findViewById(R.id.placeByWhomText);
        vendorValue = findViewById(R.id.vendorValue);
        vendorText = findViewById(R.id.vendorText);
        vendorDivider = findViewById(R.id.vendorDivider);

        daysLeftDivider=findViewById(R.id.daysLeftDivider);

        daysLeftValue=findViewById(R.id.daysLeftValue);
        daysLeftText=findViewById(R.id.daysLeftText);

        distributorRow = findViewById(R.id.distributorRow);
        retailerRow = findViewById(R.id.retailerRow);
        distributorValue = findViewById(R.id.distributorValue);
        retailerValue = findViewById(R.id.retailerValue);
        distributorText = findViewById(R.id.distributorText);
        retailerText = findViewById(R.id.retailerText);
        distributorDivider = findViewById(R.id.distributorDivider);
        retailerDivider = findViewById(R.id.retailerDivider);

        weightDivider = findViewById(R.id.weightDivider);

        // Values are written into the *Value views below; the *Text views keep their labels.
        orderNoValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        orderDateValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        referenceValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        quantityValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        weightValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        categoryValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        clientDueDateValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        daysLeftValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        karigarDueDateValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        completionDateValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        companyValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        placeByWhomValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        vendorValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        distributorValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));
        retailerValue.setTextColor(AppUtils.getConfigColor("fullscreen_value_color"));

        // All labels share one config color key and all values share another, so a theme change
        // goes through those two keys.
        orderNoText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        orderDateText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        referenceText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        quantityText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        weightText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        clientDueDateText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        daysLeftText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        karigarDueDateText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        completionDateText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        companyText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        placeByWhomText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        vendorText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        distributorText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        retailerText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
        categoryText.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));

        // Retailer and distributor are checked for null as well as empty. Either case hides both
        // the row and its divider.
        if (order.retailerCompanyName != null && order.retailerCompanyName.length() > 0) {
            retailerRow.setVisibility(View.VISIBLE);
            retailerDivider.setVisibility(View.VISIBLE);
            retailerValue.setText(order.retailerCompanyName);
        } else {
            retailerRow.setVisibility(View.GONE);
            retailerDivider.setVisibility(View.GONE);
        }

        if (order.distributorCompanyName != null && order.distributorCompanyName.length() > 0) {
            distributorRow.setVisibility(View.VISIBLE);
            distributorDivider.setVisibility(View.VISIBLE);
            distributorValue.setText(order.distributorCompanyName);
        } else {
            distributorRow.setVisibility(View.GONE);
            distributorDivider.setVisibility(View.GONE);
        }

        // Order number and order date have no divider to toggle, so an empty value hides only the
        // row.
        if (order.orderNo.isEmpty()) orderNoRow.setVisibility(View.GONE);
        else {
            orderNoRow.setVisibility(View.VISIBLE);
            orderNoValue.setText(order.orderNo);
        }

        if (order.orderDate.isEmpty()) orderDateRow.setVisibility(View.GONE);
        else {
            orderDateRow.setVisibility(View.VISIBLE);
            // Called with input pattern dd-MM-yyyy and output pattern dd-MMM-yyyy. Both due dates
            // and the completion date use the same pair.
            orderDateValue.setText(DateParser.convertDate("dd-MM-yyyy", "dd-MMM-yyyy", order.orderDate));
        }

        // Company, reference and client due date are hidden for karigar users even when they are
        // filled. The karigar due date further down is the inverse and shows only for karigar
        // users.
        if (order.companyName.isEmpty() || isKarigarUser()){
            companyRow.setVisibility(View.GONE);
            companyDivider.setVisibility(View.GONE);
        }
        else {
            companyRow.setVisibility(View.VISIBLE);
            companyDivider.setVisibility(View.VISIBLE);
            companyValue.setText(order.companyName);
        }

        if (order.placeByWhom.isEmpty()) {
            placeByWhomRow.setVisibility(View.GONE);
            placeByWhomDivider.setVisibility(View.GONE);
        }
        else {
            placeByWhomRow.setVisibility(View.VISIBLE);
            placeByWhomDivider.setVisibility(View.VISIBLE);
            placeByWhomValue.setText(order.placeByWhom);
        }

        if (order.referenceNo.isEmpty() || isKarigarUser()){
            referenceRow.setVisibility(View.GONE);
            referenceDivider.setVisibility(View.GONE);
        }
        else {
            referenceRow.setVisibility(View.VISIBLE);
            referenceDivider.setVisibility(View.VISIBLE);
            referenceValue.setText(order.referenceNo);
        }

        if (order.quantity.isEmpty()) {
            quantityRow.setVisibility(View.GONE);
            quantityDivider.setVisibility(View.GONE);
        } else {
            quantityRow.setVisibility(View.VISIBLE);
            quantityDivider.setVisibility(View.VISIBLE);
            // Builds the prefix from the quantity and a space, then passes the unit as the second
            // part. For example, quantity 3 with a unit of pcs gives the prefix "3 " with pcs
            // after it.
            TextFormatter.appendAndSetText(new StringBuilder().append(order.quantity).append(" "), order.unitOfMeasurement, quantityValue);
        }

        // Both weights must be non-empty for the row to show, even though the non-range branch
        // displays only fromWt.
        if (order.fromWt.isEmpty() || order.toWt.isEmpty()) {
            weightRow.setVisibility(View.GONE);
            weightDivider.setVisibility(View.GONE);
        } else{

            weightRow.setVisibility(View.VISIBLE);
            weightDivider.setVisibility(View.VISIBLE);
            // The kam_weight_field_type setting picks the format. "range", in any case, gives
            // fromWt, the localized to word, then toWt, so 10 and 12 read as a range. Any other
            // value shows fromWt followed by the wt_in_gm string.
            String secondaryFeatures = AppState.getInstance().settingsMap.get("kam_weight_field_type");
            if (secondaryFeatures.equalsIgnoreCase("range")){
            TextFormatter.appendAndSetText(new StringBuilder().append(order.fromWt).append(" ").append(this.getString(R.string.to)).append(" "), order.toWt, weightValue);


        } else {
            weightValue.setText(order.fromWt + " " + this.getString(R.string.wt_in_gm));

        }

        }

        // Category and vendor are checked for null as well as empty before their text is set.
        if (order.catName == null || order.catName.isEmpty()){
            categoryRow.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.GONE);

        }
        else {
            categoryRow.setVisibility(View.VISIBLE);
            categoryValue.setText(order.catName);
            categoryDivider.setVisibility(View.VISIBLE);

        }
        if (order.vendorCompanyName == null || order.vendorCompanyName.isEmpty()){
            vendorRow.setVisibility(View.GONE);
            vendorDivider.setVisibility(View.GONE);
        }
        else {
            vendorRow.setVisibility(View.VISIBLE);
            vendorDivider.setVisibility(View.VISIBLE);
            vendorValue.setText(order.vendorCompanyName);

        }

        if (order.clientDueDate.isEmpty() || isKarigarUser())
        {
            clientDueDateRow.setVisibility(View.GONE);
            clientDueDateDivider.setVisibility(View.GONE);
        }
        else {
            clientDueDateRow.setVisibility(View.VISIBLE);
            clientDueDateDivider.setVisibility(View.VISIBLE);
            clientDueDateValue.setText(DateParser.convertDate("dd-MM-yyyy", "dd-MMM-yyyy", order.clientDueDate));
        }


        // The inverse of the client due date rule: this row shows only for a karigar user with a
        // non-empty karigar due date.
        if (order.karigarDueDate.isEmpty() || !isKarigarUser())
        {
            karigarDueDateRow.setVisibility(View.GONE);
            karigarDueDateDivider.setVisibility(View.GONE);
        }
        else {
            karigarDueDateRow.setVisibility(View.VISIBLE);
            karigarDueDateDivider.setVisibility(View.VISIBLE);
            karigarDueDateValue.setText(DateParser.convertDate("dd-MM-yyyy", "dd-MMM-yyyy", order.karigarDueDate));
        }

        // The completion date shows for every role whenever it is filled.
        if (order.karigarCompletionDate.isEmpty())  {
            completionDateRow.setVisibility(View.GONE);
            completionDateDivider.setVisibility(View.GONE);
        }
        else {
            completionDateRow.setVisibility(View.VISIBLE);
            completionDateDivider.setVisibility(View.VISIBLE);
            completionDateValue.setText(DateParser.convertDate("dd-MM-yyyy", "dd-MMM-yyyy", order.karigarCompletionDate));
        }


        // The days-left string goes through normalizeSignedInteger before Integer.parseInt, which
        // throws on text it cannot read. Only a result above zero shows the row: a value parsing
        // to 4 shows normalizeDecimal's form of the raw string plus " days", while 0 or -2 hides
        // it.
        if (order.clientDueDateDaysLeft != null && !order.clientDueDateDaysLeft.isEmpty()) {
            int normalizedDaysLeft = Integer.parseInt(app.util3.AppUtils.normalizeSignedInteger(order.clientDueDateDaysLeft));
            if (normalizedDaysLeft > 0) {
                daysLeftDivider.setVisibility(View.VISIBLE);
                daysLeftRow.setVisibility(View.VISIBLE);
                daysLeftValue.setText(app.util3.AppUtils.normalizeDecimal(order.clientDueDateDaysLeft).concat(" days"));
            } else {
                daysLeftDivider.setVisibility(View.GONE);
                daysLeftRow.setVisibility(View.GONE);
            }
        } else {
            daysLeftDivider.setVisibility(View.GONE);
            daysLeftRow.setVisibility(View.GONE);
        }


        // This section holds the order's extra field values, as name and value pairs. The status
        // history goes to statusLogList below.
        statusLogSection = findViewById(R.id.statusLogSection);

        if (order.fieldValues != null && order.fieldValues.size() > 0) {
            statusLogSection.setVisibility(View.VISIBLE);
            // Cleared before refilling, so a second setupViews run does not stack duplicate rows.
            statusLogSection.removeAllViews();

            for (int i = 0; i < order.fieldValues.size(); i++) {
                KamOrder.OrderFieldValue orderFieldValue = order.fieldValues.get(i);

                // Fields with a null or empty value get no row. If every value is empty, the
                // section stays visible but has no rows in it.
                if (orderFieldValue.fieldValue != null && !orderFieldValue.fieldValue.isEmpty()) {
                    // Inflated without a parent, so the row's root layout params from the XML are
                    // not applied, and addView gives it default ones.
                    View fieldRow = getLayoutInflater().inflate(R.layout.kam_status_log_item, null, false);

                    TextView statusTextView = fieldRow.findViewById(R.id.fieldNameTV);
                    TextView dateTextView = fieldRow.findViewById(R.id.fieldValueTV);

                    statusTextView.setText(orderFieldValue.fieldName);
                    dateTextView.setText(orderFieldValue.fieldValue);

                    statusTextView.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));
                    dateTextView.setTextColor(AppUtils.getConfigColor("fullscreen_label_color"));

                    statusLogSection.addView(fieldRow);
                }
            }
        } else {
            statusLogSection.setVisibility(View.GONE);
        }

        // List

        statusLogContainer = findViewById(R.id.statusLogContainer);
        statusLogList = findViewById(R.id.statusLogList);

        if (order.statusLogs != null && order.statusLogs.size() > 0) {
            statusLogContainer.setVisibility(View.VISIBLE);
            // Cleared for the same reason as the field section, since reloads call setupViews
            // again.
            statusLogList.removeAllViews();

            for (KamOrder.OrderStatusLog orderStatusLog : order.statusLogs) {
                View statusRow = getLayoutInflater().inflate(R.layout.order_status_log_item, null, false);
                TextView statusTextView = statusRow.findViewById(R.id.statusTV);
                TextView dateTextView = statusRow.findViewById(R.id.dateTV);
                TextView reasonTextTV = statusRow.findViewById(R.id.statusReasonTV);
                // Log dates arrive as yyyy-MM-dd HH:mm:ss and are shown as dd-MMM-yyyy h:mm a, so
                // an entry at 14:05 appears as 2:05 PM.
                String date = DateParser.convertDate("yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy h:mm a", orderStatusLog.createdDate);
                statusTextView.setText(orderStatusLog.orderStatus);
                dateTextView.setText(date);
                statusTextView.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                dateTextView.setTextColor(AppUtils.getConfigColor("kam_cell_subtitle_fg_color"));
                // The reason line shows only for a non-empty declinedReason and is prefixed with
                // "Reason:". For an empty reason the view keeps its layout visibility.
                // declinedReason must not be null here, and fetched logs always set it through
                // getString.
                if (!orderStatusLog.declinedReason.equals("")) {
                    reasonTextTV.setVisibility(View.VISIBLE);
                    reasonTextTV.setTextColor(AppUtils.getConfigColor("kam_cell_subtitle_fg_color"));
                    TextFormatter.appendAndSetText(new StringBuilder().append("Reason:"), orderStatusLog.declinedReason, reasonTextTV);
                }
                statusLogList.addView(statusRow);
            }
        } else {
            statusLogContainer.setVisibility(View.GONE);
        }

        bottomToolbar = findViewById(R.id.bottomToolbar);
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        shareButton = findViewById(R.id.shareButton);
        reviseButton = findViewById(R.id.reviseButton);
        updateButton = findViewById(R.id.updateButton);
        statusButton = findViewById(R.id.statusButton);
        completeButton = findViewById(R.id.completeButton);
        confirmButton = findViewById(R.id.confirmButton);
        repeatButton = findViewById(R.id.repeatButton);
        cancelButton = findViewById(R.id.cancelButton);

        completeButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // SRC_IN tints the button's existing background drawable with the primary color while
        // keeping its shape. The same treatment is repeated for update, confirm and cancel.
        completeButton.getBackground().setColorFilter(
                AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        completeButton.setOnClickListener(new CompleteOrderClickListener(KamOrderTrackingActivity.this));

        updateButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        updateButton.getBackground().setColorFilter(
                AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        updateButton.setOnClickListener(new UpdateOrderClickListener(KamOrderTrackingActivity.this));

        confirmButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        confirmButton.getBackground().setColorFilter(
                AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        confirmButton.setOnClickListener(new ConfirmStatusUpdateClickListener(KamOrderTrackingActivity.this));

        cancelButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        cancelButton.getBackground().setColorFilter(
                AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        // cancelButton is themed and wired here, but no branch below sets its visibility, so it
        // keeps its layout value.
        cancelButton.setOnClickListener(new CancelOrderClickListener(KamOrderTrackingActivity.this));

        reviseButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
        // DrawableUtils.instance is created if missing before DrawableUtils.get() is used. The
        // same check runs before each of the three secondary buttons.
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        reviseButton.setBackground(
                DrawableUtils.get().createBackground(
                        this,
                        AppUtils.getConfigColor("nav_secondary_bar_button_border"),
                        AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
                        4,
                        2
                )
        );
        reviseButton.setOnClickListener(new ReviseOrderClickListener(KamOrderTrackingActivity.this));

        statusButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        statusButton.setBackground(
                DrawableUtils.get().createBackground(
                        this,
                        AppUtils.getConfigColor("nav_secondary_bar_button_border"),
                        AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
                        4,
                        2
                )
        );
        statusButton.setOnClickListener(new StatusUpdateClickListener(KamOrderTrackingActivity.this));

        repeatButton.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"));
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        repeatButton.setBackground(
                DrawableUtils.get().createBackground(
                        this,
                        AppUtils.getConfigColor("nav_secondary_bar_button_border"),
                        AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
                        4,
                        2
                )
        );
        repeatButton.setOnClickListener(new RepeatOrderClickListener(KamOrderTrackingActivity.this));


        // Buttons not named in a branch keep the visibility they already had. On the first run
        // that is the layout value; after a reload it is whatever the previous run set.
        if (isKarigarUser()) {
            // In the karigar default status, revise and update are shown. Share follows
            // showShareButton equal to "1", and the status button is hidden.
            if (order.isInKarigarDefaultStatus.equalsIgnoreCase("yes")) {

                bottomToolbar.setVisibility(View.VISIBLE);

                reviseButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.VISIBLE);

                if (order.showShareButton.equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }

                statusButton.setVisibility(View.GONE);

            } else if (order.karigarStatusId.equalsIgnoreCase("1")) {

                bottomToolbar.setVisibility(View.VISIBLE);

                // The complete button depends on the oms_karigar_show_complete_button_on_app
                // setting being "Yes" in any case. In both branches the status button follows
                // showShareButton.
                String completeBtnVisibility = AppState.getInstance()
                        .settingsMap.get("oms_karigar_show_complete_button_on_app");

                if (completeBtnVisibility.equalsIgnoreCase("Yes")) {
                    completeButton.setVisibility(View.VISIBLE);

                    if (order.showShareButton.equalsIgnoreCase("1")) {
                        statusButton.setVisibility(View.VISIBLE);
                    } else {
                        statusButton.setVisibility(View.GONE);
                    }

                } else {
                    completeButton.setVisibility(View.GONE);

                    if (order.showShareButton.equalsIgnoreCase("1")) {
                        statusButton.setVisibility(View.VISIBLE);

                        // With no complete button, the status button is recolored to brand blue
                        // with white text. This replaces the drawable background set earlier.
                        statusButton.setBackgroundColor(getResources().getColor(R.color.brand_blue));
                        statusButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        statusButton.setVisibility(View.GONE);
                    }
                }


                // In this karigar state, share, revise, update and confirm are always hidden.
                shareButton.setVisibility(View.GONE);

                reviseButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            } else {
                // In any other karigar state the toolbar shows only when showShareButton is "1".
                // The status button is then the only one this branch makes visible.
                if (order.showShareButton.equalsIgnoreCase("1")) {
                    bottomToolbar.setVisibility(View.VISIBLE);

                    completeButton.setVisibility(View.GONE);
                    reviseButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    statusButton.setVisibility(View.VISIBLE);
                } else {
                    bottomToolbar.setVisibility(View.GONE);
                }
            }
            // Repeat is hidden in every karigar state.
            repeatButton.setVisibility(View.GONE);
        } else {
            // For other roles, the order default status shows confirm and hides revise, update,
            // complete and status.
            if (order.isInOrderDefaultStatus.equalsIgnoreCase("yes")) {

                bottomToolbar.setVisibility(View.VISIBLE);

                reviseButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                statusButton.setVisibility(View.GONE);

                if (order.showShareButton.equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }

                // Repeat shows only when showDefaultOrder is "1", and a fetched order without that
                // key gets "no" and hides it. Its margins become zero on the left and the pixel
                // value of dpToPx(this, 8) on top, right and bottom.
                if (order.showDefaultOrder.equalsIgnoreCase("1")) {
                    LinearLayout.LayoutParams repParams = (LinearLayout.LayoutParams) repeatButton.getLayoutParams();
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int margin = ViewUtils.dpToPx(this, 8);
                    repParams.setMargins(0, margin, margin, margin);
                    repeatButton.setLayoutParams(repParams);
                    repeatButton.setVisibility(View.VISIBLE);
                } else {
                    repeatButton.setVisibility(View.GONE);
                }
            } else {
                // Outside the default status, a showShareButton of "1" shows share and hides the
                // action buttons. Repeat again follows showDefaultOrder.
                if (order.showShareButton.equalsIgnoreCase("1")) {
                    bottomToolbar.setVisibility(View.VISIBLE);

                    completeButton.setVisibility(View.GONE);
                    reviseButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.VISIBLE);
                    statusButton.setVisibility(View.GONE);

                    if (order.showDefaultOrder.equalsIgnoreCase("1")) {
                        repeatButton.setVisibility(View.VISIBLE);
                    } else {
                        repeatButton.setVisibility(View.GONE);
                    }

                } else {
                    // With neither flag the whole toolbar is gone. With only showDefaultOrder, the
                    // toolbar shows for the repeat button, and the other buttons keep their
                    // earlier visibility.
                    if (order.showDefaultOrder.equalsIgnoreCase("1")) {
                        bottomToolbar.setVisibility(View.VISIBLE);
                        repeatButton.setVisibility(View.VISIBLE);
                    } else {
                        bottomToolbar.setVisibility(View.GONE);
                        repeatButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The list of statuses is requested only when AppState.giftMessage equals "14" in any
        // case. OrderStatusCallback receives the response together with this activity.
        if (AppState.getInstance().giftMessage.equalsIgnoreCase("14")) {
            String url = apiEndpoints.baseUrl + apiEndpoints.apiPath +
                    AppState.getInstance().settingsMap.get("append_kam_path_folder") +
                    "/get_order_status";
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", AppState.getInstance().orderNote);
            map.put("company_code", CompanyConfig.getCompanyCode());
            // Sends the bound order's current order_status_id, alongside the same user and company
            // values that loadOrderDetail sends.
            map.put("order_status_id", order.orderStatusId);
            ApiClient.sendRequest(
                    this,
                    url,
                    map,
                    true,
                    "KamOrderTrackingActivity",
                    "Kam/get_order_status",
                    new OrderStatusCallback(KamOrderTrackingActivity.this)
            );
        }

        // The share listener is set after all the visibility branches, so it is attached on every
        // run whether or not the button is visible.
        shareButton.setOnClickListener(new SelectionSheetClickListener(KamOrderTrackingActivity.this));


    }

    /**
     * Compares AppState.giftMessage with the user_role_id_for_karigar setting, ignoring case. If
     * the setting is missing, equalsIgnoreCase(null) returns false and the user counts as not a
     * karigar. setupViews calls this many times, and each call reads the shared state again.
     */
    public static Boolean isKarigarUser() {
        String currentRole = AppState.getInstance().giftMessage;
        String karigarRole = AppState.getInstance().settingsMap.get("user_role_id_for_karigar");

        return currentRole.equalsIgnoreCase(karigarRole);
    }

    /**
     * Posts the order id with user, company and client values to the getOrderDetail endpoint. On
     * success it replaces order and rebinds the screen. Any parse failure or network error shows a
     * toast and closes the screen.
     */
    public final void loadOrderDetail(String orderId) {
        String url = apiEndpoints.baseUrl + apiEndpoints.apiPath +
                AppState.getInstance().settingsMap.get("append_kam_path_folder") +
                "/getOrderDetail";

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", AppState.getInstance().orderNote);
        map.put("order_id", orderId);
        map.put("company_code", CompanyConfig.getCompanyCode());
        // client_master_id comes from the saved client_id setting, not from the order.
        map.put("client_master_id",
                SessionPrefs.getSetting(this, "client_id")
        );
        // is_karigar is always sent as "no", whatever isKarigarUser returns.
        map.put("is_karigar", "no");

        ApiClient.sendRequest(
                this,
                url,
                map,
                true,
                "KamOrderTrackingActivity",
                "kamOrder/getOrderDetail",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Keys read with a bare getString are required: a missing one throws
                        // JSONException, which the catch below turns into the error toast and
                        // finish. Keys guarded by has() fall back to the defaults written next to
                        // them.
                        try {
                            JSONObject obj = new JSONObject(response);
                            KamOrder orderTemp = new KamOrder();
                            orderTemp.id = obj.getString("id");
                            orderTemp.orderNoPrefix = obj.getString("order_no_prefix");
                            orderTemp.orderNo = obj.getString("order_no");
                            orderTemp.orderNoSuffix = obj.getString("order_no_suffix");
                            orderTemp.catId = obj.getString("cat_id");
                            orderTemp.catName = obj.has("cat_name") ? obj.getString("cat_name") : "";
                            orderTemp.orderDate = obj.getString("order_date");
                            orderTemp.clientDueDate = obj.getString("client_due_date");
                            // When this key is absent, clientDueDateDaysLeft keeps whatever
                            // KamOrder starts it with. setupViews hides the days-left row if that
                            // is null or empty.
                            if (obj.has("client_due_date_days_left")) {
                                orderTemp.clientDueDateDaysLeft = obj.getString("client_due_date_days_left");
                            }
                            orderTemp.karigarDueDate = obj.getString("karigar_due_date");
                            orderTemp.vendorCompanyName = obj.has("vendor_company_name") ? obj.getString("vendor_company_name") : "";
                            orderTemp.vendorId = obj.has("vendor_id") ? obj.getString("vendor_id") : "";
                            orderTemp.clientMasterId = obj.getString("client_master_id");
                            orderTemp.orderStatusId = obj.getString("order_status_id");
                            orderTemp.karigarStatusId = obj.getString("karigar_status_id");
                            orderTemp.referenceNo = obj.getString("reference_no");
                            orderTemp.quantity = obj.getString("quantity");
                            orderTemp.unitOfMeasurement = obj.getString("unit_of_measurement");
                            orderTemp.narration = obj.has("narration") ? obj.getString("narration") : "";
                            orderTemp.fromWt = obj.getString("from_wt");
                            orderTemp.toWt = obj.getString("to_wt");
                            orderTemp.deviceType = obj.getString("device_type");
                            orderTemp.isInOrderDefaultStatus = obj.getString("is_in_Order_Default_status");
                            orderTemp.isInKarigarDefaultStatus = obj.getString("is_in_karigar_Default_status");
                            orderTemp.orderStatusName = obj.getString("order_status_name");
                            orderTemp.karigarStatusName = obj.getString("karigar_status_name");
                            // Both flags default to "no", which never equals "1". A missing key
                            // therefore hides every share and repeat control that tests for "1".
                            orderTemp.showShareButton = obj.has("show_share_button") ? obj.getString("show_share_button") : "no";
                            orderTemp.showDefaultOrder = obj.has("show_default_order") ? obj.getString("show_default_order") : "no";
                            orderTemp.userName = obj.has("user_name") ? obj.getString("user_name") : "";
                            orderTemp.companyName = obj.has("company_name") ? obj.getString("company_name") : "";
                            orderTemp.placeByWhom = obj.has("place_by_whom") ? obj.getString("place_by_whom") : "";
                            orderTemp.karigarCompletionDate = obj.has("karigar_completion_date") ? obj.getString("karigar_completion_date") : "";
                            // The lower and upper weight variation percentages default to "0" when
                            // their keys are missing.
                            orderTemp.wtVariationPercentLower = obj.has("wt_variation_percent_lower") ? obj.getString("wt_variation_percent_lower") : "0";
                            orderTemp.wtVariationPercentUpper = obj.has("wt_variation_percent_upper") ? obj.getString("wt_variation_percent_upper") : "0";
                            orderTemp.orderStatusBadgeBgColor = obj.has("order_status_badge_bg_color") ? obj.getString("order_status_badge_bg_color") : "";
                            orderTemp.orderStatusBadgeFgColor = obj.has("order_status_badge_fg_color") ? obj.getString("order_status_badge_fg_color") : "";
                            orderTemp.retailerCompanyName = obj.has("retailer_company_name") ? obj.getString("retailer_company_name") : "";
                            orderTemp.distributorCompanyName = obj.has("distributor_company_name") ? obj.getString("distributor_company_name") : "";
                            orderTemp.imagePath = obj.has("image_path") ? obj.getString("image_path") : "";
                            orderTemp.thumbImagePath = obj.has("thumb_image_path") ? obj.getString("thumb_image_path") : "";


                            // The new order's lists are cleared before filling, so each list holds
                            // only this response's items.
                            orderTemp.fieldValues.clear();
                            orderTemp.statusLogs.clear();
                            orderTemp.images.clear();

                            // images, selected_value and status_log must all be present as arrays.
                            // An empty array gives an empty list, which setupViews treats as no
                            // grid adapter or a hidden section.
                            for (int i = 0; i < obj.getJSONArray("images").length(); i++) {
                                orderTemp.images.add(obj.getJSONArray("images").getString(i));
                            }

                            for (int i = 0; i < obj.getJSONArray("selected_value").length(); i++) {
                                JSONObject fieldValue = obj.getJSONArray("selected_value").getJSONObject(i);
                                KamOrder.OrderFieldValue orderFieldValue = new KamOrder.OrderFieldValue();
                                orderFieldValue.fieldId = fieldValue.getString("field_id");
                                orderFieldValue.fieldName = fieldValue.getString("field_name");
                                orderFieldValue.fieldValue = fieldValue.getString("field_value");
                                orderFieldValue.shortCode = fieldValue.getString("short_code");
                                orderFieldValue.detailType = fieldValue.getString("detail_type");
                                orderTemp.fieldValues.add(orderFieldValue);
                            }

                            for (int i = 0; i < obj.getJSONArray("status_log").length(); i++) {
                                JSONObject statusLog = obj.getJSONArray("status_log").getJSONObject(i);
                                KamOrder.OrderStatusLog orderStatusLog = new KamOrder.OrderStatusLog();
                                orderStatusLog.createdDate = statusLog.getString("created_date");
                                orderStatusLog.orderStatus = statusLog.getString("order_status");
                                orderStatusLog.statusId = statusLog.getString("status_id");
                                orderStatusLog.type = statusLog.getString("type");
                                orderStatusLog.declinedReason = statusLog.getString("order_declined_reason");
                                orderTemp.statusLogs.add(orderStatusLog);
                            }

                            // client_details is read only when it is present, is not a string, and
                            // has at least one key. A string value under that key is skipped
                            // rather than read as an object.
                            if (obj.has("client_details") && !(obj.get("client_details") instanceof String)) {
                                JSONObject clientDetailsObj = obj.getJSONObject("client_details");
                                if (clientDetailsObj.length() > 0) {
                                    orderTemp.clientDetails.id = clientDetailsObj.getString("id");
                                    orderTemp.clientDetails.companyName = clientDetailsObj.getString("company_name");
                                    orderTemp.clientDetails.mobileNo = clientDetailsObj.getString("mobile_no");
                                    orderTemp.clientDetails.mobileCountryCode = clientDetailsObj.getString("mobile_country_code");
                                    orderTemp.clientDetails.officialEmailId = clientDetailsObj.getString("official_email_id");
                                }
                            }

                            // When vendor_details is present, it must be an object holding all
                            // seven keys, or the whole parse fails.
                            if (obj.has("vendor_details")) {
                                JSONObject vendorDetailsObj = obj.getJSONObject("vendor_details");
                                orderTemp.vendorDetails.id = vendorDetailsObj.getString("id");
                                orderTemp.vendorDetails.vendorCode = vendorDetailsObj.getString("vendor_code");
                                orderTemp.vendorDetails.vendorCompanyName = vendorDetailsObj.getString("vendor_company_name");
                                orderTemp.vendorDetails.vendorName = vendorDetailsObj.getString("vendor_name");
                                orderTemp.vendorDetails.countryCode = vendorDetailsObj.getString("country_code");
                                orderTemp.vendorDetails.vendorMobileNo = vendorDetailsObj.getString("vendor_mobile_no");
                                orderTemp.vendorDetails.vendorEmailId = vendorDetailsObj.getString("vendor_email_id");
                            }

                            // Assigned only after the full parse succeeds, so a failed parse
                            // leaves the previous order in place while the screen closes.
                            order = orderTemp;

                            setupViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(KamOrderTrackingActivity.this, getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
                            // setupViews runs inside this try, so an exception thrown while
                            // binding also ends in the toast and finish.
                            finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure also closes the screen, so this screen never stays
                        // open without a bound order when it fetched one.
                        Toast.makeText(KamOrderTrackingActivity.this, getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
        );

    }

    /**
     * Returns RESULT_OK with the given string under "action" and closes this screen.
     */
    public final void finishWithAction(String action) {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Acts only on request code 2356 with RESULT_OK and a true boolean "action" extra. The screen
     * then closes itself with action complete_order, which passes the outcome up to its own
     * caller.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2356) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("action")) {
                        // getBooleanExtra returns the false default when the extra is missing or
                        // not a boolean, so in those cases this screen stays open.
                        boolean statusUpdateOrder = data.getBooleanExtra("action", false);
                        if (statusUpdateOrder) {
                            finishWithAction("complete_order");
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the spacing in pixels to the left, right and bottom of every cell and nothing on top.
     * With spacing 5, neighbouring cells sit 10 px apart side by side and 5 px apart vertically.
     */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    /**
     * Shows one square cell for each entry of the list it is given. That list is used for the
     * count, while binding reads the name from the enclosing activity's order.images, which
     * setupViews passes in as the same list.
     */
    public final class ImageAdapter extends RecyclerView.Adapter {
        public final ArrayList<String> imageList;
        public final Context context;
        public final int width;

        /**
         * width is the side length of every cell in pixels. setupViews works it out from the
         * display width and the grid's column count.
         */
        public ImageAdapter(Context context, ArrayList<String> imageList, int width) {
            this.imageList = imageList;
            this.context = context;
            this.width = width;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = InflateTextHelper.inflate(parent, R.layout.cell_catelogue_image, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * Resets each cell's state on every bind, since recycled holders can come from other
         * positions: the remove icon is hidden, the gray background is set and the size is forced
         * to width by width. The URL is buildS3Url of order.imagePath followed by the image name,
         * and it is logged under UPLOADED_IMAGES. Glide shows baseline_photo_24 while loading and
         * on failure.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            holder.removeButton.setVisibility(View.GONE);
            int color = getOwnerActivity().getResources().getColor(R.color.soft_gray);
            holder.imageView.setBackgroundColor(color);
            holder.imageView.getLayoutParams().height = this.width;
            holder.imageView.getLayoutParams().width = this.width;
            String searchQuery = AppState.getInstance().searchQuery;
            if (OrderFormatter.instance == null) {
                OrderFormatter.instance = new OrderFormatter();
            }
            // The index comes from getBindingAdapterPosition rather than from the position
            // argument.
            int bindingAdapterPosition = holder.getBindingAdapterPosition();
            String imageUrl = OrderFormatter.buildS3Url(getOwnerActivity().order.imagePath) + getOwnerActivity().order.images.get(bindingAdapterPosition);
            Logger2.verbose("UPLOADED_IMAGES", imageUrl);

            com.bumptech.glide.Glide.with(this.context).load(imageUrl).apply(
                    new RequestOptions().placeholder(R.drawable.baseline_photo_24).error(R.drawable.baseline_photo_24)
            ).into(holder.imageView);
        }

        /**
         * The count is the size of the list passed to the constructor.
         */
        @Override
        public final int getItemCount() {
            return this.imageList.size();
        }

        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final ImageView removeButton;

            public ImageViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.image);
                this.removeButton = view.findViewById(R.id.remove);
                // The click is resolved when the tap happens. The activity's current order
                // supplies the image names and both paths, and the holder supplies the tapped
                // index. If the list is null or empty, nothing starts.
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageList = ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().order.images;
                        if (imageList != null && !imageList.isEmpty()) {
                            Intent intent = new Intent(ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().getApplicationContext(), ZoomImage.class);
                            intent.putExtra("img_names", ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().order.images);
                            intent.putExtra("mode", "kamOrder");
                            // position_vp carries the tapped cell's index, so the zoom screen can
                            // open at that image.
                            intent.putExtra("position_vp", ImageViewHolder.this.getBindingAdapterPosition());
                            intent.putExtra("path_small", ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().order.thumbImagePath);
                            intent.putExtra("path_zoom", ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().order.imagePath);
                            ImageViewHolder.this.getOwnerAdapter().getOwnerActivity().startActivity(intent);
                        }
                    }
                });
            }

            /**
             * Returns the enclosing adapter, so the click listener can reach the activity through
             * it.
             */
            private ImageAdapter getOwnerAdapter() {
                return ImageAdapter.this;
            }
        }

        /**
         * Returns the enclosing activity, whose order supplies the image names and paths.
         */
        private KamOrderTrackingActivity getOwnerActivity() {
            return KamOrderTrackingActivity.this;
        }
    }
}
