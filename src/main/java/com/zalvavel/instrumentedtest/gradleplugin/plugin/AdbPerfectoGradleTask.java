/*
 * Android variant of the Perfecto Gradle task. It fills the app and test-app paths from the
 * outputs of the project's debug packaging tasks, marks every device as Android, and hands
 * execution to the plugin service found by the locator. The base task calls buildUserApplication
 * first and falls back to retrieveApplicationFiles only if both paths are still unset.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.AdbGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.gradle.api.Task;

public class AdbPerfectoGradleTask extends PerfectoGradleTask{
	
	private final String 	PACKAGE_DEBUG_TASK = "packageDebug";
	private final String 	PACKAGE_ANDROID_TEST_TASK = "packageDebugAndroidTest";

	@Override
	protected void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException {
        // Searches under the project's build directory; a FileNotFoundException here fails the
        // task through the base task action.
        configurationUtil.retrieveAPKPath(getProject().getBuildDir().getAbsolutePath(),configuration);
	}

	@Override
	protected IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties) {
		return new PluginConfigurationUtilImpl(properties);
	}

	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration)
			throws Exception {
		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		// Wraps the configuration returned by the util, not the extension that was passed in.
		return new AdbGradlePluginConfigurationWrapper(configuration);
	}
	
	@Override
	public void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration) {
		setDeviceOS(configuration,"Android");
	}
	
	@Override
	public IPluginService locatePluginService(){
		return PluginServiceLocator.getInstance().locatePluginService();
	}

	@Override
	public void buildUserApplication(IGradlePluginConfigurationWrapper configuration){
		if (configuration.getAppPath() == null) {
			// Fills only paths the user left unset. findByName returns null when the project has
			// no such task, and getTaskApkOutputPath then returns null.
			configuration.setAppPath(getTaskApkOutputPath(getProject().getTasks().findByName(PACKAGE_DEBUG_TASK)));
		}
		if(configuration.getTestAppPath() == null) {
			configuration.setTestAppPath(getTaskApkOutputPath(getProject().getTasks().findByName(PACKAGE_ANDROID_TEST_TASK)));
		}

		// In a library project the app path is always replaced by the test-app path, even one the
		// user supplied, so both paths point at the same package.
		if(getProject().getPlugins().hasPlugin("android-library")){
			configuration.setAppPath(configuration.getTestAppPath());
		}
	}

	private String getTaskApkOutputPath(Task task) {
		if (task==null){
			return null;
		}
		// Returns the first output whose path ends in the letters apk or aab, so the result
		// follows the order of the task's output files; returns null when none match.
		for(File file : task.getOutputs().getFiles()) {
			if (file.getAbsolutePath().endsWith("apk") || file.getAbsolutePath().endsWith("aab")) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}
}
