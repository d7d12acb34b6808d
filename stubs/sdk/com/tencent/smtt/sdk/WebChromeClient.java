// Stand-in for the X5 SDK's WebChromeClient (com.tencent.tbs, not served): only the members the app calls.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * WebView hands each android.webkit callback of its inner view on to the method of the same name.
 */
public class WebChromeClient {

    /**
     * The app only passes it along; it reads no member.
     */
    public static abstract class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /**
     * false: no chooser is shown and the page gets no file.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    /**
     * The old single-file chooser; android.webkit no longer calls it, so nothing reaches it here.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }
}
