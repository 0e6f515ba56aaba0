// Stand-in for crystalrangeseekbar's CrystalRangeSeekbar
// (com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar), which is not served here. The
// library's setters for the members the app uses: a bar with two thumbs over [min, max]; apply()
// and dragging a thumb report the selected range to the listener.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Draws a bar with a highlighted span between two circular thumbs and lets touches drag them. The
 * setters only store values; the selection changes only when apply() clamps the start values into
 * [min, max], or when a touch moves the thumb nearer the touch point. Each change reports both
 * ends, rounded according to dataType, to the listener. The thumb radius is half the view height,
 * so values map across the width less one radius on each side: with width 300, height 40 and range
 * 0–100, a value of 50 sits at x = 20 + 0.5 × 260 = 150. This stub ignores XML attributes, unlike
 * the library, which reads its styling from them.
 */
public class CrystalRangeSeekbar extends View {
    // dataType values
    public static final int LONG = 0;
    public static final int DOUBLE = 1;
    public static final int INTEGER = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private int dataType = LONG;
    private float cornerRadius;
    private int barColor = 0xFFC6C6C6;
    private int barHighlightColor = 0xFF0277BD;
    private int leftThumbColor = 0xFF0277BD;
    private int leftThumbHighlightColor = 0xFF0277BD;
    private int rightThumbColor = 0xFF0277BD;
    private int rightThumbHighlightColor = 0xFF0277BD;
    private OnRangeSeekbarChangeListener listener;
    private boolean draggingLeft;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CrystalRangeSeekbar(Context context) {
        super(context);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public CrystalRangeSeekbar setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CrystalRangeSeekbar setBarColor(int color) {
        barColor = color;
        return this;
    }

    public CrystalRangeSeekbar setBarHighlightColor(int color) {
        barHighlightColor = color;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbColor(int color) {
        leftThumbColor = color;
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbHighlightColor(int color) {
        leftThumbHighlightColor = color;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbColor(int color) {
        rightThumbColor = color;
        return this;
    }

    public CrystalRangeSeekbar setRightThumbHighlightColor(int color) {
        rightThumbHighlightColor = color;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    /** Takes the start values as the selection (kept inside [min, max]) and redraws. */
    public void apply() {
        selectedMin = clamp(minStartValue);
        selectedMax = Math.max(selectedMin, clamp(maxStartValue));
        notifyListener();
        invalidate();
    }

    public Number getSelectedMinValue() {
        return format(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return format(selectedMax);
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private Number format(float value) {
        switch (dataType) {
            case DOUBLE:
                return (double) value;
            case INTEGER:
                return Math.round(value);
            default:
                return (long) Math.round(value);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private float toX(float value) {
        float r = thumbRadius();
        float span = maxValue - minValue;
        float fraction = span == 0f ? 0f : (value - minValue) / span;
        return r + fraction * (getWidth() - 2 * r);
    }

    private float toValue(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        float fraction = width <= 0f ? 0f : Math.max(0f, Math.min(1f, (x - r) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = getHeight() / 8f;
        float r = thumbRadius();
        float left = toX(selectedMin);
        float right = toX(selectedMax);
        paint.setColor(barColor);
        rect.set(r, cy - half, getWidth() - r, cy + half);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(barHighlightColor);
        rect.set(left, cy - half, right, cy + half);
        canvas.drawRect(rect, paint);
        paint.setColor(isPressed() && draggingLeft ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(left, cy, r, paint);
        paint.setColor(isPressed() && !draggingLeft ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(right, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
                setPressed(true);
                // fall through: a tap moves the nearer thumb
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    selectedMin = Math.min(value, selectedMax);
                } else {
                    selectedMax = Math.max(value, selectedMin);
                }
                notifyListener();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
