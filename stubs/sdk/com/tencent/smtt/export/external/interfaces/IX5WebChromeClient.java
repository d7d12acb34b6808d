// Stand-in for the X5 SDK's IX5WebChromeClient (com.tencent.tbs, not served): only the members the app calls.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /**
     * Handed to onShowCustomView; the page's full-screen view is told here that it was hidden.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
