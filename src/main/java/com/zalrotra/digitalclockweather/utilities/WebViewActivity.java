/*
 * Loads the page named by the "url" intent extra into a JavaScript-enabled WebView under a
 * toolbar. The title comes from saved state or the "title" extra. MailAwareWebViewClient keeps
 * link navigation inside the view and turns mailto links into an email send intent. It also shows
 * the progress bar while a page loads and hides it when loading finishes. Setup errors are printed
 * and leave the screen without a page.
 */
package com.zalrotra.digitalclockweather.utilities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;

import app.core.ToolbarActivity;

public class WebViewActivity extends ToolbarActivity {

    public static final int DEFAULT_CODE = 0;

    ProgressBar progressBar = null;
    /**
     * Stays empty unless restored from saved state or replaced by the title extra.
     */
    String pageTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview);

        // A title is restored only when the saved bundle holds a non-null one.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("title") != null) {
                pageTitle = savedInstanceState.getString("title");
            }
        }

        // set up action bar
        Toolbar toolbar = initToolbar();

        // set the title
        setTitle2(pageTitle);

        setDisplayHomeAsUp(true);

        // The navigation icon closes the screen, the same as the home item.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            WebView webView = findViewById(R.id.webview);
            progressBar = findViewById(R.id.progressBar);

            // --------------------------------------------------------------
            // Use the url and title parameters passed through the calling
            // activity, instead of the predefined/hard coded values
            // --------------------------------------------------------------
            Intent webActivityIntent = getIntent();
            String url = "";
            try {
                url = webActivityIntent.getStringExtra("url");
                // A missing or empty url extra leaves url as "", and that empty string is still
                // passed to loadUrl.
                if (url == null || url.equals("") ) {
                    url = "";
                }
                String title = webActivityIntent.getStringExtra("title");
                // A non-empty title extra replaces any restored title.
                if (title != null && !title.equals("")) {
                    setTitle2(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            webView.getSettings().setJavaScriptEnabled(true);

            // Set the WebViewClient to our custom subclass of WebViewClient
            webView.setWebViewClient(new MailAwareWebViewClient());

            // The load is issued before the content and file access switches below are set.
            webView.loadUrl(url);

            // disable access to the file system
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccess(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so all menu items count as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the progressBar field that onCreate sets, showing it when a page starts and hiding it
     * when the page finishes.
     */
    private final class MailAwareWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            // The mailto link is parsed, and its To string becomes the only entry of the
            // EXTRA_EMAIL array, next to subject, body and cc. The message/rfc822 type limits the
            // chooser to email handlers.
            if (url.startsWith("mailto:")) {

                MailTo mt = MailTo.parse(url);

                String to = mt.getTo();
                String subject = mt.getSubject();
                String body = mt.getBody();
                String cc = mt.getCc();

                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                i.putExtra(Intent.EXTRA_TEXT, body);
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_CC, cc);
                i.setType("message/rfc822");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // If no app can send email, the exception is printed and the page is reloaded
                    // anyway.
                    e.printStackTrace();
                }

                view.reload();

            } else {
                // Any other URL is loaded into this same view. Returning true stops the WebView's
                // default handling, so links never open an external browser.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
