// Stand-in for the Bukkit API: a section of a YAML file, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map;

    protected ConfigurationSection(final Map<String, Object> map) {
        this.map = map;
    }

    public Object get(final String path) {
        Object value = map;

        for (final String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(final String path) {
        final Object value = get(path);

        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /**
     * The deep flag is ignored here and in getValues, so only top-level entries come back, unlike
     * Bukkit, which also returns nested paths when deep is true.
     */
    public Set<String> getKeys(final boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public Map<String, Object> getValues(final boolean deep) {
        return new LinkedHashMap<>(map);
    }

    public String getString(final String path) {
        final Object value = get(path);

        return value == null ? null : value.toString();
    }

    public boolean getBoolean(final String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(final String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public List<String> getStringList(final String path) {
        final List<String> list = new ArrayList<>();

        if (get(path) instanceof List<?> values)
            values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }
}
