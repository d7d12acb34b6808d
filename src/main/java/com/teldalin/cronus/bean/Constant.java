/*
 * Shared status codes, zero for success and negative for failure, plus two error codes that
 * ErrorCode repeats.
 */
package com.teldalin.cronus.bean;

public interface Constant {

    int STATUS_SUCCESS = 0;
    int STATUS_ABORTED = -1001;
    int STATUS_FAILURE = -1002;
    int STATUS_TIMEOUT = -1003;

    int ERROR_NEWS_REMOVED = 11027;
    int ERROR_CREDIT_LOCKED = 11053;

    String STRING_EMPTY = "";
    String STRING_NULL = "null";
}
