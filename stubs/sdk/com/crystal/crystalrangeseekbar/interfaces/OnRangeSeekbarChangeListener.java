// Stand-in for crystalrangeseekbar (com.crystal.crystalrangeseekbar), which is not served here:
// the range change callback.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
