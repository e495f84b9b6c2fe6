/*
 * Web page viewer started with a "url" extra and an optional "title" extra. onCreate shows the
 * title, sets up a JavaScript-enabled WebView without zoom, attaches the navigation and progress
 * clients, starts cookie syncing and loads the URL. Syncing stops in onPause and restarts in
 * onResume; both rely on the CookieSyncManager instance that onCreate creates.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class WebBrowserActivity extends EToolActivity {
	private WebView webView;

	private String pageUrl = "";
	private String pageTitle = "";

	/**
	 * Started for a result; no title extra is set, so the page title stays null.
	 */
	public static void openUrl(String url, Activity activity) {
		Intent intent = new Intent(activity, WebBrowserActivity.class);
		intent.putExtra("url", url);
		activity.startActivityForResult(intent, 0);

		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
				R.anim.listen_activity_open_out_anim);
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The result is set up front, so a caller that used openUrl receives RESULT_OK however the
		// page is closed.
		setResult(RESULT_OK);

		this.setContentView(R.layout.webbrowser);
		
		// A missing extra yields null and replaces the empty-string defaults of these fields.
		pageUrl = getIntent().getStringExtra("url");
		pageTitle = getIntent().getStringExtra("title");
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setUseWideViewPort(false);

		TextView titleTv = (TextView) findViewById(R.id.titleText);
		// The layout may lack a title view, so it is checked before use.
		if (titleTv != null) {
			titleTv.setText(pageTitle);
		}

		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.getSettings().setAppCacheEnabled(true);

		// Runs before loadUrl so the sync manager exists, and is running, while the first page
		// loads.
		syncCookies();

		webView.loadUrl(pageUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void syncCookies() {
		// createInstance must come before any getInstance call, including the ones in onPause and
		// onResume.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sync stops while the activity is paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
