// Stand-in for the Bukkit API: an online player. What the player is shown goes to the server's output.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final Set<String> metadata = ConcurrentHashMap.newKeySet();

    public Player(final String name, final Collection<String> permissions) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions.addAll(permissions);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(final String permission) {
        // A permission counts only if it was given when the player joined, while Bukkit also
        // applies permission defaults and operator status.
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public boolean hasMetadata(final String key) {
        return metadata.contains(key);
    }

    /**
     * Takes only a key, unlike Bukkit's setMetadata(key, MetadataValue), so no value or owning
     * plug-in is stored.
     */
    public void setMetadata(final String key) {
        metadata.add(key);
    }

    @Override
    public void sendMessage(final String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    public void sendActionBar(final String message) {
        Bukkit.getServer().print("[" + name + " actionbar] " + message);
    }

    public void sendTitle(final String title, final String subtitle) {
        Bukkit.getServer().print("[" + name + " title] " + title + " | " + subtitle);
    }

    public void sendBossBar(final String message, final int seconds) {
        Bukkit.getServer().print("[" + name + " bossbar] " + message + " (" + seconds + " s)");
    }
}
