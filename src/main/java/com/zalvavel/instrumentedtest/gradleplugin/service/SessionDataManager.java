/*
 * Turns the device states it is handed into console lines and the closing report. The shared
 * printed set keeps keys of errors and test results already shown, so polling the same state again
 * prints nothing new. lastProgress keeps each device's last progress line. resetSessionData
 * empties both, so one session's keys don't hide the next session's lines. The flag set through
 * setFailBuildOnFailure is read only at the end of produceFinalTestReport. The concurrent
 * collections and the volatile flag let these calls come from more than one thread.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.result.TestResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Prints each device's progress when it changes, each error message and each test result once,
 * and the final report with the totals.
 */
public class SessionDataManager implements ISessionDataManager {

    /**
     * Defaults to false, so failed tests are only reported unless the flag is set before the final
     * report.
     */
    private volatile boolean failBuildOnFailure;
    /**
     * Keys start with "error " or "test " so that an error message and a test name with the same
     * text never match each other; add returns false for a key already there.
     */
    private final Set<String> printed = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by deviceName, so two states with the same index and details share one entry.
     */
    private final Map<String, String> lastProgress = new ConcurrentHashMap<>();

    @Override
    public void setFailBuildOnFailure(boolean failBuildOnFailure) {
        this.failBuildOnFailure = failBuildOnFailure;
    }

    @Override
    public void handleErrorMessage(DeviceTestExecutionState state) {
        String message = state.getUserFailureMessage();
        // isEmpty is true for both null and "", so a state without a message prints nothing.
        if (!StringUtils.isEmpty(message) && printed.add("error " + deviceName(state) + " " + message)) {
            Logger.logError(deviceName(state) + ": " + message, state.getDetailedFailureMessage());
        }
    }

    @Override
    public void handleProgressNotation(DeviceTestExecutionState state) {
        // For index 2 with progress 40 this gives "Device 2: <status> 40%"; a null progress leaves
        // out the percentage.
        String line = deviceName(state) + ": " + state.getProgressStatus()
                + (state.getProgress() != null ? " " + state.getProgress() + "%" : "");
        // put returns the previous line, or null the first time, so a line prints on a device's
        // first call and whenever it differs from the last one.
        if (!line.equals(lastProgress.put(deviceName(state), line))) {
            Logger.log(line);
        }
    }

    @Override
    public void handleTestResult(TestSuiteExecutionState testSuiteExecutionState, DeviceTestExecutionState state) {
        for (TestResult testResult : testResults(state)) {
            // A test is printed once per device under the status first seen for it; a later poll
            // with more results prints only the new ones.
            if (printed.add("test " + deviceName(state) + " " + testName(testResult))) {
                Logger.log(deviceName(state) + ": " + testResult.getStatus() + " " + testName(testResult)
                        + (testResult.getFailureMessage() != null ? " - " + testResult.getFailureMessage() : ""));
            }
        }
    }

    @Override
    public void produceFinalTestReport(ManagementResult managementResult) throws PluginServiceException {
        int passed = 0, failed = 0, skipped = 0;
        List<String> failures = new ArrayList<>();
        StringBuilder report = new StringBuilder("\nTest report of management ").append(managementResult.getManagementId())
                .append(" (").append(managementResult.getProgressStatus()).append(")\n");
        Map<Integer, DeviceTestExecutionState> states = managementResult.getDeviceTestExecutionStates();
        // A null state map gives no device lines, and the report still ends with "Total: 0 tests,
        // 0 passed, 0 failed, 0 skipped".
        for (DeviceTestExecutionState state : states != null ? states.values() : Collections.<DeviceTestExecutionState>emptyList()) {
            int devicePassed = 0, deviceFailed = 0, deviceSkipped = 0;
            for (TestResult testResult : testResults(state)) {
                // A status other than these three is counted in none of the totals.
                if (testResult.getStatus() == TestResult.TestResultStatus.PASSED) {
                    devicePassed++;
                } else if (testResult.getStatus() == TestResult.TestResultStatus.FAILED) {
                    deviceFailed++;
                    // For example "com.a.LoginTest#valid on Device 1 (Android)".
                    failures.add(testName(testResult) + " on " + deviceName(state));
                } else if (testResult.getStatus() == TestResult.TestResultStatus.SKIPPED) {
                    deviceSkipped++;
                }
            }
            passed += devicePassed;
            failed += deviceFailed;
            skipped += deviceSkipped;
            report.append(deviceName(state)).append(": ").append(totals(devicePassed, deviceFailed, deviceSkipped)).append('\n');
        }
        report.append("Total: ").append(totals(passed, failed, skipped));
        for (String failure : failures) {
            report.append("\nFailed: ").append(failure);
        }
        Logger.log(report.toString());
        // This throws only after the report is logged, so the report is printed even when the
        // build fails.
        if (failBuildOnFailure && failed > 0) {
            throw new PluginServiceException(failed + " test(s) failed: " + String.join(", ", failures));
        }
    }

    @Override
    public void resetSessionData() {
        printed.clear();
        lastProgress.clear();
    }

    /**
     * The total is the sum of the three counts, e.g. (3, 1, 2) gives "6 tests, 3 passed, 1 failed,
     * 2 skipped".
     */
    private static String totals(int passed, int failed, int skipped) {
        return (passed + failed + skipped) + " tests, " + passed + " passed, " + failed + " failed, " + skipped + " skipped";
    }

    private static List<TestResult> testResults(DeviceTestExecutionState state) {
        // A null result list counts as empty, so callers can loop without a check.
        return state.getTestResults() != null ? state.getTestResults() : Collections.emptyList();
    }

    private static String testName(TestResult testResult) {
        return testResult.getClassName() + "#" + testResult.getMethodName();
    }

    private static String deviceName(DeviceTestExecutionState state) {
        DeviceDetails device = state.getDeviceDetails();
        // Index 1 with platform "Android", a null version and model "Pixel" gives "Device 1
        // (Android Pixel)"; null details give just "Device 1".
        StringBuilder name = new StringBuilder("Device ").append(state.getDeviceIndex());
        if (device != null) {
            name.append(" (").append(Stream.of(device.getPlatformName(), device.getPlatformVersion(), device.getModel())
                    .filter(Objects::nonNull).collect(Collectors.joining(" "))).append(')');
        }
        return name.toString();
    }
}
