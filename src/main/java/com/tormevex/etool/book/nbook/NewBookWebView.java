/*
 * A WebView that shows one chapter of HTML. loadBookData inserts meta tags, generated CSS and a
 * body style into the page, then loads it with a base URL taken from currentUrl. When the page
 * finishes, script reports the document width back through the "Android" interface, which sets the
 * page count and marks the view complete. The Reader is then told on the UI thread, jQuery and
 * bookbrowser.js are injected, day or night colours are applied, and the SuccessListener is
 * called. Scrolling runs through a Scroller: the smooth-scroll methods post a scroll start to a
 * Handler, and computeScroll moves the view each frame until the Scroller finishes.
 */
package com.tormevex.etool.book.nbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import com.tormevex.etool.book.EpubJavaScript;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.book.data.SystemDataMan;

import java.io.InputStream;

@SuppressLint({ "SetJavaScriptEnabled" }) public class NewBookWebView extends WebView {
	// Must be set before a page finishes loading, because the completion callback calls it without
	// a null check.
	Reader reader;
	private SuccessListener successListener;
	private GestureDetector gestureDetector;
	private String currentUrl = "";
	private String baseUrl = "";
	private int scrollWidth = 0;
	// Filled in by the JavaScript width callback; it stays 0 until a page has finished loading.
	private int totalPage = 0;
	private float anchorPosition = 0;
	private boolean complete = false;
	private int curWebViewPosition = 0;

	// Tied to the thread that constructs the view, so posted scroll starts run there.
	private Handler handler = new Handler();
	private byte[] lock = new byte[1];

	private Scroller scroller;

	public NewBookWebView(Context context) {
		super(context);
		initGestures(context);
	}

	public void setReader(Reader reader) {
		this.reader = reader;
	}

	public NewBookWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}

	public NewBookWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestures(context);
	}

	private void initGestures(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context,
				new CustomGestureListener());

	}

	public void setSuccessListener(SuccessListener successListener) {
		this.successListener = successListener;
	}

	public void execJavaScript(String jsstr) {
		super.loadUrl("javascript:" + jsstr);
	}

	public int getTotalPage() {
		return totalPage;
	}

	public float getAnchorPostion() {
		return anchorPosition;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setCurWebViewPosition(int position) {
		this.curWebViewPosition = position;
	}

	public void loadBookData(String htmlContent) {
		int screenWidth = DensityUtil.getScreenWidthDip(getContext());
		int screenHeight = DensityUtil.getScreenHeightDip(getContext());
		// The size is fixed here and passed only to the generated CSS; loadFont sets its own body
		// font size.
		int fontSize = 20;

		String css = EpubJavaScript.getWebCss(screenWidth, screenHeight,
				fontSize, getContext());

		String url = currentUrl;
		// Keeps everything up to and including the last slash, so "a/b/c.html" gives "a/b/"; with
		// no slash, lastIndexOf returns -1 and the base becomes empty.
		baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
		try {
			int headindex = htmlContent.indexOf("</head>");
			// When a head exists, the injected tags go just before </head>, so they end up inside
			// it.
			if (headindex != -1) {
				htmlContent = htmlContent
						.substring(0, headindex)
						+ "\n"
						+ "<meta http-equiv=\"Content-Type\" content=\"text/html; "
						+ "charset=utf-8\">\n"
						+ "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0;"
						+ " minimum-scale=1.0; maximum-scale=1.0\"/>\n"
						+ "<style type='text/css'> \n<!--\n"
						+ css
						+ "\n" + loadFont() + "\n-->\n </style>\n"
						+ htmlContent.substring(headindex,
								htmlContent.length());
			} else {
				headindex = htmlContent.indexOf("<body");
				// With no head but a body tag, everything before <body is wrapped into a new head
				// together with the injected tags.
				if (headindex != -1) {
					htmlContent = "<head>"
							+ htmlContent.substring(0, headindex)
							+ "\n"
							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; "
							+ "charset=utf-8\">\n"
							+ "<meta name=\"viewport\" "
							+ "content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
							+ "<style type='text/css'> \n" + "<!--\n" + css
							+ "\n" + loadFont() + "\n" + "-->\n" + " </style>\n"
							+ "</head>\n"
							+ htmlContent.substring(headindex,
									htmlContent.length());
				} else {
					// With neither tag, a full head is put in front and the content is wrapped in
					// a body.
					htmlContent = "<head>\n"
							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; "
							+ "charset=utf-8\">\n"
							+ "<meta name=\"viewport\" "
							+ "content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
							+ "<style type='text/css'> \n" + "<!--\n" + css
							+ "\n" + loadFont() + "\n" + "-->\n" + " </style>\n"
							+ "</head>\n" + "<body>" + htmlContent + "</body>";
				}
			}
			// JavaScript and the clients are attached before loading, so the page finds the
			// interface named "Android" that onPageFinished calls.
			setupWebView();
			super.loadDataWithBaseURL(baseUrl, htmlContent, "text/html",
					"UTF-8", null);
		} catch (Exception e) {
			// Any failure, such as null content, is printed and nothing is loaded.
			e.printStackTrace();
		}
	}

	// Reads the asset with a single read into a buffer sized by available(), then runs the text as
	// a javascript: URL; errors are printed and otherwise ignored.
	public void loadBasic(WebView webView) {
		try {
			InputStream is = webView.getContext().getAssets()
					.open("scripts/jquery-1.4.4.min.js");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String jscode = new String(buffer, "utf-8");
			webView.loadUrl("javascript:" + jscode);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void loadCatchWordJs(WebView webView) {
		try {
			InputStream is = webView.getContext().getAssets()
					.open("scripts/bookbrowser.js");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String jscode = new String(buffer, "utf-8");
			webView.loadUrl("javascript:" + jscode);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// All four entries are "20px" and only the first is used; a dayNight value of 0 gives the
	// light background and any other value the dark one.
	public String loadFont() {
		String[] fs = { "20px", "20px", "20px", "20px" };

		// 0:Day,1:Night
		String bg = "";
		int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
		if (dayNight == 0) {
			bg = "background-color:#F0EBE5;";
		} else {
			bg = "background-color:#2b2b2b;";
		}
		String fz = "font-size:" + fs[0] + ";";

		return "body {" + "line-height:36px;" + bg + fz + "}\n";
	}

	private void setupWebView() {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		getSettings().setJavaScriptEnabled(true);
		// The name "Android" must match the object used by the script that onPageFinished runs.
		addJavascriptInterface(new JavaScriptInterface(), "Android");
		setWebChromeClient(new EpubWebChromeClient());
		setWebViewClient(new EpubWebviewClient());
	}

	// Measures the move from the Scroller's final position, not the current scroll, so chained
	// calls add up: with a final x of 300, smoothScrollTo(900, 0) scrolls by 600.
	public void smoothScrollTo(int x, int y) {
		smoothScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
	}

	public void smoothScrollBy(final int dx, final int dy) {
		int width = DensityUtil.getScreenWidth(getContext());
		// A move wider than the screen plus 100 px jumps at once: on a 1080 px screen a dx of 1200
		// exceeds 1180 and gets duration 0, while smaller moves animate over 500 ms.
		final int duration = (Math.abs(dx) > width + 100) ? 0 : 500;
		handler.post(new Runnable() {
			public void run() {
				// Starting from the final position means an unfinished animation is replaced and
				// continued from its end point.
				scroller.startScroll(scroller.getFinalX(),
						scroller.getFinalY(), dx, dy, duration);
				invalidate();
			}
		});
	}

	// Each frame copies the Scroller's current position and requests another frame until
	// computeScrollOffset reports the animation is done.
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void smoothScrollToNew(final int x, final int dx, final int dy) {
		smoothScrollByNew(x, dx, dy);
	}

	// Starts from the given currX instead of the Scroller's final x, with a 1000 ms animation for
	// moves within the width limit.
	public void smoothScrollByNew(final int currX, final int dx, final int dy) {
		int width = DensityUtil.getScreenWidth(getContext());
		final int duration = (Math.abs(dx) > width + 100) ? 0 : 1000;
		handler.post(new Runnable() {
			public void run() {
				scroller.startScroll(currX, scroller.getFinalY(), dx, dy,
						duration);
				invalidate();
			}
		});
	}

	class CustomGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Subtracts 0.5 and halves the drag, truncating: a distanceY of 10 gives 9.5 / 2 =
			// 4.75, which becomes 4.
			int offsetY = (int) ((distanceY - 0.5) / 2);
			smoothScrollBy(0, offsetY);
			return false;
		}

	};

	// Called after each page finishes, once the scripts and colours have been applied.
	public interface SuccessListener {
		public void success();
	}

	/** The reader told when the chapter is laid out and its page count known. */
	public interface Reader {
		void refreshPageInfo();
	}

	class JavaScriptInterface {
		@JavascriptInterface
		public void setScrollWidthInterface(int scrollWidth) {
			NewBookWebView.this.scrollWidth = scrollWidth;
			double total = (double) scrollWidth / DensityUtil.getScreenWidthDip(getContext());
			totalPage = (int) Math.ceil(total);
		}

		@JavascriptInterface
		public void setCompleteInterface() {
			complete = true;
			NewBookWebView.this.post(new Runnable() {
				@Override
				public void run() {
					reader.refreshPageInfo();
				}

			});
		}
	}

	public class EpubWebviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returns true for any non-null URL, so links inside the page do not navigate this view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			// The width is reported before completion inside the same script, so totalPage is
			// already set when refreshPageInfo runs.
			execJavaScript(" var scrollWidth = document.documentElement.scrollWidth; "
					+ "Android.setScrollWidthInterface(scrollWidth); " + "window.scrollTo(0,0); "
					+ "Android.setCompleteInterface();");
			loadBasic(webView);
			loadCatchWordJs(webView);
			// Colours are applied after the scripts are injected; 0 is day and any other value is
			// night.
			int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
			if (dayNight == 0) {// day
				webView.loadUrl("javascript:document.body.style.backgroundColor=\"#F0EBE5\"; void 0");
				webView.loadUrl("javascript:document.body.style.color=\"#57422b\"; void 0");
			} else// night
			{
				webView.loadUrl("javascript:document.body.style.backgroundColor=\"#2b2b2b\"; void 0");
				webView.loadUrl("javascript:document.body.style.color=\"#8f969b\"; void 0");
			}

			if (successListener != null) {
				successListener.success();
			}
		}
	}

	public class EpubWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Page console messages are also printed to standard output.
		 */
		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
			System.out.println(message);

		}
	}
}
