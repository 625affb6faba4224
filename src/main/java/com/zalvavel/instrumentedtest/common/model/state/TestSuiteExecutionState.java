/*
 * A mutable holder for a management's ProgressStatus, two failure messages and an Integer-keyed
 * map of DeviceTestExecutionState values. Every field stays null until its setter runs, and
 * nothing here checks or copies what is set.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import java.util.Map;

/**
 * The state of a management as the server reports it: its progress status, failure messages, and
 * the state of each device by device index.
 */
public class TestSuiteExecutionState {

    private ProgressStatus progressStatus;
    private String userFailureMessage;
    private String detailedFailureMessage;
    /**
     * Shared by reference: the getter returns this same map and the setter keeps the caller's map,
     * so a change made through either one shows here.
     */
    private Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates;

    public TestSuiteExecutionState() {
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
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

    public Map<Integer, DeviceTestExecutionState> getDeviceTestExecutionStates() {
        return deviceTestExecutionStates;
    }

    public void setDeviceTestExecutionStates(Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates) {
        this.deviceTestExecutionStates = deviceTestExecutionStates;
    }

    @Override
    public String toString() {
        // Prints null for any unset field and renders the map through its own toString, which uses
        // each DeviceTestExecutionState's text.
        return "TestSuiteExecutionState{" +
                "progressStatus=" + progressStatus +
                ", userFailureMessage='" + userFailureMessage + '\'' +
                ", detailedFailureMessage='" + detailedFailureMessage + '\'' +
                ", deviceTestExecutionStates=" + deviceTestExecutionStates +
                '}';
    }
}
