package app.util;

/** The app's own compiler-outlined string helpers. */
public final class StringConcat {
    private StringConcat() {
    }

    /** sb + a + b as text. */
    public static String appendToString(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** a + b + c. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
