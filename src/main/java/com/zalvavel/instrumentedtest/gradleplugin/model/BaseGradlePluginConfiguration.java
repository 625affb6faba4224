/*
 * Holds the plugin's run settings as nullable fields, filled in through setters and through
 * closure methods that create a nested details object once and run a build-script block against
 * it. merge overlays another configuration wherever its fields are non-null, and the copy
 * constructor is built on merge. setDefaultParameters then replaces each remaining null in a fixed
 * set of fields with a default. Unless those fields were set directly, it must run before isDebug,
 * isFailBuildOnFailure or getApkName, each of which dereferences its field. prettyToString and
 * toString render the fields as text for output.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;

import groovy.lang.Closure;

import java.util.Arrays;
import java.util.List;

import static com.zalvavel.instrumentedtest.gradleplugin.shared.TextUtils.appendNotNull;

@SuppressWarnings("UnusedDeclaration")
public class BaseGradlePluginConfiguration {

    /**
     * Defaults used by setDefaultParameters when the matching field is still null.
     */
    private static final int DEFAULT_ACQUIRE_DEVICE_RETRY_NUMBER = 0;
    /**
     * With a retry number of 0 by default, a configuration with no retry settings ends up with 0
     * and 30 after setDefaultParameters.
     */
    private static final int DEFAULT_ACQUIRE_DEVICE_RETRY_INTERVAL = 30;

    /**
     * Public default for apkName, so getApkName returns "app" once setDefaultParameters has run on
     * a configuration with no name.
     */
    public static final String DEFAULT_APP_NAME = "app";
    /**
     * Public default for jUnitRunner, applied only when the field is still null after any merge or
     * setter.
     */
    public static final String DEFAULT_JUNIT_RUNNER = "android.support.test.runner.AndroidJUnitRunner";

    /**
     * Neither merge nor setDefaultParameters touches this field. Only the copy constructor and the
     * setter write it, and neither prettyToString nor toString prints it.
     */
    private String configFileLocation;

    private InstallationDetails installationDetails;
    private PreExecutionDetails preExecution;
    private PostExecutionDetails postExecution;
    private String cloudURL;
    /**
     * Merged like the other fields, and no default is ever given.
     */
    private String securityToken;
    private DeviceDetails[] devices;
    private String[] packageTestNames;
    /**
     * Stored as set, including any ".apk" suffix; only getApkName strips it.
     */
    private String apkName;
    private String jobName;
    private Long jobNumber;
    private String apkPath;
    private String testApkPath;
    /**
     * Merged and defaulted, but printed by neither prettyToString nor toString.
     */
    private String jUnitRunner;
    private String[] testClassNames;
    private String[] testMethodNames;
    private String testSize;
    private List<String> instrumentationArgs;
    private Boolean stopExecutionOnTestFail;
    private Integer acquireDeviceRetryNumber;
    private Integer acquireDeviceRetryInterval;
    private Boolean networkTrafficRecord;
    /**
     * Boxed so that null can mark "unset" for merge and setDefaultParameters; the setter takes a
     * primitive, and isDebug unboxes.
     */
    private Boolean debug;
    /**
     * Same boxed-null pattern as debug, read through isFailBuildOnFailure.
     */
    private Boolean failBuildOnFailure;

    private Boolean shard;
    private String[] tags;
    private String projectName;
    private String projectVersion;
    private String branch;
    /**
     * Merged from other, but given no default and printed by neither text method.
     */
    private String runTask;
    private Boolean takeScreenshotOnTestEnd;
    private Boolean  takeScreenshotOnTestFailure;
    /**
     * Merged, printed by prettyToString, and given no default, so it stays null unless set.
     */
    private String tunnelId;
    /**
     * No default: null means no count was set, even after setDefaultParameters.
     */
    private Integer numOfDevices;
    private String testPlanPath;
    private Boolean useOnlyTestApp;
    private List<String> instrumentationEnvVars;
    private Boolean isHostedTestModule;
    private String hostedTestModuleName;
    private Boolean takeScreenshotOnTestStep;
    /**
     * Merged and printed by prettyToString, with no default.
     */
    private String xctestProductsPath;
    /**
     * Unlike installationDetails, preExecution and postExecution, these three objects are not
     * created by setDefaultParameters; only their closure methods, their setters or merge make
     * them non-null.
     */
    private NetworkEmulationConfiguration networkEmulationConfiguration;
    private VitalsMonitoringConfiguration vitalsMonitoringConfiguration;
    private LocationMockConfiguration locationMockConfiguration;

    /**
     * Used by Gradle to create the build script's extension.
     */
    public BaseGradlePluginConfiguration() {
    }

    /**
     * Copies every field of other, configFileLocation included; a null other gives an empty
     * configuration.
     */
    public BaseGradlePluginConfiguration(final BaseGradlePluginConfiguration other) {
        // A null other leaves every field null, including configFileLocation.
        if (other != null) {
            // Every field here is still null, so each one takes other's value, nulls included.
            // Arrays, lists and nested details objects are shared by reference with other, not
            // copied.
            merge(other);
            // Needed because merge skips configFileLocation.
            configFileLocation = other.configFileLocation;
        }
    }

    /**
     * Runs the build-script block against preExecution, creating it on first use. Later calls
     * reuse the same object, so each block adds to or overrides what earlier blocks set.
     */
    public void preExecution(final Closure c) {
        // Reuses an object that was set through setPreExecution, merge or the copy constructor, so
        // the block edits that shared object in place.
        if(preExecution==null)
            preExecution = new PreExecutionDetails();

        // DELEGATE_FIRST makes names in the block resolve on the details object before the
        // enclosing script, so a bare property assignment sets the details field.
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        // The delegate and strategy must be set before the call; otherwise assignments in the
        // block would resolve against the script that owns it.
        c.setDelegate(preExecution);
        // Runs the block once, with no arguments. If it throws, the created object and any
        // assignments already made stay in place.
        c.call();
    }

    /**
     * Same pattern as preExecution: create once, then run the block against the existing object.
     */
    public void installationDetails(final Closure c) {

        // An object given earlier to setInstallationDetails is reused, so the block also changes
        // it for any other holder of that reference.
        if(installationDetails ==null)
            installationDetails = new InstallationDetails();

        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        // Same delegate-before-call order as in preExecution.
        c.setDelegate(installationDetails);
        c.call();
    }

    /**
     * Same pattern as preExecution: create once, then run the block against the existing object.
     */
    public void postExecution(final Closure c) {
        // The same create-once rule applies; a second postExecution block adds to the object built
        // by the first.
        if(postExecution==null)
            postExecution = new PostExecutionDetails();

        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(postExecution);
        c.call();
    }

    /**
     * Same pattern as preExecution. A non-null networkEmulationConfiguration switches network
     * emulation on for the run.
     */
    public void networkEmulationConfiguration(final Closure c) {
        // This method, setNetworkEmulationConfiguration and merge are the only ways this field
        // becomes non-null in the code here.
        if(networkEmulationConfiguration==null)
            networkEmulationConfiguration = new NetworkEmulationConfiguration();

        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(networkEmulationConfiguration);
        c.call();
    }

    /**
     * Same pattern as preExecution; switches vitals monitoring on for the run.
     */
    public void vitalsMonitoringConfiguration(final Closure c) {
        // Created on the first block only; repeated blocks write into the same object.
        if(vitalsMonitoringConfiguration==null)
            vitalsMonitoringConfiguration = new VitalsMonitoringConfiguration();

        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(vitalsMonitoringConfiguration);
        c.call();
    }

    /**
     * Same pattern as preExecution; switches location mocking on for the run.
     */
    public void locationMockConfiguration(final Closure c) {
        // Created on the first block only; repeated blocks write into the same object.
        if(locationMockConfiguration==null)
            locationMockConfiguration = new LocationMockConfiguration();

        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(locationMockConfiguration);
        c.call();
    }

    /**
     * Merged from other but never defaulted, so null unless set.
     */
    public String getRunTask() {
        return runTask;
    }

    public void setRunTask(final String runTask) {
        this.runTask = runTask;
    }

    public Boolean getShard() {
        return shard;
    }

    public void setShard(final Boolean shard) {
        this.shard = shard;
    }

    /**
     * Set only by the setter or the copy constructor, since merge leaves it out.
     */
    public String getConfigFileLocation() {
        return configFileLocation;
    }

    public void setConfigFileLocation(String configFileLocation) {
        this.configFileLocation = configFileLocation;
    }

    /**
     * Unboxes the Boolean, so the field must be non-null here. setDefaultParameters sets it to
     * false when unset.
     */
    public boolean isFailBuildOnFailure() {
        return failBuildOnFailure;
    }

    /**
     * Takes a primitive, so a setter call can never reset the field to null.
     */
    public void setFailBuildOnFailure(boolean failBuildOnFailure) {
        this.failBuildOnFailure = failBuildOnFailure;
    }

    public Boolean getNetworkTrafficRecord() {
        return networkTrafficRecord;
    }

    public void setNetworkTrafficRecord(Boolean networkTrafficRecord) {
        this.networkTrafficRecord = networkTrafficRecord;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(final String tunnelId) {
        this.tunnelId = tunnelId;
    }

    public Boolean getStopExecutionOnTestFail() {
        return stopExecutionOnTestFail;
    }

    public void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail) {
        this.stopExecutionOnTestFail = stopExecutionOnTestFail;
    }

    /**
     * Null until set or until setDefaultParameters applies 0.
     */
    public Integer getAcquireDeviceRetryNumber() {
        return acquireDeviceRetryNumber;
    }

    public void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber) {
        this.acquireDeviceRetryNumber = acquireDeviceRetryNumber;
    }

    /**
     * Null until set or until setDefaultParameters applies 30.
     */
    public Integer getAcquireDeviceRetryInterval() {
        return acquireDeviceRetryInterval;
    }

    public void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval) {
        this.acquireDeviceRetryInterval = acquireDeviceRetryInterval;
    }

    /**
     * Not a plain getter: merge, prettyToString and toString read the raw apkName field, so they
     * keep any ".apk" that this method strips, and unlike this method they work while apkName is
     * null.
     */
    public String getApkName() {
        // Removes every ".apk" in the name, not only a trailing one: "demo.apk" gives "demo".
        // apkName must be non-null, which setDefaultParameters ensures with "app".
        return apkName.replace(".apk", "");
    }

    public String getCloudURL() {
        return cloudURL;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Returns the stored array itself, so element changes by the caller alter this configuration.
     */
    public DeviceDetails[] getDevices() {
        return devices;
    }

    public String getBranch() {
        return branch;
    }

    /**
     * Null before setDefaultParameters unless set; afterwards DEFAULT_JUNIT_RUNNER if nothing else
     * was given.
     */
    public String getjUnitRunner() {
        return jUnitRunner;
    }

    public String[] getPackageTestNames() {
        return packageTestNames;
    }

    public String[] getTestClassNames() {
        return testClassNames;
    }

    public String[] getTestMethodNames() {
        return testMethodNames;
    }

    public String getTestSize() {
        return testSize;
    }

    public List<String> getInstrumentationArgs() {
        return instrumentationArgs;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /**
     * Keeps the caller's array rather than a copy.
     */
    public void setDevices(DeviceDetails[] devices) {
        this.devices = devices;
    }

    public void setjUnitRunner(final String jUnitRunner) {
        this.jUnitRunner = jUnitRunner;
    }

    public void setPackageTestNames(String[] packageTestNames) {
        this.packageTestNames = packageTestNames;
    }

    public void setTestClassNames(final String[] testClassNames) {
        this.testClassNames = testClassNames;
    }

    public void setTestMethodNames(final String[] testMethodNames) {
        this.testMethodNames = testMethodNames;
    }

    public void setTestSize(final String testSize) {
        this.testSize = testSize;
    }

    public void setInstrumentationArgs(final List<String> instrumentationArgs) {
        this.instrumentationArgs = instrumentationArgs;
    }

    public void setCloudURL(String cloudURL) {
        this.cloudURL = cloudURL;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Read by the wrapper's getAppPath; this stays the full path as set, with no ".apk" stripping.
     */
    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getTestApkPath() {
        return testApkPath;
    }

    public void setTestApkPath(String testApkPath) {
        this.testApkPath = testApkPath;
    }

    /**
     * Null before setDefaultParameters when unset; afterwards an empty array at least.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(final String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(final String jobName) {
        this.jobName = jobName;
    }

    /**
     * Stays null unless setJobNumber or merge gave a value, because setDefaultParameters has no
     * default for it.
     */
    public Long getJobNumber() {
        return jobNumber;
    }

    /**
     * Primitive parameter: jobNumber can only become null through its initial state, never through
     * this setter.
     */
    public void setJobNumber(long jobNumber) {
        this.jobNumber = jobNumber;
    }

    /**
     * Once called, debug can no longer be null, so isDebug works even without
     * setDefaultParameters.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public InstallationDetails getInstallationDetails() {
        return installationDetails;
    }

    public PostExecutionDetails getPostExecution() {
        return postExecution;
    }

    public PreExecutionDetails getPreExecution() {
        return preExecution;
    }

    /**
     * Unboxes the Boolean, so debug must be set first, either by setDefaultParameters or by
     * setDebug.
     */
    public boolean isDebug() {
        return debug;
    }

    public void setInstallationDetails(final InstallationDetails installationDetails) {
        this.installationDetails = installationDetails;
    }

    public void setPreExecution(final PreExecutionDetails preExecution) {
        this.preExecution = preExecution;
    }

    public void setPostExecution(final PostExecutionDetails postExecution) {
        this.postExecution = postExecution;
    }

    /**
     * No default; null means no device count was given.
     */
    public Integer getNumOfDevices() {
        return numOfDevices;
    }

    public void setNumOfDevices(final Integer numOfDevices) {
        this.numOfDevices = numOfDevices;
    }

    public String getTestPlanPath() {
        return testPlanPath;
    }

    public void setTestPlanPath(final String testPlanPath) {
        this.testPlanPath = testPlanPath;
    }

    /**
     * false after setDefaultParameters when unset.
     */
    public Boolean getUseOnlyTestApp() {
        return useOnlyTestApp;
    }

    public void setUseOnlyTestApp(final Boolean useOnlyTestApp) {
        this.useOnlyTestApp = useOnlyTestApp;
    }

    public List<String> getInstrumentationEnvVars() {
        return instrumentationEnvVars;
    }

    public void setInstrumentationEnvVars(final List<String> instrumentationEnvVars) {
        this.instrumentationEnvVars = instrumentationEnvVars;
    }

    /**
     * false after setDefaultParameters when unset.
     */
    public Boolean getIsHostedTestModule() {
        return isHostedTestModule;
    }

    public void setIsHostedTestModule(final Boolean isHostedTestModule) {
        this.isHostedTestModule = isHostedTestModule;
    }

    public String getHostedTestModuleName() {
        return hostedTestModuleName;
    }

    public void setHostedTestModuleName(final String hostedTestModuleName) {
        this.hostedTestModuleName = hostedTestModuleName;
    }

    public Boolean getTakeScreenshotOnTestStep() {
        return takeScreenshotOnTestStep;
    }

    public void setTakeScreenshotOnTestStep(final Boolean takeScreenshotOnTestStep) {
        this.takeScreenshotOnTestStep = takeScreenshotOnTestStep;
    }

    /**
     * No default; null unless set or merged.
     */
    public String getXctestProductsPath() {
        return xctestProductsPath;
    }

    public void setXctestProductsPath(final String xctestProductsPath) {
        this.xctestProductsPath = xctestProductsPath;
    }

    public NetworkEmulationConfiguration getNetworkEmulationConfiguration() {
        return networkEmulationConfiguration;
    }

    public void setNetworkEmulationConfiguration(final NetworkEmulationConfiguration networkEmulationConfiguration) {
        this.networkEmulationConfiguration = networkEmulationConfiguration;
    }

    public VitalsMonitoringConfiguration getVitalsMonitoringConfiguration() {
        return vitalsMonitoringConfiguration;
    }

    public void setVitalsMonitoringConfiguration(final VitalsMonitoringConfiguration vitalsMonitoringConfiguration) {
        this.vitalsMonitoringConfiguration = vitalsMonitoringConfiguration;
    }

    public LocationMockConfiguration getLocationMockConfiguration() {
        return locationMockConfiguration;
    }

    public void setLocationMockConfiguration(final LocationMockConfiguration locationMockConfiguration) {
        this.locationMockConfiguration = locationMockConfiguration;
    }

    /**
     * Builds a multi-line listing through appendNotNull. Arrays.toString returns the text "null"
     * for a null array, so unset array fields are passed as that text rather than as null.
     * securityToken is not written here.
     */
    public String prettyToString(){
        // Fields not listed here: configFileLocation, jUnitRunner, stopExecutionOnTestFail,
        // networkTrafficRecord and runTask.
        final StringBuilder  sb = new StringBuilder();

        appendNotNull(sb, "cloudURL", cloudURL);
        // Reads the raw field rather than getApkName, so "demo.apk" is shown as "demo.apk" and a
        // null name does not throw.
        appendNotNull(sb, "apkName", apkName);
        // An empty array gives "[]", so tags show as "[]" after setDefaultParameters.
        appendNotNull(sb, "packageTestNames", Arrays.toString(packageTestNames));
        appendNotNull(sb, "tags", Arrays.toString(tags));
        appendNotNull(sb, "projectName", projectName);
        appendNotNull(sb, "projectVersion", projectVersion);
        appendNotNull(sb, "jobName", jobName);
        // Passed as a Long, so an unset job number reaches appendNotNull as null.
        appendNotNull(sb, "jobNumber", jobNumber);
        appendNotNull(sb, "apkPath", apkPath);
        appendNotNull(sb, "testApkPath", testApkPath);
        appendNotNull(sb, "branch", branch);
        appendNotNull(sb, "testClassNames", Arrays.toString(testClassNames));
        appendNotNull(sb, "testMethodNames", Arrays.toString(testMethodNames));
        appendNotNull(sb, "testSize", testSize);
        // Lists are passed as objects, not through Arrays.toString, so an unset list reaches
        // appendNotNull as null.
        appendNotNull(sb, "instrumentationArgs", instrumentationArgs);
        // Passed as a Boolean, so no unboxing happens here even before setDefaultParameters,
        // unlike isFailBuildOnFailure.
        appendNotNull(sb, "failBuildOnFailure", failBuildOnFailure);
        appendNotNull(sb, "debug", debug);
        appendNotNull(sb, "devices", Arrays.toString(devices));
        appendNotNull(sb, "acquireDeviceRetryNumber", acquireDeviceRetryNumber);
        appendNotNull(sb, "acquireDeviceRetryInterval", acquireDeviceRetryInterval);
        // The three details objects and the three later configuration objects are passed whole and
        // rendered by their own text.
        appendNotNull(sb, "preExecution", preExecution);
        appendNotNull(sb, "postExecution", postExecution);
        appendNotNull(sb, "installationDetails", installationDetails);
        appendNotNull(sb, "takeScreenshotOnTestEnd", takeScreenshotOnTestEnd);
        appendNotNull(sb, "takeScreenshotOnTestFailure", takeScreenshotOnTestFailure);
        appendNotNull(sb, "shard", shard);
        appendNotNull(sb, "tunnelId", tunnelId);
        appendNotNull(sb, "numOfDevices", numOfDevices);
        appendNotNull(sb, "testPlanPath", testPlanPath);
        appendNotNull(sb, "useOnlyTestApp", useOnlyTestApp);
        appendNotNull(sb, "instrumentationEnvVars", instrumentationEnvVars);
        appendNotNull(sb, "isHostedTestModule", isHostedTestModule);
        appendNotNull(sb, "hostedTestModuleName", hostedTestModuleName);
        appendNotNull(sb, "takeScreenshotOnTestStep", takeScreenshotOnTestStep);
        appendNotNull(sb, "xctestProductsPath", xctestProductsPath);
        appendNotNull(sb, "networkEmulationConfiguration", networkEmulationConfiguration);
        appendNotNull(sb, "vitalsMonitoringConfiguration", vitalsMonitoringConfiguration);
        appendNotNull(sb, "locationMockConfiguration", locationMockConfiguration);

        return sb.toString();
    }

    /**
     * Compact one-line form. It covers fewer fields than prettyToString and leaves out
     * securityToken.
     */
    @Override
    public String toString() {
        // StringBuilder.append writes "null" for each unset field, and array fields go through
        // Arrays.toString, so this never throws on a fresh object.
        final StringBuilder sb = new StringBuilder();
        sb.append("BaseGradlePluginConfiguration{");
        sb.append("cloudURL='").append(cloudURL).append('\'');
        sb.append(", apkName='").append(apkName).append('\'');
        sb.append(", packageTestNames=").append(Arrays.toString(packageTestNames));
        sb.append(", devices=").append(Arrays.toString(devices));
        sb.append(", tags=").append(Arrays.toString(tags));
        sb.append(", projectName='").append(projectName).append('\'');
        sb.append(", projectVersion='").append(projectVersion).append('\'');
        sb.append(", jobName='").append(jobName).append('\'');
        // Quoted like a string even though it is a number: a job number of 42 prints as
        // jobNumber='42'.
        sb.append(", jobNumber='").append(jobNumber).append('\'');
        sb.append(", apkPath='").append(apkPath).append('\'');
        sb.append(", testApkPath='").append(testApkPath).append('\'');
        sb.append(", branch='").append(branch).append('\'');
        sb.append(", testClassNames=").append(Arrays.toString(testClassNames));
        sb.append(", testMethodNames=").append(Arrays.toString(testMethodNames));
        sb.append(", testSize='").append(testSize).append('\'');
        sb.append(", instrumentationArgs=").append(instrumentationArgs);
        sb.append(", shard=").append(shard);
        // Printed as the raw Boolean, so it shows null before setDefaultParameters.
        sb.append(", debug=").append(debug);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fills in only the fields that are still null. Values already set, for example by merge or a
     * build-script block, are kept. After this, every Boolean getter and isX method can unbox
     * safely, and getApkName has a non-null name.
     */
    public void setDefaultParameters() {

        // The field goes first and the default second: a stopExecutionOnTestFail already set to
        // true stays true, and only null becomes false. Likewise a retry number of 3 stays 3,
        // while null becomes 0.
        stopExecutionOnTestFail = overwriteIfNotNull(stopExecutionOnTestFail, false);
        acquireDeviceRetryNumber = overwriteIfNotNull(acquireDeviceRetryNumber, DEFAULT_ACQUIRE_DEVICE_RETRY_NUMBER);
        acquireDeviceRetryInterval = overwriteIfNotNull(acquireDeviceRetryInterval, DEFAULT_ACQUIRE_DEVICE_RETRY_INTERVAL);
        networkTrafficRecord = overwriteIfNotNull(networkTrafficRecord, false);
        debug = overwriteIfNotNull(debug, false);
        failBuildOnFailure = overwriteIfNotNull(failBuildOnFailure, false);
        // A null apkName becomes "app", so getApkName returns "app".
        apkName = overwriteIfNotNull(apkName, DEFAULT_APP_NAME);
        // Fills jUnitRunner only if neither a setter nor merge gave one.
        jUnitRunner = overwriteIfNotNull(jUnitRunner, DEFAULT_JUNIT_RUNNER);

        // An empty array rather than null, so callers can iterate tags without a null check.
        tags = overwriteIfNotNull(tags, new String[0]);

        takeScreenshotOnTestEnd = overwriteIfNotNull(takeScreenshotOnTestEnd, false);
        takeScreenshotOnTestFailure = overwriteIfNotNull(takeScreenshotOnTestFailure, false);

        // Fresh, empty details objects, so later code can read them without null checks.
        installationDetails = overwriteIfNotNull(installationDetails, new InstallationDetails());
        preExecution = overwriteIfNotNull(preExecution, new PreExecutionDetails());
        postExecution = overwriteIfNotNull(postExecution, new PostExecutionDetails());
        // The four Booleans from here down join the others above, so all ten Boolean fields are
        // non-null after this method.
        shard = overwriteIfNotNull(shard, false);
        useOnlyTestApp = overwriteIfNotNull(useOnlyTestApp, false);
        isHostedTestModule = overwriteIfNotNull(isHostedTestModule, false);
        takeScreenshotOnTestStep = overwriteIfNotNull(takeScreenshotOnTestStep, false);
    }

    /**
     * Each field takes other's value when it is non-null and keeps this object's value otherwise,
     * so other wins field by field. If other has already been through setDefaultParameters, all
     * its defaulted fields are non-null and replace the ones here. Nested details objects are
     * replaced whole, not merged field by field. configFileLocation is left unchanged.
     */
    public void merge(final BaseGradlePluginConfiguration other){
        // A null other throws a NullPointerException here, before any field has changed.
        this.cloudURL = overwriteIfNotNull(other.cloudURL, this.cloudURL);

        this.securityToken = overwriteIfNotNull(other.securityToken, this.securityToken);
        // Takes other's array by reference, so both configurations then share it.
        this.devices = overwriteIfNotNull(other.devices, this.devices);

        this.packageTestNames = overwriteIfNotNull(other.packageTestNames, this.packageTestNames);
        this.apkName = overwriteIfNotNull(other.apkName, this.apkName);
        this.jobName = overwriteIfNotNull(other.jobName, this.jobName);
        // A job number in other replaces this one; if other's is null, this one's is kept.
        this.jobNumber = overwriteIfNotNull(other.jobNumber, this.jobNumber);
        this.runTask = overwriteIfNotNull(other.runTask, this.runTask);
        this.apkPath = overwriteIfNotNull(other.apkPath, this.apkPath);
        this.testApkPath = overwriteIfNotNull(other.testApkPath, this.testApkPath);
        this.jUnitRunner = overwriteIfNotNull(other.jUnitRunner, this.jUnitRunner);
        this.testClassNames = overwriteIfNotNull(other.testClassNames, this.testClassNames);
        this.testMethodNames = overwriteIfNotNull(other.testMethodNames, this.testMethodNames);
        this.testSize = overwriteIfNotNull(other.testSize, this.testSize);
        this.instrumentationArgs = overwriteIfNotNull(other.instrumentationArgs, this.instrumentationArgs);
        this.stopExecutionOnTestFail = overwriteIfNotNull(other.stopExecutionOnTestFail, this.stopExecutionOnTestFail);
        this.acquireDeviceRetryNumber = overwriteIfNotNull(other.acquireDeviceRetryNumber, this.acquireDeviceRetryNumber);
        this.acquireDeviceRetryInterval = overwriteIfNotNull(other.acquireDeviceRetryInterval, this.acquireDeviceRetryInterval);
        this.networkTrafficRecord = overwriteIfNotNull(other.networkTrafficRecord, this.networkTrafficRecord);
        // Only null is skipped, so a false in other overrides a true here: debug true merged with
        // other.debug false gives false.
        this.debug = overwriteIfNotNull(other.debug, this.debug);
        this.failBuildOnFailure = overwriteIfNotNull(other.failBuildOnFailure, this.failBuildOnFailure);
        this.tags = overwriteIfNotNull(other.tags, this.tags);
        this.projectName = overwriteIfNotNull(other.projectName, this.projectName);
        this.projectVersion = overwriteIfNotNull(other.projectVersion, this.projectVersion);
        this.branch = overwriteIfNotNull(other.branch, this.branch);

        // The nested object is shared afterwards, so a later preExecution block on either
        // configuration edits both.
        this.preExecution = overwriteIfNotNull(other.preExecution, this.preExecution);
        this.postExecution = overwriteIfNotNull(other.postExecution, this.postExecution);
        this.installationDetails = overwriteIfNotNull(other.installationDetails, this.installationDetails);
        this.takeScreenshotOnTestFailure = overwriteIfNotNull(other.takeScreenshotOnTestFailure, this.takeScreenshotOnTestFailure);
        this.takeScreenshotOnTestEnd = overwriteIfNotNull(other.takeScreenshotOnTestEnd, this.takeScreenshotOnTestEnd);
        this.shard = overwriteIfNotNull(other.shard, this.shard);
        this.tunnelId = overwriteIfNotNull(other.tunnelId, this.tunnelId);
        this.numOfDevices = overwriteIfNotNull(other.numOfDevices, this.numOfDevices);
        this.testPlanPath = overwriteIfNotNull(other.testPlanPath, this.testPlanPath);
        this.useOnlyTestApp = overwriteIfNotNull(other.useOnlyTestApp, this.useOnlyTestApp);
        this.instrumentationEnvVars = overwriteIfNotNull(other.instrumentationEnvVars, this.instrumentationEnvVars);
        this.isHostedTestModule = overwriteIfNotNull(other.isHostedTestModule, this.isHostedTestModule);
        this.hostedTestModuleName = overwriteIfNotNull(other.hostedTestModuleName, this.hostedTestModuleName);
        this.takeScreenshotOnTestStep = overwriteIfNotNull(other.takeScreenshotOnTestStep, this.takeScreenshotOnTestStep);
        // Has no default, so it keeps this object's value unless other's is non-null.
        this.xctestProductsPath = overwriteIfNotNull(other.xctestProductsPath, this.xctestProductsPath);
        this.networkEmulationConfiguration = overwriteIfNotNull(other.networkEmulationConfiguration, this.networkEmulationConfiguration);
        this.vitalsMonitoringConfiguration = overwriteIfNotNull(other.vitalsMonitoringConfiguration, this.vitalsMonitoringConfiguration);
        // Last of the merged fields; configFileLocation alone is not merged.
        this.locationMockConfiguration = overwriteIfNotNull(other.locationMockConfiguration, this.locationMockConfiguration);
    }

    /**
     * Returns first unless it is null, then second. In setDefaultParameters the field comes first
     * and the default second, so set values are kept. In merge, other's value comes first, so it
     * takes priority.
     */
    private <T> T overwriteIfNotNull(T first, T second){
        // When both are null, the result is null, so a field null in both configurations stays
        // null after merge.
        return first != null ? first : second;
    }

    /**
     * Null until set or until setDefaultParameters applies false.
     */
    public Boolean getTakeScreenshotOnTestEnd() {
        return takeScreenshotOnTestEnd;
    }

    /**
     * Primitive parameter: once called, the field is always true or false.
     */
    public void setTakeScreenshotOnTestEnd(boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    /**
     * Null until set or until setDefaultParameters applies false.
     */
    public Boolean getTakeScreenshotOnTestFailure() {
        return takeScreenshotOnTestFailure;
    }

    /**
     * Primitive parameter: once called, the field is always true or false.
     */
    public void setTakeScreenshotOnTestFailure(boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }
}
