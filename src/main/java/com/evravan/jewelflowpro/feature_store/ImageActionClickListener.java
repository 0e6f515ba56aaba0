/*
 * Shows a bottom sheet with View Image, Remove Image and cancel actions for a list row. Remove
 * hands the sheet to ConfirmDeleteClickListener, which closes it before asking for confirmation.
 * View goes to ImageZoomClickListener and cancel to SheetDismissClickListener, each with the same
 * sheet. The sheet's container is made transparent, its window gets a translucent status flag, and
 * on tablets the collapsed height is set to 600 pixels.
 */
package com.evravan.jewelflowpro.feature_store;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.catalogue.ViewUtils;

import app.store.ImageZoomClickListener;
import app.store.SheetDismissClickListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

// Image action — shows bottom sheet with View / Remove options
public final class ImageActionClickListener implements View.OnClickListener {

    public final StoreEdit.LocatorAdapter holder;

    public ImageActionClickListener(StoreEdit.LocatorAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Inflated with no parent because the dialog supplies the container in setContentView.
        View sheetView = holder.storeEdit.getLayoutInflater().inflate(R.layout.bottomsheet_actions, null);

        TextView headerTitle = sheetView.findViewById(R.id.headerTitle);
        headerTitle.setText("Select Action");

        TextView actionView = sheetView.findViewById(R.id.actionView);
        actionView.setText("View Image");

        TextView actionDelete = sheetView.findViewById(R.id.actionDelete);
        actionDelete.setText("Remove Image");

        View actionCancel = (TextView) sheetView.findViewById(R.id.actionCancel);
        BottomSheetDialog bottomSheet =
                new BottomSheetDialog(holder.storeEdit.activity);

        // Every action gets the same sheet instance so it can close it.
        actionDelete.setOnClickListener(new ConfirmDeleteClickListener(holder.storeEdit, bottomSheet));
        actionView.setOnClickListener(new ImageZoomClickListener(holder.storeEdit, bottomSheet));
        actionCancel.setOnClickListener(new SheetDismissClickListener(bottomSheet));

        bottomSheet.setContentView(sheetView);
        // The parent exists only after setContentView has wrapped the view, so this must come
        // after that call.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // ViewUtils.instance is created on demand before isTabletDevice is used. The peek height
        // is made on tablets only.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isTabletDevice(holder.storeEdit.activity)) {
            // setPeekHeight takes pixels, so 600 is a raw pixel height not scaled by screen
            // density.
            behavior.setPeekHeight(600);
        }
        ((View) sheetView.getParent()).setBackgroundColor(
                holder.storeEdit.getResources().getColor(android.R.color.transparent));
        bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        bottomSheet.show();
    }
}
