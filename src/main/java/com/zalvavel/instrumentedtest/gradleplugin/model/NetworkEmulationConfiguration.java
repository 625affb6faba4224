/*
 * Holds network emulation settings as a mutable bean: nine Integer limits, two String arrays of
 * blocked destinations and ports, a Boolean for HAR output and a profile name. Each field starts
 * null and has a plain getter and setter. Nothing here checks ranges, units or how the fields
 * relate to each other.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.util.Arrays;

/**
 * The build script's or configuration file's network emulation settings; the run sends them as its
 * NetworkEmulationDetails.
 */
public class NetworkEmulationConfiguration {

    /**
     * Boxed, so a limit that was never set stays null and can be told apart from an explicit 0.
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
     * The setter stores the caller's array and the getter returns that same array, so a change
     * made to it afterwards changes this configuration.
     */
    private String[] blockedDestinations;
    private String[] blockedPorts;
    /**
     * Boxed, so it may be null; unboxing a null throws NullPointerException.
     */
    private Boolean generateHarFile;
    private String profile;

    public NetworkEmulationConfiguration() {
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
    public String toString() {
        // Arrays.toString prints the array contents, or null for an unset array, not the array
        // identity. Only profile is quoted: latency 200 and profile 3g give text beginning with
        // latency=200 and ending with profile='3g'}.
        return "NetworkEmulationConfiguration{" +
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
