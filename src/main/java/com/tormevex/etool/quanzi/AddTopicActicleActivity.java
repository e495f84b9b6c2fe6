/*
 * Screen for composing a topic post: the user types text, may attach one cropped image and one
 * voice recording, picks a category, and submits. The image and the audio are uploaded on
 * background threads as soon as they are ready, and the returned file address is stored in imgUrl
 * or voiceUrl. isFillImage and isFillVoice record whether each attachment is present. submit()
 * checks these fields in order; when an attachment is present but its address is still missing, it
 * restarts that upload and returns instead of posting. Only when the text, the attachments and a
 * category index are settled does it call TopicDataMan.createTopicActicle.
 */
package com.tormevex.etool.quanzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.BitmapHelper;
import com.tormevex.etool.utils.HttpUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishImageSelector;
import com.tormevex.publish.view.TopicPublishView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加新话题
 */
public class AddTopicActicleActivity extends EToolActivity implements ImageSelectorActionListener {
    /**
     * Request codes that onActivityResult uses to tell a camera shot, a gallery pick and a crop
     * result apart; camera and gallery results both lead into the crop step.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    ProgressDialog progressDialog = null;
    /**
     * Created while the activity is constructed on the main thread, so upload threads can post
     * dialog show and dismiss work back onto that thread.
     */
    private Handler waitHandler = new Handler();
    PublishImageSelector mImageSelector;
    int uploadCount = 0;
    private String imgPath = null;
    /**
     * Server address of the uploaded image; it stays null while no image is chosen, while its
     * upload is running or after that upload failed.
     */
    String imgUrl = null;
    boolean isFillImage = false;
    private TopicPublishView publishView;
    View bgPanel;
    /**
     * Index into categorys; it stays -1 until the user picks an entry, and submit rejects any
     * value outside the list.
     */
    int selectedPosition = -1;
    ImageView addBookImage;
    ImageView bookImage;
    String voiceUrl = null;
    boolean isFillVoice = false;
    /**
     * One fixed file is used both as the camera output and as the crop target, so each new photo
     * or pick overwrites the previous one.
     */
    protected File image;
    /**
     * Replaced on every listTopicCategorys call; submit reads it with selectedPosition, so the two
     * must come from the same load.
     */
    List<TopicCategory> categorys = new ArrayList<TopicCategory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtopic_acticle);
        image = new File(ImagePicker.getImageDir(this), ImagePicker.createImageName());
        bgPanel = findViewById(R.id.bgPanel);
        mImageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);
        mImageSelector.setImageSelectorActionListener(this);

        publishView = (TopicPublishView) findViewById(R.id.comment_view);
        publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {
            // Stopping a recording marks voice as present and starts its upload at once, so submit
            // usually finds voiceUrl already set; the address of an earlier recording is dropped.
            @Override
            public void onRecordStop() {
                isFillVoice = true;
                voiceUrl = null;
                uploadVoice();
            }

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onAudioDelete() {
                // Clearing both flags makes submit post the topic without audio, whatever the
                // recorder still holds.
                isFillVoice = false;
                voiceUrl = null;
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        content = (TextView) findViewById(R.id.content);
        addBookImage = (ImageView) findViewById(R.id.addBookImage);
        addBookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles: with an image attached it removes the image and clears
                // its address, otherwise it opens the selector.
                if (isFillImage) {
                    bookImage.setImageBitmap(null);
                    bookImage.setVisibility(View.GONE);
                    addBookImage.setImageResource(R.drawable.additem);
                    isFillImage = false;
                    imgUrl = null;
                } else {
                    showImageSelector();
                }
            }
        });

        bookImage = (ImageView) findViewById(R.id.bookImage);
        progressDialog = new ProgressDialog(this);

        categoryText = (TextView) findViewById(R.id.categoryText);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt each time the dialog opens, and the picked position indexes
                // the categorys list loaded by that same call.
                final List<String> list = listTopicCategorys();
                ListDialog listPickerDialog = new ListDialog(AddTopicActicleActivity.this, list);
                listPickerDialog.setOnItemClickListener(new ListDialog.ItemClickListener() {
                    @Override
                    public void click(int position, String text) {
                        categoryText.setText(text);
                        selectedPosition = position;
                    }
                });
                listPickerDialog.show();
            }
        });

        // Tapping the dimmed background hides the selector together with it.
        bgPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageSelector.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns category titles in the same order as categorys, so list position i matches
     * categorys.get(i). When nothing is loaded locally, it starts a network request whose
     * callbacks do nothing and returns an empty list for this call.
     */
    final List<String> listTopicCategorys() {
        categorys = TopicDataMan.getDataMan().loadTopicCategorys();
        List<String> list = new ArrayList<String>();
        if (categorys == null || categorys.size() < 1) {
            TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object data, String errMsg) {
                }

                @Override
                public void onComplete(Object data, Object extral) {
                }
            });
        } else {
            for (TopicCategory tc : categorys) {
                list.add(tc.getTitle());
            }
        }
        return list;
    }

    TextView categoryText;
    private TextView content;

    /**
     * The panel and the background are shown before ImagePicker takes over the selector;
     * onImageCancel or an OK result hides them again.
     */
    public void showImageSelector() {
        mImageSelector.setVisibility(View.VISIBLE);
        bgPanel.setVisibility(View.VISIBLE);
        ImagePicker.openSelector(this, mImageSelector);
    }

    final void submit() {
        String title = content.getText().toString();
        // Text made only of whitespace trims to length 0 and is rejected.
        if (title == null || title.trim().length() < 1) {
            ToastUtil.show("请填写话题内容");
            return;
        }

        // An image is attached but has no address yet: the upload is restarted and the user has to
        // tap submit again once it finishes.
        if (imgUrl == null && isFillImage) {
            ToastUtil.show("正在上传图片，请稍等");
            uploadImage();
            return;
        }

        // Same rule for voice, but without a message. If the recorded file no longer exists, this
        // check passes and the topic is posted without voice.
        if (TextUtils.isEmpty(voiceUrl) && publishView.getAudio() != null && publishView.getAudio().exists() && isFillVoice) {
            uploadVoice();
            return;
        }

        String categoryTitle = categoryText.getText().toString();
        // The category is checked after the attachments, so a missing category is reported only
        // once both uploads have addresses.
        if (selectedPosition < 0 || selectedPosition >= categorys.size()) {
            ToastUtil.show("请选择话题分类");
            return;
        }

        // Stays 0 when there is no audio file, matching a null voiceUrl.
        long audioLength = 0;
        if (publishView.getAudio() != null) {
            audioLength = publishView.getAudioLength();
        }

        TopicCategory category = categorys.get(selectedPosition);
        TopicDataMan.getDataMan().createTopicActicle(title, category.getCode(), imgUrl, voiceUrl, audioLength, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object data, String errMsg) {
                ToastUtil.show("创建失败");
            }

            @Override
            public void onComplete(Object data, Object extral) {
                // The server message comes in extral: a null message or exactly the success text
                // closes the screen; for example, any other message such as an error description
                // is shown as a toast and the screen stays open.
                String s = (String) extral;
                if (s != null && !"操作成功".equalsIgnoreCase(s)) {
                    ToastUtil.show(s);
                } else {
                    ToastUtil.show("发布成功");
                    finish();
                }
            }
        });
    }

    @Override
    public void onPhotoTake() {
        // The camera writes straight into the image file; REQUEST_CAMERA then crops that file in
        // place.
        ImagePicker.takePhoto(AddTopicActicleActivity.this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        ImagePicker.pickImage(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        mImageSelector.setVisibility(View.GONE);
        bgPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results hide the selector; a cancelled camera or gallery leaves the panel on
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    ImagePicker.cropImage(AddTopicActicleActivity.this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                    break;

                case REQUEST_GALLERY:
                    // A gallery result without a content URI does nothing, and the previous image
                    // is kept.
                    if (data.getData() != null) {
                        ImagePicker.cropImage(AddTopicActicleActivity.this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                    }
                    break;

                case REQUEST_CROP:
                    if (image != null) {
                        // A decode that returns null leaves the earlier image and its state
                        // untouched; a successful decode shows the image and starts the upload at
                        // once.
                        Bitmap bitmap = BitmapHelper.decodeFile(this, image.getAbsolutePath());
                        if (bitmap != null) {
                            bookImage.setVisibility(View.VISIBLE);
                            bookImage.setImageBitmap(bitmap);
                            addBookImage.setImageResource(R.drawable.removeitem);
                            isFillImage = true;
                            imgPath = image.getAbsolutePath();
                            uploadImage();
                        }
                    }
                    break;
            }
            bgPanel.setVisibility(View.GONE);
            mImageSelector.setVisibility(View.GONE);
        }
    }

    /**
     * The message is set only when the dialog is not already showing, so a second call while one
     * is open changes nothing.
     */
    final void showLoadingView(final String msg) {
        waitHandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Uploads the file at imgPath on a new thread, showing a progress dialog for the duration. On
     * success it stores the address in imgUrl; on failure imgUrl keeps its old value, so the next
     * submit retries.
     */
    public void uploadImage() {
        try {
            if (imgPath == null) {
                ToastUtil.show("图片不能为空");
                return;
            }

            uploadCount = 0;
            final File file = new File(imgPath);
            final HashMap<String, String> map = new HashMap<String, String>();

            new Thread(new Runnable() {
                public void run() {
                    showLoadingView("正在上传图片，请稍等");
                    try {
                        // A multipart upload with no extra form fields. The reply is JSON: a
                        // "code" of "200" marks success, and the file address is read from
                        // "file0". For example, {"code":"200","file0":"x"} sets imgUrl to "x".
                        String ret = HttpUtils.upload("http://filesystem.upload.example/filesystem/file.s", map, new File[]{file});
                        JSONObject retObj = new JSONObject(ret);
                        // Any other code, or a reply that is not JSON (caught below), only closes
                        // the dialog.
                        if (!"200".equals(retObj.optString("code"))) {
                            uploadCount = 0;
                            dismissLoadingView();
                        } else {
                            // An image removed while it uploaded leaves imgUrl null.
                            if (isFillImage)
                                imgUrl = retObj.optString("file0");
                            uploadCount = 1;
                            dismissLoadingView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadCount = 0;
                        dismissLoadingView();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingView();
        }
    }

    /**
     * Same upload flow as uploadImage but for the recorder's audio file, with no progress dialog
     * and no message. Returns at once when there is no recording on disk.
     */
    public void uploadVoice() {
        try {
            if (publishView.getAudio() == null || !publishView.getAudio().exists()) {
                return;
            }

            uploadCount = 0;
            final File file = publishView.getAudio();
            final HashMap<String, String> map = new HashMap<String, String>();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        String ret = HttpUtils.upload("http://filesystem.upload.example/filesystem/file.s", map, new File[]{file});
                        JSONObject retObj = new JSONObject(ret);
                        if (!"200".equals(retObj.optString("code"))) {
                            uploadCount = 0;
                        } else {
                            // A recording deleted or replaced while it uploaded leaves voiceUrl as is.
                            if (file == publishView.getAudio())
                                voiceUrl = retObj.optString("file0");
                            uploadCount = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadCount = 0;
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread like showLoadingView; calling it when no dialog is showing does
     * nothing.
     */
    final void dismissLoadingView() {
        waitHandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
