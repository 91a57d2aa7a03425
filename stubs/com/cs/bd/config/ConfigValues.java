// Stand-in for the app maker's SDK build-time config values: looked up from JVM system properties.
package com.cs.bd.config;

/**
 * get(key, def) answers the system property of that key, or def when the key is empty or unset.
 */
public final class ConfigValues {

    private ConfigValues() {
    }

    public static String get(String key, String def) {
        if (key == null || key.isEmpty()) {
            return def;
        }
        String value = System.getProperty(key);
        return value != null ? value : def;
    }
}
