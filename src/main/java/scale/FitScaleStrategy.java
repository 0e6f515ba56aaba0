/*
 * Scores preview sizes for a fit that keeps the whole wanted area, and places that area at the
 * origin with the wanted size.
 */
package scale;

import camera.PreviewScaleController;

import android.graphics.Rect;

public final class FitScaleStrategy extends ScaleStrategy {
    public FitScaleStrategy() {
    }

    @Override
    public final float score(PreviewScaleController preview, PreviewScaleController want) {
        // Non-positive preview dimensions score 0 and skip the divisions below.
        if (preview.width > 0 && preview.height > 0) {
            // Each axis ratio is folded to at least 1, so shrinking and enlarging are penalised
            // alike. miniScale = 1/(ratioX*ratioY) reaches 1 only for an exact size match.
            float miniScaleX = (float) preview.width * 1.0F / (float) want.width;
            if (miniScaleX < 1.0F) {
                miniScaleX = 1.0F / miniScaleX;
            }

            float miniScaleY = (float) preview.height * 1.0F / (float) want.height;
            if (miniScaleY < 1.0F) {
                miniScaleY = 1.0F / miniScaleY;
            }

            float miniScale = 1.0F / miniScaleX / miniScaleY;
            float previewRatio = (float) preview.width * 1.0F / (float) preview.height;
            float wantRatio = (float) want.width * 1.0F / (float) want.height;
            // cropRatio measures aspect mismatch and is also folded to at least 1; the score
            // divides miniScale by its cube. Example: 1920x1080 against 1280x720 gives axis ratios
            // 1.5 and 1.5, miniScale ≈ 0.44, cropRatio 1, so the score is ≈ 0.44.
            float cropRatio = previewRatio / wantRatio;
            if (cropRatio < 1.0F) {
                cropRatio = 1.0F / cropRatio;
            }

            return 1.0F / cropRatio / cropRatio / cropRatio * miniScale;
        } else {
            return 0.0F;
        }
    }

    @Override
    public final Rect computeRect(PreviewScaleController preview, PreviewScaleController want) {
        // The preview size plays no part here; the rect spans exactly 0..want.width by
        // 0..want.height.
        return new Rect(0, 0, want.width, want.height);
    }
}
