/*
 * Turns the update_catalogue_data reply into form state. onSuccess parses the text, stops at an
 * ack other than "1", and then copies values from the data object straight into the fields and
 * views of the AddCatalogueActivity it was built with. Because it sets views directly, it has to
 * be called on the thread that owns them. onStart and onError do nothing, so a failed request
 * leaves the form as it was.
 */
package callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

/**
 * Reply of My_Catalogue/update_catalogue_data: fills the edit form with the stored catalogue
 * (catalogue_name, show_catalogue_in_app, show_in_offline, show_on_home_screen, expiry_date,
 * mobile_no; is_secured and allow_new_registration where my_cat_v2 shows their switches). With
 * ack other than "1" the server's msg is shown.
 */
public final class CatalogueDataListener implements ApiClient.ApiCallback {
    public final AddCatalogueActivity activity;

    public CatalogueDataListener(AddCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (!obj.optString("ack").equals("1")) {
                ToastHelper.showToast(activity, 0, obj.optString("msg"));
                return;
            }
            // getJSONObject throws when data is missing, and the catch below absorbs it; fields
            // set before any throw keep their new values.
            JSONObject data = obj.getJSONObject("data");
            activity.nameInput.editText.setText(data.optString("catalogue_name"));
            activity.showInAppSwitch.setChecked(data.optString("show_catalogue_in_app").equals("1"));
            activity.showOfflineSwitch.setChecked(data.optString("show_in_offline").equals("1"));
            activity.homeScreenSwitch.setChecked(data.optString("show_on_home_screen").equals("1"));
            // Without these checks, a screen lacking these switches would throw here and skip the
            // rest of the form.
            if (activity.securedSwitch != null) activity.securedSwitch.setChecked(data.optString("is_secured").equals("1"));
            if (activity.newRegistrationSwitch != null) activity.newRegistrationSwitch.setChecked(data.optString("allow_new_registration").equals("1"));
            activity.mobileInput.editText.setText(data.optString("mobile_no"));
            String expiry = data.optString("expiry_date");
            // The literal text "null" is treated like an empty value, so the stored expiryDate and
            // its view stay unchanged.
            if (!expiry.isEmpty() && !expiry.equalsIgnoreCase("null")) {
                activity.expiryDate = expiry;
                activity.expiryDateView.setText(expiry);
            }
            // The current type and send-whom code are the fallbacks, so a reply without these keys
            // keeps them.
            activity.catalogueType = data.optString("catalogue_type", activity.catalogueType);
            activity.sendWhomCode = data.optString("send_whom", activity.sendWhomCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
