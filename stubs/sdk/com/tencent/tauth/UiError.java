// Stand-in for the QQ SDK's UiError (com.tencent.tauth, not served): only the members the app calls.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
}
