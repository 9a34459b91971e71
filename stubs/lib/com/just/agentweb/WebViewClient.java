/*
 * Stand-in for AgentWeb's WebViewClient (see AgentWeb.java): the client the app extends to watch
 * page starts. Links it does not override stay inside the WebView.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
