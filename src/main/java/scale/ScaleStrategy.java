package scale;

import camera.PreviewScaleController;

import android.graphics.Rect;

/**
 * Picks how a camera preview size is matched to a wanted size, both for ranking sizes and for
 * placing the image.
 */
public abstract class ScaleStrategy {

    // Higher scores mean a better match of preview size to the wanted size.
    public abstract float score(PreviewScaleController preview, PreviewScaleController want);

    /**
     * Returns the rectangle, in wanted-size coordinates, where the preview is drawn.
     */
    public abstract Rect computeRect(PreviewScaleController preview, PreviewScaleController want);
}
