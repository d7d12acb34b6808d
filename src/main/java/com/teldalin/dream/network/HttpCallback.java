/*
 * Same shape as ResultCallback; CommentApi forwards it as onResponse.
 */
package com.teldalin.dream.network;

/**
 * CommentApi的回调，在主线程执行
 */
public interface HttpCallback<T> {
    void onResponse(T resp, HttpError error);
}
