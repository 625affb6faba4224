/*
 * Holds which vitals to sample and the sampling interval as a mutable bean with null defaults and
 * plain accessors.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.util.Arrays;

/**
 * The build script's or configuration file's vitals monitoring settings: which vitals, and the
 * interval between samples.
 */
public class VitalsMonitoringConfiguration {

    private String[] vitals;
    private Integer interval;

    public VitalsMonitoringConfiguration() {
    }

    public String[] getVitals() {
        return vitals;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setVitals(String[] vitals) {
        this.vitals = vitals;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the vitals' contents, or null when unset.
        return "VitalsMonitoringConfiguration{" +
                "vitals=" + Arrays.toString(vitals) +
                ", interval=" + interval +
                '}';
    }
}
