package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;

/**
 * Prints what a run's polls report, per device, and its final report. The polls repeat what was
 * reported before; each thing is printed once.
 */
public interface ISessionDataManager {

    /**
     * With true, a final report that holds a failed test fails the build.
     */
    void setFailBuildOnFailure(boolean failBuildOnFailure);

    void handleErrorMessage(DeviceTestExecutionState deviceTestExecutionState);

    void handleProgressNotation(DeviceTestExecutionState deviceTestExecutionState);

    void handleTestResult(TestSuiteExecutionState testSuiteExecutionState, DeviceTestExecutionState deviceTestExecutionState);

    /**
     * @throws PluginServiceException when the build fails on failure and a test failed
     */
    void produceFinalTestReport(ManagementResult managementResult) throws PluginServiceException;

    /**
     * Forgets what was printed, for the next run.
     */
    void resetSessionData();
}
