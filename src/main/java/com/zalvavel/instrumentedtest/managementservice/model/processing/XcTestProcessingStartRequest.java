/*
 * Carries the inputs for starting an xc test run by adding IPA file names and xc test execution
 * parameters to the shared settings and details from TestProcessingStartRequest. The full
 * constructor passes twelve of its fourteen arguments to the parent and keeps the other two. The
 * no-arg constructor and the setters build the same object field by field. toString prints the two
 * local fields and then the parent's text.
 */
package com.zalvavel.instrumentedtest.managementservice.model.processing;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.IpaFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.xc.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;

import java.util.UUID;

public class XcTestProcessingStartRequest extends TestProcessingStartRequest {
    private IpaFilesNameDetails ipaFilesNameDetails;
    /**
     * This is the TestExecutionParameters type from the xc package, not the adb type with the same
     * simple name that AdbTestProcessingStartRequest uses.
     */
    private TestExecutionParameters testExecutionParameters;

    public XcTestProcessingStartRequest() {
    }

    /**
     * The positional order matches AdbTestProcessingStartRequest: the file-name details come fifth
     * and testExecutionParameters comes eleventh, between postExecutionDetails and
     * networkEmulationDetails.
     */
    public XcTestProcessingStartRequest(UUID managementId, String zipFileStorageId, ManagementSettings managementSettings,
                                        UserSettings userSettings, IpaFilesNameDetails ipaFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails,
                                        PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails, TestExecutionParameters testExecutionParameters,
                                        NetworkEmulationDetails networkEmulationDetails, VitalsMonitoringDetails vitalsMonitoringDetails, LocationMockDetails locationMockDetails) {
        // The twelve shared values go up in order, and zipFileStorageId lands in the parent's
        // fileStorageId.
        super(managementId, zipFileStorageId, managementSettings, userSettings, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails,
                postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.ipaFilesNameDetails = ipaFilesNameDetails;
        this.testExecutionParameters = testExecutionParameters;
    }

    public IpaFilesNameDetails getIpaFilesNameDetails() {
        return ipaFilesNameDetails;
    }

    /**
     * Assigns the reference with no null check, so passing null clears the value.
     */
    public void setIpaFilesNameDetails(IpaFilesNameDetails ipaFilesNameDetails) {
        this.ipaFilesNameDetails = ipaFilesNameDetails;
    }

    public TestExecutionParameters getTestExecutionParameters() {
        return testExecutionParameters;
    }

    /**
     * Accepts null, and toString then shows testExecutionParameters=null.
     */
    public void setTestExecutionParameters(TestExecutionParameters testExecutionParameters) {
        this.testExecutionParameters = testExecutionParameters;
    }

    @Override
    public String toString() {
        // For an instance built with the no-arg constructor this gives
        // XcTestProcessingStartRequest{ipaFilesNameDetails=null, testExecutionParameters=null}
        // TestProcessingStartRequest{fileStorageId='null', ...}, and the space before the parent's
        // text comes from the "} " literal.
        return "XcTestProcessingStartRequest{" +
                "ipaFilesNameDetails=" + ipaFilesNameDetails +
                ", testExecutionParameters=" + testExecutionParameters +
                "} " + super.toString();
    }
}
