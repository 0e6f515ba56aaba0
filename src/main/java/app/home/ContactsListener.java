/*
 * Handles the response of a request that returns a JSON array of people. Each entry becomes a
 * two-key map: the person's name under "location" and the joined WhatsApp country code and number
 * under "contact". A non-empty list opens CompanySelectDialog2 with those maps; an empty array
 * shows a "No data found" toast instead.
 */
package app.home;

import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsListener implements db.ApiClient.ApiCallback{
    public final HomeFragment fragment;
    public final String searchText;

    public ContactsListener(HomeFragment fragment) {
        this.fragment = fragment;
        // Set to an empty string by the only constructor and passed unchanged to the dialog.
        searchText = "";
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            ArrayList<HashMap<String, String>> contactsList = new ArrayList<>();
            JSONArray usersArray = new JSONArray(response);
            for (int i = 0; i < usersArray.length(); i++) {

                // Capacity 2 matches the two keys stored per person.
                HashMap<String, String> contactsmap = new HashMap<>(2);
                JSONObject object = usersArray.getJSONObject(i);
                String countryCode = object.getString("whatsapp_mobile_number_country_code");
                String mobileNumber= object.getString("whatsapp_mobile_number");
                // The parts are joined without a separator, so country code "44" and number "7000"
                // give "447000".
                String mobileNo = countryCode+mobileNumber;
                contactsmap.put("location", object.getString("person_name"));
                contactsmap.put("contact",mobileNo);
                contactsList.add(contactsmap);
            } // End For Loop

            // Show Whatsapp selection Dialogue
            if(contactsList.size()>0) {
                new CompanySelectDialog2(fragment.getActivity(), contactsList, searchText);
            }else{
                ToastHelper.showToast(fragment.getActivity(), 0,"No data found");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError e) {
        // A network failure is only logged, and the user sees nothing.
        e.printStackTrace();
    }
}
