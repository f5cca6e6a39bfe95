/*
 * Gives each test a fresh temporary folder and a StandInServer whose printing goes into one
 * in-memory buffer. Console lines are run in batches, and each run returns only the text printed
 * during it. Data files can be prepared from the shipped resources before start. Database rows are
 * read back over JDBC, and output lines are counted exactly.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Starts the plug-in on the stand-in server in a folder of its own and runs console lines on it.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    /**
     * One buffer outlives restarts, so output() holds the whole test while run returns only its
     * own part.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    void start(final String... options) {
        // Autoflush makes each printed line reach the buffer before output() reads it.
        server = new StandInServer(folder, !List.of(options).contains("--no-placeholderapi"), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
    }

    void restart() throws Exception {
        // The same folder is reused, so data files and databases persist. No options are passed,
        // so a restart always has PlaceholderAPI.
        server.stop();
        start();
    }

    /** Runs the lines, waits until nothing is left to do, and returns what was printed meanwhile. */
    String run(final String... lines) throws Exception {
        // Marks the buffer length before the batch, so the substring after awaitIdle is only the
        // new text. With no lines, this only waits for pending work.
        final int from = output().length();
        for (final String line : lines)
            server.console(line);
        server.awaitIdle();
        return output().substring(from);
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void stop() throws Exception {
        // Null when the test never called start.
        if (server != null)
            server.stop();
    }

    File dataFile(final String name) {
        return new File(folder, "plugins/RankJoin/" + name);
    }

    /** Writes a file into the data folder, from the shipped one with each pair of texts replaced. */
    void writeShipped(final String name, final String... replacements) throws IOException {
        String text;
        try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Pairs are (old, new), and every occurrence is replaced; e.g. ("Enabled: false",
        // "Enabled: true").
        for (int i = 0; i < replacements.length; i += 2)
            text = text.replace(replacements[i], replacements[i + 1]);
        // Creates folders such as localization before the plug-in has made them.
        dataFile(name).getParentFile().mkdirs();
        Files.writeString(dataFile(name).toPath(), text);
    }

    static List<String> query(final String url, final String sql) throws Exception {
        final List<String> values = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, "rankjoin", "rankjoin");
             ResultSet rows = connection.createStatement().executeQuery(sql)) {
            while (rows.next())
                values.add(rows.getString(1));
        }
        return values;
    }

    static void assertCount(final int expected, final String output, final String line) {
        // Counts whole lines equal to the text, not lines that contain it.
        assertEquals(expected, output.lines().filter(line::equals).count(), line + " in\n" + output);
    }
}
