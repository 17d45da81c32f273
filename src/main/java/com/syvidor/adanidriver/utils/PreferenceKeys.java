/*
 * Holds the string keys under which values are saved in shared preferences. Each constant's value
 * is the same as its own name, so code that reads and writes through these constants always refers
 * to the same entries. The keys cover login credentials and response, driver profile details,
 * vehicle assignment, online status, request and user ids, driver coordinates and total distance,
 * and the forgotten-password flow.
 */
package com.syvidor.adanidriver.utils;

public class PreferenceKeys {
    public static final String   LOGINUSERNAME = "LOGINUSERNAME";
    public static final String   LOGINPASSWORD = "LOGINPASSWORD";
    public static final String   USERNAME = "USERNAME";
    public static final String   EMAILID = "EMAILID";
    public static final String   EMPCODE = "EMPCODE";
    public static final String   MOBILENO = "MOBILENO";
    public static final String   IMAGEURL = "IMAGEURL";
    public static final String   VEHICLEASSIGN = "VEHICLEASSIGN";
    public static final String   VEHICLEASSIGNNO = "VEHICLEASSIGNNO";
    public static final String   ONOFFSTATUS = "ONOFFSTATUS";
    public static final String   CHKONLINEOFFILE = "CHKONLINEOFFILE";
    public static final String   EMPREQUESTDATA = "EMPREQUESTDATA";
    public static final String   LOGINRESPONCE = "LOGINRESPONCE";
    public static final String   EMPPORT = "EMPPORT";
    public static final String   REQUESTID = "REQUESTID";
    public static final String   USERID = "USERID";
    public static final String   REQUESTTIMEID = "REQUESTTIMEID";
    public static final String   NOOFPASSANGER = "NOOFPASSANGER";
    public static final String   DRIVERLAT = "DRIVERLAT";
    public static final String   DRIVERLONG = "DRIVERLONG";
    public static final String   DRIVERREQUESTID = "DRIVERREQUESTID";
    public static final String   TOTALDRIVERDISTANCE = "TOTALDRIVERDISTANCE";
    /**
     * These last two keys use underscores but still hold their own names as values.
     */
    public static final String FORGOT_PASSWORD_MOBILENO = "FORGOT_PASSWORD_MOBILENO";
    public static final String FORGOT_PASSWORD_OPT = "FORGOT_PASSWORD_OPT";

}
