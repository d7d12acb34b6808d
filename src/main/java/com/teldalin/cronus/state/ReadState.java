/*
 * Holds the reading day as a yyyyMMdd string, computed once, when the class is first loaded.
 */
package com.teldalin.cronus.state;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day whose reading the footprint screen shows: today, as yyyyMMdd.
 */
public class ReadState {

    public static String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
}
