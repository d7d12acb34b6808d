/*
 * Called at most once per request, and never after dispose.
 */
package com.teldalin.dream.network;

/**
 * NetworkApi的回调，在主线程执行。data为空表示失败，原因见error
 */
public interface ResultCallback<T> {
    void onResult(T data, HttpError error);
}
