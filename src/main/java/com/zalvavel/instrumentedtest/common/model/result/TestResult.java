/*
 * Records one test's outcome as a class name, a method name, a status and an optional failure
 * message. The nested enum fixes the possible statuses. Only toString is overridden, so equality
 * is identity.
 */
package com.zalvavel.instrumentedtest.common.model.result;

/**
 * The result of one test on one device: the test class and method, its status and, for a failed test,
 * the failure message.
 */
public class TestResult {

    /**
     * These three constants are the only statuses, and the status field stays null until it is
     * set.
     */
    public enum TestResultStatus {
        PASSED,
        FAILED,
        SKIPPED
    }

    private String className;
    private String methodName;
    private TestResultStatus status;
    /**
     * The failure message is not tied to the status here: it can be set on a passing test or left
     * null on a failed one.
     */
    private String failureMessage;

    public TestResult() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public TestResultStatus getStatus() {
        return status;
    }

    public void setStatus(TestResultStatus status) {
        this.status = status;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    @Override
    public String toString() {
        // A null field prints inside quotes, for example failureMessage='null', which looks the
        // same as a message whose text is null.
        return "TestResult{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", status=" + status +
                ", failureMessage='" + failureMessage + '\'' +
                '}';
    }
}
