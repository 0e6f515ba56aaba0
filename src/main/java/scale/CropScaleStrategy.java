/*
 * Scores and places preview sizes for a crop fit, working from the size that
 * preview.scaleCrop(want) returns. score rewards a scaled area close to the wanted area and
 * shrinks the result when the preview's width is scaled up. computeRect centres that scaled size
 * over the wanted one.
 */
package scale;

import camera.PreviewScaleController;

import android.graphics.Rect;
import android.util.Log;

public final class CropScaleStrategy extends ScaleStrategy {

    public CropScaleStrategy() {
    }

    @Override
    public final float score(PreviewScaleController preview, PreviewScaleController want) {
        // A preview without positive width and height scores 0, the lowest result, which also
        // avoids dividing by zero.
        if (preview.width > 0 && preview.height > 0) {
            PreviewScaleController scaled = preview.scaleCrop(want);
            float scaleX = (float) scaled.width * 1.0F / (float) preview.width;
            // Above 1 the width grew, and the factor becomes (1/scaleX)^1.1. For example, a scaled
            // width of 2000 from 1000 gives 0.5^1.1 ≈ 0.47 instead of 2.
            if (scaleX > 1.0F) {
                scaleX = (float) Math.pow((double) (1.0F / scaleX), 1.1);
            }

            // yScore is the scaled area over the wanted area, and the score divides by its cube:
            // an area ratio of 1.2 keeps about 0.58 of scaleX.
            float yScore = (float) scaled.width * 1.0F / (float) want.width * ((float) scaled.height * 1.0F / (float) want.height);
            return 1.0F / yScore / yScore / yScore * scaleX;
        } else {
            return 0.0F;
        }
    }

    @Override
    public final Rect computeRect(PreviewScaleController preview, PreviewScaleController want) {
        PreviewScaleController scaled = preview.scaleCrop(want);
        Log.i("j", "Preview: " + preview + "; Scaled: " + scaled + "; Want: " + want);
        // Half the excess on each axis is shifted off: scaled 1200x800 over want 1000x800 gives dx
        // 100, dy 0 and Rect(-100, 0, 1100, 800). Integer division drops an odd leftover pixel.
        int dx = (scaled.width - want.width) / 2;
        int dy = (scaled.height - want.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
