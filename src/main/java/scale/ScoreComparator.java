/*
 * Lets a list of preview sizes be sorted by how well each one matches a single fixed wanted size
 * under the given ScaleStrategy.
 */
package scale;

import camera.PreviewScaleController;

import java.util.Comparator;

// Orders sizes by descending score.
public final class ScoreComparator implements Comparator<PreviewScaleController> {
    public final ScaleStrategy strategy;
    public final PreviewScaleController size;

    public ScoreComparator(ScaleStrategy strategy, PreviewScaleController size) {
        super();
        this.strategy = strategy;
        this.size = size;
    }

    @Override
    public final int compare(PreviewScaleController lhs, PreviewScaleController rhs) {
        float lScore = this.strategy.score(lhs, this.size);
        float rScore = this.strategy.score(rhs, this.size);
        // Swapping the arguments in Float.compare is what puts higher scores first. Both scores
        // are recomputed on every comparison rather than cached.
        return Float.compare(rScore, lScore);
    }
}
