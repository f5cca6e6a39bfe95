// Stand-in for the helper library that the build relocated here: the channels a player sees text on.
package github.starozytnysky.RankJoinMessages.lib.remain;

import github.starozytnysky.RankJoinMessages.lib.Common;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class Remain {
    private Remain() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    public static void sendActionBar(final Player player, final String text) {
        player.sendActionBar(Common.colorize(text));
    }

    public static void sendTitle(final Player player, final String title, final String subtitle) {
        player.sendTitle(Common.colorize(title), Common.colorize(subtitle));
    }

    /** Shows the text on a boss bar that stays for the given seconds. */
    public static void sendBossbarTimed(final Player player, final String text, final int seconds) {
        player.sendBossBar(Common.colorize(text), seconds);
    }

    /** Throws the throwable without declaring it. */
    public static void sneaky(final Throwable throwable) {
        Remain.<RuntimeException>throwUnchecked(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
