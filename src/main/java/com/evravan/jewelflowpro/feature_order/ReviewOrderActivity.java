/*
 * Reviews the cart before the order is placed. On creation it posts Finalize/review_order, and a
 * DesignSummaryListener handles the reply. The confirm button takes one of two paths, chosen by
 * SessionPrefs.isJewelPosEnabled. With the flag on, the card1/card2 files named in the "map" extra
 * go as one multipart POST to Finalize/upload_visiting_card on a new thread. With it off, the
 * images from the "visitingCard" extra are copied, given generated names and passed to
 * BatchUploader. submitOrder sends the order with the card names; on ack "1" it gathers feedback
 * form fields and launchFeedback opens FeedbackActivity. card1Name and card2Name, set by the click
 * handler, and orderId and feedbackFields, set by the response callback, are the state the steps
 * share.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.order.listeners.DesignSummaryListener;
import app.prefs.SessionPrefs;
import app.s3.BatchUploader;
import app.util2.CrossProcessLock;
import api.ApiEndpoints;
import db.ApiClient;
import logging.Logger2;
import com.esafirm.imagepicker.model.Image;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignSummary;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewOrderActivity extends base.BaseActivity {


    /**
     * Starts empty and is replaced by the server's order_id after a successful submit;
     * launchFeedback stores it in SessionPrefs.
     */
    public String orderId = "";
    public ArrayList<String> controlValues;
    public ApiEndpoints urlBuilder;
    /**
     * Final, so the list object never changes; only its contents can.
     */
    public final ArrayList<DesignSummary> cardList = new ArrayList<>();
    public RecyclerView recyclerView;
    public Button submitButton;

    /**
     * Cleared and refilled on each successful submit, then passed whole to FeedbackActivity.
     */
    public final ArrayList<FormField> feedbackFields = new ArrayList<>();
    /**
     * The "map" extra. All its entries are merged into the submit parameters, and its card1/card2
     * values are read as card locations.
     */
    public HashMap<String, String> extraParams;
    /**
     * Card locations as URI or path strings taken from the map; the matching names below are the
     * file names that are uploaded and then submitted.
     */
    public String card1Path = "";
    public String card2Path = "";
    public String card1Name = "";
    public String card2Name = "";

    /**
     * Images from the "visitingCard" extra; the path without the POS flag uploads these.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);


        ToolbarHelper progressDialog = new ToolbarHelper();
        progressDialog.setupToolbar(ReviewOrderActivity.this, null, getString(R.string.review_order));
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("map") != null) {
                // An unchecked cast: the extra is assumed to be a HashMap of strings.
                extraParams = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                if (extraParams.containsKey("card1")) {
                    card1Path = extraParams.get("card1");
                }
                if (extraParams.containsKey("card2")) {
                    card2Path = extraParams.get("card2");
                }
            }


            if (getIntent().getParcelableArrayListExtra("visitingCard") != null) {
                selectedImages = getIntent().getParcelableArrayListExtra("visitingCard");
            }
        }


        urlBuilder = new ApiEndpoints(this);

        LinearLayout llt_inner = (LinearLayout) findViewById(R.id.llt_inner);
        llt_inner.setBackgroundColor(AppUtils.getConfigColor("review_order_bg_color"));

        LinearLayout rl_bottom_bar = (LinearLayout) findViewById(R.id.bottomBar);
        rl_bottom_bar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

        TextView txt_ord_summary = (TextView) findViewById(R.id.txt_ord_summary);
        txt_ord_summary.setTextColor(AppUtils.getConfigColor("review_order_cell_title_fg_color"));

        recyclerView = findViewById(R.id.recyclerView_order);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        submitButton = findViewById(R.id.confirmButton);
        submitButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the generated file names, each followed by "@@", e.g. two images give
                // "a.jpeg@@b.jpeg@@"; submitOrder splits it again.
                String cardList = "";
                if (SessionPrefs.isJewelPosEnabled(ReviewOrderActivity.this)) {
                    // At least one non-empty card path is needed for an upload; with neither, the
                    // order is submitted with no card names.
                    if ((card1Path != null && card1Path.length() > 0) || (card2Path != null && card2Path.length() > 0)) {
                        MultipartBody.Builder builder = new MultipartBody.Builder();

                        builder.setType(MultipartBody.FORM);

                        String name = card1Path;
                        if (name != null && name.length() > 0) {
                            // cardFile turns a content URI into a cache copy, so RequestBody
                            // always gets a readable local file.
                            File file = cardFile(card1Path);
                            card1Name = file.getName();
                            MediaType fileMediaType = null;
                            try {
                                fileMediaType = MediaType.get("multipart/form-data");
                            } catch (IllegalArgumentException e) {
                                // the file is then sent without a media type
                            }
                            RequestBody fileBody = RequestBody.create(fileMediaType, file);
                            // The form-data part names card1/card2 match the parameter keys
                            // submitOrder sends with the file names.
                            builder.addPart(MultipartBody.Part.createFormData("card1", file.getName(), fileBody));
                        }

                        String name1 = card2Path;
                        if (name1 != null && name1.length() > 0) {
                            File file1 = cardFile(card2Path);
                            card2Name = file1.getName();
                            MediaType fileMediaType1 = null;
                            try {
                                fileMediaType1 = MediaType.get("multipart/form-data");
                            } catch (IllegalArgumentException e) {
                                // the file is then sent without a media type
                            }
                            RequestBody fileBody1 = RequestBody.create(fileMediaType1, file1);
                            builder.addPart(MultipartBody.Part.createFormData("card2", file1.getName(), fileBody1));
                        }
                        // The company code goes both as a form field and, below, in the query
                        // string.
                        builder.addFormDataPart("company_code", CompanyConfig.getCompanyCode());

                        MultipartBody singleItemPart = builder.build();
                        if (card1Name != null || card2Name != null) {
                            String params = "?company_code=" + CompanyConfig.getCompanyCode();
                            String url = urlBuilder.baseUrl + urlBuilder.apiPath + "Finalize/upload_visiting_card" + params;
                            // Connect and read each allow one minute and writing allows 30
                            // seconds.
                            OkHttpClient imageClient = (new OkHttpClient()).newBuilder().connectTimeout(1L, TimeUnit.MINUTES)
                                    .writeTimeout(30L, TimeUnit.SECONDS).readTimeout(1L, TimeUnit.MINUTES).build();

                            Request request = (new Request.Builder()).url(url).method("POST", singleItemPart).build();
                            // The loader is shown before the upload thread starts, so it is
                            // already visible while the request runs off the UI thread.
                            LoaderDialog.getInstance().showLoader(ReviewOrderActivity.this);

                            (new Thread(new UploadReviewCardTask(ReviewOrderActivity.this, imageClient, request))).start();
                        } else {
                            String phone = "";
                            (ReviewOrderActivity.this).submitOrder(phone);
                        }
                    } else {
                        (ReviewOrderActivity.this).submitOrder("");
                    }
                } else {
                    ArrayList<String> img = new ArrayList<>();
                    ArrayList<File> imgFile = new ArrayList<>();
                    // With no picked images the order is submitted at once with an empty card
                    // list.
                    if (selectedImages.size() == 0) {
                        submitOrder(cardList);
                    } else {

                        for (int i = 0; i < selectedImages.size(); i++) {
                            // Each name is "android_card" + orderNote + "-" +
                            // generateRandomNumber() + ".jpeg"; e.g. orderNote "42" and 123 give
                            // "android_card42-123.jpeg".
                            String userPart = "android_card" + AppState.getInstance().orderNote + "-";
                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            String file_name = userPart + OrderFormatter.generateRandomNumber() + ".jpeg";

                            cardList += file_name + "@@";

                            img.add(file_name);

                            File internalImageFile;
                            // Each image is copied into the public Pictures directory as
                            // "img_android_" + index + epoch seconds; there is no separator, so
                            // index 0 at second 1000 gives "img_android_01000.jpg".
                            String pic_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                            internalImageFile = new File(pic_path, "img_android_" + i + System.currentTimeMillis() / 1000 + ".jpg");

                            try (FileOutputStream outputStream = new FileOutputStream(internalImageFile);
                                 InputStream inputStream = new java.io.FileInputStream(selectedImages.get(i).getPath())) {

                                byte[] buffer = new byte[8192];
                                int length;
                                while ((length = inputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, length);
                                }
                            } catch (IOException e) {
                                // A failed copy only prints the stack trace; the loop goes on and
                                // the file is still added to imgFile.
                                e.printStackTrace();
                            }
                            imgFile.add(internalImageFile);
                        }
                        // The lock is keyed on the joined card names string.
                        CrossProcessLock crossProcessLock = new CrossProcessLock(ReviewOrderActivity.this, cardList, 6);

                        ArrayList<ImageUploadItem> uploadItems = new ArrayList<>();

                        // img and imgFile are filled in the same loop, so index i pairs each
                        // upload name with its copied file.
                        for (int i = 0; i < img.size(); i++) {
                            ImageUploadItem item = new ImageUploadItem();

                            item.fileName = img.get(i);
                            item.file = imgFile.get(i);

                            if (OrderFormatter.instance == null) {
                                OrderFormatter.instance = new OrderFormatter();
                            }
                            // Every item gets the same folder from
                            // OrderFormatter.getVisitingCardPath, logged under the tag "AWS".
                            String awsPath = OrderFormatter.getVisitingCardPath();
                            Logger2.verbose("AWS", awsPath);
                            item.folder = awsPath;

                            uploadItems.add(item);
                        }

                        // Hands the named files and the lock to BatchUploader.
                        BatchUploader.uploadBatch(ReviewOrderActivity.this, uploadItems, crossProcessLock);
                    }
                }
            }
        });

        // REST API Call
        String url = urlBuilder.baseUrl + urlBuilder.apiPath + "Finalize/review_order";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppState.getInstance().orderNote);
        // Loads the order summary for this user; DesignSummaryListener receives the activity and
        // handles the reply.
        ApiClient.sendRequest(this, url, params, true, "Review-order", "Finalize/review_order", new DesignSummaryListener(this));
    }

    public final void submitOrder(String cardList) {
        // When settingsMap's background_order_processing equals "Yes", ignoring case, the order
        // goes to Finalize/update_session_user_id; otherwise it goes to Finalize.
        String baseUrl = AppState.getInstance().settingsMap.get("background_order_processing").equalsIgnoreCase("Yes") ? urlBuilder.baseUrl + urlBuilder.apiPath + "Finalize/update_session_user_id" : urlBuilder.baseUrl + urlBuilder.apiPath + "Finalize";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("client_type", SessionPrefs.getSetting(ReviewOrderActivity.this, "client_type"));
        params.put("device", "android_mobile");
        params.put("company_code", CompanyConfig.getCompanyCode());
        // client_type "2" adds client_id as retailer and "3" adds it as distributor; any other
        // value adds neither.
        if (SessionPrefs.getSetting(ReviewOrderActivity.this, "client_type").equals("2"))
            params.put("retailer", SessionPrefs.getSetting(ReviewOrderActivity.this, "client_id"));
        else if (SessionPrefs.getSetting(ReviewOrderActivity.this, "client_type").equals("3"))
            params.put("distributor", SessionPrefs.getSetting(ReviewOrderActivity.this, "client_id"));

        // Merged after the fixed keys, so an extra with the same key, such as user_id, replaces
        // the value set above.
        if (extraParams != null)
            params.putAll(extraParams);

        boolean jewelPosEnabled = SessionPrefs.isJewelPosEnabled(ReviewOrderActivity.this);
        // With the POS flag, each non-empty name has ".jpg" rewritten to ".jpeg" (every
        // occurrence), e.g. "IMG1.jpg" becomes "IMG1.jpeg".
        if (jewelPosEnabled) {
            if (card1Name != null && card1Name.length() > 0) {
                if (card1Name.contains(".jpg")) {
                    card1Name = card1Name.replace(".jpg", ".jpeg");
                }
                params.put("card1", card1Name);
            }

            if (card2Name != null && card2Name.length() > 0) {
                if (card2Name.contains(".jpg")) {
                    card2Name = card2Name.replace(".jpg", ".jpeg");
                }
                params.put("card2", card2Name);
            }
        } else {
            // The extras' card2 is a local path: only the uploaded names below are sent.
            params.remove("card2");
            // split drops trailing empty strings, so "a@@b@@" gives card1=a and card2=b, and "a@@"
            // gives only card1=a; names past the second are not sent. An empty list has no "@@"
            // and sends card1 as "".
            if (cardList.contains("@@")) {
                String[] s = cardList.split("@@");
                params.put("card1", s[0]);
                // a single card leaves no second entry after the trailing separator
                if (s.length > 1) {
                    params.put("card2", s[1]);
                }
            } else {
                params.put("card1", cardList);
            }
        }

        AppState appState = AppState.getInstance();
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("revieworder", "param" + response);

                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without "ack" shows its "error" text or the generic toast; an ack
                    // other than "1" ends handling with no message.
                    if (object.has("ack")) {
                        // Response Received
                        if (object.getString("ack").equals("1")) {
                            String msg = object.has("msg") ? object.getString("msg") : "";
                            String order_url = object.has("order_url") ? object.getString("order_url") : "";
                            String title = "";
                            String subtitle = "";


                            String distributor_country_code = "", distributor_mobile_number = "";

                            // subtitle and the distributor's phone fields are read only when a
                            // title is present; optString gives "" for an absent key.
                            if (object.has("title")) {
                                title = object.getString("title");
                                if (object.has("subtitle")) {
                                    subtitle = object.getString("subtitle");

                                }

                                distributor_country_code = object.optString("distributor_primary_mobile_no_country_code");
                                distributor_mobile_number = object.optString("distributor_primary_mobile_no");
                            }
                            if (object.has("order_id")) {
                                orderId = object.getString("order_id");

                            }
                            if (object.has("voucher_no")) {
                                // The voucher number is stored for the feedback screen through
                                // setKamFeedbackVoucher.
                                SessionPrefs.setKamFeedbackVoucher(ReviewOrderActivity.this, object.getString("voucher_no"));

                            }
                            // After a successful order the cached app data is cleared.
                            AppDataManager.clearCache();
                            feedbackFields.clear();
                            // feedback_data must be present and not empty as a string; if it is
                            // not a JSON array, getJSONArray throws and the catch shows the
                            // generic toast.
                            if (object.has("feedback_data") && !object.getString("feedback_data").isEmpty()) {
                                int i = 0;
                                // Reads one form field per array element; a missing field_name,
                                // short_code, required_field, control_type, control_value or
                                // validation_options throws and stops the whole response.
                                while (true) {
                                    if (i < object.getJSONArray("feedback_data").length()) {
                                        JSONObject data = object.getJSONArray("feedback_data").getJSONObject(i);

                                        FormField field = new FormField();
                                        field.label = data.getString("field_name");
                                        field.key = data.getString("short_code");
                                        field.required = data.getString("required_field");
                                        field.type = data.getString("control_type");

                                        JSONArray controlVal = data.getJSONArray("control_value");
                                        // A fresh list per field, so no two fields share option
                                        // lists.
                                        controlValues = new ArrayList<>();
                                        for (int k = 0; k < controlVal.length(); k++) {
                                            String contVal = controlVal.getString(k);
                                            controlValues.add(contVal);
                                        }

                                        field.options = controlValues;
                                        field.validationOptions = data.getString("validation_options");
                                        feedbackFields.add(field);

                                        i++;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            // Called only on ack "1", after orderId and feedbackFields have been
                            // updated from this response.
                            launchFeedback(ReviewOrderActivity.this, title, subtitle, order_url, distributor_country_code, distributor_mobile_number);
                        }else {
                            return;
                        }
                    } else {
                        if (object.has("error")) {
                            String error = object.getString("error");

                            ToastHelper.showToast(getApplicationContext(), 1, error);
                        } else {
                            ToastHelper.showToast(getApplicationContext(), 1, getString(R.string.empty_response));
                        }
                    }

                } catch (JSONException e) {
                    // JSON errors are logged, and the generic empty-response toast is shown.
                    e.printStackTrace();
                    ToastHelper.showToast(getApplicationContext(), 1, getString(R.string.empty_response));
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Any network or server error gives the same generic toast as an unusable reply.
                ToastHelper.showToast(getApplicationContext(),
                        1,
                        getString(R.string.empty_response));

            }

            @Override
            public void onStart() {
            }
        };

        ApiClient.sendRequest(this, baseUrl, params, true, "Review order", "Finalize", callback);
    }

    /**
     * Stores the order id in SessionPrefs before starting FeedbackActivity, then passes the
     * titles, order URL, feedback fields and distributor phone as extras.
     */
    public static void launchFeedback(ReviewOrderActivity activity, String title, String subtitle, String orderUrl, String countryCode, String mobileNumber) {
        SessionPrefs.setKamFeedbackOrder(activity, activity.orderId);
        Intent intent;
        intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("fromcome", "order");
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("orderUrl", orderUrl);
        intent.putExtra("FeedbackParam", activity.feedbackFields);
        intent.putExtra("distributor_country_code", countryCode);
        intent.putExtra("distributor_mobile_number", mobileNumber);
        activity.startActivity(intent);
    }

    /**
     * The local file of a card. The map carries each card as a URI string: a plain path or file
     * URI is used as it is; a content URI (a camera picture shared through the FileProvider) is
     * first copied into the cache under its own name.
     */
    public final File cardFile(String card) {
        android.net.Uri uri = android.net.Uri.parse(card);
        // Anything that is not a content URI is used directly: the URI's path if it parses to one,
        // otherwise the raw string.
        if (!"content".equals(uri.getScheme())) {
            return new File(uri.getPath() != null ? uri.getPath() : card);
        }
        // The copy is named after the last path segment, or "card.jpeg" if there is none; a later
        // card with the same name overwrites the same cache file.
        File copy = new File(getCacheDir(), uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "card.jpeg");
        try (InputStream in = getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream leaves the copy empty and a failed read leaves it partial; either way
            // the file is still returned.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
