package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The app's vertical scroll view (used by the product page to bring a view into sight). */
public class JfScrollView extends ScrollView {
    public JfScrollView(Context context) {
        super(context);
    }

    public JfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
