package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The count badge drawn over a cart icon (the layer_overlay layer of its layer-list): a filled
 * circle in the top-right corner with badgeText centred in it, drawn only while showBadge is set.
 * ViewUtils.updateOverlayLayer builds it and sets its paints and text.
 */
public class HighlightDrawable extends Drawable {
    public Paint fillPaint;
    public Paint textPaint;
    public Rect textBounds;
    public String badgeText;
    public String displayMode;
    public boolean showBadge;

    @Override
    public void draw(Canvas canvas) {
        if (!showBadge) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        float radius = (Math.max(width, height) / 2.0f - 2.0f) / 2.0f;
        float centerX = width - radius - 1.0f;
        float centerY = radius + 1.0f;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        canvas.drawText(badgeText, centerX, centerY + textHeight / 2.0f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
