/*
 * Carries the inputs for starting an rwd test run by adding JAR file names to the shared settings
 * and details inherited from TestProcessingStartRequest. The full constructor passes twelve of its
 * thirteen arguments to the parent and keeps jarFilesNameDetails. The no-arg constructor and the
 * setters build the same object step by step. Unlike the adb and xc requests, it holds no test
 * execution parameters.
 */
package com.zalvavel.instrumentedtest.managementservice.model.processing;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.JarFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;

import java.util.UUID;

public class RwdTestProcessingStartRequest extends TestProcessingStartRequest {
    /**
     * Null until it is set by the full constructor or by setJarFilesNameDetails.
     */
    private JarFilesNameDetails jarFilesNameDetails;

    public RwdTestProcessingStartRequest() {
    }

    /**
     * jarFilesNameDetails is the fifth argument, between userSettings and devicesDetails, and it
     * is the only argument not passed to the parent.
     */
    public RwdTestProcessingStartRequest(UUID managementId, String zipFileStorageId, ManagementSettings managementSettings, UserSettings userSettings, JarFilesNameDetails jarFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails, NetworkEmulationDetails networkEmulationDetails, VitalsMonitoringDetails vitalsMonitoringDetails, LocationMockDetails locationMockDetails) {
        // zipFileStorageId becomes the parent's fileStorageId, and the other eleven values keep
        // their relative order.
        super(managementId, zipFileStorageId, managementSettings, userSettings, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails,
                postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.jarFilesNameDetails = jarFilesNameDetails;
    }

    public JarFilesNameDetails getJarFilesNameDetails() {
        return jarFilesNameDetails;
    }

    public void setJarFilesNameDetails(JarFilesNameDetails jarFilesNameDetails) {
        this.jarFilesNameDetails = jarFilesNameDetails;
    }

    @Override
    public String toString() {
        // The local field comes first, then a space from the "} " literal, then the parent's text,
        // as in RwdTestProcessingStartRequest{jarFilesNameDetails=null}
        // TestProcessingStartRequest{...}.
        return "RwdTestProcessingStartRequest{" +
                "jarFilesNameDetails=" + jarFilesNameDetails +
                "} " + super.toString();
    }
}
