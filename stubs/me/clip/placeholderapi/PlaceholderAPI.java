// Stand-in for the PlaceholderAPI plug-in, which the stand-in server enables unless started with --no-placeholderapi.
// It fills only %player_name%.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPI extends JavaPlugin {

    public static String setPlaceholders(final Player player, final String text) {
        return player == null ? text : text.replace("%player_name%", player.getName());
    }
}
