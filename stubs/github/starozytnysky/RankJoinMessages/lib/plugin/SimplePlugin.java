// Stand-in for the helper library that the build relocated here: the plug-in base class that loads the
// settings classes, starts the plug-in and registers its @AutoRegister classes.
package github.starozytnysky.RankJoinMessages.lib.plugin;

import github.starozytnysky.RankJoinMessages.lib.annotation.AutoRegister;
import github.starozytnysky.RankJoinMessages.lib.command.SimpleCommandGroup;
import github.starozytnysky.RankJoinMessages.lib.event.SimpleListener;
import github.starozytnysky.RankJoinMessages.lib.settings.YamlStaticConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class SimplePlugin extends JavaPlugin {
    private static SimplePlugin instance;

    public static SimplePlugin getInstance() {
        return instance;
    }

    /** The plug-in's data folder. */
    public static File getData() {
        return instance.getDataFolder();
    }

    @Override
    public final void onEnable() {
        instance = this;
        loadSettings();
        onPluginStart();
        if (isEnabled())
            registerAutoRegistered();
    }

    protected abstract void onPluginStart();

    protected void onPluginReload() {
    }

    public boolean suggestPaper() {
        return true;
    }

    public List<Class<? extends YamlStaticConfig>> getSettings() {
        return new ArrayList<>();
    }

    /** Reloads the settings classes, then calls {@link #onPluginReload()}. */
    public final void reload() {
        // This stub only reloads the settings and calls onPluginReload, so listeners, commands and
        // scheduled tasks stay as they are, whereas the library's reload also cancels the
        // plug-in's tasks and registers its listeners and commands anew.
        loadSettings();
        onPluginReload();
    }

    private void loadSettings() {
        getSettings().forEach(YamlStaticConfig::load);
    }

    protected final void registerEvents(final Listener listener) {
        if (listener instanceof SimpleListener<?> simple)
            Bukkit.getPluginManager().registerEvent(simple.getEventClass(), listener, (owner, event) -> simple.handle(event), this);
        else
            Bukkit.getPluginManager().registerEvents(listener, this);
    }

    /** Finds the classes of the plug-in's own code, outside this library, that carry @AutoRegister. */
    private void registerAutoRegistered() {
        final String library = SimplePlugin.class.getPackageName().replaceAll("\\.plugin$", "");

        try {
            final Path root = Path.of(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            final List<String> names;

            // This stub walks folders under the code source's location, while the library reads
            // the class entries of the plug-in's jar file.
            try (Stream<Path> files = Files.walk(root.resolve(getClass().getPackageName().replace('.', '/')))) {
                names = files.map(file -> root.relativize(file).toString().replace(File.separatorChar, '.'))
                        .filter(name -> name.endsWith(".class") && !name.startsWith(library + "."))
                        .map(name -> name.substring(0, name.length() - ".class".length())).sorted().toList();
            }
            for (final String name : names) {
                final Class<?> type = Class.forName(name, false, getClass().getClassLoader());

                if (type.isAnnotationPresent(AutoRegister.class)) {
                    final Object registered = createInstance(type);

                    if (registered instanceof SimpleCommandGroup group)
                        group.register();
                    else if (registered instanceof Listener listener)
                        registerEvents(listener);
                }
            }
        } catch (final Exception e) {
            throw new IllegalStateException("Could not register the @AutoRegister classes", e);
        }
    }

    /** Takes the class's static getInstance() where it has one, otherwise its no-argument constructor. */
    private static Object createInstance(final Class<?> type) throws ReflectiveOperationException {
        for (final Method method : type.getDeclaredMethods())
            if (method.getName().equals("getInstance") && method.getParameterCount() == 0 && java.lang.reflect.Modifier.isStatic(method.getModifiers()))
                return method.invoke(null);
        final Constructor<?> constructor = type.getDeclaredConstructor();

        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
