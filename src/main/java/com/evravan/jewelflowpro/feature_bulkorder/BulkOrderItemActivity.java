/*
 * Adds, edits or shows one line of the pending bulk order. onCreate requests the category tree,
 * handled by BulkOrderItemLoadResponse, and reads an optional mode and parcelled item from the
 * intent. Tapping the category opens CatSelectionActivity with request code 3423; its result sets
 * the id path, and findCategory looks it up in categoryTree to show the leaf's available range.
 * Save validates the category and weights, then posts save_temp_bulk_item in "add" or "edit" mode.
 * EDIT and VIEW prefill the fields from the item, and VIEW also disables them.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import app.tasks.TextFormatter;

import app.catalogue.AppState;

import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.util.Dispatcher;

import app.helpers.AppUtils;

import api.ApiEndpoints;

import bulkorder.BulkOrderItemLoadResponse;
import bulkorder.BulkOrderItemResponse;

import db.ApiClient;

import future.FragmentUtils;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkOrderItemActivity extends BaseActivity {
    /**
     * Passed whole to CatSelectionActivity and searched by findCategory. While it is empty, every
     * lookup returns null.
     */
    public final ArrayList<DesignItem> categoryTree = new ArrayList<>();
    public ApiEndpoints serverConfig;
    /**
     * mode is ADD unless the intent overrides it. selectedCatId stays null and
     * selectedCategoryPath stays empty until a category is picked or prefilled.
     */
    public String mode = "ADD", selectedCatId, selectedCategoryPath = "";
    /**
     * Set together with mode. Saving in EDIT mode sends its id as item_id.
     */
    public BulkOrderItem editItem;
    public TextView availableRangeView, categoryView;
    public MaterialEditText wtRangeFromField, wtRangeToField, piecesField, totalWtField, remarkField;
    public Button saveButton;
    public CardView detailsCard;

    /**
     * Recursively turns one category object and its "subcategory" array into a DesignItem, storing
     * available_range in notes. Children are added before the parent joins catTreeList. Every node
     * needs all five keys, including a subcategory array even if empty; otherwise a JSONException
     * propagates to the caller.
     */
    public static void parseCategory(JSONObject catObj, ArrayList<DesignItem> catTreeList) throws JSONException {
        DesignItem tempCat = new DesignItem();
        tempCat.designId = catObj.getString("id");
        tempCat.designName = catObj.getString("cat_name");
        tempCat.group = catObj.getString("cat_parent_id");
        tempCat.notes = catObj.getString("available_range");
        JSONArray subArray = catObj.getJSONArray("subcategory");
        tempCat.subItems = new ArrayList<>();
        for (int i = 0; i < subArray.length(); i++) {
            parseCategory(subArray.getJSONObject(i), tempCat.subItems);
        }
        catTreeList.add(tempCat);
    }

    // Follows the comma-separated id path down the category tree
    public static DesignItem findCategory(int level, String selectedPath, ArrayList<DesignItem> catTreeList) {
        // At each level the path element is matched against the siblings, and only the first
        // matching id is considered. A match with children recurses one level deeper; a childless
        // match is returned. Example: for path "4,9,12", level 0 matches 4, level 1 matches 9, and
        // level 2 returns leaf 12. For "4,9" where 9 has children, level 2 finds no path element
        // and the result is null, so only leaf categories yield a range.
        if (selectedPath.isEmpty()) {
            return null;
        }
        String[] pathArr = selectedPath.split(",");
        if (pathArr.length > level) {
            for (int i = 0; i < catTreeList.size(); i++) {
                if (catTreeList.get(i).designId.equals(pathArr[level])) {
                    if (catTreeList.get(i).subItems != null && catTreeList.get(i).subItems.size() > 0) {
                        DesignItem temp = findCategory(level + 1, selectedPath, catTreeList.get(i).subItems);
                        if (temp != null) {
                            return temp;
                        } else {
                            return null;
                        }
                    } else {
                        return catTreeList.get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3423 is the request code used when the category chooser is started below.
        if (resultCode == RESULT_OK && requestCode == 3423) {
            if (data != null && data.getExtras() != null && data.hasExtra("selectedCatId")) {
                selectedCategoryPath = data.getStringExtra("selectedCatTreeIds");
                selectedCatId = data.getStringExtra("selectedCatId");
                String selectedCatName = data.getStringExtra("selectedCatName");
                categoryView.setText(selectedCatName);
                DesignItem cat = findCategory(0, selectedCategoryPath, categoryTree);
                // If the path does not resolve to a leaf, only the label is shown, with no range.
                if (cat == null) {
                    availableRangeView.setText(getString(R.string.available_range));
                } else {
                    // Shows the label followed by a space, together with the leaf's
                    // available_range text.
                    TextFormatter.appendAndSetText(new StringBuilder().append(getString(R.string.available_range)).append(" "), cat.notes, availableRangeView);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_item_bulk_order);
        // Mode and item are read together, and only when "mode" is present.
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
            editItem = getIntent().getParcelableExtra("item");
        }
        String title = getString(R.string.add_bulk_order);

        if (mode.equalsIgnoreCase("EDIT")) {
            title = getString(R.string.edit_bulk_order);
        } else if (mode.equalsIgnoreCase("VIEW")) {
            title = getString(R.string.view_bulk_order);
        }
        new ToolbarHelper().setupToolbar(BulkOrderItemActivity.this, null, title);

        serverConfig = new ApiEndpoints(this);
        String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/fetch_categories";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        // The category request goes out before the views are looked up. Its reply goes to
        // BulkOrderItemLoadResponse.
        ApiClient.sendRequest(this, url, params, true, "BulkOrderItemActivity", "Bulk_order/fetch_categories", new BulkOrderItemLoadResponse(this));

        categoryView = findViewById(R.id.bulk_cat_name);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle passData = new Bundle();
                // Sends the whole tree and the current id path to the chooser.
                passData.putParcelableArrayList("list", categoryTree);
                passData.putString("selectedCatTreeIds", selectedCategoryPath);
                Intent i = new Intent(BulkOrderItemActivity.this, CatSelectionActivity.class);
                i.putExtras(passData);
                startActivityForResult(i, 3423);
            }
        });
        availableRangeView = findViewById(R.id.available_range);

        wtRangeFromField = findViewById(R.id.wt_range_from_edit_text);
        wtRangeFromField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        wtRangeToField = findViewById(R.id.wt_range_to_edit_text);
        wtRangeToField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        piecesField = findViewById(R.id.pieces_edit_text);
        piecesField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        totalWtField = findViewById(R.id.total_wt_edit_text);
        totalWtField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        remarkField = findViewById(R.id.remark_edit_text);
        remarkField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        detailsCard = findViewById(R.id.item_details_card);

        saveButton = findViewById(R.id.submit_button);
        saveButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        saveButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        // EDIT relabels the save button and VIEW removes it. ADD keeps the layout's default label.
        if (mode.equalsIgnoreCase("EDIT")) {
            saveButton.setText(getString(R.string.edit_bulk_order));
        } else if (mode.equalsIgnoreCase("VIEW")) {
            saveButton.setVisibility(View.GONE);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: category, weight-from, weight-to, total weight. Pieces and
                // remark are optional, and only the first failing check is reported.
                if (selectedCategoryPath == null || selectedCatId == null || selectedCatId.equalsIgnoreCase("") || selectedCategoryPath.equalsIgnoreCase("")) {
                    ToastHelper.showToast(BulkOrderItemActivity.this, 0, getString(R.string.empty_category_toast));
                } else if (Dispatcher.isTextEmpty(wtRangeFromField)) {
                    wtRangeFromField.requestFocus();
                    wtRangeFromField.setError(getString(R.string.warning_input) + " " + wtRangeFromField.getHint());
                } else if (Dispatcher.isTextEmpty(wtRangeToField)) {
                    wtRangeToField.requestFocus();
                    wtRangeToField.setError(getString(R.string.warning_input) + " " + wtRangeToField.getHint());
                } else if (Dispatcher.isTextEmpty(totalWtField)) {
                    totalWtField.requestFocus();
                    totalWtField.setError(getString(R.string.warning_input) + " " + totalWtField.getHint());
                } else {

                    String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/save_temp_bulk_item";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", AppState.getInstance().orderNote);
                    params.put("cat_id", selectedCatId);
                    FragmentUtils.putText(piecesField, params, "pieces");
                    FragmentUtils.putText(wtRangeFromField, params, "wt_range_from");
                    FragmentUtils.putText(wtRangeToField, params, "wt_range_to");
                    FragmentUtils.putText(totalWtField, params, "total_wt");
                    // EDIT mode relies on editItem carrying the server id of the line being
                    // replaced.
                    if (mode.equalsIgnoreCase("EDIT")) {
                        params.put("mode", "edit");
                        params.put("item_id", editItem.id);
                    } else {
                        params.put("mode", "add");
                    }
                    FragmentUtils.putText(remarkField, params, "item_remark");
                    // The full comma-separated id path is sent along with the leaf id.
                    params.put("cat_hierarchy", selectedCategoryPath);

                    ApiClient.sendRequest(BulkOrderItemActivity.this, url, params, true, "BulkOrderItemActivity", "Bulk_order/save_temp_bulk_item", new BulkOrderItemResponse(BulkOrderItemActivity.this));
                }
            }
        });

        // Edit Part
        if (mode.equalsIgnoreCase("EDIT") && editItem != null) {
            // Prefilling the path and id lets an untouched edit pass the category check and opens
            // the chooser at the saved selection.
            selectedCategoryPath = editItem.catHierarchy;
            selectedCatId = editItem.catId;
            String catName = editItem.catName;
            categoryView.setText(catName);
            wtRangeFromField.setText(editItem.wtRangeFrom);
            wtRangeToField.setText(editItem.wtRangeTo);
            piecesField.setText(editItem.pieces);
            totalWtField.setText(editItem.totalWt);
            remarkField.setText(editItem.itemRemark);
        } else if (mode.equalsIgnoreCase("VIEW") && editItem != null) {
            // VIEW fills the same fields, disables every input including the category picker, and
            // hides the details card.
            selectedCategoryPath = editItem.catHierarchy;
            selectedCatId = editItem.catId;
            String catName = editItem.catName;
            categoryView.setText(catName);
            categoryView.setEnabled(false);
            wtRangeFromField.setText(editItem.wtRangeFrom);
            wtRangeFromField.setEnabled(false);
            wtRangeToField.setText(editItem.wtRangeTo);
            wtRangeToField.setEnabled(false);
            piecesField.setText(editItem.pieces);
            piecesField.setEnabled(false);
            totalWtField.setText(editItem.totalWt);
            totalWtField.setEnabled(false);
            remarkField.setText(editItem.itemRemark);
            remarkField.setEnabled(false);
            detailsCard.setVisibility(View.GONE);
        }
    }
}
