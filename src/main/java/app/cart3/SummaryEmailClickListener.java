/*
 * Sends the cart summary to the address typed into CartFragment's name dialog. An empty field
 * shows the invalid-email toast. Otherwise it posts Cart/SummaryEmail with the user id,
 * AppState.discountAmount as session_id, the typed address and the company code, and
 * SummaryEmailListener handles the reply.
 */
package app.cart3;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;

import app.util.MapTextHelper;
import app.util.StringConcat;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import java.util.HashMap;

public final class SummaryEmailClickListener implements View.OnClickListener {
    public final Context context;
    public final CartFragment.NameDialog holder;

    public SummaryEmailClickListener(CartFragment.NameDialog nameDialog, FragmentActivity activity) {
        this.holder = nameDialog;
        this.context = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only emptiness is checked, so any non-empty text, even a single space, is sent as
        // email_id.
        if (this.holder.nameInput.getText().toString().isEmpty()) {
            ToastHelper.showToast(this.context, 0, this.holder.fragment.getString(R.string.err_valid_email));
        } else {
            CartFragment cartFragment = this.holder.fragment;
            String userId = AppState.getInstance().orderNote;
            String discountAmount = AppState.getInstance().discountAmount;
            String umeil = this.holder.nameInput.getText().toString();

            String url = StringConcat.appendToString(new StringBuilder().append(cartFragment.apiConfig.baseUrl), cartFragment.apiConfig.apiPath, "Cart/SummaryEmail");
            HashMap hashMap = MapTextHelper.mapOf("user_id", userId, "session_id", discountAmount);
            hashMap.put("email_id", umeil);
            hashMap.put("company_code", CompanyConfig.getCompanyCode());
            ApiClient.sendRequest(cartFragment.getActivity(), url, hashMap, true, "CartFragment", "SummaryEmail", new SummaryEmailListener(cartFragment));
        }
        // The dialog is cancelled on both paths, so after the empty-input toast the user has to
        // reopen it to try again.
        this.holder.fragment.dialog.cancel();
    }
}
