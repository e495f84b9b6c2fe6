/*
 * Shows one article, passed in the intent under "news", at the head of a ListView whose rows are
 * its comments, and lets the user favorite, share, rate, comment and reply. open() fetches the
 * article by id and starts either NoteDetailActivity or this activity. onCreate builds the header
 * views, binds the share builders and calls initContent; onResume loads the comments on first
 * show. Posting runs doReply, then publishComment or replyComment, then postComments, which
 * uploads any local image or audio on a background thread before postBean stores the comment.
 * Handler message 10, sent by list taps, picks the comment that a reply answers.
 */
package com.tormevex.etool.baike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.ItemDisplayer;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.TargetCommentAdapter;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.share.ShareHelper;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.DigestUtils;
import com.tormevex.etool.utils.HttpUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.video.MediaView;
import com.tormevex.etool.video.VideoAdConfig;
import com.tormevex.etool.video.VideoAdModel;
import com.tormevex.etool.video.VideoAdRender;
import com.tormevex.etool.video.VideoInfo;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the article and the comment list as instance state shared by the view callbacks, the
 * network callbacks and the handler; the static listeners are shared by every instance.
 */
@SuppressLint("NewApi")
public class BaikeDetailActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {

    /**
     * Callback that finish() runs after the activity starts finishing; it receives this activity
     * as the Context.
     */
    public static interface BaikeFinishListener {
        void finish(Context context);

    }

    /**
     * Static, so one listener set through setFinishListener applies to every instance until it is
     * replaced; while it is null, finish() does nothing extra.
     */
    private static BaikeFinishListener finishListener;

    public static void setFinishListener(BaikeFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Share builder for the toolbar button; bindShare in onCreate sets it, and when it is null the
     * button is hidden and a click on it does nothing.
     */
    static ItemDisplayer shareListener;

    View shareBtn;

    private TextView contentView;

    private RelativeLayout headview;

    SwipeRefreshLayout mSwipeLayout;

    ImageView favorBtn;

    ListView commentList;

    TextView commentText;

    private TextView commentCounttextView;

    private ImageView mainimage;

    ImageView refreshDrawable;

    private View fayinContainer;

    ImageView smile;

    ImageView sad;

    /**
     * Rating flags that exclude each other: once set, at most one is true, and a flag turns false
     * only when the other button is tapped.
     */
    boolean isSmileClick;
    boolean isSadClick;

    private ImageView userIcon;

    private ImageView share;

    private TextView userNameText;

    private PublishAudioPlayer player;

    /**
     * Counters shown in the header line built by setCommentCountText; only smileCount changes
     * here, moved by 1 or 2 by the smile and sad taps, while the other two are only read.
     */
    int smileCount = 230;

    private int commentCount = 20;

    private int shareCount = 50;

    TargetCommentAdapter adapter;

    /**
     * The adapter's backing list, holding only comment rows; a list index is a ListView position
     * minus the header count.
     */
    List<Comment> list = new ArrayList<Comment>();

    BaikeActicle news;

    PublishReplyView publishView = null;

    /**
     * inputText, inputImage, audio, audioLength and translateText are a snapshot of the reply box
     * taken in doReply and read when publishComment or replyComment builds the Comment.
     */
    private String inputText = "";

    private File inputImage = null;

    private File audio = null;

    private long audioLength;

    private String translateText;

    private AnimationDrawable refreshAnimation;

    /**
     * Request codes for onActivityResult: a camera shot and a gallery pick both lead to a crop
     * request, and the crop result goes into the reply box.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Target file for both camera output and crop output; it is created once in onCreate, so every
     * photo taken in this activity reuses the same path.
     */
    private File image;

    /**
     * isReply and position choose between a new comment and a reply; the handler sets both from a
     * list tap, and doReply clears isReply after sending.
     */
    boolean isReply;

    int position;

    /**
     * Toast texts for success and failure, chosen in doReply before sending and read later by the
     * asynchronous callbacks.
     */
    String tips;
    String failTips;

    /**
     * Number of attachments in the current upload; postComments refuses to start while it is above
     * zero, and the upload thread sets it back to zero on every outcome.
     */
    protected int uploadCount = 0;

    /**
     * Lets onResume load the comment list and report the view stat only once per instance.
     */
    private boolean isFirst = true;

    /**
     * Main-thread handler; the adapter also gets it, and postComments uses it to get back onto the
     * UI thread from the upload thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 10 comes from onItemClick and carries a list index that has already had the
            // header rows taken off; negative values from header taps fail the range check and do
            // nothing, so a reply already chosen keeps its comment.
            if (msg.what == 10) {
                int tapped = (Integer) msg.obj;
                if (tapped < list.size() && tapped >= 0) {
                    position = tapped;
                    isReply = true;
                    // The reply box is prefilled with a reply prefix plus the tapped comment's
                    // author label, so the user sees who is being answered.
                    String fromName = list.get(position).getFromLabel();
                    publishView.setText("回复" + fromName + " : ");
                    publishView.showInput();
                }
            }
        }
    };

    /**
     * Fetches the article by id, then opens NoteDetailActivity when isLine() is true and this
     * activity otherwise; a null id or context, a failed load or null data starts nothing. From an
     * Activity it starts for a result with request code 0 and a custom transition; from any other
     * Context it relies on FLAG_ACTIVITY_NEW_TASK, which is added in both cases.
     */
    public static void open(final Long id, final Context context) {
        if (id == null || context == null) return;

        BaikeDataMan man = BaikeDataMan.getBaikeDataMan();
        man.listArticle(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object userTag, String errMsg) {
                ToastUtil.show("加载数据错误");
            }

            @Override
            public void onComplete(Object userTag, Object data) {

                if (data == null) return;

                BaikeActicle news = (BaikeActicle)data;
                if (news.isLine()) {
                    NoteDetailActivity.open(news, context);
                } else {
                    Intent detail = new Intent(context, BaikeDetailActivity.class);
                    // The id travels as a string and the whole article as a Serializable extra,
                    // which onCreate reads back and expects to be present.
                    detail.putExtra("id", String.valueOf(id));
                    detail.putExtra("title", news.getTitle());
                    detail.putExtra("news", news);
                    detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (context instanceof Activity) {
                        Activity act = (Activity) context;
                        act.startActivityForResult(detail, 0);
                        act.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                    } else {
                        context.startActivity(detail);
                    }
                }
            }
        });
    }

    /**
     * Installs the static share builders for this screen and for ReadBrowserActivity. Each one
     * builds a share-page URL and shows a ShareHelper popup anchored at the given view; data of
     * any other type shares an empty title and the bare base URL.
     */
    private void bindShare() {
        BaikeDetailActivity.setShareListener(new ItemDisplayer() {
            @Override
            public void show(Object data, Activity act, View view) {
                String title = "";
                String url = "http://share.example";
                if (data instanceof BaikeActicle) {
                    BaikeActicle acticle = (BaikeActicle) data;

                    title = acticle.getTitle();

                    DeviceInfo info = DeviceInfo.from(AppGlobals.getApplication());

                    String imei = info.getImei();
                    String aId = info.getAndroidId();

                    // Anonymous users share a link with device ids only. Logged-in users also add
                    // open id, login type and a digest of the id, the literal "-baike-" and the
                    // open id; for example, id 42 and open id abc give the digest input
                    // "42-baike-abc".
                    User user = UserMan.getInstance().getUser();
                    if (user == null) {
                        url = "http://share.example/ttshare.html?id=" + acticle.getId() + "&type=" + "baike" +
                                "&product=" + UserConfig.product + "&imei=" + imei +
                                "&aId=" + aId + "&title=" + title;
                    } else {
                        try {
                            // Only on this branch do ampersands in the title become spaces, so the
                            // title cannot start a new query parameter; the anonymous branch
                            // appends the title unchanged.
                            title = title.replace("&", " ");
                        } catch (Exception e) {
                        }
                        String digest = DigestUtils.digest(acticle.getId() + "-baike-" + user.getOpenId());
                        url = "http://share.example/ttshare.html?id=" + acticle.getId() + "&type=" + "baike" +
                                "&product=" + UserConfig.product + "&imei=" + imei +
                                "&aId=" + aId + "&uId=" + user.getOpenId() + "&lType=" + user.getLoginType() + "&digest=" + digest + "&title=" + title;
                    }
                }
                ShareHelper shareHelper = new ShareHelper(act, title, "baike", url);
                shareHelper.showPopup(view, 0,0,0);
            }

        });

        ReadBrowserActivity.setShareListener(new ItemDisplayer() {
            @Override
            public void show(Object data, Activity act, View view) {
                String title = "";
                String url = "http://share.example";
                if (data instanceof ReadActicle) {
                    ReadActicle acticle = (ReadActicle) data;
                    title = acticle.getTitle();
                    // Read articles get a shorter link with only id, type, product and title.
                    url = "http://share.example/ttshare.html?id=" + acticle.getId() + "&type=" + "read" +
                            "&product=" + UserConfig.product + "&title=" + title;
                }
                ShareHelper shareHelper = new ShareHelper(act, title, "read", url);
                shareHelper.showPopup(view, 0,0,0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller using startActivityForResult sees success however this screen is left.
        setResult(RESULT_OK);

        // Any exception from the progress window feature is swallowed, so the screen still opens
        // without it.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }
        // Must come first because nearly every later step reads news; getTitle below would throw
        // if the extra were absent.
        news = (BaikeActicle) getIntent().getSerializableExtra("news");
        setContentView(R.layout.baike_detail);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header holds the body text, media, rating buttons and counter line, so most of the
        // findViewById calls below search headview rather than the activity layout.
        headview = (RelativeLayout) inflater.inflate(R.layout.baike_head, commentList);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);

        // Runs before the shareBtn visibility check below, so the static builder is already set
        // and the button stays visible.
        bindShare();

        fayinContainer = headview.findViewById(R.id.fayinContainer);

        mainimage = (ImageView) headview.findViewById(R.id.mainimage);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(news.getTitle());

        shareBtn = findViewById(R.id.shareBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);

        // For logged-in users, toggles the favorite in the local database and switches the icon to
        // match; refreshFavor sets the starting icon.
        favorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = UserMan.getInstance().getUser();
                if (user == null) {
                    ToastUtil.show("请先登录");
                    return;
                }

                // Existence is checked by article id only, even though the save also records the
                // user's open id.
                boolean isExist = BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId());
                if (!isExist) {
                    BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(news, user.getOpenId());
                    favorBtn.setImageResource(R.drawable.listenfavored);
                } else {
                    BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(news.getId());
                    favorBtn.setImageResource(R.drawable.listenfavor);
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener == null) return;

                shareListener.show(news, BaikeDetailActivity.this, shareBtn);
            }
        });

        // Hidden only when no share builder is set; bindShare above normally sets one.
        if (shareListener == null) shareBtn.setVisibility(View.GONE);

        commentList = (ListView) findViewById(R.id.commentList);
        // The adapter gets this same list instance, so later clear or add calls followed by
        // notifyDataSetChanged redraw it; with followRead the title is passed on as a keyword.
        adapter = new TargetCommentAdapter(this, list, handler);
        if (news.followRead()) adapter.setKeyword(news.getTitle());

        RelativeLayout middleLine = (RelativeLayout) inflater.inflate(R.layout.comment_head, null);
        commentText = (TextView) middleLine.findViewById(R.id.title);

        // Header order matters: headview becomes position 0 and middleLine position 1, so the
        // first comment is at position 2.
        commentList.addHeaderView(headview);
        commentList.addHeaderView(middleLine);
        commentList.setAdapter(adapter);

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With two headers, tapping the first comment (position 2) gives 0, middleLine
                // (position 1) gives -1, and the article header (position 0) gives -2, which the
                // handler ignores.
                int realPosition = position - commentList.getHeaderViewsCount();

                // -1 is the "all comments" header row
                if (realPosition == -1) {
                    if (news.followRead()) {
                        IntentLauncher.openFollowReadComment(BaikeDetailActivity.this, news.getId(), news.getTitle(), "baike");
                    } else {
                        IntentLauncher.openComment(BaikeDetailActivity.this, news.getId(), news.getTitle(), "baike");
                    }
                } else {
                    // Sent as message 10, so the range check and reply setup stay in
                    // handleMessage.
                    handler.sendMessage(handler.obtainMessage(10, realPosition));
                }
            }
        });

        // Pull-to-refresh calls onRefresh, which reloads both the comments and the count.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        userIcon = (ImageView) headview.findViewById(R.id.userIcon);
        userNameText = (TextView) headview.findViewById(R.id.userName);

        // The avatar and the tap handler from QuanziUtils are bound only when a photo URL exists;
        // otherwise the layout's default stays.
        if (!TextUtils.isEmpty(news.getPhotoUrl())) {
            ImageLoadHelper.loadImage(userIcon, news.getPhotoUrl(), 100);
            QuanziUtils.bindToQuanziIndex(userIcon, this, news.getUserId() + "");
        }
        if (!TextUtils.isEmpty(news.getUserName())) {
            userNameText.setText(news.getUserName());
        }

        contentView = (TextView)headview.findViewById(R.id.content);

        // Must run after contentView is found; loadData turns the break tags into newlines.
        loadData(news.getContent());

        commentCounttextView = (TextView) headview.findViewById(R.id.commentCounttextView);
        setCommentCountText();

        commentCounttextView.setTypeface(AppGlobals.getRobotoLight(), Typeface.NORMAL);

        refreshDrawable = (ImageView) headview.findViewById(R.id.refreshDrawable);
        // This animation drawable starts at the end of onCreate and is hidden when the first
        // comment load succeeds or fails.
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        refreshAnimation = (AnimationDrawable) refreshDrawable.getBackground();

        smile = (ImageView) headview.findViewById(R.id.smile);
        // Smile and sad act as a single vote: a first vote moves smileCount by 1, switching sides
        // moves it by 2 to undo the old vote, and repeating the same vote is ignored. For example,
        // from 230, smile gives 231 and then sad gives 229.
        smile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSmileClick) {
                    if (isSadClick) {
                        isSadClick = false;
                        sad.setImageResource(R.drawable.sad);
                        smileCount += 2;
                    } else {
                        smileCount++;
                    }
                    isSmileClick = true;
                    smile.setImageResource(R.drawable.smile_click);

                    setCommentCountText();
                }
            }
        });

        sad = (ImageView) headview.findViewById(R.id.sad);
        // Mirror of the smile handler, moving the count down and clearing a smile vote if there is
        // one.
        sad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSadClick) {
                    if (isSmileClick) {
                        isSmileClick = false;
                        smile.setImageResource(R.drawable.smile);
                        smileCount -= 2;
                    } else {
                        smileCount--;
                    }
                    isSadClick = true;
                    sad.setImageResource(R.drawable.sad_click);

                    setCommentCountText();
                }
            }
        });

        share = (ImageView) headview.findViewById(R.id.share);
        // This header icon only shows a success toast; it does not open the share popup or change
        // shareCount.
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show("分享成功");
            }
        });
        refreshAnimation.start();


        publishView = (PublishReplyView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        // One file name is picked up front, so takePhoto, the crop and setImage all point at the
        // same file across the activity-result round trips.
        image = new File(ImagePicker.getImageDir(this), ImagePicker
                .createImageName());

        // Runs after headview, mainimage, player, fayinContainer and favorBtn are set, because
        // initContent uses all of them.
        initContent();

        // Only the stop event does work here: it ends the speech recognition recording.
        publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordStop() {
                RecognitionDataMan.getDataMan().stopAudioRecord();
            }

            @Override
            public void onAudioDelete() {
            }
        });
    }

    /**
     * Sets the favorite icon from the local database, keyed by article id.
     */
    private void refreshFavor() {
        boolean isFavor = BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId());
        if (!isFavor) {
            favorBtn.setImageResource(R.drawable.listenfavor);
        } else {
            favorBtn.setImageResource(R.drawable.listenfavored);
        }
    }

    /**
     * Chooses the header media: for video articles, a video player bound to the landing page,
     * which replaces the main image; otherwise the main image when its URL starts with http, plus
     * an audio player when the landing page is an http URL. It then saves the article locally with
     * the tag "detail" and sets the favorite icon.
     */
    private void initContent() {
        VideoAdRender render = null;

        if (news.isVideoType()) {
            render = new VideoAdRender(
                    new VideoAdConfig.Builder(R.layout.baike_head)
                            .mediaViewId(R.id.mediaView)
                            .mainImageId(R.id.mainimage)
                            .build());

            VideoAdModel model = new VideoAdModel(new VideoInfo(news.getLandpage(), news.getImgUrl(),
                    news.getTitle(), news.getId(), news.getUserName()));


            MediaView mediaView = (MediaView) headview.findViewById(R.id.mediaView);
            mediaView.setVisibility(View.VISIBLE);
            render.bind(mediaView, model);
            mainimage.setVisibility(View.GONE);
        }

        if (!news.isVideoType()) {
            // This http check ignores case, but the landing-page check below does not.
            if (!TextUtils.isEmpty(news.getImgUrl()) && news.getImgUrl().toLowerCase().startsWith("http")) {
                ImageLoadHelper.loadImage(mainimage, news.getImgUrl());
                mainimage.setVisibility(View.VISIBLE);
                mainimage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The URL is checked again at tap time before the full-screen viewer
                        // opens.
                        if (!TextUtils.isEmpty(news.getImgUrl()) && news.getImgUrl().toLowerCase().startsWith("http")) {
                            ImageViewer.open(BaikeDetailActivity.this, news.getImgUrl());
                        }
                    }
                });
            } else {
                mainimage.setVisibility(View.GONE);
            }
        }

        if (!news.isVideoType() && !TextUtils.isEmpty(news.getLandpage()) && news.getLandpage().startsWith("http")) {
            // The player gets whole seconds from speakTime divided by 1000, so 65432 becomes 65; a
            // null time gives 0.
            int timeCount = news.getSpeakTime() != null ? news.getSpeakTime().intValue() : 0;

            player.setAudioLength(timeCount/1000);
            player.setAudio(news.getLandpage(), true);

            fayinContainer.setVisibility(View.VISIBLE);
        }

        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(news, "detail");

        refreshFavor();
    }

    /**
     * Replaces list with the newest comments from the server; a null result keeps the current
     * rows. Both outcomes stop the swipe spinner and hide the loading animation.
     */
    public void refreshComments() {
        long refKey = news.getId();
        CommentDataMan.getInstance().queryLatestComments(refKey, "baike",
                new HttpModuleHandleListener() {

                    @Override
                    public void onComplete(Object userTag, Object data) {
                        List<Comment> comments = (List<Comment>) data;
                        if (comments != null) {
                            list.clear();
                            list.addAll(comments);
                            adapter.notifyDataSetChanged();
                        }
                        mSwipeLayout.setRefreshing(false);
                        refreshDrawable.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(Object userTag, String errMsg) {
                        try {
                            mSwipeLayout.setRefreshing(false);
                            refreshDrawable.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Uploads any local image and audio first, then stores the comment through postBean with the
     * returned URLs; with no attachment it calls postBean directly. uploadCount serves as both the
     * attachment count and a busy flag.
     */
    public void postComments(final Comment comment) {
        if (uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
            return;
        }

        uploadCount = 0;
        // Files are packed image first, then audio, so the array holds at most two and a lone
        // audio file sits at index 0.
        final File[] files = new File[2];
        if (!TextUtils.isEmpty(comment.getImgUrl())) {
            files[uploadCount ++] = new File(comment.getImgUrl());
        }
        if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
            files[uploadCount ++] = new File(comment.getSpeakUrl());
        }

        if (uploadCount > 0) {
            try {
                final Map<String, Object> params = new HashMap<>();
                params.put("userId", comment.getFromId());

                // The blocking upload runs off the main thread; results and toasts go back through
                // handler.post because views and toasts need the UI thread.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String strresponse = HttpUtils.upload("http://files.example/filesystem/file.s",
                                    params, files);

                            JSONObject json = new JSONObject(strresponse);
                            String code = json.optString("code");
                            // Only code "200" counts as success; any other code, or an exception
                            // such as bad JSON or a network error, shows failTips and clears
                            // uploadCount so the user can retry.
                            if ("200".equals(code)) {
                                uploadCount = 0;

                                // uploaded files come back as file0, file1 in upload order
                                if (!TextUtils.isEmpty(comment.getImgUrl())) {
                                    String url = json.optString("file0");
                                    comment.setImgUrl(url);
                                }

                                if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                                    String url = json.optString("file1");
                                    // Without an image the audio was uploaded as the first file,
                                    // so an empty file1 falls back to file0.
                                    if (TextUtils.isEmpty(url)) {
                                        url = json.optString("file0");
                                    }
                                    comment.setSpeakUrl(url);
                                }

                                handler.post(new Runnable() {
                                    public void run() {
                                        postBean(comment);
                                    }
                                });
                            } else {
                                uploadCount = 0;
                                handler.post(new Runnable() {
                                    public void run() {
                                        ToastUtil.show(failTips);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            handler.post(new Runnable() {
                                public void run() {
                                    ToastUtil.show(failTips);
                                }
                            });
                        }
                    }
                });
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postBean(comment);
        }
    }

    /**
     * Stores the finished comment; on success it is appended to list without a reload, the reply
     * box is reset and tips is shown, and on failure only failTips is shown.
     */
    final void postBean(final Comment comment) {
        CommentDataMan.getInstance().insertComment(comment,
                new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object userTag, Object data) {
                        list.add(comment);
                        adapter.notifyDataSetChanged();

                        commentList.setSelection(130);

                        // The reply box is reset only after a successful store; doReply cleared
                        // the typed input earlier.
                        publishView.reset();
                        ToastUtil.show(tips);
                    }

                    @Override
                    public void onFail(Object userTag, String errMsg) {
                        ToastUtil.show(failTips);
                    }
                });
    }

    /**
     * Builds a top-level comment, with toTargetId "0", from the snapshot taken in doReply;
     * postComments replaces the local file paths for audio and image with uploaded URLs before
     * storing.
     */
    private void publishComment() {
        User user = UserMan.getInstance().getUser();

        if (user == null) {
            ToastUtil.show("请先登录，在发表评论");
            return;
        }

        String qiniuImg = user.getHeadImgUrl();

        Comment comment = new Comment();
        comment.setSource("baike");
        comment.setContent(inputText);
        comment.setTranslateText(translateText);
        comment.setTargetId(String.valueOf(news.getId()));
        // fromId is the numeric user id, while the share link uses the open id.
        comment.setFromId(String.valueOf(user.getUserId()));
        comment.setFromLabel(user.getNickname());

        comment.setCreateTime(new Date().getTime());
        comment.setContentType(1);
        comment.setToTargetId("0");
        comment.setFromImgUrl(qiniuImg);

        if (audio != null) {
            comment.setSpeakTime(audioLength);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }

        if (inputImage != null) {
            comment.setImgUrl(inputImage.getAbsolutePath());
        }

        postComments(comment);
    }

    /**
     * Like publishComment, but addresses the comment at position in list, whose id becomes
     * toTargetId; if position no longer fits the list, nothing is sent and no message is shown.
     */
    private void replyComment() {
        User user = UserMan.getInstance().getUser();

        if (user == null) {
            ToastUtil.show("请先登录，在发表评论");
            return;
        }

        String qiniuImg = user.getHeadImgUrl();

        Comment comment = new Comment();
        comment.setContent(inputText);
        comment.setSource("baike");
        comment.setTranslateText(translateText);
        comment.setTargetId(String.valueOf(news.getId()));
        comment.setFromId(String.valueOf(user.getUserId()));
        comment.setFromLabel(user.getNickname());

        String targetId = "0";

        // Guards against a position that no longer fits list, for example after a refresh shrank
        // it between the tap and the send.
        if (position < 0 || list == null || position >= list.size())
            return;

        Comment toComment = list.get(position);
        targetId = String.valueOf(toComment.getId());

        comment.setContentType(1);
        comment.addReplyCount();
        comment.setCreateTime(new Date().getTime());
        comment.setToTargetId(targetId);
        comment.setFromImgUrl(qiniuImg);

        if (audio != null) {
            comment.setSpeakTime(audioLength);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }

        if (inputImage != null) {
            comment.setImgUrl(inputImage.getAbsolutePath());
        }

        postComments(comment);

    }

    /**
     * Only the exact forms <br/> and <BR/> become newlines; any other tags stay as literal text,
     * and a null body leaves the view empty.
     */
    public void loadData(String data) {
        if (data != null) {
            data = data.replace("<br/>", "\n");
            data = data.replace("<BR/>", "\n");
        }
        contentView.setText(data);
    }

    /**
     * The layout's back control just finishes, which still runs finishListener.
     */
    @Override
    public void loginBack(View v) {
        finish();
    }

    /**
     * With the starting counts the line shows smile 230, comments 20 and shares 50.
     */
    final void setCommentCountText() {
        String countText = "好笑 " + smileCount + "·评论 " + commentCount
                + "·分享 " + shareCount;
        commentCounttextView.setText(countText);
    }

    /**
     * Any key, not only back, first collapses an expanded reply box and is consumed; otherwise
     * default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (publishView.isExpanded()) {
            publishView.collapse();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * The comment count is fetched on every resume, but the full list and the transfer stat only
     * on the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCommentNum();

        if (isFirst) {
            isFirst = false;
            refreshComments();

            try {
                TataDataMan man = TataDataMan.getDataMan();
                man.transferStat(String.valueOf(news.getId()), "baike");
            } catch (Exception e) {

            }
        }
    }

    /**
     * finishListener runs after super.finish on every path that calls finish, including loginBack.
     */
    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    /**
     * Cancelled results are dropped. Camera and gallery results are both cropped into image, and
     * only a finished crop puts the picture into the reply box.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CAMERA:
                ImagePicker.cropImage(this, image
                        .getAbsolutePath(), image.getAbsolutePath(),
                        REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // A gallery result without a data Uri is ignored.
                if (data.getData() != null)
                    ImagePicker.cropImage(this, data
                            .getData(), image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_CROP:
                publishView.setImage(image);
                break;
        }
    }

    /**
     * The camera writes straight to image through its file Uri, and onActivityResult then crops it
     * in place.
     */
    @Override
    public void onPhotoTake() {
        ImagePicker.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        ImagePicker.pickImage(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        publishView.setImage(null);
    }

    @Override
    public void onDisplayStatusChanged(int status) {

    }

    /**
     * Snapshots the reply box into fields and refuses a post with no text, image or audio, then
     * sends either a reply or a new comment. The tip texts are set before sending because the
     * asynchronous callbacks show them later.
     */
    @Override
    public void doReply() {
        inputText = publishView.getComment();
        inputImage = publishView.getImage();
        audio = publishView.getAudio();
        audioLength = publishView.getAudioLength();
        translateText = publishView.getTranslateText();

        if (TextUtils.isEmpty(inputText) && inputImage == null && audio == null) {
            ToastUtil.show("评论为空");
            return;
        }

        // Cleared as soon as sending starts; from here on the values live only in the snapshot
        // fields.
        publishView.clearInput();

        if (isReply) {
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            // Reset even when replyComment returns early, so the next send is a new comment unless
            // another row is tapped.
            isReply = false;
        } else {
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }
    }

    /**
     * The summary comes back as a string count and fills the "view all comments" header row; a
     * failure leaves the old text.
     */
    private void refreshCommentNum() {
        CommentDataMan.getInstance().queryCommentSummary(news.getId(), "baike",
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object userTag, String errMsg) {

                    }

                    @Override
                    public void onComplete(Object userTag, Object data) {
                        String num = (String) data;
                        commentText.setText("查看全部评论（" + num + "）");
                    }
                });
    }

    /**
     * Replaces the builder for every instance, since the field is static; bindShare calls this on
     * each onCreate.
     */
    public static void setShareListener(ItemDisplayer listener) {
        shareListener = listener;
    }

    /**
     * Reloads the list and the count together; only the list reload stops the swipe spinner.
     */
    @Override
    public void onRefresh() {
        refreshComments();
        refreshCommentNum();
    }
}
