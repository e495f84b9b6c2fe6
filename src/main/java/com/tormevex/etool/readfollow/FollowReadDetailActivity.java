/*
 * Shows one follow-read entry (its text, translation, a speaking and compare widget and a comment
 * count) and lets the user step to the neighbouring entries of the same source. open(id) fetches
 * the entry and then calls open(FollowRead), which passes it as the "news" extra that onCreate
 * reads back. onCreate wires the buttons, loads the sibling list through initMenuFollowRead, then
 * calls refreshData. The next and prev buttons replace the followRead field and call refreshData
 * again, which redraws the text, the comment count and the visibility of the navigation buttons.
 * The followReads list is shared by canNext, next, canPrev and prev, and may be replaced later
 * when an asynchronous fetch completes.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.kouyu.KouyuView;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.utils.SourceStatUtil;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowReadDetailActivity extends EToolActivity {
    /**
     * Shows the comment count that refreshCommentNum writes as text.
     */
    TextView commentBtn;
    /**
     * Entry currently on screen. The next and prev handlers replace it, and every click handler
     * reads it at click time, so they act on whatever entry is shown then.
     */
    FollowRead followRead;
    private View prevBtn;
    private ImageView mainImageView;
    private TextView contentText;
    private TextView cnContentText;
    private List<Comment> list = new ArrayList<Comment>();
    private View nextBtn;
    private KouyuView kouyuBtn = null;
    /**
     * Siblings with the same fromId and source, in the order loadFollowReads returns them. It is
     * replaced in initMenuFollowRead, so each reader checks it for null.
     */
    List<FollowRead> followReads = new ArrayList<>();

    private long time;

    /**
     * Lets onResume send the transfer stat only on the first resume of this instance, not on each
     * return to the screen.
     */
    private boolean isFirst = true;

    /**
     * A failure callback and a null result both show the same failure toast; only a non-null entry
     * opens the screen.
     */
    public static void open(String id, final Context context) {
        FollowReadDataMan.getDataMan().detailFollowRead(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object modulResult, String errorString) {
                ToastUtil.show("获取数据失败");
            }

            @Override
            public void onComplete(Object modulResult, Object returnObj) {
                FollowRead followRead = (FollowRead) returnObj;
                if (followRead != null) {
                    open(followRead, context);
                } else {
                    ToastUtil.show("获取数据失败");
                }
            }
        });
    }

    /**
     * Does nothing for a null entry or context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the screen; from an Activity it starts for a result with request code 0 and plays the
     * open animation.
     */
    public static void open(final FollowRead followRead, final Context context) {
        if (followRead == null || context == null)
            return;
        Intent intent = new Intent(context, FollowReadDetailActivity.class);
        intent.putExtra("news", followRead);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                    R.anim.listen_activity_open_out_anim);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first and never changed here, so the caller gets RESULT_OK however the screen is
        // closed.
        setResult(RESULT_OK);

        // requestFeature has to run before setContentView. The catch keeps a window that rejects
        // the progress feature from stopping the screen.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        // The extra is required: the code below dereferences followRead without a null check.
        followRead = (FollowRead) this.getIntent().getSerializableExtra("news");

        setContentView(R.layout.followread_detail_new);

        contentText = (TextView) findViewById(R.id.content);
        cnContentText = (TextView) findViewById(R.id.cnContent);

        kouyuBtn = (KouyuView) findViewById(R.id.kouyuBtn);
        mainImageView = (ImageView) findViewById(R.id.mainimage);
        prevBtn = findViewById(R.id.prevBtn);
        nextBtn = findViewById(R.id.nextBtn);

        View toTargetBtn = findViewById(R.id.totargetBtn);
        toTargetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowReadBrowserActivity.openFollowRead(followRead.getFromId(), followRead.getSource(),
                        FollowReadDetailActivity.this);
            }
        });

        commentBtn = (TextView) findViewById(R.id.commentBtn);

        View commentPanel = findViewById(R.id.commentPanel);
        commentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowReadMoreDetailActivity.open(followRead, FollowReadDetailActivity.this);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canNext()) {
                    FollowRead followRead = next();
                    if (followRead != null) {
                        FollowReadDetailActivity.this.followRead = followRead;
                        refreshData();
                    }
                }
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPrev()) {
                    FollowRead followRead = prev();
                    if (followRead != null) {
                        FollowReadDetailActivity.this.followRead = followRead;
                        refreshData();
                    }
                }
            }
        });

        // Runs before refreshData, so a locally stored list is already in place when refreshData
        // calls refreshNextPrev. A fetched list calls refreshNextPrev again when it arrives.
        initMenuFollowRead();
        refreshData();
    }

    /**
     * Linear scan for the current id; true only when it matches and is not the last element. With
     * ids [5,7,9], current 7 matches at i=1 and 2<3 gives true; current 9 or an id not in the list
     * gives false.
     */
    final boolean canNext() {
        boolean canNext = false;
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); i++) {
                Long id = followReads.get(i).getId();
                if (id != null && id.equals(followRead.getId()) && i + 1 < followReads.size()) {
                    canNext = true;
                    break;
                }
            }
        }

        return canNext;
    }

    /**
     * Same match rule as canNext, and returns the element after the match, or null. With ids
     * [5,7,9], current 5 gives the entry with id 7.
     */
    final FollowRead next() {
        FollowRead followRead = null;
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); i++) {
                Long id = followReads.get(i).getId();
                // The match uses this.followRead, the field, and not the local variable of the same
                // name declared above.
                if (id != null && id.equals(this.followRead.getId()) && i + 1 < followReads.size()) {
                    followRead = followReads.get(i + 1);
                    break;
                }
            }
        }

        return followRead;
    }

    /**
     * Returns the element before the match. A match at index 0 fails the i - 1 >= 0 check and the
     * scan goes on, so with unique ids the result is null. With ids [5,7,9], current 9 gives 7.
     */
    final FollowRead prev() {
        FollowRead followRead = null;
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); i++) {
                Long id = followReads.get(i).getId();
                if (id != null && id.equals(this.followRead.getId()) && i - 1 >= 0) {
                    followRead = followReads.get(i - 1);
                    break;
                }
            }
        }

        return followRead;
    }

    /**
     * Only compares the first element's id with the current one. It is true whenever the current
     * entry is not first, even when its id is absent from the list; prev then returns null and the
     * click handler does nothing. A null first id gives false.
     */
    final boolean canPrev() {
        boolean canPrev = false;
        if (followReads != null && followReads.size() > 0) {
            Long id = followReads.get(0).getId();
            if (id != null && !id.equals(followRead.getId())) {
                canPrev = true;
            }
        }

        return canPrev;
    }

    /**
     * Uses the locally loaded list first; when it is missing or empty the list is fetched.
     */
    private void initMenuFollowRead() {
        // A failed fetch leaves the list empty, so both navigation buttons stay hidden. On success
        // the list is read back through loadFollowReads instead of from returnObj, and only the
        // buttons are redrawn.
        followReads = FollowReadDataMan.getDataMan().loadFollowReads(followRead.getFromId(), followRead.getSource());
        if (followReads == null || followReads.size() < 1) {
            FollowReadDataMan.getDataMan().listFollowReads(followRead.getFromId(), followRead.getSource(),
                    new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object modulResult, String errorString) {

                        }

                        @Override
                        public void onComplete(Object modulResult, Object returnObj) {
                            followReads = FollowReadDataMan.getDataMan().loadFollowReads(followRead.getFromId(),
                                    followRead.getSource());

                            refreshNextPrev();
                        }
                    });
        }
    }

    /**
     * Also logs a source stat on every call, including each next or prev step. Empty content or
     * cnContent leaves the previous entry's text on screen. The widget key is the id plus
     * "#followread", for example 42 gives "42#followread". The compare view is set before
     * compareText runs.
     */
    final void refreshData() {
        SourceStatUtil.stat(followRead.getSource());
        if (!TextUtils.isEmpty(followRead.getContent())) {
            contentText.setText(followRead.getContent());
        }
        if (!TextUtils.isEmpty(followRead.getCnContent())) {
            cnContentText.setText(followRead.getCnContent());
        }

        kouyuBtn.setSpeakTime(followRead.getSpeakTime());
        kouyuBtn.setSpeakUrl(followRead.getSpeakUrl());
        kouyuBtn.setSpeakText(followRead.getContent());
        kouyuBtn.setContentType(followRead.getId() + "#followread");
        kouyuBtn.setCompareTextView(contentText);
        kouyuBtn.compareText();

        refreshCommentNum();

        refreshNextPrev();
    }

    /**
     * Public so the list-fetch callback can call it. A hidden button uses GONE, so it also takes
     * up no layout space.
     */
    public void refreshNextPrev() {
        if (canNext()) {
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.GONE);
        }

        if (canPrev()) {
            prevBtn.setVisibility(View.VISIBLE);
        } else {
            prevBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Queries the summary under type "followread" for the current id. On failure the old count
     * stays; on success returnObj is cast to String and shown.
     */
    private void refreshCommentNum() {
        CommentDataMan.getInstance().queryCommentSummary(followRead.getId(), "followread", new HttpModuleHandleListener() {

            @Override
            public void onFail(Object modulResult, String errorString) {

            }

            @Override
            public void onComplete(Object modulResult, Object returnObj) {
                String num = (String) returnObj;
                commentBtn.setText("" + num);
            }
        });
    }

    @Override
    public void loginBack(View view) {
        // Closes the screen; the result is already RESULT_OK from onCreate.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFirst) {
            isFirst = false;
            // Stat failures are swallowed so they cannot affect the screen.
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(followRead.getId()), followRead.getSource());
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }
}
