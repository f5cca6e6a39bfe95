package github.starozytnysky.database;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.MathUtil;
import github.starozytnysky.RankJoinMessages.lib.Valid;
import github.starozytnysky.RankJoinMessages.lib.collection.SerializedMap;
import github.starozytnysky.RankJoinMessages.lib.database.SimpleDatabase;
import github.starozytnysky.RankJoinMessages.lib.remain.Remain;
import github.starozytnysky.files.MysqlFile;

import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Represents our solution for storing player accounts using MySQL or SQLite databases.
 */
public class Database extends SimpleDatabase {

	/**
	 * The only instance of this class
	 */
	@Getter
	private static final Database instance = new Database();

	/**
	 * How high is the database ping in ticks? (20 ticks = 1 second)
	 */
	@Getter
	private int pingTicks = 0;

	/**
	 * Creates a new database class
	 */
	private Database() {
		addVariable("table", MysqlFile.getInstance().TABLE);
	}

	/**
	 * Save how long this query took into {@link #pingTicks}
	 */
	private void updatePing(final long oldTime) {
		pingTicks = MathUtil.ceiling((System.currentTimeMillis() - oldTime) / 1000D * 20D * 1.3D /*makes MySQL 30% more ping to make sure its good*/);

		if (pingTicks > 200)
			Common.warning("Database connection is slow (" + MathUtil.formatTwoDigits(pingTicks / 20D) + " seconds), "
					+ "game will not lag, but data will be delayed.");
	}

	/**
	 * @see SimpleDatabase#onConnected()
	 */
	@Override
	protected void onConnected() {
		final long now = System.currentTimeMillis();

		if (MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("mysql") || MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("hikari"))
			createTable(TableCreator
					.of("{table}")
					.addNotNull("UUID", "VARCHAR(64)")
					.add("Name", "TEXT")
					.add("Data", "LONGTEXT")
					.add("Updated", "BIGINT(20)")
					.setPrimaryColumn("UUID"));

		else if (MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("sqlite"))
			update("CREATE TABLE IF NOT EXISTS `{table}` (" +
					"`UUID` VARCHAR(64) NOT NULL, " +
					"`Name` TEXT, " +
					"`Data` LONGTEXT, " +
					"`Updated` BIGINT(20), " +
					"PRIMARY KEY (`UUID`));");

		updatePing(now);
	}

	/**
	 * Escapes the given value so that it can be placed inside a quoted SQL string
	 */
	private String escape(final Object value) {
		final String text = String.valueOf(value);

		// SQLite treats backslashes literally, MySQL uses them as escape characters
		if (MysqlFile.getInstance().DATABASE_TYPE.contains("sqlite"))
			return text.replace("'", "''");

		return text.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Loads all SQL data for the given player
	 * asynchronously, calling the callback back on the main thread
	 *
	 * @param player The player
	 */
	public void loadCache(final Player player, final Consumer<PlayerCache> callThisWithDataLoaded) {
		Valid.checkSync("Please call loadCache on the main thread");

		Common.runAsync(() -> {
			final long now = System.currentTimeMillis();

			try {
				synchronized (this) {
					final ResultSet resultSet = query("SELECT * FROM {table} WHERE UUID='" + player.getUniqueId() + "'");
					updatePing(now);

					// Create a new account if it does not exists
					if (!resultSet.next()) {
						// Runs back on the main thread
						Common.runLater(() -> callThisWithDataLoaded.accept(PlayerCache.from(player)));
						return;
					}

					final PlayerCache playerCache = PlayerCache.from(player);

					playerCache.loadFromMySQL(SerializedMap.fromJson(resultSet.getString("Data")));

					// Runs back on the main thread
					Common.runLater(() -> callThisWithDataLoaded.accept(createData(resultSet)));
				}

			} catch (final Throwable t) {
				Common.error(t, "Unable to load player data for " + player.getName());
			}
		});
	}

	/**
	 * Saves all SQL data for the given player
	 */
	public void saveCache(final Player player, final Consumer<PlayerCache> callThisAfterSave) {
		Valid.checkSync("Please call loadCache on the main thread");

		// Load from cache
		final PlayerCache cache = PlayerCache.from(player);

		// Save data in new Thread
		Common.runAsync(() -> {
			try {

				if (MysqlFile.getInstance().DATABASE_TYPE.equals("mysql") || MysqlFile.getInstance().DATABASE_TYPE.equals("hikari"))
					insert(SerializedMap.ofArray("UUID", player.getUniqueId(),
							"Name", player.getName(),
							"Updated", System.currentTimeMillis(),
							"Data", cache.saveToMap().toJson()));

				if (MysqlFile.getInstance().DATABASE_TYPE.equals("sqlite")) {
					final SerializedMap entries = SerializedMap.ofArray("UUID", player.getUniqueId(), "Name", player.getName(), "Updated", System.currentTimeMillis(), "Data", cache.saveToMap().toJson());

					final String columns = Common.join(entries.keySet());
					final String values = Common.join(entries.values(), ", ", value -> value == null || value.equals("NULL") ? "NULL" : "'" + escape(value) + "'");

					update("INSERT OR REPLACE INTO {table} (" + columns + ") VALUES (" + values + ");");
				}

				// Run the callback back on the main thread
				Common.runLater(() -> callThisAfterSave.accept(cache));

			} catch (final Throwable t) {
				Common.error(t, "Unable to load player data for " + player.getName());
			}
		});
	}

	/**
	 * Save an account to the database.
	 */
	public void saveCache(final PlayerCache data) {
		saveCache(data, () -> {
		});
	}

	/**
	 * Saves the given cache into the database
	 *
	 * @param data the cache to save
	 * @param runAfterSave the task to run after a successful save
	 */
	public void saveCache(final PlayerCache data, @Nullable final Runnable runAfterSave) {
		Valid.checkAsync("Please call loadCache on the main thread");

		Common.runAsync(() -> {
			try {
				final SerializedMap entries = serializeUserData(data);

				entries.put("Updated", System.currentTimeMillis());

				if (MysqlFile.getInstance().DATABASE_TYPE.contains("sqlite")) {
					final String columns = Common.join(entries.keySet());
					final String values = Common.join(entries.values(), ", ", value -> value == null || value.equals("NULL") ? "NULL" : "'" + escape(value) + "'");

					synchronized (this) {
						update("INSERT OR REPLACE INTO {table} (" + columns + ") VALUES (" + values + ");");
					}

				} else insert(entries);

				if (runAfterSave != null)
					runAfterSave.run();

			} catch (final Throwable t) {
				Common.log("Unable to save MySQL data for " + data.getPlayerName());
				t.printStackTrace();
			}
		});
	}

	private SerializedMap serializeUserData(final PlayerCache data) {
		final SerializedMap entries = serializeUserData(data.getPlayerName(), data.getUuid());
		final SerializedMap sourceData = data.saveToMap();

		// Save space
		sourceData.removeWeak("Name");
		sourceData.removeWeak("Updated");

		final String json = sourceData.toJson();

		entries.put("Data", json);

		return entries;
	}

	/**
	 * Return all MySQL columns that are saved every time {@link #serializeUserData(PlayerCache)} is called
	 */
	private SerializedMap serializeUserData(final String playerName, final UUID uuid) {
		Valid.checkAsync("Cannot connect to database on the main thread!");

		return SerializedMap.ofArray("UUID", uuid.toString(),
				"Name", playerName);
	}

	/**
	 * Loads all SQL data for the given player name
	 * asynchronously, calling the callback back on the main thread
	 *
	 * @param player The name of the player
	 */
	public void pollCache(String player, final Consumer<PlayerCache> callThisWithDataLoaded) {
		Valid.checkSync("Please call pollCache on the main thread");

		Common.runAsync(() -> {
			try {
				final ResultSet resultSet = query("SELECT * FROM {table} WHERE Name='" + escape(player) + "'");

				// No data found for this player
				if (!resultSet.next()) {
					// Runs back on the main thread
					Common.runLater(() -> callThisWithDataLoaded.accept(null));
					return;
				}

				// Runs back on the main thread
				Common.runLater(() -> callThisWithDataLoaded.accept(createData(resultSet)));

			} catch (final Throwable t) {
				Common.error(t, "Unable to load player data for " + player);
			}
		});
	}

	/**
	 * Creates the player cache from the current row of the given result set.
	 *
	 * @return the newly or already created cache
	 */
	private PlayerCache createData(final ResultSet resultSet) {
		try {
			final UUID uniqueId = UUID.fromString(resultSet.getString("UUID"));
			final String playerName = resultSet.getString("Name");
			final SerializedMap data = SerializedMap.fromJson(resultSet.getString("Data"));

			return PlayerCache.fromDatabase(uniqueId, playerName, data);

		} catch (final Throwable t) {
			Remain.sneaky(t);
		}
		return null;
	}

	/**
	 * Clear expired accounts
	 */
	public void purgeData() {
		Common.runAsync(() -> {
			final long threshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(getExpirationDays());

			update("DELETE FROM {table} WHERE Updated < " + threshold);
		});
	}

	/**
	 * By default returns AUTOPURGE_TIME set in settings, override to set to custom value
	 */
	protected int getExpirationDays() {
		return MysqlFile.getInstance().AUTOPURGE_TIME;
	}
}
