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

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    String source;
    long targetId;
    private ReadActicle readArticle;
    SwipeRefreshLayout swipeRefresh;
    private ImageView refreshImage;
    private String audioUrl;
    private String followRead;
    private AnimationDrawable refreshAnimation;
    EListView commentList;
    CommentAdapter2 commentAdapter;
    @SuppressLint(value={"HandlerLeak"})
    Handler messageHandler;
    String successMessage;
    String failureMessage;
    private String content;
    private File imageFile;
    private File audioFile;
    private long audioLength;
    private String translateText;
    protected int pendingUploads;
    PublishReplyView replyView;
    boolean isReply;
    int replyPosition;
    private Handler handler;
    private boolean needsRefresh = true;
    private File photoFile;
    List<Comment> comments;
    int pageIndex;
    ProgressDialog progressDialog;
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
        this.messageHandler = new ReplyTargetHandler(this);
    }

    protected void onCreate(Bundle arg6) {
        super.onCreate(arg6);
        // -1 is RESULT_OK, set up front so every way of leaving reports success.
        this.setResult(-1);
        this.source = this.getIntent().getStringExtra("source");
        // Without an extra, targetId falls back to 4.
        this.targetId = this.getIntent().getLongExtra("targetId", 4);
        this.followRead = this.getIntent().getStringExtra("followread");
        try {
            // FEATURE_PROGRESS must be requested before setContentView. Failure is swallowed
            // because the bar is optional.
            this.getWindow().requestFeature(2);
            // -1 is PROGRESS_VISIBILITY_ON.
            this.getWindow().setFeatureInt(2, -1);
        }
        catch(Exception v0) {
            // empty catch block
        }

        this.setContentView(R.layout.comment_list);
        ((TextView) this.findViewById(R.id.titleText)).setText(this.getIntent().getStringExtra("title"));
        this.commentList = (EListView) this.findViewById(R.id.commentList);
        this.commentList.setPullLoadEnable(true);
        this.commentList.setPullRefreshEnable(false);
        this.commentList.setXListViewListener(this);
        this.commentAdapter = new CommentAdapter2(this, this.comments, this.messageHandler);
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
        // The animation is started and then stopped before onCreate returns, so it never visibly
        // runs here.
        this.refreshAnimation = ((AnimationDrawable) this.refreshImage.getBackground());
        this.refreshAnimation.start();
        this.progressDialog = new ProgressDialog(this);
        this.replyView = (PublishReplyView) this.findViewById(R.id.comment_view);
        this.replyView.setReplyListener(this);
        this.replyView.setImageSelectorActionListener(this);
        // One file is reused as both camera output and crop target for every image chosen in this
        // activity.
        this.photoFile = new File(ImagePicker.getImageDir(this), ImagePicker.createImageName());
        this.refreshAnimation.stop();

        RecognitionDataMan.getDataMan();
    }

    void showMessage(String arg3) {
        this.handler.post(new ShowCommentProgressTask(this, arg3));
    }

    final void refreshCommentList() {
        this.handler.post(new DismissCommentProgressTask(this));
    }

    public void loadComments() {
        // The loading flag stops overlapping page requests. Until it is cleared, further pulls do
        // nothing.
        if(!this.loading) {
            this.loading = true;
            // Pages hold 20 items. pageIndex 2 requests offset 40, count 20.
            CommentDataMan.getInstance().queryCommentsPage(Long.valueOf(this.targetId), this.source, this.pageIndex * 20, 20, new CommentListLoadListener2(this));
        }
    }

    public void onRefresh() {
        // Resets to the first page and empties the list before reloading, so old rows are not
        // mixed with the new ones.
        this.pageIndex = 0;
        this.comments.clear();
        this.commentAdapter.notifyDataSetChanged();
        this.commentList.setPullLoadEnable(true);
        this.loadComments();
    }

    public void onLoadMore() {
        this.loadComments();
    }

    public void sendComment(Comment arg12) {
        // A non-zero count means an earlier upload is still pending, so a new send is refused.
        if(this.pendingUploads > 0) {
            ToastUtil.show("请稍后再评论");
        }
        else {
            this.pendingUploads = 0;
            // Two slots: the image comes first if present, then the audio. pendingUploads counts
            // the filled slots and indexes the next one.
            File[] v4 = new File[2];
            if(!TextUtils.isEmpty(arg12.getImgUrl())) {
                String v0 = arg12.getImgUrl();
                File[] v2 = v4;
                int v1 = this.pendingUploads;
                this.pendingUploads = v1 + 1;
                v2[v1] = new File(v0);
            }

            if(!TextUtils.isEmpty(arg12.getSpeakUrl())) {
                String v0_1 = arg12.getSpeakUrl();
                File[] v2_1 = v4;
                int v1_1 = this.pendingUploads;
                this.pendingUploads = v1_1 + 1;
                v2_1[v1_1] = new File(v0_1);
            }

            // With attachments, the upload thread takes over. With none, the comment is inserted
            // directly.
            if(this.pendingUploads > 0) {
                try {
                    Map v2_2 = new HashMap();
                    v2_2.put("userId", arg12.getFromId());
                    new Thread(new CommentUploadTask(this, v2_2, v4, arg12)).start();
                    return;
                }
                catch(Exception v0_2) {
                    v0_2.printStackTrace();
                    this.refreshCommentList();
                    return;
                }
            }
            else {
                this.submitComment(arg12);
                return;
            }
        }
    }

    void submitComment(Comment arg4) {
        User v0 = UserMan.getInstance().getUser();
        InsertCommentListener v1 = new InsertCommentListener(this, arg4);
        // The insert is posted to messageHandler rather than run on the calling thread.
        this.messageHandler.post(new InsertCommentTask(this, arg4, v1));
    }

    private void publishComment() {
        User v3 = UserMan.getInstance().getUser();
        if(v3 == null) {
            ToastUtil.show("请先登录，再发表评论");
        }
        else {
            String v2 = v3.getHeadImgUrl();
            Comment v0 = new Comment();
            v0.setSource(this.source);
            v0.setContent(this.content);
            v0.setTranslateText(this.translateText);
            v0.setTargetId(String.valueOf(this.targetId));
            v0.setFromId(String.valueOf(v3.getUserId()));
            v0.setFromLabel(v3.getNickname());
            v0.setCreateTime(new Date().getTime());
            v0.setContentType(1);
            // "0" marks a top-level comment. Replies set the id of the parent comment instead.
            v0.setToTargetId("0");
            v0.setFromImgUrl(v2);
            if(this.audioFile != null) {
                v0.setSpeakTime(this.audioLength);
                v0.setSpeakUrl(this.audioFile.getAbsolutePath());
            }

            if(this.imageFile != null) {
                v0.setImgUrl(this.imageFile.getAbsolutePath());
            }

            this.sendComment(v0);
        }
    }

    private void replyToComment() {
        User v3 = UserMan.getInstance().getUser();
        if(v3 == null) {
            ToastUtil.show("请先登录，再发表评论");
        }
        else {
            String v2 = v3.getHeadImgUrl();
            Comment v0 = new Comment();
            v0.setContent(this.content);
            v0.setSource(this.source);
            v0.setTranslateText(this.translateText);
            v0.setTargetId(String.valueOf(this.targetId));
            v0.setFromId(String.valueOf(v3.getUserId()));
            v0.setFromLabel(v3.getNickname());
            // replyPosition must index a comment currently in the list; the reply is attached to
            // that comment's id.
            String v1 = String.valueOf((this.comments.get(this.replyPosition)).getId());
            v0.setContentType(1);
            v0.addReplyCount();
            v0.setCreateTime(new Date().getTime());
            v0.setToTargetId(v1);
            v0.setFromImgUrl(v2);
            if(this.audioFile != null) {
                v0.setSpeakTime(this.audioLength);
                v0.setSpeakUrl(this.audioFile.getAbsolutePath());
            }

            if(this.imageFile != null) {
                v0.setImgUrl(this.imageFile.getAbsolutePath());
            }

            this.sendComment(v0);
        }
    }

    // Only an audioUrl starting with "http" is played.
    public synchronized void playVoice(String arg2) {
        this.audioUrl = arg2;
        if(!TextUtils.isEmpty(this.audioUrl) && this.audioUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(this.audioUrl, new AudioPlayListener(this));
        }
    }

    public String getArticleStyle() {
        return "body {" + "font-family:\'palatino\';" + "line-height:36px;" + "font-size:18px;" + "padding:12px;" + "}\n" + "@font-face {" + "font-family: \'palatino\';" + "font-style: normal;" + "font-weight: normal;" + "src: url(\'file:///android_asset/palatino.ttf\') ;}\n";
    }

    public void loginBack(View arg1) {
        this.finish();
    }

    public void injectCatchwordScript(WebView arg6) {
        try {
            InputStream v0 = arg6.getContext().getAssets().open("scripts/catchword.js");
            // Reads the asset in one go, sized by available().
            byte[] v3 = new byte[v0.available()];
            v0.read(v3);
            v0.close();
            // The script runs in the page through a javascript: URL and is decoded as UTF-8.
            arg6.loadUrl("javascript:" + new String(v3, "utf-8"));
        }
        catch(Exception v0_1) {
            Toast.makeText(arg6.getContext(), "add tranJs error: " + v0_1.getMessage(), 0).show();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int arg3, KeyEvent arg4) {
        boolean v0;
        // While the reply box is expanded, a key press collapses it and is consumed. Otherwise the
        // default handling applies.
        if(!this.replyView.isExpanded()) {
            v0 = super.onKeyDown(arg3, arg4);
        }
        else {
            this.replyView.collapse();
            v0 = false;
        }

        return v0;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // needsRefresh is true only on the first resume, so the list loads once rather than on
        // every return.
        if(this.needsRefresh) {
            this.needsRefresh = false;
            this.onRefresh();
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onActivityResult(int arg4, int arg5, Intent arg6) {
        super.onActivityResult(arg4, arg5, arg6);
        // Only RESULT_OK (-1) results are handled; cancelled picks and crops are ignored.
        if(arg5 == -1) {
            switch(arg4) {
                case 1: {
                    // Crops the camera photo in place. Request code 3 brings control back to the
                    // crop case below.
                    ImagePicker.cropImage(this, this.photoFile.getAbsolutePath(), this.photoFile.getAbsolutePath(), 3);
                    break;
                }
                case 2: {
                    // A gallery result without data falls through without cropping.
                    if(arg6.getData() != null) {
                        ImagePicker.cropImage(this, arg6.getData(), this.photoFile.getAbsolutePath(), 3);
                        return;
                    }

                    break;
                }
                case 3: {
                    this.replyView.setImage(this.photoFile);
                    break;
                }
            }
        }
    }

    public void onPhotoTake() {
        ImagePicker.takePhoto(this, Uri.fromFile(this.photoFile), 1);
    }

    public void onImageSelect() {
        ImagePicker.pickImage(this, 2);
    }

    public void onImageCancel() {
        this.replyView.setImage(null);
    }

    public void doReply() {
        if(UserMan.getInstance().getUser() == null) {
            ToastUtil.show("请先登录，再发表评论，谢谢！");
        }
        else {
            // The inputs are read before replyView.reset(), which clears them.
            this.content = this.replyView.getComment();
            this.imageFile = this.replyView.getImage();
            this.audioFile = this.replyView.getAudio();
            this.audioLength = this.replyView.getAudioLength();
            this.translateText = this.replyView.getTranslateText();
            if(TextUtils.isEmpty(this.content) && this.imageFile == null && this.audioFile == null) {
                ToastUtil.show("评论为空");
            }
            else {
                this.replyView.reset();
                // isReply is cleared after a reply so the next send is a top-level comment again.
                if(this.isReply) {
                    this.successMessage = "回复成功";
                    this.failureMessage = "回复失败";
                    this.replyToComment();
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
