package android.support.v4.media.session;

/** The app's own compiler-outlined string helpers (not the media-session library class). */
public final class a_2 {
    private a_2() {
    }

    /** sb + a + b as text. */
    public static String m(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** a + b + c. */
    public static String k(String a, String b, String c) {
        return a + b + c;
    }
}
