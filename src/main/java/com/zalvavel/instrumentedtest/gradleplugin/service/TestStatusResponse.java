package com.zalvavel.instrumentedtest.gradleplugin.service;

/**
 * The status of one execution of a session, as the session service reports it: its test status,
 * the output since the last poll and the device it runs on.
 */
public class TestStatusResponse {
    private TestStatus testStatus;
    private String output;
    private DeviceDetails deviceDetails;

    /**
     * AbstractVDPluginService counts the statuses declared before FINISHED as unfinished, so they
     * keep that order; terminal statuses follow FINISHED.
     */
    public enum TestStatus {
        PENDING,
        RUNNING,
        FINISHED,
        ERROR
    }

    public TestStatus getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(TestStatus testStatus) {
        this.testStatus = testStatus;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public static class DeviceDetails {
        private String deviceName;
        private String osVersion;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }
}
