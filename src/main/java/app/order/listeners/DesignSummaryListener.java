/*
 * Fills the review-order list with up to two summary cards from one API reply. onStart empties the
 * activity's cardList before the reply arrives. onSuccess then reads the first object of
 * design_master and of inventory_master, copies the title, piece count and three weight totals as
 * strings into a DesignSummary for each, and appends them in that order. A new ReviewOrderAdapter
 * over that same list is set on the RecyclerView, with its title colour taken from
 * btn_primary_color. A parse failure or network error shows the generic message.
 */
package app.order.listeners;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignSummary;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.adapter.ReviewOrderAdapter;
import app.dialogs2.ToastHelper;
import app.helpers.AppUtils;

import db.ApiClient;

/**
 * API callback: parses design_master and inventory_master
 * from the response and populates the RecyclerView.
 */
public final class DesignSummaryListener implements ApiClient.ApiCallback {

    /**
     * This activity owns both cardList and recyclerView. The listener clears and refills that
     * list, so the screen shows only what the latest reply held.
     */
    public final ReviewOrderActivity activity;

    public DesignSummaryListener(ReviewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Clearing before the reply arrives stops cards from an earlier request from being shown
        // again alongside the new ones.
        activity.cardList.clear();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject mainObj = new JSONObject(result);

            // Parse "design_master"
            if (mainObj.has("design_master")
                    && mainObj.getJSONArray(
                            "design_master").length() > 0) {
                // Only element 0 is read, so extra design_master entries are ignored, and an empty
                // or absent array adds no card.
                DesignSummary designSummary = new DesignSummary();
                JSONObject designObj = mainObj
                        .getJSONArray(
                                "design_master")
                        .getJSONObject(0);
                designSummary.title =
                        designObj.getString("title");
                designSummary.totalPcs =
                        designObj.getString("total_pcs");
                designSummary.totalGrossWt =
                        designObj.getString("total_gross_wt");
                designSummary.totalNetWt =
                        designObj.getString("total_net_wt");
                designSummary.totalStoneWt =
                        designObj.getString("total_stone_wt");
                activity.cardList.add(designSummary);
            }

            // Parse "inventory_master"
            if (mainObj.has("inventory_master")
                    && mainObj
                            .getJSONArray("inventory_master")
                            .length() > 0) {
                // This card has the same fields as the design card. If only inventory_master is
                // present, the list holds just this one card.
                DesignSummary stoneSummary =
                        new DesignSummary();
                JSONObject stoneObj = mainObj
                        .getJSONArray("inventory_master")
                        .getJSONObject(0);
                stoneSummary.title =
                        stoneObj.getString("title");
                stoneSummary.totalPcs =
                        stoneObj.getString("total_pcs");
                stoneSummary.totalGrossWt =
                        stoneObj.getString("total_gross_wt");
                stoneSummary.totalNetWt =
                        stoneObj.getString("total_net_wt");
                stoneSummary.totalStoneWt =
                        stoneObj.getString("total_stone_wt");
                activity.cardList.add(stoneSummary);
            }

            RecyclerView recyclerView =
                    activity.recyclerView;
            ArrayList<DesignSummary> cardList =
                    activity.cardList;
            // A fresh adapter is made on each success and given the activity's list object itself,
            // not a copy of it.
            ReviewOrderAdapter adapter =
                    new ReviewOrderAdapter();
            adapter.items = cardList;
            adapter.titleColor =
                    AppUtils.getConfigColor(
                            "btn_primary_color");
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
            // If the design card parsed but inventory_master lacks a field, the adapter step is
            // skipped, so that card stays in cardList without being shown.
            ToastHelper.showToast(
                    activity,
                    Toast.LENGTH_SHORT,
                    activity.getString(
                            R.string.msg_something_went_wrong));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT,
                activity.getString(R.string.msg_something_went_wrong));
    }
}
