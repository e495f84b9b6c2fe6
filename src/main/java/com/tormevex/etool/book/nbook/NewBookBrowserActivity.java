/*
 * Displays one book chapter at a time as a full-screen reader that pages sideways. Static entry
 * points find chapter text in the cache or fetch it, then launch the activity with the book and
 * chapter as extras. Three NewBookWebView instances hold the previous, current and next chapters.
 * Taps and flings change pageIndex and scroll the main view by whole screen widths, and at a
 * chapter edge they rotate the three views and save the position through BookDataMan. A JavaScript
 * bridge posts word taps on EventBus, and the handlers query SpeakDataMan and place a word bubble
 * near the tap. The day/night switch, language tabs and drawer jumps all reopen the reader in a
 * new activity that reads the saved settings in onCreate.
 */
package com.tormevex.etool.book.nbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.book.BookChapterNavigationAdapter;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.book.EToolNoCloseActivity;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GestureDetector.OnGestureListener lets the detector built in onCreate report flings to this
 * activity. NewBookWebView.Reader is the callback type handed to each web view through
 * setReader(this).
 */
public class NewBookBrowserActivity extends EToolNoCloseActivity implements
    GestureDetector.OnGestureListener, NewBookWebView.Reader {
  private AnimationDrawable speakAni;
  AnimationDrawable readAnimation;
  private GestureDetector gestureDetector;
  private RelativeLayout pageSettings;
  private TextView pageInfoView;
  /**
   * Comes from the "book" extra written by openBookChapterActivity. onCreate dereferences it
   * straight away, so it must be present.
   */
  Book book;
  /**
   * A single bridge instance is registered on all three web views under the name "readBrowserApi".
   */
  ReadBrowserApi browserApi;
  private View titleContainer;
  private View bottomContainer;
  private TextView bannerTitle;
  private View pageButton;
  private View catchPanel;
  /**
   * The chapter whose text loadChapterViews puts into the main web view. It comes from the
   * "chapter" extra and has its content filled in before launch.
   */
  BookChapter chapter;
  DrawerLayout drawerLayout;
  ListView navigationList;
  ListView bookMarksList;
  TextView muluTab, bookmarkTab;
  TextView modeText;
  private View webviewContainer;
  private View nightModeButton;

  /**
   * Picks the chapter to open. It starts from chapter 0 and switches to the stored lastPos when a
   * local BookInfo exists. An out-of-range lastPos makes get() throw inside the try, so chapter 0
   * stays: lastPos 7 in a 5-chapter book opens chapter 0. get(0) sits outside the try, so a book
   * with no chapters throws here. A null book calls listener.fail(), so the listener must be
   * non-null.
   */
  public static void open(final Book book,final Activity act,final WaitListener listener) {
       if(book==null){
         listener.fail();
       }
       else{
         BookInfo localBookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(book
                 .getId() + "");
         BookChapter chapter = book.getChapters().get(0);
         if (localBookInfo != null) {
           int lastPos = localBookInfo.getLastPos();
           try {
             chapter = book.getChapters().get(lastPos);
           } catch (Exception e) {
           }
         }
         openByBookChapterId(book, chapter, act,listener);
       }
  }

  /**
   * A null id returns without notifying the listener. A cached book opens at once. Otherwise the
   * book is pulled over the network and cached before opening. If the pulled data or its content
   * is null, success() is reported and nothing opens.
   */
  public static void openByBookId(final Long bookId, final Activity act,
      final View waitView,final WaitListener listener) {
    if (bookId == null) {
      return;
    }
    Book book = BookDataMan.getBookDataMan().getCacheBook(bookId);
    if (book != null) {
      open(book, act,listener);
      // open() may already have reported to the listener through openByBookChapterId, and
      // success() is then reported here as well.
      listener.success();
    } else {
      BookDataMan.getBookDataMan().pullBookByBookId(bookId,
          new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String module) {
            	ToastUtil.show("加载错误");
               listener.fail();
            }

            @Override
            public void onComplete(Object sender, Object data) {
              BookData bookData = (BookData) data;
              if (bookData==null || bookData.getDatas()==null) {
            	  listener.success();
              } else {
                BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                open(bookData.getDatas(), act,listener);
              }
            }
          });
    }

  }

  /**
   * The extras are Serializable and are read back under the same keys in onCreate. Request code 0
   * is used with startActivityForResult, and the custom open animations replace the default
   * transition.
   */
  public static void openBookChapterActivity(Book book, BookChapter chapter,
      Activity act) {
    Intent intent = new Intent(act, NewBookBrowserActivity.class);
    intent.putExtra("book", book);
    intent.putExtra("chapter", chapter);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    act.startActivityForResult(intent, 0);
    act.overridePendingTransition(R.anim.listen_activity_open_in_anim,
        R.anim.listen_activity_open_out_anim);
  }

  /**
   * Fills a preloading web view with a chapter in the current languageType. Cached text is loaded
   * at once. Otherwise the chapter is fetched by its getChapter() key. On success it is filled
   * through initContent, cached under the book id and that key, and loaded. Failures and empty
   * content only show a toast, and the web view keeps whatever it held before.
   */
  public void loadChapterIntoView(final Book book,
      final BookChapter chapter, final NewBookWebView nextWebView) {
    if(book==null || chapter==null){
       return;
    }
    BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), chapter);
    String content = getChapterContent(chapter);
    if(!TextUtils.isEmpty(content)){
      nextWebView.loadBookData(content);
    }
    else{
      // The callback may run after the reader has moved on, so it loads into the web view captured
      // here whatever role that view now plays.
      BookDataMan.getBookDataMan().pullBookChapterByUrl(
              chapter.getChapter(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object sender, String module) {
                  ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object sender, Object data) {
                  BookChapterData chapterData = (BookChapterData) data;
                  if (chapterData == null ||  chapterData.getDatas()==null ) {

                  } else {
                          if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                            chapter.initContent(chapterData.getDatas());
                            BookDataMan.getBookDataMan().putCacheChapterContent(
                                    book.getId(), chapter.getChapter(), chapter);
                            // Content is picked again after initContent, so the fetched
                            // translation or bilingual text is used when the selected language has
                            // it.
                            nextWebView.loadBookData(getChapterContent(chapter));
                          }
                          else{
                            ToastUtil.show("读取文章数据失败");
                          }

                    }

              }
              });
    }

  }

  /**
   * This opens the reader for a chapter, from cached content or after fetching it. The listener
   * hears success() after any completed fetch, even when nothing was opened, and fail() only on
   * network failure or when book or chapter is null.
   */
  public static void openByBookChapterId(final Book book,
      final BookChapter chapter, final Activity act,final WaitListener listener) {
    // Unlike the other null checks in this class, this branch reports fail() and requires a
    // non-null listener.
    if(book==null || chapter==null){
    	listener.fail();
       return;
    }
    String content = BookDataMan.getBookDataMan().getCacheChapterContent(
             book.getId(), chapter);
    if(!TextUtils.isEmpty(content)){
      // The cached string goes into the plain content field, which getChapterContent returns for
      // languageType 0 and as its fallback.
      chapter.setContent(content);
      openBookChapterActivity(book,chapter,act);
    }
    else{
      BookDataMan.getBookDataMan().pullBookChapterByUrl(
          chapter.getChapter(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String module) {
            	ToastUtil.show("加载错误");
                      listener.fail();
            }

            @Override
            public void onComplete(Object sender, Object data) {
              BookChapterData chapterData = (BookChapterData) data;
              if (chapterData == null ||  chapterData.getDatas()==null ) {

              } else {
                      if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                        chapter.initContent(chapterData.getDatas());
                        BookDataMan.getBookDataMan().putCacheChapterContent(
								book.getId(), chapter.getChapter(), chapter);
                        openBookChapterActivity(book,chapter,act);
                      }
                      else {
                    	  ToastUtil.show("读取错误");
                      }
                }
                      listener.success();
              }
            });
    }
  }

  /**
   * Same flow as openByBookChapterId, but the calling activity is finished right after the new
   * reader starts, so the reader is replaced instead of stacked. reloadChapter and jumpToChapter
   * use it to redisplay with new settings. The listener may be null, and null book or chapter
   * returns with no callback.
   */
  public static void openByBookChapterIdWithClose(final Book book,
      final BookChapter chapter, final Activity act,final WaitListener listener) {
    if(book==null || chapter==null){
      return;
    }
    String content = BookDataMan.getBookDataMan().getCacheChapterContent(
                 book.getId(), chapter);
    if(!TextUtils.isEmpty(content)){
        chapter.setContent(content);
        openBookChapterActivity(book,chapter,act);
        act.finish();
      if(listener!=null){
    	  listener.fail();
      }
    }
    else{
          BookDataMan.getBookDataMan().pullBookChapterByUrl(
              chapter.getChapter(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object sender, String module) {
                	ToastUtil.show("读取错误");
                  if(listener!=null){
                    listener.fail();
                  }
                }
                @Override
                public void onComplete(Object sender, Object data) {
                  BookChapterData chapterData = (BookChapterData) data;
                  if (chapterData == null ||  chapterData.getDatas()==null ) {
                  } else {
                    if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                      chapter.initContent(chapterData.getDatas());
                      BookDataMan.getBookDataMan().putCacheChapterContent(
									book.getId(), chapter.getChapter(), chapter);
                      openBookChapterActivity(book,chapter,act);
                      // finish() comes after startActivityForResult, so the new reader is already
                      // queued before this one closes.
                      act.finish();
                    }
                    else{
                    	ToastUtil.show("读取错误");
                    }

              }

                  if(listener!=null){
                    listener.success();
                  }
              }});
          }
  }

  /**
   * Direction codes understood by switchWebViews.
   */
  private static final int DIRECTION_PREV = 1;
  private static final int DIRECTION_NEXT = 0;
  /**
   * The three views swap roles in switchWebViews. mainWebView is the one paging scrolls. The other
   * two stay GONE with neighbouring chapters preloaded.
   */
  NewBookWebView mainWebView = null;
  private NewBookWebView nextWebView = null;
  private NewBookWebView prevWebView = null;
  private int prevPageIndex = 0;
  /**
   * Refreshed from mainWebView.getTotalPage() at the start of each tap and fling, and compared
   * with pageIndex to detect the last page.
   */
  private int totalPages = 0;
  /**
   * Zero-based chapter position. onCreate sets it from the stored lastPos, switchWebViews moves it
   * by one, and bookmarks, page info and preloads are keyed on it.
   */
  int chapterIndex = 0;
  /**
   * Set from the book's chapter list size in loadChapterViews. Paging uses it to spot the last
   * chapter.
   */
  int chapterCount = 0;
  private TextView chapterInfoView, wordMeansText, wordText, wordSpellText;
  private ImageView readButton, favorWordButton;
  ImageView addBookMarkButton, queryArrowIcon, queryArrowIconAlt;
  View wordCatchBar ,bgPanel;
  /**
   * Backing list for chapterAdapter, refilled by refreshDrawerData. It holds the same BookChapter
   * objects as the book's list, so setSelected marks those objects.
   */
  private List<BookChapter> chapters = new ArrayList<BookChapter>();
  /**
   * Backing list for bookMarksAdapter, replaced wholesale by refreshBookMarks.
   */
  private List<BookMark> bookMarks = new ArrayList<BookMark>();
  // 头部
  private RelativeLayout headTitleLayout;

  BookChapterNavigationAdapter<BookChapter> chapterAdapter;
  BookMarksAdapter<BookMark> bookMarksAdapter;
  private View closeButton;

  /**
   * Set when the drawer slides or is opened from pageBtn, and cleared in onDrawerClosed. While it
   * is true, onFling turns no pages.
   */
  boolean drawerOpen = false;
  /**
   * modeText shows the mode a press will switch to: the night label while day (0) is active, and
   * the day label otherwise.
   */
  String nightLabel = "夜间";
  String dayLabel = "日间";

  /**
   * 可打开标签 level: 分级词汇 custom: 自定义标签 type: 文章类型 source: 原文来源
   * bodyclick: 全文点击
   *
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

  /**
   * Added to each web view by addJavascriptInterface, so these methods run on a WebView background
   * thread rather than the UI thread. They only build data and post it to EventBus, and
   * onEventMainThread handles it on the main thread.
   */
  @SuppressLint("JavascriptInterface")
  class ReadBrowserApi {
    public ReadBrowserApi() {

    }

    @JavascriptInterface
    public void showTranslate(String word, String sentence, String x, String y) {
      speakUrl = null;
      WordQuery wordQuery = new WordQuery();
      wordQuery.setWord(word);
      wordQuery.setX(x);
      wordQuery.setY(y);
      wordQuery.setSentence(sentence);
      EventBus.getDefault().post(wordQuery);
    }

    @JavascriptInterface
    public boolean isCanCatchWord() {
      long sinceTouch = System.currentTimeMillis() - lastTouchTime;
      if (sinceTouch < 600) {
        return false;
      }
      return true;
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
    public void openLabels(final String name, final String type) {
      EventBus.getDefault().post(new EventCommand(type, name));
    }

    @JavascriptInterface
    public void hideTranslate() {
       // View.GONE is posted as an Integer event. Any subscriber to Integer events receives it.
       EventBus.getDefault().post(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This constructor uses the activity as the listener. The detector is fed in
    // dispatchTouchEvent, not through a view.
    gestureDetector = new GestureDetector(this);
    // Start of the current reading span. onPause adds the span to totalReadTime and restarts it.
    readStartTime = System.currentTimeMillis();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.newbookbrowser);
    titleContainer = findViewById(R.id.titleContainer);
    bottomContainer = findViewById(R.id.bottomContainer);
    bannerTitle = (TextView) findViewById(R.id.bannerTitle);
    pageButton = findViewById(R.id.pageBtn);
    browserApi = new ReadBrowserApi();
    // Subscribes onEventMainThread(WordQuery). onDestroy unregisters it.
    EventBus.getDefault().register(this);
    catchModelView = findViewById(R.id.catchModel);
    catchPanel = findViewById(R.id.quciPanel);
    webviewContainer = findViewById(R.id.webviewContainer);
    nightModeButton = findViewById(R.id.yejianmoshi);
    modeText = (TextView) findViewById(R.id.moshiText);
    // Flips the stored dayNight value between 0 and 1. It then reopens the current chapter as a
    // new activity, whose onCreate applies the saved mode through applyTheme and loadChapterViews.
    nightModeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
        if (dayNight == 0) {
          SystemDataMan.getSystemDataMan()
              .saveDayNight(1);
          modeText.setText(nightLabel);
        } else {
          SystemDataMan.getSystemDataMan()
              .saveDayNight(0);
          modeText.setText(dayLabel);
        }
        finish();
        reloadCurrentChapter();
      }
    });
    // book and chapter must both be in the intent. book.getId() is read on the next line, and
    // chapter's content feeds loadChapterViews.
    book = (Book) getIntent().getSerializableExtra("book");
    chapter = (BookChapter) getIntent().getSerializableExtra("chapter");
    languageType = BookDataMan.getBookDataMan().getLanguageType(book.getId());
    // chapterIndex comes from the stored last position, not from the chapter extra. The text shown
    // comes from that extra, while page info, preloads and bookmarks follow chapterIndex.
    chapterIndex = getLastReadPosition();

    closeButton = findViewById(R.id.closeBtn);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewBookBrowserActivity.this.finish();
      }
    });

    addBookMarkButton = (ImageView) findViewById(R.id.addBookMarkBtn);
    addBookMarkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Builds a label from 1-based chapter and page numbers. For example, chapterIndex 2 of 10
        // chapters and pageIndex 4 of 12 pages gives chapter 3/10 and page 5/12, followed by the
        // chapter title when there is one.
        int chapterNumber = chapterIndex + 1;
        String chapterInfo = "第" + chapterNumber + "/" + chapterCount + "章";
        int pageNumber = (int) ((pageIndex) + 1);
        String pageInfo = pageNumber + "/" + activeWebView.getTotalPage() + "页    ";

        String label = chapterInfo + "-" + pageInfo;
        String chapterTitle = book.chapterTitle(chapterIndex);
        if (chapterTitle != null) {
          label += chapterTitle;
        }
        // Toggles the bookmark keyed by book id, chapterIndex and the integer page. The savebig
        // icon means the page is marked and save2 means it is not, matching refreshPageInfo.
        boolean containBookMarks = BookMarkDataMan
            .getBookMarkDataMan()
            .containBookMarks(book.getId() + "", chapterIndex,
                (int) pageIndex);
        if (!containBookMarks) {
          addBookMarkButton
              .setImageResource(R.drawable.savebig);
          BookMarkDataMan
              .getBookMarkDataMan()
              .addBookMarks(book.getId() + "", label, chapterIndex,
                  (int) pageIndex, pageOffset);
          ToastUtil.show("已添加到书签栏");
        } else {
          addBookMarkButton
              .setImageResource(R.drawable.save2);
          BookMarkDataMan.getBookMarkDataMan().removeBookMarks(
              book.getId() + "", chapterIndex, (int) pageIndex);
          ToastUtil.show("已删除书签");
        }
        // Reloads the bookmark list so the drawer shows the change at once.
        refreshBookMarks();
      }
    });

    // Hides the bars, unlocks and opens the start drawer, then highlights the current chapter by
    // list position.
    findViewById(R.id.pageBtn).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            hideChrome();
            drawerOpen = true;
            drawerLayout.openDrawer(Gravity.START);
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.START);
            selectBookItem(chapterIndex);
          }
        });
    // Tapping the overlay ends catch mode. The toast shows only when the mode was on.
    catchModelView
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (catchMode) {
              catchModelView.setVisibility(View.GONE);
              ToastUtil.show("已关闭取词");

            }
            catchMode = false;
          }
        });
    // The order of these calls matters. initLists creates the adapters that refreshDrawerData and
    // loadChapterViews notify. It also sets headTitleLayout, which applyTheme colours. initDrawer
    // finds pageSettings and the two tabs before applyTheme uses them. initLanguageTabs needs
    // languageType and chapterIndex set above.
    bindViews();
    initCookies();
    initLists();
    refreshDrawerData();
    loadChapterViews();
    initDrawer();
    applyTheme();
    initLanguageTabs();
  }

  private void bindViews() {
    waitLabel = (TextView) findViewById(R.id.waitLabel);
    wordCatchBar = findViewById(R.id.wordCatchBar);
    wordText = (TextView) findViewById(R.id.word);
    wordMeansText = (TextView) findViewById(R.id.wordMeans);
    wordSpellText = (TextView) findViewById(R.id.wordSpell);
    readButton = (ImageView) findViewById(R.id.readBtn);
    catchTipsPanel = findViewById(R.id.catchtips_Panel);
    loadPanel = findViewById(R.id.loadPanel);
    favorWordButton = (ImageView) findViewById(R.id.favorWordBtn);
    titleContainer = findViewById(R.id.titleContainer);
    bottomContainer = findViewById(R.id.bottomContainer);
    bannerTitle = (TextView) findViewById(R.id.bannerTitle);
    pageButton = findViewById(R.id.pageBtn);
    queryArrowIcon = (ImageView) findViewById(R.id.queryUpIcon);
    // Both arrow fields look up the same id, so they are one view. Hiding queryArrowIconAlt hides
    // the arrow that refreshDialogPosition places.
    queryArrowIconAlt = (ImageView) findViewById(R.id.queryUpIcon);
    bgPanel= findViewById(R.id.bgPanel);
    //点击背景层隐藏查询结果
    bgPanel.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent motionEvent) {
        bgPanel.setVisibility(View.GONE);
        wordCatchBar.setVisibility(View.GONE) ;
        queryArrowIconAlt.setVisibility(View.GONE);
        activeWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
        return true;
      }
    });

    // The read button and the spelling text both play the pronunciation of the current result.
    readButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        playVoice(speakUrl);
      }
    });
    findViewById(R.id.wordSpell).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                playVoice(speakUrl);
              }
            });

  }

  /**
   * Works from the speakUrl field, which both callers also pass. Only URLs starting with "http"
   * are played. The button background is swapped for the readdrawable animation, which starts
   * before playback and stops in playover(). The method is synchronized on the activity.
   */
  public synchronized void playVoice(final String voiceUrl) {
    if (speakUrl != null) {
      if (speakUrl.startsWith("http")) {
        readButton.setBackgroundResource(R.drawable.readdrawable);
        readAnimation = (AnimationDrawable) readButton.getBackground();
        readAnimation.start();
        AudioMgr.startPlayVoice(speakUrl,
                new AudioMgr.SuccessListener() {
                  @Override
                  public void success() {

                  }

                  @Override
                  public void playover() {
                    readAnimation.stop();
                  }
                });
      }
    }
  }

  // 按语言类型取章节内容，无对应内容时取原文
  private String getChapterContent(BookChapter chapter) {
    // languageType 0 returns the original text even when it is empty. For 1 or 2 with empty
    // translated or bilingual text, the original is returned: a chapter with no biContent shows
    // its original under type 2.
    if (languageType == 0) {
      return chapter.getContent();
    }
    if (languageType == 1 && !TextUtils.isEmpty(chapter.getChContent())) {
      return chapter.getChContent();
    }
    if (languageType == 2 && !TextUtils.isEmpty(chapter.getBiContent())) {
      return chapter.getBiContent();
    }
    return chapter.getContent();
  }

  private View loadPanel, catchTipsPanel;

  /**
   * The catch panel toggles catchMode. While catchMode is on, the web views' touch listener
   * returns false, so the page script receives the taps. Otherwise touches are consumed for
   * paging.
   */
  private void initLanguageTabs() {
    catchPanel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (catchMode) {
          catchMode = false;
          catchModelView.setVisibility(View.GONE);
        } else {
          catchMode = true;
          hideChrome();
          catchModelView.setVisibility(View.VISIBLE);
          ToastUtil.show("点击屏幕单词，可进行查词翻译");
        }

      }
    });
    enTypeView = (TextView) findViewById(R.id.enType);
    cnTypeView = (TextView) findViewById(R.id.cnType);
    biTypeView = (TextView) findViewById(R.id.biType);
    // Each language tab saves its type for this book and reopens the chapter. The new activity
    // reads the saved type in onCreate.
    enTypeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        languageType = 0;
        BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
            languageType);
        reloadChapter();
      }
    });
    cnTypeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        languageType = 1;
        BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
            languageType);
        reloadChapter();
      }
    });
    biTypeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        languageType = 2;
        BookDataMan.getBookDataMan().saveLanguageType(book.getId(),
            languageType);
        reloadChapter();
      }
    });
    // A tab is shown only when it is not the current type. The Chinese and bilingual tabs also
    // need content. With languageType 1 and a chapter that has biContent, the en and bi tabs show
    // and cn stays hidden.
    enTypeView.setVisibility(View.GONE);
    cnTypeView.setVisibility(View.GONE);
    biTypeView.setVisibility(View.GONE);
    if (languageType != 0) {
      enTypeView.setVisibility(View.VISIBLE);
    }
    // chapterByIndex must return a chapter for chapterIndex, because its content fields are read
    // directly.
    BookChapter chapter = book.chapterByIndex(chapterIndex);
    if (languageType != 1
        && !TextUtils.isEmpty(chapter.getChContent())) {
      cnTypeView.setVisibility(View.VISIBLE);
    }
    if (languageType != 2
        && !TextUtils.isEmpty(chapter.getBiContent())) {
      biTypeView.setVisibility(View.VISIBLE);
    }
  }

  private TextView enTypeView, cnTypeView, biTypeView;
  /**
   * 0 selects the original text, 1 chContent and 2 biContent. It is loaded per book in onCreate
   * and saved per book by the tabs.
   */
  int languageType = 0;

  /**
   * The listener is empty and exists only because openByBookChapterIdWithClose requires the
   * parameter type.
   */
  final void reloadChapter() {
      openByBookChapterIdWithClose(book,book.chapterByIndex(chapterIndex),NewBookBrowserActivity.this,new WaitListener(){

        @Override
        public void success() {

        }

        @Override
        public void fail() {

        }
      });
  }

  /**
   * Day (0) uses light backgrounds and night uses 0xff2b2b2b. The two divider views are recoloured
   * only in the night branch.
   */
  private void applyTheme() {
    View drawerDivider = findViewById(R.id.divider_drawLayout);
    View titleDivider = findViewById(R.id.divider_titleContainer);
    int dayNight = SystemDataMan.getSystemDataMan()
        .getDayNight();
    if (dayNight == 0) {
      modeText.setText(nightLabel);
      titleContainer.setBackgroundColor(Color.WHITE);
      bottomContainer.setBackgroundColor(0xfff1f1f1);
      webviewContainer.setBackgroundColor(0xfff0ebe5);
      pageSettings.setBackgroundColor(Color.WHITE);
      headTitleLayout.setBackgroundColor(Color.WHITE);
      muluTab.setTextColor(Color.parseColor("#ff757a"));
      bookmarkTab.setTextColor(Color.parseColor("#ff333333"));
    } else {
      modeText.setText(dayLabel);
      titleContainer.setBackgroundColor(0xff2b2b2b);
      bottomContainer.setBackgroundColor(0xff2b2b2b);
      webviewContainer
          .setBackgroundColor(0xff2b2b2b);
      pageSettings.setBackgroundColor(0xff2b2b2b);
      headTitleLayout.setBackgroundColor(0xff2b2b2b);
      drawerDivider.setBackgroundColor(0xff2b2b2b);
      titleDivider.setBackgroundColor(0xff2b2b2b);
      muluTab.setTextColor(Color.parseColor("#ff757a"));
      bookmarkTab.setTextColor(Color.parseColor("#4d4d4d"));
    }
  }

  /**
   * Reopens the chapter at chapterIndex through a replacement activity. The night-mode button uses
   * it so the new mode is applied.
   */
  final void reloadCurrentChapter() {
    jumpToChapter(book, book.chapterByIndex(chapterIndex), navigationList);

  }

  /**
   * Starts a new reader on the given chapter and finishes this one, so the drawer, language and
   * theme state are rebuilt from saved data.
   */
  public void jumpToChapter(Book book, BookChapter chapter, View v) {
       openByBookChapterIdWithClose(book,chapter,NewBookBrowserActivity.this,new WaitListener(){
        @Override
        public void success() {

        }

        @Override
        public void fail() {

        }

      });
  }
  /**
   * The selected tab is drawn in #ff757a. The other tab gets a dark grey in day mode or #4d4d4d in
   * night mode. The chapter list is selected at start.
   */
  private void initDrawer() {
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    pageSettings = (RelativeLayout) findViewById(R.id.pageSettings);
    muluTab = (TextView) findViewById(R.id.mulu);
    bookmarkTab = (TextView) findViewById(R.id.shuqian);
    muluTab.setTextColor(Color.parseColor("#ff757a"));
    muluTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bookMarksList.setVisibility(View.GONE);
        navigationList.setVisibility(View.VISIBLE);
        int dayNight = SystemDataMan.getSystemDataMan()
            .getDayNight();
        if (dayNight == 0) {
          muluTab.setTextColor(Color.parseColor("#ff757a"));
          bookmarkTab.setTextColor(Color
              .parseColor("#ff333333"));
        } else {
          muluTab.setTextColor(Color.parseColor("#ff757a"));
          bookmarkTab.setTextColor(Color
              .parseColor("#4d4d4d"));
        }

      }
    });
    bookmarkTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bookMarksList.setVisibility(View.VISIBLE);
        navigationList.setVisibility(View.GONE);
        int dayNight = SystemDataMan.getSystemDataMan()
            .getDayNight();
        if (dayNight == 0) {
          bookmarkTab.setTextColor(Color.parseColor("#ff757a"));
          muluTab.setTextColor(Color.parseColor("#ff333333"));
        } else {
          bookmarkTab.setTextColor(Color.parseColor("#ff757a"));
          muluTab.setTextColor(Color.parseColor("#4d4d4d"));
        }
      }
    });
    // Any slide sets drawerOpen, even a partial drag, and only a full close clears it. onFling
    // checks this flag.
    drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerStateChanged(int arg0) {

      }

      @Override
      public void onDrawerSlide(View view, float arg1) {
        drawerOpen = true;
      }

      @Override
      public void onDrawerOpened(View view) {
      }

      @Override
      public void onDrawerClosed(View view) {
        drawerOpen = false;
      }

    });
  }

  /**
   * Written only by onFling. isCanCatchWord (600 ms), handleTap (150 ms) and onEventMainThread
   * (400 ms) compare against it to tell swipes from taps.
   */
  private long lastTouchTime = 0;

  /**
   * Returns 0 when this book has no stored BookInfo.
   */
  private int getLastReadPosition() {
    BookInfo localBookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(
        book.getId() + "");
    if (localBookInfo != null) {
      return localBookInfo.getLastPos();
    }
    return 0;
  }

  float touchY;

  /**
   * Applied to all three views, so whichever view becomes main behaves the same.
   */
  private void setupWebView(NewBookWebView wv) {
    // The background is transparent, so the day or night colour of webviewContainer shows
    // through.
    wv.setBackgroundColor(Color.TRANSPARENT);
    wv.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Outside catch mode, every action returns true, so the WebView never scrolls itself.
        // Paging happens only through smoothScrollTo calls in handleTap and onFling.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          touchY = event.getY();
          if (catchMode)
            return false;
          else
            return true;// 禁止webview滑动翻转
        case MotionEvent.ACTION_MOVE:
          isTouchMoving = true;
          return true;// 禁止webview滑动翻转
        case MotionEvent.ACTION_UP: // 判断抬起左中右点击
          touchY = event.getY();
          isTouchMoving = false;
          if (catchMode)
            return false;

          // There is no break, so execution falls into default, which returns true because
          // catchMode was checked false just above.
          handleTap(event.getX());
        default:
          if (catchMode)
            return false;
          else
            return true;// 禁止webview滑动翻转
        }
      }
    });
    // The page script reaches the bridge methods through this name.
    wv.addJavascriptInterface(browserApi, "readBrowserApi");
  }

  boolean isTouchMoving = false;

  /**
   * The screen width is split into thirds: the right third goes to the next page, the left third
   * to the previous page, and the middle third shows or hides the title and bottom bars. For
   * example, with a width of 1080, leftThirdEnd = 360 and rightThirdStart = 720, so x = 800 turns
   * forward and x = 500 toggles the bars.
   */
  private void handleTap(float x) {
    // dispatchTouchEvent runs the gesture detector before the views, so a fling's ACTION_UP sets
    // lastTouchTime in onFling before this listener sees the same ACTION_UP. The 150 ms check then
    // keeps the lifted finger from also counting as a tap.
    if ((System.currentTimeMillis() - lastTouchTime) < 150) {
      return;
    }
    totalPages = mainWebView.getTotalPage();
    final int screenW = DensityUtil.getScreenWidth(this);
    int leftThirdEnd = screenW / 3;
    int rightThirdStart = screenW * 2 / 3;
    Log.w("33333", "============");
    // On the last page of the last chapter, the page does not move and only a toast shows.
    if (x >= rightThirdStart) {
      if (pageIndex >= (totalPages - 1)
          && chapterIndex == (chapterCount - 1)) {
        Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
        return;
      }
      // Past the last page, paging moves into the next chapter. With totalPages 5, pageIndex 4 and
      // chapterIndex 2 of 10, pageIndex becomes 5, which is greater than 4, so it resets to 0 and
      // the views rotate forward.
      pageIndex += 1;
      if (pageIndex <= (totalPages - 1)
          && chapterIndex < (chapterCount - 1)) {
      } else if (pageIndex > (totalPages - 1)) {
        if (chapterIndex < (chapterCount - 1)) {
          pageIndex = 0;
          switchWebViews(DIRECTION_NEXT);
        }
      }
      // Each page is one screen width wide. pageIndex 3 on a 1080-pixel screen gives offset 3240,
      // and the view scrolls to x = 3260, since the same 20-pixel shift is used everywhere. The
      // position is saved at once, so reopening resumes here.
      pageOffset = pageIndex * DensityUtil.getScreenWidth(this);
      mainWebView.smoothScrollTo((int) pageOffset + 20, 0);
      BookDataMan.getBookDataMan().markBookPosition(
          book.getId() + "", chapterIndex, pageOffset,
          (int) pageIndex);
      hideChrome();
    } else if (x <= leftThirdEnd) {
      if (pageIndex <= 0 && chapterIndex <= 0) {
        Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
        return;
      }
      // Stepping back from page 0 of a chapter after the first rotates the views backward and
      // lands on the last page of the previous chapter, taken from the new main view.
      pageIndex -= 1;
      if (pageIndex >= 0) {
      } else if (pageIndex < 0) {
        if (chapterIndex > 0) {
          switchWebViews(DIRECTION_PREV);
          pageIndex = mainWebView.getTotalPage() - 1;
        }
      }
      pageOffset = pageIndex * DensityUtil.getScreenWidth(this);
      mainWebView.smoothScrollTo((int) pageOffset + 20, 0);
      BookDataMan.getBookDataMan().markBookPosition(
          book.getId() + "", chapterIndex, pageOffset,
          (int) pageIndex);
      hideChrome();
    } else {
      Log.w("33333", "============toggle");
      toggleChrome();
    }
    refreshPageInfo();
  }

  /**
   * Binds the three web views and loads the extra's chapter into the main one. It preloads the
   * chapters next to chapterIndex and colours the container for the current mode.
   * jumpToChapter(int) runs it again on the same views.
   */
  private void loadChapterViews() {//当前网页
    bannerTitle.setText(book.getTitle());
    chapterCount = book.getChapters().size();
    pageInfoView = (TextView) findViewById(R.id.pageInfo);
    chapterInfoView = (TextView) findViewById(R.id.chapterInfo);
    String content = getChapterContent(chapter);
    mainWebView = (NewBookWebView) findViewById(R.id.webview);
    mainWebView.setReader(this);
    activeWebView = mainWebView;
    mainWebView.setVisibility(View.VISIBLE);//mainwebview
    // Restores the saved offset and page once the first load finishes. The listener removes
    // itself, so later loads into this view do not jump back to the saved spot.
    mainWebView.setSuccessListener(new NewBookWebView.SuccessListener() {
      @Override
      public void success() {
        mainWebView.setSuccessListener(null);
        String bookId = book
            .getId() + "";
        BookInfo localBookInfo = BookDataMan
            .getBookDataMan().getlocalBookInfo(bookId);
        if (localBookInfo != null) {
          NewBookBrowserActivity.this.pageOffset = localBookInfo
              .getOffset();
          // The +20 matches the shift used by paging, so restored and paged positions line up.
          mainWebView.scrollTo(
              (int) NewBookBrowserActivity.this.pageOffset + 20, 0);
          NewBookBrowserActivity.this.pageIndex = localBookInfo
              .getPage();
        }
      }
    });

    prevWebView = (NewBookWebView) findViewById(R.id.webviewprev);
    prevWebView.setVisibility(View.GONE);//prevwebview
    prevWebView.setReader(this);
    nextWebView = (NewBookWebView) findViewById(R.id.webviewnext);
    nextWebView.setReader(this);
    nextWebView.setVisibility(View.GONE);//nextwebview

    setupWebView(prevWebView);
    setupWebView(mainWebView);
    setupWebView(nextWebView);
    mainWebView.loadBookData(content);
    // Neighbours are preloaded only when they exist. Chapter 0 gets no previous chapter, and the
    // last chapter gets no next one.
    if (chapterIndex + 1 < chapterCount) {
      preloadChapter(nextWebView, chapterIndex + 1);
    }
    if ((chapterIndex - 1) >= 0) {
      preloadChapter(prevWebView, chapterIndex - 1);
    }
    int dayNight = SystemDataMan.getSystemDataMan()
        .getDayNight();
    if (dayNight == 0) {
      modeText.setText(nightLabel);
      webviewContainer.setBackgroundColor(0xfff0ebe5);
    } else {
      modeText.setText(dayLabel);
      webviewContainer
          .setBackgroundColor(0xff2b2b2b);
    }
    refreshPageInfo();// 刷新页数信息、是否已经添加到书签
    selectBookItem(book.chapterByIndex(chapterIndex));// 书籍详情选段

  }

  /**
   * Page text is 1-based against the active view's page count: pageIndex 0 with 12 pages shows
   * "1/12". The bookmark icon follows whether this chapter and page are marked.
   */
  public void refreshPageInfo() {
    String pageInfo = (int) (pageIndex + 1) + "/"
        + activeWebView.getTotalPage();
    pageInfoView.setText(pageInfo);
    String chapterTitle = book.chapterTitle(chapterIndex);
    if (chapterTitle != null)
      chapterTitle = chapterTitle.trim();
    chapterInfoView.setText(chapterTitle);

    // refresh bookmark icon status in titlebar
    boolean containBookMarks = BookMarkDataMan.getBookMarkDataMan()
        .containBookMarks(book.getId() + "", chapterIndex,
            (int) pageIndex);
    if (containBookMarks) {
      addBookMarkButton
          .setImageResource(R.drawable.savebig);
    } else {
      addBookMarkButton
          .setImageResource(R.drawable.save2);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The detector sees every event before any child view, so flings register even when a web view
    // consumes the touch. Its return value is discarded.
    gestureDetector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  /**
   * This result has no effect, because dispatchTouchEvent discards the detector's return value.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  /**
   * The fling thresholds. Movement must exceed 20 pixels, and with a minimum speed of 0 any
   * nonzero horizontal speed passes.
   */
  private int swipeMinDistance = 20;
  private int swipeMinVelocity = 0;

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    if (drawerOpen) {
      return true;
    }
    // Same paging rules as handleTap, with the direction taken from horizontal travel. With e1.x =
    // 600 and e2.x = 300, 600 − 300 = 300 > 20, so the page moves forward. The reverse swipe moves
    // back.
    totalPages = mainWebView.getTotalPage();
    double viewX = e2.getX();
    double viewY = e2.getY();
    double moveX = viewX - e1.getX();
    double moveY = viewY - e1.getY();
    if (moveX == 0) {
    }
    // Recorded for every fling not blocked by the drawer, even one too short to turn a page, so
    // the tap and catch-word guards still apply.
    lastTouchTime = System.currentTimeMillis();

    if ((e1.getX() - e2.getX()) > swipeMinDistance
        && Math.abs(velocityX) > swipeMinVelocity) {
      if (pageIndex >= (totalPages - 1)
          && chapterIndex == (chapterCount - 1)) {
        Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
        return true;
      }
      pageIndex += 1;
      if (pageIndex <= (totalPages - 1)
          && chapterIndex < (chapterCount - 1)) {
      } else if (pageIndex > (totalPages - 1)) {
        if (chapterIndex < (chapterCount - 1)) {
          pageIndex = 0;
          switchWebViews(DIRECTION_NEXT);
        }
      }
      pageOffset = pageIndex * DensityUtil.getScreenWidth(this);
      mainWebView.smoothScrollTo((int) pageOffset + 20, 0);
      BookDataMan.getBookDataMan().markBookPosition(
          book.getId() + "", chapterIndex, pageOffset,
          (int) pageIndex);
      hideChrome();
      // 手势向左移动,后一页
    } else if ((e2.getX() - e1.getX()) > swipeMinDistance
        && Math.abs(velocityX) > swipeMinVelocity) {
      if (pageIndex <= 0 && chapterIndex <= 0) {
        Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
        return true;
      }
      pageIndex -= 1;
      if (pageIndex >= 0) {
      } else if (pageIndex < 0) {
        if (chapterIndex > 0) {
          switchWebViews(DIRECTION_PREV);
          pageIndex = mainWebView.getTotalPage() - 1;
        }
      }
      pageOffset = (pageIndex) * DensityUtil.getScreenWidth(this);
      mainWebView.smoothScrollTo((int) pageOffset + 20, 0);
      BookDataMan.getBookDataMan().markBookPosition(
          book.getId() + "", chapterIndex, pageOffset,
          (int) pageIndex);
      hideChrome();
      // 手势向右移动,前一页
    }
    refreshPageInfo();
    return true;
  }

  /**
   * Rotates roles without reloading the chapter that becomes visible. Going forward from chapter
   * 2, with A holding 1, B holding 2 and C holding 3: C becomes main, B becomes prev, and A is
   * reused as next and loaded with chapter 4 if it exists. Going back mirrors this. The local
   * copies keep the pre-rotation references while the fields are reassigned.
   */
  private void switchWebViews(int direction) {
    NewBookWebView currentWebView = mainWebView;
    NewBookWebView nextWebView = this.nextWebView;
    NewBookWebView prevWebView = this.prevWebView;
    if (direction == DIRECTION_NEXT) {
      mainWebView = nextWebView;
      this.prevWebView = currentWebView;
      this.nextWebView = prevWebView;
      nextWebView.setVisibility(View.VISIBLE);
      activeWebView = nextWebView;
      currentWebView.setVisibility(View.GONE);
      prevWebView.setVisibility(View.GONE);
      chapterIndex += 1;
      if (chapterIndex + 1 <= chapterCount - 1) {
        preloadChapter(this.nextWebView, chapterIndex + 1);
      }
    } else if (direction == DIRECTION_PREV) {
      mainWebView = prevWebView;
      this.prevWebView = nextWebView;
      this.nextWebView = currentWebView;
      prevWebView.setVisibility(View.VISIBLE);
      activeWebView = prevWebView;
      currentWebView.setVisibility(View.GONE);
      nextWebView.setVisibility(View.GONE);
      chapterIndex -= 1;
      if ((chapterIndex - 1) >= 0) {
        preloadChapter(this.prevWebView, chapterIndex - 1);
      }
    }
    refreshPageInfo();
    selectBookItem(book.chapterByIndex(chapterIndex));// 书籍详情选段

  }

  /**
   *预加在章节(只加载调节时的前/后章节)
   */
  private void preloadChapter(NewBookWebView webView, int index) {
    // Indices outside the chapter list are ignored, for example -1 or an index equal to the size.
    if (book == null
        || (index >= book.getChapters().size() || index < 0)) {
      return;
    }

    // loadChapterIntoView loads cached content at once, or fetches the chapter over the
    // network and loads it when the fetch completes.
    BookChapter chapter = book.getChapters().get(index);
    loadChapterIntoView(book, chapter, webView);
    // chapterByIndex must return a chapter for an in-range index, because its content is read
    // without a null check.
    BookChapter chapterNow = book.chapterByIndex(index);
    String content = getChapterContent(chapterNow);
    if (!TextUtils.isEmpty(content)) {
      webView.loadBookData(content);
    }
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  /**
   * Scrolling is not handled here. Only onFling turns pages.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  // 获取头部
  public View getHeadView() {
    LayoutInflater localLayoutInflater = LayoutInflater.from(this);
    final View headContentView = localLayoutInflater.inflate(
        R.layout.book_chapter_header, navigationList, false);
    headTitleLayout = (RelativeLayout) headContentView
        .findViewById(R.id.headTitleRL);
    int dayNight = SystemDataMan.getSystemDataMan()
        .getDayNight();
    if (dayNight == 0) {
      headTitleLayout.setBackgroundColor(Color.WHITE);
    } else {
      headTitleLayout.setBackgroundColor(0xff2b2b2b);
    }
    return headContentView;
  }

  /**
   * Each list has a header row, so adapter positions are the click position minus one. A chapter
   * click saves that chapter at page 0 and offset 0, then reopens the reader there.
   */
  private void initLists() {
    navigationList = (ListView) findViewById(R.id.navigationList);
    navigationList.addHeaderView(getHeadView());
    chapterAdapter = new BookChapterNavigationAdapter<BookChapter>(this,
        chapters);
    navigationList.setAdapter(chapterAdapter);
    navigationList
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view,
                                  int i, long l) {
            // Position 0 is the header row, so the first chapter is at i − 1 = 0.
            BookChapter bookChapter = chapterAdapter.getItem(i - 1);
            if (bookChapter == null) {
              return;
            }
            drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (i - 1) + "==");
            BookDataMan.getBookDataMan().markBookPosition(book.getId() + "", i - 1, 0.0, 0);
            jumpToChapter(book, bookChapter,view);
          }
        });
    bookMarksList = (ListView) findViewById(R.id.bookMarksList);
    View bookMarksHeader = getHeadView();
    bookMarksList.addHeaderView(bookMarksHeader);
    TextView headerTitle = (TextView) bookMarksHeader
        .findViewById(R.id.title);
    headerTitle.setText("书签");
    bookMarksAdapter = new BookMarksAdapter<BookMark>(this, bookMarks);
    bookMarksList.setAdapter(bookMarksAdapter);
    bookMarksList
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view,
              int i, long l) {
            BookMark bookMark = bookMarksAdapter.getItem(i - 1);
            if (bookMark == null) {
              return;
            }

            drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (i - 1) + "==");
            // Saves the bookmark's chapter, offset and page before reopening. The new activity's
            // first-load listener then scrolls to that offset.
            BookDataMan.getBookDataMan().markBookPosition(book.getId() + "", bookMark.getIndex(),
                bookMark.getOffset(), bookMark.getPage());
            selectMarkItem(i - 1);
            BookChapter markedChapter = book.chapterByIndex(bookMark.getIndex());
            if (markedChapter != null) {
              jumpToChapter(book, markedChapter,view);
            }
          }
        });
  }

  /**
   * Resets to page 0 of the given chapter and rebuilds the views in this activity instead of
   * starting a new one.
   */
  public void jumpToChapter(int index) {
    this.chapterIndex = index;
    pageIndex = 0.0;
    loadChapterViews();
  }

  // 书籍详情选段
  public void selectBookItem(BookChapter chapter) {
    if (chapter == null) {
      return;
    }
    for (BookChapter bookChapter : chapters) {
      if (bookChapter.equals(chapter)) {
        bookChapter.setSelected(true);
      } else {
        bookChapter.setSelected(false);
      }
    }
    chapterAdapter.notifyDataSetChanged();
  }

  /**
   * Selects by position in the chapters list. A position outside 0 to size − 1 clears every
   * selection.
   */
  public void selectBookItem(int position) {
    for (int i = 0; i < chapters.size(); i++) {
      if (i == position) {
        chapters.get(i).setSelected(true);
      } else {
        chapters.get(i).setSelected(false);
      }
    }
    chapterAdapter.notifyDataSetChanged();
  }

  // 书签选段
  public void selectMarkItem(int position) {
    for (int i = 0; i < bookMarks.size(); i++) {
      if (i == position) {
        bookMarks.get(i).setSelected(true);
      } else {
        bookMarks.get(i).setSelected(false);
      }
    }
    bookMarksAdapter.notifyDataSetChanged();
  }

  /**
   * Copies the book's chapters into the drawer list and reloads bookmarks. The adapters from
   * initLists must exist first.
   */
  public void refreshDrawerData() {
    chapters.clear();
    chapters.addAll(book.getChapters());
    chapterAdapter.notifyDataSetChanged();
    refreshBookMarks();
  }

  final void refreshBookMarks() {
    List<BookMark> bookMarks = BookMarkDataMan.getBookMarkDataMan()
        .getBookMarks(book.getId() + "");
    this.bookMarks.clear();
    this.bookMarks.addAll(bookMarks);
    bookMarksAdapter.notifyDataSetChanged();
  }

  /**
   * Callbacks reported by the static open methods when a load finishes or fails.
   */
  public interface WaitListener {
    public void success();

    public void fail();
  }

  @Override
  protected void onDestroy() {
    // Undoes the full-screen flag set in onCreate, then destroys the web views and unregisters
    // from EventBus as registered in onCreate.
    this.getWindow().clearFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (mainWebView != null) {
      mainWebView.removeAllViews();
      mainWebView.destroy();
      mainWebView = null;
    }
    if (prevWebView != null) {
      prevWebView.removeAllViews();
      prevWebView.destroy();
      prevWebView = null;
    }
    if (nextWebView != null) {
      nextWebView.removeAllViews();
      nextWebView.destroy();
      nextWebView = null;
    }
    if (activeWebView != null) {
      activeWebView.removeAllViews();
      activeWebView.destroy();
      activeWebView = null;
    }
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When the bars are showing, Back only hides them, and super.onKeyDown is skipped for that
    // press. A later press goes to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (titleContainer.getVisibility() == View.VISIBLE) {
        toggleChrome();
        return false;
      }
    }
    return super.onKeyDown(keyCode, event);

  }

  TextView waitLabel;
  /**
   * Pronunciation URL of the current word result. showWordQuery sets it, showTranslate clears it,
   * and playVoice reads it.
   */
  String speakUrl;

  /**
   * EventBus calls this on the main thread for each WordQuery the bridge posts. Within 400 ms of a
   * fling, the page highlight is cleared instead of starting a lookup, so a swipe that ends on a
   * word shows no bubble.
   */
  public void onEventMainThread(WordQuery word) {
    if (System.currentTimeMillis() - lastTouchTime < 400) {
      activeWebView
          .loadUrl("javascript:window.catchWord.hideResult(); void 0");
    } else {
      query(word);
      hideChrome();
    }
  }

  /**
   * True while tap-to-translate is on. The web view touch listener then passes touches to the
   * page.
   */
  boolean catchMode = false;

  View catchModelView;

  /**
   * Drops a result whose word differs, ignoring case, from the latest query. A late answer for an
   * earlier tap therefore cannot replace a newer one: with lastQuery "Run", a result for "run"
   * shows and one for "walk" is dropped. The favourite button captures this query for
   * toggleWordBarStatus.
   */
  public void showWordQuery(final WordQuery query) {
    if (query==null || (lastQuery!=null && lastQuery.getWord()!=null && !lastQuery.getWord().equalsIgnoreCase(query.getWord()))) {
      return;
    }
    currentQuery = query ;
    if (!TextUtils.isEmpty(query.getMean())) {
      wordMeansText.setText(query.getMean());
      String spell = query.getSpell() ;
      wordText.setText(spell+" "+query.getMean());
    }
    // When the result carries its word, the word replaces the spelling-plus-meaning text set just
    // above.
    if (!TextUtils.isEmpty(query.getWord())) {
      wordText.setText(query.getWord());
    }
    if (!TextUtils.isEmpty(query.getSpell())) {
      wordSpellText.setText(query.getSpell());
      wordSpellText.setVisibility(View.VISIBLE);
      readButton.setVisibility(View.VISIBLE);
    } else {
      wordSpellText.setVisibility(View.GONE);
      readButton.setVisibility(View.GONE);
    }

     refreshDialogPosition();
    catchTipsPanel.setVisibility(View.VISIBLE);
    favorWordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleWordBarStatus(query.getWord(),query);
      }
    });
    speakUrl = query.getSpeakResourceUrl();
    favorWordButton.setVisibility(View.VISIBLE);
    refreshWordBarStatus(query.getWord());
    readButton.setBackgroundResource(R.drawable.readbtn);
  }

  private WordQuery lastQuery;
  String queryX =  "0";
  String queryY =  "0"; 
  /**
   * Records the tap fractions for refreshDialogPosition and shows the background panel with a
   * waiting label before the lookup starts.
   */
  public void query(final WordQuery query) {
    this.lastQuery = query;
    queryX = query.getX();
    queryY = query.getY();
    bgPanel.setVisibility(View.VISIBLE);
    waitLabel.setVisibility(View.GONE);
    waitLabel.setText("正在查询，请等待...");
    queryArrowIconAlt.setVisibility(View.GONE);
    wordMeansText.setText("");
    waitLabel.setVisibility(View.VISIBLE);
    queryWord(query);
  }

  private WordQuery currentQuery;//当前屏幕查词
  /**
   * The add icon shows when the word is not in the word book, and the delete icon when it is.
   */
  public void refreshWordBarStatus(final String word) {
    if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
      favorWordButton
          .setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
    } else {
      favorWordButton
          .setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
    }
  }

  /**
   * Removes the word if it is saved. Otherwise it saves the word with the query's meaning,
   * spelling, tap position and audio URL, using the book id as its news id.
   */
  public void toggleWordBarStatus(final String word,final WordQuery query) {
    if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
      WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
      favorWordButton
          .setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
    } else {
      WordBook wordBook = new WordBook();
      wordBook.setWord(word);
      wordBook.setNewsId(book.getId());
      wordBook.setMeans(query.getMean());
      wordBook.setSpell(query.getSpell());
      wordBook.setX(query.getX());
      wordBook.setY(query.getY());
      wordBook.setSpeakResourceUrl(query.getSpeakResourceUrl());
      WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
      ToastUtil.show("已添加到单词本");
      favorWordButton
          .setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
    }
  }

  /**
   * The lookup sends the word together with its sentence. The response map holds "wordResult" and
   * "phraseResult". A word result gets the sentence, is cached, and is shown. With no word result,
   * the bubble, panel and arrow are hidden.
   */
  private void queryWord(final WordQuery query) {
    SpeakDataMan.getSpeakDataMan().queryNewWord(query.getWord(),query.getSentence(),new HttpModuleHandleListener(){

      @Override
      public void onFail(Object sender, String module) {
        waitLabel.setText("查询失败,请重试!");
      }

      @Override
      public void onComplete(Object sender, Object data) {
        // The response data must be a Map, or this cast throws.
        Map<String,WordQuery> result = (Map)data;
         WordQuery word = result.get("wordResult");
         WordQuery phrase = result.get("phraseResult");
        if (word!=null) {
          word.setSentence(query.getSentence());
          SpeakDataMan.getSpeakDataMan().putCacheQuery(word);
          showWordQuery(word);
        } else {
          wordCatchBar.setVisibility(View.GONE) ;
          bgPanel.setVisibility(View.GONE) ;
          queryArrowIconAlt.setVisibility(View.GONE);
        }
        waitLabel.setVisibility(View.GONE);
        if (phrase!=null && word!=null && word.matchPhrase(phrase)) {
          phrase.setSentence(query.getSentence());
        }
      }
    });
  }

  /**
   * The layout listener runs after the bar has been measured and removes itself, so getHeight is
   * valid and the listener runs once. tapY is heightPixels × queryY, and top is tapY − bar height
   * − 35 dp. If top is above 60 dp, the bubble goes above the word, otherwise below it. At 1920
   * pixels high, density 3, queryY "0.5" and a bar height of 300: tapY is 960 and top is 960 − 300
   * − 105 = 555, which is more than 180. The bubble's top margin becomes 555 + 120 = 675.
   */
  public void refreshDialogPosition() {
    wordCatchBar.setVisibility(View.VISIBLE);
    wordCatchBar.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                wordCatchBar.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float srcScreenWidth = dm.widthPixels;
                float srcScreenHeight = dm.heightPixels;
                // Float.parseFloat throws on strings that are not numbers, so queryX and queryY
                // must hold numeric fractions.
                float queryScreenWidth = srcScreenWidth * Float.parseFloat(queryX);
                float queryScreenHeight = srcScreenHeight * Float.parseFloat(queryY);

                int barHeight = wordCatchBar.getHeight();
                float screenToWordBarTop = (queryScreenHeight- barHeight-DensityUtil.dip2px(NewBookBrowserActivity.this, 35));

                if (screenToWordBarTop > DensityUtil.dip2px(NewBookBrowserActivity.this, 60)) {// 泡泡显示在单词上方
                  screenToWordBarTop = screenToWordBarTop+DensityUtil.dip2px(NewBookBrowserActivity.this, 40);
                  ViewGroup.MarginLayoutParams wordCatchParams = (ViewGroup.MarginLayoutParams) wordCatchBar
                      .getLayoutParams();
                  wordCatchParams.setMargins(2, (int) screenToWordBarTop, 2, 0);
                  wordCatchBar.setLayoutParams(wordCatchParams);

                  queryArrowIcon.setVisibility(View.VISIBLE);
                  // The down-pointing arrow sits 40 dp above the bubble's bottom edge. In the
                  // example above that is 675 + 300 − 120 = 855, with its left margin at
                  // widthPixels × queryX.
                  float arrowTop = (screenToWordBarTop + barHeight - DensityUtil.dip2px(
                          NewBookBrowserActivity.this, 40));
                  ViewGroup.MarginLayoutParams arrowParam = (ViewGroup.MarginLayoutParams) queryArrowIcon
                          .getLayoutParams();
                  arrowParam.setMargins((int) queryScreenWidth, (int) arrowTop, 30, 0);
                  queryArrowIcon.setLayoutParams(arrowParam);
                  queryArrowIcon
                          .setBackgroundResource(R.drawable.worddialog_downicon);

                } else {// 泡泡显示在单词下方
                  // Below the word, top + barHeight + 45 dp works out to tapY + 10 dp. With queryY
                  // 0.1 on the same screen, tapY is 192 and top is −213, so the bubble's margin is
                  // −213 + 300 + 135 = 222 and the up arrow goes 20 dp lower, at 282.
                  float top = screenToWordBarTop + barHeight+ DensityUtil.dip2px(NewBookBrowserActivity.this, 45);
                  ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wordCatchBar
                      .getLayoutParams();
                  llParams.setMargins(2,(int) top ,2, 0);
                  wordCatchBar.setLayoutParams(llParams);
                  queryArrowIcon.setVisibility(View.VISIBLE);
                  float arrowTop = top+ DensityUtil.dip2px(NewBookBrowserActivity.this, 20);
                  ViewGroup.MarginLayoutParams arrowParam = (ViewGroup.MarginLayoutParams) queryArrowIcon
                          .getLayoutParams();
                  arrowParam.setMargins((int) queryScreenWidth, (int) arrowTop,
                          30, 0);
                  queryArrowIcon.setLayoutParams(arrowParam);
                  queryArrowIcon
                          .setBackgroundResource(R.drawable.worddialog_upicon);
                }
              }
            });
  }

  private LinearLayout linearContainer;

  /**
   * Only the title bar's visibility decides which way to toggle. The bottom bar follows it.
   */
  private void toggleChrome() {
    if(titleContainer.getVisibility() == View.GONE ){
      showChrome();
    } else {
      hideChrome();

    }
  }

  final void hideChrome() {
     titleContainer.setVisibility(View.GONE);
     bottomContainer.setVisibility(View.GONE);
   }

  private void showChrome() {
     titleContainer.setVisibility(View.VISIBLE);
     bottomContainer.setVisibility(View.VISIBLE);
  }

  NewBookWebView activeWebView;

  /**
   * createInstance must run before the getInstance calls in onPause and onResume.
   */
  private void initCookies() { // 同步cookie
    CookieSyncManager.createInstance(this);
    CookieSyncManager.getInstance().startSync();
  }

  /**
   * pageIndex is the zero-based page within the current chapter, and pageOffset is pageIndex ×
   * screen width in pixels. Both are saved with markBookPosition and restored in loadChapterViews.
   */
  double pageOffset = 0;
  double pageIndex = 0;
  long readStartTime = 0;
  long pageTurnTime = 0;
  long chapterLoadTime = 0;
  /**
   * Sum of the reading spans. A resume at 10,000 ms followed by a pause at 70,000 ms adds 60,000.
   */
  long totalReadTime = 0;
  private Long cachedBookId = Long.valueOf(0);
  private SpannableString highlightText = null;

  @Override
  protected void onPause() {
    // Pausing stops the shared media player and cookie sync, and adds the elapsed span to
    // totalReadTime.
    super.onPause();
    SystemDataMan
        .getSystemDataMan().getMediaPlayer().stop();
    CookieSyncManager.getInstance().stopSync();
    long now = System.currentTimeMillis();
    long duration = now - readStartTime;
    readStartTime = now;
    totalReadTime = totalReadTime + duration;
  }

  @Override
  protected void onResume() {
    // Restarts the reading span and cookie sync that onPause stopped.
    super.onResume();
    readStartTime = System.currentTimeMillis();
    CookieSyncManager.getInstance().startSync();
  }

  /**
   * Serves fragments from the supplied list in order. Every page title is the same fixed text.
   */
  private class mFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    public mFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentlist) {
      super(fm);
      fragments = fragmentlist;
    }

    @Override
    public Fragment getItem(int i) {
      // Positions at or beyond the list size return null instead of throwing.
      if (i >= fragments.size()) {
        return null;
      }
      return fragments.get(i);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return "test";
    }
  }
}
