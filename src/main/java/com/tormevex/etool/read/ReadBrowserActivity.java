/*
 * Shows one reading article in a WebView and lets the reader look up words by tapping them. The
 * static open methods fetch the full article through ReadDataMan and then start this activity with
 * it as the "news" extra. onCreate loads that article's HTML and wires the buttons. Each finished
 * page load injects scripts that call back into ReadBrowserApi. Those calls are posted on
 * EventBus, so onEventMainThread handles them on the UI thread, where they become word queries
 * (query, then showWordQuery, then refreshDialogPosition) or note actions. Reading time is
 * measured between onResume and onPause and reported through ReadDataMan.
 */
package com.tormevex.etool.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.ItemDisplayer;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.SuperCommentActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.user.FootprintDao;
import com.tormevex.etool.user.WordRecord;
import com.tormevex.etool.utils.DigestUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.Map;

/**
 * Reading-time stats depend on the lifecycle order onCreate, onResume, onPause: lastActiveTime is
 * reset on create and on resume and consumed on pause.
 */
public class ReadBrowserActivity extends SuperCommentActivity {
    /**
     * Static, so one listener is shared by every instance; it is set through setFinishListener and
     * called from finish.
     */
    private static ReadFinishListener finishListener;
    /**
     * Shared static hook for the share button, set through setShareListener; while it is null the
     * button does nothing.
     */
    static ItemDisplayer shareListener;
    AnimationDrawable refreshAnimation;
    WebView mWebView;
    TextView commentBtn;
    ImageView refreshDrawable;
    ImageView queryIcon;
    TextView waitLabel;
    View bgCatchPanel;
    ReadBrowserApi readBrowserApi;
    ReadActicle news;
    View wordCatchBar;

    View shareBtn;
    private ImageView favorWordBtn;
    /**
     * Tap position as fractions of the screen width and height, kept as strings;
     * refreshDialogPosition parses them with Float.parseFloat, so they must stay numeric.
     */
    String x = "0", y = "0";
    private TextView wordMeanText;
    private TextView wordSpellText;
    private TextView wordText;
    private ImageView readBtn;
    /**
     * Ensures transferStat in onResume runs only on the first resume of this instance.
     */
    private boolean isFirst = true;
    /**
     * Pronunciation URL of the word last shown by showWordQuery; playVoice reads this field.
     */
    String speakRUrl;
    private WordQuery mWordQuery;
    /**
     * The lookup most recently started by query; showWordQuery compares results against it to drop
     * replies for an earlier word.
     */
    private WordQuery queryingWord;
    private View loadPanel;
    private long lastActiveTime = 0;
    /**
     * Fetches the article by id, then opens the browser with the returned article. Null arguments
     * return silently, and a failed fetch only shows a toast.
     */
    public static void open(final Long id, final Context context) {
        if (null == id || null == context) {
            return;
        }
        ReadDataMan.getReadDataMan().listArticle(id, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object caller, final Object resp) {
                // Built inside the callback, so the activity starts only after the network reply
                // arrives.
                Intent intent = new Intent(context, ReadBrowserActivity.class);
                ReadActicle acticle = ((ReadActicle) resp);
                intent.putExtra("id", String.valueOf(acticle.getTitle()));
                intent.putExtra("title", acticle.getTitle());
                intent.putExtra("news", acticle);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Only an Activity can start for a result and set a transition animation; other
                // contexts fall back to a plain startActivity.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                } else {
                    context.startActivity(intent);
                }
                // Saved after the start so openLast can reopen the same article later.
                ReadDataMan.getReadDataMan().saveLastReadActicle(acticle);
            }

            @Override
            public void onFail(Object caller, String errMsg) {
                ToastUtil.show("无法获取数据");
            }
        });
    }

    /**
     * Same flow as the id variant, but it refreshes an article object that is already known
     * through its id and always starts for a result from the given Activity.
     */
    public static void open(final ReadActicle acticle, final Activity context) {
        if (null == acticle || null == context) {
            return;
        }
        ReadDataMan.getReadDataMan().listArticle(acticle.getId(),new HttpModuleHandleListener() {

            @Override
            public void onComplete(Object caller, final Object resp) {
                Intent intent = new Intent(context, ReadBrowserActivity.class);
                ReadActicle acticle = ((ReadActicle) resp);
                intent.putExtra("id", String.valueOf(acticle.getTitle()));
                intent.putExtra("title", acticle.getTitle());
                intent.putExtra("news", acticle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivityForResult(intent, 0);
                context.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                ReadDataMan.getReadDataMan().saveLastReadActicle(acticle);
            }

            @Override
            public void onFail(Object caller, String errMsg) {
                ToastUtil.show("无法获取数据");
            }
        });

    }

    /**
     * Reopens the article stored by the last successful open; with none stored it only shows a
     * toast.
     */
    public static void openLast(Activity context) {
        if (null == context) {
            return;
        }
        ReadActicle acticle = ReadDataMan.getReadDataMan().getLastReadActicle();
        if (null == acticle) {
            ToastUtil.show("你还没有看过文章呢");
            return;
        }
        open(acticle, context);
    }

    /**
     * Prepends a head with a fixed viewport and the inline stylesheet from loadFont to the article
     * body.
     */
    public void loadData(String data) {
        String firstCss = "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n" +
                "<style type='text/css'> \n" +
                "<!--\n" +
                "\n" +
                loadFont() +
                "\n" +
                "-->\n </style>\n" +
                "</head>\n";
        String warppedData = firstCss + data;
        // The article's raw URL is the base, so relative links and images in the content resolve
        // against the article's own address.
        mWebView.loadDataWithBaseURL(news.getRawUrl(), warppedData, "text/html", "utf-8", null);
    }

    /**
     * Builds the body CSS: 18px text, 36px line height, 12px padding, and the palatino face loaded
     * from the app's assets.
     */
    public String loadFont() {
        StringBuffer sb = new StringBuffer();
        sb.append("body {").append("font-family:'palatino';").append("line-height:36px;").append("font-size:18px;").append("padding:12px;").append("}\n");
        sb.append("@font-face {").append("font-family: 'palatino';").append("font-style: normal;").append("font-weight: normal;").append("src: url('file:///android_asset/palatino.ttf') ;}\n");
        return sb.toString();
    }

    @Override
    public void loginBack(View v) {
        finish();
    }


    /**
     * Reads the whole asset into one buffer sized by available() and runs it in the page as a
     * javascript: URL. Any failure is shown as a toast instead of thrown.
     */
    public void loadCatchWordJs(WebView view) {
        try {
            InputStream ins = view.getContext().getAssets().open(
                    "scripts/read_catchword.js");
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            view.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void loadBasic(WebView view) {
        try {
            InputStream ins = view.getContext().getAssets().open(
                    "scripts/jquery-1.4.4.min.js");
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            view.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the jQuery asset first, then initial.js, in that order, into the current page.
     */
    public void loadInitial(WebView view) {
        loadBasic(view);
        try {
            InputStream ins = view.getContext().getAssets().open(
                    "scripts/initial.js");
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            view.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so a caller that used startActivityForResult gets RESULT_OK however this
        // activity is closed.
        this.setResult(RESULT_OK);
        try {
            // A window feature must be requested before setContentView. Any exception is
            // swallowed, so the page still opens without the title progress bar.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }
        setContentView(R.layout.read_browser);
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentLauncher.openComment(ReadBrowserActivity.this
                        , news.getId(), news.getTitle(), "radio");
            }
        });
        // Every later step (title, favorite state, content, comments, stats) dereferences this
        // article, so the activity needs the "news" extra set by open.
        news = (ReadActicle) this.getIntent().getSerializableExtra("news");

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);

        WebSettings settings = mWebView.getSettings();
        readBrowserApi = new ReadBrowserApi();
        // Exposes ReadBrowserApi to page scripts as window.readBrowserApi; the injected scripts
        // report taps through it.
        mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
        settings.setJavaScriptEnabled(true);
        // Registers onEventMainThread to receive the EventData posted by the JavaScript bridge; it
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);


        shareBtn = findViewById(R.id.shareBtn);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareListener) {
                    shareListener.show(news, ReadBrowserActivity.this, shareBtn);
                }
            }
        });
        if (shareListener == null) {
            shareBtn.setVisibility(View.GONE);
        }

        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);

        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // The background must be set before it is read back as an AnimationDrawable; the animation
        // starts at the end of onCreate and stops in onPageFinished.
        refreshAnimation = (AnimationDrawable) refreshDrawable.getBackground();


        TextView title = (TextView) findViewById(R.id.titleText);
        title.setText(news.getTitle());

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);


        bgCatchPanel = findViewById(R.id.catchtips_Panel);

        favorWordBtn = (ImageView) findViewById(R.id.favorWordBtn);

        waitLabel = (TextView) findViewById(R.id.waitLabel);
        wordCatchBar = findViewById(R.id.wordCatchBar);
        queryIcon = (ImageView) findViewById(R.id.queryIcon);

        wordText = (TextView) findViewById(R.id.word);

        wordMeanText = (TextView) findViewById(R.id.wordMeans);
        wordSpellText = (TextView) findViewById(R.id.wordSpell);
        readBtn = (ImageView) findViewById(R.id.readBtn);
        readBtn.setBackgroundResource(R.drawable.readbtn);
        // The client injects scripts and ends the loading animation; the chrome client below
        // drives the window progress bar.
        mWebView.setWebViewClient(new WebViewClient() {
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("shouldInterceptRequest:" + url);
                if (url.endsWith("cj_all_picture.png")) {
                }
                return null;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            // A null URL is also passed to the WebView. Returning true for any other URL keeps the
            // WebView from navigating, and nothing else opens it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only URLs tagged with view_escape_identify=1 are loaded by the WebView itself
                if (null == url || url.contains("view_escape_identify=1")) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Runs when each page finishes loading, so the scripts go into the loaded document. A
            // new navigation drops them, and they are injected again here.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadInitial(view);
                loadCatchWordJs(view);

                refreshAnimation.stop();
                refreshDrawable.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                ReadBrowserActivity.this.setTitle("Loading...");
                // Activity.setProgress takes 0 to 10000, so a WebView progress of 0 to 100 is
                // scaled by 100; at 100 the title becomes the page URL.
                ReadBrowserActivity.this.setProgress(progress * 100);

                if (progress == 100) {
                    ReadBrowserActivity.this.setTitle(view.getUrl());
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }
        });

        // Tapping the dim backdrop closes the word popup: the backdrop, the result bar and the
        // pointer icon are all hidden together.
        bgCatchPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgCatchPanel.setVisibility(View.GONE);
                wordCatchBar.setVisibility(View.GONE);
                queryIcon.setVisibility(View.GONE);
            }
        });

        readBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playVoice(speakRUrl);

            }
        });


        wordSpellText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVoice(speakRUrl);
            }
        });


        // Clicks toggle the article between saved and not saved in ReadDataMan, and the icon
        // follows the stored state; the check below sets the first icon.
        final ImageView favorBtn = (ImageView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ReadDataMan.getReadDataMan().containFavor(news)) {
                    ReadDataMan.getReadDataMan().saveFavorReadActicle(news);
                    favorBtn.setImageResource(R.drawable.listenfavored);
                } else {
                    ReadDataMan.getReadDataMan().removeFavor(news);
                    favorBtn.setImageResource(R.drawable.listenfavor);
                }
            }
        });
        if (ReadDataMan.getReadDataMan().containFavor(news)) {
            favorBtn.setImageResource(R.drawable.listenfavored);
        } else {
            favorBtn.setImageResource(R.drawable.listenfavor);
        }

        // findViewById returns the same button as above, so this listener, with source "read",
        // replaces the one set earlier.
        final TextView commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentLauncher.openComment(ReadBrowserActivity.this
                        , news.getId(), news.getTitle(), "read");
            }
        });

        // Content loads after all clients are set, so onPageFinished fires for it.
        loadData(news.getContent());
        mWebView.getSettings().setAppCacheEnabled(true);

        enableCookies();
        refreshAnimation.start();
        initPubishView("read");

        // Reports a history read for this article; the reading-time clock starts at the next line.
        saveHistoryRead();
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Posts the history save and the type "1" report 100 ms later on the main thread; exceptions
     * are swallowed, so a failed save does not affect reading.
     */
    public void saveHistoryRead() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadDataMan.getReadDataMan().saveHistoryReadActicle(news);
                    ReadDataMan.getReadDataMan().report(String.valueOf(news.getId()), "1");
                } catch (Exception e) {
                }
            }
        }, 100);

    }

    /**
     * Runs on every resume, so the count reflects comments added while the reader was elsewhere.
     * The count string is shown after three leading spaces, and failures leave the old text.
     */
    private void refreshCommentNum() {
        CommentDataMan.getInstance().queryCommentSummary(news.getId(), "read", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object caller, Object resp) {
                String data = (String) resp;
                commentBtn.setText("   " + data);
            }

            @Override
            public void onFail(Object caller, String errMsg) {

            }
        });
    }


    /**
     * Plays only when speakRUrl is non-empty and starts with "http"; otherwise it does nothing.
     * Both callers pass that same field.
     */
    public synchronized void playVoice(String url) {
        if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speakRUrl, new AudioMgr.SuccessListener() {
                @Override
                public void success() {
                }

                @Override
                public void playover() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens a note detail for this article, carrying the value from the page as the note content;
     * an empty value only shows a toast.
     */
    public void showNote(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            ToastUtil.show("该笔记不支持点评");
            return;
        }
        Note note = new Note();
        note.setContent(noteId);
        note.setTargetId(String.valueOf(news.getId()));
        note.setTargetType("read");
        note.setTargetTitle(news.getTitle());
        NoteDetailActivity.open(note, this);
    }

    /**
     * Strips one trailing comma, asks CommentDataMan for stats on the list, and passes the reply
     * straight into the page's readerController.addCommentStat. For example "a,b," is sent as
     * "a,b".
     */
    public void showNoteInfo(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String trueMsg = msg.endsWith(",") ? msg.substring(0, msg.length() - 1) : msg;

        CommentDataMan.getInstance().queryCommentStats(trueMsg, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object caller, Object resp) {
                // The reply is placed into the script text as-is, so it must already be a valid
                // JavaScript expression.
                mWebView.loadUrl("javascript:" + "window.readerController.addCommentStat(" + resp + "); void 0");
            }

            @Override
            public void onFail(Object caller, String errMsg) {

            }
        });
    }

    /**
     * EventBus calls this on the main thread, which lets the bridge methods, which run off the UI
     * thread, update views. Types 10 and 11 are note actions; every other type needs extra in the
     * form "x,y" with at least two parts, or it is ignored. For example
     * showTranslate("cat","0.3","0.5") posts extra "0.3,0.5" and starts a lookup of "cat" at that
     * position.
     */
    public void onEventMainThread(EventData eventData) {
        if (eventData.type == 10) {
            showNote(eventData.extra);
            return;
        } else if (eventData.type == 11) {
            showNoteInfo(eventData.data);
            return;
        }
        if (TextUtils.isEmpty(eventData.extra)) {
            return;
        }
        String[] split = eventData.extra.split(",");
        if (split.length < 2) {
            return;
        }
        x = split[0];
        y = split[1];
        WordQuery query = new WordQuery();
        query.setWord(eventData.data);
        query.setX(x);
        query.setY(y);
        query(query);
    }

    /**
     * Resets the popup to a waiting state and then starts an asynchronous lookup; the bar itself
     * appears only in showWordQuery.
     */
    public void query(WordQuery word) {
        queryingWord = word;
        x = word.getX();
        y = word.getY();
        bgCatchPanel.setVisibility(View.VISIBLE);
        waitLabel.setVisibility(View.VISIBLE);
        waitLabel.setText("正在查询，请等待...");
        wordMeanText.setText("");
        wordText.setText("");
        SpeakDataMan.getSpeakDataMan().query(word.getWord(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object caller, Object resp) {
                // The reply is expected to be a Map holding the result under "wordResult"; a
                // missing result only hides the wait label.
                Map data = (Map) resp;
                WordQuery word = (WordQuery) data.get("wordResult");
                if (null != word) {
                    showWordQuery(word);
                }
                waitLabel.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Object caller, String errMsg) {
                // On failure the wait label stays visible with a retry message, and the backdrop
                // remains until it is tapped.
                waitLabel.setText("查询失败,请重试!");
            }
        });
    }

    /**
     * Displays a lookup result, positions the popup, binds the word-book button, stores the
     * pronunciation URL and records stats.
     */
    public void showWordQuery(final WordQuery result) {
        if (null == result) {
            return;
        }
        // Drops a late reply for an earlier tap: for example, if "cat" was tapped after "dog", a
        // reply for "dog" is ignored. The match ignores case, so "Cat" still matches "cat".
        if (null != queryingWord && null != queryingWord.getWord() && !queryingWord.getWord().equalsIgnoreCase(result.getWord())) {
            return;
        }

        mWordQuery = result;
        if (!TextUtils.isEmpty(result.getMean())) {
            wordMeanText.setText(result.getMean());
            String spell = result.getSpell();
            // This spelling-and-meaning text is overwritten at once by the next block whenever the
            // result has a non-empty word.
            wordText.setText(spell + " " + result.getMean());
        }

        if (!TextUtils.isEmpty(result.getWord())) {
            wordText.setText(result.getWord());
        }


        // The pronunciation views are shown only when there is a spelling; otherwise both are
        // hidden.
        if (!TextUtils.isEmpty(result.getSpell())) {
            wordSpellText.setText(result.getSpell());
            wordSpellText.setVisibility(View.VISIBLE);
            readBtn.setVisibility(View.VISIBLE);
        } else {
            wordSpellText.setVisibility(View.GONE);
            readBtn.setVisibility(View.GONE);
        }

        refreshDialogPosition();
        bgCatchPanel.setVisibility(View.VISIBLE);

        // The listener captures this result, so adding or removing always targets the word shown.
        favorWordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWordBarStatus(result.getWord(), result);
            }
        });

        speakRUrl = result.getSpeakResourceUrl();

        favorWordBtn.setVisibility(View.VISIBLE);
        refreshWordBarStatus(mWordQuery.getWord());

        readBtn.setBackgroundResource(R.drawable.readbtn);

        // The word stat and the type "2" report are recorded only after display; their exceptions
        // are swallowed.
        try {
            ReadDataMan.getReadDataMan().saveWordStat(result.getWord());
            ReadDataMan.getReadDataMan().report(String.valueOf(news.getId()) + "#" + result.getWord(), "2");
        } catch (Exception e) {
        }
    }

    /**
     * Makes the bar visible and defers placement to the next layout pass, because its height is
     * known only once it has been measured.
     */
    public void refreshDialogPosition() {
        wordCatchBar.setVisibility(View.VISIBLE);
        wordCatchBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so placement runs once per call, not on every later layout.
                wordCatchBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                float screenWidth = dm.widthPixels;
                float screenHeight = dm.heightPixels;

                // x and y are fractions of the screen size. For example, y = 0.5 on a 1920 px tall
                // screen gives queryY = 960.
                float queryX = screenWidth * Float.parseFloat(x);
                float queryY = screenHeight * Float.parseFloat(y);

                float dialogHeight = ReadBrowserActivity.this.wordCatchBar.getHeight();
                // Proposed top edge so the bar ends 35dp above the tap. With 960 px, a 300 px bar
                // and 35dp at 105 px, top is 555.
                float top = queryY - dialogHeight - DensityUtil.dip2px(ReadBrowserActivity.this, 35);
                // The bar goes above the word when it keeps more than 60dp from the top; the
                // pointer then sits at the bar's bottom minus 40dp and points down. In the
                // example, with 60dp at 180 px, 555 passes and the icon top is 555 + 300 - 120 =
                // 735.
                if (top > DensityUtil.dip2px(ReadBrowserActivity.this, 60)) {
                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) wordCatchBar.getLayoutParams();
                    layoutParams.setMargins(2, (int) top, 2, 0);
                    wordCatchBar.setLayoutParams(layoutParams);
                    queryIcon.setVisibility(View.VISIBLE);
                    top = top + dialogHeight;
                    top -= DensityUtil.dip2px(ReadBrowserActivity.this, 40);
                    ViewGroup.MarginLayoutParams layoutParams2 = (MarginLayoutParams) queryIcon.getLayoutParams();
                    layoutParams2.setMargins((int) queryX, (int) top, 30, 0);
                    queryIcon.setLayoutParams(layoutParams2);
                    queryIcon.setBackgroundResource(R.drawable.worddialog_downicon);

                } else {
                    // Otherwise the bar goes below the word. For example, y = 0.1 gives queryY 192
                    // and top -213; adding 300 and 45dp (135 px) moves the bar to 222. The upward
                    // pointer is placed 20dp lower, at 282.
                    top = top + dialogHeight;
                    top += DensityUtil.dip2px(ReadBrowserActivity.this, 45);

                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) wordCatchBar.getLayoutParams();
                    layoutParams.setMargins(2, (int) top, 2, 0);
                    wordCatchBar.setLayoutParams(layoutParams);
                    queryIcon.setVisibility(View.VISIBLE);

                    top += DensityUtil.dip2px(ReadBrowserActivity.this, 20);
                    ViewGroup.MarginLayoutParams layoutParams2 = (MarginLayoutParams) queryIcon.getLayoutParams();
                    layoutParams2.setMargins((int) queryX, (int) top, 30, 0);
                    queryIcon.setLayoutParams(layoutParams2);
                    queryIcon.setBackgroundResource(R.drawable.worddialog_upicon);
                }

            }
        });
    }

    /**
     * Shows the add icon when the word is not in the word book and the delete icon when it is.
     */
    public void refreshWordBarStatus(String word) {
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Deletes the word if it is saved; otherwise saves it with this article's id, meaning,
     * spelling and audio URL, and also records a footprint entry. The icon is switched to match
     * the new state.
     */
    public void toggleWordBarStatus(String word, WordQuery query) {
        if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            WordBook wordBook = new WordBook();
            wordBook.setWord(word);
            wordBook.setNewsId(news.getId());
            wordBook.setMeans(query.getMean());
            wordBook.setSpell(query.getSpell());
            wordBook.setSpeakResourceUrl(query.getSpeakResourceUrl());
            WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
            FootprintDao.getInstance().saveEntry(WordRecord.create(query.getWord(), query.getMean()));
        }
    }

    @SuppressWarnings("deprecation")
    private void enableCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Whole seconds since onCreate or the last onResume. It is saved and sent as
            // "id#seconds" with type "3".
            int seconds = (int) ((System.currentTimeMillis() - lastActiveTime) / 1000);

            ReadDataMan.getReadDataMan().saveHistoryReadArticleStat(String.valueOf(news.getId()), seconds);
            ReadDataMan.getReadDataMan().report(String.valueOf(news.getId()) + "#" + String.valueOf(seconds), "3");

        } catch (Exception e) {

        }
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the cookie sync that onPause stops.
        CookieSyncManager.getInstance().startSync();
        refreshCommentNum();
        if (isFirst) {
            isFirst = false;
            try {
                // Runs once per instance, and its failure is ignored.
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "read");
            } catch (Exception e) {
            }
        }
        // Restarts the reading-time clock, so time spent paused is not counted.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        // The shared finish listener runs after the activity has begun finishing and receives this
        // activity as its context.
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    /**
     * Message from the JavaScript bridge to onEventMainThread. type selects the action: 0 play, 1
     * addLine, 2 showTranslate, 10 showNote, 11 showNoteInfo. data carries the word or message,
     * and extra carries "x,y" or a note value.
     */
    class EventData {
        String data;
        String extra;
        int type;
    }

    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {
        public ReadBrowserApi() {
        }

        /**
         * Posts type 0 without extra, so onEventMainThread ignores it; word_id is not used.
         */
        @JavascriptInterface
        public void play(final String word_id, final String word) {
            EventData eventData = new EventData();
            eventData.type = 0;
            eventData.data = word;
            EventBus.getDefault().post(eventData);
        }

        @JavascriptInterface
        public void showNote(String word, String extra) {
            EventData eventData = new EventData();
            eventData.type = 10;
            eventData.data = word;
            eventData.extra = extra;

            EventBus.getDefault().post(eventData);
        }


        @JavascriptInterface
        public void showNoteInfo(String msg) {
            EventData eventData = new EventData();
            eventData.type = 11;
            eventData.data = msg;

            EventBus.getDefault().post(eventData);
        }


        /**
         * Returns an empty string for null; otherwise it returns the DigestUtils.digest result in
         * lower case.
         */
        @JavascriptInterface
        public String md5(String value) {
            if (null == value) {
                return "";
            }
            return DigestUtils.digest(value).toLowerCase();
        }

        /**
         * Posts type 1. onEventMainThread treats it like a translation request, so it triggers a
         * lookup only when extra has at least two comma-separated parts.
         */
        @JavascriptInterface
        public void addLine(String word, String extra) {
            EventData eventData = new EventData();
            eventData.type = 1;
            eventData.data = word;
            eventData.extra = extra;

            EventBus.getDefault().post(eventData);
        }


        /**
         * Joins the coordinates as "x,y" so onEventMainThread can split them back into the popup
         * position.
         */
        @JavascriptInterface
        public void showTranslate(String word, String x, String y) {
            EventData eventData = new EventData();
            eventData.type = 2;
            eventData.data = word;
            eventData.extra = x + "," + y;

            EventBus.getDefault().post(eventData);
        }

        @JavascriptInterface
        public void hideTranslate() {
            // Posts a bare Integer, not EventData, so onEventMainThread here does not receive it.
            EventBus.getDefault().post(8);
        }


    }

    /**
     * Used by SuperCommentActivity to identify this article as the comment target; it needs news
     * set in onCreate.
     */
    @Override
    public String getTargetId() {
        return String.valueOf(news.getId());
    }

    @Override
    public String getSource() {
        // The same source tag passed to initPubishView and to the comment-summary query.
        return "read";
    }

    /**
     * Replaces the shared listener for all current and future instances; pass null to clear it.
     */
    public static void setFinishListener(ReadFinishListener finishListener) {
        ReadBrowserActivity.finishListener = finishListener;
    }

    /**
     * Replaces the shared share hook; with null the share button click does nothing.
     */
    public static void setShareListener(ItemDisplayer shareListener) {
        ReadBrowserActivity.shareListener = shareListener;
    }

    public interface ReadFinishListener {
        public void finish(Context context);
    }
}
