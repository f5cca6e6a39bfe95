/*
 * Starts on the shipped sqlite setup and checks the connection log, a VIP join's chat and
 * action-bar lines, and the command's help.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartupTest extends ServerTest {

    @Test
    void enablesOnSqliteWithItsCommandAndListeners() throws Exception {
        start();
        final String out = run("join Steve rankjoin.rank.vip", "rankjoin");

        assertTrue(output().contains("[INFO] Connection to sqlite took"), output());
        assertTrue(out.contains("[Steve] [VIP] Steve joined the game"), out);
        assertTrue(out.contains("[Steve actionbar] VIP Steve is online"), out);
        assertTrue(out.contains("[console] /rankjoin admin - Admin commands"), out);
        // The joined player's row is already in the sqlite file, read straight from the data
        // folder.
        assertEquals(List.of("Steve"), query("jdbc:sqlite:" + dataFile("database.sqlite"), "SELECT Name FROM rankjoin_players"));
    }
}
