/*
 * Holds the POS scanner screen's views as passed in by the caller. These are the typed scan-code
 * field and camera scanner, the auto-add and camera-input switches, the session indicator, the
 * totals list and the view-product button. It looks nothing up and has no getRoot, so hosts use
 * rootLayout.
 */
package app.viewbinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * View binding of the POS scanner screen (layout activity_estimate), built by PosScannerActivity.
 * masterSegment is productViewDesignMasterButton and inventorySegment is
 * productViewInventoryMasterButton.
 */
public final class PosScannerBinding {
    public final RelativeLayout rootLayout;
    public final Button btnViewProduct;
    public final MaterialEditText etScanCode;
    public final ImageView ivSession;
    public final LinearLayout llDesignInventoryTabsScan;
    public final LinearLayout llProductDetail;
    public final LinearLayout llSessionRipple;
    public final Button masterSegment;
    public final Button inventorySegment;
    /**
     * DecoratedBarcodeView is the zxing-android-embedded camera scanner view. It needs resume()
     * and pause() calls from the host's lifecycle to open and release the camera.
     */
    public final DecoratedBarcodeView qrScannerView;
    public final RecyclerView rvTotals;
    public final RelativeLayout scanContainer;
    public final SwitchMaterial switchAutoAdd;
    public final SwitchMaterial switchCameraInput;
    public final TextView tvSessionText;

    /**
     * Fifteen positional arguments. masterSegment and inventorySegment are adjacent Buttons, as
     * are the two switches, so swapping either pair compiles but wires the wrong control.
     */
    public PosScannerBinding(RelativeLayout rootLayout, Button btnViewProduct, MaterialEditText etScanCode,
                             ImageView ivSession, LinearLayout llDesignInventoryTabsScan, LinearLayout llProductDetail,
                             LinearLayout llSessionRipple, Button masterSegment, Button inventorySegment,
                             DecoratedBarcodeView qrScannerView, RecyclerView rvTotals, RelativeLayout scanContainer,
                             SwitchMaterial switchAutoAdd, SwitchMaterial switchCameraInput, TextView tvSessionText) {
        this.rootLayout = rootLayout;
        this.btnViewProduct = btnViewProduct;
        this.etScanCode = etScanCode;
        this.ivSession = ivSession;
        this.llDesignInventoryTabsScan = llDesignInventoryTabsScan;
        this.llProductDetail = llProductDetail;
        this.llSessionRipple = llSessionRipple;
        this.masterSegment = masterSegment;
        this.inventorySegment = inventorySegment;
        this.qrScannerView = qrScannerView;
        // A RecyclerView shows nothing until the caller gives it an adapter and a layout manager.
        this.rvTotals = rvTotals;
        this.scanContainer = scanContainer;
        this.switchAutoAdd = switchAutoAdd;
        this.switchCameraInput = switchCameraInput;
        this.tvSessionText = tvSessionText;
    }
}
