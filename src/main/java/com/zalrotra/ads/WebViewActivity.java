/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, and shows a progress
 * bar while each page loads. Taps on http or https links are sent to an outside viewer through an
 * ACTION_VIEW intent. PageLoadClient consumes every link tap, so the WebView never moves off the
 * first page. The screen closes on its done button and whenever it is paused.
 */
package com.zalrotra.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.adlib.ResourceIds;

public class WebViewActivity extends Activity implements OnClickListener {
	Context context;
	ProgressBar progressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.webViewScreen);

		Button b = (Button) findViewById(ResourceIds.id.cmdHelpDone);
		if (b != null) {
			b.setOnClickListener(this);
		}

		context = this;
		WebView wv = (WebView) findViewById(ResourceIds.id.webView);
		progressBar = (ProgressBar) findViewById(ResourceIds.id.progressBar);

		Intent intent = getIntent();
		String url;
		try {
			url = intent.getStringExtra("url");
			// A missing or empty extra becomes the empty string, which is passed to loadUrl
			// unchanged.
			if ((url == null) || (url.equals(""))) {
				url = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = "";
		}

		// shows the requested url
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new PageLoadClient());
		wv.loadUrl(url);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any pause ends the screen, including the one caused by opening an outside viewer, so it
		// is not there on return.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.cmdHelpDone) {
			finish();
		}
	}

	private final class PageLoadClient extends WebViewClient {

		@Override
		public final void onPageStarted(WebView wv, String url, Bitmap favicon) {
			super.onPageStarted(wv, url, favicon);
			// The bar stays visible from each page start until the matching onPageFinished hides
			// it.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The result is always true, so links with neither scheme are swallowed and not
			// loaded.
			boolean result = true;

			if ((url.contains("http://")) || (url.contains("https://"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}

			return result;
		}
	}
}
