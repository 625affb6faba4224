package com.zalvavel.instrumentedtest.gradleplugin.service;

/**
 * A run that failed; its message is what the build shows.
 */
public class PluginServiceException extends Exception {

    public PluginServiceException(String message) {
        super(message);
    }
}
