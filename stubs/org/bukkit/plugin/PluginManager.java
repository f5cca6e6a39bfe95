// Stand-in for the Bukkit API: enables and disables plug-ins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Class<? extends Event> type, Listener listener, EventExecutor executor, JavaPlugin plugin) {
    }

    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        for (final Method method : listener.getClass().getDeclaredMethods())
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                // Bukkit skips a method whose single parameter is not an Event and orders handlers
                // by priority; here a wrong signature throws and handlers run in registration
                // order.
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, (owner, event) -> method.invoke(owner, event), plugin);
            }
    }

    public void registerEvent(final Class<? extends Event> type, final Listener listener, final EventExecutor executor, final JavaPlugin plugin) {
        handlers.add(new Handler(type, listener, executor, plugin));
    }

    public void callEvent(final Event event) {
        for (final Handler handler : handlers)
            if (handler.type().isInstance(event))
                try {
                    handler.executor().execute(handler.listener(), event);
                } catch (final Throwable t) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), t);
                }
    }

    public void enablePlugin(final JavaPlugin plugin) {
        plugins.add(plugin);
        Bukkit.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.setEnabled(true);
        } catch (final Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(final JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            Bukkit.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.setEnabled(false);
        }
        // Only the listeners are dropped, while Bukkit also cancels the plug-in's scheduled tasks
        // and unregisters its services.
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void disablePlugins() {
        final List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        reversed.forEach(this::disablePlugin);
    }

    public boolean isPluginEnabled(final String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getName().equals(name) && plugin.isEnabled());
    }
}
