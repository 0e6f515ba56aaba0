package treeoptions;

import android.app.Activity;

/** Options of a category tree list: the hosting screen and whether rows show their child count. */
public final class TreeConfig {
    public Activity host;
    public boolean showCount = true;
}
