package android.arch.b.b.b;

/**
 * Stand-in for Room's StringUtil (Room's runtime is not served here): builds SQL with a run of
 * argument placeholders.
 */
public class a {
    public static StringBuilder a() {
        return new StringBuilder();
    }

    /** Appends {@code count} placeholders separated by commas. */
    public static void a(StringBuilder builder, int count) {
        for (int index = 0; index < count; index++) {
            builder.append(index == 0 ? "?" : ",?");
        }
    }
}
