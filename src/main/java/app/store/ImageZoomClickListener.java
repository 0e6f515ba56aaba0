/*
 * Closes an optional bottom sheet, then opens the ZoomImage screen on the editor's picked locator
 * images. The screen receives their file paths in order, "uri" as the mode and 0 as the starting
 * page.
 */
package app.store;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

import java.util.ArrayList;
import java.util.Iterator;

import com.esafirm.imagepicker.model.Image;

public final class ImageZoomClickListener implements View.OnClickListener {
    public final StoreEdit store;
    public final BottomSheetDialog sheet;

    public ImageZoomClickListener(StoreEdit storeEdit, BottomSheetDialog bottomSheetDialog) {
        this.store = storeEdit;
        this.sheet = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.sheet;
        // sheet may be null, and the image viewer still opens in that case.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        StoreEdit storeEdit = this.store;
        ArrayList<Image> arrayList = storeEdit.locators;
        // With no picked images nothing opens, although the sheet has already been dismissed.
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator<Image> it = storeEdit.locators.iterator();
        while (it.hasNext()) {
            // Only the path strings go into the intent, not the Image objects.
            arrayList2.add(it.next().getPath());
        }
        Intent intent = new Intent(storeEdit.activity, ZoomImage.class);
        intent.putExtra("img_names", arrayList2);
        intent.putExtra("mode", "uri");
        // position_vp 0 opens the viewer on the first image.
        intent.putExtra("position_vp", 0);
        storeEdit.startActivity(intent);
    }
}
