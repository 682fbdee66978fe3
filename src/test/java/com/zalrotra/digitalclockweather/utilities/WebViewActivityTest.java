/*
 * Checks the in-app page screen under Robolectric. Each test builds WebViewActivity from an intent
 * with a "url" extra and, in the first test, a "title" extra. It then reads the WebView's shadow
 * for the last loaded URL or for its client. The first test also opens the bundled asset itself to
 * check the page's content, and the second sends a mailto link through the client. The
 * PrefsManager singleton is reset after each test so stored preferences don't carry into the next
 * one.
 */
package com.zalrotra.digitalclockweather.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zalrotra.digitalclockweather.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PrefsManager;

/**
 * The help page as the forecast screen opens it (openHelp): the bundled help.html asset loads in
 * the page screen under the title it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void loadsTheHelpPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help.html");
        intent.putExtra("title", context.getString(R.string.help));
        // setup() runs create, start and resume, so the activity has already called loadUrl before
        // the assertions read the shadow.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records the URL passed to loadUrl without fetching or rendering it.
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(context.getString(R.string.help), activity.getSupportActionBar().getTitle().toString());
        // The shadow WebView never reads the file, so the asset is opened and decoded as UTF-8
        // here to prove it holds the heading the help link relies on.
        try (InputStream in = context.getAssets().open("help.html")) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<h2>Radar and weather map</h2>"));
        }
    }

    /** A mailto link on a device without an email app leaves the page open, reloaded. */
    @Test
    public void mailtoLinkWithoutAnEmailAppKeepsThePage() {
        Context context = RuntimeEnvironment.getApplication();
        // With checkActivities(true), startActivity throws when no installed activity matches the
        // intent, which stands for a device with no email app; without it Robolectric would just
        // record the start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);

        // A true return means the client handled the link itself, so the WebView must not
        // navigate; the next two checks expect the screen to stay open on the help page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com?subject=Radar"));
        assertFalse(activity.isFinishing());
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
    }
}
