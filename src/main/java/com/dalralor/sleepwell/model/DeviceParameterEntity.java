/*
 * Holds one set of device settings as plain strings: pressures, sensitivities, inhale timings,
 * rise slope, breath rate, treatment mode and identifiers. Every field is a String with a plain
 * getter and setter, so callers parse any numbers themselves, and a field left unset reads as
 * null. Setters store values as given, with no check across related fields such as the minimum and
 * maximum pressures.
 */
package com.dalralor.sleepwell.model;

public class DeviceParameterEntity {

    private String backupVentilationTime ;
    private String breathRate;
    private String createTime;
    /**
     * Treatment mode is kept as received text; no set of allowed values is defined in this class.
     */
    private String currentTreatmentMode;
    private String deviceId;
    /**
     * Exhale and inhale pressure are separate fields; the minimum and maximum pressure fields
     * further down are not connected to these values in code.
     */
    private String exhalePressure;
    private String exhaleSensitivity;
    private String inhalePressure;
    private String inhaleSensitivity;
    /**
     * inhaleTime sits beside maxInhaleTime and minInhaleTime, which are separate strings; nothing
     * here keeps inhaleTime between them.
     */
    private String inhaleTime;
    private String inspiratoryRiseSlope;
    private String maxInhaleTime;
    private String maximumExpiratoryPressure;
    private String maximumPressure;
    private String minInhaleTime;
    private String minimumExpiratoryPressure;
    private String minimumPressure;
    /**
     * An ordinary String instance field with a getter and setter; the class does not implement
     * Serializable, so this name has no serialization role here.
     */
    private String serialVersionUID;
    /**
     * treatmentPressure is stored apart from the inhale and exhale pressures; nothing in this
     * class derives one from the others.
     */
    private String treatmentPressure;

    public String getBackupVentilationTime() {
        return backupVentilationTime;
    }

    public String getBreathRate() {
        return breathRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentTreatmentMode() {
        return currentTreatmentMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExhalePressure() {
        return exhalePressure;
    }

    public String getExhaleSensitivity() {
        return exhaleSensitivity;
    }

    public String getInhalePressure() {
        return inhalePressure;
    }

    public String getInhaleSensitivity() {
        return inhaleSensitivity;
    }

    public String getInhaleTime() {
        return inhaleTime;
    }

    public String getInspiratoryRiseSlope() {
        return inspiratoryRiseSlope;
    }

    public String getMaxInhaleTime() {
        return maxInhaleTime;
    }

    public String getMaximumExpiratoryPressure() {
        return maximumExpiratoryPressure;
    }

    public String getMaximumPressure() {
        return maximumPressure;
    }

    public String getMinInhaleTime() {
        return minInhaleTime;
    }

    public String getMinimumExpiratoryPressure() {
        return minimumExpiratoryPressure;
    }

    public String getMinimumPressure() {
        return minimumPressure;
    }

    public String getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getTreatmentPressure() {
        return treatmentPressure;
    }

    /**
     * Setters store the argument as given, including null or empty text.
     */
    public void setBackupVentilationTime(String backupVentilationTime) {
        this.backupVentilationTime = backupVentilationTime;
    }

    public void setBreathRate(String breathRate) {
        this.breathRate = breathRate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTreatmentMode(String currentTreatmentMode) {
        this.currentTreatmentMode = currentTreatmentMode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExhalePressure(String exhalePressure) {
        this.exhalePressure = exhalePressure;
    }

    public void setExhaleSensitivity(String exhaleSensitivity) {
        this.exhaleSensitivity = exhaleSensitivity;
    }

    public void setInhalePressure(String inhalePressure) {
        this.inhalePressure = inhalePressure;
    }

    public void setInhaleSensitivity(String inhaleSensitivity) {
        this.inhaleSensitivity = inhaleSensitivity;
    }

    public void setInhaleTime(String inhaleTime) {
        this.inhaleTime = inhaleTime;
    }

    public void setInspiratoryRiseSlope(String inspiratoryRiseSlope) {
        this.inspiratoryRiseSlope = inspiratoryRiseSlope;
    }

    public void setMaxInhaleTime(String maxInhaleTime) {
        this.maxInhaleTime = maxInhaleTime;
    }

    public void setMaximumExpiratoryPressure(String maximumExpiratoryPressure) {
        this.maximumExpiratoryPressure = maximumExpiratoryPressure;
    }

    public void setMaximumPressure(String maximumPressure) {
        this.maximumPressure = maximumPressure;
    }

    public void setMinInhaleTime(String minInhaleTime) {
        this.minInhaleTime = minInhaleTime;
    }

    public void setMinimumExpiratoryPressure(String minimumExpiratoryPressure) {
        this.minimumExpiratoryPressure = minimumExpiratoryPressure;
    }

    public void setMinimumPressure(String minimumPressure) {
        this.minimumPressure = minimumPressure;
    }

    public void setSerialVersionUID(String serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    /**
     * Like every setter here it returns nothing, so calls cannot be chained.
     */
    public void setTreatmentPressure(String treatmentPressure) {
        this.treatmentPressure = treatmentPressure;
    }
}
