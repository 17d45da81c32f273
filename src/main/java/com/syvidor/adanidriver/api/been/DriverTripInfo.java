/*
 * Holds one trip record as twenty-three String fields, each with a plain getter and setter.
 * copyObject overwrites all of them from another instance, so a caller can refresh an object in
 * place instead of swapping the reference. No value is parsed, checked or converted: coordinates,
 * times, distances, counts and status all stay as the text that was set, so any number handling is
 * left to the caller. A new instance has every field null until it is set.
 */
package com.syvidor.adanidriver.api.been;

public class DriverTripInfo {
    /**
     * RESPONSECODE is stored and copied alongside the trip fields, and nothing in this class reads
     * it or compares it to any value.
     */
    private String RESPONSECODE;
    private String REQUESTID;
    private String PASSANGERS;
    private String FROMSTATION;
    private String TOSTATION;
    private String FROMREQID;
    private String TOREQID;
    /**
     * The user position is a latitude/longitude pair kept as two separate strings. copyObject
     * moves both together, but single setters do not, so setting one without the other leaves a
     * mixed pair.
     */
    private String USERLATITUDE;

    /**
     * The field, getter and setter all keep the spelling USERLONGTITUDE, while the from, to and
     * driver pairs spell LONGITUDE or LONG differently, so callers must use each exact name.
     */
    private String USERLONGTITUDE;
    private String FROMLATITUDE;
    private String FROMLONGITUDE;
    private String TOLATITUDE;
    private String TOLONGITUDE;
    private String REQUESTTIME;
    private String IMAGEURL;
    private String REQUESTFROM;
    private String MOBILENO;
    private String STATUS;
    private String ESTIMATEDTIME;

    /**
     * The underscore in ESTIMATED_DISTANCE carries into its accessors, getESTIMATED_DISTANCE and
     * setESTIMATED_DISTANCE, unlike ESTIMATEDTIME just above.
     */
    private String ESTIMATED_DISTANCE;
    private String REQUESTTYPE;
    /**
     * The driver position is a separate pair from the user, from and to coordinates. Like them it
     * is plain text, so a caller must parse it before using it as a number.
     */
    private String DRIVERLAT;
    private String DRIVERLONG;


    /**
     * Overwrites every field with the value from objNewInfo, nulls included, so a field that is
     * null in the source is cleared here rather than kept. For example, if this object holds
     * STATUS "A" and the source's STATUS is null, getSTATUS() returns null afterwards. The String
     * references are shared, which is harmless because String is immutable. A null argument throws
     * NullPointerException at the first getter call, before any field changes. A field added to
     * the class is copied only if a matching line is added here.
     */
    public void copyObject(DriverTripInfo objNewInfo) {
        setRESPONSECODE(objNewInfo.getRESPONSECODE());
        setREQUESTID(objNewInfo.getREQUESTID());
        setPASSANGERS(objNewInfo.getPASSANGERS());
        setFROMSTATION(objNewInfo.getFROMSTATION());
        setTOSTATION(objNewInfo.getTOSTATION());
        setFROMREQID(objNewInfo.getFROMREQID());
        setTOREQID(objNewInfo.getTOREQID());
        setUSERLATITUDE(objNewInfo.getUSERLATITUDE());
        setUSERLONGTITUDE(objNewInfo.getUSERLONGTITUDE());
        setFROMLATITUDE(objNewInfo.getFROMLATITUDE());
        setFROMLONGITUDE(objNewInfo.getFROMLONGITUDE());
        setTOLATITUDE(objNewInfo.getTOLATITUDE());
        setTOLONGITUDE(objNewInfo.getTOLONGITUDE());
        setREQUESTTIME(objNewInfo.getREQUESTTIME());
        setIMAGEURL(objNewInfo.getIMAGEURL());
        setREQUESTFROM(objNewInfo.getREQUESTFROM());
        setMOBILENO(objNewInfo.getMOBILENO());
        setSTATUS(objNewInfo.getSTATUS());
        setESTIMATEDTIME(objNewInfo.getESTIMATEDTIME());
        setESTIMATED_DISTANCE(objNewInfo.getESTIMATED_DISTANCE());
        setREQUESTTYPE(objNewInfo.getREQUESTTYPE());
        setDRIVERLAT(objNewInfo.getDRIVERLAT());
        setDRIVERLONG(objNewInfo.getDRIVERLONG());
    }

    public String getRESPONSECODE() {
        return RESPONSECODE;
    }

    public void setRESPONSECODE(String RESPONSECODE) {
        this.RESPONSECODE = RESPONSECODE;
    }

    public String getREQUESTID() {
        return REQUESTID;
    }

    public void setREQUESTID(String REQUESTID) {
        this.REQUESTID = REQUESTID;
    }

    public String getPASSANGERS() {
        return PASSANGERS;
    }

    public void setPASSANGERS(String PASSANGERS) {
        this.PASSANGERS = PASSANGERS;
    }

    public String getFROMSTATION() {
        return FROMSTATION;
    }

    public void setFROMSTATION(String FROMSTATION) {
        this.FROMSTATION = FROMSTATION;
    }

    public String getTOSTATION() {
        return TOSTATION;
    }

    public void setTOSTATION(String TOSTATION) {
        this.TOSTATION = TOSTATION;
    }

    public String getFROMREQID() {
        return FROMREQID;
    }

    public void setFROMREQID(String FROMREQID) {
        this.FROMREQID = FROMREQID;
    }

    public String getTOREQID() {
        return TOREQID;
    }

    public void setTOREQID(String TOREQID) {
        this.TOREQID = TOREQID;
    }

    public String getUSERLATITUDE() {
        return USERLATITUDE;
    }

    public void setUSERLATITUDE(String USERLATITUDE) {
        this.USERLATITUDE = USERLATITUDE;
    }

    public String getUSERLONGTITUDE() {
        return USERLONGTITUDE;
    }

    public void setUSERLONGTITUDE(String USERLONGTITUDE) {
        this.USERLONGTITUDE = USERLONGTITUDE;
    }

    public String getFROMLATITUDE() {
        return FROMLATITUDE;
    }

    public void setFROMLATITUDE(String FROMLATITUDE) {
        this.FROMLATITUDE = FROMLATITUDE;
    }

    public String getFROMLONGITUDE() {
        return FROMLONGITUDE;
    }

    public void setFROMLONGITUDE(String FROMLONGITUDE) {
        this.FROMLONGITUDE = FROMLONGITUDE;
    }

    public String getTOLATITUDE() {
        return TOLATITUDE;
    }

    public void setTOLATITUDE(String TOLATITUDE) {
        this.TOLATITUDE = TOLATITUDE;
    }

    public String getTOLONGITUDE() {
        return TOLONGITUDE;
    }

    public void setTOLONGITUDE(String TOLONGITUDE) {
        this.TOLONGITUDE = TOLONGITUDE;
    }

    public String getREQUESTTIME() {
        return REQUESTTIME;
    }

    public void setREQUESTTIME(String REQUESTTIME) {
        this.REQUESTTIME = REQUESTTIME;
    }

    public String getIMAGEURL() {
        return IMAGEURL;
    }

    public void setIMAGEURL(String IMAGEURL) {
        this.IMAGEURL = IMAGEURL;
    }

    public String getREQUESTFROM() {
        return REQUESTFROM;
    }

    public void setREQUESTFROM(String REQUESTFROM) {
        this.REQUESTFROM = REQUESTFROM;
    }

    public String getMOBILENO() {
        return MOBILENO;
    }

    public void setMOBILENO(String MOBILENO) {
        this.MOBILENO = MOBILENO;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getESTIMATEDTIME() {
        return ESTIMATEDTIME;
    }

    public void setESTIMATEDTIME(String ESTIMATEDTIME) {
        this.ESTIMATEDTIME = ESTIMATEDTIME;
    }

    public String getESTIMATED_DISTANCE() {
        return ESTIMATED_DISTANCE;
    }

    public void setESTIMATED_DISTANCE(String ESTIMATED_DISTANCE) {
        this.ESTIMATED_DISTANCE = ESTIMATED_DISTANCE;
    }

    public String getREQUESTTYPE() {
        return REQUESTTYPE;
    }

    public void setREQUESTTYPE(String REQUESTTYPE) {
        this.REQUESTTYPE = REQUESTTYPE;
    }

    public String getDRIVERLAT() {
        return DRIVERLAT;
    }

    public void setDRIVERLAT(String DRIVERLAT) {
        this.DRIVERLAT = DRIVERLAT;
    }

    public String getDRIVERLONG() {
        return DRIVERLONG;
    }

    public void setDRIVERLONG(String DRIVERLONG) {
        this.DRIVERLONG = DRIVERLONG;
    }
}
