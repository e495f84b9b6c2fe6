/*
 * Shows the saved translation history in a list and lets the user add translations from typed text
 * or recorded speech, with an optional camera or gallery image in the compose view. The list is
 * read from TranslateDataMan on the first resume and on pull-to-refresh. A new entry goes through
 * postBean, which queries the translation, appends and stores it, then calls updateTranslate to
 * upload any local recording on a background thread and record its remote URL. Loading dialogs are
 * shown and dismissed through a Handler, so network callbacks can drive them.
 */
package com.tormevex.etool.translate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.FileUtils;
import com.tormevex.etool.utils.HttpUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.publish.view.TranslateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Translation history screen. Row 0 of the list is a header, so list positions are one more than
 * translates indexes.
 */
public class TranslateActivity extends EToolFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {
    private int position;
    ListView commentList;
    TranslateAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
    private String source;
    private String followread;
    private boolean isReply;
    private String comment = "";

    private ImageView refreshDrawable;
    private AnimationDrawable refreshAnimation;
    private final static int REQUEST_CAMERA = 1;
    private final static int REQUEST_GALLERY = 2;
    private final static int REQUEST_CROP = 3;
    /**
     * Snapshot of the compose view's image and recording, taken in doReply.
     */
    private File mainImage = null;
    private File audio = null;

    /**
     * Makes onResume load the list and run firstCheck only once per activity instance.
     */
    private boolean isFirst = true;
    /**
     * Shared with the adapter by reference; refreshComments and postBean change it in place and
     * then notify the adapter.
     */
    List<Translate> translates = new ArrayList<Translate>();


    /**
     * Reset to 0 after each upload attempt in updateTranslate and after each successful
     * translation.
     */
    protected int uploadCount = 0;
    /**
     * One file path used as camera output, crop input and crop output; created once in onCreate.
     */
    private File image;

    long targetId;
    TranslateView publishView = null;
    ProgressDialog progressDialog = null;
    /**
     * Created while the activity is constructed on the main thread, so the dialog work posted here
     * runs on that thread.
     */
    private Handler waitHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK at the start, so the caller gets RESULT_OK however the screen is
        // closed.
        setResult(RESULT_OK);
        // Window features must be requested before setContentView; the try keeps the screen
        // working if the request is rejected.
        try {
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception ex) {
        }

        setContentView(R.layout.translate_list);
        progressDialog = new ProgressDialog(this);
        TextView title = (TextView) this.findViewById(R.id.titleText);
        title.setText("翻译");
        commentList = (ListView) findViewById(R.id.commentList);
        // Inflated with the list as parent but not attached; addHeaderView then puts it at
        // position 0, which shifts every translate down by one.
        View header = getLayoutInflater().inflate(R.layout.translate_head, commentList, false);
        commentList.addHeaderView(header);

        adapter = new TranslateAdapter(this, translates);
        commentList.setAdapter(adapter);
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position < 1) return false;
                // List position p maps to translates index p-1, so the first translate is at
                // position 1.
                final Translate translate = translates.get(position-1);
                if (translate == null) return false;
                List<String> list = new ArrayList<String>();
                list.add("复制翻译结果");
                list.add("复制所有");
                list.add("删除");

                ListDialog diag = new ListDialog(TranslateActivity.this, list);
                diag.setOnItemClickListener(new ListDialog.ItemClickListener() {
                    @Override
                    public void click(int index, String item) {
                        // Indexes follow the order the options were added above: 0 copies the
                        // meaning, 1 copies the content and meaning separated by a newline, 2
                        // deletes.
                        if (index == 2) {
                            deleteTranslate(translate);
                        }else if (index == 0){
                            try {
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(translate.getMeans());//复制到粘贴板
                                ToastUtil.show("已复制到剪切板");
                            } catch (Exception ex) {

                            }
                        }else if (index ==1){
                            try {
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(translate.getContent() + "\n" + translate.getMeans());//复制到粘贴板
                                ToastUtil.show("已复制到剪切板");
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
                diag.show();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        this.findViewById(R.id.deletetranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog diag = new ConfirmDialog(TranslateActivity.this, "删除操作", "你确定要清空所有的翻译吗?");
                diag.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void handle() {
                        deleteAllTranslate();
                    }
                });
                diag.show();
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        refreshAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        refreshAnimation.start();

        publishView = (TranslateView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        image = new File(ImagePicker.getImageDir(this), ImagePicker.createImageName());

        refreshAnimation.stop();

        // Called only for its side effect; the returned instance is not kept.
        RecognitionDataMan.getDataMan();
    }


    /**
     * Both delete helpers change storage first and then reload the whole list from it.
     */
    final void deleteAllTranslate() {
        TranslateDataMan.getDataMan().deleteAllTranslate();
        refreshComments();
    }

    final void deleteTranslate(Translate word) {
        TranslateDataMan.getDataMan().deleteTranslate(word);
        refreshComments();
    }

    private void showLoadingView(final String msg) {
        waitHandler.post(new Runnable() {

            @Override
            public void run() {
                // The isShowing checks make repeated calls harmless: a second show while the
                // dialog is up keeps the first message, and a dismiss while it is hidden does
                // nothing.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }

        });

    }

    final void dismissLoadingView() {
        waitHandler.post(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    public void refreshComments() {
        // A null result leaves the current list as it is; the refresh indicators are hidden either
        // way.
        List<Translate> comments = TranslateDataMan.getDataMan().listTranslate();
        if (comments != null) {
            translates.clear();
            translates.addAll(comments);
            adapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
        refreshDrawable.setVisibility(View.GONE);
        // With the header at position 0, the last translate is at position size(): three
        // translates fill positions 1 to 3, and setSelection(3) scrolls to the last one.
        commentList.setSelection(comments.size());
    }

    public void postComments(Translate word) {
        postBean(word);
    }

    private void postBean(final Translate word) {
        // The dialog shown here is dismissed in onFail and in the success branch of onComplete.
        showLoadingView("正在翻译，请稍等");

        TranslateDataMan.getDataMan().queryLine(word.getContent(), new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String errorMsg) {
                dismissLoadingView();
                ToastUtil.show("无法翻译，请检查网络");
            }

            @Override
            public void onComplete(Object tag, Object bean) {
                if (bean == null) {
                    ToastUtil.show("无法翻译");
                } else {
                    WordQuery wq = (WordQuery) bean;
                    // The meaning is set before the word is appended, stored and passed to
                    // updateTranslate, which all read it.
                    word.setMeans(wq.getMean());
                    translates.add(word);
                    adapter.notifyDataSetChanged();
                    commentList.setSelection(130);
                    publishView.clearInput();
                    uploadCount = 0;
                    TranslateDataMan.getDataMan().addTranslate(word);
                    dismissLoadingView();
                    updateTranslate(word.getContent(), word.getMeans(), word.getSpeakUrl(), String.valueOf(word.getSpeakTime()));
                }
            }

        });
    }


    public synchronized void playVoice(String url) {
        // Only URLs starting with "http" are played, so local recording paths are ignored.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http")))
            return;

        ToastUtil.show("正在发音");
        AudioMgr.startPlayVoice(url, new AudioMgr.SuccessListener() {
            @Override
            public void success() {
            }

            @Override
            public void playover() {
            }
        });
    }

    /**
     * ************************Actions**************************
     */

    public void loginBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume;
        // While the compose view is expanded, a key press only collapses it and skips the default
        // handling, so back does not close the screen.
        if (publishView.isExpanded()) {
            publishView.collapse();
            isConsume = false;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }

        return isConsume;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (isFirst) {
            isFirst = false;
            refreshComments();
            firstCheck();
        }

    }

    private void firstCheck() {
        if (TranslateDataMan.getDataMan().isFirstUseTranslate()) {
            // Marked as used before the request is sent, so the sample "hello" is posted at most
            // once, even if translating it fails.
            TranslateDataMan.getDataMan().setTranslateUsed();
            Translate word = new Translate();
            word.setContent("hello");
            word.setCreateTime(System.currentTimeMillis());
            postComments(word);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Otherwise the flow has two steps: camera or
        // gallery output is cropped into image, and the crop result is attached to the compose
        // view.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                ImagePicker.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                break;

            case REQUEST_GALLERY:
                // A gallery result without a URI is ignored and no crop starts.
                if (data.getData() != null) {
                    ImagePicker.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                }
                break;

            case REQUEST_CROP:
                publishView.setImage(image);
                break;

        }
    }


    /**
     * 拍照
     */
    public void onPhotoTake() {
        ImagePicker.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    /**
     * 选择图片
     */
    public void onImageSelect() {
        ImagePicker.pickImage(this, REQUEST_GALLERY);
    }

    /**
     * 取消
     */
    public void onImageCancel() {
        publishView.setImage(null);
    }

    /**
     * 回复
     */
    public void doReply() {
        comment = publishView.getComment();

        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        long audiolong = publishView.getAudioLength();


        // Text in the translate field takes priority over the comment text.
        if (!TextUtils.isEmpty(publishView.getTranslateText())) {
            comment = publishView.getTranslateText();
        }

        // Nothing is posted without either text or a recording.
        if (TextUtils.isEmpty(comment) && audio == null) {
            ToastUtil.show("你暂未输入任何文字或语音");
            return;
        } else {
            final Translate word = new Translate();
            word.setContent(comment);
            word.setCreateTime(System.currentTimeMillis());

            // The raw recording path is stored first and replaced by the result of
            // FileUtils.resolvePath only when that result is non-null.
            if (audio != null && !TextUtils.isEmpty(audio.getAbsolutePath())) {
                word.setSpeakUrl(audio.getAbsolutePath());
                word.setSpeakTime(audiolong);
                String outFile = FileUtils.resolvePath(audio.getAbsolutePath());
                if (outFile != null) {
                    word.setSpeakUrl(outFile);
                }
            }

            // A recording with no text means no words were recognised; the word is built but not
            // posted.
            if (audio != null && TextUtils.isEmpty(comment)) {
                ToastUtil.show("好像没有听清楚你说的话");
                return;
            }

            postComments(word);
        }
    }


    final void updateTranslate(final String content, final String means, final String speakUrl, final String speakTime) {
        // The handler is bound to the calling thread's Looper, so each storage update below runs
        // on that thread after a 100 ms delay, not on the upload thread.
        final Handler handler = new Handler();

        // Speak URLs longer than 10 characters are treated as local file paths to upload. Anything
        // else stores an empty URL and time.
        if (speakUrl != null && speakUrl.length() > 10) {
            try {
                final Map<String, String> params = new HashMap<String, String>();

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        File file = new File(speakUrl);
                        try {
                            String serverUrl = "http://upload-host.example/filesystem/file.s";
                            String ret = HttpUtils.upload(serverUrl, params, new File[]{file});
                            JSONObject json = new JSONObject(ret);
                            String code = json.optString("code");
                            // Only code "200" counts as success; any other code leaves storage
                            // without an update.
                            if (!"200".equals(code)) {
                                uploadCount = 0;
                                return;
                            }
                            uploadCount = 0;
                            // The remote URL is read from file1, falling back to file0 when file1
                            // is empty.
                            String url = json.optString("file1");
                            if (TextUtils.isEmpty(url))
                                url = json.optString("file0");
                            final String fileUrl = url;

                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    TranslateDataMan.getDataMan().updateTranslate(content, means, fileUrl, speakTime);
                                }
                            }, 100);
                        } catch (Exception ioex) {
                            uploadCount = 0;
                        }
                    }
                }).start();
            } catch (Exception ex) {

            }
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    TranslateDataMan.getDataMan().updateTranslate(content, means, "", "");
                }
            }, 100);
        }
    }

    private String speakRUrl;

    @Override
    public void onDisplayStatusChanged(int status) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from local storage only; no network request is made.
        refreshComments();
    }

}
