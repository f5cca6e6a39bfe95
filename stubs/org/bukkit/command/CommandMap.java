// Stand-in for the Bukkit API: the server's commands by label and alias.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    public boolean register(final String fallbackPrefix, final Command command) {
        known.put(command.getName().toLowerCase(), command);
        known.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
        command.getAliases().forEach(alias -> known.putIfAbsent(alias.toLowerCase(), command));
        return true;
    }

    public Command getCommand(final String name) {
        return known.get(name.toLowerCase());
    }

    /** Runs a command line without its slash; false when no command has its label. */
    public boolean dispatch(final CommandSender sender, final String commandLine) {
        final String[] words = commandLine.split(" ");
        final Command command = getCommand(words[0]);

        if (command == null)
            return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** Completes the last word of a command line; a trailing space asks for the next word. */
    public List<String> tabComplete(final CommandSender sender, final String commandLine) {
        final String[] words = commandLine.split(" ", -1);
        final Command command = getCommand(words[0]);

        return command == null || words.length == 1 ? new ArrayList<>() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
