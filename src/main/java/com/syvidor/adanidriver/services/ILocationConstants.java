package com.syvidor.adanidriver.services;

public interface ILocationConstants {
    int ACCURACY_THRESHOLD = 100;
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Senders and receivers must use these exact strings, so changing a value breaks matching
     * between them.
     */
    String LOACTION_ACTION = "com.technosavy.showmedistance.LOCATION_ACTION";
    String LOCATION_MESSAGE = "com.technosavy.showmedistance.LOCATION_DATA";
    /**
     * Must differ from other request codes handled by the same component so results can be told
     * apart.
     */
    int PERMISSION_ACCESS_LOCATION_CODE = 99;
}
