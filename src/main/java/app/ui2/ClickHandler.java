/*
 * Routes one View click to a screen-specific action chosen by the type code, casting target and
 * payload to the types that action needs. Codes 0 to 3 and 5 each have their own action, while any
 * other code, 4 included, dismisses a bottom sheet and opens an image zoom. The static helpers
 * hold no state: each reads or changes only the objects passed in, plus shared preferences for the
 * inventory segment.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageAdapter;
import adapter.ImageAdapter.ToggleImageSelection;

import dates.DateParser;
import app.forms.network.KamOrderFragment;
import app.helpers.AppUtils;
import app.orders.adapters.KamOrderAdapter;
import app.viewbinding.PosScannerBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function1;

// Click listener shared by several screens; type selects the action
public final class ClickHandler implements android.view.View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object payload;

    public ClickHandler(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(android.view.View view) {

        switch (type) {
            // target and payload must be of the types each case casts them to, or the click throws
            // ClassCastException.
            case 0: invokeListenerAtPosition((RecyclerView.ViewHolder) target, (Function1) payload); break;
            case 1: selectInventorySegment((PosScannerBinding) target, (PosScannerActivity) payload); break;
            case 2: showDatePicker((TextView) target, (KamFilterActivity) payload); break;
            case 3: onOrderClick((KamOrderAdapter) target, (KamOrderAdapter.KamOrderViewHolder) payload); break;
            case 5: onImageClick((ImageAdapter.ImageViewHolder) target, (ImageAdapter) payload); break;
            // Every other type lands here.
            default: dismissAndOpenImageZoom((BottomSheetDialog) target, (KamOrderFragment) payload); break;
        }
    }

    private static void invokeListenerAtPosition(RecyclerView.ViewHolder viewHolder, Function1 listener) {
        ViewExtensionsKt.invokeWithAdapterPosition(viewHolder, (Function1) new IntegerCallbackAdapter(listener));
    }

    /**
     * Shows the inventory segment as active and the master segment as inactive. It then stores
     * "inventory_master" both on the activity and under the "intDesScanProd" preference, so the
     * choice outlives the screen.
     */
    private static void selectInventorySegment(PosScannerBinding binding, PosScannerActivity activity) {
        int activeFg = AppUtils.getConfigColor("menu_segment_active_fg");
        Button invBtn = binding.inventorySegment;
        invBtn.setTextColor(activeFg);
        invBtn.setBackground(PosScannerActivity.getSegmentBackground(AppUtils.getConfigColor("menu_segment_active_bg")));

        Button masterBtn = binding.masterSegment;
        // The master button's background drawable is removed before the transparent color is set.
        masterBtn.setBackground(null);
        masterBtn.setTextColor(AppUtils.getConfigColor("menu_segment_inactive_fg"));
        masterBtn.setBackgroundColor(Color.TRANSPARENT);

        activity.scanSource = "inventory_master";
        SharedPreferences preferences = activity.getSharedPreferences("jewelflow", 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString("intDesScanProd", "inventory_master");
            editor.apply();
        }
    }

    private static void showDatePicker(TextView textView, KamFilterActivity activity) {
        Calendar calendar = Calendar.getInstance();
        // When the field's text does not parse, the picker opens on the current date and time.
        Date date = DateParser.parse(textView.getText().toString());
        if (date != null) {
            calendar.setTime(date);
        }
        activity.showDatePicker(textView, calendar, false);
    }

    private static void onOrderClick(KamOrderAdapter adapter, KamOrderAdapter.KamOrderViewHolder viewHolder) {
        int position = viewHolder.getAbsoluteAdapterPosition();
        // A holder whose item was removed or is not bound has no position, so the click is ignored
        // rather than indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object item = adapter.getKamOrderList().get(position);
        ((Function1) adapter.getOnRowClick()).invoke(item);
    }

    private static void onImageClick(ImageAdapter.ImageViewHolder viewHolder, ImageAdapter imageAdapter) {
        ViewExtensionsKt.invokeWithAdapterPosition(viewHolder, new ToggleImageSelection(imageAdapter));
    }

    private static void dismissAndOpenImageZoom(BottomSheetDialog bottomSheetDialog, KamOrderFragment fragment) {
        bottomSheetDialog.dismiss();
        fragment.openImageZoom();
    }
}
