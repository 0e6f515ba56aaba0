/*
 * Turns a JSON list of contacts into maps and acts on how many there are. With none it shows a
 * toast, with exactly one it opens a WhatsApp chat with that number, and with more it shows
 * CompanySelectDialog2 with the list and searchText. Request errors are logged and, if the
 * fragment is attached, reported with a toast.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;
import db.ApiClient;

public final class WhatsappContactsCallback implements ApiClient.ApiCallback {
        public final MixedHomeFragment fragment;
        public final String searchText;

        public WhatsappContactsCallback(MixedHomeFragment fragment) {
            this.fragment = fragment;
            // searchText is fixed to an empty string here and is only passed on to
            // CompanySelectDialog2.
            this.searchText = "";
        }

        @Override
        public void onStart() {}

        @Override
        public void onSuccess(String response) {
            ArrayList companies;
            MixedHomeFragment f = fragment;
            try {
                companies = new ArrayList();
                JSONArray array = new JSONArray(response);
                for (int index = 0; index < array.length(); index++) {
                    HashMap<String, String> company = new HashMap<>(2);
                    JSONObject obj = array.getJSONObject(index);
                    // location holds person_name and mapurl stays empty, giving each map the keys
                    // that CompanySelectDialog2 is handed.
                    company.put("location", obj.getString("person_name"));
                    // The country code and the number are joined with no separator; for example, 1
                    // and 5550100 give 15550100.
                    company.put("contact", obj.getString("whatsapp_mobile_number_country_code") + obj.getString("whatsapp_mobile_number"));
                    company.put("mapurl", "");
                    companies.add(company);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A parse failure returns without a toast or dialog, so the user sees no response.
                return;
            }

            if (companies.size() > 0) {
                if (companies.size() != 1) {
                    new CompanySelectDialog2(f.getActivity(), companies, searchText);
                    return;
                }
                // Open a WhatsApp chat with the single contact
                Intent intent = new Intent("android.intent.action.VIEW");
                // The joined contact fills the phone parameter and the text parameter is left
                // empty. The chat opens through an ACTION_VIEW intent.
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + ((HashMap)companies.get(0)).get("contact") + "&text="));
                f.startActivity(intent);
            } else {
                ToastHelper.showToast(f.getActivity(), 0, f.getString(R.string.whatsapp_contacts_empty));
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Errors are logged and shown to the user as a toast.
            error.printStackTrace();
            // The toast is skipped once the fragment is detached, because getActivity() then
            // returns null.
            if (fragment.getActivity() != null) {
                ToastHelper.showToast(fragment.getActivity(), 0, "Could not load contacts");
            }
        }
    }
