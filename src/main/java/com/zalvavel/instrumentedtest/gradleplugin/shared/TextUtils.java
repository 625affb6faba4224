package com.zalvavel.instrumentedtest.gradleplugin.shared;

/**
 * Text helpers of the plugin's listings.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Appends a "name: value" line when value is not null; a null value adds nothing.
     */
    public static void appendNotNull(StringBuilder sb, String name, Object value) {
        if (value != null) {
            sb.append(name).append(": ").append(value).append('\n');
        }
    }
}
