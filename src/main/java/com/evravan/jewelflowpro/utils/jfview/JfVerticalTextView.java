/*
 * Draws a TextView's text layout rotated by -90 degrees so it reads bottom to top. It measures
 * with width and height swapped so the view fits the rotated text.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView whose text reads bottom to top (rotated by -90 degrees). */
public class JfVerticalTextView extends AppCompatTextView {

    public JfVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if laid out horizontally, with the specs swapped, then swaps the result:
        // text 100px wide and 20px tall takes 20px of width and 100px of height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moving the origin to the bottom-left and rotating by -90 makes the text's x axis run
        // upward; the padding is then applied in the rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
