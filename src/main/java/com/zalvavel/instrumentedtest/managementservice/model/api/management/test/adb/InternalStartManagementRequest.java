/*
 * Bundles the thirteen parts of a start-management request into one mutable value object: the
 * session, the management and user settings, the APK file-name details, the devices, the test
 * execution details and seven option objects for installation, the pre- and post-execution steps,
 * execution parameters, network emulation, vitals monitoring and location mocking. Callers fill it
 * either through the full constructor or through setters, and read it back through the matching
 * getters, which return the stored references without copying them. Equality, hashing and the
 * string form all walk the same thirteen fields in declaration order, so adding a field means
 * updating the constructor, equals, hashCode and toString together. No field is checked here, and
 * every setter accepts null.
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

import java.util.Objects;

public class InternalStartManagementRequest
{
    /**
     * The six fields from here through testExecutionDetails have no initializer, so they stay null
     * until the full constructor or a setter stores a value.
     */
    private SessionDetails sessionDetails;
    private ManagementSettings managementSettings;
    private UserSettings userSettings;
    private ApkFilesNameDetails apkFilesNameDetails;
    private DevicesDetails devicesDetails;
    private TestExecutionDetails testExecutionDetails;
    /**
     * The seven option fields from here down start as fresh default instances, so a request built
     * by the no-argument constructor returns non-null option objects until something stores null
     * over them.
     */
    private InstallationDetails installationDetails = new InstallationDetails();
    private PreExecutionDetails preExecutionDetails = new PreExecutionDetails();
    private PostExecutionDetails postExecutionDetails = new PostExecutionDetails();
    private TestExecutionParameters testExecutionParameters = new TestExecutionParameters();
    private NetworkEmulationDetails networkEmulationDetails = new NetworkEmulationDetails();
    private VitalsMonitoringDetails vitalsMonitoringDetails = new VitalsMonitoringDetails();
    private LocationMockDetails locationMockDetails = new LocationMockDetails();

    /**
     * Leaves every field at its initializer: six nulls and seven default option objects. Being
     * private, it can only be called from inside this class or through reflection.
     */
    private InternalStartManagementRequest()
    {
    }

    /**
     * Stores each argument as given. This body runs after the field initializers, so a null option
     * argument replaces the default instance with null rather than keeping the default.
     */
    public InternalStartManagementRequest(SessionDetails sessionDetails,
                                          ManagementSettings managementSettings,
                                          UserSettings userSettings,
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

    /**
     * Returns the stored instance itself, so a caller that changes it changes this request too,
     * including its equals and hashCode results.
     */
    public InstallationDetails getInstallationDetails()
    {
        return installationDetails;
    }

    public void setInstallationDetails(InstallationDetails installationDetails)
    {
        // Storing null here is allowed and discards the default instance. The other option setters
        // behave the same way.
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
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a plain instance of this class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        InternalStartManagementRequest that = (InternalStartManagementRequest) o;
        // Objects.equals counts two nulls as equal and one null as unequal, and otherwise calls
        // the component's own equals. A component type that does not override equals is compared
        // by identity, so two separately built but identical option objects would make the
        // requests unequal.
        return Objects.equals(sessionDetails, that.sessionDetails) &&
               Objects.equals(managementSettings, that.managementSettings) &&
               Objects.equals(userSettings, that.userSettings) &&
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
        // Hashes exactly the thirteen fields that equals compares, so equal requests get equal
        // hashes. Because every field can be reassigned or changed in place, a request changed
        // after it was put into a hash-based collection may no longer be found there.
        return Objects.hash(sessionDetails, managementSettings, userSettings, apkFilesNameDetails,
                            devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails,
                            postExecutionDetails, testExecutionParameters, networkEmulationDetails,
                            vitalsMonitoringDetails, locationMockDetails);
    }

    @Override
    public String toString()
    {
        // String concatenation prints a null field as the text null and any other field through
        // its own toString, so the output has only as much detail as the component types give it.
        return "InternalStartManagementRequest{" +
               "sessionDetails=" + sessionDetails +
               ", managementSettings=" + managementSettings +
               ", userSettings=" + userSettings +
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
