package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.util.UUID;

/**
 * Represents the adb management API as interface.
 * <p>
 * This is the client service side to the ITMS adb management api.
 */
public interface IAdbManagementApiService extends IManagementApiService {
//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC METHODS ************************************************************************

    /**
     * Starts the test management of the given test apks zip file with default installation, pre execution and post execution details.
     *
     * @param managementId         the ID of the management as received by acquireManagementId
     * @param managementSettings   the management settings to be used
     * @param userSettings         the user settings to be used
     * @param testApksZipFile      the test apks zip (of nested test apks)
     * @param apkFilesNameDetails  the details of the apk files inside the zip
     * @param devicesDetails       the devices details to select the test devices
     * @param testExecutionDetails the details of which test execution to be executed
     * @throws ApiServiceException on errors
     */
    void startManagement(UUID managementId, ManagementSettings managementSettings, UserSettings userSettings, File testApksZipFile, ApkFilesNameDetails apkFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails) throws ApiServiceException;

    /**
     * Starts the test management of the given test apks zip file with installation, pre execution and post execution details.
     *
     * @param managementId          the ID of the management as received by acquireManagementId
     * @param managementSettings    the management settings to be used
     * @param userSettings          the user settings to be used
     * @param testApksZipFile       the test apks zip (of nested test apks)
     * @param apkFilesNameDetails   the details of the apk files inside the zip
     * @param devicesDetails        the devices details to select the test devices
     * @param testExecutionDetails  the details of which test execution to be executed
     * @param installationDetails   the details of how the APKs to be installed
     * @param preExecutionDetails   the details to run before the execution of the test suites (apply to all test suites)
     * @param postExecutionDetails  the details to run after the execution of the test suites (applies to all test suites)
     * @throws ApiServiceException on errors
     */
    void startManagement(UUID managementId, ManagementSettings managementSettings, UserSettings userSettings, File testApksZipFile, ApkFilesNameDetails apkFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails) throws ApiServiceException;

    /**
     * Starts the test management of the request's apk zip file with all the request's details, network emulation,
     * vitals monitoring and location mock included. Each field that is set goes as its own part.
     *
     * @param managementId           the ID of the management as received by acquireManagementId
     * @param startManagementRequest the apk zip file (part "apkZipFile") and the details (a JSON part each, named
     *                               like the field)
     * @throws ApiServiceException on errors
     */
    void startManagement(UUID managementId, StartManagementRequest startManagementRequest) throws ApiServiceException;

} // interface end
