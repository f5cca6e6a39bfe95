/*
 * Builds two maps from each rank under Settings.Ranks in config.yml, reading the file directly
 * with Bukkit's YamlConfiguration. Each rank gives its Permission value as the key, with its
 * Message_Join or Message_Quit list as the value. The event handlers scan these maps in order and
 * use the first permission a player holds.
 */
package github.starozytnysky.files;

import github.starozytnysky.RankJoinMessages.lib.settings.YamlConfig;
import github.starozytnysky.RankJoinMessages_2;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Section extends YamlConfig {

    /**
     * Built when the class is first used, so the plugin instance and its data folder must already
     * be available.
     */
    public static Section instance = new Section();

    /**
     * LinkedHashMap keeps the ranks in config order, which decides which rank wins.
     */
    public LinkedHashMap<String, List<String>> join = new LinkedHashMap<>();

    public LinkedHashMap<String, List<String>> quit = new LinkedHashMap<>();

    public Section() {

        File file = new File(RankJoinMessages_2.getInstance().getDataFolder() + "/config.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection ranks = config.getConfigurationSection("Settings.Ranks");

        // getKeys(false) gives only the direct rank names. If two ranks share a Permission, the
        // later list replaces the earlier one but keeps the earlier position. A missing message
        // key yields an empty list from getStringList.
        ranks.getKeys(false).forEach(key -> {

            join.put(config.getString("Settings.Ranks." + key + ".Permission"),
                    config.getStringList("Settings.Ranks." + key + ".Message_Join"));
        });
        ranks.getKeys(false).forEach(key -> {

            quit.put(config.getString("Settings.Ranks." + key + ".Permission"),
                    config.getStringList("Settings.Ranks." + key + ".Message_Quit"));
        });
    }

    public static Section getInstance() {
        return instance;
    }
}
