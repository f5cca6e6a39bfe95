/*
 * Checks the rank lines on join and quit. Chat, action bar, title and boss bar each reach every
 * online player once, and each command line runs once. Only one rank speaks for a player holding
 * several, no rank means no lines, and a vanished player brings none.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RankMessagesTest extends ServerTest {

    /** Each line once for each of the three players, the command lines' output included. */
    private static void assertEveryoneOnce(final String out, final String... lines) {
        // %s becomes each name, e.g. "[%s] [Admin] Steve joined the game" is counted as "[Bob]
        // [Admin] Steve joined the game".
        for (final String name : new String[]{"Alex", "Bob", "Steve"})
            for (final String line : lines)
                assertCount(1, out, line.replace("%s", name));
    }

    @Test
    void joinSendsTheRankLinesToEveryoneAndRunsEachCommandOnce() throws Exception {
        start();
        run("join Alex", "join Bob");
        final String out = run("join Steve rankjoin.rank.admin");

        // Steve is counted as well, because he is online when his own lines go out.
        assertEveryoneOnce(out, "[%s] [Admin] Steve joined the game", "[%s actionbar] Admin Steve is online",
                "[%s title]  | Welcome back, Steve", "[%s bossbar] Admin Steve joined (5 s)",
                "[%s] [Server] Admin Steve joined", "[%s] [Steve] Hello everyone!");
        // The plain default line must not appear next to the rank line.
        assertCount(0, out, "[Alex] Steve joined the game");
    }

    @Test
    void quitSendsTheRankLinesToEveryoneAndRunsEachCommandOnce() throws Exception {
        start();
        run("join Alex", "join Bob", "join Steve rankjoin.rank.admin");
        final String out = run("quit Steve");

        assertEveryoneOnce(out, "[%s] [Admin] Steve left the game", "[%s actionbar] Admin Steve went offline",
                "[%s title]  | Goodbye, Steve", "[%s bossbar] Admin Steve left (5 s)",
                "[%s] [Server] Admin Steve left", "[%s] [Steve] Goodbye everyone!");
        assertCount(0, out, "[Alex] Steve left the game");
    }

    @Test
    void onlyTheFirstRankHeldSpeaksAndNoRankSaysNothing() throws Exception {
        start();
        // Steve holds vip and admin, yet only the admin line appears, so listing vip first in the
        // permissions does not decide. Bob holds no rank and gets no line.
        final String out = run("join Steve rankjoin.rank.vip rankjoin.rank.admin", "join Bob");

        assertTrue(out.contains("[Steve] [Admin] Steve joined the game"), out);
        assertFalse(out.contains("VIP"), out);
        assertFalse(out.contains("Bob joined"), out);
    }

    @Test
    void aVanishedPlayerBringsNoLines() throws Exception {
        start();
        final String out = run("join Alex", "join Steve rankjoin.rank.admin", "vanish Steve", "quit Steve");

        assertFalse(out.contains("Steve"), out);
    }
}
