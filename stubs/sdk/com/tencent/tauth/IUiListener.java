// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth, not served): only the members the app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
