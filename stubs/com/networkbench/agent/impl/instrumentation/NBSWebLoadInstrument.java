/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): sets the client on the WebView, nothing more. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
