/*
 * Keeps navigation inside the browser's own WebView and logs each resource request to standard
 * output. Every request still loads normally, because interception returns null.
 */
package com.tormevex.etool;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
	final WebBrowserActivity activity;

	BrowserWebViewClient(WebBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * Links load in this same WebView.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the navigation in this view instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		System.out.println("shouldInterceptRequest:" + url);
		if (url.endsWith("cj_all_picture.png")) {

		}
		// Returning null lets the WebView fetch the resource itself.
		return null;
	}
}
