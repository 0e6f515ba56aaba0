/*
 * Shows a bottom sheet with view, remove and cancel actions for one tapped image in
 * KamCompleteOrder's image list. A single BottomSheetDialog is shared by all three option
 * listeners so each can close it. The tapped item view goes to RemoveImageClickListener, which
 * reads the image index from that view's tag.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.catalogue.ViewUtils;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

import adapter.DismissSheetClickListener;
import app.kam.listeners.ViewImageClickListener;

public final class ImageActionClickListener implements View.OnClickListener {
    public final KamCompleteOrder.ImageAdapter adapter;

    public ImageActionClickListener(KamCompleteOrder.ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View itemView) {
        KamCompleteOrder order = adapter.activity;
        // Inflated with a null parent, so the sheet gets its container only through setContentView
        // below.
        View contentView = order.getLayoutInflater().inflate(R.layout.dialog_confirmation_action, null);
        TextView title = (TextView) contentView.findViewById(R.id.title_text);
        title.setText("Select Action");
        TextView view = (TextView) contentView.findViewById(R.id.view);
        view.setText("View Image");
        TextView remove = (TextView) contentView.findViewById(R.id.remove);
        remove.setText("Remove Image");
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        BottomSheetDialog dialog;
        // Created before the listeners are attached because the remove, view and cancel handlers
        // each take this dialog.
        dialog = new BottomSheetDialog(order);
        remove.setOnClickListener(new RemoveImageClickListener(order, dialog, itemView));
        view.setOnClickListener(new ViewImageClickListener(order, dialog));
        cancel.setOnClickListener(new DismissSheetClickListener(dialog));
        dialog.setContentView(contentView);
        BottomSheetBehavior behavior;
        // contentView has a parent only after setContentView, so this lookup must stay after that
        // call.
        behavior = BottomSheetBehavior.from(
                (View) contentView.getParent());
        // Creates the shared ViewUtils instance if absent before isLargeScreen is called.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(order)) {
            // Large screens get a 600-pixel peek height; other screens keep the behaviour's
            // default.
            behavior.setPeekHeight(600);
        }
        ((View) contentView.getParent()).setBackgroundColor(
                order.getResources().getColor(android.R.color.transparent));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.show();
    }
}
