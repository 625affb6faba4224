package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import java.util.Map;

/**
 * The iOS XCTest run's configuration sources: the same as the Android run's, without the APK
 * search (the products path comes from the configuration).
 */
public class PluginConfigurationUtilVDImpl extends PluginConfigurationUtilImpl {

    public PluginConfigurationUtilVDImpl(Map<String, ?> properties) {
        super(properties);
    }

    @Override
    public void retrieveAPKPath(String buildDir, IGradlePluginConfigurationWrapper configuration) {
    }
}
