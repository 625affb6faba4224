/*
 * Collects the user's run settings as nullable fields on a setter-filled bean. These cover labels,
 * project and job identity, device-acquisition retry limits, what is recorded or captured, and
 * whether execution stops early or is sharded. Equality, hashing and printing cover all fifteen
 * fields. userTags is the only array and goes through Arrays helpers.
 */
package com.zalvavel.instrumentedtest.common.model.settings;

import java.util.Arrays;
import java.util.Objects;

/**
 * The run settings of the user: tags, project, job, device acquisition retries and what is recorded.
 */
public class UserSettings {

    /**
     * The array is stored and returned by reference; editing an element after the set call changes
     * this object's hash, so an instance already held in a HashSet or used as a map key would no
     * longer be found.
     */
    private String[] userTags;
    private String projectName;
    private String projectVersion;
    private String branch;
    private String jobName;
    /**
     * A Long, unlike the Integer fields, so job numbers above 2,147,483,647 fit.
     */
    private Long jobNumber;
    /**
     * The retry count and interval are nullable and unbounded here, and this class does not fix
     * the interval's unit.
     */
    private Integer acquireDeviceRetryNumber;
    private Integer acquireDeviceRetryInterval;
    /**
     * Each flag from here on is a Boolean wrapper: null means not set and differs from false in
     * equals, and unboxing a null flag throws NullPointerException.
     */
    private Boolean recordNetworkTraffic;
    private Boolean stopExecutionOnTestFail;
    private Boolean takeScreenshotOnTestFailure;
    private Boolean takeScreenshotOnTestEnd;
    private Boolean takeScreenshotOnTestStep;
    private Boolean shardExecutionEnabled;
    /**
     * A plain string that is compared, hashed and printed in full like the other fields.
     */
    private String tunnelId;

    public UserSettings() {
    }

    public String[] getUserTags() {
        return userTags;
    }

    public void setUserTags(String[] userTags) {
        this.userTags = userTags;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public Long getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(Long jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Integer getAcquireDeviceRetryNumber() {
        return acquireDeviceRetryNumber;
    }

    public void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber) {
        this.acquireDeviceRetryNumber = acquireDeviceRetryNumber;
    }

    public Integer getAcquireDeviceRetryInterval() {
        return acquireDeviceRetryInterval;
    }

    public void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval) {
        this.acquireDeviceRetryInterval = acquireDeviceRetryInterval;
    }

    public Boolean getRecordNetworkTraffic() {
        return recordNetworkTraffic;
    }

    public void setRecordNetworkTraffic(Boolean recordNetworkTraffic) {
        this.recordNetworkTraffic = recordNetworkTraffic;
    }

    public Boolean getStopExecutionOnTestFail() {
        return stopExecutionOnTestFail;
    }

    public void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail) {
        this.stopExecutionOnTestFail = stopExecutionOnTestFail;
    }

    public Boolean getTakeScreenshotOnTestFailure() {
        return takeScreenshotOnTestFailure;
    }

    public void setTakeScreenshotOnTestFailure(Boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }

    public Boolean getTakeScreenshotOnTestEnd() {
        return takeScreenshotOnTestEnd;
    }

    public void setTakeScreenshotOnTestEnd(Boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    public Boolean getTakeScreenshotOnTestStep() {
        return takeScreenshotOnTestStep;
    }

    public void setTakeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep) {
        this.takeScreenshotOnTestStep = takeScreenshotOnTestStep;
    }

    public Boolean getShardExecutionEnabled() {
        return shardExecutionEnabled;
    }

    public void setShardExecutionEnabled(Boolean shardExecutionEnabled) {
        this.shardExecutionEnabled = shardExecutionEnabled;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(String tunnelId) {
        this.tunnelId = tunnelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSettings that = (UserSettings) o;
        // userTags compares element by element in order, so {a, b} and {b, a} are unequal; every
        // other field goes through Objects.equals, where null matches only null.
        return Arrays.equals(userTags, that.userTags) &&
                Objects.equals(projectName, that.projectName) &&
                Objects.equals(projectVersion, that.projectVersion) &&
                Objects.equals(branch, that.branch) &&
                Objects.equals(jobName, that.jobName) &&
                Objects.equals(jobNumber, that.jobNumber) &&
                Objects.equals(acquireDeviceRetryNumber, that.acquireDeviceRetryNumber) &&
                Objects.equals(acquireDeviceRetryInterval, that.acquireDeviceRetryInterval) &&
                Objects.equals(recordNetworkTraffic, that.recordNetworkTraffic) &&
                Objects.equals(stopExecutionOnTestFail, that.stopExecutionOnTestFail) &&
                Objects.equals(takeScreenshotOnTestFailure, that.takeScreenshotOnTestFailure) &&
                Objects.equals(takeScreenshotOnTestEnd, that.takeScreenshotOnTestEnd) &&
                Objects.equals(takeScreenshotOnTestStep, that.takeScreenshotOnTestStep) &&
                Objects.equals(shardExecutionEnabled, that.shardExecutionEnabled) &&
                Objects.equals(tunnelId, that.tunnelId);
    }

    @Override
    public int hashCode() {
        // userTags is kept out of Objects.hash, which would use the array's identity hash, and is
        // added by content on the next line.
        int result = Objects.hash(projectName, projectVersion, branch, jobName, jobNumber, acquireDeviceRetryNumber, acquireDeviceRetryInterval, recordNetworkTraffic, stopExecutionOnTestFail, takeScreenshotOnTestFailure, takeScreenshotOnTestEnd, takeScreenshotOnTestStep, shardExecutionEnabled, tunnelId);
        // The result is 31 times the Objects.hash value plus the tags' content hash, wrapping on
        // overflow: a value of 2 with null tags gives 62.
        result = 31 * result + Arrays.hashCode(userTags);
        return result;
    }

    @Override
    public String toString() {
        // The tags print through Arrays.toString, so their contents show instead of an array
        // identity.
        return "UserSettings{" +
                "userTags=" + Arrays.toString(userTags) +
                ", projectName='" + projectName + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                ", branch='" + branch + '\'' +
                ", jobName='" + jobName + '\'' +
                ", jobNumber=" + jobNumber +
                ", acquireDeviceRetryNumber=" + acquireDeviceRetryNumber +
                ", acquireDeviceRetryInterval=" + acquireDeviceRetryInterval +
                ", recordNetworkTraffic=" + recordNetworkTraffic +
                ", stopExecutionOnTestFail=" + stopExecutionOnTestFail +
                ", takeScreenshotOnTestFailure=" + takeScreenshotOnTestFailure +
                ", takeScreenshotOnTestEnd=" + takeScreenshotOnTestEnd +
                ", takeScreenshotOnTestStep=" + takeScreenshotOnTestStep +
                ", shardExecutionEnabled=" + shardExecutionEnabled +
                ", tunnelId='" + tunnelId + '\'' +
                '}';
    }
}
