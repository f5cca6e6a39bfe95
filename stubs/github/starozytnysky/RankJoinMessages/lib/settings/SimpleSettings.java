// Stand-in for the helper library that the build relocated here: settings.yml, with the main command's
// label and aliases that a command group without a label of its own takes.
package github.starozytnysky.RankJoinMessages.lib.settings;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleSettings extends YamlStaticConfig {
    public static List<String> MAIN_COMMAND_ALIASES = new ArrayList<>();

    @Override
    protected String getFileName() {
        return "settings.yml";
    }

    private static void init() {
        MAIN_COMMAND_ALIASES = getStringList("Command_Aliases");
    }
}
