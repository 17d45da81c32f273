package com.syvidor.adanidriver.api.been;

/**
 * A vehicle offered for assignment: its registration number, shown and matched by CustomerAdapter,
 * and its id.
 */
public class Vehicle {
    private String FirstName;
    private String VehicleID;

    public Vehicle(String firstName, String vehicleID) {
        this.FirstName = firstName;
        this.VehicleID = vehicleID;
    }

    public String getFirstName() {
        return FirstName;
    }
}
