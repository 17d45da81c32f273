/*
 * Stores five Strings, Guestname, Fromsname, Tosname, EstimatedDistance and EstimatedTime, each
 * with a getter and setter and with no checks or conversion.
 */
package com.syvidor.adanidriver.api.been;

import java.io.Serializable;

/**
 * Serializable needs nothing more here because every field is a String, which is serializable. A
 * field of a non-serializable type added later would make serialization throw.
 */
public class ScheduleTripInfo implements Serializable {


    private String Guestname;
    private String Fromsname;
    private String Tosname;
    private String EstimatedDistance;
    private String EstimatedTime;


    public String getGuestname() {
        return Guestname;
    }

    public void setGuestname(String Guestname) {
        this.Guestname = Guestname;
    }

    public String getFromsname() {
        return Fromsname;
    }

    public void setFromsname(String Fromsname) {
        this.Fromsname = Fromsname;
    }

    public String getTosname() {
        return Tosname;
    }

    public void setTosname(String Tosname) {
        this.Tosname = Tosname;
    }

    public String getEstimatedDistance() {
        return EstimatedDistance;
    }

    public void setEstimatedDistance(String EstimatedDistance) {
        this.EstimatedDistance = EstimatedDistance;
    }

    public String getEstimatedTime() {
        return EstimatedTime;
    }

    public void setEstimatedTime(String EstimatedTime) {
        this.EstimatedTime = EstimatedTime;
    }

}
