// Stand-in for the helper library that the build relocated here: a YAML file in the data folder,
// read through onLoad and written from saveToMap.
package github.starozytnysky.RankJoinMessages.lib.settings;

import github.starozytnysky.RankJoinMessages.lib.collection.SerializedMap;
import github.starozytnysky.RankJoinMessages.lib.plugin.SimplePlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class YamlConfig {
    /** Loads a file that has no default in the plug-in's jar. */
    public static final String NO_DEFAULT = null;
    private static final Object fileLock = new Object();

    private File file;
    private YamlConfiguration config = new YamlConfiguration();
    private String pathPrefix;
    private String header;

    /** Parses the file, throwing when its YAML is broken. */
    public static YamlConfig fromFile(final File file) throws IOException {
        final YamlConfig yaml = new YamlConfig();

        yaml.file = file;
        yaml.config.load(file);
        return yaml;
    }

    protected boolean saveComments() {
        return false;
    }

    public final void loadConfiguration(final String file) {
        loadConfiguration(file, file);
    }

    /** Loads the file from the data folder; a missing one is copied from the jar's resource, or made empty for NO_DEFAULT. */
    public final void loadConfiguration(final String from, final String to) {
        file = new File(SimplePlugin.getData(), to);
        synchronized (fileLock) {
            if (!file.exists())
                try (InputStream in = from == null ? InputStream.nullInputStream() : SimplePlugin.getInstance().getResource(from)) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath());
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
        }
        reload();
    }

    public final void reload() {
        synchronized (fileLock) {
            config = YamlConfiguration.loadConfiguration(file);
        }
        pathPrefix = null;
        onLoad();
    }

    protected void onLoad() {
    }

    protected void onSave() {
    }

    public SerializedMap saveToMap() {
        return new SerializedMap();
    }

    /** Calls onSave, then writes saveToMap() into the file under its header. */
    public final void save() {
        onSave();
        final YamlConfiguration out = new YamlConfiguration();

        saveToMap().forEach(out::set);
        synchronized (fileLock) {
            try {
                Files.writeString(file.toPath(), (header == null ? "" : "# " + header.replace("\n", "\n# ") + "\n") + out.saveToString());
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    protected final void setHeader(final String header) {
        this.header = header;
    }

    protected final void setPathPrefix(final String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    private String path(final String path) {
        return pathPrefix == null ? path : path.isEmpty() ? pathPrefix : pathPrefix + "." + path;
    }

    protected final String getString(final String path) {
        return config.getString(path(path));
    }

    protected final Boolean getBoolean(final String path) {
        return config.getBoolean(path(path));
    }

    protected final Integer getInteger(final String path) {
        return config.getInt(path(path));
    }

    protected final List<String> getStringList(final String path) {
        return config.getStringList(path(path));
    }

    protected final SerializedMap getMap(final String path) {
        final ConfigurationSection section = path(path).isEmpty() ? config : config.getConfigurationSection(path(path));
        final SerializedMap map = new SerializedMap();

        if (section != null)
            map.putAll(section.getValues(false));
        return map;
    }
}
