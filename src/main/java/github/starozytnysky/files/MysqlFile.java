/*
 * Reads mysql.yml once into the database connection, table and auto-purge settings, through a
 * shared instance created when the class is first used. onLoad reads the database type first, then
 * switches the path prefix for the connection keys and again for the purge keys.
 */
package github.starozytnysky.files;

import github.starozytnysky.RankJoinMessages.lib.settings.YamlConfig;

public final class MysqlFile extends YamlConfig {

    public final static MysqlFile instance = new MysqlFile();


    @Override
    protected boolean saveComments() {
        return true;
    }

    public MysqlFile() {

        this.loadConfiguration(getSettingsFileName());
    }

    public String getSettingsFileName() {

        return "mysql.yml";
    }

    public String DATABASE_TYPE;

    public String USERNAME;

    public String HOST;

    public Integer PORT;

    public String DATABASE;

    public String PASSWORD;

    public String TABLE;

    public boolean AUTO_RECONNECT;

    public boolean AUTOPURGE_ENABLED;

    public int AUTOPURGE_TIME;

    @Override
    protected void onLoad() {


        // Read before any prefix is set, so the key sits at the top level. Lower-casing lets
        // callers compare against lowercase names only.
        this.DATABASE_TYPE = this.getString("DatabaseType").toLowerCase();


        // Keys from here on resolve under MySQL, for example MySQL.Host and MySQL.Port.
        this.setPathPrefix("MySQL");


        this.USERNAME = this.getString("Username");


        this.HOST = this.getString("Host");


        this.PORT = this.getInteger("Port");


        this.DATABASE = this.getString("Database");


        this.PASSWORD = this.getString("Password");


        this.TABLE = this.getString("Table");

        this.AUTO_RECONNECT = this.getBoolean("AutoReconnect");

        // The prefix switches to AutoPurge for the two purge settings that follow.
        setPathPrefix("AutoPurge");

        this.AUTOPURGE_ENABLED = this.getBoolean("Enabled");
        this.AUTOPURGE_TIME = this.getInteger("Time");
    }





    public static MysqlFile getInstance() {
        return instance;
    }
}
