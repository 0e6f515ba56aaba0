package strings;

// String building helpers the code names (string concatenation).
public final class StringUtil {

    private StringUtil() {
    }

    // The parts' text, joined with nothing between them.
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    // prefix followed by the number, e.g. ("Textfield", 2) -> "Textfield2".
    public static String indexedKey(int index, String prefix) {
        return prefix + index;
    }
}
