// Stand-in for the helper library that the build relocated here: hooks into other plug-ins (PlaceholderAPI).
package github.starozytnysky.RankJoinMessages.lib.model;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class HookManager {
    private HookManager() {
    }

    public static boolean isPlaceholderAPILoaded() {
        return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    /** Fills PlaceholderAPI placeholders for the player, when PlaceholderAPI is loaded. */
    public static String replacePlaceholders(final Player player, final String message) {
        return isPlaceholderAPILoaded() && message != null ? PlaceholderAPI.setPlaceholders(player, message) : message;
    }
}
