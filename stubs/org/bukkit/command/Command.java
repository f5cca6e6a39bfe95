// Stand-in for the Bukkit API: a command with its label and aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(final String name, final List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /**
     * Returns no suggestions, unlike Bukkit, whose default suggests online player names matching
     * the last argument.
     */
    public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
        return new ArrayList<>();
    }
}
