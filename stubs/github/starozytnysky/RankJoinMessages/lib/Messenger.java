// Stand-in for the helper library that the build relocated here: marked information and error replies.
package github.starozytnysky.RankJoinMessages.lib;

import org.bukkit.command.CommandSender;

public final class Messenger {
    private Messenger() {
    }

    public static void info(final CommandSender sender, final String message) {
        Common.tellNoPrefix(sender, "&8[&9i&8] &7" + message);
    }

    public static void error(final CommandSender sender, final String message) {
        Common.tellNoPrefix(sender, "&4[&c!&4] &c" + message);
    }
}
