/*
 * Groups TripHistoryItemDetail rows under a header of two station names, a name and a date-time
 * string, all plain strings. Unlike FutureTripHeaderInfo, it keeps no request id.
 */
package com.syvidor.adanidriver.api.been;

import java.util.ArrayList;

public class TripHistoryHeaderInfo {

    private String FromSname;

    private String ToSname;

    private String name;

    private String datetimes;

    /**
     * Starts empty, so getProductList stays non-null unless setProductList(null) is called.
     */
    private ArrayList<TripHistoryItemDetail> list = new ArrayList<TripHistoryItemDetail>();

    public String getFromSname() {
        return FromSname;
    }

    public void setFromSname(String FromSname) {
        this.FromSname = FromSname;
    }

    public String getToSname() {
        return ToSname;
    }

    public void setToSname(String ToSname) {
        this.ToSname = ToSname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatetimes() {
        return datetimes;
    }

    public void setDatetimes(String datetimes) {
        this.datetimes = datetimes;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show up in this header.
     */
    public ArrayList<TripHistoryItemDetail> getProductList() {
        return list;
    }

    public void setProductList(ArrayList<TripHistoryItemDetail> productList) {
        this.list = productList;
    }

}
