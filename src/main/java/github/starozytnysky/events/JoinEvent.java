/*
 * Greets everyone online when a player joins, after a one-second delay on an async task. If the
 * player's cache holds no custom join message (null or the text "null"), the rank map from Section
 * is scanned in config order. The first permission the player holds picks a list of tagged lines:
 * display tags go to every online player and command tags run once. Otherwise the stored custom
 * message is sent as chat to everyone, with {player} filled in. With vanish support on, a vanished
 * player is announced by neither path.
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
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent extends SimpleListener<PlayerJoinEvent> {

    public JoinEvent() {
        super(PlayerJoinEvent.class);
    }

    @Override
    protected void execute(PlayerJoinEvent event) {

        // The vanilla message is blanked before the greeting is scheduled, so it is hidden
        // whichever path the delayed task later takes.
        if (ConfigFile.instance.HIDE_JOIN_MESSAGE) {
            event.setJoinMessage("");
        }

        // 20 ticks is one second at the normal server tick rate.
        Common.runLaterAsync(20, () -> {

            // A player who left within that second is not greeted, nor given a new empty cache
            // that would overwrite the stored messages.
            if (!event.getPlayer().isOnline())
                return;

            // The literal text "null" counts as no message, so a custom message stored as that
            // word falls back to the rank lines.
            if (PlayerCache.from(event.getPlayer()).getJoinMessage() == null || PlayerCache.from(event.getPlayer()).getJoinMessage().equals("null")) {

                // Keys are permission nodes in the order the ranks appear in config.yml. For ranks
                // vip then default, a player holding both gets only vip's lines.
                for (String permission : Section.getInstance().join.keySet()) {

                    // This check sits inside the loop, so a vanished player returns before any
                    // permission test, but only when at least one rank exists.
                    if (ConfigFile.getInstance().VANISH && PlayerUtil.isVanished(event.getPlayer()))
                        return;

                    if (PlayerUtil.hasPerm(event.getPlayer(), permission)) {

                        // A matched rank with an empty list ends the task, so lower ranks are not
                        // tried.
                        if (Valid.isNullOrEmpty(Section.getInstance().join.get(permission)))
                            return;

                        // Outer loop over viewers, inner over lines: each viewer gets every
                        // display line in list order.
                        for (Player online : Remain.getOnlinePlayers()) {

                            for (String line : Section.getInstance().join.get(permission)) {

                                // Each tag is tested on its own with startsWith, and replace
                                // removes every copy of the tag, not only the prefix. For Steve,
                                // "[CHAT]&aHi {player}" becomes "&aHi Steve" before the other
                                // placeholders are added. A line with no known tag is skipped.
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

                                    // The title is empty, so only the subtitle line shows.
                                    Remain.sendTitle(online, "", Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));

                                }
                                if (line.startsWith("[BOSSBAR]")) {

                                    String text = line.replace("[BOSSBAR]", "");

                                    // Unlike the other tags, colour codes are translated here
                                    // before {player} and the other placeholders are filled in.
                                    Remain.sendBossbarTimed(online, Utils.instance.AddingPlaceholders(event.getPlayer(), Common.colorize(text).replace("{player}", event.getPlayer().getName())), ConfigFile.instance.BOSSBAR_TIME);
                                }
                            }
                        }

                        // Command lines run once per join, whatever the number of players online.
                        for (String line : Section.getInstance().join.get(permission)) {

                            if (line.startsWith("[CONSOLE_COMMAND]")) {

                                String text = line.replace("[CONSOLE_COMMAND]", "");
                                // For Steve, "[CONSOLE_COMMAND]give {player} diamond 1" makes the
                                // console run "give Steve diamond 1".
                                Common.dispatchCommand(Bukkit.getConsoleSender(), Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                            }
                            if (line.startsWith("[PLAYER_COMMAND]")) {

                                String text = line.replace("[PLAYER_COMMAND]", "");

                                Common.dispatchCommandAsPlayer(event.getPlayer(), Utils.instance.AddingPlaceholders(event.getPlayer(), text.replace("{player}", event.getPlayer().getName())));
                            }
                        }

                        // Only the first matching rank is used
                        return;
                    }
                }
            } else {

                // The custom message gets only {player} replaced, not the extra placeholders used
                // for rank lines.
                if (ConfigFile.getInstance().VANISH) {

                    if (!PlayerUtil.isVanished(event.getPlayer())) {

                        for (Player online : Remain.getOnlinePlayers()) {

                            Common.tellNoPrefix(online, PlayerCache.from(event.getPlayer()).getJoinMessage().replace("{player}", event.getPlayer().getName()));
                        }
                    }
                } else {

                    for (Player online : Remain.getOnlinePlayers()) {

                        Common.tellNoPrefix(online, PlayerCache.from(event.getPlayer()).getJoinMessage().replace("{player}", event.getPlayer().getName()));
                    }
                }
            }
        });
    }
}
