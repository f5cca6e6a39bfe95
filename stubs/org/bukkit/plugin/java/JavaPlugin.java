// Stand-in for the Bukkit API: the base class of a plug-in's main class, set up by the server before it is enabled.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    public final void init(final PluginDescriptionFile description, final File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final String getName() {
        return description.getName();
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Public here, unlike Bukkit's protected setEnabled; as in Bukkit, onEnable or onDisable runs
     * only when the state changes.
     */
    public final void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                onEnable();
            else
                onDisable();
        }
    }

    public InputStream getResource(final String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
