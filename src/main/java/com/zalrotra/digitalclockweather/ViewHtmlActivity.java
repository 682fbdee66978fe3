/*
 * Shows an HTML page, by default the bundled help.html asset, in a WebView. HtmlViewClient logs
 * each link tap and consumes it. A mailto link opens a chooser for an email to a fixed address and
 * subject. An http or https link goes to an outside viewer. The screen finishes itself whenever it
 * is paused.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrotra.digitalclockweather.utilities.LinkHelper;

public class ViewHtmlActivity extends Activity {
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		context = this;
	    WebView wv = (WebView) findViewById(R.id.webview);
		
        Intent intent= getIntent();
        String url;
		try {
			url = intent.getStringExtra("p_html_file");
			// A missing or empty "p_html_file" extra, or one that throws on read, falls back to
			// the asset help page.
			if ((url==null) || (url.equals(""))) {
				url = "file:///android_asset/help.html";
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = "file:///android_asset/help.html";
		}

        // shows help from html, or any url
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);  
        wv.setWebViewClient(new HtmlViewClient());  
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Launching the mail chooser or a browser pauses this screen and so closes it.
		finish();
	}
	
	/**
	 ******************************** 
	 * inner classes
	 ********************************
	 */
	
	/**
	 * web view client for help window
	 */
	private final class HtmlViewClient extends WebViewClient  {  

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	 
        	// Always true, so the WebView itself never follows any link.
        	boolean result = true;
        	LinkHelper.log(context, url);
            if (url.contains("mailto")) {
            	LinkHelper.log(context, getResources().getString(R.string.msg_starting_email_application));
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, 
						new String[] { "contact@example.com" });  
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, 
						"com.zalrotra.digitalclockweather"); 
				i.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
				/* Send it off to the Activity-Chooser */  
				startActivity(Intent.createChooser(i, "Send mail..."));
            }	
    		else if ((url.contains("http://")) || (url.contains("https://"))) {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse(url));
    			startActivity(intent);
    		}
            
            return result;  
        }  
	}  
}
