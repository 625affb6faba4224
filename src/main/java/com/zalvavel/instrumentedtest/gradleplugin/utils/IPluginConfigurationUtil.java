package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Where a run's configuration comes from: the configuration file, the build script and the -P
 * project properties, each overriding the one before; and, for Android, the APKs of the build.
 */
public interface IPluginConfigurationUtil {

    /**
     * @return the configuration file's values (when configFileLocation names one) overridden by
     *         the build script's non-null values
     */
    BaseGradlePluginConfiguration acquirePluginConfiguration(BaseGradlePluginConfiguration gradlePluginConfiguration) throws IOException;

    /**
     * Lets each project property named like a configuration field override that field.
     */
    void parseCommandLineArguments(IGradlePluginConfigurationWrapper configuration);

    /**
     * Sets the app and test-app paths from the APKs found under the build folder.
     *
     * @throws FileNotFoundException naming the APK that is missing
     */
    void retrieveAPKPath(String buildDir, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException;
}
