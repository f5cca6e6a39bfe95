// Stand-in for the helper library that the build relocated here: one sub-command of a command group.
package github.starozytnysky.RankJoinMessages.lib.command;

import github.starozytnysky.RankJoinMessages.lib.TabUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class SimpleSubCommand {
    protected static final List<String> NO_COMPLETE = Collections.unmodifiableList(new ArrayList<>());

    private final String sublabel;
    private String description = "";
    private String permission;

    /** The words after the sub-label. */
    protected String[] args;
    protected CommandSender sender;

    protected SimpleSubCommand(final SimpleCommandGroup parent, final String sublabel) {
        this.sublabel = sublabel;
    }

    protected abstract void onCommand();

    public List<String> tabComplete() {
        return NO_COMPLETE;
    }

    /** Takes the sender and the words after the sub-label, before running or completing. */
    final SimpleSubCommand prepare(final CommandSender sender, final String[] groupArgs) {
        this.sender = sender;
        this.args = Arrays.copyOfRange(groupArgs, 1, groupArgs.length);
        return this;
    }

    public final String getSublabel() {
        return sublabel;
    }

    public final String getDescription() {
        return description;
    }

    protected final void setDescription(final String description) {
        this.description = description;
    }

    public final String getPermission() {
        return permission;
    }

    protected final void setPermission(final String permission) {
        this.permission = permission;
    }

    protected final CommandSender getSender() {
        return sender;
    }

    /** The player who runs the command, or null for the console. */
    protected final Player getPlayer() {
        return sender instanceof Player player ? player : null;
    }

    protected final String[] rangeArgs(final int from) {
        return Arrays.copyOfRange(args, from, args.length);
    }

    protected final String getLastArg() {
        return args.length > 0 ? args[args.length - 1] : "";
    }

    protected final List<String> completeLastWord(final Object... suggestions) {
        return TabUtil.complete(getLastArg(), suggestions);
    }
}
