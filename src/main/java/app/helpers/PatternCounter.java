package app.helpers;

import z6.j_2;

public abstract class PatternCounter extends j_2 {
    public final int[] stateCounts = new int[4];
    public final int[] runLengths = new int[8];
    public final float[] leftCenters = new float[4];
    public final float[] rightCenters = new float[4];
    public final int[] leftCounts = new int[runLengths.length / 2];
    public final int[] rightCounts = new int[runLengths.length / 2];

    /**
     * Decrements the count at the index of the smallest value.
     */
    public static void decrementMinCount(float[] startCounts, int[] counts) {
        int minIndex = 0;
        float minValue = startCounts[minIndex];
        for (int i = 1; i < counts.length; i++) {
            float value = startCounts[i];
            if (value < minValue) {
                minIndex = i;
                minValue = value;
            }
        }
        counts[minIndex]--;
    }

    /**
     * Increments the count at the index of the largest value.
     */
    public static void incrementMaxCount(float[] startCounts, int[] counts) {
        int maxIndex = 0;
        float maxValue = startCounts[maxIndex];
        for (int i = 1; i < counts.length; i++) {
            float value = startCounts[i];
            if (value > maxValue) {
                maxIndex = i;
                maxValue = value;
            }
        }
        counts[maxIndex]++;
    }

    /**
     * Checks that the first two counts take the expected share of all four
     * and that no count is ten times the smallest one.
     */
    public static boolean isValidRatio(int[] counts) {
        boolean isWhite = false;

        int back = counts[0] + counts[1];
        float centerHalf = (float) back / (back + counts[2] + counts[3]);

        if (centerHalf >= 0.7916667f && centerHalf <= 0.89285713f){
            int minSize = Integer.MAX_VALUE;
            int maxSize = Integer.MIN_VALUE;

            for (int counter : counts){
                if (counter > maxSize) maxSize = counter;
                if (counter < minSize) minSize = counter;
            }
            if (maxSize < minSize * 10) isWhite = true;
        }

        return isWhite;
    }
}
