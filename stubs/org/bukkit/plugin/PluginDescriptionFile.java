// Stand-in for the Bukkit API: what a plug-in's plugin.yml says about it.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();

    public PluginDescriptionFile(final String name, final String version, final String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    /**
     * A missing name, version or main just gives null here, while Bukkit rejects such a plugin.yml
     * with InvalidDescriptionException.
     */
    public PluginDescriptionFile(final YamlConfiguration yaml) {
        this(yaml.getString("name"), yaml.getString("version"), yaml.getString("main"));
        if (yaml.getString("author") != null)
            authors.add(yaml.getString("author"));
        authors.addAll(yaml.getStringList("authors"));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return authors;
    }
}
