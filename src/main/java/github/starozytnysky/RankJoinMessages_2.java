/*
 * Plugin entry point. On start it refuses to run when the author list was changed or
 * PlaceholderAPI is missing, then starts metrics, optionally checks for updates, connects the
 * database chosen by DATABASE_TYPE, optionally purges inactive player data and finally registers
 * the join and quit listeners. On reload it rebuilds the shared Section join and quit maps from
 * config.yml, keyed by each rank's permission. The static instance set during start is what
 * getInstance returns to the reload path and to other classes.
 */
package github.starozytnysky;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.FileUtil;
import github.starozytnysky.RankJoinMessages.lib.debug.LagCatcher;
import github.starozytnysky.RankJoinMessages.lib.metrics.Metrics;
import github.starozytnysky.RankJoinMessages.lib.model.HookManager;
import github.starozytnysky.RankJoinMessages.lib.plugin.SimplePlugin;
import github.starozytnysky.RankJoinMessages.lib.settings.YamlStaticConfig;
import github.starozytnysky.database.Database;
import github.starozytnysky.events.JoinEvent;
import github.starozytnysky.events.QuitEvent;
import github.starozytnysky.files.ConfigFile;
import github.starozytnysky.files.Language;
import github.starozytnysky.files.MysqlFile;
import github.starozytnysky.files.Section;
import github.starozytnysky.files.Settings;
import github.starozytnysky.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RankJoinMessages_2 extends SimplePlugin {
    private static boolean printingMessages = false;

    @Override
    public boolean suggestPaper() {
        return false;
    }

    /**
     * Assigned in onPluginStart only after the author check, so it stays null when the plugin
     * disables itself at that check.
     */
    private static RankJoinMessages_2 instance;
    public static RankJoinMessages_2 getInstance() {
        return instance;
    }

    public List<Class<? extends YamlStaticConfig>> getSettings() {
        return Arrays.asList(Settings.class,Language.class);
    }

    @Override
    protected void onPluginStart() {
        // Disables the plugin and stops start-up when the plugin description's author list
        // contains this name; nothing below runs then.
        if(this.getDescription().getAuthors().contains("ExampleAuthor")) {
            Common.warning("&cYou can't change authors of this plugin!!");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        instance = this;
        // PlaceholderAPI is required; without it the plugin disables itself before metrics, the
        // database or any listener are set up.
        if (!HookManager.isPlaceholderAPILoaded()) {
            Common.warning("&cPlaceholderAPI not detected!");
            Common.warning("&cDisabling plugin...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        int pluginId = 16675;
        new Metrics(pluginId);

        if (ConfigFile.instance.CHECK_UPDATE)
            Utils.getInstance().updateChecker();

        Common.setTellPrefix("");
        Common.setLogPrefix("");
        ConfigFile.getInstance();
        MysqlFile.getInstance();
        try {
            // The three DATABASE_TYPE checks are independent and case-insensitive; a value
            // matching none of mysql, hikari or sqlite connects nothing and start-up continues.
            // Each connection is timed with LagCatcher under its own key.
            if(MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("mysql")) {
                LagCatcher.start("mysql");
                Database.getInstance().connect(
                        MysqlFile.instance.HOST,
                        MysqlFile.instance.PORT,
                        MysqlFile.instance.DATABASE,
                        MysqlFile.instance.USERNAME,
                        MysqlFile.instance.PASSWORD,
                        MysqlFile.instance.TABLE,
                        MysqlFile.instance.AUTO_RECONNECT
                );
                LagCatcher.end("mysql", 0, "Connection to database took {time} ms");
            }
            if(MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("hikari")) {
                LagCatcher.start("hikari");
                Database.getInstance().connect(
                        "jdbc:mariadb://" + MysqlFile.instance.HOST +":"+ MysqlFile.instance.PORT +"/"+ MysqlFile.instance.DATABASE,
                        MysqlFile.instance.USERNAME,
                        MysqlFile.instance.PASSWORD,
                        MysqlFile.instance.TABLE
                );
                LagCatcher.end("hikari", 0, "Connection to hikari database took {time} ms");
            }
            if(MysqlFile.getInstance().DATABASE_TYPE.equalsIgnoreCase("sqlite")) {
                LagCatcher.start("sqlite");
                // The SQLite file database.sqlite is obtained or created through FileUtil, and its
                // absolute path is appended to the jdbc:sqlite: prefix.
                Database.getInstance().connect(
                        "jdbc:sqlite:" + FileUtil.getOrMakeFile("database.sqlite").getAbsolutePath()
                );
                LagCatcher.end("sqlite", 0, "Connection to sqlite took {time} ms");
            }
        } catch (Exception ignored) {
            // Any connection exception is replaced by this RuntimeException, which ends
            // onPluginStart before the purge and the listener registration below.
            throw new RuntimeException("&cConnection to database failed! Check if you enter correct data in mysql.yml");
        }

        // The purge runs once at start, after the connection, and the log line reports
        // AUTOPURGE_TIME as the number of days.
        if(MysqlFile.getInstance().AUTOPURGE_ENABLED) {
            Database.getInstance().purgeData();
            Common.warning("&aPlayers data inactive from &6" + MysqlFile.getInstance().AUTOPURGE_TIME +  "&a days ago has beem cleared");
        }
        registerEvents(new JoinEvent());
        registerEvents(new QuitEvent());
    }
    @Override
    protected void onPluginReload() {
        // Fresh maps replace the old ones first, so ranks removed from config.yml do not linger
        // after a reload.
        Section.getInstance().join=new LinkedHashMap<>();
        Section.getInstance().quit=new LinkedHashMap<>();
        final File file= new File(getInstance().getDataFolder() + "/config.yml");
        FileConfiguration config =  YamlConfiguration.loadConfiguration(file);
        // The maps are filled after a delay of 20 passed to Common.runLater, and stay empty until
        // then. For each key under Settings.Ranks, the rank's Permission string becomes the map
        // key and its Message_Join or Message_Quit list the value. The LinkedHashMap keeps config
        // order, and when two ranks share a Permission only the later one is kept.
        Common.runLater(20, () -> {
            config.getConfigurationSection("Settings.Ranks").getKeys(false).forEach(key-> {
                Section.getInstance().join.put(config.getString("Settings.Ranks." + key + ".Permission"), config.getStringList("Settings.Ranks." + key + ".Message_Join"));
            });
            config.getConfigurationSection("Settings.Ranks").getKeys(false).forEach(key-> {
                Section.getInstance().quit.put(config.getString("Settings.Ranks." + key + ".Permission"), config.getStringList("Settings.Ranks." + key + ".Message_Quit"));
            });

        });
    }
    public static void setPrintingMessages(boolean printingMessages) {
        RankJoinMessages_2.printingMessages = printingMessages;
    }
    public static boolean isPrintingMessages() {
        return printingMessages;
    }
}
