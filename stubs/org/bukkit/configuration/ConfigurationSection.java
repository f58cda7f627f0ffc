// Stand-in for the Bukkit server API (see README): a section of a config, paths split on '.'.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> values;

    protected ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            ConfigurationSection child = sectionOf(entry.getValue());
            if (deep && child != null) {
                for (String key : child.getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return sectionOf(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** Null removes the entry and all beneath it; the section that held it stays, even when empty. */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> parent = parentOf(parts, value != null);
        if (parent == null) {
            return;
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            parent.remove(last);
        } else {
            parent.put(last, value);
        }
    }

    /**
     * No default values are consulted and an empty path gives null, whereas Bukkit falls back to
     * the config's defaults and returns the section itself for an empty path.
     */
    private Object get(String path) {
        String[] parts = path.split("\\.");
        Map<String, Object> parent = parentOf(parts, false);
        return parent == null ? null : parent.get(parts[parts.length - 1]);
    }

    /** The map that holds the path's last part; missing sections are made only when create is set. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> parentOf(String[] parts, boolean create) {
        Map<String, Object> map = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = map.get(parts[i]);
            if (!(child instanceof Map)) {
                if (!create) {
                    return null;
                }
                child = new LinkedHashMap<String, Object>();
                map.put(parts[i], child);
            }
            map = (Map<String, Object>) child;
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static ConfigurationSection sectionOf(Object value) {
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }
}
