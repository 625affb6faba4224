/*
 * Carries a mocked device location as an address string and a latitude/longitude pair, all
 * nullable and set through setters. Nothing here checks that only one form is given or that the
 * degrees lie in range, and equality, hashing and printing cover all three fields.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Objects;

/**
 * The location reported by the devices: an address, or latitude and longitude in degrees.
 */
public class LocationMockDetails {

    private String address;
    /**
     * Double rather than double, so null means the value was not given, while 0.0 is a real
     * coordinate.
     */
    private Double latitude;
    private Double longitude;

    public LocationMockDetails() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationMockDetails that = (LocationMockDetails) o;
        // The coordinates compare through Double.equals, so 0.0 and -0.0 are unequal and NaN
        // equals NaN, unlike ==.
        return Objects.equals(address, that.address) &&
                Objects.equals(latitude, that.latitude) &&
                Objects.equals(longitude, that.longitude);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, latitude, longitude);
    }

    @Override
    public String toString() {
        return "LocationMockDetails{" +
                "address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
