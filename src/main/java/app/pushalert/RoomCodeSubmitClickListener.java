/*
 * Validates the join-room form in a push alert and, when it passes, joins a video room through the
 * activity and closes the dialog. The checks run in order and stop at the first failure, which
 * marks that field with an error and moves focus to it. Name and mobile are required only while
 * AppState.cartCount is "0", and only then are they saved to session preferences.
 */
package app.pushalert;

import android.view.View;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.catalogue.AppState;
import app.prefs.SessionPrefs;
import app.util.Dispatcher;

public final class RoomCodeSubmitClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final EditText roomCodeField, nameField, mobileField;
    public final CountryCodePicker countryPicker;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RoomCodeSubmitClickListener(PushAlertActivity activity, EditText roomCodeField, EditText nameField, EditText mobileField, CountryCodePicker countryPicker, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.roomCodeField = roomCodeField;
        this.nameField = nameField;
        this.mobileField = mobileField;
        this.countryPicker = countryPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (Dispatcher.isTextEmpty(roomCodeField)) {
            roomCodeField.setError("Please enter Room code");
            roomCodeField.requestFocus();
        } else if (roomCodeField.getText().length() != 7) {
            roomCodeField.setError("Invalid Room code");
            roomCodeField.requestFocus();
        } else if (nameField.getText().toString().trim().isEmpty() && AppState.getInstance().cartCount.equals("0")) {
            if (AppState.getInstance().cartCount.equals("0")) {
                nameField.setError("Please enter Name");
                nameField.requestFocus();
            }
        } else if (mobileField.getText().toString().trim().isEmpty() && AppState.getInstance().cartCount.equals("0")) {
            if (AppState.getInstance().cartCount.equals("0")) {
                mobileField.setError("Please enter Mobile number");
                mobileField.requestFocus();
            }
        } else {
            String roomCode = roomCodeField.getText().toString();
            String name = nameField.getText().toString();
            String mobileNumber = mobileField.getText().toString();
            if (AppState.getInstance().cartCount.equals("0")) {
                // The picker's country name code is saved here, while the join call below uses
                // activity.countryCode, which CountryCodeChangeListener updates on each selection.
                SessionPrefs.savePersonalData(activity, name, countryPicker.getSelectedCountryNameCode(), mobileNumber);
            }
            activity.joinVideoRoom(roomCode, name, activity.countryCode, mobileNumber);
            dialog.dismiss();
        }
    }
}
