/*
 * Shows one book chapter at a time in three swapped web views (previous, current, next) and turns
 * pages and chapters on horizontal flings. The static open helpers pick a chapter from the last
 * saved position, the chapter content cache or a network fetch, then start this activity with the
 * book and chapter as serializable extras. Page scripts call ReadBrowserApi, which posts events on
 * EventBus; the main-thread handlers run the word lookup popup, pronunciation and word-book
 * toggling. Each page turn saves the chapter index, scroll offset and page number through
 * markBookPosition. Changing the content language reopens the chapter in a new instance and
 * finishes this one.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.book.nbook.NewBookWebView;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 阅读页面
 *
 */
public class BookBrowserActivity extends EToolNoCloseActivity implements
		OnGestureListener, NewBookWebView.Reader {
	/**
	 * Created in onCreate before setupReader, because setupWebView registers this same instance
	 * with every web view under the script name "readBrowserApi".
	 */
	ReadBrowserApi readBrowserApi;
	private View closeButton;
	View bgPanel;
	private TextView pageInfoView;
	private TextView chapterInfoView;
	/**
	 * Both come from the intent extras in onCreate. switchWebView replaces chapter whenever the
	 * reader crosses into another chapter, so it follows the chapter shown in the visible web
	 * view.
	 */
	Book book;
	BookChapter chapter;

	/**
	 * Callback for the static open helpers. Some paths report success() even when nothing was
	 * opened, for example when the fetch returns no data, so callers treat both methods only as
	 * "the wait is over".
	 */
	public static interface WaitListener {
		void success();

		void fail();
	}

	/**
	 * Static, so it is shared by every instance. setFinishListener sets it, and finish() calls it
	 * after the activity closes.
	 */
	private static BookFinishListener finishListener;

	/**
	 * Reopens a book at its last read chapter. A null book reports fail() at once; otherwise the
	 * result is reported by openByBookChapterId.
	 */
	public static void open(Book book, Activity activity, WaitListener listener) {
		if (book == null) {
			listener.fail();
			return;
		}

		BookInfo bookInfo = BookDataMan.getBookDataMan().getBookInfo(
				String.valueOf(book.getId()));
		// Falls back to the first chapter, so the book must have at least one chapter; an empty
		// list throws here before any fallback applies.
		BookChapter chapter = book.getChapters().get(0);

		if (bookInfo != null) {
			int pos = bookInfo.getLastPos();
			// The stored position is used as a list index. If it is out of range, the exception is
			// swallowed and the first chapter is kept.
			try {
				chapter = book.getChapters().get(pos);
			} catch (Exception ex) {
				// 防止数组越界
			}
		}

		openByBookChapterId(book, chapter, activity, listener);

	}

	// 根据id打开
	public static void openByBookId(final Long bookid, final Activity activity, final View view,
			final WaitListener listener) {
		// A null id does nothing, and the listener is never called.
		if (bookid != null) {

			Book book = BookDataMan.getBookDataMan().getCacheBook(bookid);
			if (book != null) {
				// Cache hit: the book opens right away and success() is reported here, in addition
				// to whatever openByBookChapterId reports through open.
				BookBrowserActivity.open(book, activity, listener);
				listener.success();
			} else {
				BookDataMan.getBookDataMan().pullBookByBookId(bookid,
						new HttpModuleHandleListener() {

							@Override
							public void onFail(Object id, String returnInfo) {
								ToastUtil.show("加载错误");
								listener.fail();
							}

							@Override
							public void onComplete(Object id, Object returnInfo) {
								// An empty response reports success() without opening anything.
								BookData bookData = (BookData) returnInfo;
								if (bookData == null
										|| bookData.getDatas() == null) {
									listener.success();
									return;
								}

								// The book is cached before it is opened, so the next openByBookId
								// for this id takes the cache branch.
								BookDataMan.getBookDataMan().putCacheBook(
										bookData.getDatas());
								BookBrowserActivity.open(bookData.getDatas(),
										activity, listener);
							}
						});
			}
		}

	}

	/**
	 * Starts the reader for an already loaded chapter. The extra keys "book" and "chapter" must
	 * match the getSerializableExtra calls in onCreate.
	 */
	public static void openBookChapterActivity(Book book, BookChapter chapter,
			Activity activity) {
		Intent intent = new Intent(activity, BookBrowserActivity.class);
		intent.putExtra("book", book);
		intent.putExtra("chapter", chapter);
		// NEW_TASK lets the launch work from any activity; the result request uses REQUEST_CODE 0
		// with custom open animations.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, REQUEST_CODE);
		activity.overridePendingTransition(
				R.anim.listen_activity_open_in_anim,
				R.anim.listen_activity_open_out_anim);
	}

	/**
	 * Opens a chapter from the content cache, or fetches it first. When book or chapter is null it
	 * fails; the listener must not be null.
	 */
	public static void openByBookChapterId(final Book book,
			final BookChapter chapter, final Activity activity,
			final WaitListener listener) {
		if (book == null || chapter == null) {
			listener.fail();
			return;
		}

		String content = BookDataMan.getBookDataMan().getCacheChapterContent(
				book.getId(), chapter);
		// Cache hit: the chapter opens with no network call, and the listener is not notified on
		// this path.
		if (!TextUtils.isEmpty(content)) {
			chapter.setContent(content);

			openBookChapterActivity(book, chapter, activity);
		} else {

			// chapter.getChapter() is the fetch key, and the same value is the cache key when the
			// result is stored below.
			BookDataMan.getBookDataMan().pullBookChapterByUrl(
					chapter.getChapter(), new HttpModuleHandleListener() {

						@Override
						public void onFail(Object id, String returnInfo) {
							ToastUtil.show("加载错误");
							listener.fail();
						}

						@Override
						public void onComplete(Object id, Object returnInfo) {
							BookChapterData chapterData = (BookChapterData) returnInfo;
							if (chapterData == null
									|| chapterData.getDatas() == null) {
								// A null response ends the wait without opening anything.
								listener.success();
								return;
							}

							String readContent = chapterData.getDatas().getContent();
							// When the content is empty, only a toast is shown, but success() is
							// still reported below.
							if (!TextUtils.isEmpty(readContent)) {
								chapter.initContent(chapterData.getDatas());
								BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
								openBookChapterActivity(book, chapter, activity);
							} else {
								ToastUtil.show("读取错误");
							}
							listener.success();
						}
					});
		}

	}

	/**
	 * Same lookup as openByBookChapterId, but it finishes the calling activity once the new reader
	 * starts, so the new screen replaces it. The listener may be null. A null book or chapter
	 * returns silently.
	 */
	public static void openByBookChapterIdWithClose(final Book book,
			final BookChapter chapter, final Activity activity,
			final WaitListener listener) {
		if (book == null || chapter == null) {
			return;
		}

		String content = BookDataMan.getBookDataMan().getCacheChapterContent(
				book.getId(), chapter);
		if (!TextUtils.isEmpty(content)) {
			chapter.setContent(content);

			openBookChapterActivity(book, chapter, activity);

			// Finishing after startActivity lets reloadChapter and jumpToChapter replace the
			// current reader instead of stacking a second one.
			activity.finish();
            if (listener != null) {
                // On the cache path the listener gets fail(), not success(). jumpToChapter only
                // uses either call to dismiss its spinner.
                listener.fail();
            }

		} else {

			BookDataMan.getBookDataMan().pullBookChapterByUrl(
					chapter.getChapter(), new HttpModuleHandleListener() {

						@Override
						public void onFail(Object id, String returnInfo) {
							ToastUtil.show("读取错误");
                            if (listener != null) {
                                listener.fail();
                            }
						}

						@Override
						public void onComplete(Object id, Object returnInfo) {
							BookChapterData chapterData = (BookChapterData) returnInfo;
							if (chapterData == null
									|| chapterData.getDatas() == null) {
                                if (listener != null) {
                                    listener.success();
								}

								return;
							}

							String readContent = chapterData.getDatas().getContent();
							if (!TextUtils.isEmpty(readContent)) {
								chapter.initContent(chapterData.getDatas());
								BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
								openBookChapterActivity(book, chapter, activity);

								// The calling activity finishes only when content was opened. On a
								// null or empty response it stays open.
								activity.finish();
							} else {
								ToastUtil.show("读取错误");
							}
                            if (listener != null) {
                                listener.success();
                            }
						}
					});
		}

	}

	public BookBrowserActivity() {

	}

	/**
	 * Fed from dispatchTouchEvent so that onFling sees every gesture.
	 */
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is its own OnGestureListener, so flings arrive in onFling below.
		gestureDetector = new GestureDetector(this);
		// Start of the current reading interval; onPause adds the time since this moment to
		// readDuration.
		lastActiveTime = System.currentTimeMillis();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bookbrowser);

		waitLabel = (TextView) findViewById(R.id.waitLabel);
		wordCatchBar = findViewById(R.id.wordCatchBar);
		wordText = (TextView) findViewById(R.id.word);
		wordMeansText = (TextView) findViewById(R.id.wordMeans);
		wordSpellText = (TextView) findViewById(R.id.wordSpell);
		readButton = (ImageView) findViewById(R.id.readBtn);
		catchTipsPanel = findViewById(R.id.catchtips_Panel);
		loadPanel = findViewById(R.id.loadPanel);
		favorWordButton = (ImageView) findViewById(R.id.favorWordBtn);
		titleBar = findViewById(R.id.titleContainer);
		bottomBar = findViewById(R.id.bottomContainer);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		pageButton = findViewById(R.id.pageBtn);
		phraseSwitchButton = (TextView) findViewById(R.id.phraseSwitchBtn);
		queryUpIcon = (ImageView) findViewById(R.id.queryUpIcon);
		nightModeView = findViewById(R.id.yejianmoshi);
		nightModeIcon = (ImageView) findViewById(R.id.yejianmoshiicon);
		nightModeText = (TextView) findViewById(R.id.moshiText);
		enButton = (TextView) findViewById(R.id.enType);
		cnButton = (TextView) findViewById(R.id.cnType);
		biButton = (TextView) findViewById(R.id.biType);
		// Language codes match getChapterText: 0 uses getContent, 1 uses getChContent and 2 uses
		// getBiContent. Each button stores the choice per book id, then reopens the chapter so it
		// renders in the new language.
		enButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				languageType = 0;
				BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
						languageType);
				reloadChapter();
			}
		});
		cnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				languageType = 1;
				BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
						languageType);
				reloadChapter();
			}
		});
		biButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				languageType = 2;
				BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
						languageType);
				reloadChapter();
			}
		});

		// The book must be present, since its id is read on the next lines. The static open
		// helpers check book and chapter for null before they launch.
		book = (Book) getIntent().getSerializableExtra("book");
		chapter = (BookChapter) getIntent().getSerializableExtra("chapter");
		languageType = BookDataMan.getBookDataMan().getLanguageType(book.getId());
		// setupReader increments this once. After that, chapterIndex is the 1-based number of the
		// shown chapter, so the list index is chapterIndex - 1.
		chapterIndex = book.pos(chapter);

		bgPanel = findViewById(R.id.bgPanel);

		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Tapping the dimmed background closes the lookup popup and tells the page script to clear
		// its highlight. The handler returns true, so the tap does not reach views underneath.
		bgPanel.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bgPanel.setVisibility(View.GONE);
				wordCatchBar.setVisibility(View.GONE);
				queryIconView.setVisibility(View.GONE);
				// activeWebView is assigned in setupReader; this listener only runs after onCreate
				// has finished.
				activeWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
				return true;
			}
		});

		readButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVoice(speakUrl);
			}

		});
		findViewById(R.id.wordSpell).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVoice(speakUrl);
			}

		});
		pageSettingsView = findViewById(R.id.pageSettings);
		findViewById(R.id.pageBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageSettingsView.getVisibility() == View.VISIBLE) {
					pageSettingsView.setVisibility(View.GONE);
				}

			}
		});

		queryIconView = (ImageView) findViewById(R.id.queryUpIcon);
		// 初始化模块
		readBrowserApi = new ReadBrowserApi();
		// Registering lets the onEventMainThread handlers receive the WordQuery and EventCommand
		// objects that ReadBrowserApi posts. onDestroy unregisters.
		EventBus.getDefault().register(this);

		wordMeansText = (TextView) findViewById(R.id.wordMeans);

		initCookieSync();
		NetworkUtil.init(this);
		catchTipsPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				catchTipsPanel.setVisibility(View.GONE);
				queryUpIcon.setVisibility(View.GONE);
				wordCatchBar.setVisibility(View.GONE);
				activeWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
			}
		});
		refreshDrawerData();

		setupReader();
		refreshLanguageButtons();

	}

	/**
	 * Prepares one of the three page views. Every touch hides the settings, popup, dim layer and
	 * pointer icon. ACTION_MOVE is consumed, so dragging does not scroll the page; pages move only
	 * through smoothScrollTo in onFling.
	 */
	private void setupWebView(final NewBookWebView webView) {
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					touchStartY = event.getY();
					pageSettingsView.setVisibility(View.GONE);
					wordCatchBar.setVisibility(View.GONE);
					bgPanel.setVisibility(View.GONE);
					queryIconView.setVisibility(View.GONE);
					// isDragging is set on move and cleared on release.
					isDragging = false;
					break;
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					pageSettingsView.setVisibility(View.GONE);
					wordCatchBar.setVisibility(View.GONE);
					bgPanel.setVisibility(View.GONE);
					queryIconView.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					pageSettingsView.setVisibility(View.GONE);
					wordCatchBar.setVisibility(View.GONE);
					bgPanel.setVisibility(View.GONE);
					queryIconView.setVisibility(View.GONE);
					isDragging = true;
					return true;
				}
				return false;
			}
		});

		// Page scripts reach the methods of ReadBrowserApi under this name.
		webView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
	}

	/**
	 * Reopens the same chapter as a new activity and finishes this one, which applies a new
	 * languageType. The listener ignores both outcomes.
	 */
	final void reloadChapter() {
		openByBookChapterIdWithClose(book, chapter,
				BookBrowserActivity.this,
				new WaitListener() {
					@Override
					public void success() {
					}

					@Override
					public void fail() {
					}
				});
	}

	/**
	 * Binds the three web views, loads the current chapter and preloads its neighbours.
	 * chapterIndex turns 1-based here.
	 */
	private void setupReader() {

		bannerTitle.setText(book.getTitle());

		chapterCount = book.getChapters().size();
		pageInfoView = (TextView) findViewById(R.id.pageInfo);
		chapterInfoView = (TextView) findViewById(R.id.chapterInfo);

		currentWebView = (NewBookWebView) findViewById(R.id.webview);

		currentWebView.setReader(this);

		activeWebView = currentWebView;

		// Runs once, on the first load: it restores the saved offset and page, then clears itself
		// so later loads don't scroll back.
		currentWebView.setSuccessListener(new NewBookWebView.SuccessListener() {

			@Override
			public void success() {
				currentWebView.setSuccessListener(null);

				BookInfo info = BookDataMan.getBookDataMan().getBookInfo(
						String.valueOf(book.getId()));
				if (info != null) {
					scrollOffset = info.getOffset();
					// The +20 matches the offset that onFling uses for every page scroll.
					currentWebView.smoothScrollTo((int) scrollOffset + 20, 0);

					pageNumber = info.getPage();
				}
				toCatchwordTips();
			}
		});

		prevWebView = (NewBookWebView) findViewById(R.id.webviewprev);
		prevWebView.setVisibility(View.GONE);
		prevWebView.setReader(this);

		chapterIndex++;

		nextWebView = (NewBookWebView) findViewById(R.id.webviewnext);
		nextWebView.setReader(this);
		nextWebView.setVisibility(View.GONE);

		setupWebView(prevWebView);
		setupWebView(currentWebView);
		setupWebView(nextWebView);

		currentWebView.loadBookData(getChapterText(chapter));
		// Example: chapterIndex 3 with 5 chapters preloads chapter 4 (list index 3) into the next
		// view and chapter 2 into the previous view.
		if (chapterIndex + 1 <= chapterCount) {
			loadChapterInto(nextWebView, chapterIndex + 1);
		}

		// The previous view is loaded only from the second chapter on, because chapterIndex 1 has
		// no predecessor.
		if (chapterIndex - 1 > 0) {
			loadChapterInto(prevWebView, chapterIndex - 1);
		}
		refreshPageInfo();

		autoHideTitleBar();
	}

	/**
	 * Sets the page label to "page/total", for example "3/12", and the chapter label to the
	 * chapter name. It also hides the bottom bar.
	 */
	public void refreshPageInfo() {
		String pageInfo = (int) pageNumber + "/" + activeWebView.getTotalPage();
		pageInfoView.setText(pageInfo);

		String curChapterName = "第" + chapterIndex + "/" + chapterCount + "章";

		if (chapterIndex == 0) {
			curChapterName = "第1/" + activeWebView.getTotalPage() + "页";
		}

		String title = chapter.getName();
		curChapterName = title;
		chapterInfoView.setText(curChapterName);

		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * The detector sees each event before child views, so flings are found even though the web
	 * views consume move events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Turns the gesture into a title bar reveal, a page turn or a chapter switch. Every path
	 * returns true, and gestures are ignored while the page settings panel is open.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		totalPages = currentWebView.getTotalPage();
		double directionY = event2.getY() - event1.getY();
		double directionX = event2.getX() - event1.getX();
		// A zero horizontal distance becomes 1, so the dy/dx ratio below stays finite.
		if (directionX == 0) {
			directionX = 1;
		}
		if (pageSettingsView.getVisibility() != View.VISIBLE) {

			// Any move over 20 px records lastTouchTime. The 400 ms guard in onEventMainThread and
			// the 600 ms guard in isCanCatchWord use it to ignore word catches caused by a swipe.
			if (Math.abs(directionY) > swipeThreshold
					|| Math.abs(directionX) > swipeThreshold) {
				lastTouchTime = System.currentTimeMillis();
			}
			// Mostly vertical swipes only reveal the title bar. Example: dy 120 and dx 40 give a
			// ratio of 3 with dy over 50, so the bar shows and no page turns.
			if (Math.abs(directionY / directionX) > 2) {
				if (directionY > 50) { // Down swipe
					showTitleBar();
					return true;
				} else if (directionY < -50) { // Up swipe
					showTitleBar();
					lastTouchTime = System.currentTimeMillis();
					return true;
				}
			}
			// Leftward swipe of more than 20 px moves forward. A velocityThreshold of 0 accepts
			// any nonzero horizontal speed.
			if (event1.getX() - event2.getX() > swipeThreshold
					&& Math.abs(velocityX) > velocityThreshold) {

				// On the last page of the last chapter, nothing happens.
				if (pageNumber >= totalPages) {
					if (chapterIndex == chapterCount) {
						return true;
					}

				}

				pageNumber++;
				// Stepping past the last page moves into the next chapter at page 1. totalPages
				// was read from the view before the swap.
				if (pageNumber > totalPages) {
					if (chapterIndex < chapterCount) {
						pageNumber = 1;
						switchWebView(0);
					}

				}
				// Pages are screen-wide columns. Example: page 3 on a 1080 px wide screen gives
				// offset 2160, and the view scrolls to 2180.
				scrollOffset = (pageNumber - 1) * DensityUtil.getScreenWidth(this);
				currentWebView.smoothScrollTo((int) scrollOffset + 20, 0);
				// Saves chapterIndex - 1, the list index of the current chapter, with the offset
				// and page, so open() can resume there.
				BookDataMan.getBookDataMan().markBookPosition(
						String.valueOf(book.getId()), chapterIndex - 1,
						scrollOffset, (int) pageNumber);

			} else if (event2.getX() - event1.getX() > swipeThreshold
					&& Math.abs(velocityX) > velocityThreshold) {

				// On the first page of the first chapter, nothing happens.
				if (pageNumber <= 1 && chapterIndex <= 1) {

					return true;
				}

				pageNumber--;
				// Stepping before page 1 moves to the previous chapter's last page. Example: page
				// 1 of chapter 3 becomes page 0, the view switches to chapter 2, and pageNumber
				// becomes its total, say 7, so the offset is 6 screen widths.
				if (pageNumber <= 0) {

					if (chapterIndex <= chapterCount) {
						switchWebView(1);
						pageNumber = currentWebView.getTotalPage();
					}

				}
				scrollOffset = (pageNumber - 1) * DensityUtil.getScreenWidth(this);
				currentWebView.smoothScrollTo((int) scrollOffset + 20, 0);
				BookDataMan.getBookDataMan().markBookPosition(
						String.valueOf(book.getId()), chapterIndex - 1,
						scrollOffset, (int) pageNumber);
			}
			refreshPageInfo();
		}

		return true;
	}

	/**
	 * Rotates the three web views. Type 0 promotes the next view, type 1 promotes the previous
	 * one. The view pushed off the far side is reused for the chapter beyond the new current one,
	 * and chapter and labels follow the new position.
	 */
	private void switchWebView(int type) {
		NewBookWebView oldCurrent = currentWebView;
		NewBookWebView nextTmp = nextWebView;
		NewBookWebView prevTmp = prevWebView;

		if (type == 0) { // 取下一章
			currentWebView = nextTmp;
			prevWebView = oldCurrent;
			nextWebView = prevTmp;

			nextTmp.setVisibility(View.VISIBLE);
			activeWebView = nextTmp;

			oldCurrent.setVisibility(View.GONE);
			prevTmp.setVisibility(View.GONE);
			chapterIndex++;
			// The recycled view now holds the chapter after the new current one, if there is one.
			if (chapterIndex + 1 <= chapterCount) {
				loadChapterInto(nextWebView, chapterIndex + 1);
			}
			pageFlipCount++;
		} else if (type == 1) { // 取前一章
			currentWebView = prevTmp;
			prevWebView = nextTmp;
			nextWebView = oldCurrent;

			prevTmp.setVisibility(View.VISIBLE);
			activeWebView = prevTmp;

			oldCurrent.setVisibility(View.GONE);
			nextTmp.setVisibility(View.GONE);
			chapterIndex--;
			int nextIndex = chapterIndex - 1;
			// Chapter numbers are 1-based, so below 1 there is nothing to preload.
			if (nextIndex >= 1) {
				loadChapterInto(prevWebView, nextIndex);
			}
			pageFlipCount++;
		}

		// Keeps chapter in step with chapterIndex; language switches and the page labels read it.
		chapter = book.getChapters().get(chapterIndex - 1);

		refreshPageInfo();
		selectBookItem(chapter);
	}

	/**
	 * 加载章节html文件到webview中
	 * 
	 */
	private void loadChapterInto(final NewBookWebView webView, int index) {
		// The index is 1-based. Only the upper bound is checked here, so callers make sure it is
		// at least 1.
		if (index <= book.getChapters().size()) {
			BookChapter chapter = book.getChapters()
					.get(index - 1);
			loadChapterIntoView(book, chapter, webView);
		}
	}

	/**
	 * Loads a chapter into a given view from the cache, or fetches and caches it first. Failures
	 * only show a toast, because no caller waits on this.
	 */
	public void loadChapterIntoView(final Book book,
			final BookChapter chapter, final NewBookWebView view) {
		if (book == null || chapter == null) {
			return;
		}

		String content = BookDataMan.getBookDataMan().getCacheChapterContent(
				book.getId(), chapter);
		if (!TextUtils.isEmpty(content)) {
			// The cached string only chooses the branch. The text shown comes from the chapter's
			// own fields through getChapterText.
			view.loadBookData(getChapterText(chapter));
		} else {
			BookDataMan.getBookDataMan().pullBookChapterByUrl(
					chapter.getChapter(), new HttpModuleHandleListener() {

						@Override
						public void onFail(Object id, String returnInfo) {
							ToastUtil.show("加载错误");
						}

						@Override
						public void onComplete(Object id, Object returnInfo) {
							BookChapterData chapterData = (BookChapterData) returnInfo;
							if (chapterData == null
									|| chapterData.getDatas() == null) {

								return;
							}
							String content = chapterData.getDatas().getContent();
							if (!TextUtils.isEmpty(content)) {
								chapter.initContent(chapterData.getDatas());
								BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
								view.loadBookData(getChapterText(chapter));
							} else {
								ToastUtil.show("读取错误");
							}

						}
					});
		}
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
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

	/**
	 * Request code for startActivityForResult in openBookChapterActivity.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int RESULT_CODE = 1;

	
	/**
	 * Shows a spinner on the anchor view (if one is given) while the chosen chapter opens in a new
	 * reader. The spinner is dismissed on either outcome.
	 */
	public void jumpToChapter(final Book book, final BookChapter chapter,
			final View anchorView) {
		final SpinningProgressView progressView = new SpinningProgressView(this);
		if (anchorView != null) {
			progressView.show(anchorView);
		}

		openByBookChapterIdWithClose(book, chapter, BookBrowserActivity.this,
				new WaitListener() {
					@Override
					public void success() {
						if (progressView != null) {
							progressView.dismiss();
						}
					}

					@Override
					public void fail() {
						if (progressView != null) {
							progressView.dismiss();
						}
					}
				});

	}

	
	public void selectBookItem(BookChapter chapter) {

	}

	/**
	 * 刷新章节侧边栏数据
	 */
	
	public void refreshDrawerData() {
		selectBookItem(this.chapter);// 选择当前章节
	}

	/**
	 * Shows the title bar and hides it about 1.6 s later, unless it was shown again meanwhile.
	 * Example: calls at t=0 and t=1000 ms; at 1600 the first runnable sees only 600 ms passed and
	 * leaves the bar, and at 2600 the second sees 1600 ms and hides it.
	 */
	private void autoHideTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		titleShownAt = System.currentTimeMillis();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - titleShownAt > 1500
						&& titleBar.getVisibility() == View.VISIBLE) {
					titleBar.setVisibility(View.GONE);
				}
			}
		}, 1600);
	}

	public void toCatchwordTips() {
	}

	
	/**
	 * Plays the word in the speakUrl field, not the parameter. Only values starting with "http"
	 * (which covers https) play, and the read button animates until playback ends.
	 */
	public synchronized void playVoice(String voiceUrl) {

		if (!TextUtils.isEmpty(speakUrl) && speakUrl.startsWith("http")) {
			readButton.setBackgroundResource(R.drawable.readdrawable);
			voiceAnimation = (AnimationDrawable) readButton.getBackground();
			voiceAnimation.start();// 开始动画效果

			AudioMgr.startPlayVoice(speakUrl,
					new AudioMgr.SuccessListener() {

						@Override
						public void success() {

						}

						@Override
						public void playover() {
							// playover stops the animation started above.
							voiceAnimation.stop();

						}
					});

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus so posts stop reaching a destroyed activity, and removes the
		// fullscreen flag set in onCreate.
		EventBus.getDefault().unregister(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onDestroy();
	}

	/**
	 * When the title bar is visible, Back only hides the bars and returns false without calling
	 * super, so the activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& titleBar.getVisibility() == View.VISIBLE) {
			toggleTitleBar();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Handles a word catch posted by showTranslate. A catch within 400 ms of a swipe is treated as
	 * part of the swipe, and the page highlight is cleared instead of looking up the word.
	 */
	public void onEventMainThread(WordQuery wordQuery) {
		if (System.currentTimeMillis() - lastTouchTime < 400) {
			activeWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
			return;
		}
		query(wordQuery);
		titleBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	private void toggleTitleBar() {
		if (titleBar.getVisibility() == View.GONE) {
			showTitleBar();
		} else {
			hideBars();
		}
	}

	private void hideBars() {
		titleBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		pageSettingsView.setVisibility(View.GONE);
	}

	private void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(int i) {

	}

	public void onEventMainThread(EventCommand cmd) {

	}

	/**
	 * query sets phraseMode to true, so the first tap on the phrase button shows the phrase result
	 * and the next tap shows the word again.
	 */
	public void toggleWordPhrase(WordQuery wq, WordQuery pq) {
		if (phraseMode) {
			showPhraseQuery(pq);
		} else {
			showWordQuery(wq);
		}
		phraseMode = !phraseMode;
	}

	/**
	 * Fills the popup with a phrase result. Without a spelling, both the spelling line and the
	 * read button are hidden.
	 */
	public void showPhraseQuery(final WordQuery wordQuery) {
		if (wordQuery != null) {

			if (!TextUtils.isEmpty(wordQuery.getMean())) {
				wordMeansText.setText(wordQuery.getMean());

			}
			if (!TextUtils.isEmpty(wordQuery.getWord())) {
				wordText.setText(wordQuery.getWord());
				wordText.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				wordText.setFocusable(true);
			}
			if (!TextUtils.isEmpty(wordQuery.getSpell())) {
				wordSpellText.setText(wordQuery.getSpell());
				speakUrl = wordQuery.getSpeakResourceUrl();
			} else {
				wordSpellText.setVisibility(View.GONE);

				readButton.setVisibility(View.GONE);
			}
			favorWordButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					toggleWordBarStatus(wordQuery.getWord(), wordQuery);
				}
			});
			favorWordButton.setVisibility(View.VISIBLE);

			refreshWordBarStatus(wordQuery.getWord());

			wordCatchBar.setVisibility(View.VISIBLE);
			bgPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the popup with a word result, positions it and sets the pronunciation URL.
	 */
	public void showWordQuery(final WordQuery wordQuery) {

		if (wordQuery != null) {

			// Drops stale responses: a result whose word differs, ignoring case, from the latest
			// query is discarded.
			if (lastQuery != null && lastQuery.getWord() != null
					&& !lastQuery.getWord().equalsIgnoreCase(wordQuery.getWord())) {

				return;
			}
			this.wordQuery = wordQuery;
			if (!TextUtils.isEmpty(wordQuery.getMean())) {
				wordMeansText.setText(wordQuery.getMean());
				String spell = wordQuery.getSpell();
				wordText.setText(spell + " " + wordQuery.getMean());

			}
			// When the word is present it replaces the "spell mean" text set just above.
			if (!TextUtils.isEmpty(wordQuery.getWord())) {
				wordText.setText(wordQuery.getWord());

			}

			if (!TextUtils.isEmpty(wordQuery.getSpell())) {
				wordSpellText.setText(wordQuery.getSpell());
				wordSpellText.setVisibility(View.VISIBLE);

				readButton.setVisibility(View.VISIBLE);

			} else {
				wordSpellText.setVisibility(View.GONE);
				readButton.setVisibility(View.GONE);
			}
			// Positioning runs after layout, so the bar height used there is the height for this
			// content.
			refreshDialogPosition();

			catchTipsPanel.setVisibility(View.VISIBLE);

			favorWordButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					toggleWordBarStatus(wordQuery.getWord(), wordQuery);

				}
			});

			speakUrl = wordQuery.getSpeakResourceUrl();

			favorWordButton.setVisibility(View.VISIBLE);
			refreshWordBarStatus(wordQuery.getWord());
			readButton.setBackgroundResource(R.drawable.readbtn);

		}

	}

	/**
	 * The most recent lookup; showWordQuery compares against it to discard late responses.
	 */
	private WordQuery lastQuery;

	/**
	 * 查询单词
	 * 
	 * @param wordQuery
	 */
	public void query(final WordQuery wordQuery) {
		// Starts a lookup: it stores the query and its popup coordinates, shows the dim layer and
		// wait text, resets the phrase button, then requests the meaning.
		lastQuery = wordQuery;

		popupX = wordQuery.getX();
		popupY = wordQuery.getY();

		bgPanel.setVisibility(View.VISIBLE);

		waitLabel.setVisibility(View.GONE);
		waitLabel.setText("正在查询，请等待...");

		queryIconView.setVisibility(View.GONE);

		wordMeansText.setText("");

		phraseSwitchButton.setOnClickListener(null);
		phraseSwitchButton.setVisibility(View.GONE);
		// Reset so the phrase button first switches to the phrase view.
		phraseMode = true;

		waitLabel.setVisibility(View.VISIBLE);

		queryWord(wordQuery);

	}

	/**
	 * Asks SpeakDataMan for the word and the phrase in its sentence. On failure only the wait
	 * label changes.
	 */
	private void queryWord(final WordQuery wordQuery) {

		SpeakDataMan.getSpeakDataMan().queryNewWord(wordQuery.getWord(),
				wordQuery.getSentence(), new HttpModuleHandleListener() {

					@Override
					public void onFail(Object id, String returnInfo) {
						waitLabel.setText("查询失败,请重试!");

					}

					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(Object id, Object returnInfo) {
						// The result map carries "wordResult" and "phraseResult"; either may be
						// missing.
						Map<String, WordQuery> result = (Map<String, WordQuery>) returnInfo;
						final WordQuery wordResult = result
								.get("wordResult");
						final WordQuery phraseResult = result
								.get("phraseResult");

						if (wordResult != null) {

							// The catching sentence is copied onto the result before caching,
							// because the reply does not carry it here.
							wordResult.setSentence(wordQuery.getSentence());

							SpeakDataMan.getSpeakDataMan().putCacheQuery(
									wordResult);
							showWordQuery(wordResult);
						} else {
							wordCatchBar.setVisibility(View.GONE);
							bgPanel.setVisibility(View.GONE);

							queryIconView.setVisibility(View.GONE);
						}

						waitLabel.setVisibility(View.GONE);

						// The phrase switch appears only when both results exist and the phrase
						// matches the word.
						if (phraseResult != null && wordResult != null
								&& wordResult.matchPhrase(phraseResult)) {
							phraseResult.setSentence(wordQuery.getSentence());
							phraseSwitchButton.setVisibility(View.VISIBLE);
							phraseSwitchButton
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											toggleWordPhrase(wordResult,
													phraseResult);
										}
									});

						} else {
							phraseSwitchButton.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 动态设置音标栏位置
	 */
	public void refreshDialogPosition() {
		// Places the popup above or below the caught word, with the pointer icon facing the word.
		// The work is deferred to the next layout so the bar's height is known.
		wordCatchBar.setVisibility(View.VISIBLE);

		wordCatchBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					public void onGlobalLayout() {

						// Removing the listener makes this run once per call.
						wordCatchBar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// popupX and popupY are screen fractions parsed from strings. Text that is
						// not a number throws NumberFormatException here.
						float paddingX = dm.widthPixels
								* Float.parseFloat(popupX);
						float paddingY = dm.heightPixels
								* Float.parseFloat(popupY);

						float barHeight = wordCatchBar.getHeight();
						paddingY = paddingY - barHeight
								- DensityUtil.dip2px(BookBrowserActivity.this, 35);
						// The popup goes above the word if at least 60 dp remains. Example: height
						// 1920 and y "0.5" give 960; with a 300 px bar and 35 dp at 105 px the top
						// is 555, which is above 180 px (60 dp), so the popup sits above with the
						// down icon.
						if (paddingY > DensityUtil.dip2px(BookBrowserActivity.this, 60)) {
							MarginLayoutParams margin = (MarginLayoutParams) wordCatchBar
									.getLayoutParams();
							margin.setMargins(2, (int) paddingY, 2, 0);
							wordCatchBar.setLayoutParams(margin);

							queryUpIcon.setVisibility(View.VISIBLE);
							float queryUpY = paddingY + barHeight
									- DensityUtil.dip2px(BookBrowserActivity.this, 40);
							MarginLayoutParams queryMargin = (MarginLayoutParams) queryUpIcon
									.getLayoutParams();
							queryMargin.setMargins((int) paddingX,
									(int) queryUpY, 30, 0);
							queryUpIcon.setLayoutParams(queryMargin);
							queryUpIcon
									.setBackgroundResource(R.drawable.worddialog_downicon);

						} else {
							// Otherwise the popup moves below the word: 45 dp plus the bar height
							// are added back, and the up icon points at the word.
							paddingY += DensityUtil.dip2px(BookBrowserActivity.this, 45);

							paddingY = paddingY + barHeight;

							MarginLayoutParams margin = (MarginLayoutParams) wordCatchBar
									.getLayoutParams();
							margin.setMargins(2, (int) paddingY, 2, 0);
							wordCatchBar.setLayoutParams(margin);

							queryUpIcon.setVisibility(View.VISIBLE);
							float queryUpY = paddingY + DensityUtil.dip2px(BookBrowserActivity.this, 20);
							MarginLayoutParams queryMargin = (MarginLayoutParams) queryUpIcon
									.getLayoutParams();
							queryMargin.setMargins((int) paddingX,
									(int) queryUpY, 30, 0);
							queryUpIcon.setLayoutParams(queryMargin);
							queryUpIcon
									.setBackgroundResource(R.drawable.worddialog_upicon);

						}

					}
				});
	}

	/**
	 * 刷新收藏按钮颜色
	 * 
	 * @param word
	 */
	
	public void refreshWordBarStatus(String word) {
		// Shows the add icon when the word is not in the word book, and the delete icon when it
		// is.
		if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
			favorWordButton
					.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
		} else {
			favorWordButton
					.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
		}
	}

	/**
	 * 收藏与取消收藏
	 */
	public void toggleWordBarStatus(String word, WordQuery wordQuery) {
		// Removes the word if it is saved; otherwise saves it with its meaning, spelling,
		// coordinates and audio URL. The icon is flipped to match.
		if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
			WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
			favorWordButton
					.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
		} else {
			WordBook wordBook = new WordBook();
			wordBook.setWord(word);
			// The book id is stored as the entry's news id.
			wordBook.setNewsId(book.getId());
			wordBook.setMeans(wordQuery.getMean());
			wordBook.setSpell(wordQuery.getSpell());
			wordBook.setX(wordQuery.getX());
			wordBook.setY(wordQuery.getY());
			wordBook.setSpeakResourceUrl(wordQuery.getSpeakResourceUrl());
			WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
			ToastUtil.show("已添加到单词本");
			favorWordButton
					.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
		}
	}

	// ***************logic**************************************

	@SuppressLint("JavascriptInterface")
	class ReadBrowserApi {
		public ReadBrowserApi() {
		}

		/**
		 * Called by page scripts on a thread other than the UI thread, so each method only posts
		 * to EventBus and the onEventMainThread handlers do the UI work.
		 */
		@JavascriptInterface
		public void showTranslate(String word, String sentence, String x,
				String y) {
			// Clearing the URL stops the read button from playing the previous word until the new
			// result arrives.
			speakUrl = null;
			WordQuery waq = new WordQuery();
			waq.setWord(word);
			waq.setX(x);
			waq.setY(y);
			waq.setSentence(sentence);
			EventBus.getDefault().post(waq);
		}

		@JavascriptInterface
		public boolean isCanCatchWord() {
			// Tells the page not to catch a word within 600 ms of a swipe.
			if (System.currentTimeMillis() - lastTouchTime < 600) {
				return false;
			} else {
				return true;
			}
		}

		@JavascriptInterface
		public void bodyClick() {
			EventBus.getDefault().post(new EventCommand("bodyclick", "bodyclick"));
		}

		@JavascriptInterface
		public void openSourceUrl() {
			EventBus.getDefault().post(new EventCommand("source", "source"));
		}

		@JavascriptInterface
		public void openLabels(String label, String type) {
			EventBus.getDefault().post(new EventCommand(type, label));
		}

		@JavascriptInterface
		public void hideTranslate() {
			EventBus.getDefault().post(View.GONE);
		}
	}

	/**
	 * Command posted from page scripts. The type selects the action and the name carries the
	 * label; only isBodyClick ignores case.
	 */
	class EventCommand {
		public String type;
		public String name;

		public boolean isLevelLabel() {
			return "level".equals(type);
		}

		public boolean isCustomLabel() {
			return "custom".equals(type);
		}

		public boolean isTypeLabel() {
			return "type".equals(type);
		}

		public boolean isSource() {
			return "source".equals(type);
		}

		public boolean isBodyClick() {
			return "bodyclick".equalsIgnoreCase(type);
		}

		public boolean isTranslateLine() {
			return "translateline".equals(type);
		}

		public EventCommand(String type, String name) {
			this.type = type;
			this.name = name;
		}
	}

	// -----------------views------------------
	ImageView queryIconView;
	TextView waitLabel;

	private TextView wordMeansText;
	private TextView wordText;
	private TextView wordSpellText;
	private ImageView readButton;
	View wordCatchBar;
	ImageView queryUpIcon;
	private ImageView favorWordButton;
	private View loadPanel;
	View catchTipsPanel;

	/**
	 * Popup position as screen fractions, stored as text from the page script. They are parsed in
	 * refreshDialogPosition.
	 */
	String popupX = "0";
	String popupY = "0";

	View titleBar;
	private View bottomBar;
	private TextView bannerTitle;
	private View pageButton;
	TextView phraseSwitchButton;
	NewBookWebView activeWebView;
	private View nightModeView;
	private ImageView nightModeIcon;
	private TextView nightModeText;
	private TextView enButton;
	private TextView cnButton;
	private TextView biButton;
	View pageSettingsView;

	private WordQuery wordQuery;
	private LinearLayout tipsPanelLayout;
	/**
	 * Pronunciation URL for the shown word; playVoice reads it.
	 */
	String speakUrl;
	AnimationDrawable voiceAnimation;

	long lastActiveTime = 0;
	long pageStartTime = 0;

	private boolean phraseMode = true;

	/**
	 * Reloads the active view with the current chapter text 100 ms later.
	 */
	public void putBrowserData() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				activeWebView.loadBookData(getChapterText(chapter));
			}
		}, 100);

	}

	/**
	 * Horizontal scroll in pixels, equal to (pageNumber - 1) times the screen width.
	 */
	double scrollOffset = 0;
	/**
	 * 1-based page within the current chapter.
	 */
	double pageNumber = 1;

	// ====================config======================
	private int chapterIndex = 0;
	private int chapterCount = 0;
	private int pendingPage = 0;
	private int totalPages = 0;

	int languageType = 0;

	/**
	 * Swipe distance in pixels. A velocity threshold of 0 accepts any nonzero fling speed.
	 */
	private int swipeThreshold = 20;
	private int velocityThreshold = 0;
	/**
	 * currentWebView shows the chapter, prevWebView and nextWebView hold its neighbours;
	 * switchWebView rotates all three.
	 */
	NewBookWebView currentWebView = null;
	private NewBookWebView prevWebView = null;
	private NewBookWebView nextWebView = null;

	float touchStartY;
	/**
	 * Makes the read statistic in onResume fire only once per instance.
	 */
	private boolean firstResume = true;

	private void initCookieSync() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		// Pausing stops playback and cookie syncing and adds the active interval to readDuration.
		// Example: resumed at 10,000 ms and paused at 70,000 ms adds 60,000.
		super.onPause();
		SystemDataMan.getSystemDataMan().getMediaPlayer().stop();
		CookieSyncManager.getInstance().stopSync();
		long current = System.currentTimeMillis();
		long duration = current - lastActiveTime;
		lastActiveTime = current;
		readDuration += duration;

	}

	boolean isDragging = false;
	private long lastTouchTime = 0;

	// ======================logic====================

	@Override
	protected void onResume() {
		// Adds the book to the read list the first time it is opened and flags SystemDataMan that
		// the list changed.
		super.onResume();
		if (book != null) {
			if (!BookDataMan.getBookDataMan().isReadedBook(
					String.valueOf(book.getId()))) {
				BookDataMan.getBookDataMan().addReadedBook(
						String.valueOf(book.getId()), this.book);
				SystemDataMan.isBookReadChange = true;
			}
		}

		if (firstResume) {
			firstResume = false;

			// Any failure while sending the statistic is swallowed so that resume still completes.
			try {
				TataDataMan.getDataMan().transferStat(
						String.valueOf(book.getId()), "book");
			} catch (Exception ex) {

			}
		}
		// Starts a new reading interval for the next onPause.
		lastActiveTime = System.currentTimeMillis();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void finish() {
		// After closing, it notifies BookForwardHelper and then the static finish listener, if one
		// is set.
		super.finish();
		BookForwardHelper.finish(this);

		if (finishListener != null) {
			finishListener.finish(this);
		}
	}

	private int pageFlipCount = 0;
	long sessionStartTime = 0;
	long readDuration = 0;
	/**
	 * Time the title bar was last shown, checked by the delayed hide in autoHideTitleBar.
	 */
	Long titleShownAt = 0l;

	/**
	 * Replaces the single static listener used by every instance.
	 */
	public static void setFinishListener(BookFinishListener bookFinishListener) {
		BookBrowserActivity.finishListener = bookFinishListener;

	}

	public static interface BookFinishListener {
		void finish(Context context);
	}

	/**
	 * Offers only the languages other than the current one. Chinese and bilingual appear only when
	 * the chapter has that text.
	 */
	private void refreshLanguageButtons() {
		enButton.setVisibility(View.GONE);
		cnButton.setVisibility(View.GONE);
		biButton.setVisibility(View.GONE);

		if (languageType != 0) {
			enButton.setVisibility(View.VISIBLE);
		}

		if (languageType != 1 && !TextUtils.isEmpty(chapter.getChContent())) {
			cnButton.setVisibility(View.VISIBLE);
		}

		if (languageType != 2 && !TextUtils.isEmpty(chapter.getBiContent())) {
			biButton.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Picks the text for languageType. If the chosen translation is empty, it falls back to
	 * getContent; for example, type 2 with no bilingual text shows the original content.
	 */
	private String getChapterText(BookChapter chapter) {

		String text = chapter.getContent();

		if (languageType == 0) {
			text = chapter.getContent();
		} else if (languageType == 1
				&& !TextUtils.isEmpty(chapter.getChContent())) {
			text = chapter.getChContent();
		} else if (languageType == 2
				&& !TextUtils.isEmpty(chapter.getBiContent())) {
			text = chapter.getBiContent();
		}

		return text;

	}
}
