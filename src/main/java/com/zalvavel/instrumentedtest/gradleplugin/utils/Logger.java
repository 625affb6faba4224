package com.zalvavel.instrumentedtest.gradleplugin.utils;

import org.slf4j.helpers.MessageFormatter;

/**
 * What the plugin prints to the build's output. Debug lines and error details are printed only
 * when DEBUG is set, which the task does from the configuration's debug flag.
 */
public final class Logger {

    public static boolean DEBUG = false;

    private Logger() {
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Each {} in the message is replaced by the next argument, as in slf4j.
     */
    public static void logDebug(String message, Object... arguments) {
        if (DEBUG) {
            System.out.println(MessageFormatter.arrayFormat(message, arguments).getMessage());
        }
    }

    public static void logError(String message, String detail) {
        System.err.println(message);
        if (DEBUG && detail != null) {
            System.err.println(detail);
        }
    }
}
