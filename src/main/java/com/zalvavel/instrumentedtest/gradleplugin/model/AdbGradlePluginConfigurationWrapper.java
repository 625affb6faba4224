/*
 * Adapts a BaseGradlePluginConfiguration to IGradlePluginConfigurationWrapper by passing each call
 * straight to it, and keeps no state of its own. Most methods map one to one by name; the app path
 * methods map onto the configuration's apk path fields. Values come back exactly as the
 * configuration holds them. Results therefore depend on whether setDefaultParameters has run, and
 * the two primitive is-methods throw until their fields are set.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;

import java.util.List;

/**
 * The Android run's wrapper, and the base of the XCVD one: every call goes to the wrapped
 * configuration.
 */
public class AdbGradlePluginConfigurationWrapper implements IGradlePluginConfigurationWrapper {

    /**
     * Never replaced after construction, but the object it points to stays mutable, so changes
     * made through getConfiguration or the setters here are seen by every later call.
     */
    private final BaseGradlePluginConfiguration configuration;

    /**
     * A null configuration is accepted here; the first delegated call then throws a
     * NullPointerException.
     */
    public AdbGradlePluginConfigurationWrapper(BaseGradlePluginConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns the wrapped object itself rather than a copy, so callers can change settings that
     * this wrapper then reports.
     */
    @Override
    public BaseGradlePluginConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setDefaultParameters() {
        // Fills the configuration's unset fields with defaults. Call it before isDebug or
        // isFailBuildOnFailure unless debug and failBuildOnFailure were already set, because those
        // methods unbox the fields and fail on null.
        configuration.setDefaultParameters();
    }

    @Override
    public String prettyToString() {
        return configuration.prettyToString();
    }

    @Override
    public String getCloudURL() {
        return configuration.getCloudURL();
    }

    @Override
    public String getSecurityToken() {
        return configuration.getSecurityToken();
    }

    /**
     * Returns the configuration's own array, so changing its elements changes the configuration.
     */
    @Override
    public DeviceDetails[] getDevices() {
        return configuration.getDevices();
    }

    @Override
    public void setDevices(DeviceDetails[] devices) {
        configuration.setDevices(devices);
    }

    @Override
    public Integer getNumOfDevices() {
        return configuration.getNumOfDevices();
    }

    @Override
    public void setNumOfDevices(Integer numOfDevices) {
        configuration.setNumOfDevices(numOfDevices);
    }

    /**
     * Backed by the configuration's apkPath field: setAppPath("a.apk") followed by getAppPath()
     * returns "a.apk", and getApkPath on the configuration reads the same value.
     */
    @Override
    public String getAppPath() {
        return configuration.getApkPath();
    }

    @Override
    public void setAppPath(String appPath) {
        configuration.setApkPath(appPath);
    }

    /**
     * Backed by testApkPath in the same way that the app path is backed by apkPath.
     */
    @Override
    public String getTestAppPath() {
        return configuration.getTestApkPath();
    }

    @Override
    public void setTestAppPath(String testAppPath) {
        configuration.setTestApkPath(testAppPath);
    }

    /**
     * Null until setDefaultParameters sets it to false, unless it was set earlier.
     */
    @Override
    public Boolean getUseOnlyTestApp() {
        return configuration.getUseOnlyTestApp();
    }

    @Override
    public String getTestPlanPath() {
        return configuration.getTestPlanPath();
    }

    /**
     * Unboxes the configuration's debug field, so this throws a NullPointerException before
     * setDefaultParameters or setDebug has run.
     */
    @Override
    public boolean isDebug() {
        return configuration.isDebug();
    }

    /**
     * Same unboxing as isDebug, on failBuildOnFailure.
     */
    @Override
    public boolean isFailBuildOnFailure() {
        return configuration.isFailBuildOnFailure();
    }

    @Override
    public String getTestSize() {
        return configuration.getTestSize();
    }

    @Override
    public String[] getTestClassNames() {
        return configuration.getTestClassNames();
    }

    @Override
    public String[] getTestMethodNames() {
        return configuration.getTestMethodNames();
    }

    @Override
    public String[] getPackageTestNames() {
        return configuration.getPackageTestNames();
    }

    @Override
    public List<String> getInstrumentationArgs() {
        return configuration.getInstrumentationArgs();
    }

    @Override
    public List<String> getInstrumentationEnvVars() {
        return configuration.getInstrumentationEnvVars();
    }

    @Override
    public Boolean getIsHostedTestModule() {
        return configuration.getIsHostedTestModule();
    }

    @Override
    public String getHostedTestModuleName() {
        return configuration.getHostedTestModuleName();
    }

    @Override
    public String[] getTags() {
        return configuration.getTags();
    }

    @Override
    public String getProjectName() {
        return configuration.getProjectName();
    }

    @Override
    public String getProjectVersion() {
        return configuration.getProjectVersion();
    }

    @Override
    public String getBranch() {
        return configuration.getBranch();
    }

    @Override
    public String getJobName() {
        return configuration.getJobName();
    }

    /**
     * Null unless the job number was set or merged in; setDefaultParameters gives it no default.
     */
    @Override
    public Long getJobNumber() {
        return configuration.getJobNumber();
    }

    /**
     * 0 after setDefaultParameters when it was unset.
     */
    @Override
    public Integer getAcquireDeviceRetryNumber() {
        return configuration.getAcquireDeviceRetryNumber();
    }

    /**
     * 30 after setDefaultParameters when it was unset.
     */
    @Override
    public Integer getAcquireDeviceRetryInterval() {
        return configuration.getAcquireDeviceRetryInterval();
    }

    @Override
    public Boolean getNetworkTrafficRecord() {
        return configuration.getNetworkTrafficRecord();
    }

    @Override
    public Boolean getStopExecutionOnTestFail() {
        return configuration.getStopExecutionOnTestFail();
    }

    @Override
    public Boolean getTakeScreenshotOnTestFailure() {
        return configuration.getTakeScreenshotOnTestFailure();
    }

    @Override
    public Boolean getTakeScreenshotOnTestEnd() {
        return configuration.getTakeScreenshotOnTestEnd();
    }

    @Override
    public Boolean getTakeScreenshotOnTestStep() {
        return configuration.getTakeScreenshotOnTestStep();
    }

    @Override
    public Boolean getShard() {
        return configuration.getShard();
    }

    @Override
    public String getTunnelId() {
        return configuration.getTunnelId();
    }

    @Override
    public InstallationDetails getInstallationDetails() {
        return configuration.getInstallationDetails();
    }

    @Override
    public PreExecutionDetails getPreExecution() {
        return configuration.getPreExecution();
    }

    @Override
    public PostExecutionDetails getPostExecution() {
        return configuration.getPostExecution();
    }

    /**
     * setDefaultParameters does not create this object, so it stays null unless a build-script
     * block or the setter supplied one.
     */
    @Override
    public NetworkEmulationConfiguration getNetworkEmulationConfiguration() {
        return configuration.getNetworkEmulationConfiguration();
    }

    @Override
    public VitalsMonitoringConfiguration getVitalsMonitoringConfiguration() {
        return configuration.getVitalsMonitoringConfiguration();
    }

    @Override
    public LocationMockConfiguration getLocationMockConfiguration() {
        return configuration.getLocationMockConfiguration();
    }
}
