package app.home;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager whose h() always returns false.
 */
public final class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public final boolean h() {
        return false;
    }
}
