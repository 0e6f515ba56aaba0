/*
 * Drives image selection for an activity. showPickerSheet offers camera and gallery choices, or
 * goes straight to the single enabled source; openCamera and openGallery check the needed runtime
 * permission and either launch a picker activity or show a rationale dialog. The host activity
 * must forward its onActivityResult and onRequestPermissionsResult calls here. Picks are appended
 * to the shared selectedImages list and the whole list is passed to the callback; with cropping
 * on, a camera photo first goes through a square crop screen. The usingCamera flag records which
 * source last needed a permission, so the permission result and dialogs pick the matching source
 * and message.
 */
package app.dialogs2;

import app.catalogue.ViewUtils;
import app.helpers.AppUtils;
import permissions.PermissionMessage;

import callbacks.ImagePickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.cameraonly.CameraOnlyConfig;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ImagePickerManager {

    public Activity activity;


    /**
     * Accumulates picks across calls: each delivered result is appended and the whole list goes to
     * the callback; within this class only a crop error clears it. openGallery subtracts its size
     * from maxCount to limit the next pick.
     */
    public ArrayList<Image> selectedImages;
    public ImagePickListener callback;
    /**
     * Non-null only while a sheet built by showPickerSheet exists; SheetDismissListener resets it
     * to null on dismiss.
     */
    public BottomSheetDialog bottomSheetDialog;
    public BottomSheetBehavior<View> behavior;

    /**
     * Recomputed by openGallery as maxCount minus the images already held and passed as the
     * picker's limit; with 5 max and 2 held it is 3.
     */
    public int remainingCount;
    public int maxCount;
    public boolean multiSelect;
    public boolean cropEnabled;
    public boolean cameraEnabled;
    public boolean galleryEnabled;
    /**
     * Set by openCamera or openGallery just before the rationale dialog; it tells the rationale,
     * the denial dialog and onRequestPermissionsResult which permission and source are in play.
     */
    public boolean usingCamera;
    /**
     * Chosen by openGallery from the platform version; the rationale's storage request reads it,
     * so openGallery must run before that request.
     */
    public String storagePermission;

    public PermissionMessage cameraRationale;
    public PermissionMessage storageRationale;

    /**
     * Returns a manager with defaults: single selection, no crop, both sources enabled, a limit of
     * 5, no callback and an empty selection list. Callers set the callback and flags on the
     * returned object before showing the sheet.
     */
    public static ImagePickerManager create(Activity activity) {
        ImagePickerManager dialog = new ImagePickerManager();
        dialog.remainingCount = 0;
        dialog.maxCount = 5;
        dialog.multiSelect = false;
        dialog.cropEnabled = false;
        dialog.cameraEnabled = true;
        dialog.galleryEnabled = true;
        dialog.usingCamera = false;
        dialog.selectedImages = new ArrayList<>();
        dialog.storagePermission = null;
        dialog.activity = activity;

        // Flag true builds the message used for the camera, false the one used for storage access;
        // both are built once here.
        dialog.cameraRationale = AppUtils.getMediaPermissionMessage(activity,true);
        dialog.storageRationale = AppUtils.getMediaPermissionMessage(activity,false);
        return dialog;
    }

    // Request codes: 2333 gallery picker, 2334 camera, 69 crop; result code 96 is a crop error
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local alias of the field, so additions below change the field's own list and results
        // accumulate across calls.
        ArrayList<Image> selectedImages = this.selectedImages;

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                // A picker result list takes this branch for a multi-select gallery pick or a
                // camera shot with cropping on; a single gallery pick or an uncropped camera shot
                // falls through to the last else, after the crop check.
                if (images != null && (requestCode == 2333 && multiSelect || requestCode == 2334 && cropEnabled)) {
                    if (requestCode == 2334 && cropEnabled) {
                        // Only the first returned image is sent to the crop screen; any others are
                        // not added to the selection.
                        Uri firstImage = images.get(0).getUri();
                        Activity activity = this.activity;

                        // Crop output goes to a file in the app's external cache named from the
                        // current time in whole seconds, as .product_<seconds>.jpg, so two crops
                        // within the same second get the same name.
                        Uri destinationUri = Uri.fromFile(new File(activity.getExternalCacheDir(), (new StringBuilder())
                                .append(".product_")
                                .append(System.currentTimeMillis() / 1000L)
                                .append(".jpg")
                                .toString()));


                        Bundle options = new Bundle();

                        // Free-style cropping plus status bar, toolbar, widget and control colours
                        // taken from the app's configured colour keys.
                        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
                        options.putInt("com.yalantis.ucrop.StatusBarColor", AppUtils.getConfigColor("android_status_bar_color"));
                        options.putInt("com.yalantis.ucrop.ToolbarColor", AppUtils.getConfigColor("nav_bar_bg_color"));
                        options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", AppUtils.getConfigColor("nav_bar_foreground_color"));
                        options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", AppUtils.getConfigColor("btn_primary_color"));


                        UCrop cropRequest = UCrop.of(firstImage, destinationUri);

                        Bundle cropOptions = new Bundle();
                        // The 1:1 aspect ratio starts the crop as a square; cropOptions then
                        // merges in the styling bundle and is added to the intent after getIntent
                        // has built it.
                        cropOptions.putFloat("com.yalantis.ucrop.AspectRatioX", 1.0F);
                        cropOptions.putFloat("com.yalantis.ucrop.AspectRatioY", 1.0F);
                        cropOptions.putAll(options);

                        Intent intent = cropRequest.getIntent(activity);
                        // setClass points the intent explicitly at the crop activity; its result
                        // comes back to this method under the crop request code.
                        intent.setClass(activity, UCropActivity.class);
                        intent.putExtras(cropOptions);

                        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
                    } else {
                        // With no callback registered the picked images are dropped rather than
                        // stored.
                        ImagePickListener listener = this.callback;
                        if (listener != null) {
                            selectedImages.addAll(images);
                            listener.onImagesPicked(selectedImages);
                        }
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // The crop screen returns its output URI; the URI's path becomes the new
                    // Image's path and the file's name its name.
                    Uri croppedUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                    File file = new File(croppedUri.getPath());
                    // Each cropped image receives a random id.
                    Image newImage = new Image(new Random().nextLong(), file.getName(), croppedUri.getPath());

                    // Unlike the picker branches, the cropped image is added to the list even when
                    // no callback is set.
                    selectedImages.add(newImage);
                    ImagePickListener listener = this.callback;
                    if (listener != null) {
                        listener.onImagesPicked(selectedImages);
                    }
                } else {
                    // Covers single-select gallery picks and camera shots without cropping; a
                    // result without the images extra changes nothing.
                    ImagePickListener listener = this.callback;
                    if (listener != null && images != null) {
                        selectedImages.addAll(images);
                        listener.onImagesPicked(selectedImages);
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri croppedUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");

                File file = new File(croppedUri.getPath());
                Image newImage = new Image(new Random(5L).nextLong(), file.getName(), croppedUri.getPath());

                selectedImages.add(newImage);
                ImagePickListener listener = this.callback;
                if (listener != null) {
                    listener.onImagesPicked(selectedImages);
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error discards every image collected so far, not just the one being cropped;
            // other non-OK results, such as a cancel, leave the list unchanged.
            selectedImages.clear();
        }

    }


    /**
     * Both sources request with code 100, so usingCamera decides whether a grant retries
     * openCamera or openGallery; only the first grant result is checked.
     */
    @SuppressLint({"NewApi"})
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // An empty or missing result array is ignored, leaving the user with no dialog and no
        // picker.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        if (this.usingCamera) {
            if (requestCode == 100) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.openCamera();
                } else {
                    this.showPermissionDenied();
                }
            }
        } else if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.openGallery();
            } else {
                this.showPermissionDenied();
            }
        }

    }

    /**
     * Launches the camera-only picker under request code 2334 when CAMERA is granted; otherwise
     * marks the camera as the pending source and shows the rationale, whose Allow button requests
     * the permission, and the answer re-enters through onRequestPermissionsResult.
     */
    public final void openCamera() {

        Activity activity = this.activity;
        // Any result other than 0, PERMISSION_GRANTED, counts as not granted.
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CAMERA") != 0) {
            this.usingCamera = true;
            this.showPermissionRationale();
        } else {
            CameraOnlyConfig options = new CameraOnlyConfig();

            Intent intent = new Intent(activity, ImagePickerActivity.class);
            // The config travels as an extra keyed by the config class's simple name.
            intent.putExtra(CameraOnlyConfig.class.getSimpleName(), options);
            activity.startActivityForResult(intent, 2334);
        }

    }

    /**
     * Computes how many images may still be picked, picks the storage permission for this platform
     * version, then either launches the gallery picker or asks for that permission first.
     */
    public final void openGallery() {


        ArrayList<Image> images = this.selectedImages;
        // Remaining slots for this pick are maxCount minus what is already held, for example 5 - 2
        // = 3; the limit is set on the picker in single mode too.
        if (images != null && images.size() > 0) {
            this.remainingCount = this.maxCount - images.size();
        } else {
            this.remainingCount = this.maxCount;
        }

        // From API 33 image access needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.storagePermission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            this.storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
        }

        Activity activity = this.activity;
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), this.storagePermission) != 0) {
            this.usingCamera = false;
            this.showPermissionRationale();
        } else {
            ImagePickerConfig pickerConfig = new ImagePickerConfig();

            // Multi-select follows the multiSelect flag; folder view is on and the picker's own
            // camera tile is off, so photos come only from storage.
            ImagePickerMode mode = this.multiSelect ? ImagePickerMode.MULTIPLE : ImagePickerMode.SINGLE;
            pickerConfig.setMode(mode);

            pickerConfig.setLimit(this.remainingCount);
            pickerConfig.setFolderMode(true);
            pickerConfig.setShowCamera(false);



            Intent intent = ImagePickerLauncherKt.createImagePickerIntent(activity, pickerConfig);
            activity.startActivityForResult(intent, 2333);
        }

    }

    /**
     * Shows the two-option sheet only when both sources are enabled; with one enabled it opens
     * that source directly, and with neither it does nothing.
     */
    public final void showPickerSheet() {

        if (this.cameraEnabled && this.galleryEnabled) {
            Activity activity = this.activity;

            View sheetView = activity.getLayoutInflater().inflate(R.layout.load_from_sheet_layout, null);

            TextView camera = sheetView.findViewById(R.id.btn_camera);
            TextView album = sheetView.findViewById(R.id.btn_gallery);
            TextView close = sheetView.findViewById(R.id.btn_close);


            album.setOnClickListener(new GalleryClickListener(this));
            camera.setOnClickListener(new CameraClickListener(this));
            close.setOnClickListener(new CloseClickListener(this));

            // Each call builds a new dialog and replaces the held reference.
            bottomSheetDialog = new BottomSheetDialog(activity);

            bottomSheetDialog.setContentView(sheetView);

            // The behaviour comes from the sheet view's parent, which exists once setContentView
            // has placed the view in the dialog's sheet container.
            behavior = BottomSheetBehavior.from((View) sheetView.getParent());

            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Large screens get a peek height of 600 pixels; other screens keep the behaviour's
            // default.
            boolean isLargeScreen = ViewUtils.isLargeScreen(activity);
            if (isLargeScreen) {

                behavior.setPeekHeight(600);

            }


            ((View) sheetView.getParent()).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

            bottomSheetDialog.getWindow().addFlags(67108864);
            bottomSheetDialog.show();
            // Set after show; any later dismissal clears bottomSheetDialog through
            // SheetDismissListener.
            bottomSheetDialog.setOnDismissListener(new SheetDismissListener(this));
        } else if (this.cameraEnabled) {
            this.openCamera();
        } else if (this.galleryEnabled) {
            this.openGallery();
        }
    }

    /**
     * Shown when a permission request is refused: the message matches the source in usingCamera,
     * Open Setting opens this app's system details page so the user can grant it there, and back
     * or outside taps cannot cancel it.
     */
    public final void showPermissionDenied() {

        PermissionMessage rationale;
        if (this.usingCamera) {
            rationale = this.cameraRationale;

        } else {
            rationale = this.storageRationale;

        }

        new AlertDialog.Builder(this.activity).setTitle("Permission Denied").setMessage(rationale.message).setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

                // A package: URI built from this app's package name selects its own settings page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }).setNegativeButton("Cancel", new NoOpListener()).setCancelable(false).show();
    }

    /**
     * Explains the permission before asking; Allow access issues the request with code 100 and
     * onRequestPermissionsResult continues from there, while Close only dismisses, so nothing is
     * launched.
     */
    public final void showPermissionRationale() {
        PermissionMessage rationale;
        if (usingCamera) {
            rationale = cameraRationale;
        } else {
            rationale = storageRationale;
        }

        new AlertDialog.Builder(activity).setMessage(rationale.message) // custom message
                .setPositiveButton("Allow access", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (usingCamera) {
                            ActivityCompat.requestPermissions(activity,new String[]{"android.permission.CAMERA"},100);
                        } else {
                            // storagePermission was set by openGallery before this dialog,
                            // matching the platform version.
                            ActivityCompat.requestPermissions(activity,new String[]{storagePermission},100);
                        }
                    }
                })
                .setNegativeButton("Close", new CloseDialogListener())
                .setCancelable(false)
                .show();
    }
}
