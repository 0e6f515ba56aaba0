/*
 * Click handler for the popup's action: with a cart count of "0" it opens the login screen,
 * otherwise it opens the popup's catalogue in MatrixActivity, and in both cases it dismisses the
 * popup.
 */
package app.dialogs;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class LoginOrMatrixClickListener implements android.view.View.OnClickListener {
   
	public final HomeScreenPopup owner;
	public LoginOrMatrixClickListener(HomeScreenPopup owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onClick( View view) {
	   
	    Intent intent = null;
		if(AppState.getInstance().cartCount.equals("0")) {
			// Sets the shared isUploading flag and clears popupPending before leaving for login.
			AppState.getInstance().isUploading=true;
			HomeScreenPopup.popupPending = false;
			intent = new Intent(this.owner.activity, LoginActivity.class);
		    this.owner.activity.startActivity(intent);
		 } else {
			MatrixActivity.launchMyCatalogue(this.owner.activity,
            "", this.owner.popupData.myCatalogueId, this.owner.popupData.catalogueName,this.owner.popupData.productCount,this.owner.popupData.whichMaster);
		 }
		this.owner.dialog.dismiss();
	}
}
