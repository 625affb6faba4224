package com.zalvavel.instrumentedtest.common.shared.configuration;

/**
 * The version and build of the running component.
 */
public interface IEnvironmentConfiguration {

    String getVersion();

    String getDeploymentType();

    Integer getBuildNumber();

    Long getBuildTime();
}
