/*
 * Provides one shared helper that fills PlaceholderAPI placeholders into a message or a list of
 * messages, and that checks for a newer release off the main thread. The list form calls the
 * single form for each line, and that form hands the work to HookManager. The update check only
 * logs its result.
 */
package github.starozytnysky.utils;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.model.HookManager;
import github.starozytnysky.RankJoinMessages_2;
import github.starozytnysky.files.ConfigFile;

import java.io.InputStream;
import java.lang.module.ModuleDescriptor;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class Utils {

    /**
     * Created once when the class loads; getInstance returns this same object.
     */
    public final static Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    /**
     * Fills the PlaceholderAPI placeholders for the player, who is null when the console runs a command.
     */
    public String AddingPlaceholders(Player player, String message) {
        return HookManager.replacePlaceholders(player, message);
    }

    public List<String> AddingPlaceholders(Player player, List<String> messages) {
        // Keeps the order and returns a new list; an empty list gives an empty list.
        return messages.stream().map(message -> AddingPlaceholders(player, message)).collect(Collectors.toList());
    }

    /**
     * Off the main thread, reads the newest version as plain text from Settings.Update_Url and logs
     * whether it is newer than the version in plugin.yml.
     */
    public void updateChecker() {
        Common.runAsync(() -> {
            final String current = RankJoinMessages_2.getInstance().getDescription().getVersion();

            try {
                final URLConnection connection = new URL(ConfigFile.getInstance().UPDATE_URL).openConnection();
                // Both limits are 5000 ms, so an unreachable host ends the task with a warning
                // instead of holding a scheduler thread.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                try (InputStream in = connection.getInputStream()) {
                    // trim drops surrounding whitespace, such as a trailing newline, before the
                    // text is parsed.
                    final String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();

                    // Parts compare as numbers, so 1.10.0 is newer than 1.9.0; a served 1.2.0
                    // against 1.0.0 gives a positive result and the new-version line.
                    if (ModuleDescriptor.Version.parse(latest).compareTo(ModuleDescriptor.Version.parse(current)) > 0)
                        Common.log("&eA new version " + latest + " is out, this server runs " + current + ".");
                    else
                        Common.log("&aThis version (" + current + ") is current.");
                }
            } catch (final Exception e) {
                // A bad URL, a timeout, an HTTP error or an unparsable version each end here as
                // one warning.
                Common.warning("Could not check for updates: " + e);
            }
        });
    }
}
