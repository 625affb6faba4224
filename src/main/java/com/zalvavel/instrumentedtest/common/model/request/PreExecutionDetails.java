/*
 * Holds three nullable on/off flags for the steps that run before the suites, as a bean filled
 * through setters and compared, hashed and printed by all three flags.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Objects;

/**
 * What runs before the test suites (the build script's preExecution block). The flags switch on
 * the matching details sent with the request.
 */
public class PreExecutionDetails {

    /**
     * Boolean wrappers allow three states (true, false, and null for not set), and unboxing a null
     * flag in a condition throws NullPointerException.
     */
    private Boolean vitalsMonitoringEnabled;
    private Boolean networkEmulationEnabled;
    private Boolean locationMockEnabled;

    public PreExecutionDetails() {
    }

    public Boolean getVitalsMonitoringEnabled() {
        return vitalsMonitoringEnabled;
    }

    public void setVitalsMonitoringEnabled(Boolean vitalsMonitoringEnabled) {
        this.vitalsMonitoringEnabled = vitalsMonitoringEnabled;
    }

    public Boolean getNetworkEmulationEnabled() {
        return networkEmulationEnabled;
    }

    public void setNetworkEmulationEnabled(Boolean networkEmulationEnabled) {
        this.networkEmulationEnabled = networkEmulationEnabled;
    }

    public Boolean getLocationMockEnabled() {
        return locationMockEnabled;
    }

    public void setLocationMockEnabled(Boolean locationMockEnabled) {
        this.locationMockEnabled = locationMockEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PreExecutionDetails that = (PreExecutionDetails) o;
        // Objects.equals calls Boolean.equals, so two separately boxed true values match, while a
        // null flag matches only another null, which keeps unset and false apart.
        return Objects.equals(vitalsMonitoringEnabled, that.vitalsMonitoringEnabled) &&
                Objects.equals(networkEmulationEnabled, that.networkEmulationEnabled) &&
                Objects.equals(locationMockEnabled, that.locationMockEnabled);
    }

    @Override
    public int hashCode() {
        // With all three flags null the hash is 29791, because 1 is multiplied by 31 three times
        // and each null adds 0.
        return Objects.hash(vitalsMonitoringEnabled, networkEmulationEnabled, locationMockEnabled);
    }

    @Override
    public String toString() {
        return "PreExecutionDetails{" +
                "vitalsMonitoringEnabled=" + vitalsMonitoringEnabled +
                ", networkEmulationEnabled=" + networkEmulationEnabled +
                ", locationMockEnabled=" + locationMockEnabled +
                '}';
    }
}
