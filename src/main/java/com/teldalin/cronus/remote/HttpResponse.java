/*
 * Generic holder for one HTTP result: code, message, typed data, end time and an extra attachment.
 */
package com.teldalin.cronus.remote;

/**
 * Http response
 */
public class HttpResponse<T> {
    public int code;
    public long requestEndTime;
    public String message;
    public T data;
    public Object attached;
}
