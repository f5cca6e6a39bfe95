// Stand-in for the PlaceholderAPI plug-in, which the stand-in server enables unless started with --no-placeholderapi.
// It fills only %player_name%.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPI extends JavaPlugin {

    public static String setPlaceholders(final Player player, final String text) {
        if (player == null || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
            return text;
        return text.replace("%player_name%", player.getName());
    }
}
