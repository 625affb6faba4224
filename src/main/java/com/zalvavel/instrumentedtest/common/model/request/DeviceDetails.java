/*
 * A mutable description of one device, with value equality over all four fields. Index takes part
 * in equals and hashCode, so the same model and platform version at index 1 and at index 2 are two
 * different devices. All fields start as null, index included because it is an Integer, and two
 * instances with the same fields unset are equal. The setters change the hashed fields, so an
 * instance must not change while it is held in a hash set.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Objects;

/**
 * One device to run on, as the build script or configuration file selects it; index numbers the
 * devices from 1.
 */
public class DeviceDetails {

    private String platformName;
    private String platformVersion;
    private String model;
    private Integer index;

    public DeviceDetails() {
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceDetails that = (DeviceDetails) o;
        // Objects.equals compares each pair of fields without failing on null, so an object with
        // no model compares equal only to another with no model and the same other fields.
        return Objects.equals(platformName, that.platformName) &&
                Objects.equals(platformVersion, that.platformVersion) &&
                Objects.equals(model, that.model) &&
                Objects.equals(index, that.index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(platformName, platformVersion, model, index);
    }

    @Override
    public String toString() {
        // Prints every field, index without quotes, e.g. DeviceDetails{platformName='Android',
        // platformVersion='14', model='null', index=1} when no model is set.
        return "DeviceDetails{" +
                "platformName='" + platformName + '\'' +
                ", platformVersion='" + platformVersion + '\'' +
                ", model='" + model + '\'' +
                ", index=" + index +
                '}';
    }
}
