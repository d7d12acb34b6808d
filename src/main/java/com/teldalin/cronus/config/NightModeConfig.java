/*
 * A static flag, false unless assigned, read through isNightMode().
 */
package com.teldalin.cronus.config;

/**
 * Whether the older news pages are shown in night mode. Nothing in the app turns it on, so they are
 * shown in day mode.
 */
public class NightModeConfig {

    public static boolean nightMode;

    public static boolean isNightMode() {
        return nightMode;
    }
}
