/*
 * Collects a signature, saves it as a JPEG in the public Pictures/SignaturePad folder, and uploads
 * it to S3. Once the upload completes, it posts to the Finalize endpoint with the intent's map
 * extras plus the signature file name. Control runs from the submit button through the file write,
 * then the S3FileUploader's TransferCallback, then ApiClient.sendRequest with
 * FinaliseOrderCallback for the reply. imageName and imagePath are set on each submit and read
 * later by the callback, so they always refer to the latest submission.
 */
package com.evravan.jewelflowpro.feature_order;

import base.BaseActivity;

import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToolbarHelper;
import app.order.listeners.FinaliseOrderCallback;
import app.s3.S3FileUploader;
import api.ApiEndpoints;
import callbacks.TransferCallback;
import db.ApiClient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SignaturePadActivity extends BaseActivity {

    public String imageName ;
    /**
     * Absolute path of the saved JPEG; the uploader reads the file back from it.
     */
    public String imagePath ;
    public ArrayList<String> pendingNames;
    public String pendingSessionId="";

    public SignaturePad signaturePad;
    public TextView clearButton, submitButton;

    public final ArrayList<FormField> selectedItems = new ArrayList<>();
    /**
     * Order fields received through the "map" intent extra; null when the extra is absent, in
     * which case only the signature name is sent.
     */
    public HashMap<String, String> extras;

    /**
     * Supplies baseUrl and apiPath for the Finalize URL.
     */
    public ApiEndpoints orderSession;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad_v1);

        new ToolbarHelper().setupToolbar(this,null,"Please sign to confirm the order");

        if(getIntent() != null){
            // Unchecked cast: the sender must store a HashMap of strings under "map".
            extras = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        }

        orderSession = new ApiEndpoints(this);

        signaturePad = findViewById(R.id.signaturePad);
        clearButton = findViewById(R.id.clearBtn);
        submitButton = findViewById(R.id.submitBtn);

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signaturePad.getSignatureBitmap();
                try {
                    // imageName is the upload key, the file's name and the value sent as
                    // signature_image_name.
                    imageName = String.format("Signature_%d.jpg", System.currentTimeMillis());
                    Log.d("image_name",imageName);
                    // The mkdirs result is not checked; if the folder can't be created, the
                    // FileOutputStream below throws an IOException, which the catch handles.
                    File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File storageDir = new File(root, "SignaturePad");
                    storageDir.mkdirs();
                    String filename = imageName;
                    File file = new File(storageDir, filename);

                    // Draw the signature onto a white background so the JPEG has no black transparency
                    Bitmap backgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backgroundBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    OutputStream stream = new FileOutputStream(file);
                    // Quality 80 of 100 keeps the file small while the strokes stay legible.
                    backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    stream.close();
                    // The media-scan broadcast makes the new file visible to gallery apps.
                    Intent contentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    imagePath = String.valueOf(file);
                    Log.d("image_path",imagePath);
                    contentIntent.setData(uri);
                    SignaturePadActivity.this.sendBroadcast(contentIntent);

                } catch (IOException e) {
                    // On a write failure the user gets a toast and the method returns before the
                    // loader or the upload starts.
                    e.printStackTrace();
                    Toast.makeText(SignaturePadActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loader stays up through the upload; onError and a FAILED or CANCELED state
                // dismiss it, but onComplete does not.
                LoaderDialog.getInstance().showLoader(SignaturePadActivity.this);
                TransferCallback callback = new TransferCallback() {
                    @Override
                    public void onComplete() {

                        // Runs only after S3 reports the transfer complete, so the server receives
                        // the name of a file that has already been uploaded.
                        String fileName = imageName;
                        String RequestUrl = orderSession.baseUrl + orderSession.apiPath + "Finalize";

                        HashMap<String, String> params = new HashMap<>();

                        if (extras != null) {
                            params.putAll(extras);
                        }
                        // Put after putAll, so this value replaces any signature_image_name
                        // already in extras.
                        params.put("signature_image_name", fileName);

                        ApiClient.sendRequest(SignaturePadActivity.this, RequestUrl, params,
                                200000, 1,
                                false, "Finalize", "Finalize",
                                new FinaliseOrderCallback(SignaturePadActivity.this)
                        );
                    }

                    @Override
                    public void onError(Exception ex) {
                        LoaderDialog.getInstance().dismiss(SignaturePadActivity.this);
                    }

                    @Override
                    public void onStateChanged(TransferState newState) {
                        if(newState == TransferState.FAILED || newState == TransferState.CANCELED)
                            LoaderDialog.getInstance().dismiss(SignaturePadActivity.this);
                    }
                };

                S3FileUploader s3FileUploader = new S3FileUploader(SignaturePadActivity.this, callback);
                // The key prefix combines AppState.searchQuery with a fixed folder: with
                // searchQuery "x" the folder key is x/uploads/order_signature_images, and
                // imageName is passed separately as the file's name.
                String folderKey = AppState.getInstance().searchQuery + "/uploads/order_signature_images";
                s3FileUploader.uploadFile(folderKey, imageName, new File(imagePath));
            }
        });

    }
}
