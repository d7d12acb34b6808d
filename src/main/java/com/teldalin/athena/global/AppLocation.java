/*
 * Two static doubles that read 0.0 until something assigns them.
 */
package com.teldalin.athena.global;

/**
 * The device's last known location, as LocationService last got it (0 until then).
 */
public class AppLocation {
    public static double latitude;
    public static double longitude;
}
