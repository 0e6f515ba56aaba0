package toolbar;

import android.view.View;

/** The toolbar block of a screen (the view around the included app_toolbar). */
public final class ToolbarBinding {
    public final View root;

    private ToolbarBinding(View root) {
        this.root = root;
    }

    public static ToolbarBinding bind(View view) {
        if (view == null) throw new NullPointerException("rootView");
        return new ToolbarBinding(view);
    }

    public View getRoot() {
        return root;
    }
}
