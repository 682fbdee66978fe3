/*
 * Turns on JavaScript for the given WebView if it is off, then attaches it through the base class,
 * even when null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public final class WebViewSetup extends WebViewPublisherBase {

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewSetup(WebView webView) {
        if (null != webView && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        attachWebView(webView);
    }
}
