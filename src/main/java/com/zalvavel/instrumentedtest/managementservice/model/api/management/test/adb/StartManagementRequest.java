/*
 * Carries the same thirteen request parts as InternalStartManagementRequest in this package, plus
 * apkZipFile, a java.io.File that refers to an APK archive. The object is a mutable holder: it is
 * filled by the full constructor or by setters and read back through getters that return the
 * stored references as they are. The constructor, equals, hashCode and toString each list all
 * fourteen fields, so a new field has to be added to all four to keep equality, hashing and
 * logging consistent. Nothing here validates a field or touches the file system.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb;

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
import com.zalvavel.instrumentedtest.managementservice.model.api.SessionDetails;

import java.io.File;
import java.util.Objects;

public class StartManagementRequest
{
    /**
     * The seven fields from here through testExecutionDetails, apkZipFile included, have no
     * initializer and stay null until they are set.
     */
    private SessionDetails sessionDetails;
    private ManagementSettings managementSettings;
    private UserSettings userSettings;
    /**
     * A File only names a path. Holding it here neither opens nor checks the file, so nothing
     * guarantees that the archive exists when a caller later reads it.
     */
    private File apkZipFile;
    private ApkFilesNameDetails apkFilesNameDetails;
    private DevicesDetails devicesDetails;
    private TestExecutionDetails testExecutionDetails;
    /**
     * The seven option fields start as fresh default instances, so the no-argument constructor
     * still yields non-null option objects.
     */
    private InstallationDetails installationDetails = new InstallationDetails();
    private PreExecutionDetails preExecutionDetails = new PreExecutionDetails();
    private PostExecutionDetails postExecutionDetails = new PostExecutionDetails();
    private TestExecutionParameters testExecutionParameters = new TestExecutionParameters();
    private NetworkEmulationDetails networkEmulationDetails = new NetworkEmulationDetails();
    private VitalsMonitoringDetails vitalsMonitoringDetails = new VitalsMonitoringDetails();
    private LocationMockDetails locationMockDetails = new LocationMockDetails();

    /**
     * Leaves every field at its initializer, with seven nulls including apkZipFile. It is private,
     * so only code in this class or reflection can call it.
     */
    private StartManagementRequest()
    {
    }

    /**
     * Assigns each argument as given after the field initializers have run, so passing null for an
     * option object leaves that field null instead of keeping its default.
     */
    public StartManagementRequest(SessionDetails sessionDetails,
                                  ManagementSettings managementSettings,
                                  UserSettings userSettings,
                                  File apkZipFile,
                                  ApkFilesNameDetails apkFilesNameDetails,
                                  DevicesDetails devicesDetails,
                                  TestExecutionDetails testExecutionDetails,
                                  InstallationDetails installationDetails,
                                  PreExecutionDetails preExecutionDetails,
                                  PostExecutionDetails postExecutionDetails,
                                  TestExecutionParameters testExecutionParameters,
                                  NetworkEmulationDetails networkEmulationDetails,
                                  VitalsMonitoringDetails vitalsMonitoringDetails,
                                  LocationMockDetails locationMockDetails)
    {
        this.sessionDetails = sessionDetails;
        this.managementSettings = managementSettings;
        this.userSettings = userSettings;
        this.apkZipFile = apkZipFile;
        this.apkFilesNameDetails = apkFilesNameDetails;
        this.devicesDetails = devicesDetails;
        this.testExecutionDetails = testExecutionDetails;
        this.installationDetails = installationDetails;
        this.preExecutionDetails = preExecutionDetails;
        this.postExecutionDetails = postExecutionDetails;
        this.testExecutionParameters = testExecutionParameters;
        this.networkEmulationDetails = networkEmulationDetails;
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
        this.locationMockDetails = locationMockDetails;
    }

    public SessionDetails getSessionDetails()
    {
        return sessionDetails;
    }

    public void setSessionDetails(SessionDetails sessionDetails)
    {
        this.sessionDetails = sessionDetails;
    }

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

    /**
     * Returns the same File reference that was stored. The caller decides whether the path exists
     * or can be read.
     */
    public File getApkZipFile()
    {
        return apkZipFile;
    }

    public void setApkZipFile(File apkZipFile)
    {
        this.apkZipFile = apkZipFile;
    }

    public ApkFilesNameDetails getApkFilesNameDetails()
    {
        return apkFilesNameDetails;
    }

    public void setApkFilesNameDetails(ApkFilesNameDetails apkFilesNameDetails)
    {
        this.apkFilesNameDetails = apkFilesNameDetails;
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

    /**
     * The getter returns the stored parameters object itself, so edits made through it change this
     * request in place.
     */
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

    public LocationMockDetails getLocationMockDetails()
    {
        return locationMockDetails;
    }

    public void setLocationMockDetails(LocationMockDetails locationMockDetails)
    {
        this.locationMockDetails = locationMockDetails;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass equality rejects subclasses as well as other types, so a StartManagementRequest
        // is never equal to an InternalStartManagementRequest even when their shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        StartManagementRequest that = (StartManagementRequest) o;
        // Each comparison is null-safe through Objects.equals. For apkZipFile, File.equals
        // compares abstract pathnames rather than file contents, so two requests that name the
        // same path are equal even if the archive at that path changed between them. Whether the
        // comparison ignores case depends on the platform's file system.
        return Objects.equals(sessionDetails, that.sessionDetails) &&
               Objects.equals(managementSettings, that.managementSettings) &&
               Objects.equals(userSettings, that.userSettings) &&
               Objects.equals(apkZipFile, that.apkZipFile) &&
               Objects.equals(apkFilesNameDetails, that.apkFilesNameDetails) &&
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

    @Override
    public int hashCode()
    {
        // Uses the same fourteen fields as equals. File.hashCode is derived from the pathname,
        // which matches how File.equals works, so equal requests hash alike. Changing any field
        // after storing the request in a hash-based set or map key breaks lookups.
        return Objects.hash(sessionDetails, managementSettings, userSettings, apkZipFile, apkFilesNameDetails,
                            devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails,
                            postExecutionDetails, testExecutionParameters, networkEmulationDetails,
                            vitalsMonitoringDetails, locationMockDetails);
    }

    @Override
    public String toString()
    {
        // apkZipFile prints as its path through File.toString, and any null field appears as the
        // text null. Every other part relies on its own toString for detail.
        return "StartManagementRequest{" +
               "sessionDetails=" + sessionDetails +
               ", managementSettings=" + managementSettings +
               ", userSettings=" + userSettings +
               ", apkZipFile=" + apkZipFile +
               ", apkFilesNameDetails=" + apkFilesNameDetails +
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
