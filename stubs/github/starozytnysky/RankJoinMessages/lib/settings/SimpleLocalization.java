// Stand-in for the helper library that the build relocated here: the messages file, localization/messages_en.yml.
package github.starozytnysky.RankJoinMessages.lib.settings;

public abstract class SimpleLocalization extends YamlStaticConfig {

    protected abstract int getConfigVersion();

    @Override
    protected String getFileName() {
        return "localization/messages_en.yml";
    }
}
