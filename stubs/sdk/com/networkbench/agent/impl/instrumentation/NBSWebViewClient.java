// Stand-in for the Tingyun APM agent (com.networkbench, not served): only the members the app calls.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

/**
 * The agent's traced web view client: a plain WebViewClient here.
 */
public class NBSWebViewClient extends WebViewClient {
}
