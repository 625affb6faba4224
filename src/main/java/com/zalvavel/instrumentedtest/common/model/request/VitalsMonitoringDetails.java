/*
 * Names the vitals to record and the sampling interval, as a two-field bean compared, hashed and
 * printed by both fields.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.List;
import java.util.Objects;

/**
 * Device vitals recorded during the run, every interval seconds.
 */
public class VitalsMonitoringDetails {

    /**
     * Vitals are free strings kept in list order, with duplicates and unknown names left as they
     * are; order counts in equals.
     */
    private List<String> vitals;
    /**
     * No minimum is enforced here, so null, 0 or a negative value is stored as given.
     */
    private Integer interval;

    public VitalsMonitoringDetails() {
    }

    public List<String> getVitals() {
        return vitals;
    }

    public void setVitals(List<String> vitals) {
        this.vitals = vitals;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VitalsMonitoringDetails that = (VitalsMonitoringDetails) o;
        return Objects.equals(vitals, that.vitals) &&
                Objects.equals(interval, that.interval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vitals, interval);
    }

    @Override
    public String toString() {
        return "VitalsMonitoringDetails{" +
                "vitals=" + vitals +
                ", interval=" + interval +
                '}';
    }
}
