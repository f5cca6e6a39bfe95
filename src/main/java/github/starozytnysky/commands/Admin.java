/*
 * Implements the admin subcommand, which sets a stored player's custom join or quit message or
 * reloads the plugin's YAML configuration. onCommand resolves the first argument to a Param and
 * checks the permission for that action. For setJoin and setQuit it joins the remaining arguments
 * into one message and hands it to the player's cache entry obtained through Database.pollCache.
 * Reload first parses every yml file in the data folder and reloads ConfigFile and the plugin only
 * when all of them parse. Every message sent passes through Utils.AddingPlaceholders for the
 * executing player.
 */
package github.starozytnysky.commands;

import github.starozytnysky.RankJoinMessages.lib.Common;
import github.starozytnysky.RankJoinMessages.lib.Messenger;
import github.starozytnysky.RankJoinMessages.lib.PlayerUtil;
import github.starozytnysky.RankJoinMessages.lib.TabUtil;
import github.starozytnysky.RankJoinMessages.lib.command.SimpleSubCommand;
import github.starozytnysky.RankJoinMessages.lib.plugin.SimplePlugin;
import github.starozytnysky.RankJoinMessages.lib.remain.Remain;
import github.starozytnysky.RankJoinMessages.lib.settings.YamlConfig;
import github.starozytnysky.RankJoinMessages_2;
import github.starozytnysky.database.Database;
import github.starozytnysky.files.ConfigFile;
import github.starozytnysky.files.Language;
import github.starozytnysky.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class Admin extends SimpleSubCommand {
    /**
     * Rebuilt on each no-argument call from Language.Help.HELP, with null lines removed.
     */
    List<String> helpLines;
    protected Admin(CommandGroup parent) {
        super(parent, "admin");
        setDescription("Admin commands");
        // No framework-level permission is set; onCommand checks rankjoin.admin.join,
        // rankjoin.admin.quit and rankjoin.reload itself.
        setPermission(null);
    }

    @Override
    protected void onCommand() {
        // A sender holding neither admin permission is stopped here; each action below then checks
        // its own permission.
        if (!PlayerUtil.hasPerm(getSender(),"rankjoin.admin.join") && !PlayerUtil.hasPerm(getSender(),"rankjoin.admin.quit")) {
            Common.tell(getSender(), Language.Error.NO_PERMISSION);
            return;
        }

        if (args.length == 0) {
            this.helpLines= Language.Help.HELP.stream().filter(Objects::nonNull).collect(Collectors.toList());
            Common.tellNoPrefix(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),helpLines));
            return;
        }

        // Resolves args[0] case-insensitively, e.g. setjoin or SETJOIN both give JOIN; returns
        // null for anything else.
        final Admin.Param param = Admin.Param.find(args[0]);
        if (param == null) {
            Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.WRONG_ARGUMENT));
        }
        if (param == Admin.Param.JOIN) {
            if (!PlayerUtil.hasPerm(getSender(),"rankjoin.admin.join")) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.NO_PERMISSION));
                return;
            }
            if (args.length == 0) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Usage.JOIN));
                return;
            }
            // Arguments are the action, the player name, then the message words, so at least three
            // are needed to set a message.
            if (args.length == 1) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.MISSING_PLAYER));
            } else if (args.length == 2){
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.PROVIDE_MESSAGE));
            } else if (args.length > 2) {
                // Joins args[2] onward with single spaces; for admin setJoin Steve Hello there,
                // the message is Hello there.
                StringBuilder message = new StringBuilder();
                for ( String theRest : rangeArgs(2) )
                {
                    if ( ! message.toString().equals("") )
                    {
                        message.append(" ");
                    }
                    message.append(theRest);
                }
                // The callback receives the cache entry for the name in args[1], or null when the
                // database has no such player; the confirmation fills in {player} and {message}.
                Database.getInstance().pollCache(args[1],cache->{
                    if(cache == null) {
                        Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.PLAYER_NO_EXIST));
                    } else {
                        cache.setJoinMessage(String.valueOf(message));
                        Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Information.SUCCESS_SET_JOIN.replace("{player}",args[1]).replace("{message}",message)));
                    }
                });
            }
        }
        if (param == Admin.Param.QUIT) {
            if (!PlayerUtil.hasPerm(getSender(),"rankjoin.admin.quit")) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.NO_PERMISSION));
                return;
            }
            if (args.length == 0) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Usage.QUIT));
                return;
            }
            if (args.length == 1) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.MISSING_PLAYER));
            } else if (args.length == 2){
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.PROVIDE_MESSAGE));
            } else if (args.length > 2) {
                StringBuilder message = new StringBuilder();
                for ( String theRest : rangeArgs(2) )
                {
                    if ( ! message.toString().equals("") )
                    {
                        message.append(" ");
                    }
                    message.append(theRest);
                }
                Database.getInstance().pollCache(args[1],cache->{
                    if(cache == null) {
                        Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.PLAYER_NO_EXIST));
                    } else {
                        cache.setQuitMessage(String.valueOf(message));
                        Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Information.SUCCESS_SET_QUIT.replace("{player}",args[1]).replace("{message}",message)));
                    }
                });
            }
        }
        if (param == Admin.Param.RELOAD) {
            // Reload uses its own rankjoin.reload permission, but the sender still needed one of
            // the two admin permissions to get this far.
            if (!PlayerUtil.hasPerm(getSender(), "rankjoin.reload")) {
                Common.tell(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Error.NO_PERMISSION));
                return;
            }

            try {
                Messenger.info(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Reload.STARTED));

                boolean syntaxParsed = true;
                final List<File> yamlFiles = new ArrayList<>();
                // Gathers every file under the data folder, at any depth, whose name ends in yml.
                collectYamlFiles(SimplePlugin.getData(), yamlFiles);

                for (final File file : yamlFiles) {
                    // A parse failure is printed and remembered, but the loop continues, so every
                    // broken file's stack trace is shown in one reload.
                    try {
                        YamlConfig.fromFile(file);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                        syntaxParsed = false;
                    }
                }
                // Nothing is reloaded unless every file parsed; ConfigFile reloads before the
                // plugin itself.
                if (syntaxParsed) {
                    ConfigFile.getInstance().reload();
                    RankJoinMessages_2.getInstance().reload();
                    Common.tellNoPrefix(sender,Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Reload.SUCCESS));
                } else {
                    Messenger.error(getSender(),Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Reload.FAILED_SYNTAX));
                }
            } catch (final Throwable t) {
                // Falls back to unknown when the throwable carries no message, so {error} is still
                // replaced.
                Messenger.error(getSender(), Utils.getInstance().AddingPlaceholders(getPlayer(),Language.Reload.ERROR.replace("{error}", t.getMessage() != null ? t.getMessage() : "unknown")));
                t.printStackTrace();
            }
        }
    }

    @Override
    public List<String> tabComplete() {
        // The first argument completes to Param values, the second to online player names, and
        // later ones get nothing.
        switch (args.length) {
            case 1:
                return completeLastWord(Admin.Param.values());
            case 2:
                return TabUtil.complete(getLastArg(), Remain.getOnlinePlayers());
            default:
                return NO_COMPLETE;
        }
    }

    /**
     * Recurses into subdirectories and appends to the given list, returning that same list.
     */
    private List<File> collectYamlFiles(final File directory, final List<File> list) {
        if (directory.exists())
            for (final File file : directory.listFiles()) {
                if (file.getName().endsWith("yml"))
                    list.add(file);
                if (file.isDirectory())
                    collectYamlFiles(file, list);
            }

        return list;
    }

    /**
     * Each label is what users type, and toString returns it. None of the three constants declares
     * aliases, so each aliases array is empty.
     */
    private enum Param {
        JOIN("setJoin"),
        QUIT("setQuit"),
        RELOAD("reload")
        ;

        /**
         * The real label for this parameter
         */
        private final String label;

        /**
         * Optional aliases for this parameter
         */
        private final String[] aliases;

        Param(String label, String... aliases) {
            this.label = label;
            this.aliases = aliases;
        }

        @Nullable
        private static Admin.Param find(String argument) {
            // The argument is lowercased and labels are lowercased for comparison. Aliases are
            // compared as stored, so an alias only matches when it is written in lowercase.
            argument = argument.toLowerCase();

            for (final Admin.Param p : values()) {
                if (p.label.toLowerCase().equals(argument))
                    return p;

                if (p.aliases != null && Arrays.asList(p.aliases).contains(argument))
                    return p;
            }

            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
