/*
 * Runnable that, when run, loads the URL given at construction into the WebView given at
 * construction.
 */
package app.core;

import android.webkit.WebView;

final class WebUrlLoader implements Runnable {
    final WebView webView;
    final String url;

    WebUrlLoader(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        this.webView.loadUrl(this.url);
    }
}
