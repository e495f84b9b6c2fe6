/*
 * Reports WebView load progress to the owning WebBrowserActivity: the title reads "Loading..."
 * while a page loads and becomes the page URL once progress reaches 100.
 */
package com.tormevex.etool;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {

	final WebBrowserActivity activity;

	BrowserChromeClient(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// Returning false leaves console messages to the default handling.
		return false;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.setTitle("Loading...");
		// The WebView reports 0 to 100, and the window progress scale runs to 10000, so 100 maps
		// to 10000.
		activity.setProgress(progress * 100);
		if (progress == 100) {
			activity.setTitle(view.getUrl());
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}
}
