/*
 * Opens the full-size viewer for the grid's images after closing the options sheet. It gathers
 * every image's path into an intent extra and always starts at the first page. It picks "url" or
 * "uri" mode from the first image's id alone.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.esafirm.imagepicker.model.Image;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_other.ZoomImage;

import java.util.ArrayList;

public final class ZoomImageClickListener implements View.OnClickListener {

    public final ImageAdapter2 adapter;
    public final BottomSheetDialog dialog;

    public ZoomImageClickListener(ImageAdapter2 adapter, BottomSheetDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null)
            dialog.dismiss();
        // Nothing opens for a null or empty list, though the sheet is still dismissed.
        if (adapter.images != null && adapter.images.size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (Image img : adapter.images) {
                list.add(img.getPath());
            }
            Intent intent = new Intent(adapter.activity, ZoomImage.class);
            intent.putExtra("img_names", list);
            // -1 is the same path-based marker ImageAdapter2 checks when loading thumbnails.
            if (adapter.images.get(0).getId() == -1L)
                intent.putExtra("mode", "url");
            else
                intent.putExtra("mode", "uri");
            // The viewer starts at index 0 and is given 1 as its off-screen page count.
            intent.putExtra("position_vp", 0);
            intent.putExtra("offScreen_pages", 1);
            adapter.activity.startActivity(intent);
        }
    }
}
