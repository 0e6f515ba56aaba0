/*
 * One click listener class reused by several screens: kind, fixed at construction, picks the
 * action and tells what target must be. Kinds 0, 1 and 2 dismiss a share sheet, a bottom sheet or
 * an alert dialog, kind 4 resets every field of a KAM filter screen, and every other kind opens
 * the new-client form.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Intent;

import app.forms.network.KamOrderFragment;
import java.util.Collections;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.common.models.DateRangeChecker;
import com.evravan.jewelflowpro.common.models.SelectorField;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_vendor.AddClientVendorActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.Map;

public final class MultiActionClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final Object target;

   /**
    * kind and target must agree, because each branch casts target; a mismatch throws
    * ClassCastException on the click.
    */
   public MultiActionClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
   @Override
   public final void onClick(android.view.View view) {
      Object target = this.target;
    
      switch (this.kind) {
         case 0:
        	 ShareImageSheet sheet = (ShareImageSheet)target;
           sheet.dismiss();
           return;
         case 1:
          BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) target;
          mBottomSheetDialog.dismiss();
          return;
         case 2:
            ((AlertDialog) target).dismiss();
            return;
         case 4:
            KamFilterActivity activity = (KamFilterActivity) target;
          
            // Clears the stored filter values and the distributor choice, resets the spinner to
            // its first item when it exists, and fetches its options again before the inputs are
            // blanked.
            activity.filterParams.clear();
            activity.distributorClientMasterId = "";  // Reset master ID
            if (activity.distributorSpinner != null) {
               activity.distributorSpinner.setSelection(0);
            }  //reset distributor
            activity.defaultValue = "";
            activity.fetchSpinnerOptions("R");
            for (Map.Entry<String, MaterialEditText> entry : activity.textFields.entrySet()) {
               entry.getValue().setText("");
            }
            for (Map.Entry<String, SelectorField> entry : activity.listFields.entrySet()) {
               // Selectors lose both their id and display lists, so no earlier choice survives,
               // and they show "Select"; date ranges show "SELECT" at both ends.
               entry.getValue().setIdList(Collections.emptyList());
               entry.getValue().setDisplayNameList(Collections.emptyList());
               entry.getValue().getLabel().setText("Select");
            }
            for (Map.Entry<String, DateRangeChecker> entry : activity.dateRangeFields.entrySet()) {
               DateRangeChecker dateRangeChecker = entry.getValue();
               dateRangeChecker.startDateView.setText("SELECT");
               dateRangeChecker.endDateView.setText("SELECT");
            }
            return;
         // Any kind other than 0, 1, 2 and 4 opens the new-client form from a KamOrderFragment.
         default:
            KamOrderFragment fragment = (KamOrderFragment)target;
            // requireContext throws IllegalStateException if the fragment is not attached when the
            // click arrives.
            Intent intent = new Intent(fragment.requireContext(), AddClientVendorActivity.class);
            intent.putExtra("fromcome", "client");
            intent.putExtra("mode", "new");
            fragment.startActivity(intent);
            return;
      }
   }
}
