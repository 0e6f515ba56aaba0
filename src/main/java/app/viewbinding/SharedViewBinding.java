package app.viewbinding;

/**
 * The app's shared (compiler-merged) view binding: six view slots a..f, used by ShareImageSheet,
 * adapter.ImageAdapter, CheckboxAdapter, PrintEstimateActivity and PrintSlipActivity. The constructor
 * takes the fourth view into e and the fifth into d, as every caller passes them.
 */
public final class SharedViewBinding {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    public SharedViewBinding() {
    }

    public SharedViewBinding(Object a, Object b, Object c, Object e, Object d, Object f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.e = e;
        this.d = d;
        this.f = f;
    }
}
