package app.data;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Quantity field filter of the cart rows: with limitMax the typed whole number must stay within
 * min..max; otherwise any whole number is taken.
 */
public final class RangeInputFilter implements InputFilter {
    public final int min;
    public final int max;
    public final boolean limitMax;

    public RangeInputFilter(int min, int max, boolean limitMax) {
        this.min = min;
        this.max = max;
        this.limitMax = limitMax;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (!limitMax || (value >= min && value <= max)) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a whole number: refused below
        }
        return "";
    }
}
