// Stand-in for the helper library that the build relocated here: an ordered map of values, kept as JSON.
package github.starozytnysky.RankJoinMessages.lib.collection;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

public class SerializedMap extends LinkedHashMap<String, Object> {
    private static final Gson GSON = new Gson();

    /** A map of the given keys and values, in turns. */
    public static SerializedMap ofArray(final Object... keysAndValues) {
        final SerializedMap map = new SerializedMap();

        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static SerializedMap fromJson(final String json) {
        final SerializedMap map = new SerializedMap();

        if (json != null && !json.isEmpty())
            map.putAll(GSON.fromJson(json, Map.class));
        return map;
    }

    /** Puts the value unless it is null. */
    public void putIf(final String key, final Object value) {
        if (value != null)
            put(key, value);
    }

    public String getString(final String key) {
        return getString(key, null);
    }

    public String getString(final String key, final String defaultValue) {
        final Object value = get(key);

        return value == null ? defaultValue : value.toString();
    }

    /** Removes the key if it is there. */
    public void removeWeak(final String key) {
        remove(key);
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
