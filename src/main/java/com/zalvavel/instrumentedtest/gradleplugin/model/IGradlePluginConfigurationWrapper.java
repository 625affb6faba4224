/*
 * Gives the tasks and services one interface over the run's settings. It covers the cloud
 * connection, the devices, the app and test-app paths, test filters and instrumentation arguments,
 * reporting tags and job identity, device acquisition retries, capture options, and the nested
 * installation, execution, network, vitals and location settings. Setters exist only for the
 * devices, their number and the two app paths, so only these can be changed through the interface
 * after the wrapper is made.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;

import java.util.List;

/**
 * The run's configuration as the tasks and plugin services read it, after the configuration file,
 * the build script, the -P properties and the defaults have been merged. The app and test-app
 * paths are the configuration's apkPath and testApkPath.
 */
public interface IGradlePluginConfigurationWrapper {

    /**
     * Gives the wrapped configuration itself, for values the interface has no getter for; the iOS
     * wrapper reads its products path this way.
     */
    BaseGradlePluginConfiguration getConfiguration();

    void setDefaultParameters();

    String prettyToString();

    /**
     * AdbPluginService builds its KeyCloak token from this and getSecurityToken.
     */
    String getCloudURL();

    String getSecurityToken();

    DeviceDetails[] getDevices();

    void setDevices(DeviceDetails[] devices);

    Integer getNumOfDevices();

    void setNumOfDevices(Integer numOfDevices);

    /**
     * AdbPluginService passes this and getTestAppPath through getFileNameOrPath before sending
     * them.
     */
    String getAppPath();

    void setAppPath(String appPath);

    String getTestAppPath();

    void setTestAppPath(String testAppPath);

    /**
     * The return type is boxed, so it may be null; unboxing a null throws NullPointerException.
     */
    Boolean getUseOnlyTestApp();

    String getTestPlanPath();

    boolean isDebug();

    boolean isFailBuildOnFailure();

    String getTestSize();

    String[] getTestClassNames();

    String[] getTestMethodNames();

    String[] getPackageTestNames();

    List<String> getInstrumentationArgs();

    List<String> getInstrumentationEnvVars();

    Boolean getIsHostedTestModule();

    String getHostedTestModuleName();

    String[] getTags();

    String getProjectName();

    String getProjectVersion();

    String getBranch();

    String getJobName();

    Long getJobNumber();

    Integer getAcquireDeviceRetryNumber();

    Integer getAcquireDeviceRetryInterval();

    Boolean getNetworkTrafficRecord();

    Boolean getStopExecutionOnTestFail();

    Boolean getTakeScreenshotOnTestFailure();

    Boolean getTakeScreenshotOnTestEnd();

    Boolean getTakeScreenshotOnTestStep();

    Boolean getShard();

    String getTunnelId();

    InstallationDetails getInstallationDetails();

    PreExecutionDetails getPreExecution();

    PostExecutionDetails getPostExecution();

    NetworkEmulationConfiguration getNetworkEmulationConfiguration();

    VitalsMonitoringConfiguration getVitalsMonitoringConfiguration();

    LocationMockConfiguration getLocationMockConfiguration();
}
