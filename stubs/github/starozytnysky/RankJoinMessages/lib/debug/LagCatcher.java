// Stand-in for the helper library that the build relocated here: measures how long a section took.
package github.starozytnysky.RankJoinMessages.lib.debug;

import github.starozytnysky.RankJoinMessages.lib.Common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LagCatcher {
    private static final Map<String, Long> started = new ConcurrentHashMap<>();

    private LagCatcher() {
    }

    public static void start(final String section) {
        started.put(section, System.nanoTime());
    }

    /** Logs the message, with {time} in milliseconds, when the section took at least the limit. */
    public static void end(final String section, final int limitMs, final String message) {
        final Long start = started.remove(section);
        final long took = start == null ? 0 : (System.nanoTime() - start) / 1_000_000;

        if (took >= limitMs)
            Common.log(message.replace("{time}", String.valueOf(took)));
    }
}
