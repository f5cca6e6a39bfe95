// Stand-in for the helper library that the build relocated here: number helpers.
package github.starozytnysky.RankJoinMessages.lib;

public final class MathUtil {
    private MathUtil() {
    }

    public static int ceiling(final double value) {
        return (int) Math.ceil(value);
    }

    public static String formatTwoDigits(final double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
