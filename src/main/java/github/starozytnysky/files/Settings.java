package github.starozytnysky.files;

import github.starozytnysky.RankJoinMessages.lib.settings.SimpleSettings;

/**
 * The settings.yml file: the command's label and aliases, which the command group takes.
 */
public final class Settings extends SimpleSettings {
}
