/*
 * Tracks one device's share of a management. It records which device this is (by index and
 * details), its progress status and percentage, two failure messages, and the test results
 * gathered so far. ManagementResult keys these states by device index. Every field is mutable
 * through setters, and only toString is overridden, so two states compare by identity.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.result.TestResult;

import java.util.List;

/**
 * The state of one device's execution in a management: its progress status and percent, its
 * failure messages (for the user and in detail) and the results of the tests run so far.
 */
public class DeviceTestExecutionState {

    /**
     * Boxed, so the index stays null until set, while 0 is a real index rather than a sign of
     * unset.
     */
    private Integer deviceIndex;
    private DeviceDetails deviceDetails;
    private ProgressStatus progressStatus;
    /**
     * Stored as given, with no 0 to 100 bound checked here, and null until first set.
     */
    private Integer progress;
    /**
     * The two messages are independent strings; nothing here derives one from the other, and
     * either may be null.
     */
    private String userFailureMessage;
    private String detailedFailureMessage;
    /**
     * The list is stored as passed and is null until set rather than empty; adding through the
     * reference returned by getTestResults changes this state directly.
     */
    private List<TestResult> testResults;

    public DeviceTestExecutionState() {
    }

    public Integer getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(Integer deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getUserFailureMessage() {
        return userFailureMessage;
    }

    public void setUserFailureMessage(String userFailureMessage) {
        this.userFailureMessage = userFailureMessage;
    }

    public String getDetailedFailureMessage() {
        return detailedFailureMessage;
    }

    public void setDetailedFailureMessage(String detailedFailureMessage) {
        this.detailedFailureMessage = detailedFailureMessage;
    }

    public List<TestResult> getTestResults() {
        return testResults;
    }

    public void setTestResults(List<TestResult> testResults) {
        this.testResults = testResults;
    }

    @Override
    public String toString() {
        // The printout nests the device details and every test result, so its length grows with
        // the results list.
        return "DeviceTestExecutionState{" +
                "deviceIndex=" + deviceIndex +
                ", deviceDetails=" + deviceDetails +
                ", progressStatus=" + progressStatus +
                ", progress=" + progress +
                ", userFailureMessage='" + userFailureMessage + '\'' +
                ", detailedFailureMessage='" + detailedFailureMessage + '\'' +
                ", testResults=" + testResults +
                '}';
    }
}
