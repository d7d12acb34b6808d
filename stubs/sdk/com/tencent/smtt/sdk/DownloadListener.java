// Stand-in for the X5 SDK's DownloadListener (com.tencent.tbs, not served): only the members the app calls.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
