/*
 * A mutable bean for one execution's outcome: the pass, fail and skip counts and the device name
 * and platform version it ran on. The counts are Long objects, so each one is null until set, and
 * a caller adding them up must treat null apart from 0. No field is checked or derived from
 * another, and nothing here links the object back to its session.
 */
package com.norriria.nase.model.session.FrameworkSessionData;

/**
 * The results of one execution (one device) of a session. An error message means the execution
 * didn't run.
 */
public class ExecutionTestsStatus {
    private String errorMessage;
    private Long pass;
    private Long fail;
    private Long skip;
    private String deviceName;
    private String platformVersion;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Long getPass() {
        return pass;
    }

    public void setPass(Long pass) {
        this.pass = pass;
    }

    public Long getFail() {
        return fail;
    }

    public void setFail(Long fail) {
        this.fail = fail;
    }

    public Long getSkip() {
        return skip;
    }

    public void setSkip(Long skip) {
        this.skip = skip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }
}
