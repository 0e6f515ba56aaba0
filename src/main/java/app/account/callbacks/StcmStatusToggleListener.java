/*
 * Keeps a switch in step with the "status_stcm" preference: turning it on or off calls
 * updateConsumerMode with the order note from app state and 1 or 0, and then saves that same
 * value.
 */
package app.account.callbacks;

import android.widget.CompoundButton;

import com.evravan.jewelflowpro.feature_account.MyAccountActivity;

import app.catalogue.AppState;

public final class StcmStatusToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MyAccountActivity activity;

    public StcmStatusToggleListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        var a = activity;
        int i = a.prefs.getInt("status_stcm",0);
        // The saved value prevents repeat calls: moving the switch to the state already stored
        // does nothing, so checking it while status_stcm is 1 sends no update.
        if (isChecked) {
            if (i == 0)
            {
                MyAccountActivity.updateConsumerMode(a, AppState.getInstance().orderNote,1);

                a.prefsEditor = a.prefs.edit();
                a.prefsEditor.putInt("status_stcm",1);
                a.prefsEditor.apply();
            }
        } else{
            if (i == 1){
                MyAccountActivity.updateConsumerMode(a, AppState.getInstance().orderNote,0);
                a.prefsEditor = a.prefs.edit();
                a.prefsEditor.putInt("status_stcm",0);
                a.prefsEditor.apply();
            }
        }
    }
}
