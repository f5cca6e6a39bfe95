// Stand-in for the helper library that the build relocated here: checks of threads and values.
package github.starozytnysky.RankJoinMessages.lib;

import java.util.Collection;

import org.bukkit.Bukkit;

public final class Valid {
    private Valid() {
    }

    /** Throws unless called on the main thread. */
    public static void checkSync(final String message) {
        if (!Bukkit.isPrimaryThread())
            throw new IllegalStateException(message);
    }

    /** Throws when called on the main thread. */
    public static void checkAsync(final String message) {
        if (Bukkit.isPrimaryThread())
            throw new IllegalStateException(message);
    }

    public static boolean isNullOrEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
