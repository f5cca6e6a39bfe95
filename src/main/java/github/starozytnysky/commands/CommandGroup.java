/*
 * Registers the admin subcommand under this auto-registered command group and sends help when it
 * is invoked without arguments.
 */
package github.starozytnysky.commands;

import github.starozytnysky.RankJoinMessages.lib.annotation.AutoRegister;
import github.starozytnysky.RankJoinMessages.lib.command.SimpleCommandGroup;

@AutoRegister
public final class CommandGroup extends SimpleCommandGroup {
    @Override
    protected void registerSubcommands() {
        registerSubcommand(new Admin(this));
    }

    @Override
    protected boolean sendHelpIfNoArgs() {
        return true;
    }
}
