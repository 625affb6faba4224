package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import org.gradle.api.Project;

/**
 * Runs the tests the configuration describes in the test cloud, for a task of the project.
 */
public interface IPluginService {

    void execute(Project project, IGradlePluginConfigurationWrapper configuration) throws Exception;
}
