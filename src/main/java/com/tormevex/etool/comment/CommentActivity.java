/*
 * Shows the comments on one target, which the source and targetId intent extras identify. The
 * screen offers paging, pull-to-refresh and a reply panel for posting a new comment or a reply
 * with text, an image and audio. Comments load twenty at a time through CommentDataMan into the
 * list this class shares with TargetCommentAdapter, and the first onResume starts the first load.
 * A post goes from doReply to publishComment or replyToComment, which build a Comment, then to
 * sendComment, which uploads any attached files on a background thread or calls submitComment
 * directly. An image goes from the camera or gallery to a crop step, and every step writes to
 * photoFile.
 */
package com.tormevex.etool.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint(value={"NewApi"})
public class CommentActivity extends EToolFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener, ImageSelectorActionListener, ReplyListener {

    // Request codes for the camera, the gallery and the crop step. Each result comes back through
    // onActivityResult.
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    // source and targetId identify which comments are shown. Both are copied into every Comment
    // this screen posts.
    String source;
    long targetId;
    private ReadActicle readArticle;
    SwipeRefreshLayout swipeRefresh;
    private ImageView refreshImage;
    private String audioUrl;
    private String followRead;
    private AnimationDrawable refreshAnimation;
    EListView commentList;
    TargetCommentAdapter commentAdapter;
    @SuppressLint(value={"HandlerLeak"})
    Handler messageHandler;
    String successMessage;
    String failureMessage;
    private String content;
    private File imageFile;
    private File audioFile;
    private long audioLength;
    private String translateText;
    // Number of files attached to the comment being sent. sendComment refuses a new comment while
    // this is above zero.
    protected int pendingUploads;
    PublishReplyView replyView;
    // When isReply is set, doReply posts a reply to comments[replyPosition] and then clears the
    // flag.
    boolean isReply;
    int replyPosition;
    private Handler handler;
    // Makes only the first onResume start a full reload.
    private boolean needsRefresh = true;
    // One file serves as the camera output, the crop source and the crop destination.
    private File photoFile;
    List<Comment> comments;
    // Page counter for loadComments. Each request asks for items from pageIndex*20 onward, and
    // onRefresh resets it to 0.
    int pageIndex;
    ProgressDialog progressDialog;
    // loadComments sets this to true when it starts a request and skips any call made while it is
    // set.
    boolean loading;

    public CommentActivity() {
        super();
        this.content = "";
        this.imageFile = null;
        this.audioFile = null;
        this.comments = new ArrayList<Comment>();
        this.pendingUploads = 0;
        this.replyView = null;
        this.pageIndex = 0;
        this.progressDialog = null;
        this.loading = false;
        this.handler = new Handler();
        // The reply handler gets this activity. The adapter receives the same handler in onCreate.
        this.messageHandler = new ReplyTargetHandler(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up front so every way of leaving reports success.
        this.setResult(RESULT_OK);
        this.source = this.getIntent().getStringExtra("source");
        // targetId defaults to 4 when the extra is missing.
        this.targetId = this.getIntent().getLongExtra("targetId", 4);
        this.followRead = this.getIntent().getStringExtra("followread");
        // requestFeature throws if content has already been added, so a failure here is ignored
        // and the screen still opens.
        try {
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        }
        catch(Exception e) {
            // empty catch block
        }

        this.setContentView(R.layout.comment_list);
        ((TextView) this.findViewById(R.id.titleText)).setText(this.getIntent().getStringExtra("title"));
        this.commentList = (EListView) this.findViewById(R.id.commentList);
        // Pull-up loading of further pages is on. Pull-down refresh comes from swipeRefresh
        // instead.
        this.commentList.setPullLoadEnable(true);
        this.commentList.setPullRefreshEnable(false);
        this.commentList.setXListViewListener(this);
        this.commentAdapter = new TargetCommentAdapter(this, this.comments, this.messageHandler);
        if(!TextUtils.isEmpty(this.followRead)) {
            this.commentAdapter.setKeyword(this.followRead);
        }

        this.commentList.setAdapter(this.commentAdapter);
        this.commentList.setOnItemClickListener(new CommentItemClickListener(this));
        this.findViewById(R.id.totargetBtn).setOnClickListener(new ShareClickListener(this));
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        this.refreshImage = (ImageView) this.findViewById(R.id.refreshDrawable);
        this.refreshImage.setBackgroundResource(R.drawable.refreshdrawable);
        this.refreshAnimation = ((AnimationDrawable) this.refreshImage.getBackground());
        this.refreshAnimation.start();
        this.progressDialog = new ProgressDialog(this);
        this.replyView = (PublishReplyView) this.findViewById(R.id.comment_view);
        this.replyView.setReplyListener(this);
        this.replyView.setImageSelectorActionListener(this);
        // The name is created once per onCreate, so every photo taken on this screen overwrites
        // the same file.
        this.photoFile = new File(ImagePicker.getImageDir(this), ImagePicker.createImageName());
        this.refreshAnimation.stop();

        RecognitionDataMan.getDataMan();
    }

    // Posts to the handler created with the activity, so callers on other threads can use this to
    // reach the UI.
    void showMessage(String message) {
        this.handler.post(new ShowCommentProgressTask(this, message));
    }

    final void refreshCommentList() {
        this.handler.post(new DismissCommentProgressTask(this));
    }

    public void loadComments() {
        if(!this.loading) {
            this.loading = true;
            // The offset is pageIndex*20, so pageIndex 2 asks for the 20 items starting at offset
            // 40.
            CommentDataMan.getInstance().queryCommentsPage(Long.valueOf(this.targetId), this.source, this.pageIndex * 20, 20, new CommentPageLoadListener(this));
        }
    }

    public void onRefresh() {
        this.pageIndex = 0;
        // The adapter reads this same list, so it is notified right after the list is cleared. If
        // a load is still running, the list is emptied but loadComments starts no new request.
        this.comments.clear();
        this.commentAdapter.notifyDataSetChanged();
        this.commentList.setPullLoadEnable(true);
        this.loadComments();
    }

    public void onLoadMore() {
        this.loadComments();
    }

    public void sendComment(Comment comment) {
        // Only one comment with attachments can be sent at a time. While uploads are pending, a
        // new comment is dropped and a toast is shown.
        if(this.pendingUploads > 0) {
            ToastUtil.show("请稍后再评论");
        }
        else {
            // The counter doubles as the next free slot in files. With both an image and audio,
            // files holds {image, audio} and the count ends at 2. With audio only, files[0] is the
            // audio, files[1] stays null, and the count is 1.
            this.pendingUploads = 0;
            File[] files = new File[2];
            if(!TextUtils.isEmpty(comment.getImgUrl())) {
                files[this.pendingUploads++] = new File(comment.getImgUrl());
            }

            if(!TextUtils.isEmpty(comment.getSpeakUrl())) {
                files[this.pendingUploads++] = new File(comment.getSpeakUrl());
            }

            // A comment with attachments goes to CommentUploadTask on a new thread, with the user
            // id as a parameter. A text-only comment goes straight to submitComment.
            if(this.pendingUploads > 0) {
                try {
                    Map params = new HashMap();
                    params.put("userId", comment.getFromId());
                    new Thread(new CommentUploadTask(this, params, files, comment)).start();
                    return;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    this.refreshCommentList();
                    return;
                }
            }
            else {
                this.submitComment(comment);
                return;
            }
        }
    }

    // The insert is posted to messageHandler as an InsertCommentTask, together with a listener
    // that holds the same comment.
    void submitComment(Comment comment) {
        InsertCommentListener listener = new InsertCommentListener(this, comment);
        this.messageHandler.post(new InsertCommentTask(this, comment, listener));
    }

    // Builds a top-level comment whose toTargetId is "0" and whose content type is 1. The text,
    // translation and attachments are taken from the fields that doReply filled.
    private void publishComment() {
        User user = UserMan.getInstance().getUser();
        if(user == null) {
            ToastUtil.show("请先登录，再发表评论");
        }
        else {
            String headImgUrl = user.getHeadImgUrl();
            Comment comment = new Comment();
            comment.setSource(this.source);
            comment.setContent(this.content);
            comment.setTranslateText(this.translateText);
            comment.setTargetId(String.valueOf(this.targetId));
            comment.setFromId(String.valueOf(user.getUserId()));
            comment.setFromLabel(user.getNickname());
            comment.setCreateTime(new Date().getTime());
            comment.setContentType(1);
            comment.setToTargetId("0");
            comment.setFromImgUrl(headImgUrl);
            // The attachment fields carry local absolute paths, not URLs. sendComment reads them
            // back as files to upload.
            if(this.audioFile != null) {
                comment.setSpeakTime(this.audioLength);
                comment.setSpeakUrl(this.audioFile.getAbsolutePath());
            }

            if(this.imageFile != null) {
                comment.setImgUrl(this.imageFile.getAbsolutePath());
            }

            this.sendComment(comment);
        }
    }

    // Works like publishComment, except that toTargetId is the id of comments[replyPosition] and
    // the new comment's reply count is increased once.
    private void replyToComment() {
        User user = UserMan.getInstance().getUser();
        if(user == null) {
            ToastUtil.show("请先登录，再发表评论");
        }
        else {
            String headImgUrl = user.getHeadImgUrl();
            Comment comment = new Comment();
            comment.setContent(this.content);
            comment.setSource(this.source);
            comment.setTranslateText(this.translateText);
            comment.setTargetId(String.valueOf(this.targetId));
            comment.setFromId(String.valueOf(user.getUserId()));
            comment.setFromLabel(user.getNickname());
            // replyPosition must be a valid index into comments when this runs.
            String replyToId = String.valueOf(this.comments.get(this.replyPosition).getId());
            comment.setContentType(1);
            comment.addReplyCount();
            comment.setCreateTime(new Date().getTime());
            comment.setToTargetId(replyToId);
            comment.setFromImgUrl(headImgUrl);
            if(this.audioFile != null) {
                comment.setSpeakTime(this.audioLength);
                comment.setSpeakUrl(this.audioFile.getAbsolutePath());
            }

            if(this.imageFile != null) {
                comment.setImgUrl(this.imageFile.getAbsolutePath());
            }

            this.sendComment(comment);
        }
    }

    // Only an audioUrl starting with "http" is played.
    public synchronized void playVoice(String url) {
        // The URL is stored even when it is not played.
        this.audioUrl = url;
        if(!TextUtils.isEmpty(this.audioUrl) && this.audioUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(this.audioUrl, new AudioPlayListener(this));
        }
    }

    // CSS for web content: a Palatino font loaded from the app's assets, 18px text on 36px lines,
    // and 12px padding.
    public String getArticleStyle() {
        return "body {" + "font-family:\'palatino\';" + "line-height:36px;" + "font-size:18px;" + "padding:12px;" + "}\n" + "@font-face {" + "font-family: \'palatino\';" + "font-style: normal;" + "font-weight: normal;" + "src: url(\'file:///android_asset/palatino.ttf\') ;}\n";
    }

    public void loginBack(View arg1) {
        this.finish();
    }

    // Reads the whole catchword.js asset into one buffer sized by available() and runs it in the
    // WebView as a javascript: URL. Any failure shows a toast with the error message.
    public void injectCatchwordScript(WebView webView) {
        try {
            InputStream in = webView.getContext().getAssets().open("scripts/catchword.js");
            byte[] script = new byte[in.available()];
            in.read(script);
            in.close();
            webView.loadUrl("javascript:" + new String(script, "utf-8"));
        }
        catch(Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While the reply panel is expanded, any key collapses the panel and returns false without
        // reaching the default handling. This way Back closes the panel instead of leaving the
        // screen.
        if(!this.replyView.isExpanded()) {
            handled = super.onKeyDown(keyCode, event);
        }
        else {
            this.replyView.collapse();
            handled = false;
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // The flag is cleared before onRefresh runs, so later resumes keep the list that is
        // already shown.
        if(this.needsRefresh) {
            this.needsRefresh = false;
            this.onRefresh();
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks and crops are ignored.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CAMERA: {
                    // Crops the camera photo in place. REQUEST_CROP brings control back to the
                    // crop case below.
                    ImagePicker.cropImage(this, this.photoFile.getAbsolutePath(), this.photoFile.getAbsolutePath(), REQUEST_CROP);
                    break;
                }
                case REQUEST_GALLERY: {
                    // A gallery result with no data Uri is ignored.
                    if(data.getData() != null) {
                        ImagePicker.cropImage(this, data.getData(), this.photoFile.getAbsolutePath(), REQUEST_CROP);
                        return;
                    }

                    break;
                }
                case REQUEST_CROP: {
                    // The crop step has written into photoFile, which now becomes the reply
                    // panel's image attachment.
                    this.replyView.setImage(this.photoFile);
                    break;
                }
            }
        }
    }

    public void onPhotoTake() {
        // The camera writes straight into photoFile, and its result arrives as REQUEST_CAMERA.
        ImagePicker.takePhoto(this, Uri.fromFile(this.photoFile), REQUEST_CAMERA);
    }

    public void onImageSelect() {
        ImagePicker.pickImage(this, REQUEST_GALLERY);
    }

    public void onImageCancel() {
        this.replyView.setImage(null);
    }

    public void doReply() {
        if(UserMan.getInstance().getUser() == null) {
            ToastUtil.show("请先登录，再发表评论，谢谢！");
        }
        else {
            // Copies the panel's state into fields before reset clears the panel. publishComment
            // and replyToComment read these fields, not the panel.
            this.content = this.replyView.getComment();
            this.imageFile = this.replyView.getImage();
            this.audioFile = this.replyView.getAudio();
            this.audioLength = this.replyView.getAudioLength();
            this.translateText = this.replyView.getTranslateText();
            // A comment needs at least one of text, an image or audio.
            if(TextUtils.isEmpty(this.content) && this.imageFile == null && this.audioFile == null) {
                ToastUtil.show("评论为空");
            }
            else {
                this.replyView.reset();
                if(this.isReply) {
                    // successMessage and failureMessage are replaced on every send, so they always
                    // match the kind of post just made.
                    this.successMessage = "回复成功";
                    this.failureMessage = "回复失败";
                    this.replyToComment();
                    // The reply mode lasts for one post. The next send is a new comment unless
                    // isReply is set again.
                    this.isReply = false;
                }
                else {
                    this.successMessage = "发布成功";
                    this.failureMessage = "发布失败";
                    this.publishComment();
                }
            }
        }
    }

    public void onDisplayStatusChanged(int arg1) {
    }
}
