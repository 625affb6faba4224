/*
 * Supplies environment metadata through the IEnvironmentConfiguration methods; version, deployment
 * type and build number are constant literals.
 */
package com.zalvavel.instrumentedtest.common.shared.configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonEnvironmentConfiguration implements IEnvironmentConfiguration {
	private final static Logger logger = LoggerFactory.getLogger(CommonEnvironmentConfiguration.class);
	
	@Override
	public String getVersion() {
		return "1.0";
	}
	

	@Override
	public String getDeploymentType() {
		return "Dev";
	}
	
	
	@Override
	public Integer getBuildNumber() {
		return 1;
	}

	@Override
	public Long getBuildTime() {
		// Read from the clock on each call, so successive calls return different values rather
		// than one fixed build moment.
		return System.currentTimeMillis();
	}

	
}
