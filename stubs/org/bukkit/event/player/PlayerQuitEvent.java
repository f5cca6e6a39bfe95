// Stand-in for the Bukkit API: a player is leaving; the server shows the quit message to everyone afterwards.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    private String quitMessage;

    public PlayerQuitEvent(final Player player, final String quitMessage) {
        super(player);
        this.quitMessage = quitMessage;
    }

    public String getQuitMessage() {
        return quitMessage;
    }

    public void setQuitMessage(final String quitMessage) {
        this.quitMessage = quitMessage;
    }
}
