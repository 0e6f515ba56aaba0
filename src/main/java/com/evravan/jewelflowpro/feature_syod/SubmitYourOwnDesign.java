/*
 * Runs the screen where a user attaches up to five images and fills in a custom jewellery design
 * request, or views an existing enquiry in a form that cannot be edited. onCreate binds the views,
 * then does one of two things: it loads the size and karat option lists from the server, or it
 * fills and locks every field from an enquiry passed in the Intent. Chosen images are gathered in
 * selectedImages from the image picker or the camera and shown by ImageAdapter. On submit the form
 * is checked, each image is uploaded through the Amazon S3 transfer library, and
 * UploadsDoneCallback calls submitDesign once the last upload finishes. The static helpers take
 * the activity as an argument and work on its public fields, which the listener objects wired here
 * also receive.
 */
package com.evravan.jewelflowpro.feature_syod;

import app.util.InflateTextHelper;
import app.util.MapTextHelper;
import app.util.StringConcat;
import db.ApiClient;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import dates.DateParser;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import logging.Logger2;

import api.ApiEndpoints;
import network.NetworkChecker;

import app.prefs.SessionPrefs;

import app.s3.S3FileUploader;
import callbacks.TransferCallback;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import app.torvevia.listeners.CancelDialogClickListener;
import app.torvevia.listeners.CloseDialogClickListener;
import app.torvevia.listeners.CustomDateClickListener;
import app.torvevia.listeners.DatePickListener;
import app.torvevia.listeners.DiamondClickListener;
import app.torvevia.listeners.DismissDialogClickListener;
import app.torvevia.listeners.DistributorClickListener;
import app.torvevia.listeners.DistributorPickListener;
import app.torvevia.listeners.DropdownLoadListener;
import app.torvevia.listeners.DueDateClickListener;
import app.torvevia.listeners.DueDatePickListener;
import app.torvevia.listeners.EmptyCheckedChangeListener;
import app.torvevia.listeners.FirstPickListener;
import app.torvevia.listeners.FrontImageClickListener;
import app.torvevia.listeners.CameraCaptureClickListener;
import app.torvevia.listeners.ConfirmSubmitClickListener;
import app.torvevia.listeners.HideDialogClickListener;
import app.torvevia.listeners.IndexedPickListener;
import app.torvevia.listeners.ItemNameClickListener;
import app.torvevia.listeners.ItemNamePickListener;
import app.torvevia.listeners.KaratClickListener;
import app.torvevia.listeners.LengthPickListener;
import app.torvevia.listeners.LengthPrefClickListener;
import app.torvevia.listeners.OptionSheetDismissListener;
import app.torvevia.listeners.QtyTypeClickListener;
import app.torvevia.listeners.QtyTypePickListener;
import app.torvevia.listeners.RetailerClickListener;
import app.torvevia.listeners.RetailerPickListener;
import app.torvevia.listeners.RetailerValueClickListener;
import app.torvevia.listeners.SecondPickListener;
import app.torvevia.listeners.SizeClickListener;
import app.torvevia.listeners.ThirdPickListener;

import strings.StringUtil;

import app.util.Dispatcher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.SortOptionAdapter;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.common.models.ProductDetails;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.common.models.Message2;

import com.esafirm.imagepicker.model.Image;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;

public class SubmitYourOwnDesign extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Container looked up in onCreate and kept as a field; nothing else in this class reads it.
     */
    public LinearLayout pricingContainer;
    public Button submitButton;
    /**
     * Cap on attached images. openImagePicker uses it to limit the picker, and ImageAdapter hides
     * its add tile once the list reaches it.
     */
    public final int maxImages = 5;
    /**
     * Built during a submit as generated upload names joined by "@@". It is reset to empty at the
     * start of each submit.
     */
    public String imageNames = "";
    public int pageIndex = 1;
    /**
     * Option lists for the bottom sheets built in showOptionSheet. Each "selected…" string beside
     * a list is handed to SortOptionAdapter as the entry to mark as current.
     */
    public final ArrayList<String> categoryOptions = new ArrayList<>();
    public final ArrayList<String> karatOptions = new ArrayList<>();
    public final ArrayList<String> stampOptions = new ArrayList<>();
    /**
     * The karat, size and stamp defaults are filled by the responses in fetchSizeAndKarat. Those
     * responses also copy the karat and size defaults into selectedKarat and selectedSize.
     */
    public String defaultKarat = "";
    public String selectedCategory = "Select";
    public String selectedKarat = "";
    public String defaultStamp = "";
    public final ArrayList<String> sizeOptions = new ArrayList<>();
    public String defaultSize = "";
    public String selectedSize = "";
    public final ArrayList<String> diamondOptions = new ArrayList<>();
    public String selectedDiamond = "";
    public final ArrayList<String> itemNameOptions = new ArrayList<>();
    public String selectedItemName = "";
    /**
     * Picker slots still free. openImagePicker sets it as maxImages minus the number of images
     * already chosen.
     */
    public int remainingSlots = 0;
    public final ArrayList<String> dueDateOptions = new ArrayList<>();
    public String selectedDueDate = "";
    public final ArrayList<String> lengthOptions = new ArrayList<>();
    public String selectedLength = "";
    public final ArrayList<String> qtyTypeOptions = new ArrayList<>();
    public String selectedQtyType = "";
    /**
     * Distributor and retailer models for the "Distributor" and "Retailer" sheets. The sheets list
     * their body and name strings, and fetchRetailers sends selectedDistributor.title.
     */
    public final ArrayList<Message2> distributors = new ArrayList<>();
    public Message2 selectedDistributor;
    public final ArrayList<String> distributorNames = new ArrayList<>();
    public final ArrayList<RetailerItem> retailers = new ArrayList<>();
    public RetailerItem selectedRetailer;
    /**
     * Images chosen so far, in the order added. This same list object is handed to every
     * ImageAdapter, and the submit handler walks it to start one upload per entry.
     */
    public final ArrayList<Image> selectedImages;
    {
        selectedImages = new ArrayList<>();
    }

    /**
     * Only one option sheet is held at a time. Each showOptionSheet call replaces both this dialog
     * and its behavior with new ones.
     */
    public BottomSheetDialog optionSheet;
    public BottomSheetBehavior<View> optionSheetBehavior;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView imageRecycler;
    public TextView imageCountView;
    public TextView titleView;
    public TextView headerView;
    public TextView cancelView;
    public TextView sizeValueView;
    public TextView karatValueView;
    public TextView itemNameView;
    public TextView retailerValueView;
    public TextView codeValueView;
    public TextView qtyTypeView;
    public TextView diamondValueView;
    public TextView dueDateView;
    public TextView categoryView;
    public TextView metalValueView;
    public TextView brandLabel;
    public TextView stampValueView;
    public TextView lengthValueView;
    public EditText itemNameField;
    public EditText priceField;
    public EditText remarksField;
    public EditText diameterField;
    public EditText karatWeightField;
    public EditText grossWeightField;
    public EditText quantityField;
    public EditText lengthField;
    public EditText weightField;
    public EditText stampField;
    public EditText sizeField;
    public EditText designCodeField;
    public EditText codeField;
    public EditText customerCodeField;
    public EditText diamondField;
    public LinearLayout s0;
    public LinearLayout t0;
    public LinearLayout j0;
    public LinearLayout k0;
    public LinearLayout l0;
    public LinearLayout m0;
    public LinearLayout n0;
    public LinearLayout q0;
    public LinearLayout o0;
    public LinearLayout p0;
    public LinearLayout r0;
    public SegmentedGroup qtyTypeGroup;
    public LinearLayout imageSectionLayout;
    public ImageView backImageView;
    public ImageView frontImageView;
    public LinearLayout h0;
    public LinearLayout i0;
    public LinearLayout f0;
    public LinearLayout g0;
    /**
     * Values from the launching Intent. A non-null enquiry switches the screen into read-only
     * display, in which submitting is not possible.
     */
    public String enquiryId = null;
    /**
     * Gives the baseUrl and apiPath prefix used by every request URL built in this class.
     */
    public ApiEndpoints connectionHelper;
    public ProductDetails enquiry;

    /**
     * Sets up the screen in a fixed order. It fixes the font scale, sets the layout, sets the
     * toolbar title from the "syod_title" setting and creates connectionHelper before any request
     * is sent. Then it binds views and wires listeners, and finally either fills the locked
     * enquiry view or leaves the form editable with the submit handler attached.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils is created on first use. The static calls below and in showOptionSheet expect
        // an instance to exist.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        // The layout must be set before any findViewById below; otherwise every lookup would
        // return null.
        setContentView(2131558457);
        String title = AppState.getInstance().settingsMap.get("syod_title");
        new ToolbarHelper().setupToolbar(this, null, title);
        // This has to come before fetchSizeAndKarat, which builds its URLs from
        // connectionHelper.baseUrl and apiPath.
        connectionHelper = new ApiEndpoints(this);
        // Server options are loaded only when no enquiry was passed, or when there is no Intent.
        // With an enquiry the fields are filled from it further down instead.
        if (getIntent()!=null){
            enquiry=getIntent().getParcelableExtra("enq");
            if (enquiry==null){
                fetchSizeAndKarat();
            }
        }else {
            fetchSizeAndKarat();
        }


        submitButton = (Button) findViewById(2131362087);
        final LinearLayout chooseImageLayout = (LinearLayout) findViewById(2131363397);
        Button chooseImageBtn = (Button) findViewById(2131362082);
        Button btcd = (Button) findViewById(2131362066);
        Button btbb = (Button) findViewById(2131362085);
        // SRC_IN keeps the shape of the button background and replaces its colour with the
        // configured btn_primary_color.
        this.submitButton.getBackground().
                setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        imageCountView = (TextView) findViewById(2131364593);
        imageRecycler = (RecyclerView) findViewById(2131363740);
        LinearLayout bb = (LinearLayout) findViewById(2131363429);
        LinearLayout otrview = (LinearLayout) findViewById(2131363411);
        LinearLayout btcv = (LinearLayout) findViewById(2131363122);
        LinearLayout otc = (LinearLayout) findViewById(2131363351);
        LinearLayout catv = (LinearLayout) findViewById(2131361882);
        LinearLayout cxv = (LinearLayout) findViewById(2131363798);
        LinearLayout dsv = (LinearLayout) findViewById(2131363063);
        pricingContainer = (LinearLayout) findViewById(2131361820);
        LinearLayout nmvww = (LinearLayout) findViewById(2131363031);
        LinearLayout gssdc = (LinearLayout) findViewById(2131363076);
        imageSectionLayout = (LinearLayout) findViewById(2131363054);
        f0 = (LinearLayout) findViewById(2131363100);
        g0 = (LinearLayout) findViewById(2131363115);
        h0 = (LinearLayout) findViewById(2131363086);
        i0 = (LinearLayout) findViewById(2131363087);
        j0 = (LinearLayout) findViewById(2131363042);
        k0 = (LinearLayout) findViewById(2131363139);
        l0 = (LinearLayout) findViewById(2131363117);
        m0 = (LinearLayout) findViewById(2131363409);
        n0 = (LinearLayout) findViewById(2131363079);
        LinearLayout bzzv = (LinearLayout) findViewById(2131363044);
        o0 = (LinearLayout) findViewById(2131363118);
        LinearLayout btbbview = (LinearLayout) findViewById(2131363121);
        p0 = (LinearLayout) findViewById(2131363408);
        LinearLayout btlng = (LinearLayout) findViewById(2131363140);
        LinearLayout ixcw = (LinearLayout) findViewById(2131363077);
        LinearLayout btst = (LinearLayout) findViewById(2131363141);
        LinearLayout gtststp = (LinearLayout) findViewById(2131363104);
        LinearLayout stplt = (LinearLayout) findViewById(2131363106);
        q0 = (LinearLayout) findViewById(2131363041);
        r0 = (LinearLayout) findViewById(2131363039);
        LinearLayout gtstsizw = (LinearLayout) findViewById(2131363097);
        LinearLayout gtstw = (LinearLayout) findViewById(2131363095);
        LinearLayout gtstdew = (LinearLayout) findViewById(2131363075);
        LinearLayout gtkw = (LinearLayout) findViewById(2131363102);
        LinearLayout gtgrsw = (LinearLayout) findViewById(2131363111);
        s0 = (LinearLayout) findViewById(2131363050);
        t0 = (LinearLayout) findViewById(2131363108);
        LinearLayout gtdua = (LinearLayout) findViewById(2131363026);
        LinearLayout gtpr = (LinearLayout) findViewById(2131363109);
        LinearLayout gtdm = (LinearLayout) findViewById(2131363110);
        LinearLayout gtclarty = (LinearLayout) findViewById(2131363052);
        LinearLayout gtcoly = (LinearLayout) findViewById(2131363053);
        itemNameField = (EditText) findViewById(2131362373);
        quantityField = (EditText) findViewById(2131362385);
        sizeField = (EditText) findViewById(2131362391);
        diamondField = (EditText) findViewById(2131362379);
        karatWeightField = (EditText) findViewById(2131362370);
        grossWeightField = (EditText) findViewById(2131362396);
        sizeValueView =(TextView) findViewById(2131364211);
        weightField = (EditText) findViewById(2131362433);
        dueDateView =(TextView) findViewById(2131364133);
        categoryView =(TextView) findViewById(2131364144);
        itemNameView = (TextView) findViewById(2131364265);
        retailerValueView = (TextView) findViewById(2131364078);
        karatValueView =(TextView) findViewById(2131364135);
        metalValueView =(TextView) findViewById(2131364108);
        stampField = (EditText) findViewById(2131362392);
        TextView stampLabelttv = (TextView) findViewById(2131364514);
        EditText packettv = (EditText) findViewById(2131362393);
        TextView unitvw = (TextView) findViewById(2131364521);
        TextView btcharTV = (TextView) findViewById(2131364672);
        TextView dttv = (TextView) findViewById(2131364196);
        codeValueView = (TextView) findViewById(2131364597);
        lengthField = (EditText) findViewById(2131362383);
        stampValueView =(TextView) findViewById(2131364104);
        lengthValueView = (TextView) findViewById(2131364099);
        codeField= (EditText) findViewById(2131362388);
        diameterField = (EditText) findViewById(2131362397);
        priceField = (EditText) findViewById(2131362398);
        designCodeField = (EditText) findViewById(2131362377);
        customerCodeField = (EditText) findViewById(2131362387);
        qtyTypeGroup = (SegmentedGroup) findViewById(2131363613);
        final EditText rx = (EditText) findViewById(2131362382);
        final TextView btlngttv = (TextView) findViewById(2131363528);
        EditText wdth = (EditText) findViewById(2131362376);
        TextView tiqw = (TextView) findViewById(2131362781);
        EditText cmrt = (EditText) findViewById(2131362386);
        TextView rccttv = (TextView) findViewById(2131363642);
        EditText btprd = (EditText) findViewById(2131362389);
        TextView uprttv = (TextView) findViewById(2131363809);
        qtyTypeView=(TextView) findViewById(2131364112);
        TextView prtv = (TextView) findViewById(2131364340);
        diamondValueView=(TextView) findViewById(2131364204);
        TextView fuprttv = (TextView) findViewById(2131364477);
        EditText crrttv = (EditText) findViewById(2131362369);
        backImageView = (ImageView) findViewById(2131362761);
        frontImageView = (ImageView) findViewById(2131362764);
        remarksField = (EditText) findViewById(2131362436);
        TextView remttv = (TextView) findViewById(2131364671);
        TextView nmttv = (TextView) findViewById(2131363619);
        TextView btmdttv = (TextView) findViewById(2131364079);
        TextView metalWtLabelTV = (TextView) findViewById(2131363874);
        TextView lnttv = (TextView) findViewById(2131362998);
        TextView dnttv= (TextView) findViewById(2131362283);
        TextView btgrttv = (TextView) findViewById(2131363586);
        TextView rcttv = (TextView) findViewById(2131364600);
        TextView gstttv = (TextView) findViewById(2131362959);
        brandLabel = (TextView) findViewById(2131364170);
        // The brand label is shown only when the app runs under one specific package name,
        // compared without case; every other build hides it.
        if (getApplication().getPackageName().equalsIgnoreCase("com.evravan.jewelflowpro.thediamondstore")){
            brandLabel.setVisibility(View.VISIBLE);
        }else {
            brandLabel.setVisibility(View.GONE);
        }
        // Every item gets the spacing of ItemSpacingDecoration on its left, right and bottom
        // edges.
        this.imageRecycler.setHasFixedSize(true);
        this.imageRecycler.addItemDecoration(new ItemSpacingDecoration());
        ViewUtils.getInstance();
        // Large screens get five image columns, which equals maxImages; other screens get three,
        // so five images plus the add tile fill two rows.
        if (ViewUtils.isLargeScreen(this)) {
            this.gridLayoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 5);
        } else {
            this.gridLayoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 3);
        }
        this.imageRecycler.setLayoutManager(this.gridLayoutManager);
        this.imageRecycler.setVisibility(View.VISIBLE);
        // The adapter starts with an empty list, so it shows only the add tile until images are
        // chosen.
        ImageAdapter imageAdapter = new ImageAdapter(this.selectedImages);
        this.imageRecycler.setAdapter(imageAdapter);
        this.imageCountView.setVisibility(View.VISIBLE);
        // The quantity-type segments take the configured nav_bar_foreground_color. Their
        // checked-change listener is an EmptyCheckedChangeListener.
        this.qtyTypeGroup.setTintColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        this.qtyTypeGroup.setOnCheckedChangeListener(new EmptyCheckedChangeListener());
        // These sections start hidden. Nothing in this class makes them visible again.
        imageSectionLayout.setVisibility(View.GONE);
        f0.setVisibility(View.GONE);
        g0.setVisibility(View.GONE);
        j0.setVisibility(View.GONE);
        k0.setVisibility(View.GONE);
        l0.setVisibility(View.GONE);
        m0.setVisibility(View.GONE);
        n0.setVisibility(View.GONE);
        o0.setVisibility(View.GONE);
        p0.setVisibility(View.GONE);
        this.frontImageView.setColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.SRC_ATOP);
        this.backImageView.setColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.SRC_ATOP);
        // Both image views get their own FrontImageClickListener bound to this activity.
        this.backImageView.setOnClickListener(new FrontImageClickListener(this));
        this.frontImageView.setOnClickListener(new FrontImageClickListener(this));
        // Each tappable value view gets its own listener object bound to this activity, so the
        // listener can reach the public fields and the static sheet and picker helpers.
        this.retailerValueView.setOnClickListener(new RetailerValueClickListener(this));
        this.dueDateView.setOnClickListener(new ItemNameClickListener(this));
        this.categoryView.setOnClickListener(new LengthPrefClickListener(this));
        this.itemNameView.setOnClickListener(new QtyTypeClickListener(this));
        this.lengthValueView.setOnClickListener(new DueDateClickListener(this));
        this.q0.setOnClickListener(new CustomDateClickListener(this));
        this.sizeValueView.setOnClickListener(new SizeClickListener(this));
        this.karatValueView.setOnClickListener(new KaratClickListener(this));
        this.metalValueView.setOnClickListener(new DiamondClickListener(this));
        this.diamondValueView.setOnClickListener(new RetailerClickListener(this));
        this.qtyTypeView.setOnClickListener(new DistributorClickListener(this));
        // The Intent is read a second time. enquiryId is taken only here, and enquiry is set again
        // from the same "enq" extra.
        if (getIntent() != null) {
            enquiryId = getIntent().getStringExtra("enq_id");
            enquiry = getIntent().getParcelableExtra("enq");
            // Read-only mode: fields are filled from the enquiry and then disabled, and its stored
            // images replace the picker grid.
            if (enquiry!=null){
                // With the submit button gone, no validation or upload path can start in this
                // mode.
                submitButton.setVisibility(View.GONE);
                // Each view receives the enquiry property named in its call. Several views share a
                // property; for example, category goes into four of them.
                itemNameField.setText(enquiry.productName);
                retailerValueView.setText(enquiry.unit);
                designCodeField.setText(enquiry.brand);
                quantityField.setText(enquiry.category);
                codeField.setText(enquiry.category);
                sizeField.setText(enquiry.weight);
                diamondField.setText(enquiry.imageUrl);
                customerCodeField.setText(enquiry.category);
                customerCodeField.setEnabled(false);
                // A subCategory of "pair", compared without case, selects the Pair segment. Null
                // or any other value selects Pieces, and the same word is then shown in
                // itemNameView.
                if (enquiry.subCategory!=null &&enquiry.subCategory.equalsIgnoreCase("pair")){
                    qtyTypeGroup.check(2131362133);
                    selectedQtyType="Pair";
                }else {
                    selectedQtyType="Pieces";
                    qtyTypeGroup.check(2131362167);
                }
                // The view is disabled and made unclickable, greyed, and has its compound
                // drawables removed so it reads as fixed text.
                itemNameView.setEnabled(false);
                itemNameView.setClickable(false);
                itemNameView.setTextColor(Color.parseColor("#BDBDBD"));
                itemNameView.setText(selectedQtyType);
                itemNameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                grossWeightField.setText(enquiry.material);
                priceField.setText(enquiry.material);
                diameterField.setText(enquiry.color);
                remarksField.setText(enquiry.origin);
                // The description is shown as a date only when it is non-null, non-empty and not
                // "0000-00-00". DateParser converts it from yyyy-MM-d to dd-MMM-yyyy.
                if ( enquiry.description!=null && ! enquiry.description.isEmpty()  && !enquiry.description.equalsIgnoreCase("0000-00-00")) {
                  String dateResult =  DateParser.convertDate("yyyy-MM-d","dd-MMM-yyyy", enquiry.description);
                  stampValueView.setText(dateResult);
                    stampValueView.setTextColor(Color.parseColor("#BDBDBD"));
                }
                r0.setVisibility(View.GONE);

                lengthField.setText(enquiry.rating);
                karatWeightField.setText(enquiry.karatWeight);
                sizeValueView.setText(enquiry.weight);
                weightField.setText(enquiry.sku);
                karatValueView.setText(enquiry.barcode);
                metalValueView.setText(enquiry.warranty);

                stampField.setText(enquiry.tags);
                codeValueView.setText(enquiry.category);
                // These rows and value views are made unclickable so their pickers cannot open
                // over the locked data.
                s0.setClickable(false);
                qtyTypeView.setClickable(false);
                t0.setClickable(false);
                diamondValueView.setClickable(false);

                // An empty or null remarks or extraInfo sets the text to an empty string, so no
                // placeholder text is left in those views.
                if (enquiry.remarks!=null && !enquiry.remarks.isEmpty()) {
                    qtyTypeView.setText(enquiry.remarks);
                }else{
                    qtyTypeView.setText("");
                }
                if (enquiry.extraInfo!=null && !enquiry.extraInfo.isEmpty()){
                    diamondValueView.setText(enquiry.extraInfo);
                }else{
                    diamondValueView.setText("");
                }
               // Every input is disabled. Both segment children are disabled one by one because
               // setEnabled on a ViewGroup does not pass down to its children.
               itemNameField.setEnabled(false);
                designCodeField.setEnabled(false);
                quantityField.setEnabled(false);
                codeField.setEnabled(false);
                qtyTypeGroup.setClickable(false);
                qtyTypeGroup.setEnabled(false);
                qtyTypeGroup.getChildAt(0).setEnabled(false);
                qtyTypeGroup.getChildAt(1).setEnabled(false);
                sizeField.setEnabled(false);
                diamondField.setEnabled(false);
                grossWeightField.setEnabled(false);
                priceField.setEnabled(false);
                diameterField.setEnabled(false);
                remarksField.setEnabled(false);
                stampValueView.setClickable(false);
                stampValueView.setEnabled(false);
                lengthField.setEnabled(false);
                karatWeightField.setEnabled(false);
                sizeValueView.setEnabled(false);
                sizeValueView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                weightField.setEnabled(false);
                karatValueView.setEnabled(false);
                karatValueView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                retailerValueView.setEnabled(false);
                retailerValueView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                metalValueView.setEnabled(false);
                metalValueView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                stampField.setEnabled(false);
                // INVISIBLE keeps the space the capture views took up in the layout while hiding
                // them.
                backImageView.setVisibility(View.INVISIBLE);
                frontImageView.setVisibility(View.INVISIBLE);
                imageRecycler.setVisibility(View.VISIBLE);
                // The grid switches to ThumbnailAdapter over the enquiry's stored image names,
                // which are loaded by URL rather than from local files.
                ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(enquiry.imageUrls);
                imageRecycler.setAdapter(thumbnailAdapter);
            }
        }

        // The checks run in order and stop at the first one that fails: network, then images, then
        // the required text fields. Uploading starts only when all of them pass.
        this.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, an error dialog is posted to the UI thread and nothing is uploaded
                // or sent.
                NetworkChecker networkChecker = new NetworkChecker(SubmitYourOwnDesign.this);
                networkChecker.isConnected();
                if (!networkChecker.isConnected()) {
                    SubmitYourOwnDesign.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AlertDialogHelper.getInstance();
                            AlertDialogHelper.showErrorDialog(SubmitYourOwnDesign.this, "Internet Connection", "You dont have internet connection");
                        }
                    });
                } else if ((SubmitYourOwnDesign.this.selectedImages == null || SubmitYourOwnDesign.this.selectedImages.size() <= 0) && !AppState.getInstance().settingsMap.get("syod_image_required").equalsIgnoreCase("NO")) {
                    // Images are required unless the "syod_image_required" setting equals "NO",
                    // compared without case. With that setting, an empty selection goes on to
                    // validation.
                    ToastHelper.showToast(SubmitYourOwnDesign.this, 0,SubmitYourOwnDesign.this.getString(2131952298));
                } else {
                     // Only the first empty field among item name, quantity, size and gross weight
                     // gets an error. The fields after it are not checked until it is filled.
                     if ( Dispatcher.isTextEmpty(itemNameField) ) {
                    itemNameField.setError(getString(2131952302));
            }else if ( Dispatcher.isTextEmpty(quantityField) ) {
                        quantityField.setError(getString(2131952291));
             }else if ( Dispatcher.isTextEmpty(sizeField) ) {
                         sizeField.setError(getString(2131952294));
             }else if ( Dispatcher.isTextEmpty(grossWeightField) ) {
                         grossWeightField.setError(getString(2131952311));
             } else {
                        // Uploads are started one per selected image; submitDesign is called once
                        // all of them have finished. The server request carries only the generated
                        // names, not the image bytes. Names of an earlier submit are dropped.
                        SubmitYourOwnDesign.this.imageNames = "";
                        // The callback gets the image count as its target before any upload
                        // starts. With no images the target is 0 and no upload is started.
                        UploadsDoneCallback uploadsDone = new UploadsDoneCallback(SubmitYourOwnDesign.this.selectedImages.size());
                        for (int i = 0; i < SubmitYourOwnDesign.this.selectedImages.size(); i++) {
                            // Each name is "android_" plus orderNote plus "-" plus a number from
                            // OrderFormatter plus ".jpeg", and it becomes the key of the stored
                            // object.
                            StringBuilder nameBuilder = new StringBuilder("android_").append(AppState.getInstance().orderNote).append("-");
                            // OrderFormatter is created on first use before its static number
                            // generator is called.
                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            String imageName = nameBuilder.append(OrderFormatter.generateRandomNumber()).append(".jpeg").toString();
                            // Names are joined with a trailing "@@" after each one; the final
                            // separator is removed after the loop.
                            SubmitYourOwnDesign.this.imageNames = SubmitYourOwnDesign.this.imageNames + imageName + "@@";
                            File _originalFile = new File(SubmitYourOwnDesign.this.selectedImages.get(i).getPath());
                            // Each image gets its own uploader, but all of them report to the same
                            // uploadsDone, which counts them all.
                            S3FileUploader amazonS3FileUploader = new S3FileUploader(SubmitYourOwnDesign.this, uploadsDone);
                            // Images go under searchQuery plus "/custom_design". ThumbnailAdapter
                            // reads from that same folder when it builds display URLs.
                            String uploadFolder = AppState.getInstance().searchQuery + "/custom_design";
                            Logger2.verbose("AWS", uploadFolder);
                            amazonS3FileUploader.uploadCompressedFile(uploadFolder, imageName, _originalFile);
                        }
                        // With no images the string is empty, so it is set to "@@" and the trim
                        // below then gives "".
                        if (SubmitYourOwnDesign.this.imageNames == null || SubmitYourOwnDesign.this.imageNames.length() <= 0) {
                            SubmitYourOwnDesign.this.imageNames = "@@";
                        }
                        // The trailing "@@" is dropped: two names "a.jpeg@@b.jpeg@@" become
                        // "a.jpeg@@b.jpeg", and "@@" becomes "". The result is stored on the
                        // callback for submitDesign.
                        uploadsDone.imageName = SubmitYourOwnDesign.this.imageNames.substring(0, SubmitYourOwnDesign.this.imageNames.length() - 2);
                        // With no images no upload exists to call onComplete, so the design is
                        // posted straight away with an empty image name.
                        if (SubmitYourOwnDesign.this.selectedImages.isEmpty()) {
                            SubmitYourOwnDesign.this.submitDesign(AppState.getInstance().orderNote, SubmitYourOwnDesign.this.remarksField.getText().toString(), uploadsDone.imageName);
                        }
                     }
                }
            }
        });
    }

    /**
     * Counts the finished uploads of one submit and posts the design when the last one is done.
     * A failed upload posts nothing and tells the user.
     */
    public final class UploadsDoneCallback implements TransferCallback {
        /**
         * Number of uploads the submit started; the post is sent when completed reaches this.
         */
        public final int total;
        public int completed = 0;
        /**
         * Set by the first error so that only one toast appears and no later completion sends the
         * post.
         */
        public boolean failed = false;
        /**
         * Filled in by the submit handler after the loop that starts the uploads.
         */
        public String imageName = "";

        public UploadsDoneCallback(int total) {
            this.total = total;
        }

        /**
         * Each finished upload adds one. The post goes out only on the call that makes completed
         * equal total, and only if no error came first: with three images, the third completion
         * sends it.
         */
        @Override
        public void onComplete() {
            completed++;
            if (!failed && completed == total) {
                submitDesign(AppState.getInstance().orderNote, remarksField.getText().toString(), imageName);
            }
        }

        /**
         * Repeated failures are reported once, because the flag is checked and set before the
         * toast.
         */
        @Override
        public void onError(Exception ex) {
            if (!failed) {
                failed = true;
                ToastHelper.showToast(SubmitYourOwnDesign.this, 1, "Image upload failed, please try again");
            }
        }

        /**
         * A FAILED transfer state goes through onError, so it counts once alongside any direct
         * error report.
         */
        @Override
        public void onStateChanged(TransferState state) {
            if (state == TransferState.FAILED) {
                onError(null);
            }
        }
    }

    /**
     * Adds a fixed gap in pixels around each grid cell.
     */
    public static final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ItemSpacingDecoration() {
            spacing = 5;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Left, right and bottom get 5 pixels each. The top offset is left at 0, so rows are
            // spaced only by the bottom gap.
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing;
        }
    }


    /**
     * Posts the design to baseUrl plus apiPath plus "CustomDesign". The parameters are user_id,
     * remarks, the "@@"-joined image names and the company code; no other form field is sent.
     */
    public final void submitDesign(String userId, String remarks, String imageName) {
        String url = StringConcat.appendToString(new StringBuilder().append(connectionHelper.baseUrl),
                connectionHelper.apiPath, "CustomDesign");
        HashMap<String, String> params = MapTextHelper.mapOf(
                "user_id", userId,
                "remarks", remarks
        );
        // image_name holds the joined upload names. They match the objects uploaded under the
        // custom_design folder.
        params.put("image_name", imageName);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(
                this,
                url,
                params,
                true,
                "syod",
                "CustomDesign",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    // The response must have both "ack" and "msg". A missing key throws
                    // JSONException, which is printed, and no dialog appears.
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            String ack = jSONObject.getString("ack");
                            String msg = jSONObject.getString("msg");
                            // Only an ack of "1" shows a dialog. Any other value leaves the screen
                            // as it is, without a message.
                            if (ack.equals("1")) {
                                JfAlertDialog jfAlertDialog = JfAlertDialog.create(SubmitYourOwnDesign.this);
                                jfAlertDialog.setTitle("", false);
                                jfAlertDialog.setMessage(msg, true);
                                jfAlertDialog.setPositiveText("OK");
                                // The dialog cannot be cancelled, so the OK dismissal runs the
                                // listener, and that listener closes the screen with finish().
                                jfAlertDialog.cancelable = Boolean.FALSE;
                                jfAlertDialog.dismissListener = new JfAlertDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                };
                                jfAlertDialog.show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                    }
                }
        );
    }
    /**
     * Asks for the retailer list only when no enquiry is shown. The response goes to
     * DropdownLoadListener, which is given this activity.
     */
    public final void fetchRetailers() {
        if (enquiry==null) {
            String url = StringUtil.concat(
                    connectionHelper.baseUrl + connectionHelper.apiPath,
                    "Finalize/get_retailer"
            );
            HashMap<String, String> params = new HashMap<>();
            // client_type is read from the session settings each time, together with orderNote as
            // the user id.
            params.put("client_type", SessionPrefs.getSetting(SubmitYourOwnDesign.this,"client_type"));
            params.put("user_id", AppState.getInstance().orderNote);
            String apiName = "Finalize/get-retailer-distributor";
            // The distributor id is added only for client_type "4" and only after a distributor
            // has been chosen. Without one, the request carries just the two base parameters.
            if (SessionPrefs.getSetting(SubmitYourOwnDesign.this,"client_type").equalsIgnoreCase("4") && selectedDistributor != null) {
                params.put("distributor_client_master_id", selectedDistributor.title);
            }
            ApiClient.sendRequest(
                    SubmitYourOwnDesign.this,
                    url,
                    params,
                    false,
                    "Finalized",
                    apiName,
                    new DropdownLoadListener(this)
            );
        }
    }

    /**
     * Sends two independent requests, one for sizes and one for karats and stamps, with nothing
     * fixing which answers first. Each response clears its own lists, fills them and shows its
     * defaults.
     */
    public final void fetchSizeAndKarat() {
        String sizeUrl = StringConcat.appendToString(new StringBuilder().append(connectionHelper.baseUrl),
                connectionHelper.apiPath, "oro/CustomDesign/get_size");
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        String size = "oro/CustomDesign/get_size";
        ApiClient.sendRequest(
                SubmitYourOwnDesign.this,
                sizeUrl,
                params,
                false,
                "syod",
                size,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The list is cleared before parsing so that repeated loads do not
                            // duplicate entries. A JSONException part way through leaves it partly
                            // filled.
                            SubmitYourOwnDesign.this.sizeOptions.clear();
                            JSONObject jSONObject = new JSONObject(response);
                            // The default size becomes both the stored default and the current
                            // selection, so the Size sheet opens with it marked.
                            SubmitYourOwnDesign.this.defaultSize = jSONObject.getString("default_size_id");
                            SubmitYourOwnDesign.this.selectedSize = jSONObject.getString("default_size_id");
                            // Options come from final_result.value and are added as strings in
                            // server order.
                            JSONArray jSONArray = jSONObject.getJSONObject("final_result").getJSONArray("value");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                SubmitYourOwnDesign.this.sizeOptions.add(jSONArray.getString(i));
                            }
                            // The default size appears in the size view even before the user opens
                            // the sheet.
                            SubmitYourOwnDesign.this.sizeValueView.setText(SubmitYourOwnDesign.this.defaultSize);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }
        );
        // Karat and stamp options
        String karatUrl = StringConcat.appendToString(new StringBuilder().append(connectionHelper.baseUrl),
                connectionHelper.apiPath, "oro/CustomDesign/get_karat");
        String karat = "oro/CustomDesign/get_karat";
        // The karat request is sent with an empty parameter map, unlike the size request, which
        // carries company_code.
        ApiClient.sendRequest(
                SubmitYourOwnDesign.this,
                karatUrl,
                new HashMap<>(),
                false,
                "syod",
                karat,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Both karat and stamp lists are emptied together because one response
                            // fills both.
                            SubmitYourOwnDesign.this.karatOptions.clear();
                            SubmitYourOwnDesign.this.stampOptions.clear();
                            JSONObject jSONObject = new JSONObject(response);
                            // Only the karat default is also set as the current selection; the
                            // stamp default is written to stampField only.
                            SubmitYourOwnDesign.this.defaultKarat = jSONObject.getString("default_karat_id");
                            SubmitYourOwnDesign.this.defaultStamp = jSONObject.getString("default_stamp_id");
                            SubmitYourOwnDesign.this.selectedKarat = jSONObject.getString("default_karat_id");
                            JSONArray jSONArray = jSONObject.getJSONObject("final_result").getJSONArray("value");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                SubmitYourOwnDesign.this.karatOptions.add(jSONArray.getString(i));
                            }
                            // Stamp options come from the "stamp" array next to "value" inside
                            // final_result.
                            JSONArray jSONArray2 = jSONObject.getJSONObject("final_result").getJSONArray("stamp");
                            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                SubmitYourOwnDesign.this.stampOptions.add(jSONArray2.getString(i2));
                            }
                            // The defaults are shown in the karat view and the stamp field, where
                            // the user can change them.
                            SubmitYourOwnDesign.this.karatValueView.setText(SubmitYourOwnDesign.this.defaultKarat);
                            SubmitYourOwnDesign.this.stampField.setText(SubmitYourOwnDesign.this.defaultStamp);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }
        );
    }

    /**
     * Each time the screen comes back, retailers are reloaded when the shared isSubscribed flag is
     * set. The flag is then cleared, so one set of the flag causes one reload.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AppState.getInstance().isSubscribed) {
            fetchRetailers();
            AppState.getInstance().isSubscribed = false;
        }
    }

    /**
     * Handles the picker result for request 553, sent by openImagePicker, and the camera result
     * for 1888, sent by onRequestPermissionsResult. Either way chosen images are appended to
     * selectedImages and the grid is rebuilt.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended only when the returned "selectedImages" list exists and is
        // non-empty, so a cancelled or empty pick adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 553 && data != null
                && data.getParcelableArrayListExtra("selectedImages")!=null
                && data.getParcelableArrayListExtra("selectedImages").size() > 0) {
            this.selectedImages.addAll(data.getParcelableArrayListExtra("selectedImages"));
        } else if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            // When there is no "data" bitmap extra, a returned content URI is copied into a new
            // file in the public Pictures folder and that file is used.
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("data")) {
                if ((data != null) && (data.getData() != null)) {
                    Uri contentUri = data.getData();
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The file name carries the current time in whole seconds, so two captures
                    // within the same second get the same name.
                    File file = new File(directory, "image_android_" + System.currentTimeMillis() / 1000 + ".jpg");
                    try (FileOutputStream fos = new FileOutputStream(file);
                         InputStream is = getContentResolver().openInputStream(contentUri)) {
                        // The copy reads in 8 KB chunks until read returns 0 or less; both streams
                        // are closed by try-with-resources.
                        byte[] buffer = new byte[1024 * 8];
                        int length = 0;
                        // copy the file content in bytes
                        while ((length = is.read(buffer)) > 0) {

                            fos.write(buffer, 0, length);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns before the grid refresh, so the list and adapter
                        // stay as they were.
                        return;
                    }
                    // The image entry points at the copied file's absolute path, which the upload
                    // later reads.
                    Image folderImage = new Image(new Random(5).nextLong(), file.getName(), file.getAbsolutePath());
                    this.selectedImages.add(folderImage);
                }

            } else {

                // The bitmap in the "data" extra is written to the media store, and the file path
                // stored for it is used.
                bitmap = (Bitmap) data.getExtras().get("data");

                Context applicationContext = getApplicationContext();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage returns a content URI string for the stored picture, and that URI is
                // queried for its DATA column, which holds the file path.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(applicationContext.getContentResolver(), bitmap, "Title", null));
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                File fileCreated = new File(cursor.getString(idx));
                cursor.close();
                Random random = new Random(5);
                Image folderImage = new Image(random.nextLong(), fileCreated.getName(), fileCreated.getAbsolutePath());
                this.selectedImages.add(folderImage);
            }
        }
        // Refresh RecyclerView
        imageRecycler.setVisibility(View.VISIBLE);
        // The adapter is rebuilt after every result, including cancelled or unmatched ones, so the
        // grid always reflects selectedImages.
        ImageAdapter adapter = new ImageAdapter(this.selectedImages);
        imageRecycler.setAdapter(adapter);
        imageCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen images followed by one extra "add" tile; tapping that tile goes to
     * RefreshClickListener with this adapter.
     */
    public final class ImageAdapter extends RecyclerView.Adapter {

        public final ArrayList<Image> images;
        // The screen the adapter belongs to (its refresh and delete listeners act on it).
        public final SubmitYourOwnDesign owner = SubmitYourOwnDesign.this;

        public ImageAdapter(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public final int getItemCount() {
            // One more than the image count, for the add tile: three images give four cells.
            return this.images.size() + 1;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder bVar, int i) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) bVar;
            ArrayList<Image> list = this.images;
            // A position equal to the list size is the add tile, which has no remove button.
            if (list.size() == i) {
                // The tile is hidden once the list reaches maxImages: with five images, position 5
                // is hidden.
                if (list.size() == SubmitYourOwnDesign.this.maxImages) {
                    imageViewHolder.imageView.setVisibility(View.GONE);
                } else {
                    imageViewHolder.imageView.setVisibility(View.VISIBLE);
                }
                imageViewHolder.imageView.setImageResource(2131230840);
                imageViewHolder.imageView.setColorFilter(ViewCompat.MEASURED_STATE_MASK);
                imageViewHolder.removeView.setVisibility(View.GONE);
                imageViewHolder.imageView.setOnClickListener(new RefreshClickListener(this));
                return;
            }
            // Image cells load from the local file path stored in each picked or captured image.
            imageViewHolder.imageView.setImageURI(Uri.parse(this.images.get(i).getPath()));
            // Both views are tagged with the position as a string, so the delete and forward
            // listeners can tell which image the tap refers to.
            String stringBuilder = "" + i;
            (imageViewHolder.imageView).setTag(stringBuilder);
            stringBuilder = "" + i;
            (imageViewHolder.removeView).setTag(stringBuilder);
            // Each image cell gets a delete listener on its remove view and a forward listener on
            // the image itself.
            imageViewHolder.removeView.setOnClickListener(new DeleteItemClickListener(this, imageViewHolder));
            imageViewHolder.imageView.setOnClickListener(new ForwardClickListener(imageViewHolder));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            // Cells from the same item layout are used for both images and the add tile, with
            // separate views for the picture and the remove button.
            View view = InflateTextHelper.inflate(viewGroup, 2131558589, viewGroup, false);
            ImageViewHolder imageViewHolder = new ImageViewHolder(view);
            imageViewHolder.imageView = (ImageView) view.findViewById(2131362804);
            imageViewHolder.removeView = (ImageView) view.findViewById(2131362805);
            return imageViewHolder;
        }

        public final class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ImageView removeView;

            public ImageViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Shows an enquiry's stored images by name and loads each from a remote URL. There are no add
     * or remove cells.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        public final ArrayList<String> images;
        // The screen the adapter belongs to (the zoom listener opens from it).
        public final SubmitYourOwnDesign owner = SubmitYourOwnDesign.this;

        public ThumbnailAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public final int getItemCount() {
            return this.images.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            SubmitYourOwnDesign design = SubmitYourOwnDesign.this;
            ProductDetails currentEnquiry = design.enquiry;
            ArrayList<String> list = this.images;
            // When the enquiry currency is "stock_order", names are appended to the app's
            // imageBaseUrl. A failed load shows the error drawable.
            if (currentEnquiry != null && currentEnquiry.currency.equalsIgnoreCase("stock_order")) {
                com.bumptech.glide.Glide.with(design).load(AppState.getInstance().imageBaseUrl + list.get(i))
                        .apply(new com.bumptech.glide.request.RequestOptions().error(2131230929)).into(thumbnailViewHolder.imageView);
            } else {
                ProductDetails latestEnquiry = design.enquiry;
                // Any currency other than "stock_order" and "customer_order" loads from the public
                // S3 base plus searchQuery plus "/custom_design/", the folder the submit uploads
                // to. For "customer_order" nothing is loaded.
                if (latestEnquiry == null || !latestEnquiry.currency.equalsIgnoreCase("customer_order")) {
                    String url = app.s3.S3TransferHelper.publicUrlBase() + AppState.getInstance().searchQuery
                            + "/custom_design/" + list.get(i);
                    com.bumptech.glide.Glide.with(design).load(url).apply(new com.bumptech.glide.request.RequestOptions().error(2131230929))
                            .into(thumbnailViewHolder.imageView);
                }
            }
            // Every thumbnail, loaded or not, opens the zoom listener with this adapter and
            // holder.
            thumbnailViewHolder.imageView.setOnClickListener(new OpenZoomImageListener(this, thumbnailViewHolder));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            // The remove button in the shared cell layout is hidden, because stored enquiry images
            // cannot be deleted here.
            View view = InflateTextHelper.inflate(viewGroup, 2131558589, viewGroup, false);
            ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(view);
            thumbnailViewHolder.imageView = (ImageView) view.findViewById(2131362804);
            ((ImageView) view.findViewById(2131362805)).setVisibility(View.GONE);
            return thumbnailViewHolder;
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ThumbnailViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Only request 100 is handled. A first result of 0, Android's value for a granted permission,
     * shows a toast and launches the camera with request 1888; otherwise a different toast is
     * shown.
     */
    @Override
    public final void onRequestPermissionsResult(int n, String[] stringArray, int[] n2) {
        super.onRequestPermissionsResult(n, stringArray, n2);
        if (n == 100) {
            if (n2.length > 0 && n2[0] == 0) {
                ToastHelper.showToast(SubmitYourOwnDesign.this, 1, getString(2131951813));
                // The capture Intent sets no output URI, so the camera result arrives as a "data"
                // bitmap or as a content URI, the two cases onActivityResult handles.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                this.startActivityForResult(intent, 1888);
            } else {
                ToastHelper.showToast(SubmitYourOwnDesign.this, 1, getString(2131951812));
            }
            return;
        }
    }
    /**
     * Returns the "today_date" setting moved by offsetDays and formatted as dd-MMM-yyyy, with a
     * negative offset moving back. A missing or empty setting gives "".
     */
    public static String formatDateOffset(int offsetDays) {
        if (AppState.getInstance().settingsMap.get("today_date") == null
                || AppState.getInstance().settingsMap.get("today_date").isEmpty()) {
            return "";
        }
            // Parse today's date from settings
            Calendar calendar = Calendar.getInstance();
            String todayDateStr = AppState.getInstance().settingsMap.get("today_date"); // "yyyy-MM-dd"
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // If the setting cannot be parsed, the error is printed and the calendar keeps the
                // device's current time, so the offset is applied to now instead.
                Date todayDate = inputFormat.parse(todayDateStr);
                calendar.setTime(todayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Add offset
            calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
            // Format to dd-MMM-yyyy
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            // Calendar.add carries over month and year boundaries, so an offset past the end of a
            // month lands in the next month.
            return outputFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Opens a date picker that starts on the device's current date; the chosen date goes to
     * DatePickListener with the given activity.
     */
    public static void showDatePicker(final SubmitYourOwnDesign submitYourOwnDesign) {

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(submitYourOwnDesign,new DatePickListener(submitYourOwnDesign), mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens the multi-select picker with request 553, limited to the free slots and without a
     * camera option, so picker results never go past maxImages.
     */
    public static void openImagePicker(SubmitYourOwnDesign design) {
        ArrayList<Image> images = design.selectedImages;
        // Only the slots still free may be picked
        if (images != null && images.size() > 0) {
            // Free slots are maxImages minus the images already chosen: with three chosen, two
            // more may be picked.
            design.remainingSlots = design.maxImages - images.size();
        } else {
            design.remainingSlots = design.maxImages;
        }
        ImagePickerConfig config = new ImagePickerConfig();
        config.setMode(ImagePickerMode.MULTIPLE);
        config.setLimit(design.remainingSlots);
        config.setFolderMode(true);
        config.setShowCamera(false);
        // The result comes back through onActivityResult under code 553, where the images are
        // appended.
        design.startActivityForResult(ImagePickerLauncherKt.createImagePickerIntent(design, config), 553);
    }

    /**
     * Builds a bottom sheet for one field type, keyed by name without case, and stores the dialog
     * and its behavior in the activity. After the type-specific branch it sets fit-to-contents,
     * adds a window flag, makes the sheet's background transparent, shows it and sets the dismiss
     * listener.
     */
    public static void showOptionSheet(SubmitYourOwnDesign design, String type) {
        View view = null;
        // The "image" sheet has three text actions — confirm, camera and cancel — each with a
        // listener bound to the activity.
        if (type.equalsIgnoreCase("image")) {
            view = design.getLayoutInflater().inflate(2131558566, null);
            design.titleView = (TextView) view.findViewById(2131364073);
            design.headerView = (TextView) view.findViewById(2131364119);
            design.cancelView = (TextView) view.findViewById(2131364074);
            design.headerView.setOnClickListener(new ConfirmSubmitClickListener(design));
            design.titleView.setOnClickListener(new CameraCaptureClickListener(design));
            design.cancelView.setOnClickListener(new CancelDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            // The behavior is taken from the view's parent, which exists only after setContentView
            // has put the view into the dialog.
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // On large screens the collapsed sheet peeks at 600 pixels; otherwise the default peek
            // height is kept. Every branch repeats this step.
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Size")) {
            // The list sheets share one layout. Each has a title, a vertical list built by
            // SortOptionAdapter over the options with the current value marked, and a close
            // button.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952857));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            // Taps on a size go to FirstPickListener; the close button here uses
            // CloseDialogClickListener instead of the dismiss listener most other sheets use.
            optionList.setAdapter(new SortOptionAdapter(design.sizeOptions, design.selectedSize, new FirstPickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Karat")) {
            // The karat sheet lists karatOptions with selectedKarat marked, and picks go to
            // IndexedPickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952830));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.karatOptions, design.selectedKarat, new IndexedPickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Category")) {
            // Category options are rebuilt on every open as the same three fixed entries, and
            // "Select" matches the initial selectedCategory.
            ArrayList<String> categories = design.categoryOptions;
            categories.clear();
            categories.add("Select");
            categories.add("Bangle");
            categories.add("Band");
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText("Select Category");
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            // Category picks go to SecondPickListener; the close button uses
            // HideDialogClickListener.
            optionList.setAdapter(new SortOptionAdapter(categories, design.selectedCategory, new SecondPickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new HideDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Diamond")) {
            // The diamond sheet lists diamondOptions, which this class never fills, with
            // selectedDiamond marked; picks go to ThirdPickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952823));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.diamondOptions, design.selectedDiamond, new ThirdPickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("ItemName")) {
            // The item-name sheet lists itemNameOptions with selectedItemName marked and sends
            // picks to ItemNamePickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952829));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.itemNameOptions, design.selectedItemName, new ItemNamePickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("LengthPref")) {
            // The length sheet lists lengthOptions with selectedLength marked and sends picks to
            // LengthPickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952833));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.lengthOptions, design.selectedLength, new LengthPickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Retailer")) {
            // Retailer names are taken from each RetailerItem's name in list order, and the list
            // positions match the retailers list.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952843));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            ArrayList<String> retailerNames = new ArrayList<>();
            for (RetailerItem retailer : design.retailers) {
                retailerNames.add(retailer.name);
            }
            // With no retailers no adapter is set, so the sheet opens with an empty list.
            if (retailerNames.size() > 0) {
                String firstName = retailerNames.get(0);
                RetailerItem current = design.selectedRetailer;
                // The marked entry is the chosen retailer's name, or the first name when nothing
                // is chosen yet.
                String selectedName = current != null ? current.name : firstName;
                optionList.setAdapter(new SortOptionAdapter(retailerNames, selectedName, new RetailerPickListener(design)));
            }
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("Distributor")) {
            // The distributor sheet works like the retailer sheet. It shows each Message2's body,
            // marks the chosen one or the first, and shows no list when there are none.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952825));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            ArrayList<String> names = new ArrayList<>();
            for (Message2 distributor : design.distributors) {
                names.add(distributor.body);
            }
            if (names.size() > 0) {
                String firstName = names.get(0);
                Message2 current = design.selectedDistributor;
                String selectedName = current != null ? current.body : firstName;
                optionList.setAdapter(new SortOptionAdapter(names, selectedName, new DistributorPickListener(design)));
            }
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("qty_type")) {
            // The quantity-type sheet lists qtyTypeOptions with selectedQtyType marked and sends
            // picks to QtyTypePickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131952803));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.qtyTypeOptions, design.selectedQtyType, new QtyTypePickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        } else if (type.equalsIgnoreCase("due_date")) {
            // The due-date sheet lists dueDateOptions with selectedDueDate marked and sends picks
            // to DueDatePickListener.
            view = design.getLayoutInflater().inflate(2131558928, null);
            TextView sheetTitle = (TextView) view.findViewById(2131364240);
            sheetTitle.setText(design.getString(2131951951));
            sheetTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
            RecyclerView optionList = (RecyclerView) view.findViewById(2131363671);
            optionList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(design);
            layoutManager.setOrientation(1);
            optionList.setLayoutManager(layoutManager);
            optionList.setAdapter(new SortOptionAdapter(design.dueDateOptions, design.selectedDueDate, new DueDatePickListener(design)));
            ImageView closeButton = (ImageView) view.findViewById(2131362797);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new DismissDialogClickListener(design));
            design.optionSheet = new BottomSheetDialog(design);
            design.optionSheet.setContentView(view);
            design.optionSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            if (ViewUtils.isLargeScreen(design)) {
                design.optionSheetBehavior.setPeekHeight(600);
            }
        }
        // Only the "image" sheet fits its contents; every list sheet sets fit-to-contents to
        // false. A type matching no branch reaches this line with whatever sheet an earlier call
        // left.
        design.optionSheetBehavior.setFitToContents(type.equalsIgnoreCase("image"));
        design.optionSheet.getWindow().addFlags(67108864);
        // The sheet's container is made transparent so that only the inflated view's own
        // background shows.
        if (view != null) {
            ((View) view.getParent()).setBackgroundColor(design.getResources().getColor(android.R.color.transparent));
        }
        design.optionSheet.show();
        // The dismiss listener is attached after show(); it receives the activity, so it can act
        // on the shared fields when the sheet closes.
        design.optionSheet.setOnDismissListener(new OptionSheetDismissListener(design));
    }
}
