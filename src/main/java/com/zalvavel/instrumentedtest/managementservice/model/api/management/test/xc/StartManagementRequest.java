/*
 * Holds everything needed to start a management session in one mutable object. It carries a File
 * for the IPA zip next to the session details, settings, file names, devices, test execution
 * details and seven detail groups. The seven groups from installationDetails onward start as fresh
 * default instances. The other seven fields start null unless the public constructor or a setter
 * fills them. equals, hashCode and toString cover all fourteen fields and go through
 * java.util.Objects or string conversion. Null fields are therefore tolerated: two nulls count as
 * equal, a null adds 0 to the hash and prints as null.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc;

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
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

import java.io.File;
import java.util.Objects;

public class StartManagementRequest
{
    /**
     * These seven fields have no initializer, so they stay null after the private constructor
     * until a setter or the public constructor assigns them.
     */
    private ManagementSessionDetails    sessionDetails;
    private ManagementSettings          managementSettings;
    private UserSettings                userSettings;
    /**
     * Only a path reference; nothing in this class opens, reads or checks the file. File equality
     * and hashing use the abstract pathname, so two requests naming the same path match even if
     * the file contents differ.
     */
    private File                        ipaZipFile;
    private IpaFilesNameDetails         ipaFilesNameDetails;
    private DevicesDetails              devicesDetails;
    private TestExecutionDetails        testExecutionDetails;

    /**
     * Each of these seven starts as a new default instance, so an object built through the private
     * constructor has empty, non-null detail groups from the start.
     */
    private InstallationDetails         installationDetails                 = new InstallationDetails();
    private PreExecutionDetails         preExecutionDetails                 = new PreExecutionDetails();
    private PostExecutionDetails        postExecutionDetails                = new PostExecutionDetails();
    private TestExecutionParameters     testExecutionParameters             = new TestExecutionParameters();
    private NetworkEmulationDetails     networkEmulationDetails             = new NetworkEmulationDetails();
    private VitalsMonitoringDetails     vitalsMonitoringDetails             = new VitalsMonitoringDetails();
    private LocationMockDetails         locationMockDetails                 = new LocationMockDetails();

    /**
     * Reachable only from inside the class or by reflection. It runs the field initializers alone,
     * leaving the seven fields above the detail groups null.
     */
    private StartManagementRequest()
    {}

    /**
     * Stores each of the fourteen argument references exactly as passed, with no null check and no
     * copy.
     */
    public StartManagementRequest(ManagementSessionDetails sessionDetails, ManagementSettings managementSettings, UserSettings userSettings, File ipaZipFile,
            IpaFilesNameDetails ipaFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails,
            PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails, TestExecutionParameters testExecutionParameters, NetworkEmulationDetails networkEmulationDetails,
            VitalsMonitoringDetails vitalsMonitoringDetails, LocationMockDetails locationMockDetails)
    {
        this.sessionDetails = sessionDetails;
        this.managementSettings = managementSettings;
        this.userSettings = userSettings;
        this.ipaZipFile = ipaZipFile;
        this.ipaFilesNameDetails = ipaFilesNameDetails;
        this.devicesDetails = devicesDetails;
        this.testExecutionDetails = testExecutionDetails;

        // These assignments replace the default instances created at declaration. A null argument
        // leaves that field null, which equals, hashCode and toString all accept.
        this.installationDetails = installationDetails;
        this.preExecutionDetails = preExecutionDetails;
        this.postExecutionDetails = postExecutionDetails;
        this.testExecutionParameters = testExecutionParameters;
        this.networkEmulationDetails = networkEmulationDetails;
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
        this.locationMockDetails = locationMockDetails;
    }

    public ManagementSessionDetails getSessionDetails()
    {
        return sessionDetails;
    }

    public void setSessionDetails(ManagementSessionDetails sessionDetails) {this.sessionDetails = sessionDetails;}

    public ManagementSettings getManagementSettings()
    {
        return managementSettings;
    }

    public void setManagementSettings(ManagementSettings managementSettings)
    {
        this.managementSettings = managementSettings;
    }

    public UserSettings getUserSettings()
    {
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings)
    {
        this.userSettings = userSettings;
    }

    public File getIpaZipFile()
    {
        return ipaZipFile;
    }

    public void setIpaZipFile(File ipaZipFile) {this.ipaZipFile = ipaZipFile;}

    public IpaFilesNameDetails getIpaFilesNameDetails()
    {
        return ipaFilesNameDetails;
    }

    public void setIpaFilesNameDetails(IpaFilesNameDetails ipaFilesNameDetails)
    {
        this.ipaFilesNameDetails = ipaFilesNameDetails;
    }

    public DevicesDetails getDevicesDetails()
    {
        return devicesDetails;
    }

    public void setDevicesDetails(DevicesDetails devicesDetails)
    {
        this.devicesDetails = devicesDetails;
    }

    public TestExecutionDetails getTestExecutionDetails()
    {
        return testExecutionDetails;
    }

    public void setTestExecutionDetails(TestExecutionDetails testExecutionDetails)
    {
        this.testExecutionDetails = testExecutionDetails;
    }

    public InstallationDetails getInstallationDetails()
    {
        return installationDetails;
    }

    public void setInstallationDetails(InstallationDetails installationDetails)
    {
        this.installationDetails = installationDetails;
    }

    public PreExecutionDetails getPreExecutionDetails()
    {
        return preExecutionDetails;
    }

    public void setPreExecutionDetails(PreExecutionDetails preExecutionDetails)
    {
        this.preExecutionDetails = preExecutionDetails;
    }

    public PostExecutionDetails getPostExecutionDetails()
    {
        return postExecutionDetails;
    }

    public void setPostExecutionDetails(PostExecutionDetails postExecutionDetails)
    {
        this.postExecutionDetails = postExecutionDetails;
    }

    public TestExecutionParameters getTestExecutionParameters()
    {
        return testExecutionParameters;
    }

    public void setTestExecutionParameters(TestExecutionParameters testExecutionParameters)
    {
        this.testExecutionParameters = testExecutionParameters;
    }

    public NetworkEmulationDetails getNetworkEmulationDetails()
    {
        return networkEmulationDetails;
    }

    public void setNetworkEmulationDetails(NetworkEmulationDetails networkEmulationDetails)
    {
        this.networkEmulationDetails = networkEmulationDetails;
    }

    public VitalsMonitoringDetails getVitalsMonitoringDetails()
    {
        return vitalsMonitoringDetails;
    }

    public void setVitalsMonitoringDetails(VitalsMonitoringDetails vitalsMonitoringDetails)
    {
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
    }

    public LocationMockDetails getLocationMockDetails() {
        return locationMockDetails;
    }

    public void setLocationMockDetails(LocationMockDetails locationMockDetails) {
        this.locationMockDetails = locationMockDetails;
    }

    /**
     * Two requests are equal only when they are of exactly the same class and all fourteen fields
     * match.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        StartManagementRequest that = (StartManagementRequest) o;

        // Objects.equals returns true when both values are null and false when exactly one is
        // null; otherwise it calls the field's own equals. The && chain stops at the first field
        // that does not match, so later fields are not compared.
        return Objects.equals(sessionDetails, that.sessionDetails) &&
                Objects.equals(managementSettings, that.managementSettings) &&
                Objects.equals(userSettings, that.userSettings) &&
                Objects.equals(ipaZipFile, that.ipaZipFile) &&
                Objects.equals(ipaFilesNameDetails, that.ipaFilesNameDetails) &&
                Objects.equals(devicesDetails, that.devicesDetails) &&
                Objects.equals(testExecutionDetails, that.testExecutionDetails) &&
                Objects.equals(installationDetails, that.installationDetails) &&
                Objects.equals(preExecutionDetails, that.preExecutionDetails) &&
                Objects.equals(postExecutionDetails, that.postExecutionDetails) &&
                Objects.equals(testExecutionParameters, that.testExecutionParameters) &&
                Objects.equals(networkEmulationDetails, that.networkEmulationDetails) &&
                Objects.equals(vitalsMonitoringDetails, that.vitalsMonitoringDetails) &&
                Objects.equals(locationMockDetails, that.locationMockDetails);
    }

    /**
     * Uses exactly the same fourteen fields as equals, which keeps equal requests hashing equally.
     * Adding a field to one method but not the other would break that rule.
     */
    @Override
    public int hashCode()
    {

        // Objects.hash puts the fields into a new array and folds them: start at 1, then for each
        // element take 31 times the running value plus that element's hash, with null counting as
        // 0. For two fields hashing to 5 and null, the result would be 31*1+5 = 36, then 36*31+0 =
        // 1116.
        return Objects.hash(sessionDetails, managementSettings, userSettings, ipaZipFile, ipaFilesNameDetails, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails, testExecutionParameters, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
    }

    /**
     * String concatenation converts each field with its own toString, so null fields print as
     * null. The File prints as its pathname, not its contents.
     */
    @Override
    public String toString()
    {
        return "StartManagementRequest{" +
                "sessionDetails=" + sessionDetails +
                ", managementSettings=" + managementSettings +
                ", userSettings=" + userSettings +
                ", ipaZipFile=" + ipaZipFile +
                ", ipaFilesNameDetails=" + ipaFilesNameDetails +
                ", devicesDetails=" + devicesDetails +
                ", testExecutionDetails=" + testExecutionDetails +
                ", installationDetails=" + installationDetails +
                ", preExecutionDetails=" + preExecutionDetails +
                ", postExecutionDetails=" + postExecutionDetails +
                ", testExecutionParameters=" + testExecutionParameters +
                ", networkEmulationDetails=" + networkEmulationDetails +
                ", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
                ", locationMockDetails=" + locationMockDetails +
                '}';
    }
}
