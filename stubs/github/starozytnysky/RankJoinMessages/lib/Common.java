// Stand-in for the helper library that the build relocated here: messages, logging, joining and scheduling.
package github.starozytnysky.RankJoinMessages.lib;

import github.starozytnysky.RankJoinMessages.lib.plugin.SimplePlugin;

import java.util.Collection;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Common {
    private static String tellPrefix = "";
    private static String logPrefix = "";

    private Common() {
    }

    public static void setTellPrefix(final String prefix) {
        tellPrefix = prefix;
    }

    public static void setLogPrefix(final String prefix) {
        logPrefix = prefix;
    }

    public static void tell(final CommandSender sender, final String... messages) {
        for (final String message : messages)
            sender.sendMessage(colorize(tellPrefix + message));
    }

    public static void tellNoPrefix(final CommandSender sender, final String... messages) {
        for (final String message : messages)
            sender.sendMessage(colorize(message));
    }

    public static void tellNoPrefix(final CommandSender sender, final Collection<String> messages) {
        tellNoPrefix(sender, messages.toArray(new String[0]));
    }

    public static void broadcast(final String message) {
        Bukkit.getOnlinePlayers().forEach(player -> tellNoPrefix(player, message));
        log(message);
    }

    /** Turns {@code &} colour and format codes into the section sign that the game reads. */
    public static String colorize(final String message) {
        // Only the legacy & codes are turned into colours here, so a hex code such as &#RRGGBB
        // stays as typed, while the library's colorize also turns hex codes into colours.
        return message == null ? "" : message.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public static void log(final String... messages) {
        for (final String message : messages)
            Bukkit.getLogger().info(colorize(logPrefix + message));
    }

    public static void warning(final String message) {
        Bukkit.getLogger().warning(colorize(logPrefix + message));
    }

    public static void error(final Throwable throwable, final String... messages) {
        Bukkit.getLogger().log(Level.SEVERE, colorize(logPrefix + String.join(" ", messages)), throwable);
    }

    public static String join(final Collection<?> collection) {
        return join(collection, ", ", String::valueOf);
    }

    public static <T> String join(final Collection<T> collection, final String delimiter, final Function<T, String> converter) {
        return collection.stream().map(converter).collect(Collectors.joining(delimiter));
    }

    public static void runLater(final Runnable task) {
        runLater(1, task);
    }

    public static void runLater(final int delayTicks, final Runnable task) {
        Bukkit.getScheduler().runTaskLater(SimplePlugin.getInstance(), task, delayTicks);
    }

    public static void runAsync(final Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(SimplePlugin.getInstance(), task);
    }

    public static void runLaterAsync(final int delayTicks, final Runnable task) {
        Bukkit.getScheduler().runTaskLaterAsynchronously(SimplePlugin.getInstance(), task, delayTicks);
    }

    /** Runs a command line as the sender, on the main thread; a leading slash is dropped. */
    public static void dispatchCommand(final CommandSender sender, final String command) {
        final String line = command.startsWith("/") ? command.substring(1) : command;

        if (Bukkit.isPrimaryThread())
            Bukkit.dispatchCommand(sender, line);
        else
            runLater(0, () -> Bukkit.dispatchCommand(sender, line));
    }

    public static void dispatchCommandAsPlayer(final Player player, final String command) {
        dispatchCommand(player, command);
    }
}
