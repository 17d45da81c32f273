/*
 * Holds one leg of a future trip as eight Strings, each with a getter and setter. Because every
 * field is a String, the Serializable marker is enough for the whole object to pass through Java
 * serialization. KM, TotalKM, Time and TotalTime stay as text and are never parsed, summed or
 * compared here, so any arithmetic is left to callers.
 */
package com.syvidor.adanidriver.api.been;

import java.io.Serializable;

public class FutureTripItemDetail implements Serializable {
    private String FromStation;
    private String ToStation;
    private String KM;
    private String TotalKM;
    private String Time;
    private String TotalTime;
    /**
     * The field is named REQUESTID, but its accessors are getRequestID and setRequestID, so code
     * that finds the property by getter name sees RequestID.
     */
    private String REQUESTID;
    /**
     * EstimatedDistance is a separate string from KM and TotalKM, and no code here relates the
     * three.
     */
    private String EstimatedDistance;

    public String getFromStation() {
        return FromStation;
    }

    public void setFromStation(String FromStation) {
        this.FromStation = FromStation;
    }

    public String getToStation() {
        return ToStation;
    }

    public void setToStation(String ToStation) {
        this.ToStation = ToStation;
    }

    public String getKM() {
        return KM;
    }

    public void setKM(String KM) {
        this.KM = KM;
    }

    public String getTotalKM() {
        return TotalKM;
    }

    public void setTotalKM(String TotalKM) {
        this.TotalKM = TotalKM;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTotalTime() {
        return TotalTime;
    }

    public void setTotalTime(String TotalTime) {
        this.TotalTime = TotalTime;
    }

    public String getRequestID() {
        return REQUESTID;
    }

    public void setRequestID(String REQUESTID) {
        this.REQUESTID = REQUESTID;
    }

    public String getEstimatedDistance() {
        return EstimatedDistance;
    }

    public void setEstimatedDistance(String EstimatedDistance) {
        this.EstimatedDistance = EstimatedDistance;
    }
}
