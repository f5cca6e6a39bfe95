/*
 * Holds the plugin's message texts as static fields in nested groups. Each group's init sets a
 * path prefix and then reads keys relative to it, so Error.NO_PERMISSION comes from
 * Messages.Error.NO_PERMISSION. Help reads a list rather than a single string. The base class
 * resolves every path against the localization file.
 */
package github.starozytnysky.files;

import github.starozytnysky.RankJoinMessages.lib.settings.SimpleLocalization;

import java.util.List;

public class Language extends SimpleLocalization {
    /**
     * Returns the version of the localization file.
     */
    @Override
    protected int getConfigVersion() {
        // Fixed at 1 for the shipped file layout.
        return 1;
    }
    public static class Error {
        public static String NO_PERMISSION;
        public static String PLAYER_NO_EXIST;
        public static String PROVIDE_MESSAGE;
        public static String MISSING_PLAYER;
        public static String WRONG_ARGUMENT;

        private static void init() {
            // The prefix stays in force for later reads, so it must be set before the getString
            // calls and again in each group.
            setPathPrefix("Messages.Error");

            NO_PERMISSION = getString("NO_PERMISSION");
            PLAYER_NO_EXIST = getString("PLAYER_NO_EXIST");
            PROVIDE_MESSAGE = getString("PROVIDE_MESSAGE");
            MISSING_PLAYER = getString("MISSING_PLAYER");
            WRONG_ARGUMENT = getString("WRONG_ARGUMENT");
        }
    }

    public static class Usage {
        public static String JOIN;
        public static String QUIT;

        private static void init() {
            // JOIN and QUIT are read from Messages.Usage.JOIN and Messages.Usage.QUIT.
            setPathPrefix("Messages.Usage");

            JOIN = getString("JOIN");
            QUIT = getString("QUIT");
        }
    }

    public static class Information {
        public static String SUCCESS_SET_JOIN;
        public static String SUCCESS_SET_QUIT;

        private static void init() {
            setPathPrefix("Messages.Information");

            SUCCESS_SET_JOIN = getString("SUCCESS_SET_JOIN");
            SUCCESS_SET_QUIT = getString("SUCCESS_SET_QUIT");
        }
    }

    public static class Reload {
        public static String STARTED;
        public static String SUCCESS;
        public static String FAILED_SYNTAX;
        public static String ERROR;

        private static void init() {
            setPathPrefix("Messages.Reload");

            STARTED = getString("STARTED");
            SUCCESS = getString("SUCCESS");
            FAILED_SYNTAX = getString("FAILED_SYNTAX");
            ERROR = getString("ERROR");
        }
    }

    public static class Help {
        public static List<String> HELP;

        private static void init() {
            // The broader Messages prefix puts the help lines at Messages.Help.
            setPathPrefix("Messages");

            HELP = getStringList("Help");
        }
    }
}
