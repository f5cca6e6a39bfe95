package github.starozytnysky.database;

import github.starozytnysky.RankJoinMessages.lib.annotation.AutoRegister;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Here we handle saving and loading the player data to our database.
 */
@AutoRegister
public final class DatabaseListener implements Listener {


	/**
	 * The only instance of this listener
	 */
	@Getter
	private static final DatabaseListener instance = new DatabaseListener();

	/**
	 * Handle loading user cache
	 */
	@EventHandler
	public void onLogin(final PlayerJoinEvent event) {
		final Player player = event.getPlayer();

		// Load from database
		Database.getInstance().loadCache(player, cache -> {
		});
	}

	/**
	 * Handle saving user cache. The save is done on a separate thread, async.
	 */
	@EventHandler
	public void onQuit(final PlayerQuitEvent event) {
		final Player player = event.getPlayer();

		// Save to database
		Database.getInstance().saveCache(player, cache -> PlayerCache.remove(player));

	}

	private DatabaseListener() {
	}
}
