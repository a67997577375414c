/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): a plain WebViewClient. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
