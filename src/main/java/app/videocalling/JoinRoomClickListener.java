/*
 * Validates the join-room dialog and submits the join request. onClick checks the room code first,
 * then the name, then the mobile number, and stops at the first failing field. Only when all three
 * are filled does it optionally save personal data, post a joinRoom request through ApiClient with
 * CallStartResponseListener handling the reply, and dismiss the dialog. The country code it sends
 * comes from activity.lastFilter, which CountryCodeListener updates on each selection, rather than
 * from the picker here.
 */
package app.videocalling;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import app.util.Dispatcher;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import db.ApiClient;

import java.util.HashMap;

public final class JoinRoomClickListener implements View.OnClickListener {
  public final VideoCallingList activity;
  public final EditText roomCodeField;
  public final EditText nameField;
  public final EditText mobileField;
  public final CountryCodePicker countryPicker;
  public final AlertDialog dialog;

  public JoinRoomClickListener(
      VideoCallingList activity,
      EditText roomCodeField,
      EditText nameField,
      EditText mobileField,
      CountryCodePicker countryPicker,
      AlertDialog dialog) {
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
      roomCodeField.setError(activity.getString(R.string.enter_room_code));
      roomCodeField.requestFocus();
    } else if (roomCodeField.getText().length() != 7) {
      roomCodeField.setError(activity.getString(R.string.invalid_room_code));
      roomCodeField.requestFocus();
    } else {
      if (nameField.getText().toString().trim().isEmpty()) {
        // The name error is shown only when cartCount is "0"; otherwise an empty name makes the
        // click do nothing and leaves the dialog open.
        if (AppState.getInstance().cartCount.equals("0")) {
          nameField.setError(activity.getString(R.string.enter_user_name));
          nameField.requestFocus();
        }
      } else {
        if (mobileField.getText().toString().trim().isEmpty()) {
          if (AppState.getInstance().cartCount.equals("0")) {
            mobileField.setError(activity.getString(R.string.enter_user_mobile));
            mobileField.requestFocus();
          }
        } else {
          String roomCode = roomCodeField.getText().toString();
          String userName = nameField.getText().toString();
          String userMobile = mobileField.getText().toString();

          // Personal data is saved only in the same cartCount "0" case, and it stores the picker's
          // country name code rather than the dialing code sent below.
          if (AppState.getInstance().cartCount.equals("0")) {
            SessionPrefs.savePersonalData(
                activity, userName, countryPicker.getSelectedCountryNameCode(), userMobile);
          }
          String countryCode = activity.lastFilter;

          String url = activity.apiUrls.baseUrl + activity.apiUrls.apiPath + "VideoCalling/joinRoom";
          HashMap<String, String> params = new HashMap<>();
          params.put("company_code", CompanyConfig.getCompanyCode());
          params.put("room_code", roomCode);
          params.put("user_name", userName);
          params.put("country_code", countryCode);
          params.put("user_mobile", userMobile);
          params.put("isPresentor", SessionPrefs.getSetting(activity, "is_vc_presentor"));
          ApiClient.sendRequest(
              activity,
              url,
              params,
              200000,
              1,
              true,
              "VideoCallingList",
              "VideoCalling/joinRoom",
              new CallStartResponseListener(activity));
          // Dismissal happens only on this submit path, so every validation failure keeps the
          // dialog open for correction.
          dialog.dismiss();
        }
      }
    }
  }
}
