/*
 * Holds BUSTYPEID and BUSTYPE as a pair of Strings, with copyObject overwriting both from another
 * instance.
 */
package com.syvidor.adanidriver.api.been;

public class VehicleTypeInfo {

    private String BUSTYPEID;
    private String BUSTYPE;
    /**
     * Copies nulls as well as values, and a null argument throws NullPointerException before
     * anything is set.
     */
    public void copyObject(VehicleTypeInfo objNewInfo) {

        setBUSTYPEID(objNewInfo.getBUSTYPEID());
        setBUSTYPE(objNewInfo.getBUSTYPE());
    }


    public String getBUSTYPEID() {
        return BUSTYPEID;
    }

    public void setBUSTYPEID(String BUSTYPEID) {
        this.BUSTYPEID = BUSTYPEID;
    }

    public String getBUSTYPE() {
        return BUSTYPE;
    }

    public void setBUSTYPE(String BUSTYPE) {
        this.BUSTYPE = BUSTYPE;
    }

}
