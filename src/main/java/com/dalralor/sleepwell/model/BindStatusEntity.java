/*
 * Carries a device binding status record: serial number, building date, status text, a flag string
 * and two Spo2AndHr values.
 */
package com.dalralor.sleepwell.model;

import java.io.Serializable;

/**
 * Serializable, so both Spo2AndHr fields must also be Serializable for Java serialization of this
 * object to succeed.
 */
public class BindStatusEntity implements Serializable {

    private String buildingDate;
    private Spo2AndHr hr;
    /**
     * Held as a String, not a boolean; callers compare its text themselves.
     */
    private String isSpo2AndHr;
    private String snNo;
    private Spo2AndHr spo2;
    private String status;

    public String getBuildingDate() {
        return buildingDate;
    }

    public Spo2AndHr getHr() {
        return hr;
    }

    public String getIsSpo2AndHr() {
        return isSpo2AndHr;
    }

    public String getSnNo() {
        return snNo;
    }

    public Spo2AndHr getSpo2() {
        return spo2;
    }

    public String getStatus() {
        return status;
    }

    public void setBuildingDate(String buildingDate) {
        this.buildingDate = buildingDate;
    }

    public void setHr(Spo2AndHr hr) {
        this.hr = hr;
    }

    public void setIsSpo2AndHr(String isSpo2AndHr) {
        this.isSpo2AndHr = isSpo2AndHr;
    }

    public void setSnNo(String snNo) {
        this.snNo = snNo;
    }

    public void setSpo2(Spo2AndHr spo2) {
        this.spo2 = spo2;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
