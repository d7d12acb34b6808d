/*
 * Returned by RemoteApi.getSceneNews so the caller can stop a pending call.
 */
package com.teldalin.athena.http;

/**
 * A request in flight. After cancel() its callback hears nothing more.
 */
public interface RequestHandle {

    void cancel();
}
