/*
 * Shows the player screen for one Radio, opened through open, openRadio or openLast, which record
 * the station as the last one and launch the activity with it under the extra "la". onCreate reads
 * that station into news. It then wires the play, favourite, history, previous, next and comment
 * controls, stops ListenMgr playback and starts the radio play service. A Timer posts the string
 * "refresh" to the default EventBus every second, and onEventMainThread turns each tick into the
 * status text, button image and cover rotation. Previous and next swap news and rerun the refresh
 * methods; onDestroy unregisters, cancels the timer and may release the player.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class RadioBrowserActivity extends EToolActivity {

    ImageView favorBtn;
    ImageView playBtn;
    TextView playStatus;
    /**
     * Station currently shown and played; the previous and next buttons replace it in place, and
     * every click handler reads it at the moment it fires.
     */
    Radio news;

    TextView commentBtn;

    Animation operatingAnim;
    View rotataBarPanel;
    private TextView titleText;
    private TextView descText;

    private View historyBtn;

    private ImageView playImage;

    private Timer timer;
    private ImageView bgImg;

    /**
     * Set when a state change calls for the rotation to be started or cleared, and reset right
     * after acting on it, so one-second ticks in the same state leave the running animation alone.
     */
    private boolean isAnimateSwitch = true;

    /**
     * Last state seen by onEventMainThread: 0 before the first tick, 1 playing, 2 buffering, 3
     * paused. It is compared with the current state so the rotation is restarted or cleared only
     * on a change.
     */
    private int lastPlayStatus = 0;

    private ImageView pauseImage;


    /**
     * Points at the live screen from the end of onCreate until onDestroy sets it back to null.
     */
    public static RadioBrowserActivity instance;

    /**
     * Ignores the call when either argument is null; otherwise it behaves the same as openRadio.
     */
    public static void open(Radio radio, Context context) {
        if (radio != null && context != null) {

            openRadio(radio, context);

        }
    }

    /**
     * Saves the station as the last one before launching, which is what openLast later reads back.
     */
    static void openRadio(Radio radio, Context context) {
        RadioDataMan.getDataMan().saveLastRadio(radio);

        Intent intent = new Intent(context, RadioBrowserActivity.class);
        // onCreate reads this extra back with getSerializableExtra, so the Radio travels as a
        // Serializable.
        intent.putExtra("la", radio);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else {
            // NEW_TASK is needed when context is not an Activity (for example a service). An
            // activity launch goes without it, as a new task would cancel the result at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reopens the station saved by openRadio and does nothing without an activity or a saved
     * station. If the radio library is not yet initialised, opening waits for the user to confirm
     * the dialog.
     */
    public static void openLast(final Activity activity) {
        if (activity != null) {
            final Radio radio = RadioDataMan.getDataMan().getLastRadioActicle();
            if (radio != null) {
                if (!RadioDataMan.getDataMan().isInitRadioLib()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity, "电台初始化", "初始化电台需要重启下，确定吗？");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            RadioBrowserActivity.openRadio(radio, activity);
                        }
                    });
                    confirmDialog.show();
                } else {
                    RadioBrowserActivity.openRadio(radio, activity);
                }
            }
        }
    }


    @Override
    public void loginBack(View view) {
        finish();
    }

    /**
     * Asks CommentDataMan for the comment count of the current station under the type "radio" and
     * writes it, after three spaces, into the comment button; a failure leaves the old text.
     */
    private void refreshCommentNum() {
        CommentDataMan.getInstance().queryCommentSummary(news.getId(), "radio", new HttpModuleHandleListener() {

            @Override
            public void onFail(Object key, String resultInfo) {

            }

            @Override
            public void onComplete(Object key, Object resultInfo) {
                String num = (String) resultInfo;
                commentBtn.setText("   " + num);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Result for the startActivityForResult launch in openRadio, set before anything else in
        // setup.
        setResult(RESULT_OK);
        try {
            // Window features must be requested before setContentView below; any exception here is
            // swallowed and the screen goes on without the progress feature.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        setContentView(R.layout.radionewbrowser);

        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                IntentLauncher.openComment(RadioBrowserActivity.this, news.getId(), news.getName(), "radio");

            }
        });

        View commentIcon = findViewById(R.id.radio_comment_icon);
        commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                IntentLauncher.openComment(RadioBrowserActivity.this, news.getId(), news.getName(), "radio");

            }
        });

        // The station is read after the comment listeners are set, which works because they read
        // news only when clicked.
        news = (Radio) getIntent().getSerializableExtra("la");
        bgImg = (ImageView) findViewById(R.id.bgImg);

        rotataBarPanel = findViewById(R.id.rotataBarPanel);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);
        titleText = (TextView) findViewById(R.id.title);
        descText = (TextView) findViewById(R.id.desc);
        playStatus = (TextView) findViewById(R.id.playStatus);
        playImage = (ImageView) findViewById(R.id.playImage);

        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                // Tapping while playing releases the player rather than pausing it, and tapping
                // while buffering only updates the labels and shows a toast. Otherwise playback
                // starts from the station's play URL and the bar is shown.
                if (RadioMgr.isPlaying()) {
                    playBtn.setBackgroundResource(R.drawable.radio_play);
                    rotataBarPanel.setVisibility(View.GONE);
                    playStatus.setText("播放已暂停");
                    RadioMgr.release();
                } else {
                    if (RadioMgr.isPreparing()) {
                        playBtn.setBackgroundResource(R.drawable.radio_pause);
                        ToastUtil.show("正在缓存，请等待");
                        playStatus.setText("正在缓冲");
                        rotataBarPanel.setVisibility(View.GONE);
                    } else {
                        playBtn.setBackgroundResource(R.drawable.radio_pause);
                        playStatus.setText("播放正在进行");
                        rotataBarPanel.setVisibility(View.VISIBLE);
                        RadioMgr.play(news.getPlayUrl());
                    }

                }
            }
        });

        historyBtn = findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RadioForwardHelper.toRadioHistoryActivity(RadioBrowserActivity.this);

            }
        });


        favorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                // The station is saved first, then its favourite flag is flipped. A favourite is
                // removed and gets the plain icon; any other station is added and gets the filled
                // icon with a toast.
                RadioDataMan.getDataMan().saveRadio(news);

                String radioId = String.valueOf(news.getId());

                if (RadioDataMan.getDataMan().isFavor(radioId)) {
                    favorBtn.setBackgroundResource(R.drawable.radio_favor);
                    RadioDataMan.getDataMan().removeFavor(radioId);
                } else {
                    favorBtn.setBackgroundResource(R.drawable.radio_favored);
                    RadioDataMan.getDataMan().addFavorRadio(radioId);
                    ToastUtil.show("已添加到我的电台");
                }
            }
        });

        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the history entry before the current station by id, and on null nothing
                // changes. Otherwise the new station replaces news, is played and saved, and the
                // background, favourite icon and texts are redrawn.
                Radio radio = RadioDataMan.getDataMan().listHistoryPrev(String.valueOf(news.getId()));
                if (radio != null) {
                    news = radio;
                    RadioMgr.startPlayService(RadioBrowserActivity.this, news);
                    RadioDataMan.getDataMan().saveRadio(news);

                    refreshBg();
                    refreshFavor();
                    refreshDatas();
                }
            }
        });


        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the previous button, using the history entry after the current
                // station.
                Radio radio = RadioDataMan.getDataMan().listHistoryNext(String.valueOf(news.getId()));
                if (radio != null) {
                    news = radio;
                    RadioMgr.startPlayService(RadioBrowserActivity.this, news);
                    RadioDataMan.getDataMan().saveRadio(news);

                    refreshBg();
                    refreshFavor();
                    refreshDatas();
                }
            }
        });

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());

        // Registered so the timer's "refresh" posts reach onEventMainThread; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        timer = new Timer();
        // Posts from the Timer's own thread after 200 ms, then every 1000 ms. EventBus hands each
        // post to onEventMainThread on the main thread, where views may be touched.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("refresh");
            }
        }, 200, 1000);


        // ListenMgr playback is stopped before the radio play service is started for news.
        ListenMgr.stop();

        RadioMgr.startPlayService(this, news);
        RadioDataMan.getDataMan().saveRadio(news);

        refreshBg();
        refreshFavor();

        instance = this;
    }

    /**
     * Sets the filled icon when the current station's id string is a favourite and the plain one
     * otherwise; called on create and after each station change.
     */
    final void refreshFavor() {
        String radioId = String.valueOf(news.getId());

        if (RadioDataMan.getDataMan().isFavor(radioId)) {
            favorBtn.setBackgroundResource(R.drawable.radio_favored);
        } else {
            favorBtn.setBackgroundResource(R.drawable.radio_favor);
        }
    }


    /**
     * Decodes the same bundled drawable on each call, whatever the station.
     */
    public void refreshBg() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.testbig);
        bgImg.setImageBitmap(bitmap);
    }


    /**
     * Runs for any String posted to the default bus, not just "refresh". Each call maps the player
     * to one of three states and writes the label and button image.
     */
    public void onEventMainThread(String action) {
        if (RadioMgr.isPlaying()) {
            playStatus.setText("播放正在进行");
            playBtn.setBackgroundResource(R.drawable.radio_pause);
            // Entering the playing state from any other, say paused (3) or buffering (2), arms the
            // switch. The rotation then starts once, and lastPlayStatus 1 keeps later ticks from
            // restarting it.
            if (lastPlayStatus != 1) {
                isAnimateSwitch = true;
            }
            if (operatingAnim != null && isAnimateSwitch) {
                isAnimateSwitch = false;
                playImage.clearAnimation();
                playImage.startAnimation(operatingAnim);
            }

            lastPlayStatus = 1;
        } else {
            // While buffering, the switch is disarmed and the rotation is left as it is.
            if (RadioMgr.isPreparing()) {
                playStatus.setText("正在缓冲");
                playBtn.setBackgroundResource(R.drawable.radio_pause);
                isAnimateSwitch = false;

                lastPlayStatus = 2;
            } else {
                playStatus.setText("播放已暂停");
                playBtn.setBackgroundResource(R.drawable.radio_play);

                // On the first paused tick after another state the rotation is cleared once; later
                // paused ticks skip it.
                if (lastPlayStatus != 3) {
                    isAnimateSwitch = true;
                }

                if (operatingAnim != null && isAnimateSwitch) {
                    isAnimateSwitch = false;
                    playImage.clearAnimation();
                }

                lastPlayStatus = 3;
            }
        }

    }

    /**
     * Restarts the rotation and shows the bar while playing; otherwise clears the rotation.
     */
    public void playAnimate() {
        if (operatingAnim != null && RadioMgr.isPlaying()) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        } else if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The rotation stops while the screen is hidden; onResume calls refreshDatas, whose
        // playAnimate call starts it again if the player is playing.
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshDatas();
    }

    /**
     * Loads the cover at 120 dp converted to pixels, sets the rotation by play state, refreshes
     * the comment count, sends the transfer stat once, and writes the title and description.
     */
    final void refreshDatas() {
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoadHelper.loadImage(playImage, news.getImgUrl(), DensityUtil.dip2px(this, 120.0F));
        }

        playAnimate();

        // 刷新评论个数

        refreshCommentNum();

        // isFirst limits transferStat to the first refresh of this activity instance; its
        // exceptions are swallowed.
        if (isFirst) {
            isFirst = false;
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "radio");
            } catch (Exception e) {

            }
        }

        // An empty name or remark leaves the existing text, so after a station change the previous
        // station's text can remain.
        if (!TextUtils.isEmpty(news.getName())) {
            titleText.setText(news.getName());
        }

        if (!TextUtils.isEmpty(news.getRemark())) {
            descText.setText(news.getRemark());
        }
    }

    private boolean isFirst = true;


    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the timer keep refresh ticks from reaching this screen
        // after it is gone.
        EventBus.getDefault().unregister(this);
        timer.cancel();

        // Playback is released only when the SETTING_PLAY_CLOSE preference is false; with it true
        // or unset, the player keeps running after the screen closes.
        if (!SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true))
            RadioMgr.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // The listener is told after the activity begins finishing, with this activity passed as
        // the context.
        if(finishListener != null) {
            finishListener.finish(this);
        }

    }

    public interface RadioFinishListener {
        public void finish(Context context);
    }

    /**
     * Static, so one listener serves every instance and stays until setFinishListener replaces it
     * or sets it to null.
     */
    private static RadioFinishListener finishListener;

    public static void setFinishListener(RadioFinishListener listener) {
        finishListener = listener;
    }
}
