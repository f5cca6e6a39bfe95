// Stand-in for the statistics service client in the helper library: it sends nothing.
package github.starozytnysky.RankJoinMessages.lib.metrics;

public final class Metrics {
    private final int pluginId;

    public Metrics(final int pluginId) {
        this.pluginId = pluginId;
    }
}
