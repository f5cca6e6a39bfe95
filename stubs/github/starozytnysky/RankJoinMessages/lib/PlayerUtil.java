// Stand-in for the helper library that the build relocated here: permissions and vanish.
package github.starozytnysky.RankJoinMessages.lib;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    public static boolean hasPerm(final CommandSender sender, final String permission) {
        return sender.hasPermission(permission);
    }

    /** Vanish plug-ins mark a vanished player with the "vanished" metadata. */
    public static boolean isVanished(final Player player) {
        return player.hasMetadata("vanished");
    }
}
