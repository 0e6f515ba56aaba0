/*
 * Links KamCompleteOrder's picked images to ZoomImage. The sheet is dismissed first, then each
 * Image's path is gathered, and the viewer reads them from img_names, mode and position_vp.
 */
package app.kam.listeners;

import android.content.Intent;
import android.view.View;

import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * "View Image" on the completion form's image sheet: closes the sheet and opens the attached images
 * in the full-screen viewer, starting at the first.
 */
public final class ViewImageClickListener implements View.OnClickListener {
    public final KamCompleteOrder activity;
    public final BottomSheetDialog dialog;

    public ViewImageClickListener(KamCompleteOrder activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed unconditionally, so the sheet closes even when no image is attached.
        dialog.dismiss();
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : activity.selectedImages) {
            paths.add(image.getPath());
        }
        // With no images nothing opens: the tap only closes the sheet, and ZoomImage never
        // receives an empty list.
        if (!paths.isEmpty()) {
            Intent intent = new Intent(activity, ZoomImage.class);
            intent.putExtra("img_names", paths);
            intent.putExtra("mode", "uri");
            intent.putExtra("position_vp", 0);
            activity.startActivity(intent);
        }
    }
}
