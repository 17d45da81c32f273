/*
 * Pairs a vehicle type id with a registration number as two Strings. copyObject overwrites both
 * from another instance, so the same object can be refreshed in place.
 */
package com.syvidor.adanidriver.api.been;

public class VehicleByTypeInfo {
    private String VEHICLETYPEID;
    private String VEHICLEREGNO;

    /**
     * A null argument throws NullPointerException before either field changes. A null field in the
     * source clears the matching field here.
     */
    public void copyObject(VehicleByTypeInfo objNewInfo) {

        setVEHICLETYPEID(objNewInfo.getVEHICLETYPEID());
        setVEHICLEREGNO(objNewInfo.getVEHICLEREGNO());
    }


    public String getVEHICLETYPEID() {
        return VEHICLETYPEID;
    }

    public void setVEHICLETYPEID(String VEHICLETYPEID) {
        this.VEHICLETYPEID = VEHICLETYPEID;
    }

    public String getVEHICLEREGNO() {
        return VEHICLEREGNO;
    }

    public void setVEHICLEREGNO(String VEHICLEREGNO) {
        this.VEHICLEREGNO = VEHICLEREGNO;
    }

}
