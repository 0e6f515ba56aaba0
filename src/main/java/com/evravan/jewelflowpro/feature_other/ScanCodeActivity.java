/*
 * Opens a continuous QR-only camera scanner and acts on each accepted scan in one of two modes
 * read from the launch intent. In CODE_SCANNER mode, the trimmed code goes back to the caller
 * together with the fieldCode it was opened with. In any other mode, one tab-separated part of the
 * code is posted as an order number to get_order_details_by_order_no, and ScanResultCallback
 * handles the reply. The scanner runs only while camera permission is held: onResume checks it
 * each time, and onPause pauses the scanner.
 */
package com.evravan.jewelflowpro.feature_other;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import db.ApiClient;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import permissions.PermissionMessage;
import app.prefs.SessionPrefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evravan.jewelflowpro.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ScanCodeActivity extends androidx.appcompat.app.AppCompatActivity {

    public DecoratedBarcodeView scannerView;
    public ApiEndpoints urlBuilder;
    public com.google.zxing.client.android.BeepManager scanFeedback;
    /**
     * Index of the tab-separated part to use when the configured index is missing, not a number,
     * or past the end.
     */
    public static final int defaultScanIndex = 0;
    /**
     * lastCode and lastScanTime hold the last accepted scan, which the repeat filter compares
     * against.
     */
    public String lastCode;
    public long lastScanTime = 0;
    public long scanTime = 0;
    /**
     * Replaced in onCreate by the intent's mode extra. Any value other than CODE_SCANNER takes the
     * order lookup path.
     */
    public String mode = "ORDER_DETAIL";       // "CODE_SCANNER"
    public String fieldCode = "";
    public final int cameraPermissionRequestCode = 56775;

    public final com.journeyapps.barcodescanner.BarcodeCallback scanCallback = new com.journeyapps.barcodescanner.BarcodeCallback() {
        @Override
        public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {

            scanTime = System.currentTimeMillis();

            // A result is accepted if it differs from the last accepted code or at least 4000 ms
            // have passed. For example, the same code read at 0 ms and again at 2500 ms is ignored
            // the second time, but accepted if read again at 4100 ms.
            if (result.getText() != null &&
                    ( !result.getText().equals(lastCode) || (scanTime - lastScanTime)>=4000 )) {

                scanFeedback.playBeepSoundAndVibrate();

                // Only accepted scans update the time, so repeated rejected reads do not push the
                // 4000 ms window forward.
                lastScanTime = System.currentTimeMillis();
                lastCode = result.getText();
                scannerView.setStatusText(lastCode);

                String scanCodeResult = lastCode.trim();

                if( mode.equals("CODE_SCANNER") ){
                    Intent intent = new Intent();
                    intent.putExtra("scannedCode", scanCodeResult);
                    intent.putExtra("fieldCode", fieldCode);
                    setResult(Activity.RESULT_OK, intent);
                    // Finishing right after setResult delivers the intent to the activity that
                    // started this one.
                    finish();

                }else{
                    int indexPosition = defaultScanIndex;
                    // If the setting is absent or not a number, parseInt throws and the index
                    // stays 0.
                    try {
                        indexPosition = Integer.parseInt(AppState.getInstance().settingsMap.get("offline_scan_object_index"));
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // Splits the untrimmed code on tabs. With A\tB\tC, index 1 picks B, while
                    // index 5 is past the end and falls back to A.
                    String[] arr = lastCode.split("\t");
                    String barCode = arr[ (arr.length<=indexPosition) ? defaultScanIndex : indexPosition];


                    String url = urlBuilder.baseUrl + urlBuilder.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder")  + "/get_order_details_by_order_no";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("client_master_id", SessionPrefs.getSetting(ScanCodeActivity.this, "client_id"));
                    // is_karigar is yes when AppState.giftMessage equals the configured karigar
                    // role id, ignoring case, and no otherwise.
                    params.put("is_karigar", (AppState.getInstance().giftMessage.equalsIgnoreCase(AppState.getInstance().settingsMap.get("user_role_id_for_karigar")) ? "yes" : "no"));
                    params.put("order_no", barCode);
                    params.put("string_random_internal", "");

                    ApiClient.sendRequest(ScanCodeActivity.this, url, params, 200000, 2, false, "KamScan", "get_order_details_by_order_no", new ScanResultCallback(ScanCodeActivity.this));
                }

            }
        }

        @Override
        public void possibleResultPoints(List list) {
        }
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_scan_code);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // Block screenshots and screen recording when configured
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        Intent intent = getIntent();
        if(intent!=null){
            // Missing extras come back null and are replaced by defaults, so a plain launch keeps
            // ORDER_DETAIL mode and an empty fieldCode.
            this.mode = intent.getStringExtra("mode");
            this.fieldCode = intent.getStringExtra("fieldCode");
            if(this.mode == null){this.mode = "ORDER_DETAIL";}
            if(this.fieldCode == null){this.fieldCode = "";}
        }

        new ToolbarHelper().setupToolbar(this, null, "Scan QRCode");
        urlBuilder = new ApiEndpoints(ScanCodeActivity.this);

        scannerView = findViewById(R.id.scannerView);

        // Limiting the decoder to QR_CODE means other barcode formats produce no results.
        List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
        scannerView.getBarcodeView().setDecoderFactory(new com.journeyapps.barcodescanner.DefaultDecoderFactory(formats));
        scannerView.getBarcodeView().getCameraSettings().setContinuousFocusEnabled(true);
        scannerView.getBarcodeView().getCameraSettings().setAutoFocusEnabled(true);

        // Continuous decoding keeps reporting after each result, which is why the callback needs
        // its own repeat filter.
        scannerView.decodeContinuous(scanCallback);

        scanFeedback = new com.google.zxing.client.android.BeepManager(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.pause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant for this request code goes back through requestCameraPermission, which then
        // resumes the scanner. A denial, an empty result, or any other request code closes the
        // screen.
        if( requestCode == cameraPermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            requestCameraPermission();
        else
            finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so a permission revoked while the app was in the background is
        // caught again here.
        requestCameraPermission();
    }

    public final void requestCameraPermission(){
        if ( ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.resume();     // Activate Scanner
        }
        else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionMessage permissionInfo = AppUtils.getMediaPermissionMessage(ScanCodeActivity.this, true );

            // The dialog cannot be cancelled by back or an outside tap. The user must pick Allow
            // access, handled by ProductInfo, or Close, handled by CancelPermissionListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(ScanCodeActivity.this);
            builder.setMessage(permissionInfo.message);
            builder.setPositiveButton("Allow access", new ProductInfo(ScanCodeActivity.this));
            builder.setNegativeButton("Close", new CancelPermissionListener(ScanCodeActivity.this));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
