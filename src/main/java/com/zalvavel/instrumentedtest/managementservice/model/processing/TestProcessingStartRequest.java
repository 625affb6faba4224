/*
 * Holds the settings and per-phase details shared by the adb, rwd and xc start requests: a storage
 * id, management and user settings, devices, test execution, installation, pre- and post-execution
 * steps, network emulation, vitals monitoring and location mocking. The subclasses fill these
 * through the twelve-argument constructor and add their own file-name and parameter fields, while
 * managementId is passed one level further up to ProcessingStartRequest. The class is abstract, so
 * it is only created through a subclass, and its toString supplies the second half of each
 * subclass's text.
 */
package com.zalvavel.instrumentedtest.managementservice.model.processing;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;

import java.util.UUID;

/**
 * None of the fields is final, so any of them can be replaced through its setter after
 * construction.
 */
public abstract class TestProcessingStartRequest extends ProcessingStartRequest {
    /**
     * The subclass constructors name this argument zipFileStorageId before passing it here; it is
     * the only String field and the only value toString wraps in quotes.
     */
    private String fileStorageId;
    private ManagementSettings managementSettings;
    private UserSettings userSettings;
    private DevicesDetails devicesDetails;
    private TestExecutionDetails testExecutionDetails;
    private InstallationDetails installationDetails;
    private PreExecutionDetails preExecutionDetails;
    private PostExecutionDetails postExecutionDetails;
    private NetworkEmulationDetails networkEmulationDetails;
    private VitalsMonitoringDetails vitalsMonitoringDetails;
    private LocationMockDetails locationMockDetails;

    /**
     * Subclass no-arg constructors reach this constructor through the implicit super() call, so a
     * request built that way has every field here null until the setters run.
     */
    public TestProcessingStartRequest() {
    }

    /**
     * Values are stored as given, with no null checks, so the request holds the same object
     * references the caller passed in.
     */
    public TestProcessingStartRequest(UUID managementId, String fileStorageId, ManagementSettings managementSettings,
                                         UserSettings userSettings, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails,
                                         InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails,
                                         NetworkEmulationDetails networkEmulationDetails, VitalsMonitoringDetails vitalsMonitoringDetails,
                                         LocationMockDetails locationMockDetails) {
        // Only managementId goes to ProcessingStartRequest, and Java requires this super call to
        // run before any of these fields is assigned.
        super(managementId);
        this.fileStorageId = fileStorageId;
        this.managementSettings = managementSettings;
        this.userSettings = userSettings;
        this.devicesDetails = devicesDetails;
        this.testExecutionDetails = testExecutionDetails;
        this.installationDetails = installationDetails;
        this.preExecutionDetails = preExecutionDetails;
        this.postExecutionDetails = postExecutionDetails;
        this.networkEmulationDetails = networkEmulationDetails;
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
        this.locationMockDetails = locationMockDetails;
    }

    /**
     * Returns the stored reference; like every getter here it applies no default, so an unset
     * field comes back as null.
     */
    public String getFileStorageId() {
        return fileStorageId;
    }

    /**
     * Accepts any String, including null or an empty one, with no validation.
     */
    public void setFileStorageId(String fileStorageId) {
        this.fileStorageId = fileStorageId;
    }

    public ManagementSettings getManagementSettings() {
        return managementSettings;
    }

    public void setManagementSettings(ManagementSettings managementSettings) {
        this.managementSettings = managementSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public DevicesDetails getDevicesDetails() {
        return devicesDetails;
    }

    public void setDevicesDetails(DevicesDetails devicesDetails) {
        this.devicesDetails = devicesDetails;
    }

    public TestExecutionDetails getTestExecutionDetails() {
        return testExecutionDetails;
    }

    public void setTestExecutionDetails(TestExecutionDetails testExecutionDetails) {
        this.testExecutionDetails = testExecutionDetails;
    }

    public InstallationDetails getInstallationDetails() {
        return installationDetails;
    }

    public void setInstallationDetails(InstallationDetails installationDetails) {
        this.installationDetails = installationDetails;
    }

    public PreExecutionDetails getPreExecutionDetails() {
        return preExecutionDetails;
    }

    public void setPreExecutionDetails(PreExecutionDetails preExecutionDetails) {
        this.preExecutionDetails = preExecutionDetails;
    }

    public PostExecutionDetails getPostExecutionDetails() {
        return postExecutionDetails;
    }

    public void setPostExecutionDetails(PostExecutionDetails postExecutionDetails) {
        this.postExecutionDetails = postExecutionDetails;
    }

    public NetworkEmulationDetails getNetworkEmulationDetails() {
        return networkEmulationDetails;
    }

    public void setNetworkEmulationDetails(NetworkEmulationDetails networkEmulationDetails) {
        this.networkEmulationDetails = networkEmulationDetails;
    }

    public VitalsMonitoringDetails getVitalsMonitoringDetails() {
        return vitalsMonitoringDetails;
    }

    public void setVitalsMonitoringDetails(VitalsMonitoringDetails vitalsMonitoringDetails) {
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
    }

    public LocationMockDetails getLocationMockDetails() {
        return locationMockDetails;
    }

    /**
     * Every setter here is a plain assignment, so adding a field means updating the constructor, a
     * getter and setter pair, toString and each subclass constructor together.
     */
    public void setLocationMockDetails(LocationMockDetails locationMockDetails) {
        this.locationMockDetails = locationMockDetails;
    }

    /**
     * Does not call super.toString(), so the text covers only the eleven fields declared in this
     * class.
     */
    @Override
    public String toString() {
        // With every field null this yields TestProcessingStartRequest{fileStorageId='null',
        // managementSettings=null, ..., locationMockDetails=null}, and only fileStorageId is
        // wrapped in single quotes.
        return "TestProcessingStartRequest{" +
                "fileStorageId='" + fileStorageId + '\'' +
                ", managementSettings=" + managementSettings +
                ", userSettings=" + userSettings +
                ", devicesDetails=" + devicesDetails +
                ", testExecutionDetails=" + testExecutionDetails +
                ", installationDetails=" + installationDetails +
                ", preExecutionDetails=" + preExecutionDetails +
                ", postExecutionDetails=" + postExecutionDetails +
                ", networkEmulationDetails=" + networkEmulationDetails +
                ", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
                ", locationMockDetails=" + locationMockDetails +
                '}';
    }
}
