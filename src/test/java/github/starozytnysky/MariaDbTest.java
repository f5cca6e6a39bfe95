/*
 * Runs the plug-in with the mysql and hikari database types against a MariaDB database. It checks
 * that player rows and custom messages outlast a restart, and that a wrong password leaves the
 * plug-in disabled.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs against the MariaDB server that .ci/run starts on this machine.
 */
class MariaDbTest extends ServerTest {
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/rankjoin";

    private String startOn(final String type, final String password) throws Exception {
        // Type plus the current time gives each run its own table, so rows from other runs never
        // mix into the checks.
        final String table = "players_" + type + "_" + System.currentTimeMillis();

        // Replacements come in pairs: type, host, password, and the shipped table name. They must
        // be written before start, because the plug-in reads them when it enables.
        writeShipped("mysql.yml", "DatabaseType: sqlite", "DatabaseType: " + type, "Host: localhost", "Host: 127.0.0.1",
                "Password: rankjoin", "Password: " + password, "rankjoin_players", table);
        start();
        return table;
    }

    @ParameterizedTest
    @ValueSource(strings = {"mysql", "hikari"})
    void keepsPlayersAndTheirMessagesAcrossARestart(final String type) throws Exception {
        final String table = startOn(type, "rankjoin");
        run("join Steve rankjoin.rank.admin", "quit Steve");

        // Reads the table directly with the fixed rankjoin credentials of ServerTest.query.
        assertEquals(List.of("Steve"), query(URL, "SELECT Name FROM " + table));
        run("rankjoin admin setJoin Steve Hello from {player}");
        restart();
        assertCount(1, run("join Alex", "join Steve rankjoin.rank.admin"), "[Alex] Hello from Steve");
    }

    @Test
    void aWrongPasswordLeavesThePluginDisabled() throws Exception {
        startOn("mysql", "wrong");
        final String out = run("join Steve rankjoin.rank.admin", "rankjoin");

        // The failure is printed during start, so the whole output is searched; the unknown
        // command shows nothing was registered.
        assertTrue(output().contains("Connection to database failed! Check if you enter correct data in mysql.yml"), output());
        assertFalse(out.contains("Admin"), out);
        assertTrue(out.contains("[console] Unknown command"), out);
    }
}
