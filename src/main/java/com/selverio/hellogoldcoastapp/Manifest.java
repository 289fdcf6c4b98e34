/*
 * Holds the app's custom maps permission name as a string constant.
 */
package com.selverio.hellogoldcoastapp;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.selverio.hellogoldcoastapp.permission.MAPS_RECEIVE";
    }
}
