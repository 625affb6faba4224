/*
 * Base Gradle task that gathers Perfecto run settings and hands them to a plugin service. The task
 * action merges the project's extension, command-line properties and defaults into a configuration
 * wrapper. It then lets the subclass fill in the application files and device defaults, checks the
 * result and runs the service. Subclasses choose the configuration util and wrapper types, how the
 * application is built or located, the device OS and which service runs. Any exception along the
 * way is wrapped in TaskExecutionException and fails the build.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.TaskExecutionException;

public abstract class PerfectoGradleTask extends DefaultTask{

	/**
	 * Paths with this prefix are accepted without checking the local file system.
	 */
	public final static String REPOSITORY_PREFIX="repository://";
	
	/**
	 * Assigned anew at the start of each task run.
	 */
	protected BaseGradlePluginConfiguration extension;
	
	@TaskAction 
	public void perfectoGradleTask() {
		// findByType returns null when no extension of that type is registered.
		extension = new BaseGradlePluginConfiguration(getProject().getExtensions().findByType(BaseGradlePluginConfiguration.class));
		try {
			// Runs first so the extension already carries its config file location when it is
			// handed to getConfigurationWrapper.
			setConfigParameter(extension);
			
			IPluginConfigurationUtil configurationUtil = createConfigurationUtil(getProject().getProperties());

			 IGradlePluginConfigurationWrapper configuration = getConfigurationWrapper(configurationUtil,extension);
		
			 configurationUtil.parseCommandLineArguments(configuration);
			 configuration.setDefaultParameters();
			 // Set only here, so any debug logging before this line follows the previous value of
			 // Logger.DEBUG.
			 Logger.DEBUG = configuration.isDebug();

        	 buildUserApplication(configuration);
			 // The fallback runs only when neither path is set. If buildUserApplication set just
			 // one, the other stays unset and verifyConfiguration reports it.
			 if(configuration.getAppPath()==null && configuration.getTestAppPath() == null) {
				 retrieveApplicationFiles(configurationUtil, configuration);
			 }

			 // Runs before verifyConfiguration; setDeviceOS always leaves a non-null device array,
			 // so with the shown subclasses the devices check there passes.
			 setDevicesDefaultValues(configuration);

			 System.out.println("\033[38;5;240mConfiguration:\033[0m");
			 Logger.log("\033[38;5;244m" + configuration.prettyToString() + "\033[0m");
			 
        	 verifyConfiguration(configuration);
        	 
        	 Logger.log("Starting Execution");
        	 IPluginService service = locatePluginService();
        	 service.execute(getProject(), configuration);
        	 
        	 
		} catch (Exception e) {
            throw new TaskExecutionException(this, e);
		}
	}

	protected abstract void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException;
	
	protected abstract IPluginConfigurationUtil createConfigurationUtil(Map<String,?> properties);
	
	protected abstract IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil,BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception;
	
	private void setConfigParameter(BaseGradlePluginConfiguration extension) throws Exception {
		
		// A configFileLocation project property takes precedence. When it is present but empty it
		// is ignored and the directory search is skipped, leaving the extension's own value; a
		// non-string value fails the cast.
		if(getProject().getProperties().containsKey("configFileLocation")){
			String configFileLocation = (String)getProject().getProperties().get("configFileLocation");
			if(!configFileLocation.isEmpty()){
				extension.setConfigFileLocation(configFileLocation);
			}
		}
		else{
			// Searches only when neither the property nor the extension names a file.
			if(extension.getConfigFileLocation()==null){
				String configFileLocation = findConfigFileLocation(getProject().getProjectDir().getAbsolutePath());
				if (configFileLocation!=null){
					extension.setConfigFileLocation(configFileLocation);
				}
			}
		}
	}

	private String findConfigFileLocation(String baseDirectory) {
		Logger.logDebug("Searching directory: " + baseDirectory + " for perfecto configuration file");
		File perfectoAssetsFolder = new File(baseDirectory.concat("/src/main/assets/perfecto/instrumentedTest/"));

		// Picks files whose names contain "configFile" and end in "json". listFiles returns null
		// when the folder is missing, and its order is unspecified, so which file wins among
		// several matches is not fixed.
		File[] assetsFileList = perfectoAssetsFolder.listFiles((pathname) -> pathname.getName().contains("configFile") && pathname.getName().endsWith("json"));

		if((assetsFileList != null) && (assetsFileList.length > 0)){
			return assetsFileList[0].getAbsolutePath();
		}
		return null;
	}

	public void setDevicesPlatformVersion(IGradlePluginConfigurationWrapper configuration, String version ){
		// Makes sure at least one device exists, then gives the version only to devices whose
		// platform version is null or empty, so versions the user set are kept.
		if ((configuration.getDevices() == null) || (configuration.getDevices().length == 0)){
			
			DeviceDetails[] devices = new DeviceDetails[1];
			devices[0] = new DeviceDetails();
			configuration.setDevices(devices);
		}
		for(DeviceDetails device : configuration.getDevices()){
			if(StringUtils.isEmpty(device.getPlatformVersion())){
				device.setPlatformVersion(version);
			}
		}
		
	}
	
	public void setDeviceOS(IGradlePluginConfigurationWrapper configuration, String os){
		// Creates devices only when none are configured; an existing array keeps its length
		// whatever numOfDevices says.
		if ((configuration.getDevices() == null) || (configuration.getDevices().length == 0)){
		
			DeviceDetails[] devices;
			// A null or non-positive numOfDevices yields one device. A larger count is capped at
			// 100 and written back, so 250 becomes 100 devices.
			if ((configuration.getNumOfDevices() != null) && (configuration.getNumOfDevices() > 0)) {
				int numOfDevices = (configuration.getNumOfDevices() > 100) ? 100 : configuration.getNumOfDevices(); //Limit the number of devices
				configuration.setNumOfDevices(numOfDevices);
				devices = new DeviceDetails[numOfDevices];
			}
			else {
				devices = new DeviceDetails[1];
			}
			
			for (int i = 0; i < devices.length; i++) {
				devices[i] = new DeviceDetails();
			}
			
			configuration.setDevices(devices);
		}
		// Overwrites the platform name of every device and numbers the devices from 1 in array
		// order.
		for (int i = 0; i < configuration.getDevices().length; i++) {
			configuration.getDevices()[i].setPlatformName(os);
			configuration.getDevices()[i].setIndex(i+1);
		}
	}

	public void verifyConfiguration(IGradlePluginConfigurationWrapper configuration) throws Exception{
		String exceptionMessage= null;


		// The checks run in this order and only the first failure is reported.
		if (configuration.getSecurityToken() == null) {
			exceptionMessage = "No token has been specified";
		} else if (configuration.getCloudURL() == null) {
			exceptionMessage = "No cloud URL has been specified";
		} else if (configuration.getDevices() == null) {
			exceptionMessage = "No devices have been specified";
		} else if (!configuration.getUseOnlyTestApp() && !validateAppFile(configuration.getAppPath())) {
			exceptionMessage = "App path hasn't been specified or couldn't be found";
		} else if (!validateAppFile(configuration.getTestAppPath())) {
			exceptionMessage = "Test app path hasn't been specified or couldn't be found";
		}

		if (exceptionMessage != null) {
				throw new Exception(exceptionMessage );	
		}
				
	}

	protected boolean validateAppFile(String filePath){
		// A null or empty path fails and a repository path passes. Any other path must exist on
		// the local file system, with relative paths resolved against the working directory.
		if (StringUtils.isEmpty(filePath) ){
			return false;
		}
		else if(filePath.startsWith(REPOSITORY_PREFIX)){
			return true;
		}
		return new File(filePath).exists();
	}
	
	public abstract void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration);
	
	public abstract IPluginService locatePluginService();
	
	public abstract void buildUserApplication(IGradlePluginConfigurationWrapper configuration) throws IOException, UtilsException;

}
