/*
 * Numeric error codes; the first two repeat values held in Constant.
 */
package com.teldalin.cronus.bean;

public interface ErrorCode {

    int ERROR_NEWS_REMOVED = 11027;
    int ERROR_CREDIT_LOCKED = 11053;
    int ERROR_SPLASH_REMOVED = 11056;
}
