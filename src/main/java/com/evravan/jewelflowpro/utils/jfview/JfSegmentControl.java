/*
 * Builds two equal-width TextView tabs in a horizontal row and keeps one selected by index.
 * refresh repaints both tabs from the public title and colour fields; select stores the index,
 * repaints and notifies the listener. The fields are read only in refresh, so a caller that
 * changes titles or colours must call refresh to see the change.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-tab segment control: two text tabs side by side; the selected one is drawn in
 * selectedColor / selectedTextColor, the other in the unselected colours. A tap selects a tab and
 * tells the OnTabChangeListener its index (0 or 1).
 */
public class JfSegmentControl extends LinearLayout {
    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    public String firstTabTitle = "", secondTabTitle = "";
    public int selectedColor = Color.DKGRAY, selectedTextColor = Color.WHITE;
    public int unselectedColor = Color.WHITE, unselectedTextColor = Color.BLACK;
    private final TextView first, second;
    /**
     * 0 is the first tab and 1 the second; any other value leaves both tabs painted as unselected.
     */
    private int selected = 0;
    /**
     * While true, the unselected tab's background is drawn at alpha 200 of 255.
     */
    private boolean hasBgAlpha = true;
    private OnTabChangeListener listener;

    public JfSegmentControl(Context context) {
        this(context, null);
    }

    public JfSegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        first = tab(0);
        second = tab(1);
        // Gives the tabs their first colours; the titles stay empty until set and refreshed.
        refresh();
    }

    private TextView tab(final int index) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        tv.setPadding(8, 16, 8, 16);
        // Each tab selects the index captured when it was created.
        tv.setOnClickListener(v -> select(index));
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    /** Selects a tab, redraws, and tells the listener. */
    public void select(int index) {
        selected = index;
        refresh();
        // The listener hears every select, including a tap on the tab already selected and calls
        // made from code.
        if (listener != null) listener.onTabChanged(index);
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Applies the titles and colours. */
    public void refresh() {
        first.setText(firstTabTitle);
        second.setText(secondTabTitle);
        paint(first, selected == 0);
        paint(second, selected == 1);
    }

    private void paint(TextView tv, boolean on) {
        // A new drawable is made on each paint so the two tabs never share one; a shared drawable
        // would let one tab's colour or alpha change the other.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(on ? selectedColor : unselectedColor);
        // Both tabs get a 2px outline in selectedColor, so the unselected tab keeps the border of
        // the selected colour.
        bg.setStroke(2, selectedColor);
        if (hasBgAlpha && !on) bg.setAlpha(200);
        tv.setBackground(bg);
        tv.setTextColor(on ? selectedTextColor : unselectedTextColor);
    }

    public void setTextSize(int sp) {
        first.setTextSize(sp);
        second.setTextSize(sp);
    }

    public void setHasBgAlpha(boolean hasBgAlpha) {
        this.hasBgAlpha = hasBgAlpha;
        refresh();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }
}
