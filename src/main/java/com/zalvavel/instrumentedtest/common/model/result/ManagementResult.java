/*
 * Reports how a management ended: its id, its final progress status, and each device's final
 * execution state keyed by device index. It is a bean filled through setters and overrides only
 * toString, so two results compare and hash by identity.
 */
package com.zalvavel.instrumentedtest.common.model.result;

import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.util.Map;
import java.util.UUID;

/**
 * The outcome of an ended management: its final progress status and the final state (with the
 * test results) of each device by device index.
 */
public class ManagementResult {

    private UUID managementId;
    private ProgressStatus progressStatus;
    /**
     * The keys are the same kind of index that DeviceTestExecutionState keeps in deviceIndex, but
     * nothing here checks that a key matches the state stored under it. The map is stored as
     * passed.
     */
    private Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates;

    public ManagementResult() {
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public Map<Integer, DeviceTestExecutionState> getDeviceTestExecutionStates() {
        return deviceTestExecutionStates;
    }

    public void setDeviceTestExecutionStates(Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates) {
        this.deviceTestExecutionStates = deviceTestExecutionStates;
    }

    @Override
    public String toString() {
        // The printout nests every device state and, through them, every test result, so its
        // length grows with the number of tests.
        return "ManagementResult{" +
                "managementId=" + managementId +
                ", progressStatus=" + progressStatus +
                ", deviceTestExecutionStates=" + deviceTestExecutionStates +
                '}';
    }
}
