/*
 * Settings by key.
 */
package com.norriria.lookup;

public interface LookupService {

    /**
     * @return the setting, or null when there is none
     */
    String get(String key);

    /**
     * @return the setting in the type of defaultValue, or defaultValue when there is none
     */
    <T> T get(String key, T defaultValue);

    void set(String key, String value);
}
