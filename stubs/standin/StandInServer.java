// Stand-in for a Minecraft server (no real server is rebuilt here): it enables the PlaceholderAPI stand-in
// and the plug-in that plugin.yml names, ticks 20 times a second, reads console lines and prints what each
// player and the console receive.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
    private final File folder;
    private final boolean placeholderApi;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private final Thread mainThread = new Thread(this::tickLoop, "Server thread");
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(final String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(final String permission) {
            // Every permission is granted here, while Bukkit's console is an operator, so a
            // registered permission whose default is false still fails for it.
            return true;
        }
    };
    private volatile boolean running = true;
    private long endedTicks;
    private long lastIdleTick = -1;

    public StandInServer(final File folder, final boolean placeholderApi, final PrintStream out) {
        this.folder = folder;
        this.placeholderApi = placeholderApi;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    final StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    print(trace.toString().stripTrailing());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Starts ticking and enables the plug-ins on the main thread. */
    public void start() {
        Bukkit.setServer(this);
        commandMap.register("minecraft", new Command("say", List.of()) {
            @Override
            public boolean execute(final CommandSender sender, final String label, final String[] args) {
                final String text = "[" + (sender == console ? "Server" : sender.getName()) + "] " + String.join(" ", args);
                players.forEach(player -> player.sendMessage(text));
                console.sendMessage(text);
                return true;
            }
        });
        mainThread.setDaemon(true);
        mainThread.start();
        runOnMain(() -> {
            if (placeholderApi)
                enable(new PlaceholderAPI(), new PluginDescriptionFile("PlaceholderAPI", "1.0-stand-in", PlaceholderAPI.class.getName()));
            try {
                loadPlugin();
            } catch (final Exception e) {
                throw new IllegalStateException("Could not load the plug-in", e);
            }
            logger.info("Done. Console lines: join <name> [permission ...], vanish <name>, quit <name>, as <name> <command>, tab <command>, stop");
        });
    }

    /** Loads plugin.yml's main class with a class loader of its own, as a server loads each plug-in. */
    private void loadPlugin() throws Exception {
        final URL pluginYml = StandInServer.class.getClassLoader().getResource("plugin.yml");
        final YamlConfiguration yaml = new YamlConfiguration();

        try (var in = pluginYml.openStream()) {
            yaml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        final PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        final String ownPackage = description.getMain().substring(0, description.getMain().lastIndexOf('.') + 1);
        final ClassLoader loader = new URLClassLoader(new URL[]{new URL(pluginYml, ".")}, StandInServer.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(ownPackage))
                    return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    final Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // Only name, version, main and authors are read, so commands listed in plugin.yml are not
        // registered, while Bukkit registers each before enabling the plug-in.
        enable((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
    }

    private void enable(final JavaPlugin plugin, final PluginDescriptionFile description) {
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.enablePlugin(plugin);
    }

    private void tickLoop() {
        long nextTick = System.nanoTime();

        while (running) {
            scheduler.mainThreadHeartbeat();
            synchronized (this) {
                endedTicks++;
                if (scheduler.isIdle())
                    lastIdleTick = endedTicks;
                notifyAll();
            }
            nextTick += 50_000_000L;
            LockSupport.parkNanos(nextTick - System.nanoTime());
        }
    }

    /** Waits until a tick ends with no task waiting or running. */
    public synchronized void awaitIdle() throws InterruptedException {
        final long after = endedTicks;
        final long deadline = System.currentTimeMillis() + 30_000;

        while (lastIdleTick <= after && System.currentTimeMillis() < deadline)
            wait(100);
        if (lastIdleTick <= after)
            throw new IllegalStateException("The server did not become idle");
    }

    private void runOnMain(final Runnable task) {
        final CompletableFuture<Void> done = new CompletableFuture<>();

        scheduler.runTask(null, () -> {
            try {
                task.run();
                done.complete(null);
            } catch (final Throwable t) {
                done.completeExceptionally(t);
            }
        });
        done.join();
    }

    /** Runs one console line on the main thread. */
    public void console(final String line) {
        runOnMain(() -> {
            try {
                handle(line);
            } catch (final Exception e) {
                logger.log(Level.WARNING, "Could not run '" + line + "'", e);
            }
        });
    }

    private void handle(final String line) {
        final String[] words = line.trim().split(" +");

        switch (words[0]) {
            case "" -> {
            }
            case "join" -> join(new Player(words[1], Arrays.asList(words).subList(2, words.length)));
            case "vanish" -> find(words[1]).setMetadata("vanished");
            case "quit" -> quit(find(words[1]));
            case "as" -> dispatch(find(words[1]), line.trim().split(" +", 3)[2]);
            case "tab" -> print("[tab] " + String.join(", ", commandMap.tabComplete(console, line.stripLeading().substring(4))));
            default -> dispatch(console, line.trim());
        }
    }

    private void join(final Player player) {
        players.add(player);
        final PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");

        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
    }

    private void quit(final Player player) {
        final PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");

        pluginManager.callEvent(event);
        players.remove(player);
        broadcast(event.getQuitMessage());
    }

    private void broadcast(final String message) {
        // Join and quit messages reach online players only, while a real server also writes them
        // to its console.
        if (message != null && !message.isEmpty())
            players.forEach(player -> player.sendMessage(message));
    }

    private Player find(final String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private void dispatch(final CommandSender sender, final String commandLine) {
        if (!commandMap.dispatch(sender, commandLine.startsWith("/") ? commandLine.substring(1) : commandLine))
            sender.sendMessage("Unknown command");
    }

    /** Disables the plug-ins and stops ticking. */
    public void stop() throws InterruptedException {
        runOnMain(pluginManager::disablePlugins);
        running = false;
        mainThread.join();
    }

    @Override
    public void print(final String line) {
        synchronized (out) {
            // Section-sign color codes are stripped from every printed line, so colors a client
            // would show are lost here.
            out.println(line.replaceAll("\u00a7.", ""));
            out.flush();
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public CommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Arguments: the server folder (default "server") and --no-placeholderapi. */
    public static void main(final String[] args) throws Exception {
        final List<String> options = Arrays.asList(args);
        final String folder = options.stream().filter(option -> !option.startsWith("--")).findFirst().orElse("server");
        final StandInServer server = new StandInServer(new File(folder), !options.contains("--no-placeholderapi"), System.out);

        server.start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
            server.console(line);
        server.awaitIdle();
        server.stop();
        System.exit(0);
    }
}
