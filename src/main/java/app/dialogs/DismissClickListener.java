/*
 * Click handler that dismisses the owning popup's dialog, doing nothing when that dialog is null.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements android.view.View.OnClickListener {
    public final HomeScreenPopup owner;

   public DismissClickListener( HomeScreenPopup owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
	  Dialog popupDialog = this.owner.dialog;
	  if(popupDialog != null) {
		 popupDialog.dismiss();
	   }
	 
	}
}
