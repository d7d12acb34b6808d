/*
 * Static flags shared process-wide; the credit-lock flag starts false, the other true.
 */
package com.teldalin.cronus.bean;

public class GlobalData {
    
    public static boolean sIsCreditLocked = false;
    public static boolean isWarnUseFlow = true;
}
