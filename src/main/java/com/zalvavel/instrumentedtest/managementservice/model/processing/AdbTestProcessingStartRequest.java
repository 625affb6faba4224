/*
 * Carries the inputs for starting an adb test run by adding APK file names and adb test execution
 * parameters to the shared settings and details held by TestProcessingStartRequest. The full
 * constructor takes fourteen arguments, passes twelve of them to the parent and keeps two here.
 * The no-arg constructor and the setters build the same object one field at a time. toString
 * prints the two local fields first and then appends the parent's text.
 */
package com.zalvavel.instrumentedtest.managementservice.model.processing;

import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.adb.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;

import java.util.UUID;

public class AdbTestProcessingStartRequest extends TestProcessingStartRequest{
    private ApkFilesNameDetails apkFilesNameDetails;
    /**
     * This is the TestExecutionParameters type from the adb package, not the xc type with the same
     * simple name that XcTestProcessingStartRequest uses.
     */
    private TestExecutionParameters testExecutionParameters;

    /**
     * Relies on the parent's implicit no-arg constructor, so every field, local and inherited,
     * stays null until its setter runs.
     */
    public AdbTestProcessingStartRequest() {
    }

    /**
     * Arguments are positional and mix parent and local values: apkFilesNameDetails comes fifth,
     * after userSettings, and testExecutionParameters comes eleventh, after postExecutionDetails,
     * so this order differs from the super call.
     */
    public AdbTestProcessingStartRequest(UUID managementId, String zipFileStorageId, ManagementSettings managementSettings, UserSettings userSettings,
                                         ApkFilesNameDetails apkFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails,
                                         InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails,
                                         TestExecutionParameters testExecutionParameters, NetworkEmulationDetails networkEmulationDetails,
                                         VitalsMonitoringDetails vitalsMonitoringDetails, LocationMockDetails locationMockDetails) {
        // zipFileStorageId is stored by the parent as fileStorageId, and managementId is passed
        // one level further up to ProcessingStartRequest.
        super(managementId, zipFileStorageId, managementSettings, userSettings, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails,
                postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.apkFilesNameDetails = apkFilesNameDetails;
        this.testExecutionParameters = testExecutionParameters;
    }

    public ApkFilesNameDetails getApkFilesNameDetails() {
        return apkFilesNameDetails;
    }

    /**
     * Assigns the reference with no null check, so passing null clears the value.
     */
    public void setApkFilesNameDetails(ApkFilesNameDetails apkFilesNameDetails) {
        this.apkFilesNameDetails = apkFilesNameDetails;
    }

    public TestExecutionParameters getTestExecutionParameters() {
        return testExecutionParameters;
    }

    public void setTestExecutionParameters(TestExecutionParameters testExecutionParameters) {
        this.testExecutionParameters = testExecutionParameters;
    }

    @Override
    public String toString() {
        // For an instance built with the no-arg constructor this gives
        // AdbTestProcessingStartRequest{apkFilesNameDetails=null, testExecutionParameters=null}
        // TestProcessingStartRequest{fileStorageId='null', ...}, because string concatenation
        // renders null fields as null.
        return "AdbTestProcessingStartRequest{" +
                "apkFilesNameDetails=" + apkFilesNameDetails +
                ", testExecutionParameters=" + testExecutionParameters +
                "} " + super.toString();
    }
}
