/*
 * Shows one listening article in a WebView while the shared ListenMgr player plays its audio, with
 * play/pause, previous/next, seek and play-mode controls plus a tap-to-look-up word panel. After
 * each page load, scripts from assets are injected, and these call back into ReadBrowserApi, which
 * turns each call into an EventData posted on EventBus. onEventMainThread(EventData) then seeks,
 * records line start times, looks up words or opens notes on the UI thread. A one-second Timer
 * posts a String event while audio plays, and onEventMainThread(String) uses the recorded line
 * times to highlight the current line and refresh the seek bar and remaining time. The bus
 * registration and timer created in onCreateView are released in onDestroyView, and the article
 * content is loaded only on the first onResume.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.DigestUtils;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookDataMan;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenerBrowserFragment extends Fragment {
    WebView mWebView;
    /**
     * Pronunciation URL of the word last shown in the lookup panel; playVoice acts on it only when
     * it starts with "http".
     */
    String speakRUrl;

    View bgCatchPanel;

    ImageView playBtn;
    private View playNextBtn, playPrevBtn;
    private SeekBar playSeekBar;
    private ReadBrowserApi readBrowserApi;
    Animation operatingAnim;
    ImageView playImage;
    ImageView refreshDrawable;
    private ImageView bgImg;
    AnimationDrawable refreshAnimation;
    public static boolean isLocal = false;
    private TextView leftTime;
    /**
     * Parallel to lineStartTimesIds: index i holds the start second of the line whose id sits at
     * index i in that list, appended in the order the page reports lines.
     */
    private List<Integer> lineStartTimes = new ArrayList<Integer>();
    private List<String> lineStartTimesIds = new ArrayList<String>();
    /**
     * Id of the line last highlighted, so the page is told to select a line only when the line
     * changes.
     */
    private String lastLineId;
    private ImageView favorWordBtn;
    View wordCatchBar;
    TextView waitLabel;
    private TextView wordText;
    private TextView wordMeanText;
    private TextView wordSpellText;
    private ImageView readBtn;
    ImageView queryIcon;

    /**
     * Word whose lookup is pending; showWordQuery drops results for any other word.
     */
    private WordQuery queryingWord;

    ListenActicle news;
    View rotataBarPanel;
    private View playContainer;
    private TextView playTitle;

    /**
     * Static, so one listener is shared by every instance of this fragment; it is set through
     * setFinishListener.
     */
    private static FinishListener finishListener;

    public static interface FinishListener {
        void finish(Context context);
    }

    private ImageView pauseImage;

    /**
     * Shows the dialog only if it exists and is hidden, so repeated calls don't reshow it; calls
     * made before the dialog is created near the end of onCreateView do nothing.
     */
    private void showLoadingView(String msg) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    private void dismissLoadingView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Exposed to page JavaScript as readBrowserApi. WebView runs these methods on its own thread
     * rather than the UI thread, so they touch no views and only post events; EventBus delivers
     * those to the onEventMainThread handlers on the main thread.
     */
    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {
        public ReadBrowserApi() {

        }

        @JavascriptInterface
        public void play(String lineId, String time) {
            // Type 0 carries the line's start time, which the handler converts with
            // DateUtils.toSeconds and then seeks to.
            EventData data = new EventData();
            data.type = 0;
            data.data = time;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void showNote(String lineId, String sentence) {
            EventData data = new EventData();
            // Type 10 puts the sentence in data2, which the handler passes to showNote.
            data.type = 10;
            data.data = lineId;
            data.data2 = sentence;

            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void showNoteInfo(String lineIds) {
            EventData data = new EventData();
            // Type 11 carries comma-separated line ids for showNoteInfo.
            data.type = 11;
            data.data = lineIds;

            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void showTranslate(String word, String x, String y) {
            // Type 2 carries the word and packs its page coordinates into data2, e.g. x "120.5"
            // and y "300" become "120.5,300"; the handler splits this on the comma.
            EventData data = new EventData();
            data.type = 2;
            data.data = word;
            data.data2 = x + "," + y;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void hideTranslate() {
            // Posts the bare Integer 8 rather than an EventData.
            EventBus.getDefault().post(8);
        }

        @JavascriptInterface
        public void addLine(String lineId, String time) {
            // Type 1 registers a line id with its start time; the handler appends both to the
            // parallel lists that getPlayLine searches.
            EventData data = new EventData();
            data.type = 1;
            data.data = lineId;
            data.data2 = time;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public String md5(String string) {
            return (string == null ? "" : DigestUtils.digest(string)
                    .toLowerCase());
        }
    }

    /**
     * No-content mode shows the built-in background, the spinning cover panel and the article
     * cover, hides the text container and starts the rotation. It reads news for the title, so
     * news must already be set.
     */
    public void enableNoContentPlay() {
        Bitmap noContentImg = BitmapFactory.decodeResource(getResources(), R.drawable.testbig);
        bgImg.setImageBitmap(noContentImg);
        rotataBarPanel.setVisibility(View.VISIBLE);
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoadHelper.loadImage(playImage,
                    news.getImgUrl(), DensityUtil.dip2px(getActivity(), 120));
        }
        playContainer.setVisibility(View.GONE);
        playAnimate();
        playTitle.setText("正在播放:" + news.getTitle());

    }

    /**
     * Reverses enableNoContentPlay: hides the background and spinner panel, stops the cover
     * rotation and shows the text container again.
     */
    public void clearNoContentPlay() {
        bgImg.setVisibility(View.GONE);
        rotataBarPanel.setVisibility(View.GONE);
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoadHelper.loadImage(playImage,
                    news.getImgUrl(), DensityUtil.dip2px(getActivity(), 120));
        }
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
        playContainer.setVisibility(View.VISIBLE);
    }

    public void playAnimate() {
        // Clearing first makes the rotation restart from its beginning; the panel holding the
        // cover is made visible along with it.
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        } else if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    private void checkPlayModel() {
        // Picks the mode from the article text: empty content or under 50 characters (e.g. a
        // 30-character summary) gives the no-content player, and 50 or more shows the text.
        if (TextUtils.isEmpty(news.getContent()) || news.getContent().length() < 50) {
            enableNoContentPlay();
        } else {
            clearNoContentPlay();
        }
    }

    private ProgressDialog progressDialog = null;

    /**
     * Binds views, configures the WebView and its JavaScript bridge, and wires every control. It
     * then shows the loading dialog and starts the progress timer; the article comes from the
     * activity intent extra "la".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.listenerbrowserfragment, container, false);
        bgImg = (ImageView) view.findViewById(R.id.bgImg);
        rotataBarPanel = view.findViewById(R.id.rotataBarPanel);
        playImage = (ImageView) view.findViewById(R.id.playImage);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.play_rotate);
        // A linear interpolator keeps the cover spinning at constant speed instead of easing in
        // and out at each turn.
        operatingAnim.setInterpolator(new LinearInterpolator());

        news = (ListenActicle) getActivity().getIntent().getSerializableExtra(
                "la");

        playContainer = view.findViewById(R.id.playContainer);
        queryIcon = (ImageView) view.findViewById(R.id.queryIcon);
        playTitle = (TextView) view.findViewById(R.id.playTitle);
        bgCatchPanel = view.findViewById(R.id.catchtips_Panel);
        favorWordBtn = (ImageView) view.findViewById(R.id.favorWordBtn);
        waitLabel = (TextView) view.findViewById(R.id.waitLabel);
        wordCatchBar = view.findViewById(R.id.wordCatchBar);
        wordText = (TextView) view.findViewById(R.id.word);
        wordMeanText = (TextView) view.findViewById(R.id.wordMeans);
        wordSpellText = (TextView) view.findViewById(R.id.wordSpell);
        readBtn = (ImageView) view.findViewById(R.id.readBtn);
        readBtn.setBackgroundResource(R.drawable.readbtn);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings settings = mWebView.getSettings();
        readBrowserApi = new ReadBrowserApi();
        // The bridge name must match what the injected scripts call; onPageFinished adds it again
        // after each load.
        mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");

        settings.setJavaScriptEnabled(true);

        // Pairs with the unregister in onDestroyView; both onEventMainThread overloads start
        // receiving from this point.
        EventBus.getDefault().register(this);

        refreshDrawable = (ImageView) view.findViewById(R.id.refreshDrawable);
        refreshDrawable
                .setBackgroundResource(R.drawable.refreshdrawable);
        // The frame animation is the background set just above, so the background must be set
        // before it is read back.
        refreshAnimation = (AnimationDrawable) refreshDrawable
                .getBackground();
        playBtn = (ImageView) view.findViewById(R.id.playBtn);
        playNextBtn = view.findViewById(R.id.playNextBtn);

        playPrevBtn = view.findViewById(R.id.playPrevBtn);

        leftTime = (TextView) view.findViewById(R.id.leftTime);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        // Tapping the dim backdrop closes the lookup bar and the marker icon.
        bgCatchPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgCatchPanel.setVisibility(View.GONE);
                wordCatchBar.setVisibility(View.GONE);
                queryIcon.setVisibility(View.GONE);
            }
        });
        // The read button and the phonetic text both replay the shown word's pronunciation through
        // playVoice, or show a toast when no URL has been set.
        readBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(speakRUrl)) {
                    playVoice("");
                } else {
                    ToastUtil.show(
                            "播放地址为空");
                }

            }
        });

        wordSpellText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(speakRUrl)) {
                    playVoice("");
                } else {
                    ToastUtil.show(
                            "播放地址为空");
                }
            }
        });
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load exposes the bridge again and injects jQuery, initial.js,
                // catchword.js and play.js, because scripts run through javascript: URLs do not
                // survive a new page.
                view.addJavascriptInterface(readBrowserApi, "readBrowserApi");
                loadInitial(view);
                super.onPageFinished(view, url);
            }
        });

        // Runs after news is read and the cover views are bound, since the mode switch uses both.
        checkPlayModel();

        final ImageView catchSwitchBtn = (ImageView) view
                .findViewById(R.id.catchSwitchBtn);
        // Toggles SETTING_CATCH_WORD (default true). The icon is chosen from the value before the
        // toggle: if it was false, the comment icon is shown and the refresh animation restarted;
        // otherwise the word-catch icon is shown.
        catchSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "修改播放模式";
                if (!SuperDataMan.getPref(SuperDataMan.SETTING_CATCH_WORD,
                        true)) {
                    text = "评论模式";
                    catchSwitchBtn.setImageResource(R.drawable.comment);
                    refreshAnimation.start();
                } else {
                    catchSwitchBtn.setImageResource(R.drawable.catch_word);
                }
                SuperDataMan.savePref(SuperDataMan.SETTING_CATCH_WORD,
                        !SuperDataMan.getPref(SuperDataMan.SETTING_CATCH_WORD,
                                true));

                Toast.makeText(getActivity(), text + "-", Toast.LENGTH_SHORT)
                        .show();

            }
        });

        playSeekBar = (SeekBar) view.findViewById(R.id.playSeekBar);

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                try {
                    // Only user drags seek, mapping the 0–400 bar onto the track: with a 200000 ms
                    // duration, progress 100 gives 100/400 × 200000 = 50000 ms, so playback jumps
                    // to second 50. Updates made by the refresh handler arrive with fromUser false
                    // and never seek. Exceptions from the player are swallowed.
                    if (fromUser) {
                        int duration = ListenMgr.mp.getDuration();
                        int positionMs = (int) (duration * (progress / (float) 400));

                        ListenMgr.playToSeconds(getActivity(), positionMs / 1000);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mWebView.getSettings().setAppCacheEnabled(true);

        enableCookies();
        refreshAnimation.start();

        // Each tap first redraws the built-in background through a quality-60 JPEG round trip into
        // bgImg. Then, unless the pause overlay is visible, it toggles the shared player and keeps
        // the button icon and cover spin in step, the same way pausePlay and startPlay do.
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.testbig);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                        byte[] bytes = baos.toByteArray();
                        bgImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        baos.close();
                    } catch (IOException e) {

                    }
                }
                news.getTitle();
                pauseImage = (ImageView) view.findViewById(R.id.pauseImage);
                if (pauseImage.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    boolean isPlay = ListenMgr.isPlaying();
                    if (isPlay) {
                        ListenMgr.mp.pause();
                        playBtn.setImageResource(R.drawable.play);
                        if (operatingAnim != null) {
                            playImage.clearAnimation();
                        }
                    } else {
                        ListenMgr.mp.start();
                        playBtn.setImageResource(R.drawable.bofang);
                        if (operatingAnim != null) {
                            playImage.clearAnimation();
                            playImage.startAnimation(operatingAnim);
                            rotataBarPanel.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });
        playPrevBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Neighbours come from ListenDataMan relative to the current article; at either
                // end a toast is shown instead of switching.
                ListenActicle acticle = ListenDataMan.getListenDataMan()
                        .getPrevArticle(news);
                if (acticle != null) {
                    changeListen(acticle);
                } else {
                    ToastUtil.show("没有前一个文章了.");
                }
            }
        });
        playNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListenActicle acticle = ListenDataMan.getListenDataMan()
                        .getNextArticle(news);
                if (acticle != null) {
                    changeListen(acticle);
                } else {
                    ToastUtil.show("没有后一个文章了.");
                }
            }
        });

        final ImageView listBtn = (ImageView) view.findViewById(R.id.listBtn);
        listBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the article list for the current article's menu.
                ListenForwardHelper.toListenListFileActivity(getActivity(), news.getMenuId(),
                        news.getMenuName(), null);
            }
        });

        final ImageView playModelBtn = (ImageView) view.findViewById(R.id.playModelBtn);
        playModelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // incPlayModel advances the mode and returns the new one: 0 single-track loop, 1
                // list loop, 2 shuffle, each with its own icon. Any other value leaves the icon
                // unchanged and shows an empty toast.
                int playModel = ListenDataMan.getListenDataMan().incPlayModel();
                String modelStr = "";
                if (0 == playModel) {
                    modelStr = "单个循环";
                    playModelBtn.setImageResource(R.drawable.play_single_circle_white);
                } else if (1 == playModel) {
                    modelStr = "列表循环";
                    playModelBtn.setImageResource(R.drawable.liebiao_xunhuan_white);
                } else if (2 == playModel) {
                    modelStr = "随机播放";
                    playModelBtn.setImageResource(R.drawable.suiji_white);
                }

                ToastUtil.show(modelStr);

            }
        });

        // The initial icon shows the stored mode without advancing it.
        int playModel = ListenDataMan.getListenDataMan().getPlayModel();
        if (0 == playModel) {
            playModelBtn.setImageResource(R.drawable.play_single_circle_white);
        } else if (1 == playModel) {
            playModelBtn.setImageResource(R.drawable.liebiao_xunhuan_white);
        } else if (2 == playModel) {
            playModelBtn.setImageResource(R.drawable.suiji_white);
        }

        // The dialog stays up until an EventData is handled, or until the refresh handler sees
        // playback past its first millisecond.
        progressDialog = new ProgressDialog(getActivity());
        showLoadingView("正在加载,请稍等");

        // Fires every 1000 ms on the timer's own thread, so it only posts the String
        // "refreshplay"; onEventMainThread(String) makes the view changes on the UI thread.
        // Nothing is posted while the player is stopped or once progress reaches the full 400.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    int playProgress = ListenMgr.getPlayProgress(400);
                    if (ListenMgr.mp != null && ListenMgr.mp.isPlaying() && playProgress < 400) {
                        EventBus.getDefault().post("refreshplay");
                    }
                } catch (Throwable e) {

                }
            }
        }, 0, 1000);

        RadioMgr.release();

        return view;
    }

    /**
     * Plays speakRUrl through AudioMgr only when it is non-empty and starts with "http"; otherwise
     * nothing happens. synchronized serializes concurrent calls.
     */
    public synchronized void playVoice(String style) {
        if (!TextUtils.isEmpty(speakRUrl)
                && (speakRUrl.startsWith("http"))) {

            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speakRUrl,
                    new AudioMgr.SuccessListener() {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (playBtn != null) {
                pausePlay();
            }
        }
    }

    /**
     * Last lookup result displayed; the favourite button reads its word when tapped.
     */
    private WordQuery mWordQuery;

    public void showWordQuery(WordQuery wordQuery) {
        // A result is applied only when no word is pending or it matches the pending word ignoring
        // case, so a late reply for an earlier tap is dropped. The word label is first set to
        // spelling plus meaning, then replaced by the word itself when one is present; the
        // spelling line and read button appear only when a spelling exists.
        if (wordQuery != null
                && (queryingWord == null || queryingWord.getWord() == null || queryingWord
                .getWord().equalsIgnoreCase(wordQuery.getWord()))) {
            mWordQuery = wordQuery;
            if (!TextUtils.isEmpty(wordQuery.getMean())) {
                wordMeanText.setText(wordQuery.getMean());
                String spell = wordQuery.getSpell();
                wordText.setText(spell + " " + wordQuery.getMean());
            }

            if (!TextUtils.isEmpty(wordQuery.getWord())) {
                wordText.setText(wordQuery.getWord());
            }

            if (!TextUtils.isEmpty(wordQuery.getSpell())) {
                wordSpellText.setText(wordQuery.getSpell());
                wordSpellText.setVisibility(View.VISIBLE);
                readBtn.setVisibility(View.VISIBLE);
            } else {
                wordSpellText.setVisibility(View.GONE);
                readBtn.setVisibility(View.GONE);
            }

            bgCatchPanel.setVisibility(View.VISIBLE);
            favorWordBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWordBarStatus(mWordQuery.getWord(), wordQuery);
                }
            });
            // Positioning happens after the texts are set, so the bar's measured size includes
            // them.
            refreshDialogPosition();

            // Stored for playVoice and the two read controls.
            speakRUrl = wordQuery.getSpeakResourceUrl();
            favorWordBtn.setVisibility(View.VISIBLE);
            refreshWordBarStatus(wordQuery.getWord());
            readBtn.setBackgroundResource(R.drawable.readbtn);

        }
    }

    /**
     * Shows the lookup bar and, on the next layout pass, places the marker icon and the bar near
     * the tapped word using wordX and wordY scaled by the WebView scale. The listener removes
     * itself after one run, so each call positions the bar once.
     */
    public void refreshDialogPosition() {
        wordCatchBar.setVisibility(View.VISIBLE);
        wordCatchBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        int y = DensityUtil.dip2px(getActivity(), 40);
                        // 40 dp is subtracted from the word's y while audio plays, and nothing
                        // while it is paused.
                        if (!ListenMgr.isPlaying()) {
                            y = 0;
                        }
                        // Worked case at scale 1, paused, x 200, y 300: the marker lands at (200,
                        // 400) after the 100 px offset and the bar's left margin is 200 − 80 =
                        // 120. The top margin is 420, unless the bar's height plus 400 reaches the
                        // screen height, in which case the bar goes above at 400 − height − 20.
                        int xx = (int) Float.parseFloat(wordX);

                        int offset = 100;
                        int yy = (int) Float.parseFloat(wordY);
                        // When the backdrop is at least half the screen tall, y is pinned to 50.
                        if (bgCatchPanel.getHeight() >= DensityUtil
                                .getScreenHeight(getActivity()) / 2) {
                            yy = 50;
                        }
                        float scale = mWebView.getScale();
                        bgCatchPanel.setX(0);
                        bgCatchPanel
                                .setY(0);
                        queryIcon.setVisibility(View.VISIBLE);
                        queryIcon.setX((int) ((xx) * scale));
                        queryIcon.setY(((int) ((yy - y) * scale) + offset));

                        scale = mWebView.getScale();

                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp1.topMargin = DensityUtil.dip2px(getActivity(), 10);
                        lp1.leftMargin = DensityUtil.dip2px(getActivity(), 10);
                        int width = wordCatchBar.getMeasuredWidth();
                        int height = wordCatchBar.getMeasuredHeight();
                        // Near the left edge, e.g. x 60 gives (60 − 40) = 20 ≤ 50, so x becomes 80
                        // and the margin 0, which the clamp below raises to 10.
                        if (((int) ((xx - 40) * scale)) <= 50) {
                            xx = 80;
                        }
                        lp1.leftMargin = ((int) ((xx - 80) * scale));
                        if (height + ((int) ((yy - y) * scale) + offset) >= DensityUtil
                                .getScreenHeight(getActivity())) {
                            lp1.topMargin = (((int) ((yy - y) * scale) + offset)
                                    - height - 20);
                        } else {
                            lp1.topMargin = (((int) ((yy - y) * scale) + offset) + 20);
                        }
                        // The clamps keep the bar at least 10 px from the left and top, and shift
                        // it left so its right edge stays 10 px inside the screen.
                        if (lp1.leftMargin <= 10) {
                            lp1.leftMargin = 10;
                        }
                        if (lp1.topMargin <= 10) {
                            lp1.topMargin = 10;
                        }
                        if (lp1.leftMargin + width >= DensityUtil
                                .getScreenWidth(getActivity())) {
                            lp1.leftMargin = DensityUtil
                                    .getScreenWidth(getActivity()) - width - 10;
                        }

                        wordCatchBar.setLayoutParams(lp1);

                        // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases
                        // use removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            wordCatchBar.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            wordCatchBar.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    public void refreshWordBarStatus(String word) {
        // Shows the remove icon when the word is already in the word book, and the add icon
        // otherwise.
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            favorWordBtn
                    .setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorWordBtn
                    .setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    public void toggleWordBarStatus(String word, WordQuery wordQuery) {
        // When the word is absent, it is saved with its meaning, spelling, pronunciation URL and
        // the current article id; otherwise it is deleted. The icon then flips to match the new
        // state.
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            WordBook wb = new WordBook();
            wb.setWord(word);
            wb.setNewsId(news.getId());
            wb.setMeans(wordQuery.getMean());
            wb.setSpell(wordQuery.getSpell());

            wb.setSpeakResourceUrl(wordQuery.getSpeakResourceUrl());
            WordBookSQLDataMan.getDbDataManager().saveWordbook(wb);
            favorWordBtn
                    .setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        } else {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
            favorWordBtn
                    .setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        }
    }

    int model = 1;
    /**
     * Tap coordinates kept as strings and parsed as floats by refreshDialogPosition; both the
     * type-2 handler and query set them.
     */
    String wordX = "0";
    String wordY = "0";

    /**
     * Marks the word as pending, opens the backdrop and starts an async lookup. The callback shows
     * a no-result message on failure or an empty list; otherwise only the first result is passed
     * to showWordQuery, which checks that it is still the pending word.
     */
    public void query(WordQuery wordQuery) {

        queryingWord = wordQuery;
        wordX = wordQuery.getX();
        wordY = wordQuery.getY();
        bgCatchPanel.setVisibility(View.VISIBLE);
        waitLabel.setVisibility(View.GONE);
        waitLabel.setText("正在查询，请等待...");
        wordMeanText.setText("");
        SpeakDataMan.getSpeakDataMan().query(wordQuery.getWord(),
                new SpeakDataMan.Callback() {
                    @Override
                    public void callback(boolean success,
                                         ArrayList<WordQuery> wordQuerys) {
                        waitLabel.setVisibility(View.GONE);

                        if (!success) {
                            waitLabel.setVisibility(View.VISIBLE);
                            waitLabel.setText("没有结果,点击广告获取其他帮助");
                        } else if (wordQuerys == null || wordQuerys.size() <= 0) {
                            waitLabel.setVisibility(View.VISIBLE);
                            waitLabel.setText("没有结果,点击广告获取其他帮助");
                        } else {
                            waitLabel.setVisibility(View.GONE);
                            WordQuery wordQuery = wordQuerys.get(0);
                            showWordQuery(wordQuery);
                        }
                    }
                });
    }

    /**
     * Pauses the shared player, shows the play icon and stops the cover rotation.
     */
    public void pausePlay() {
        ListenMgr.mp.pause();
        playBtn.setImageResource(R.drawable.play);
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    /**
     * Mirror of pausePlay: resumes playback, shows the playing icon and restarts the rotation from
     * the beginning.
     */
    public void startPlay() {
        ListenMgr.mp.start();
        playBtn.setImageResource(R.drawable.bofang);
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the full article by id and hands it to the hosting ListenerBrowserTabActivity, so
     * the host must be that activity; on failure, a toast shows the returned code.
     */
    public void changeListen(ListenActicle acticle) {
        ToastUtil.show("正在加载");
        ListenDataMan.getListenDataMan().listArticle(acticle.getId(),
                new SaveParseListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        ((ListenerBrowserTabActivity) getActivity()).changeListen((ListenActicle) obj);
                    }

                    @Override
                    public void onFailure(int code, Object obj) {
                        ToastUtil.show("获取数据失败,code:" + code);
                    }
                });
    }

    public void putListenData() {
        // Null content becomes an empty string before loading, so the WebView always gets a
        // document; the reload and playback start follow, and each finished load triggers script
        // injection in onPageFinished.
        if (news.getContent() == null) {
            news.setContent("");
        }
        mWebView.loadData(news.getContent(), "text/html;charset=UTF-8",
                "UTF-8");
        mWebView.reload();
        ListenMgr.startPlay(getActivity(), news);
    }

    /**
     * Reads jQuery and then initial.js from assets and runs each one as a javascript: URL in that
     * order, so initial.js can rely on jQuery. A failure shows a toast and does not stop the next
     * script.
     */
    public void loadBasic(WebView webView) {
        try {
            AssetManager am = webView.getContext().getAssets();
            InputStream in = am.open("scripts/jquery-1.4.4.min.js");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            String tjs = new String(buffer, "utf-8");
            webView.loadUrl("javascript:" + tjs);
        } catch (Exception e) {
            Toast.makeText(webView.getContext(),
                    "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }

        try {
            AssetManager am = webView.getContext().getAssets();
            InputStream in = am.open("scripts/initial.js");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            String s = new String(buffer, "utf-8");

            webView.loadUrl("javascript:" + s);
        } catch (Exception e) {
            Toast.makeText(webView.getContext(),
                    "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void loadInitial(WebView webView) {
        // Injection order is the basic scripts, then the word-catching script, then the playback
        // script. loadCatchWord and loadPlay each also run loadBasic first, so each can be used on
        // its own.
        loadBasic(webView);
        loadCatchWord(webView);
        loadPlay(webView);
    }

    /**
     * Runs play.js after the basic scripts; a failure shows a toast.
     */
    public void loadPlay(WebView webView) {
        loadBasic(webView);
        try {
            AssetManager am = webView.getContext().getAssets();
            InputStream in = am.open("scripts/play.js");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            String s = new String(buffer, "utf-8");

            webView.loadUrl("javascript:" + s);
        } catch (Exception e) {
            Toast.makeText(webView.getContext(),
                    "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same pattern as loadPlay, with catchword.js.
     */
    public void loadCatchWord(WebView webView) {
        loadBasic(webView);
        try {
            AssetManager am = webView.getContext().getAssets();
            InputStream in = am.open("scripts/catchword.js");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            String s = new String(buffer, "utf-8");

            webView.loadUrl("javascript:" + s);
        } catch (Exception e) {
            Toast.makeText(webView.getContext(),
                    "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView. When SETTING_PLAY_CLOSE (default true) is false,
        // leaving pauses the player and saves its position under "CurrentPosition". Exceptions
        // there are swallowed, so the timer is always cancelled, which stops the refresh ticks.
        EventBus.getDefault().unregister(this);
        try {
            if (!SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true)) {
                if (ListenMgr.mp != null) {
                    ListenMgr.pausePlay(getActivity());
                    SuperDataMan.savePref("CurrentPosition", ListenMgr.mp.getCurrentPosition());

                }
            }
        } catch (Exception e) {
        }
        timer.cancel();
    }

    /**
     * Message from the page bridge: type selects the action (0 seek, 1 add line, 2 word lookup, 10
     * note, 11 note info), while data and data2 carry its strings.
     */
    class EventData {
        int type;
        String data;
        String data2;
    }

    public void showNote(String sentence) {
        // An empty sentence shows a toast and opens nothing; otherwise a Note is built targeting
        // the current article's id with type "audio" and opened in NoteDetailActivity.
        if (TextUtils.isEmpty(sentence)) {
            ToastUtil.show("该笔记不支持点评");
            return;
        }


        Note note = new Note();
        note.setContent(sentence);

        note.setTargetId(String.valueOf(news.getId()));
        note.setTargetType("audio");
        note.setTargetTitle(news.getTitle());
        NoteDetailActivity.open(note, getActivity());
    }

    /**
     * Created in onCreateView and cancelled in onDestroyView.
     */
    private Timer timer;

    public void onEventMainThread(EventData e) {
        try {
            // Types 10 and 11 return before the dismissal at the end; every other type, and any
            // exception raised while handling, falls through to dismissLoadingView.
            if (e.type == 10) {
                showNote(e.data2);
                return;
            } else if (e.type == 11) {
                showNoteInfo(e.data);
                return;
            }

            if (e.type == 0) {// 播放时间变化
                String line = e.data;
                int startSeconds = DateUtils.toSeconds(line);
                ListenMgr.playToSeconds(getActivity(), startSeconds);

            } else if (e.type == 1) {// 增加时间
                String line = e.data2;
                int startSeconds = DateUtils.toSeconds(line);
                // Appended in arrival order, so getPlayLine expects the page to report lines by
                // ascending time.
                lineStartTimes.add(startSeconds);
                lineStartTimesIds.add(e.data);
            } else if (e.type == 2) {// 查词
                if (TextUtils.isEmpty(e.data2)) {
                    return;
                }

                // data2 is the "x,y" built by showTranslate; with fewer than two parts the tap is
                // ignored, and the coordinates are kept for positioning the bar.
                String[] arr = e.data2.split(",");
                if (arr.length < 2) {
                    return;
                }

                wordX = arr[0];
                wordY = arr[1];
                WordQuery wordQuery = new WordQuery();
                wordQuery.setWord(e.data);
                wordQuery.setX(wordX);
                wordQuery.setY(wordY);
                query(wordQuery);
            }

        } catch (Exception e2) {
        }
        dismissLoadingView();
    }

    public void showNoteInfo(String lineIds) {
        // Drops one trailing comma, e.g. "a,b," becomes "a,b", before asking CommentDataMan for
        // the stats of those lines.
        if (!TextUtils.isEmpty(lineIds)) {
            if (lineIds.endsWith(",")) {
                lineIds = lineIds.substring(0, lineIds.length() - 1);
            }

            CommentDataMan.getInstance().queryCommentStats(lineIds, new HttpModuleHandleListener() {
                @Override
                public void onComplete(Object tag, Object o) {
                }

                @Override
                public void onFail(Object tag, String msg) {
                }
            });

        }
    }

    public void refreshCacheProgress() {
        // Buffered progress is shown as secondary progress on the 0–400 scale, but only while the
        // mp3 is not a local file.
        if (!FileDownload.isExistFile(news.getMp3path())) {
            int cacheProgress = ListenMgr.getPlayCacheProgress(400);
            Log.w("ttttttttt", "==================" + cacheProgress);
            playSeekBar.setSecondaryProgress(cacheProgress);
        }
    }

    /**
     * Linear scan over the parallel lists. With starts [0, 12, 30], second 15 falls in [12, 30)
     * and returns the second id; 45 returns the last id, since the last line runs to
     * Integer.MAX_VALUE. Anything before the first start, or an empty list, returns null.
     */
    public String getPlayLine(int seconds) {
        for (int i = 0; i < lineStartTimes.size(); i++) {
            int first = lineStartTimes.get(i);
            int second = i + 1 < lineStartTimes.size() ? lineStartTimes.get(i + 1) : Integer.MAX_VALUE;

            if (seconds >= first && seconds < second) {
                return lineStartTimesIds.get(i);
            }

        }
        return null;
    }

    /**
     * Handles every String posted on the bus, including the timer's "refreshplay". It highlights
     * the playing line through readerController.selectLine when that line differs from lastLineId,
     * then refreshes the seek bar, remaining time and buffer.
     */
    public void onEventMainThread(String e) {
        int position = 0;

        try {
            position = ListenMgr.getPlayPosition();

            String line = getPlayLine(position);

            if (line != null && lastLineId != line) {
                lastLineId = line;
                String js = "javascript:readerController.selectLine('" + line + "');";
                mWebView.loadUrl(js);
            }

            playSeekBar.setProgress(ListenMgr.getPlayProgress(400));

            leftTime.setText(ListenMgr.getLeftSeconds());

            refreshCacheProgress();
        } catch (Exception e2) {

        }
        // A separate try, so a failure above still lets the dialog close once progress is below
        // 400 and the position is past 1 ms.
        int p = -1;

        try {
            p = ListenMgr.getPlayProgress(400);

            if (p < 400
                    && ListenMgr.mp.getCurrentPosition() > 1) {
                dismissLoadingView();
            }

        } catch (Exception e2) {

        }
    }

    /**
     * onPause and onResume call CookieSyncManager.getInstance(), which needs the instance created
     * here; onCreateView runs this before either.
     */
    public void enableCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops word pronunciation held by WordBookDataMan; the article player is not touched
        // here.
        WordBookDataMan.getWordBookDataMan().getMediaPlayer().stop();

        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Guards the one-time content load and stat report in onResume.
     */
    private boolean isFirstFlag = true;

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads the page, starts playback and reports a listen stat, and a
        // failing stat call is ignored; later resumes only restart cookie sync.
        if (isFirstFlag) {
            isFirstFlag = false;

            putListenData();
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "listen");

            } catch (Exception e) {

            }
        }

        CookieSyncManager.getInstance().startSync();
    }

    public static void setFinishListener(FinishListener l) {
        finishListener = l;
    }
}
