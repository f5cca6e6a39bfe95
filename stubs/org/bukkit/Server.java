// Stand-in for the Bukkit API: what a running server offers to plug-ins.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    CommandMap getCommandMap();

    CommandSender getConsoleSender();

    Collection<? extends Player> getOnlinePlayers();

    Logger getLogger();

    boolean isPrimaryThread();

    /** Shows one line of what a player or the console receives. */
    void print(String line);
}
