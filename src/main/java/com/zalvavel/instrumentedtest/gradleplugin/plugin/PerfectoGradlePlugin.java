/*
 * The plugin's start: applying it to a project adds the configuration extension and the tasks
 * that run the tests in the test cloud.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;

public class PerfectoGradlePlugin implements Plugin<Project> {

	public static final String EXTENSION_NAME = "perfectoConfiguration";
	public static final String ANDROID_TASK_NAME = "perfecto";
	public static final String XCVD_TASK_NAME = "perfectoXcvd";

	@Override
	public void apply(Project project) {
		project.getExtensions().create(EXTENSION_NAME, BaseGradlePluginConfiguration.class);
		Task androidTask = project.getTasks().create(ANDROID_TASK_NAME, AdbPerfectoGradleTask.class);
		androidTask.setDescription("Runs the Android instrumented tests on the configured devices of the test cloud.");
		Task xcvdTask = project.getTasks().create(XCVD_TASK_NAME, XCVDPerfectoGradleTask.class);
		xcvdTask.setDescription("Runs the iOS XCTest products on virtual devices of the test cloud.");
	}
}
