/*
 * A pair of file names, app and test app, with value equality. Two instances are equal when both
 * names match, with null matching null, and hashCode uses the same two fields, so equal pairs hash
 * alike. The setters change these fields, so an instance must not be changed while it is a key in
 * a hash map or set.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Objects;

/**
 * The names of the app and test app files inside the uploaded zip.
 */
public class ApkFilesNameDetails {

    private String appApkFileName;
    private String testApkFileName;

    /**
     * Leaves both names null until the setters fill them in.
     */
    public ApkFilesNameDetails() {
    }

    public ApkFilesNameDetails(String appApkFileName, String testApkFileName) {
        this.appApkFileName = appApkFileName;
        this.testApkFileName = testApkFileName;
    }

    public String getAppApkFileName() {
        return appApkFileName;
    }

    public void setAppApkFileName(String appApkFileName) {
        this.appApkFileName = appApkFileName;
    }

    public String getTestApkFileName() {
        return testApkFileName;
    }

    public void setTestApkFileName(String testApkFileName) {
        this.testApkFileName = testApkFileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApkFilesNameDetails that = (ApkFilesNameDetails) o;
        return Objects.equals(appApkFileName, that.appApkFileName) &&
                Objects.equals(testApkFileName, that.testApkFileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appApkFileName, testApkFileName);
    }

    @Override
    public String toString() {
        return "ApkFilesNameDetails{" +
                "appApkFileName='" + appApkFileName + '\'' +
                ", testApkFileName='" + testApkFileName + '\'' +
                '}';
    }
}
