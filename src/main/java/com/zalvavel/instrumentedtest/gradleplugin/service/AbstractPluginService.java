/*
 * Runs one remote instrumented-test execution from a Gradle task: execute obtains a management id,
 * zips the app, test app and test plan, and passes them with device, test, network, vitals and
 * location details to the subclass's startManagement. It then polls the subclass's
 * getTestSuiteExecutionState until the server reports the run finished, ends the management and
 * has the session data manager produce the final report. Subclasses supply the server calls
 * through the abstract methods, while this class owns the order of calls, failure handling and
 * cleanup. Polling feeds each device state to the shared session data manager, and session data is
 * reset whenever execute returns or throws.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.LocationMockConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.NetworkEmulationConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.VitalsMonitoringConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.service.proxy.IProxySettingsManager;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.instrumentedtest.gradleplugin.utils.TrackingUtil;
import com.zalvavel.services.common.model.utils.ProgressStatusUtils;
import com.zalvavel.services.common.shared.progress.IProgressNotificationManager;
import com.zalvavel.services.common.utils.ExceptionUtils;
import com.zalvavel.services.common.utils.FileManagementUtils;
import com.zalvavel.services.common.utils.ThreadUtils;
import com.zalvavel.services.common.utils.ZipFilesUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.TextUtils;
import org.gradle.api.Project;
import org.gradle.internal.logging.progress.ProgressLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.ResourceAccessException;

public abstract class AbstractPluginService implements IPluginService{

    /**
     * Length of the window in which transient network failures during polling are tolerated: 10
     * minutes, i.e. 600000 ms, counted from the first failure after the last successful poll.
     */
    private long managementStatusGracePeriodMillis =
            TimeUnit.MINUTES.toMillis(10);
    /**
     * User failure messages already logged during polling, so each distinct message is logged
     * once. It must be set through setFailureMessages before polling, because
     * pollManagementService calls contains and add on it with no null check.
     */
    private List<String> failureMessages;

    /**
     * Seconds slept between polling iterations; it is passed to sleepWithInterruptionException
     * with TimeUnit.SECONDS.
     */
    @Value("${itgp.execution.iterationSleepDuration}")
    private int iterationSleepDuration;
    @Value("${itgp.execution.statusRetryNumber}")
    private int statusRetryNumber;
    @Value("${itgp.execution.statusRetryInterval}")
    private int statusRetryInterval;
    @Autowired
    private ISessionDataManager sessionDataManager;
    @Autowired
    private IProxySettingsManager proxySettingsManager;

    @Autowired
    protected IProgressNotificationManager progressNotificationManager;
    @Autowired
    private CustomProgressLoggerFactory progressLoggerFactory;
    @Value("${itms.api.service.baseUrl}")
    protected String baseUrl;

    @Override
    public void execute(Project project, IGradlePluginConfigurationWrapper configuration) throws Exception {
        long startExecution = System.currentTimeMillis();
        // Proxy settings are configured before the null check, so they are applied even when
        // execute then fails on a missing configuration.
        proxySettingsManager.configureProxySettingsIfNeeded();
        if (configuration == null) {
            throw new NullPointerException("No plugin configuration acquired");
        }
        // Declared outside the try so the catch blocks can abort the management. It stays null if
        // getManagementId itself throws, and then no abort is attempted.
        UUID managementId = null;
        sessionDataManager.setFailBuildOnFailure(configuration.isFailBuildOnFailure());
        try {
            managementId = getManagementId(configuration);
            Logger.log("Your management id is: " + managementId);
            Logger.log("You can view your test results in real time at: \n" + constructReportUrl(configuration.getCloudURL(), managementId));
            // The order matters: files are uploaded before polling starts, and endManagement runs
            // only after the server has marked the suite finished.
            startManagement(project, managementId, configuration);
            TestSuiteExecutionState testSuiteExecutionState = pollUntilFinished(managementId);
            long startEndManagement = System.currentTimeMillis();
            ManagementResult managementResult = endManagement(managementId);
            Logger.logDebug("End management done [Duration : " + TrackingUtil.calculateDurationInSeconds(startEndManagement, System.currentTimeMillis()) + "]");
            sessionDataManager.produceFinalTestReport(managementResult);
            Logger.logDebug("Execution done [Duration : " + TrackingUtil.calculateDurationInSeconds(startExecution, System.currentTimeMillis()) + "]");

            // A suite finished by the server can still be marked failed. The ApiServiceException
            // thrown here is caught by the branch below after the final report has already been
            // produced, so it leads to an abort attempt and a PluginServiceException.
            if (ProgressStatusUtils.isProgressMarkedAsFailed(testSuiteExecutionState
                    .getProgressStatus())) {
                //The error message in debug mode is richer.
                String errorMessage = !configuration.isDebug() ? testSuiteExecutionState
                        .getUserFailureMessage() : testSuiteExecutionState.getDetailedFailureMessage();
                throw new ApiServiceException("Build failed with reason: " + errorMessage);
            }
        }catch (InterruptedException | RuntimeException e){
            try {
                if (managementId != null) {
                    abortManagement(managementId);
                }
            }catch (Exception ee){}
            throw e;
        } catch (ApiServiceException e){
            try {
                if (managementId != null) {
                    abortManagement(managementId);
                }
            }catch (Exception ee){}
            if (!configuration.isDebug()) {
                Throwable reason = e.getReason();
                String errorMessage = reason != null ? reason.getMessage() : e.getMessage();
                throw new PluginServiceException("Task perfecto failed with message: " + errorMessage);
            } else {
                throw new PluginServiceException("Task perfecto failed with message: " + ExceptionUtils.buildThrowableStackMessageWithCausedBy(e));
            }
        } finally {
            // Runs on success and on every failure path, so the session data manager is reset
            // before any later execution.
            resetSessionData();
        }
        Logger.log("Finished flow execution");
    }


    /**
     * Polls the ITMS server for the {@link TestSuiteExecutionState} associated
     * with the given management id and returns it once the server has marked
     * it as finished.
     * 
     * <p>The polling itself happens with a fixed {@link #iterationSleepDuration}
     * sleep between iterations.
     * 
     * <p>{@link ApiServiceException}s are handled as follows:
     *<ul>
     *    <li>Transient network errors (an {@link IOException} or a
     *        {@code ResourceAccessException} anywhere in the cause chain)
     *        are retried, unless the first failure since the last successful
     *        poll was at least {@link #managementStatusGracePeriodMillis} ago.</li>
     *    <li>Any other {@link ApiServiceException} is considered non-recoverable
     *        and is rethrown immediately.</li>
     *</ul>
     *  
     * <p>After the grace period elapses without a successful poll, the original
     * exception is rethrown so the caller can run the usual failure cleanup.
     *  
     * @param managementId - management ID
     * @return the terminal {@link TestSuiteExecutionState} once the server
     *         reports a finished progress status.
     * @throws ApiServiceException - if a non-transient error occurred while polling
     * 			or the grace period has elapsed without a successful poll.
     * @throws InterruptedException - if the current thread is interrupted.
     */
    TestSuiteExecutionState pollUntilFinished(UUID managementId) throws ApiServiceException, InterruptedException {
        // Null while polls succeed; otherwise it holds the time of the first transient failure
        // since the last successful poll.
        Long gracePeriodStartMillis = null;
    	while (true) {
    		try {
    			TestSuiteExecutionState testSuiteExecutionState = pollManagementService(managementId);
    			// Cleared before the finished check, so any successful poll, finished or not,
    			// restarts the grace window from scratch.
    			gracePeriodStartMillis = null;
                if (ProgressStatusUtils.isProgressFinishedByServer(testSuiteExecutionState.getProgressStatus())) {
                    return testSuiteExecutionState;
                }
    		} catch (ApiServiceException e) {
                // Only an IOException or ResourceAccessException somewhere in the cause chain
                // counts as transient; any other ApiServiceException ends polling at once.
                if (!isTransientNetworkException(e)) {
                    throw e;
                }
                long now = System.currentTimeMillis();
                long graceMinutes = TimeUnit.MILLISECONDS.toMinutes(managementStatusGracePeriodMillis);
                String detail = ExceptionUtils.buildThrowableStackMessageWithCausedBy(e);
                // Worked example with the 10-minute window: a first failure at t=0 opens the
                // window, and a failure at t=300000 ms logs 300s elapsed. A failure at t=600000 ms
                // or later rethrows, because the check uses >=.
                if (gracePeriodStartMillis == null) {
                    gracePeriodStartMillis = now;
                    Logger.logError("Transient network error polling ITMS; entering " + graceMinutes +
                            "-minute grace window.", detail);
                } else if (now - gracePeriodStartMillis >= managementStatusGracePeriodMillis) {
                    Logger.logError("Grace window of " + graceMinutes
                            + " minutes elapsed without a successful poll; aborting.", detail);
                    throw e;
                } else {
                    long elapsedSeconds = (now - gracePeriodStartMillis) / 1000L;
                    Logger.logError("Transient network error polling ITMS; still within grace window (" +
                            elapsedSeconds + "s elapsed).", detail);
                }
            }
    		// The sleep follows both unfinished successful polls and tolerated failures, so
    		// retries keep the normal polling pace. This is the only call in the loop that can
    		// throw InterruptedException.
    		ThreadUtils.sleepWithInterruptionException(iterationSleepDuration, TimeUnit.SECONDS);
    	}
    }

    /**
     * Walks the cause chain of the supplied throwable looking for an
     * {@link IOException} or a Spring {@link ResourceAccessException}.
     */
    static boolean isTransientNetworkException(Throwable t) {
        // Follows getCause until it returns null, so an ApiServiceException wrapping an
        // IOException at any depth counts as transient; a null argument returns false.
        for (Throwable cursor = t; cursor != null; cursor = cursor.getCause()) {
            if (cursor instanceof IOException || cursor instanceof ResourceAccessException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the text before the first dot of the cloud name as the report host label. For example,
     * a cloud of "demo.example" gives "demo"; a cloud with no dot is used whole. The report query
     * is tagged with the management id.
     */
    private String constructReportUrl(String cloud, UUID managementId) {
    	String[] urlArray = cloud.split("\\.");
    	return "https://" + urlArray[0] + ".app.testcloud.example/reporting/library?tags[0]=" + managementId;
    }

    private void startManagement(Project project, UUID managementId, IGradlePluginConfigurationWrapper configuration) throws ApiServiceException, UtilsException, FileNotFoundException {
    	Logger.logDebug("Starting management for managementID {}", managementId);
        ManagementSettings managementSettings = new ManagementSettings(configuration.getCloudURL(), configuration.getSecurityToken());
        UserSettings userSettings = configureUserSettings(configuration);
        Logger.logDebug("Compressing files into one zip");
        long startCompress = System.currentTimeMillis();

        // Clears the test app path on the configuration object itself, so any later reader of
        // getTestAppPath sees the change as well.
        if(!shouldIncludeTestApp(configuration)){
            configuration.setTestAppPath(null);
        }

        File zipFile = compressFiles(configuration.getAppPath(), configuration.getTestAppPath(), configuration.getTestPlanPath(), shouldIncludeTestApp(configuration));
        Logger.logDebug("Compressing done [Duration : {} ]", TrackingUtil.calculateDurationInSeconds(startCompress, System.currentTimeMillis()));
        DevicesDetails devicesDetails = new DevicesDetails();
        // Arrays.asList gives a fixed-size list backed by the devices array, not a separate copy.
        devicesDetails.setDeviceDetailsList(Arrays.asList(configuration.getDevices()));
        TestExecutionDetails testExecutionDetails = configureTestExecutionDetails(configuration);
        NetworkEmulationDetails networkEmulationDetails = configureNetworkEmulationDetails(configuration);
        VitalsMonitoringDetails vitalsMonitoringDetails = configureVitalsMonitoringDetails(configuration);
        LocationMockDetails locationMockDetails = configureLocationMockDetails(configuration);
        // Everything from progress logger setup onward sits in try/finally, so the temporary zip
        // is deleted and the progress logger is released even when the upload fails.
        try{
            long startUpload = System.currentTimeMillis();
            // The listener must be registered before the subclass's startManagement so that upload
            // progress reported during that call reaches the Gradle progress logger.
            configureProgressLogger(project, managementId);
            startManagement(zipFile, devicesDetails, testExecutionDetails, managementId, managementSettings, userSettings, configuration, networkEmulationDetails, vitalsMonitoringDetails , locationMockDetails);
            Logger.logDebug("Files upload done [Duration : {} ]", TrackingUtil.calculateDurationInSeconds(startUpload, System.currentTimeMillis()));
        } finally {
            FileManagementUtils.removeFileQuietly(zipFile);
            progressLoggerFactory.releaseProgressLogger();
        }
        Logger.logDebug("Completed start management for managementID {}", managementId);
    }

    private void configureProgressLogger(Project project, UUID managementId){
        ProgressLogger progressLogger = progressLoggerFactory.acquireProgressLogger(project);
        progressNotificationManager.addProgressListener(new FileUploadProgressListener(progressLogger, managementId));
    }

    private VitalsMonitoringDetails configureVitalsMonitoringDetails(IGradlePluginConfigurationWrapper configuration){
        // With no vitals configuration, empty details are returned and the pre-execution flag is
        // left alone. Otherwise, enabling the flag on getPreExecution is a side effect that
        // happens before the vitals and interval are copied.
        if (configuration.getVitalsMonitoringConfiguration() == null){
            return new VitalsMonitoringDetails();
        }
        configuration.getPreExecution().setVitalsMonitoringEnabled(true);
        VitalsMonitoringDetails vitalsMonitoringDetails = new VitalsMonitoringDetails();
        VitalsMonitoringConfiguration vitalsMonitoringConfiguration = configuration.getVitalsMonitoringConfiguration();
        vitalsMonitoringDetails.setVitals(Arrays.asList(vitalsMonitoringConfiguration.getVitals()));
        vitalsMonitoringDetails.setInterval(vitalsMonitoringConfiguration.getInterval());

        return vitalsMonitoringDetails;
    }

    private NetworkEmulationDetails configureNetworkEmulationDetails(IGradlePluginConfigurationWrapper configuration){
        // Same pattern as vitals: with no configuration, empty details are returned. Otherwise the
        // pre-execution network emulation flag is switched on and every setting is copied field by
        // field, unchanged.
        if (configuration.getNetworkEmulationConfiguration() == null) {
            return new NetworkEmulationDetails();
        }

        configuration.getPreExecution().setNetworkEmulationEnabled(true);
        NetworkEmulationDetails networkEmulationDetails = new NetworkEmulationDetails();
        NetworkEmulationConfiguration networkEmulationConfiguration = configuration.getNetworkEmulationConfiguration();

        networkEmulationDetails.setLatency(networkEmulationConfiguration.getLatency());
        networkEmulationDetails.setPacketLoss(networkEmulationConfiguration.getPacketLoss());
        networkEmulationDetails.setBandwidthIn(networkEmulationConfiguration.getBandwidthIn());
        networkEmulationDetails.setBandwidthOut(networkEmulationConfiguration.getBandwidthOut());
        networkEmulationDetails.setPacketCorruption(networkEmulationConfiguration.getPacketCorruption());
        networkEmulationDetails.setPacketReordering(networkEmulationConfiguration.getPacketReordering());
        networkEmulationDetails.setPacketDuplication(networkEmulationConfiguration.getPacketDuplication());
        networkEmulationDetails.setDelayJitter(networkEmulationConfiguration.getDelayJitter());
        networkEmulationDetails.setCorrelation(networkEmulationConfiguration.getCorrelation());
        networkEmulationDetails.setBlockedDestinations(networkEmulationConfiguration.getBlockedDestinations());
        networkEmulationDetails.setBlockedPorts(networkEmulationConfiguration.getBlockedPorts());
        networkEmulationDetails.setGenerateHarFile(networkEmulationConfiguration.getGenerateHarFile());
        networkEmulationDetails.setProfile(networkEmulationConfiguration.getProfile());

        return networkEmulationDetails;
    }


    private LocationMockDetails configureLocationMockDetails(IGradlePluginConfigurationWrapper configuration){
        // With no location configuration, empty details are returned; otherwise the pre-execution
        // flag is enabled and address, latitude and longitude are copied as given.
        if (configuration.getLocationMockConfiguration() == null) {
            return new LocationMockDetails();
        }

        configuration.getPreExecution().setLocationMockEnabled(true);
        LocationMockDetails details = new LocationMockDetails();
        LocationMockConfiguration locationMockConfiguration = configuration.getLocationMockConfiguration();

        details.setAddress(locationMockConfiguration.getAddress());
        details.setLatitude(locationMockConfiguration.getLatitude());
        details.setLongitude(locationMockConfiguration.getLongitude());

        return details;
    }

    /**
     * Returns null both for a null path and for a path that does not exist, so callers cannot tell
     * these two cases apart.
     */
    private File getFileIfExists(String filePath){
        if (filePath == null){
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()){
            return null;
        }
        return file;
    }

    private File compressFiles(String appPath, String testAppPath, String testPlanPath, Boolean includeTestApp) throws UtilsException {
        // The zip goes into the temporary folder under a random name; inputs that are missing are
        // passed on as null.
        File zipFile = FileManagementUtils.acquireTemporaryFolderFile(FileManagementUtils.generateRandomFileName(".zip"));
        File appFile = getFileIfExists(appPath);
        File testAppFile = getFileIfExists(testAppPath);
        File testPlanFile = getFileIfExists(testPlanPath);
        if(includeTestApp){
            ZipFilesUtils.zipFiles(zipFile, appFile, testAppFile, testPlanFile);
        }else{
            ZipFilesUtils.zipFiles(zipFile, appFile, testPlanFile);
        }
        // If zipping produced no file, an empty one is created so the caller gets an existing file
        // to upload and later delete. A failure to create it is reported as UtilsException.
        if(!zipFile.exists()){
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                throw new UtilsException("An error occurred while trying to create file " + zipFile, e);
            }
        }
        Logger.logDebug("Created zip file ["+zipFile.getAbsolutePath()+"]");
        return zipFile;
    }

    private TestSuiteExecutionState pollManagementService(UUID managementId) throws ApiServiceException{
    	TestSuiteExecutionState testSuiteExecutionState = getTestSuiteExecutionState(managementId);
        Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates = testSuiteExecutionState.getDeviceTestExecutionStates();
        // A non-empty user failure message is logged with its detail only the first time it
        // appears across polls; repeats are skipped by checking failureMessages.
        if (!TextUtils.isEmpty(testSuiteExecutionState.getUserFailureMessage()) && !failureMessages.contains(testSuiteExecutionState.getUserFailureMessage())){
            Logger.logError(testSuiteExecutionState.getUserFailureMessage(),
                    testSuiteExecutionState.getDetailedFailureMessage());
            failureMessages.add(testSuiteExecutionState.getUserFailureMessage());
        }
        // On every poll, finished or not, each device state goes to the session data manager for
        // error messages, then progress, then test results.
        for (DeviceTestExecutionState deviceTestExecutionState : deviceTestExecutionStates.values()) {
			sessionDataManager.handleErrorMessage(deviceTestExecutionState);
			sessionDataManager.handleProgressNotation(deviceTestExecutionState);
			sessionDataManager.handleTestResult(testSuiteExecutionState, deviceTestExecutionState);
        }
        return testSuiteExecutionState;
    }

    /**
     * For an existing file it returns only the name, e.g. "/builds/app.apk" gives "app.apk". For a
     * null or missing path it returns the argument unchanged, null included.
     */
    protected String getFileNameOrPath(String filePath){
        File file = getFileIfExists(filePath);
        if (file == null){
            return filePath;
        }
        return file.getName();
    }

    private TestExecutionDetails configureTestExecutionDetails(IGradlePluginConfigurationWrapper configuration) {
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        testExecutionDetails.setTestSize(configuration.getTestSize());
        testExecutionDetails.setClassesNames(configuration.getTestClassNames());
        testExecutionDetails.setMethodsNames(configuration.getTestMethodNames());
        testExecutionDetails.setInstrumentationArgs(configuration.getInstrumentationArgs());
        testExecutionDetails.setPackagesNames(configuration.getPackageTestNames());
        testExecutionDetails.setInstrumentationEnvVars(configuration.getInstrumentationEnvVars());
        testExecutionDetails.setIsHostedTestModule(configuration.getIsHostedTestModule());
        // The hosted test module name is copied only when the configuration marks the module as
        // hosted; otherwise it is left unset.
        if (configuration.getIsHostedTestModule()) {
            testExecutionDetails.setHostedTestModuleName(configuration.getHostedTestModuleName());
        }
        return testExecutionDetails;
    }

    private UserSettings configureUserSettings(IGradlePluginConfigurationWrapper configuration) {
        // Copies the run settings one to one from the configuration; no defaults or validation are
        // applied here.
        UserSettings userSettings = new UserSettings();
        userSettings.setUserTags(configuration.getTags());
        userSettings.setProjectName(configuration.getProjectName());
        userSettings.setProjectVersion(configuration.getProjectVersion());
        userSettings.setBranch(configuration.getBranch());
        userSettings.setAcquireDeviceRetryInterval(configuration.getAcquireDeviceRetryInterval());
        userSettings.setAcquireDeviceRetryNumber(configuration.getAcquireDeviceRetryNumber());
        userSettings.setRecordNetworkTraffic(configuration.getNetworkTrafficRecord());
        userSettings.setStopExecutionOnTestFail(configuration.getStopExecutionOnTestFail());
        userSettings.setJobName(configuration.getJobName());
        userSettings.setJobNumber(configuration.getJobNumber());
        userSettings.setTakeScreenshotOnTestFailure(configuration.getTakeScreenshotOnTestFailure());
        userSettings.setTakeScreenshotOnTestEnd(configuration.getTakeScreenshotOnTestEnd());
        userSettings.setShardExecutionEnabled(configuration.getShard());
        userSettings.setTunnelId(configuration.getTunnelId());
        userSettings.setTakeScreenshotOnTestStep(configuration.getTakeScreenshotOnTestStep());
        return userSettings;
    }

    protected void resetSessionData(){
        sessionDataManager.resetSessionData();
    }

    public int getIterationSleepDuration() {
        return iterationSleepDuration;
    }

    public void setIterationSleepDuration(int iterationSleepDuration) {
        this.iterationSleepDuration = iterationSleepDuration;
    }

    public void setSessionDataManager(ISessionDataManager sessionDataManager){
        this.sessionDataManager = sessionDataManager;
    }

    public List<String> getFailureMessages() {
        return failureMessages;
    }

    /**
     * The list is stored as given, so messages that polling adds are visible in the caller's list.
     */
    public void setFailureMessages(List<String> failureMessages) {
        this.failureMessages = failureMessages;
    }

    public int getStatusRetryNumber() {
        return statusRetryNumber;
    }

    public void setStatusRetryNumber(int statusRetryNumber) {
        this.statusRetryNumber = statusRetryNumber;
    }

    public int getStatusRetryInterval() {
        return statusRetryInterval;
    }

    public void setStatusRetryInterval(int statusRetryInterval) {
        this.statusRetryInterval = statusRetryInterval;
    }

    /**
     * Returns true by default. An override that returns false makes startManagement clear the test
     * app path and compressFiles zip only the app and the test plan.
     */
    protected Boolean shouldIncludeTestApp(IGradlePluginConfigurationWrapper configuration){
        return true;
    }


    /**
     * Called only after the progress listener is registered. The zip is deleted as soon as this
     * returns or throws, so an implementation must finish using the file before returning.
     */
    protected abstract void startManagement(
            File zipFile,
            DevicesDetails devicesDetails,
            TestExecutionDetails testExecutionDetails,
            UUID managementId,
            ManagementSettings managementSettings,
            UserSettings userSettings,
            IGradlePluginConfigurationWrapper configuration,
            NetworkEmulationDetails networkEmulationDetails,
            VitalsMonitoringDetails vitalsMonitoringDetails,
            LocationMockDetails locationMockDetails) throws ApiServiceException;

    /**
     * Called once per polling iteration. An ApiServiceException with a network cause is retried
     * within the grace window; any other ends polling.
     */
    abstract TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException;

    /**
     * Called only with a non-null id, on failure paths; execute ignores any exception it throws.
     */
    protected abstract void abortManagement(UUID managementId) throws ApiServiceException;

    /**
     * Called once, after the suite is reported finished; its result is passed to
     * produceFinalTestReport.
     */
    protected abstract ManagementResult endManagement(UUID managementId) throws ApiServiceException;

    /**
     * Called first in execute. If it throws, nothing is aborted, and FileNotFoundException or
     * UtilsException reach the caller unwrapped.
     */
    protected abstract UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException, ApiServiceException, UtilsException;


}
