/*
 * Holds the list of devices a request targets as a mutable bean, with a no-argument constructor
 * and a setter through which a serializer can fill it, and it compares and hashes by that list.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.List;
import java.util.Objects;

/**
 * The devices to run on.
 */
public class DevicesDetails {

    /**
     * The list is kept as passed, not copied, so changes made through the caller's reference show
     * up here, and it stays null until set.
     */
    private List<DeviceDetails> deviceDetailsList;

    public DevicesDetails() {
    }

    public List<DeviceDetails> getDeviceDetailsList() {
        return deviceDetailsList;
    }

    public void setDeviceDetailsList(List<DeviceDetails> deviceDetailsList) {
        this.deviceDetailsList = deviceDetailsList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DevicesDetails that = (DevicesDetails) o;
        // Objects.equals counts two null lists as equal and otherwise uses List.equals, which
        // compares the elements in order.
        return Objects.equals(deviceDetailsList, that.deviceDetailsList);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the list in a one-element array, so the result is 31 plus the list's
        // hash code, or 31 when the list is null.
        return Objects.hash(deviceDetailsList);
    }

    @Override
    public String toString() {
        return "DevicesDetails{" +
                "deviceDetailsList=" + deviceDetailsList +
                '}';
    }
}
