/*
 * Shows the category hierarchy held in AppState as a checkable tree and turns the user's choices
 * into a comma-separated id string. onCreate reads the launch extras and wires the toolbar, clear,
 * submit and select-all controls. It then builds the node tree with buildSelectionTree from
 * AppState's cartItems and wraps it in a CategoryTree whose RecyclerView is added to the
 * container. The tree root, its adapter and the adapter's visible-node list are shared by the
 * handlers, which change node selection, refill that list in place and then notify the adapter. In
 * ACT_FOR_RESULT mode the ids go back to the caller as an activity result; otherwise they are
 * passed to MatrixActivity.launchFeatureMatrix.
 */
package com.evravan.jewelflowpro.feature_category;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;

import logging.Logger2;

import tree.CategoryTreeAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import base.BaseActivity;

import java.util.ArrayList;

import app.helpers.AppUtils;
import app.dialogs2.ToastHelper;
import tree.CategoryTree;
import categories.SelectableCategoryNode;
import treeoptions.TreeConfig;
import animation.TreeItemAnimator;

/**
 * Keeps the screen state in public fields so the anonymous handlers created in onCreate can read
 * and replace it. treeHolder is only assigned near the end of onCreate, which works because none
 * of those handlers can fire before onCreate returns.
 */
public class MultiCatSelectTreeActivity extends BaseActivity {

    public AppCompatCheckBox selectAllCheckBox;
    public ToolbarHelper toolbarHelper;
    public SelectableCategoryNode rootItem;
    public ArrayList<DesignItem> categories;
    public CategoryTree treeHolder;
    public Button clearButton, submitButton;
    public ViewGroup container;
    /**
     * Any value other than ACT_FOR_RESULT, compared ignoring case, takes the normal path that
     * launches the matrix screen.
     */
    public String launchMode = "NORMAL";
    /**
     * Comma-joined ids written by the last submit; the clear button empties it.
     */
    public String selectedCategoryIds = "";
    /**
     * Holds the sizeLabel of the single submitted category, or "0" when more than one id is
     * submitted, and is passed on to the matrix screen.
     */
    public String selectedTreeId = "0";
    /**
     * Scratch value reused by buildSelectionTree for each node it creates; it only holds meaning
     * during that call.
     */
    public Boolean isLeaf = true;
    /**
     * Comma-separated ids whose nodes start selected. It is read only together with the mode
     * extra, so without mode it stays empty and nothing is preselected.
     */
    public String preselectedIds = "";
    /**
     * Copied into TreeConfig.showCount for the adapter; stays true when the intent lacks the
     * extra.
     */
    public boolean showCount = true;
    /**
     * Static, so one value is shared by every instance of this screen. It is set to true on a
     * normal-mode submit and reset to false in onBackPressed.
     */
    public static Boolean resultSubmitted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared ViewUtils instance when none exists, so that it exists before
        // fixFontScale runs, which in turn happens before setContentView inflates the layout.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(MultiCatSelectTreeActivity.this);
        setContentView(R.layout.activity_multi_cat_select_tree);

        if (getIntent() != null) {
            getIntent().getStringExtra("from");
            // If mode is present but selectedIds is not, getStringExtra gives null, and the comma
            // test in buildSelectionTree then sees the text ",null,".
            if(getIntent().hasExtra("mode")) {
                launchMode = getIntent().getStringExtra("mode");
                preselectedIds = getIntent().getStringExtra("selectedIds");
            }
            if(getIntent().hasExtra("showCount")) showCount = getIntent().getBooleanExtra("showCount", true);
        }
        toolbarHelper = new ToolbarHelper();
        String toolbarTitle = getString(R.string.multi_cat_select_tree);
        // Result mode gets a different toolbar title; every other mode keeps the multi-select
        // title.
        if(launchMode.equalsIgnoreCase("ACT_FOR_RESULT")) toolbarTitle = getString(R.string.select_category);
        toolbarHelper.setupToolbar(MultiCatSelectTreeActivity.this, null, toolbarTitle);
        // Routes the toolbar's navigation arrow through onBackPressed so that it also resets
        // resultSubmitted.
        toolbarHelper.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        container = findViewById(R.id.container);
        clearButton = findViewById(R.id.clear_btn);
        // SRC_IN tints the background drawable with the configured primary color. The clear button
        // uses the same color for its text, while submit uses the foreground color.
        clearButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        clearButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking fires the select-all listener only if the box was checked, and that
                // listener deselects the whole tree. When the box was already unchecked no
                // listener runs, so the loop below is what clears nodes that were picked one by
                // one.
                selectAllCheckBox.setChecked(false);
                selectedCategoryIds = "";
                ArrayList<SelectableCategoryNode> nodesList = new ArrayList<>();
                AppUtils.collectNodes(nodesList, treeHolder.root);
                // The nameless root is dropped so that only category nodes are changed.
                nodesList.remove(treeHolder.root);
                for (int i = 0; i < nodesList.size(); i++) {
                    nodesList.get(i).selected = false;
                    // The visible list is the same object the adapter holds, so it is cleared and
                    // refilled in place from the root's top-level children. notifyDataSetChanged
                    // then rebinds every row so the checkboxes show the new state.
                    if (treeHolder.recycler != null) {
                        CategoryTreeAdapter treeAdapter =  (CategoryTreeAdapter) treeHolder.recycler.getAdapter();
                        ArrayList<SelectableCategoryNode> visibleNodes = treeAdapter.visibleNodes;
                        visibleNodes.clear();
                        for (SelectableCategoryNode node : (ArrayList<SelectableCategoryNode>) (ArrayList) treeAdapter.root.getChildren()) {
                            CategoryTreeAdapter.addVisibleNodes(visibleNodes, node);
                        }
                        treeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        submitButton = findViewById(R.id.submit_btn);
        submitButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In result mode every selected node at any depth counts, parents included, in the
                // order collectNodes returns them.
                if(launchMode.equalsIgnoreCase("ACT_FOR_RESULT")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    ArrayList<SelectableCategoryNode> nodesList = new ArrayList<>();
                    AppUtils.collectNodes(nodesList, treeHolder.root);
                    nodesList.remove(treeHolder.root);
                    // j counts the ids already written so that only the first one goes in without
                    // a leading comma: selected ids 5 and 9 give "5,9".
                    int j = 0;
                    for (int i = 0; i < nodesList.size(); i++) {
                        if(nodesList.get(i).selected) {
                            String id = nodesList.get(i).id.toString();
                            if (j == 0) {
                                stringBuilder.append(id);
                            } else {
                                stringBuilder.append(",").append(id);
                            }
                            j++;
                        }
                    }
                    selectedCategoryIds = stringBuilder.toString();
                    // With nothing selected the screen stays open and shows a toast. Otherwise the
                    // string is returned under selectedCatTreeIds with RESULT_OK and the screen
                    // finishes.
                    if(!selectedCategoryIds.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("selectedCatTreeIds", selectedCategoryIds);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastHelper.showToast(MultiCatSelectTreeActivity.this, Toast.LENGTH_LONG, getString(R.string.please_select_one_category));
                    }
                } else {
                    // Set before the ids are checked, so it is true even when this submit ends in
                    // the empty-selection toast.
                    resultSubmitted = true;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Normal mode joins the ids of the nodes that getLeaves returns, with a comma
                    // before every id after the first.
                    ArrayList<SelectableCategoryNode> nodesList = AppUtils.getLeaves(treeHolder.root);
                    for (int i = 0; i < nodesList.size(); i++) {
                        String id = nodesList.get(i).id.toString();
                        if (i == 0) {
                            stringBuilder.append(id);
                        } else {
                            stringBuilder.append(",").append(id);
                        }
                    }
                    selectedCategoryIds = stringBuilder.toString();
                    // An empty id string still splits into one element, the empty string, so the
                    // single-id branch also runs when nothing was collected; the empty check
                    // further down then shows the toast.
                    String[] selectedIds = selectedCategoryIds.split(",");
                    // With exactly one id, the lookup walks the categories list through six
                    // levels, the same depth buildSelectionTree reads, and compares each designId
                    // to the id after lowercasing both. It takes the sizeLabel of a matching item,
                    // so submitting id "ab" matches an item whose designId is "AB".
                    if(selectedIds.length == 1) {
                        String id = selectedIds[0];
                        String label = "";
                        if (categories != null && categories.size() > 0) {
                            for (int i = 0; i < categories.size(); i++) {
                                if (categories.get(i).designId.toLowerCase().equals(id.toLowerCase())) {
                                    label = categories.get(i).sizeLabel;
                                    break;
                                } else {
                                    if (categories.get(i).subItems.size() > 0) {
                                        for (int j = 0; j < categories.get(i).subItems.size(); j++) {
                                            if (categories.get(i).subItems.get(j).designId.toLowerCase().equals(id.toLowerCase())) {
                                                label = categories.get(i).subItems.get(j).sizeLabel;
                                                break;
                                            } else {
                                                if (categories.get(i).subItems.get(j).subItems.size() > 0) {
                                                    for (int k = 0; k < categories.get(i).subItems.get(j).subItems.size(); k++) {
                                                        if (categories.get(i).subItems.get(j).subItems.get(k).designId.toLowerCase().equals(id.toLowerCase())) {
                                                            label = categories.get(i).subItems.get(j).subItems.get(k).sizeLabel;
                                                            break;
                                                        } else {
                                                            if (categories.get(i).subItems.get(j).subItems.get(k).subItems.size() > 0) {
                                                                for (int l = 0; l < categories.get(i).subItems.get(j).subItems.get(k).subItems.size(); l++) {
                                                                    if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).designId.toLowerCase().equals(id.toLowerCase())) {
                                                                        label = categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).sizeLabel;
                                                                        break;
                                                                    } else {
                                                                        if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.size() > 0) {
                                                                            for (int m = 0; m < categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.size(); m++) {
                                                                                if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).designId.toLowerCase().equals(id.toLowerCase())) {
                                                                                    label = categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).sizeLabel;
                                                                                    break;
                                                                                } else {
                                                                                    if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.size() > 0) {
                                                                                        for (int n = 0; n < categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.size(); n++) {
                                                                                            if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.get(n).designId.toLowerCase().equals(id.toLowerCase())) {
                                                                                                label = categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.get(n).sizeLabel;
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // If no item matched, selectedTreeId becomes the empty string rather than
                        // "0".
                        selectedTreeId = label;
                    } else {
                        selectedTreeId = "0"; // default to 0 for all
                    }
                    // This screen is not finished here, so it stays on the back stack below
                    // whatever launchFeatureMatrix opens.
                    if(!selectedCategoryIds.isEmpty()) {
                        // Passes the joined ids and selectedTreeId together with the weight and
                        // designType currently held in AppState.
                        MatrixActivity.launchFeatureMatrix(MultiCatSelectTreeActivity.this, "simple", selectedCategoryIds, "", "Multiple Category Result", "0", "", AppState.getInstance().weight, selectedTreeId, "No", AppState.getInstance().designType);
                    } else {
                        ToastHelper.showToast(MultiCatSelectTreeActivity.this, Toast.LENGTH_LONG, getString(R.string.please_select_one_category));
                    }
                }
            }
        });
        selectAllCheckBox = findViewById(R.id.select_all_cb);
        // Tints the checkbox's button with the configured primary color through the androidx
        // compat helper.
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(selectAllCheckBox, ColorStateList.valueOf(AppUtils.getConfigColor("btn_primary_color")));
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches push the checked state to the whole tree, root included, through
                // setSelectedRecursive. They then refill the adapter's visible list in place and
                // refresh every row; only the label text and the boolean differ.
                if(isChecked) {
                    selectAllCheckBox.setText("UNSELECT ALL");
                    AppUtils.setSelectedRecursive(treeHolder.root, true);
                    if (treeHolder.recycler != null) {
                        CategoryTreeAdapter treeAdapter =  (CategoryTreeAdapter) treeHolder.recycler.getAdapter();
                        ArrayList<SelectableCategoryNode> visibleNodes = treeAdapter.visibleNodes;
                        visibleNodes.clear();
                        for (SelectableCategoryNode node : (ArrayList<SelectableCategoryNode>) (ArrayList) treeAdapter.root.getChildren()) {
                            CategoryTreeAdapter.addVisibleNodes(visibleNodes, node);
                        }
                        treeAdapter.notifyDataSetChanged();
                    }
                } else {
                    selectAllCheckBox.setText("SELECT ALL");
                    AppUtils.setSelectedRecursive(treeHolder.root, false);
                    if (treeHolder.recycler != null) {
                        CategoryTreeAdapter treeAdapter =  (CategoryTreeAdapter) treeHolder.recycler.getAdapter();
                        ArrayList<SelectableCategoryNode> visibleNodes = treeAdapter.visibleNodes;
                        visibleNodes.clear();
                        for (SelectableCategoryNode node : (ArrayList<SelectableCategoryNode>) (ArrayList) treeAdapter.root.getChildren()) {
                            CategoryTreeAdapter.addVisibleNodes(visibleNodes, node);
                        }
                        treeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The root is a nameless container whose children are the top-level categories. Only those
        // children are shown, and the clear and result-mode submit handlers remove it from the
        // nodes they collect.
        rootItem = new SelectableCategoryNode();
        rootItem.name = null;
        rootItem.children = new ArrayList<>();
        categories = AppState.getInstance().cartItems;

        // When cartItems is null the code below still builds the tree, just with an empty root, so
        // the screen opens with no rows.
        if(categories == null) {
            ToastHelper.showToast(MultiCatSelectTreeActivity.this, Toast.LENGTH_LONG, getString(R.string.error_try_again));
        } else {
            // Must run before the adapter is created, because the adapter's visible list is
            // computed once from the root's children at that point.
            buildSelectionTree();
        }

        SelectableCategoryNode treeRoot = rootItem;
        boolean countVisible = showCount;
        // The config links the adapter to this activity and carries the showCount choice read from
        // the intent.
        TreeConfig treeConfig = new TreeConfig();
        treeConfig.host = this;
        treeConfig.showCount = countVisible;
        CategoryTree categoryTree = new CategoryTree();
        categoryTree.root = treeRoot;
        treeHolder = categoryTree;
        // A RecyclerView is built only when the new CategoryTree does not already have one.
        if (categoryTree.recycler == null) {
            RecyclerView recyclerView = new RecyclerView(this, null);
            // Turning off motion event splitting keeps a second finger from pressing another row
            // while one row is being touched.
            recyclerView.setMotionEventSplittingEnabled(false);
            // The cast on the statement after this one requires TreeItemAnimator to be a
            // SimpleItemAnimator. With change animations off, a full refresh redraws rows without
            // the cross-fade.
            recyclerView.setItemAnimator(new TreeItemAnimator());
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            CategoryTreeAdapter treeAdapter = new CategoryTreeAdapter();
            treeAdapter.context = this;
            treeAdapter.root = treeRoot;
            treeAdapter.config = treeConfig;
            treeAdapter.placeholderView = new View(this);
            // This list object is shared with the handlers, which clear and refill it instead of
            // replacing it, so the adapter keeps seeing the current rows.
            ArrayList<SelectableCategoryNode> visibleNodes = new ArrayList<>();
            treeAdapter.visibleNodes = visibleNodes;
            visibleNodes.clear();
            for (SelectableCategoryNode node : (ArrayList<SelectableCategoryNode>) (ArrayList) treeAdapter.root.getChildren()) {
                CategoryTreeAdapter.addVisibleNodes(visibleNodes, node);
            }
            recyclerView.setAdapter(treeAdapter);
            categoryTree.recycler = recyclerView;
        }
        View treeView = categoryTree.recycler;
        // The tree view fills the container in both directions.
        treeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(treeView);
    }

    /**
     * Copies the category items into SelectableCategoryNode children of rootItem, with one nested
     * loop per level from 0 to 5. A node is a leaf when its item has no sub-items, and it starts
     * selected when its id is in preselectedIds. Each child is added to its parent only after its
     * own subtree is filled. It throws if categories is null, so onCreate checks that first.
     */
    public final void buildSelectionTree() {
        try {
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    isLeaf = (categories.get(i).subItems.size() > 0) ? false : true;
                    SelectableCategoryNode rootNode = new SelectableCategoryNode(isLeaf, categories.get(i).designName, categories.get(i).designId, categories.get(i).description);
                    rootNode.setLevel(0);

                    // Wrapping both sides in commas matches whole ids only. With preselectedIds
                    // "12,34" the text ",12,34," contains ",34," but not ",3,", so node 3 stays
                    // unselected.
                    if(("," + preselectedIds + ",").contains("," + rootNode.getId() + ",")) rootNode.select();

                    if (categories.get(i).subItems.size() > 0) {
                        // Sub-item lists are read from index 0 at every depth, so every child
                        // becomes a node. The label lookup in the submit handler reads them the
                        // same way.
                        for (int j = 0; j < categories.get(i).subItems.size(); j++) {
                            isLeaf = (categories.get(i).subItems.get(j).subItems.size() > 0) ? false : true;
                            SelectableCategoryNode subNode = new SelectableCategoryNode(isLeaf, categories.get(i).subItems.get(j).designName, categories.get(i).subItems.get(j).designId, categories.get(i).subItems.get(j).description);
                            subNode.setLevel(1);

                            if(("," + preselectedIds + ",").contains("," + subNode.getId() + ",")) subNode.select();

                            if (categories.get(i).subItems.get(j).subItems.size() > 0) {
                                for (int k = 0; k < categories.get(i).subItems.get(j).subItems.size(); k++) {
                                    isLeaf = (categories.get(i).subItems.get(j).subItems.get(k).subItems.size() > 0) ? false : true;
                                    SelectableCategoryNode subSubNode = new SelectableCategoryNode(isLeaf, categories.get(i).subItems.get(j).subItems.get(k).designName, categories.get(i).subItems.get(j).subItems.get(k).designId, categories.get(i).subItems.get(j).subItems.get(k).description);
                                    subSubNode.setLevel(2);

                                    if(("," + preselectedIds + ",").contains("," + subSubNode.getId() + ",")) subSubNode.select();

                                    if (categories.get(i).subItems.get(j).subItems.get(k).subItems.size() > 0) {
                                        for (int l = 0; l < categories.get(i).subItems.get(j).subItems.get(k).subItems.size(); l++) {
                                            isLeaf = (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.size() > 0) ? false : true;
                                            SelectableCategoryNode subSubSubNode = new SelectableCategoryNode(isLeaf, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).designName, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).designId, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).description);
                                            subSubSubNode.setLevel(3);

                                            if(("," + preselectedIds + ",").contains("," + subSubSubNode.getId() + ",")) subSubSubNode.select();

                                            if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.size() > 0) {
                                                for (int m = 0; m < categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.size(); m++) {
                                                    isLeaf = (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.size() > 0) ? false : true;
                                                    SelectableCategoryNode subSubSubSubNode = new SelectableCategoryNode(isLeaf, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).designName, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).designId, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).description);
                                                    subSubSubSubNode.setLevel(4);

                                                    if(("," + preselectedIds + ",").contains("," + subSubSubSubNode.getId() + ",")) subSubSubSubNode.select();

                                                    if (categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.size() > 0) {
                                                        for (int n = 0; n < categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.size(); n++) {
                                                            // Level 5 is the deepest level read: these nodes are
                                                            // marked as leaves whatever their own items hold,
                                                            // and sub-items below them never become nodes.
                                                            isLeaf = true;
                                                            SelectableCategoryNode sixNode = new SelectableCategoryNode(isLeaf, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.get(n).designName, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.get(n).designId, categories.get(i).subItems.get(j).subItems.get(k).subItems.get(l).subItems.get(m).subItems.get(n).description);
                                                            sixNode.setLevel(5);

                                                            if(("," + preselectedIds + ",").contains("," + sixNode.getId() + ",")) sixNode.select();

                                                            subSubSubSubNode.addChild(sixNode);
                                                        }
                                                    } else {
                                                        subSubSubSubNode.setLevel(4);
                                                    }
                                                    subSubSubNode.addChild(subSubSubSubNode);
                                                }
                                            } else {
                                                subSubSubNode.setLevel(3);
                                            }
                                            subSubNode.addChild(subSubSubNode);
                                        }
                                    } else {
                                        subSubNode.setLevel(2);
                                    }
                                    subNode.addChild(subSubNode);
                                }
                            } else {
                                subNode.setLevel(1);
                            }
                            rootNode.addChild(subNode);
                        }
                    } else {
                        rootNode.setLevel(0);
                    }
                    rootItem.addChild(rootNode);
                }
            }
        } catch (Exception e) {
            // The message is logged and the same exception is rethrown, so onCreate fails instead
            // of showing a partly built tree.
            Logger2.v("exception", e.getMessage());
            throw e;
        }
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed runs first and then the static flag is cleared, so leaving by the
        // back key or the toolbar arrow leaves resultSubmitted false.
        super.onBackPressed();
        resultSubmitted = false;
    }
}
