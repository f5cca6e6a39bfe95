/*
 * Checks what happens when the plug-in enables. It turns itself off without PlaceholderAPI,
 * compares its version with one served over HTTP, and purges rows left unchanged for the
 * configured number of days.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

class StartupChecksTest extends ServerTest {

    @Test
    void withoutPlaceholderApiThePluginDisablesItselfAndAnswersNothing() throws Exception {
        // This option makes ServerTest start the server without PlaceholderAPI.
        start("--no-placeholderapi");
        final String out = run("join Steve rankjoin.rank.admin", "rankjoin");

        // The warnings are printed during start, before run begins, so the whole output is
        // searched.
        assertTrue(output().contains("[WARNING] PlaceholderAPI not detected!\n[WARNING] Disabling plugin..."), output());
        assertFalse(out.contains("Admin"), out);
        assertTrue(out.contains("[console] Unknown command"), out);
    }

    @Test
    void updateCheckComparesTheServedVersionWithItsOwn() throws Exception {
        // An array lets the handler read a value the test changes later between restarts.
        final String[] served = {"1.2.0"};
        // Port 0 lets the system pick a free port on the loopback address.
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/version", exchange -> {
            final byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            // The body length is sent exactly, so the client reads the whole version text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // Turns the check on and points it at the local server before start.
        writeShipped("config.yml", "Check_updates: false", "Check_updates: true",
                "Update_Url: ''", "Update_Url: http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/version");

        start();
        // An empty run only waits until the asynchronous check has logged.
        run();
        assertTrue(output().contains("[INFO] A new version 1.2.0 is out, this server runs 1.0.0."), output());
        served[0] = "1.0.0";
        restart();
        run();
        assertTrue(output().contains("[INFO] This version (1.0.0) is current."), output());
        http.stop(0);
        // With the HTTP server stopped, the connection fails. Exactly one warning in the whole
        // output shows the two earlier checks did not warn, and the command still answering shows
        // the plug-in stayed enabled.
        restart();
        final String out = run("rankjoin");

        assertEquals(1, output().lines().filter(line -> line.startsWith("[WARNING] Could not check for updates")).count(), output());
        assertTrue(out.contains("[console] /rankjoin admin - Admin commands"), out);
    }

    @Test
    void autoPurgeDeletesTheRowsNotUpdatedForTheSetDays() throws Exception {
        writeShipped("mysql.yml", "Enabled: false", "Enabled: true");
        final String url = "jdbc:sqlite:" + dataFile("database.sqlite");
        // The table is created before start with rows updated 40 and 0 days ago, in milliseconds,
        // so the plug-in finds them when it enables.
        try (Connection connection = DriverManager.getConnection(url)) {
            connection.createStatement().execute("CREATE TABLE rankjoin_players (UUID VARCHAR(64) NOT NULL, Name TEXT, Data LONGTEXT, Updated BIGINT(20), PRIMARY KEY (UUID))");
            final PreparedStatement insert = connection.prepareStatement("INSERT INTO rankjoin_players VALUES (?, ?, '{}', ?)");
            for (final int days : new int[]{40, 0}) {
                insert.setString(1, "id" + days);
                insert.setString(2, "Seen " + days + " days ago");
                insert.setLong(3, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
                insert.executeUpdate();
            }
        }
        start();
        run();

        // With the shipped 30 days, the 40-day row is deleted and the 0-day row is kept.
        assertTrue(output().contains("[WARNING] Players data inactive from 30 days ago"), output());
        assertEquals(List.of("Seen 0 days ago"), query(url, "SELECT Name FROM rankjoin_players"));
    }
}
