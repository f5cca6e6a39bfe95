/*
 * Drives /rankjoin from the console and checks its help lines, its error replies, its reload and
 * its tab completion. The reload tests edit copies of the shipped files in the data folder after
 * start. They then join a player holding a rank permission to see which message text is in effect.
 */
package github.starozytnysky;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends ServerTest {
    /**
     * Must match the shipped config.yml exactly, because writeShipped replaces text and leaves the
     * file unchanged when nothing matches.
     */
    private static final String VIP_LINE = "[CHAT]&6[VIP] &f{player} &7joined the game";

    @Test
    void bareCommandsShowTheirHelpAndWrongWordsSaySo() throws Exception {
        start();
        final String out = run("rankjoin", "rankjoin admin", "rankjoin admin foo", "rankjoin foo");

        assertTrue(out.contains("[console] /rankjoin admin - Admin commands"), out);
        assertTrue(out.contains("[console] /rankjoin admin reload - reload the files"), out);
        assertTrue(out.contains("[console] Wrong argument. Type /rankjoin admin for help."), out);
        assertTrue(out.contains("[console] Unknown sub-command 'foo'"), out);
    }

    @Test
    void reloadAppliesTheEditedRanksAndMessages() throws Exception {
        start();
        // The files are written after start, so the running plug-in only sees them through the
        // reload below.
        writeShipped("config.yml", VIP_LINE, "[CHAT]Welcome, VIP {player}");
        writeShipped("localization/messages_en.yml", "The files have been reloaded.", "Reloaded!");
        final String out = run("rankjoin admin reload");

        assertTrue(out.contains("[console] [i] Reloading the files..."), out);
        assertTrue(out.contains("[console] Reloaded!"), out);
        assertTrue(run("join Steve rankjoin.rank.vip").contains("[Steve] Welcome, VIP Steve"));
    }

    @Test
    void aBrokenFileFailsTheReloadAndTheOldRanksStay() throws Exception {
        start();
        run("join Alex rankjoin.rank.vip");
        writeShipped("config.yml", VIP_LINE, "[CHAT]Welcome, VIP {player}");
        // The unclosed bracket makes mysql.yml invalid YAML. The whole reload must then be
        // refused, including the config.yml edited just before, so Steve still gets the old VIP
        // line.
        Files.writeString(dataFile("mysql.yml").toPath(), "DatabaseType: [sqlite\n");
        final String out = run("rankjoin admin reload", "join Steve rankjoin.rank.vip");

        assertTrue(out.contains("[console] [!] A file has a syntax error, nothing was reloaded."), out);
        assertTrue(out.contains("[Steve] [VIP] Steve joined the game"), out);
    }

    @Test
    void tabCompletesTheActionsThenTheOnlinePlayers() throws Exception {
        start();
        // A trailing space leaves an empty partial word, which matches everything. After "setJoin
        // " both online players are offered, and after a player name nothing is offered.
        final String out = run("join Steve", "join Alex", "tab rankjoin admin se", "tab rankjoin admin setJoin ", "tab rankjoin admin setJoin Steve ");

        assertCount(1, out, "[tab] setJoin, setQuit");
        assertCount(1, out, "[tab] Steve, Alex");
        // Whole lines are counted, so this matches only the empty completion and not "[tab] Steve,
        // Alex".
        assertCount(1, out, "[tab] ");
    }
}
