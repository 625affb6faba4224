package com.zalvavel.instrumentedtest.gradleplugin.service.proxy;

/**
 * Sends the management client's connections through the https proxy the build names, if any.
 */
public interface IProxySettingsManager {

    /**
     * Applies the https.proxyHost, https.proxyPort, https.proxyUser and https.proxyPassword system
     * properties, when set; without them nothing changes.
     */
    void configureProxySettingsIfNeeded();
}
