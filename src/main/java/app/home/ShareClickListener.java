/*
 * Handles a tap on one share or contact entry. For an entry titled WhatsApp, in any case, the
 * company code and AppState's orderNote are posted as company_code and user_id to the server's
 * Whatsapp endpoint, and WhatsappContactsCallback handles the reply. Any other entry is opened as
 * a link through an ACTION_VIEW intent.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import api.ApiEndpoints;

import com.evravan.jewelflowpro.common.models.ListingItem;

import db.ApiClient;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;

import java.util.HashMap;

public final class ShareClickListener implements View.OnClickListener {
    public final HomeFragmentCallback callback;
    public final ListingItem item;

    public ShareClickListener(HomeFragmentCallback homeCallback, ListingItem listingItem) {
        this.callback = homeCallback;
        this.item = listingItem;
    }

    @Override
    public final void onClick(View view) {
        // WhatsApp goes through the server; any other entry opens its link directly
        if (item.title.equalsIgnoreCase("WhatsApp")) {
            MixedHomeFragment fragment = callback.fragment;

            ApiEndpoints endpoints = new ApiEndpoints(fragment.getActivity());
            // The base URL, the API path and the literal Whatsapp are joined as plain strings,
            // with no separator added between them.
            String url = endpoints.baseUrl + endpoints.apiPath + "Whatsapp";

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("company_code", CompanyConfig.getCompanyCode());
            paramsMap.put("user_id", AppState.getInstance().orderNote);

            // The reply goes to WhatsappContactsCallback; the request is tagged "bottomBar" and
            // "Whatsapp".
            ApiClient.sendRequest(
                    fragment.getActivity(),
                    url,
                    paramsMap,
                    true,
                    "bottomBar",
                    "Whatsapp",
                    new WhatsappContactsCallback(fragment)
            );
        } else {

            // Failures such as a null url, which Uri.parse rejects, or no app able to open the
            // link are printed and swallowed, so the tap then has no visible effect.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                callback.fragment.startActivity(intent);
            } catch (Exception _ex) {
                _ex.printStackTrace();
            }
        }
    }
}
