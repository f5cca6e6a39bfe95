package github.starozytnysky.database;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.collection.SerializedMap;
import github.starozytnysky.RankJoinMessages.lib.settings.YamlConfig;
import github.starozytnysky.files.MysqlFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;

import org.bukkit.entity.Player;

/**
 * Represents the cached data of a {@link Player}, stored in a file or in the database.
 */
public class PlayerCache extends YamlConfig {

	/**
	 * The cached players by their name
	 */
	@Getter
	private static Map<String, PlayerCache> playerData = Collections.synchronizedMap(new HashMap<>());
	/**
	 * The player's UUID
	 */
	@Getter
	private final UUID uuid;
	/**
	 * The player name
	 */
	@Getter
	private String playerName;
	/**
	 * The name that is sent using packets to other players
	 */
	@Getter
	private String tabListName;
	/**
	 * Was this cache loaded from database or is it a newly made one (and should be created sql entry)
	 */
	@Getter
	private boolean loadedFromFile;
	/**
	 * If the player is disconnecting. Useful to avoid storing stuff to file that has already
	 * been stored there.
	 */

	@Getter
	private boolean disconnecting;
	/**
	 * The custom join message, or null
	 */
	@Getter
	private String joinMessage;
	/**
	 * The custom quit message, or null
	 */
	@Getter
	private String quitMessage;

	/**
	 * Create a new data for the player, use the methods below to instantiate it
	 */
	private PlayerCache(final String playerName, final UUID uuid, final boolean loadEmptyData) {
		this.playerName = playerName;
		this.uuid = uuid;

		if (loadEmptyData) {

			setHeader("My\nHeader");

			// This loads the data
			loadConfiguration(NO_DEFAULT, "data/" + uuid + ".db");

			save();

		} // Else wait for us to call loadFromMySQL manually
	}

	/**
	 * Called automatically prior to load if using file loader
	 */
	@Override
	protected void onLoad() {
		if (!MysqlFile.getInstance().DATABASE_TYPE.contains("mysql") && !MysqlFile.getInstance().DATABASE_TYPE.contains("hikari") && !MysqlFile.getInstance().DATABASE_TYPE.contains("sqlite"))
			// Load from file
			loadFromMap(getMap(""));
	}

	/**
	 * Load from map shared for both file and SQL storage
	 */
	protected void loadFromMap(final SerializedMap map) {
		if (playerName == null)
			playerName = map.getString("Player_Name");
		joinMessage = map.getString("JoinMessage", null);
		quitMessage = map.getString("QuitMessage", null);

	}

	/**
	 * Loads the data from MySQL data, this is called automatically when the player
	 * joins if you use the sample {@link DatabaseListener} listener.
	 * <p>
	 * If you use our sample {@link DatabaseListener} listener we call the save
	 * automatically on player quit, if you do so you do not have to call save
	 * either however make sure to remove the cache from {@link #getCacheMap()} if you
	 * load your own players.
	 */
	public void loadFromMySQL(final SerializedMap data) {
		// Load your stuff here
		joinMessage = data.getString("JoinMessage", getJoinMessage());
		quitMessage = data.getString("QuitMessage", getQuitMessage());

		// Automatically saves the updated cache to the database
		save();

	}

	/**
	 * Called automatically after you call {@link #save()} to store
	 * the information from {@link #saveToMap()} to our database.
	 */
	@Override
	protected void onSave() {
		Common.runLater(() -> Common.runAsync(() -> Database.getInstance().saveCache(this)));
	}

	/**
	 * Save the cache to disk and remove it from data
	 */
	public void saveAndRemove() {
		disconnecting = true;
		final Runnable removeCache = () -> {
			synchronized (playerData) {
				playerData.remove(playerName);
				disconnecting = false;
			}
		};
		Common.runLater(() -> Common.runAsync(() -> Database.getInstance().saveCache(this, removeCache)));
	}

	/**
	 * Called automatically after calling {@link #save()} for file storage,
	 * and for saving the stuff to the database.
	 */
	@Override
	public SerializedMap saveToMap() {
		final SerializedMap map = new SerializedMap();

		if (loadedFromFile)
			map.put("Name", playerName);

		map.putIf("JoinMessage", joinMessage);
		map.putIf("QuitMessage", quitMessage);
		return map;
	}

	public void setJoinMessage(final String joinMessage) {
		this.joinMessage = joinMessage;
		save();
	}

	public void setQuitMessage(final String quitMessage) {
		this.quitMessage = quitMessage;
		save();
	}

	@Override
	public String toString() {
		return "PlayerCache{" +
				playerName +
				'}';
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PlayerCache && ((PlayerCache) obj).getPlayerName().equals(playerName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(playerName);
	}

	public static PlayerCache loadOrUpdateCache(@NonNull final String playerName, @NonNull final UUID uniqueId, @NonNull final SerializedMap dataRaw) {
		synchronized (playerData) {
			//Load
			PlayerCache found = playerData.get(playerName);

			if (found == null)
				found = new PlayerCache(playerName, uniqueId, true);

			found.loadFromMap(dataRaw);
			Common.broadcast("Cache " + found);
			return found;
		}
	}

	/**
	 * Get the cache for the given player, creating and storing a new one if none is cached yet
	 */
	public static synchronized PlayerCache from(final Player player) {
		final UUID uniqueId = player.getUniqueId();
		final String playerName = player.getName();

		PlayerCache cache = playerData.get(playerName);

		if (cache == null) {
			cache = new PlayerCache(playerName, uniqueId, true);
			playerData.put(playerName, cache);
		}

		return cache;
	}

	public static PlayerCache fromDatabase(final UUID uuid, final String playerName, final SerializedMap dataRaw) {
		PlayerCache data = playerData.get(playerName);

		if (data == null)
			data = new PlayerCache(playerName, uuid, true);

		data.loadFromMap(dataRaw);

		return data;
	}

	public static void remove(final Player player) {
		playerData.remove(player.getName());
	}

	/**
	 * Return the map of cached players
	 */
	public static Map<String, PlayerCache> getCacheMap() {
		synchronized (playerData) {
			return playerData;
		}
	}

}
