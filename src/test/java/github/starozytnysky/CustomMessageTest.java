/*
 * Checks the admin setJoin and setQuit commands. A message stored for a player replaces that
 * player's rank lines on later joins or quits. It survives restarts and reaches every online
 * player. It is never shown for someone else, and it also works with file storage. Players join
 * once before a message is set, since an unknown name is refused.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CustomMessageTest extends ServerTest {

    @Test
    void setJoinIsKeptAndShownOnTheNextJoinInsteadOfTheRankLines() throws Exception {
        start();
        run("join Steve rankjoin.rank.admin", "join Alex", "quit Steve", "quit Alex");
        // The quotes and {player} are kept as typed; the placeholder is filled only when the
        // message is shown, as "Steve" below.
        assertTrue(run("rankjoin admin setJoin Steve Hello from \"{player}\"").contains("[console] Join message of Steve set to: Hello from \"{player}\""));
        server.console("join Steve rankjoin.rank.admin");
        Thread.sleep(500);
        run("quit Steve");
        // The restart makes the message come from storage rather than from memory.
        restart();
        final String out = run("join Alex rankjoin.rank.vip", "join Steve rankjoin.rank.admin");

        // Alex is already online, so Steve's message reaches both players exactly once, and his
        // [Admin] rank line is gone.
        assertCount(1, out, "[Alex] Hello from \"Steve\"");
        assertCount(1, out, "[Steve] Hello from \"Steve\"");
        assertFalse(out.contains("[Admin]"), out);
        assertTrue(out.contains("[Alex] [VIP] Alex joined the game"), out);
        // A second restart shows that the message stays after being shown once.
        restart();
        assertCount(1, run("join Steve rankjoin.rank.admin"), "[Steve] Hello from \"Steve\"");
    }

    @Test
    void setQuitIsKeptAndShownOnTheNextQuit() throws Exception {
        start();
        run("join Steve rankjoin.rank.admin", "quit Steve");
        assertTrue(run("rankjoin admin setQuit Steve Bye").contains("[console] Quit message of Steve set to: Bye"));
        restart();
        run("join Steve rankjoin.rank.admin", "join Alex");
        final String out = run("quit Steve");

        assertCount(1, out, "[Alex] Bye");
        assertFalse(out.contains("[Admin]"), out);
    }

    @Test
    void wrongAdminCommandsReplyWithTheirErrors() throws Exception {
        start();
        // "as Alex" runs the command as a player without the admin permission. A missing name, a
        // missing message and a name that never joined each give their own reply.
        final String out = run("join Alex", "as Alex rankjoin admin setJoin Alex Hi", "rankjoin admin setJoin",
                "rankjoin admin setQuit Alex", "rankjoin admin setJoin Nobody Hi");

        assertTrue(out.contains("[Alex] You don't have permission to do that."), out);
        assertTrue(out.contains("[console] Provide a player name."), out);
        assertTrue(out.contains("[console] Provide a message."), out);
        assertTrue(out.contains("[console] That player does not exist."), out);
    }

    @Test
    void aPlayersMessageNeverReachesAnother() throws Exception {
        start();
        run("join Steve", "quit Steve", "rankjoin admin setJoin Steve Hello", "rankjoin admin setQuit Steve Bye");
        // Carl holds the player rank. He must get his own default line and nothing of Steve's.
        final String out = run("join Carl rankjoin.rank.player") + run("quit Carl");

        assertFalse(out.contains("Hello") || out.contains("Bye"), out);
        assertTrue(out.contains("[Carl] Carl joined the game"), out);
    }

    @Test
    void fileStorageKeepsEachPlayersMessageApart() throws Exception {
        start();
        run("join Steve", "quit Steve");
        run("rankjoin admin setJoin Steve Hello");
        // Switches storage to file before the restart; the shipped file says sqlite.
        writeShipped("mysql.yml", "DatabaseType: sqlite", "DatabaseType: file");
        restart();
        final String out = run("join Carl rankjoin.rank.player", "join Steve");

        // Carl is online when Steve joins, so Steve's Hello reaches him once beside Carl's own
        // line.
        assertCount(1, out, "[Carl] Hello");
        assertCount(1, out, "[Carl] Carl joined the game");
    }
}
