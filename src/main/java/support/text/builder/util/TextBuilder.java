package support.text.builder.util;

/**
 * Starts StringBuilders for the screens' labels, paths and messages.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder of(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder newBuilder(String first) {
        return of(first);
    }

    public static StringBuilder join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String... parts) {
        return join(parts).toString();
    }
}
