/*
 * Announces a player's quit with the same rules as the join handler, but at once inside the event
 * rather than on a delayed task. With no custom quit message in the player's cache, the first rank
 * permission the player holds selects tagged lines from Section's quit map. Display tags go to
 * every online player and command tags run once. A stored custom message is instead sent as chat
 * to all, unless vanish support is on and the player is vanished.
 */
package github.starozytnysky.events;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.PlayerUtil;
import github.starozytnysky.RankJoinMessages.lib.Valid;
import github.starozytnysky.RankJoinMessages.lib.event.SimpleListener;
import github.starozytnysky.RankJoinMessages.lib.remain.Remain;
import github.starozytnysky.database.PlayerCache;
import github.starozytnysky.files.ConfigFile;
import github.starozytnysky.files.Section;
import github.starozytnysky.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitEvent extends SimpleListener<PlayerQuitEvent> {

    public QuitEvent() {
        super(PlayerQuitEvent.class);
    }

    @Override
    protected void execute(PlayerQuitEvent event) {
        // The message is blanked even when a custom or rank message follows.
        if (ConfigFile.instance.HIDE_QUIT_MESSAGE) {
            event.setQuitMessage("");
        }
        // As on join, a stored literal "null" falls back to the rank lines.
        if (PlayerCache.from(event.getPlayer()).getQuitMessage() == null || PlayerCache.from(event.getPlayer()).getQuitMessage().equals("null")) {

            // Iteration follows the rank order in config.yml, so the earliest rank the player
            // holds wins.
            for (String permission : Section.getInstance().quit.keySet()) {

                // Inside the loop, this only applies when at least one rank is defined. A vanished
                // player then leaves without any announcement.
                if (ConfigFile.getInstance().VANISH && PlayerUtil.isVanished(event.getPlayer()))
                    return;

                if (PlayerUtil.hasPerm(event.getPlayer(), permission)) {

                    // An empty list for the matched rank stops here, with no fallback to a lower
                    // rank.
                    if (Valid.isNullOrEmpty(Section.getInstance().quit.get(permission)))
                        return;

                    for (Player online : Remain.getOnlinePlayers()) {

                        // Each viewer gets every display line in list order. A line may match more
                        // than one tag only if one tag text starts with another, which none do.
                        for (String line : Section.getInstance().quit.get(permission)) {

                            if (line.startsWith("[CHAT]")) {

                                String text = line.replace("[CHAT]", "");

                                Common.tellNoPrefix(online, Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                            }
                            if (line.startsWith("[ACTIONBAR]")) {

                                String text = line.replace("[ACTIONBAR]", "");

                                Remain.sendActionBar(online, Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                            }
                            if (line.startsWith("[SUBTITLE]")) {

                                String text = line.replace("[SUBTITLE]", "");

                                Remain.sendTitle(online, "", Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                            }
                            if (line.startsWith("[BOSSBAR]")) {

                                String text = line.replace("[BOSSBAR]", "");

                                // Colours are translated before the placeholders, unlike the chat,
                                // action bar and subtitle lines.
                                Remain.sendBossbarTimed(online, Utils.instance.AddingPlaceholders(event.getPlayer(), Common.colorize(text).replace("{player}", event.getPlayer().getName())), ConfigFile.instance.BOSSBAR_TIME);
                            }
                        }
                    }

                    // Command lines run once per quit, whatever the number of players online.
                    for (String line : Section.getInstance().quit.get(permission)) {

                        // For Steve, "[CONSOLE_COMMAND]say bye {player}" runs "say bye Steve" from
                        // the console.
                        if (line.startsWith("[CONSOLE_COMMAND]")) {

                            String text = line.replace("[CONSOLE_COMMAND]", "");
                            Common.dispatchCommand(Bukkit.getConsoleSender(), Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                        }
                        if (line.startsWith("[PLAYER_COMMAND]")) {

                            String text = line.replace("[PLAYER_COMMAND]", "");

                            // The command is sent as the leaving player.
                            Common.dispatchCommandAsPlayer(event.getPlayer(), Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                        }
                    }

                    // Only the first matching rank is used
                    return;
                }
            }
        } else {
            // Only {player} is replaced in the custom message; the rank-line placeholders are not
            // applied.
            if (ConfigFile.getInstance().VANISH) {

                if (!PlayerUtil.isVanished(event.getPlayer())) {

                    for (Player online : Remain.getOnlinePlayers()) {

                        Common.tellNoPrefix(online, PlayerCache.from(event.getPlayer()).getQuitMessage().replace("{player}", event.getPlayer().getName()));
                    }
                }
            } else {

                for (Player online : Remain.getOnlinePlayers()) {

                    Common.tellNoPrefix(online, PlayerCache.from(event.getPlayer()).getQuitMessage().replace("{player}", event.getPlayer().getName()));
                }
            }
        }
    }
}
