/*
 * Holds eight string values of one history trip, each with a plain getter and setter and no
 * checks. Null and empty values are stored as given, and nothing is derived, so totals and times
 * are whatever the caller set.
 */
package com.syvidor.adanidriver.api.been;

/**
 * One trip of a history day, shown as a child row by TripHistoryAdapter, which calls toString on
 * every value, so each must be set.
 */
public class TripHistoryItemDetail {
    /**
     * The fields keep the capitalised names that the setter parameters also use, so each setter
     * needs "this." to assign.
     */
    private String FromStation;
    private String ToStation;
    private String KM;
    private String TotalKM;
    private String Time;
    private String TotalTime;
    private String Username;
    private String Status;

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

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
