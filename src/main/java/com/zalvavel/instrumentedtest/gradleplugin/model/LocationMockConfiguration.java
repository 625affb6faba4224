/*
 * Holds a mocked location as a mutable bean whose three fields start null; it has plain accessors,
 * and toString prints every field, nulls included.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

/**
 * The build script's or configuration file's mocked device location: an address, or latitude and
 * longitude in degrees.
 */
public class LocationMockConfiguration {

    private String address;
    /**
     * Boxed, so an unset coordinate stays null instead of reading as 0.0.
     */
    private Double latitude;
    private Double longitude;

    public LocationMockConfiguration() {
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
    public String toString() {
        return "LocationMockConfiguration{" +
                "address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
