/*
 * The two lock states for credit data, used by CreditInfo and CreditResult.
 */
package com.teldalin.cronus.bean.credit;

public enum LockStatus {
    LOCKED, UNLOCK,
}
