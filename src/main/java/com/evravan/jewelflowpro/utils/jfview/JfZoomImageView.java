/*
 * Zooms an image with pinch gestures, keeping a running scale held between minZoom and maxZoom.
 * Each scale step builds the image matrix again: a centred fit of the drawable to the view, then
 * the current scale about the view's centre. Every touch event goes to the scale detector and is
 * consumed.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that zooms with two fingers between a minimum and a maximum scale. */
public class JfZoomImageView extends AppCompatImageView {
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public JfZoomImageView(Context context) {
        this(context, null);
    }

    public JfZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The running scale is clamped. For example, at scale 2.5 a factor of 1.5 would
                // give 3.75, which is held at the default maxZoom of 3.
                scale = Math.max(minZoom, Math.min(maxZoom, scale * d.getScaleFactor()));
                Matrix matrix = new Matrix();
                if (getDrawable() != null) {
                    // The drawable is first fitted and centred so that scale 1 shows the whole
                    // image; without a drawable, only the scale is applied.
                    matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                            new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                }
                matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                // The scale type switches to MATRIX on the first pinch; until then the layout's
                // scale type applies.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * New limits take effect on the next pinch step; the current scale is not clamped again when
     * they change.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the gesture from its first down event, so the later events of the
        // pinch keep coming to this view.
        return true;
    }
}
