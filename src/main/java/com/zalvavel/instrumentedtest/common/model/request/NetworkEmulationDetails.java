/*
 * Bundles the emulated network conditions as nullable fields that are set one at a time through
 * setters. Equality, hashing and printing cover every field. The two String arrays go through
 * Arrays helpers, because arrays carry neither content-based equals nor a readable toString.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Arrays;
import java.util.Objects;

/**
 * Network conditions emulated on the devices: latency and jitter in milliseconds, bandwidth in
 * kilobits per second, packet loss, corruption, reordering, duplication and correlation in percent,
 * blocked destinations (hosts) and ports, whether a HAR file is made, and a named profile.
 */
public class NetworkEmulationDetails {

    /**
     * Each number is an Integer wrapper, so a setting left out stays null, which is not the same
     * as an explicit 0; no range is checked, so a percent above 100 or a negative latency is kept
     * as given.
     */
    private Integer latency;
    private Integer packetLoss;
    private Integer bandwidthIn;
    private Integer bandwidthOut;
    private Integer packetCorruption;
    private Integer packetReordering;
    private Integer packetDuplication;
    private Integer delayJitter;
    private Integer correlation;
    /**
     * Both arrays are stored and returned by reference, so changing an element after the set call
     * changes this object's equality and hash.
     */
    private String[] blockedDestinations;
    private String[] blockedPorts;
    /**
     * A null flag means not set and differs from false in equals; unboxing it, for example in an
     * if, throws NullPointerException.
     */
    private Boolean generateHarFile;
    private String profile;

    public NetworkEmulationDetails() {
    }

    public Integer getLatency() {
        return latency;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public Integer getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(Integer packetLoss) {
        this.packetLoss = packetLoss;
    }

    public Integer getBandwidthIn() {
        return bandwidthIn;
    }

    public void setBandwidthIn(Integer bandwidthIn) {
        this.bandwidthIn = bandwidthIn;
    }

    public Integer getBandwidthOut() {
        return bandwidthOut;
    }

    public void setBandwidthOut(Integer bandwidthOut) {
        this.bandwidthOut = bandwidthOut;
    }

    public Integer getPacketCorruption() {
        return packetCorruption;
    }

    public void setPacketCorruption(Integer packetCorruption) {
        this.packetCorruption = packetCorruption;
    }

    public Integer getPacketReordering() {
        return packetReordering;
    }

    public void setPacketReordering(Integer packetReordering) {
        this.packetReordering = packetReordering;
    }

    public Integer getPacketDuplication() {
        return packetDuplication;
    }

    public void setPacketDuplication(Integer packetDuplication) {
        this.packetDuplication = packetDuplication;
    }

    public Integer getDelayJitter() {
        return delayJitter;
    }

    public void setDelayJitter(Integer delayJitter) {
        this.delayJitter = delayJitter;
    }

    public Integer getCorrelation() {
        return correlation;
    }

    public void setCorrelation(Integer correlation) {
        this.correlation = correlation;
    }

    public String[] getBlockedDestinations() {
        return blockedDestinations;
    }

    public void setBlockedDestinations(String[] blockedDestinations) {
        this.blockedDestinations = blockedDestinations;
    }

    public String[] getBlockedPorts() {
        return blockedPorts;
    }

    public void setBlockedPorts(String[] blockedPorts) {
        this.blockedPorts = blockedPorts;
    }

    public Boolean getGenerateHarFile() {
        return generateHarFile;
    }

    public void setGenerateHarFile(Boolean generateHarFile) {
        this.generateHarFile = generateHarFile;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkEmulationDetails that = (NetworkEmulationDetails) o;
        // Objects.equals compares the boxed numbers by value, so two separate Integer objects
        // holding 500 still match; the arrays further down use Arrays.equals, which compares them
        // element by element instead of by reference.
        return Objects.equals(latency, that.latency) &&
                Objects.equals(packetLoss, that.packetLoss) &&
                Objects.equals(bandwidthIn, that.bandwidthIn) &&
                Objects.equals(bandwidthOut, that.bandwidthOut) &&
                Objects.equals(packetCorruption, that.packetCorruption) &&
                Objects.equals(packetReordering, that.packetReordering) &&
                Objects.equals(packetDuplication, that.packetDuplication) &&
                Objects.equals(delayJitter, that.delayJitter) &&
                Objects.equals(correlation, that.correlation) &&
                Arrays.equals(blockedDestinations, that.blockedDestinations) &&
                Arrays.equals(blockedPorts, that.blockedPorts) &&
                Objects.equals(generateHarFile, that.generateHarFile) &&
                Objects.equals(profile, that.profile);
    }

    @Override
    public int hashCode() {
        // The arrays are kept out of Objects.hash, which would hash them by identity, and are
        // folded in by content afterwards, so equal objects still get equal hashes.
        int result = Objects.hash(latency, packetLoss, bandwidthIn, bandwidthOut, packetCorruption, packetReordering, packetDuplication, delayJitter, correlation, generateHarFile, profile);
        // Each fold multiplies by 31 and adds the content hash, wrapping on overflow: a result of
        // 7 with null blockedDestinations (hash 0) becomes 217, and a null blockedPorts then makes
        // it 6727.
        result = 31 * result + Arrays.hashCode(blockedDestinations);
        result = 31 * result + Arrays.hashCode(blockedPorts);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents, such as [a, b], or null for a null array, where
        // plain concatenation would print the array type and its identity hash.
        return "NetworkEmulationDetails{" +
                "latency=" + latency +
                ", packetLoss=" + packetLoss +
                ", bandwidthIn=" + bandwidthIn +
                ", bandwidthOut=" + bandwidthOut +
                ", packetCorruption=" + packetCorruption +
                ", packetReordering=" + packetReordering +
                ", packetDuplication=" + packetDuplication +
                ", delayJitter=" + delayJitter +
                ", correlation=" + correlation +
                ", blockedDestinations=" + Arrays.toString(blockedDestinations) +
                ", blockedPorts=" + Arrays.toString(blockedPorts) +
                ", generateHarFile=" + generateHarFile +
                ", profile='" + profile + '\'' +
                '}';
    }
}
