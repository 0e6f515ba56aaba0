/*
 * When the home-screen popup closes, clears the shared popupVisible flag, and if the user ticked
 * the checkbox appends the popup's code to a comma-separated block list kept in private
 * preferences. A popup log is then sent with "1" when the code was blocked or "0" otherwise, and
 * any player held in popupCallback is released and set to null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

public final class BlockPopupDismissListener implements DialogInterface.OnDismissListener {

   public final CheckBox checkBox;
   public final HomeScreenPopup owner;
	public BlockPopupDismissListener(HomeScreenPopup owner, CheckBox checkBox) {
      super();
      this.owner = owner;
      this.checkBox = checkBox;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      HomeScreenPopup.popupVisible = false;
      String codes = null;
      String savedCodes = null;
      if(this.checkBox.isChecked()) {
         codes = this.owner.popupData.code;
         SharedPreferences prefs = this.owner.activity.getSharedPreferences("jewelflow_hsp", Context.MODE_PRIVATE);
         savedCodes = prefs.getString("block_popup_codes", "");
         // With no saved list the code is stored alone, so there is no leading comma; saved "A1"
         // plus code "B2" becomes "A1,B2". A code already in the list is appended again.
         if(!savedCodes.equalsIgnoreCase("")) {
            StringBuilder builder = new StringBuilder();
            builder.append(savedCodes);
            builder.append(",");
            builder.append(codes);
            codes = builder.toString();
         }

         SharedPreferences.Editor editor = prefs.edit();
         if(editor != null) {
            editor.putString("block_popup_codes", codes);
            editor.apply();
         }

         HomeScreenPopup.sendPopupLog(owner,this.owner.activity, this.owner.popupData, "1");
      } else {
    	  HomeScreenPopup.sendPopupLog(owner,this.owner.activity, this.owner.popupData, "0");
      }

      if(owner.popupCallback != null) {
         owner.popupCallback.release();
         owner.popupCallback = null;
      }

   }
}
