/*
 * Settings from the JVM's system properties; a value set here is kept in this instance and read
 * before them.
 */
package com.norriria.lookup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseLookupService implements LookupService {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public String get(String key) {
        String value = values.get(key);
        return value != null ? value : System.getProperty(key);
    }

    /**
     * Converts to Long or Integer when the default is one. Example: "30" with default 5L gives 30L.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(value.trim());
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(value.trim());
        }
        return (T) value;
    }

    @Override
    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
