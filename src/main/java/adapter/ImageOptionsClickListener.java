/*
 * Opens a bottom sheet of options for a tapped thumbnail: view full size, delete or cancel. Each
 * row gets its own listener, and all three share the same sheet so they can dismiss it. The delete
 * listener also receives the tapped view so it can read the position tag. The sheet's container is
 * made transparent and given a 600-pixel peek height on large screens, and the sheet is shown with
 * a translucent status bar.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.catalogue.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

public final class ImageOptionsClickListener implements View.OnClickListener {

    public final ImageAdapter2 adapter;

    public ImageOptionsClickListener(ImageAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Activity activity = adapter.activity;
        BottomSheetDialog dialog = null;
        // Inflated with no parent; the sheet supplies one in setContentView.
        View view = activity.getLayoutInflater().inflate(R.layout.bs_image_options, null);
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        tvHeader.setText(R.string.ImageOptions);
        TextView tvFullView = view.findViewById(R.id.tvFullView);
        tvFullView.setText(R.string.ViewFullSize);
        TextView tvDeleteProduct = view.findViewById(R.id.tvDeleteProduct);
        tvDeleteProduct.setText(R.string.DeleteImage);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        dialog = new BottomSheetDialog(activity);
        // v is the tapped image view, whose tag carries the position to delete.
        tvDeleteProduct.setOnClickListener(new DeleteImageClickListener(adapter, dialog, v));
        tvFullView.setOnClickListener(new ZoomImageClickListener(adapter, dialog));
        tvCancel.setOnClickListener(new DismissSheetClickListener(dialog));
        dialog.setContentView(view);
        // getParent is only non-null after setContentView, so this line must follow it;
        // BottomSheetBehavior.from takes the sheet's container view.
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from((View) view.getParent());
        // The shared ViewUtils instance is created on first use.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        // Large screens get a fixed 600-pixel peek height; otherwise the default peek is kept.
        if (ViewUtils.isLargeScreen(activity)) {
            behavior.setPeekHeight(600);
        }
        ((View) view.getParent()).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        Window window = dialog.getWindow();
        // The translucent status flag is applied to the sheet's window before it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.show();
    }
}
