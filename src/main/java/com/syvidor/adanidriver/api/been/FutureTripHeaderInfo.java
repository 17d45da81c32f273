/*
 * Groups a set of FutureTripItemDetail rows under one header made of a request id, two station
 * names, a name and a date-time string, all kept as plain strings. The rows are reached through
 * the productList accessors, which wrap the field named list.
 */
package com.syvidor.adanidriver.api.been;

import java.util.ArrayList;

public class FutureTripHeaderInfo {

    private String ReqID;

    private String FromSName;

    private String ToSName;

    private String name;

    private String datetimes;

    /**
     * Starts as an empty list, so getProductList returns a non-null list unless setProductList has
     * been called with null.
     */
    private ArrayList<FutureTripItemDetail> list = new ArrayList<FutureTripItemDetail>();

    public String getReqID() {
        return ReqID;
    }

    public void setReqID(String ReqID) {
        this.ReqID = ReqID;
    }

    public String getFromSName() {
        return FromSName;
    }

    public void setFromSName(String FromSName) {
        this.FromSName = FromSName;
    }

    public String getToSName() {
        return ToSName;
    }

    public void setToSName(String ToSName) {
        this.ToSName = ToSName;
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
     * Returns the held list itself, not a copy, so adding or removing items through the result
     * changes this header.
     */
    public ArrayList<FutureTripItemDetail> getProductList() {
        return list;
    }

    /**
     * Replaces the list reference, so the caller's list is then shared with this object and later
     * changes to it show up here.
     */
    public void setProductList(ArrayList<FutureTripItemDetail> productList) {
        this.list = productList;
    }

}
