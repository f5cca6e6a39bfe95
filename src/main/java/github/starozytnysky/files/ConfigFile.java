/*
 * Loads config.yml into public fields that the event handlers read through instance or
 * getInstance. The shared instance is created when the class is first used, and onLoad copies each
 * value from its Settings key.
 */
package github.starozytnysky.files;

import github.starozytnysky.RankJoinMessages.lib.settings.YamlConfig;

public class ConfigFile extends YamlConfig {

    /**
     * Built eagerly, so every caller shares this one loaded copy.
     */
    public final static ConfigFile instance = new ConfigFile();


    @Override
    protected boolean saveComments() {
        return true;
    }

    public ConfigFile() {

        this.loadConfiguration( getSettingsFileName());
    }

    protected String getSettingsFileName() {
        return "config.yml";
    }

    public Boolean VANISH;
    public Boolean HIDE_JOIN_MESSAGE;
    public Boolean HIDE_QUIT_MESSAGE;
    public int BOSSBAR_TIME;
    public Boolean CHECK_UPDATE;
    public String UPDATE_URL;

    @Override
    protected void onLoad() {

        VANISH = this.getBoolean("Settings.Support_Vanish");
        HIDE_JOIN_MESSAGE = this.getBoolean("Settings.Hide_Join_Message");
        HIDE_QUIT_MESSAGE = this.getBoolean("Settings.Hide_Quit_Message");
        // Passed as the duration to sendBossbarTimed for every bossbar line on join and quit.
        BOSSBAR_TIME = this.getInteger("Settings.BossBar_Time");
        CHECK_UPDATE = this.getBoolean("Settings.Check_updates");
        // Where the update check reads the newest version, as plain text.
        UPDATE_URL = this.getString("Settings.Update_Url");
    }


    public static ConfigFile getInstance() {
        return instance;
    }

}
