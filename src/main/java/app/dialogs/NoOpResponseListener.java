/*
 * API callback whose start, success and error hooks all do nothing, so a request made with it
 * ignores its outcome.
 */
package app.dialogs;

import com.android.volley.VolleyError;

import db.ApiClient;

public final class NoOpResponseListener implements ApiClient.ApiCallback {
   @Override
   public final void onStart() {
   }
   @Override
   public final void onSuccess(String s) {
   }
   @Override
   public final void onError(VolleyError e) {
   }
}
