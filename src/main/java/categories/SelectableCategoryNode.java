/*
 * Builds a category tree by hand: addChild links nodes both ways, while callers set level and
 * selection themselves, since nothing here derives them.
 */
package categories;

import java.util.ArrayList;

/** One category in a multi-select category tree: selection and expansion state, parent and children. */
public class SelectableCategoryNode {
    public String name;
    public String id;
    public String description;
    public boolean isLeaf;
    public boolean selected;
    public boolean expanded;
    /**
     * Not derived from the parent; it stays 0 until setLevel is called.
     */
    public int level;
    public SelectableCategoryNode parent;
    public ArrayList<SelectableCategoryNode> children = new ArrayList<>();

    public SelectableCategoryNode() {
    }

    public SelectableCategoryNode(boolean isLeaf, String name, String id, String description) {
        this.isLeaf = isLeaf;
        this.name = name;
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    /**
     * Only sets the flag; clearing it means writing selected directly.
     */
    public void select() {
        selected = true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Sets the back link before adding. A child added to a second node gets its parent replaced
     * but stays in the first node's list.
     */
    public void addChild(SelectableCategoryNode child) {
        child.parent = this;
        children.add(child);
    }

    public ArrayList<SelectableCategoryNode> getChildren() {
        return children;
    }

    /**
     * Independent of isLeaf, which holds only what the constructor was given.
     */
    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
