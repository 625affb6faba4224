/*
 * iOS variant of the Perfecto Gradle task for XCTest products. It builds nothing and locates no
 * app files. Its configuration wrapper, created with the project, supplies an XCTest products
 * path, and verifyConfiguration checks that path in place of the app and test-app paths. Devices
 * default to iOS and execution goes to the XCVD plugin service.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilVDImpl;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class XCVDPerfectoGradleTask extends PerfectoGradleTask{


	/**
	 * Left empty: the base task calls this when both app paths are unset, and no app files are
	 * needed here.
	 */
	@Override
	protected void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil,
			IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException {
	}

	@Override
	protected IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties) {
		return new PluginConfigurationUtilVDImpl(properties);
	}


	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception {
		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		// The wrapper type matters because verifyConfiguration casts to it.
		return new XCVDGradlePluginConfigurationWrapper(configuration, getProject());
	}

	@Override
	public void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration) {
		setDeviceOS(configuration,"iOS");

	}
	

	@Override
	public IPluginService locatePluginService(){
		return PluginServiceLocator.getInstance().locateXCVDPluginService();
	}

	@Override
	public void buildUserApplication(IGradlePluginConfigurationWrapper configuration) throws IOException, UtilsException {
		//nothing to do
	}

	
	@Override
	public void verifyConfiguration(IGradlePluginConfigurationWrapper configuration) throws Exception {
		// The cast holds because the task action passes the wrapper made by
		// getConfigurationWrapper; any other wrapper type would raise ClassCastException.
		XCVDGradlePluginConfigurationWrapper configurationWrapper = (XCVDGradlePluginConfigurationWrapper) configuration;
		String exceptionMessage = null;

		// Same order and first-failure rule as the base check, with the product path replacing
		// both app-path checks.
		if (configuration.getSecurityToken() == null) {
			exceptionMessage = "No token has been specified";
		} else if (configuration.getCloudURL() == null) {
			exceptionMessage = "No cloud URL has been specified";
		} else if (configuration.getDevices() == null) {
			exceptionMessage = "No devices have been specified";
		} else if (!validateProductFile(configurationWrapper.getXctestProductsPath())) {
			exceptionMessage = "Test product path hasn't been specified or couldn't be found";
		}

		if (exceptionMessage != null) {
				throw new Exception(exceptionMessage );
		}
	}
	
	/**
	 * Same rules as validateAppFile: null or empty fails, a repository path passes unchecked, and
	 * any other path must exist locally.
	 */
	private boolean validateProductFile(String filePath) {
		if (StringUtils.isEmpty(filePath) ){
			return false;
		}
		else if(filePath.startsWith(REPOSITORY_PREFIX)){
			return true;
		}
		return new File(filePath).exists();
	}

}
