package tree;

import androidx.recyclerview.widget.RecyclerView;

import categories.SelectableCategoryNode;

/** A category tree on screen: its invisible root node and the list showing the visible nodes. */
public final class CategoryTree {
    public SelectableCategoryNode root;
    public RecyclerView recycler;
}
