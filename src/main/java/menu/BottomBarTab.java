package menu;

import app.model.NavigationTab;

/** One tab of the bottom bar: its kind and whether it is the screen's own tab. */
public final class BottomBarTab {
    public final NavigationTab type;
    public boolean selected;

    public BottomBarTab(NavigationTab type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }
}
