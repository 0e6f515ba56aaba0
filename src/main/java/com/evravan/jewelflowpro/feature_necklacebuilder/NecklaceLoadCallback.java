/*
 * Turns one JSON array response into MatrixRow objects and appends them to AppState's reviews list
 * for mode "top" or its questions list for mode "bottom". It then rebinds the matching
 * NecklaceBuilder pager over the whole list at its saved index. A type of 1 shows LoaderDialog in
 * onStart and dismisses it after a parsed mode, a JSON error or a network error. Once both lists
 * hold rows while both of the activity's page counters are 0, the activity's table is built at 0,0
 * and its root layout fades out.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.MatrixRow;

import db.ApiClient.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class NecklaceLoadCallback implements ApiCallback {

  public final NecklaceBuilder activity;
  public final int             page;
  public final String          mode;
  /**
   * Only 1 turns the loader dialog on; any other value loads without it.
   */
  public final int             type;

  public NecklaceLoadCallback(NecklaceBuilder activity, int type, int page, String mode) {
    this.activity = activity;

    this.type = type;
    this.page = page;
    this.mode = mode;
  }

  @Override
  public void onStart() {
    if(type == 1){
      LoaderDialog.getInstance().showLoader(activity);
    }
  }

  @Override
  public void onSuccess(String result) {
    String mode_ = mode;
    try {
      // Any page-0 response, whatever its mode, calls fetchNecklaceData(0, 1, "bottom") before
      // parsing.
      if(page == 0){
        activity.fetchNecklaceData(0, 1, "bottom");
      }
      // A body that is not a JSON array, or an entry without label, values or files arrays, throws
      // and lands in the catch.
      JSONArray data = new JSONArray(result);
      if (mode_.equalsIgnoreCase("top")) {
        for (int abc = 0; abc < data.length(); abc++) {
          MatrixRow row = new MatrixRow();
          JSONArray arr = data.getJSONObject(abc).getJSONArray("label");
          row.labels    = new ArrayList<>();
          for (int i = 0; i < arr.length(); i++) {
            row.labels.add(arr.getString(i));
          }
          arr = data.getJSONObject(abc).getJSONArray("values");
          row.values    = new ArrayList<>();
          for (int i = 0; i < arr.length(); i++) {
            // Top rows store empty or "null" values as an empty string; bottom rows below keep
            // them as received.
            if(arr.getString(i).isEmpty() || arr.getString(i).equalsIgnoreCase("null")){
              row.values.add("");
            } else {
              row.values.add(arr.getString(i));
            }
          }
          arr = data.getJSONObject(abc).getJSONArray("files");
          row.files = new ArrayList<>();
          for(int i = 0; i < arr.length(); i++){
            row.files.add(arr.getString(i));
          }
          // Rows are appended, so each page adds to what earlier pages put in the list.
          AppState.getInstance().reviews.add(row);
        }
        // A new adapter over the full list replaces the old one, and setCurrentItem puts the pager
        // back at topIndex.
        activity.topPager.setAdapter(new NecklaceBuilder.ImagePagerAdapter(activity, AppState.getInstance().reviews));
        activity.topPager.setCurrentItem(activity.topIndex);
        if(type == 1){
          LoaderDialog.getInstance().dismiss(activity);
        }
      } else if (mode_.equalsIgnoreCase("bottom")) {
        for (int abc = 0; abc < data.length(); abc++) {
          MatrixRow row = new MatrixRow();
          JSONArray arr = data.getJSONObject(abc).getJSONArray("label");
          row.labels    = new ArrayList<>();
          for (int i = 0; i < arr.length(); i++) {
            row.labels.add(arr.getString(i));
          }
          arr = data.getJSONObject(abc).getJSONArray("values");
          row.values    = new ArrayList<>();
          for (int i = 0; i < arr.length(); i++) {
            row.values.add(arr.getString(i));
          }
          arr = data.getJSONObject(abc).getJSONArray("files");
          row.files = new ArrayList<>();
          for(int i = 0; i < arr.length(); i++){
            row.files.add(arr.getString(i));
          }
          AppState.getInstance().questions.add(row);
        }
        activity.bottomPager.setAdapter(new NecklaceBuilder.ImagePagerAdapter(activity,AppState.getInstance().questions));
        activity.bottomPager.setCurrentItem(activity.bottomIndex);
        if(type == 1){
          LoaderDialog.getInstance().dismiss(activity);
        }
      }

      // rebuildTable(0, 0) runs only once both lists have rows and both page counters are still 0.
      if(AppState.getInstance().reviews.size() > 0 && AppState.getInstance().questions.size() > 0 && activity.topPage == 0 && activity.bottomPage == 0){
        activity.rebuildTable(0,0);
        // The layout fades over 500 ms and is set GONE at the end, so it no longer takes space or
        // touches.
        activity.rootLayout.animate()
              .alpha(0f)
              .setDuration(500)
              .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  activity.rootLayout.setVisibility(View.GONE);
                }
              }).start();
      }
    } catch (JSONException e) {
      // Rows parsed before the error stay in the list; only the loader is closed.
      e.printStackTrace();
      if(type == 1){
        LoaderDialog.getInstance().dismiss(activity);
      }
    }
  }

  @Override
  public void onError(VolleyError error) {
    if(type == 1){
      LoaderDialog.getInstance().dismiss(activity);
    }
  }
}
