package text;

/** Compiler-outlined string joins of the app. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
