// Stand-in for the helper library that the build relocated here: tab completion.
package github.starozytnysky.RankJoinMessages.lib;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class TabUtil {
    private TabUtil() {
    }

    public static List<String> complete(final String partial, final Object... items) {
        return complete(partial, Arrays.asList(items));
    }

    /** The items, players by name, that start with the partial word, ignoring case. */
    public static List<String> complete(final String partial, final Collection<?> items) {
        return items.stream()
                .map(item -> item instanceof Player player ? player.getName() : String.valueOf(item))
                .filter(item -> item.toLowerCase().startsWith(partial.toLowerCase()))
                .collect(Collectors.toList());
    }
}
