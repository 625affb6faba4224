package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.utils.ExceptionUtils;
import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;
import com.zalvavel.instrumentedtest.common.utils.ZipFilesUtils;
import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.gradleplugin.model.GradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.service.locator.ServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.utils.FileManagerUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.model.api.SessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.TextUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Orchestrator of the Perfecto plugin flow. holds all services of this flow and controls the run of the flow.
 */
public class PluginServiceImpl implements IPluginService {

    private ISessionDataManager sessionDataManager;

    @Autowired
    private IAdbTestManagementApiServiceFactory adbTestManagementApiServiceFactory;

    private int iterationSleepDuration;

    private List<String> failureMessages;

    /**
     * {@inheritDoc}
     */

    @Override
    public void execute(GradlePluginConfiguration configuration) throws Exception {
        // This fails before any session state or service is touched.
        if (configuration == null) {
            throw new NullPointerException("No plugin configuration acquired");
        }

        // This stays null until configureManagementSuite returns. If startManagement throws inside
        // that method, the id acquired there is never assigned here, so the catch blocks below
        // send no abort for it.
        UUID managementId = null;

        // This is fetched from the locator on each run, replacing any manager given through
        // setSessionDataManager.
        sessionDataManager = ServiceLocator.getInstance().locatePluginSessionDataManager();
        sessionDataManager.setFailBuildOnFailure(configuration.isFailBuildOnFailure());
        KeyCloakAuthenticationToken keyCloakAuthenticationToken =
                new KeyCloakAuthenticationToken(configuration.getCloudURL(), configuration.getSecurityToken());

        IAdbTestManagementApiService adbTestManagementApiService =
                adbTestManagementApiServiceFactory.createAdbTestManagementApiService(keyCloakAuthenticationToken);
        try {

            managementId = configureManagementSuite(configuration, adbTestManagementApiService);

            Logger.log("Your management id is: " + managementId);

            TestSuiteExecutionState testSuiteExecutionState;
            // Polling continues for any status other than ENDED or FAILED. This loop sets no time
            // limit or retry cap.
            do {
                testSuiteExecutionState = pollManagementService(adbTestManagementApiService, managementId);
                // The sleep runs after every poll, including the one that reports ENDED or FAILED,
                // so each run waits one extra interval before ending. The value is in seconds; 0
                // polls back to back.
                ThreadUtils.sleepWithInterruptionException(iterationSleepDuration, TimeUnit.SECONDS);
            } while (testSuiteExecutionState.getProgressStatus() != ProgressStatus.ENDED &&
                    testSuiteExecutionState.getProgressStatus() != ProgressStatus.FAILED);

            // The session is ended for both ENDED and FAILED, and a report is produced either way.
            EndManagementRequest endManagementRequest = new EndManagementRequest(new SessionDetails(managementId));

            ManagementResult managementResult = adbTestManagementApiService.endManagement(endManagementRequest);

            sessionDataManager.produceFinalTestReport(managementResult);
        } catch (InterruptedException | RuntimeException e) {
            try {
                if (managementId != null) {
                    AbortManagementRequest abortManagementRequest =
                            new AbortManagementRequest(new SessionDetails(managementId));
                    adbTestManagementApiService.abortManagement(abortManagementRequest);
                }
            } catch (Exception e1) {
                //no need to do anything at this point
            }
            throw e;
        } catch (ApiServiceException e) {
            try {
                if (managementId != null) {
                    AbortManagementRequest abortManagementRequest =
                            new AbortManagementRequest(new SessionDetails(managementId));
                    adbTestManagementApiService.abortManagement(abortManagementRequest);
                }
            } catch (Exception e1) {
                //no need to do anything at this point
            }

            // Without debug, only the reason's message is shown, which requires getReason() to be
            // non-null. With debug, the whole cause chain is included.
            if (!configuration.isDebug()) {
                throw new PluginServiceException("Task perfecto failed with message: " + e.getReason().getMessage());
            } else {
                throw new PluginServiceException("Task perfecto failed with message: " +
                        ExceptionUtils.buildThrowableStackMessageWithCausedBy(e));
            }
        } finally {
            // This runs on every path, including after the final report at success and after the
            // wrapped exception is thrown.
            sessionDataManager.resetSessionData();
        }

        Logger.log("Finished flow execution");
    }

    /**
     * configures the requested activation of the management service and start it
     *
     * @param configuration     - the configuration given by the user in order to configure the execution
     * @param adbTestManagementApiService - the used api for the management service
     * @return the management id of the started session
     * @throws ApiServiceException   throws exception if there is a problem with the api service
     * @throws UtilsException        throws exception if there is a problem with the utils
     * @throws FileNotFoundException throws exception in case of file could not be found
     */
    private UUID configureManagementSuite(GradlePluginConfiguration configuration,
                                          IAdbTestManagementApiService adbTestManagementApiService)
            throws ApiServiceException, UtilsException, FileNotFoundException {
        // These are the same cloud URL and token used to build the authentication token in
        // execute.
        ManagementSettings managementSettings = new ManagementSettings(configuration.getCloudURL(),
                configuration.getSecurityToken());

        UserSettings userSettings = configureUserSettings(configuration);

        // A null path makes the File constructor throw NullPointerException. A path that does not
        // exist throws FileNotFoundException.
        File appApkFile = getFileIfExists(configuration.getApkPath());

        File testApkFile = getFileIfExists(configuration.getTestApkPath());

        Logger.log("Loaded apk files: " + appApkFile + " " + testApkFile);

        File apkZipFile = createApkZipFile(appApkFile, testApkFile);

        // The zip is removed however the id request and the start end. The boolean result of
        // delete is ignored.
        try {
            // The id is requested only after both APK files are found and zipped, so a missing file
            // fails before any remote call.
            UUID managementId = adbTestManagementApiService.acquireManagementId();

            // Only the file names are sent here; the contents travel in apkZipFile.
            ApkFilesNameDetails apkFilesNameDetails =
                    new ApkFilesNameDetails(appApkFile.getName(), testApkFile.getName());

            DevicesDetails devicesDetails = new DevicesDetails();
            // Arrays.asList gives a fixed-size view backed by the devices array. A null array throws
            // NullPointerException.
            devicesDetails.setDeviceDetailsList(Arrays.asList(configuration.getDevices()));

            TestExecutionDetails testExecutionDetails = configureTestExecutionDetails(configuration);

            SessionDetails sessionDetails = new SessionDetails(managementId);

            StartManagementRequest startManagementRequest =
                    new StartManagementRequest(sessionDetails, managementSettings, userSettings, apkZipFile,
                            apkFilesNameDetails, devicesDetails, testExecutionDetails, configuration.getInstallationDetails(),
                            configuration.getPreExecution(), configuration.getPostExecution());

            adbTestManagementApiService.startManagement(startManagementRequest);
            return managementId;
        } finally {
            apkZipFile.delete();
        }
    }

    /**
     * build the management session test execution details model, model to hold the information needed for the runner to configure
     * itself for test execution
     *
     * @param configuration - the gradle plugin configuration
     * @return TestExecutionDetails model
     */
    private TestExecutionDetails configureTestExecutionDetails(GradlePluginConfiguration configuration) {
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        testExecutionDetails.setTestSize(configuration.getTestSize());
        testExecutionDetails.setClassesNames(configuration.getTestClassNames());
        testExecutionDetails.setJUnitRunner(configuration.getjUnitRunner());
        testExecutionDetails.setMethodsNames(configuration.getTestMethodNames());
        testExecutionDetails.setInstrumentationArgs(configuration.getInstrumentationArgs());
        testExecutionDetails.setPackagesNames(configuration.getPackageTestNames());

        return testExecutionDetails;
    }

    /**
     * build the management session user settings model, model to hold user information and preferences during the
     * test execution run
     *
     * @param configuration - the gradle plugin configuration
     * @return user settings model
     */
    private UserSettings configureUserSettings(GradlePluginConfiguration configuration) {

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

        return userSettings;
    }

    /**
     * returns a file if it exists with supplied file path, otherwise an exception will be thrown to identify
     * that file was not found with given path
     *
     * @param filePath - path to file
     * @return found file
     * @throws FileNotFoundException in case file was not found
     */
    private File getFileIfExists(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("file: " + filePath + " does not exist");
        }
        return file;
    }

    /**
     * creates a zip file with the app and test apk files
     *
     * @param appApkFile  - the app apk file
     * @param testApkFile - the test apk file
     * @return the created zip file
     * @throws UtilsException if any of the utils encountered exception during the execution
     */
    private File createApkZipFile(File appApkFile, File testApkFile) throws UtilsException {
        // A random name keeps zips from separate runs from overwriting each other in the build
        // folder.
        File apkZipFile = FileManagerUtil.acquireBuildFolder(FileManagementUtils.generateRandomFileName(".zip"));
        ZipFilesUtils.zipFiles(apkZipFile, appApkFile, testApkFile);
        return apkZipFile;
    }

    /**
     * polls the management execution test status from the management service and prints relevant information to
     * the plugin output
     *
     * @return the management service state
     * @throws Exception if polling the status or handling the test results fails
     */
    private TestSuiteExecutionState pollManagementService(IAdbTestManagementApiService adbTestManagementApiService,
                                                          UUID managementId) throws Exception {
        ManagementStatusRequest managementStatusRequest =
                new ManagementStatusRequest(new SessionDetails(managementId));

        TestSuiteExecutionState testSuiteExecutionState =
                adbTestManagementApiService.managementStatus(managementStatusRequest);
        Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates =
                testSuiteExecutionState.getDeviceTestExecutionStates();

        // failureMessages must be set before execute runs, or contains throws. The list is never
        // cleared here, so each distinct user message is logged once for the life of the list,
        // even across runs.
        if (!TextUtils.isEmpty(testSuiteExecutionState.getUserFailureMessage()) &&
                !failureMessages.contains(testSuiteExecutionState.getUserFailureMessage())) {
            Logger.logError(testSuiteExecutionState.getUserFailureMessage(),
                    testSuiteExecutionState.getDetailedFailureMessage());
            failureMessages.add(testSuiteExecutionState.getUserFailureMessage());
        }

        // Every poll passes all device states again, so the same device state may reach
        // handleTestResult on several polls.
        for (DeviceTestExecutionState deviceTestExecutionState : deviceTestExecutionStates.values()) {
            sessionDataManager.handleTestResult(testSuiteExecutionState, deviceTestExecutionState);
        }

        return testSuiteExecutionState;
    }

    /**
     * @return the sleep duration in seconds between each iteration when polling the management status
     */
    public int getIterationSleepDuration() {
        return iterationSleepDuration;
    }

    /**
     * This sets the pause between status polls, in seconds.
     */
    public void setIterationSleepDuration(int iterationSleepDuration) {
        this.iterationSleepDuration = iterationSleepDuration;
    }

    public void setSessionDataManager(ISessionDataManager sessionDataManager) {
        this.sessionDataManager = sessionDataManager;
    }

    public void setAdbTestManagementApiServiceFactory(IAdbTestManagementApiServiceFactory adbTestManagementApiServiceFactory) {
        this.adbTestManagementApiServiceFactory = adbTestManagementApiServiceFactory;
    }

    /**
     * The list is returned as held, not copied. Changes made through it affect which messages are
     * logged later.
     */
    public List<String> getFailureMessages() {
        return failureMessages;
    }

    public void setFailureMessages(List<String> failureMessages) {
        this.failureMessages = failureMessages;
    }
}
