/*
 * Handles the server's reply to a share-link request by copying the returned link to the
 * clipboard. An ack of "1" puts url on the clipboard and confirms with a toast, and any other ack
 * shows the server's err text. A malformed reply or a network error shows the generic server error
 * string.
 */
package feature.catalogue.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;

import org.json.JSONObject;

import app.dialogs2.ToastHelper;

public final class CatalogueShareLinkListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;

    public CatalogueShareLinkListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        Context context = activity;

        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("ack").equals("1")) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // jf_catalogue is only the clip's label; the copied text is the bare url.
                ClipData clip = ClipData.newPlainText("jf_catalogue", obj.getString("url"));
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToast(context.getApplicationContext(), 0, "Copied to Clipboard!");
                // The export_pdf suffix is added only to this log line, not to the copied text.
                Log.d("url", obj.getString("url") + "&mode=export_pdf");
                return;
            } else {
                ToastHelper.showToast(context, 0, obj.getString("err"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Context context = activity;
        ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
    }
}
