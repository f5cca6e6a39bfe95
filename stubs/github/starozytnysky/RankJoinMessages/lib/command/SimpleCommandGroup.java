// Stand-in for the helper library that the build relocated here: a command whose first word picks a sub-command.
package github.starozytnysky.RankJoinMessages.lib.command;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.TabUtil;
import github.starozytnysky.RankJoinMessages.lib.settings.SimpleSettings;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class SimpleCommandGroup {
    private final List<SimpleSubCommand> subcommands = new ArrayList<>();
    private final String label;
    private final List<String> aliases;

    /** Takes the label and aliases from settings.yml (Command_Aliases). */
    protected SimpleCommandGroup() {
        final List<String> labels = SimpleSettings.MAIN_COMMAND_ALIASES;

        this.label = labels.get(0);
        this.aliases = labels.subList(1, labels.size());
    }

    protected abstract void registerSubcommands();

    protected final void registerSubcommand(final SimpleSubCommand subcommand) {
        subcommands.add(subcommand);
    }

    protected boolean sendHelpIfNoArgs() {
        return false;
    }

    /** Registers the sub-commands and this command in the server's command map. */
    public final void register() {
        registerSubcommands();
        Bukkit.getCommandMap().register(label, new Command(label, aliases) {
            @Override
            public boolean execute(final CommandSender sender, final String usedLabel, final String[] args) {
                handle(sender, args);
                return true;
            }

            @Override
            public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
                if (args.length == 1)
                    return TabUtil.complete(args[0], subcommands.stream().map(SimpleSubCommand::getSublabel).toArray());
                final SimpleSubCommand subcommand = find(args[0]);
                return subcommand == null ? new ArrayList<>() : subcommand.prepare(sender, args).tabComplete();
            }
        });
    }

    private void handle(final CommandSender sender, final String[] args) {
        if (args.length == 0) {
            if (sendHelpIfNoArgs())
                subcommands.forEach(subcommand -> Common.tellNoPrefix(sender, "&7/" + label + " " + subcommand.getSublabel() + " &f- " + subcommand.getDescription()));
            return;
        }
        final SimpleSubCommand subcommand = find(args[0]);

        if (subcommand == null)
            Common.tellNoPrefix(sender, "&cUnknown sub-command '" + args[0] + "'. Type /" + label + " for help.");
        else if (subcommand.getPermission() != null && !sender.hasPermission(subcommand.getPermission()))
            Common.tellNoPrefix(sender, "&cYou don't have permission to do that.");
        else
            subcommand.prepare(sender, args).onCommand();
    }

    private SimpleSubCommand find(final String sublabel) {
        // This stub compares the whole sub-label, while the library splits a sub-label on '|' into
        // aliases.
        return subcommands.stream().filter(subcommand -> subcommand.getSublabel().equalsIgnoreCase(sublabel)).findFirst().orElse(null);
    }
}
