// Stand-in for the X5 SDK's ValueCallback (com.tencent.tbs, not served): only the members the app calls.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
