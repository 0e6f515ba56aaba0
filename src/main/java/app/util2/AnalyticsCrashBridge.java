package app.util2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The meaning of each field depends on kind (kind 5: the category row binding of CategoryAdapter).
 */
public final class AnalyticsCrashBridge {

    public final int kind;

    public final Object third;

    public final Object host;

    public final Object second;

    public Object first;

    /** Kind 5 (category row): the product-count badge. */
    public Object latch;

    public AnalyticsCrashBridge(Object host, Object second, Object third, Object first, int kind) {
        this.kind = kind;
        this.host = host;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    public AnalyticsCrashBridge(RelativeLayout layout, View view, RelativeLayout innerLayout,
                                TextView firstText, TextView secondText) {
        // Kind 5 is the category row (CategoryAdapter): first the divider, second the row, third
        // the name, latch the count badge.
        this.kind = 5;
        this.host = layout;
        this.first = view;
        this.second = innerLayout;
        this.latch = firstText;
        this.third = secondText;
    }

    // Lets a checked Throwable pass without a throws clause
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
