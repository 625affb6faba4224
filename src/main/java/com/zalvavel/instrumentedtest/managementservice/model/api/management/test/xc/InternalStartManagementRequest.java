/*
 * Holds everything needed to start a management session in one mutable object: session details,
 * management and user settings, IPA file names, devices, test execution details and seven optional
 * detail groups. The six fields up to testExecutionDetails have no initializer and stay null until
 * the public constructor or a setter fills them. The seven groups from installationDetails onward
 * start as fresh default instances. The private no-argument constructor can be reached only from
 * inside the class or by reflection, and it leaves the object with just those defaults. Getters
 * return the stored references. equals and hashCode read all thirteen fields directly, so every
 * field must be non-null when either one runs.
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

public class InternalStartManagementRequest
{
    /**
     * These six fields have no initializer, so they hold null after the private constructor until
     * a setter or the public constructor assigns them. equals and hashCode dereference them
     * directly.
     */
    private ManagementSessionDetails    sessionDetails;
    private ManagementSettings          managementSettings;
    private UserSettings                userSettings;
    private IpaFilesNameDetails         ipaFilesNameDetails;
    private DevicesDetails              devicesDetails;

    private TestExecutionDetails        testExecutionDetails;
    /**
     * Each of these seven starts as a new default instance, so an object built through the private
     * constructor already has empty, non-null detail groups before any setter runs.
     */
    private InstallationDetails         installationDetails                 = new InstallationDetails();
    private PreExecutionDetails         preExecutionDetails                 = new PreExecutionDetails();
    private PostExecutionDetails        postExecutionDetails                = new PostExecutionDetails();
    private TestExecutionParameters     testExecutionParameters             = new TestExecutionParameters();
    private NetworkEmulationDetails     networkEmulationDetails             = new NetworkEmulationDetails();
    private VitalsMonitoringDetails     vitalsMonitoringDetails             = new VitalsMonitoringDetails();
    private LocationMockDetails         locationMockDetails                 = new LocationMockDetails();

    /**
     * Runs only the field initializers. The six fields above the detail groups stay null, and the
     * seven detail groups keep their fresh defaults.
     */
    private InternalStartManagementRequest()
    {}

    /**
     * Stores each argument reference exactly as passed, with no null check and no copy. A null
     * argument therefore replaces the default instance that the field would otherwise hold.
     */
    public InternalStartManagementRequest(ManagementSessionDetails sessionDetails, ManagementSettings managementSettings, UserSettings userSettings, IpaFilesNameDetails ipaFilesNameDetails,
            DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails,
            PostExecutionDetails postExecutionDetails, TestExecutionParameters testExecutionParameters, NetworkEmulationDetails networkEmulationDetails, VitalsMonitoringDetails vitalsMonitoringDetails,
            LocationMockDetails locationMockDetails)
    {
        this.sessionDetails = sessionDetails;
        this.managementSettings = managementSettings;
        this.userSettings = userSettings;
        this.ipaFilesNameDetails = ipaFilesNameDetails;
        this.devicesDetails = devicesDetails;
        this.testExecutionDetails = testExecutionDetails;

        // These assignments run after the field initializers, so they discard the default
        // instances built at declaration. Passing null here leaves that field null, and a later
        // equals or hashCode call then throws NullPointerException.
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
     * Two requests are equal only when they are of exactly the same class and all thirteen fields
     * match by their own equals. The fields are checked in declaration order, and the method
     * returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals an instance of this class, even when every field matches.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        InternalStartManagementRequest that = (InternalStartManagementRequest) o;

        // The call is made on this object's field, so if that field is null, NullPointerException
        // is thrown instead of false being returned. The same holds for every comparison below.
        if (!sessionDetails.equals(that.sessionDetails))
        {
            return false;
        }
        if (!managementSettings.equals(that.managementSettings))
        {
            return false;
        }
        if (!userSettings.equals(that.userSettings))
        {
            return false;
        }
        if (!ipaFilesNameDetails.equals(that.ipaFilesNameDetails))
        {
            return false;
        }
        if (!devicesDetails.equals(that.devicesDetails))
        {
            return false;
        }
        if (!testExecutionDetails.equals(that.testExecutionDetails))
        {
            return false;
        }

        if (!installationDetails.equals(that.installationDetails))
        {
            return false;
        }

        if (!preExecutionDetails.equals(that.preExecutionDetails))
        {
            return false;
        }
        if (!postExecutionDetails.equals(that.postExecutionDetails))
        {
            return false;
        }
        if (!testExecutionParameters.equals(that.testExecutionParameters))
        {
            return false;
        }
        if (!networkEmulationDetails.equals(that.networkEmulationDetails))
        {
            return false;
        }
        if (!vitalsMonitoringDetails.equals(that.vitalsMonitoringDetails))
        {
            return false;
        }
        // The last comparison returns its result directly, because reaching it means all twelve
        // earlier fields matched.
        return locationMockDetails.equals(that.locationMockDetails);
    }

    /**
     * Combines the thirteen field hashes in the same order that equals checks them, multiplying
     * the running value by 31 before adding each one, so equal requests produce equal hashes. If
     * every field hashed to 1, the value would go 1, 32, 993 and so on. Once the value exceeds the
     * int range it wraps silently, without an error. A null field throws NullPointerException here
     * as well.
     */
    @Override
    public int hashCode()
    {
        int result = sessionDetails.hashCode();
        result = 31 * result + managementSettings.hashCode();
        result = 31 * result + userSettings.hashCode();
        result = 31 * result + ipaFilesNameDetails.hashCode();
        result = 31 * result + devicesDetails.hashCode();
        result = 31 * result + testExecutionDetails.hashCode();

        result = 31 * result + installationDetails.hashCode();

        result = 31 * result + preExecutionDetails.hashCode();
        result = 31 * result + postExecutionDetails.hashCode();
        result = 31 * result + testExecutionParameters.hashCode();
        result = 31 * result + networkEmulationDetails.hashCode();
        result = 31 * result + vitalsMonitoringDetails.hashCode();
        result = 31 * result + locationMockDetails.hashCode();
        return result;
    }

    /**
     * String concatenation converts each field with its own toString. A null field prints as the
     * text null rather than throwing, so this method also works on a partly built request.
     */
    @Override
    public String toString()
    {
        return "InternalStartManagementRequest{" +
                "sessionDetails=" + sessionDetails +
                ", managementSettings=" + managementSettings +
                ", userSettings=" + userSettings +
                ", ipaFilesNameDetails=" + ipaFilesNameDetails +
                ", devicesDetails=" + devicesDetails +
                ", testExecutionDetails=" + testExecutionDetails +
                ", installationDetails=" + installationDetails +
                ", preExecutionDetails=" + preExecutionDetails +
                ", postExecutionDetails=" + postExecutionDetails +
                ", testExecutionParameters=" + testExecutionParameters +
                ", networkEmulationDetails=" + networkEmulationDetails +
                ", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
                '}';
    }
}
