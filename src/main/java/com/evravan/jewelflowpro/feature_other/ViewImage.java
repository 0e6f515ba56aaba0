/*
 * Shows a QR code generated from the imgUrl intent extra, with a back button that closes the
 * screen. The layout is inflated by hand, and four required child views are looked up before it is
 * used. If any of them is missing, the activity throws a NullPointerException naming it. Otherwise
 * the text is encoded to a BitMatrix and drawn into a bitmap one pixel at a time.
 */
package com.evravan.jewelflowpro.feature_other;

import app.helpers.AppUtils;
import app.util2.CrossProcessLock;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evravan.jewelflowpro.R;

public class ViewImage extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Holds the root layout, back button and QR image. Its first and second fields are read below
     * as the back button and the image.
     */
    public CrossProcessLock binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_view_image, null, false);
        // Each required child view is checked in turn; the first missing one is reported
        int missingId = R.id.btnBack;
        ImageButton backButton = (ImageButton) AppUtils.findViewByIdInChildren(rootView, R.id.btnBack);
        if (backButton != null) {
            missingId = R.id.imgQrCode;
            ImageView qrImage = (ImageView) AppUtils.findViewByIdInChildren(rootView, R.id.imgQrCode);
            if (qrImage != null) {
                missingId = R.id.layoutToolbar;
                if ((RelativeLayout) AppUtils.findViewByIdInChildren(rootView, R.id.layoutToolbar) != null) {
                    missingId = R.id.txtTitle;
                    if ((TextView) AppUtils.findViewByIdInChildren(rootView, R.id.txtTitle) != null) {
                        // The root itself is cast to RelativeLayout, so the layout's top element
                        // must be one.
                        RelativeLayout layout = (RelativeLayout) rootView;
                        binding = new CrossProcessLock(layout, backButton, qrImage);
                        setContentView(layout);
                        String getImg = getIntent().getStringExtra("imgUrl");
                        Bitmap bm = null;

                        try {
                            BitMatrix bitMatrix = AppUtils.encodeQrCode(getImg, BarcodeFormat.QR_CODE);

                            // The bitmap takes the matrix's size: a 200 by 200 matrix gives a 200
                            // by 200 bitmap and 40,000 setPixel calls. RGB_565 uses two bytes per
                            // pixel, which is enough for black and white.
                            Bitmap ImageBitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.RGB_565);

                            for (int i = 0; i < bitMatrix.getWidth(); i++) { //width
                                for (int j = 0; j < bitMatrix.getHeight(); j++) { //height
                                    ImageBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                                }
                            }
                            bm = ImageBitmap;
                        } catch (WriterException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Unable to create QR code", Toast.LENGTH_LONG).show();
                        }

                        ((ImageView) binding.second).setImageBitmap(bm);

                        ((ImageButton) binding.first).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // Returning here skips the throw at the end of the method, which is
                        // reached only when a view is missing.
                        return;
                    }
                }
            }
        }
        // getResourceName turns the id into its full resource name for the error message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
