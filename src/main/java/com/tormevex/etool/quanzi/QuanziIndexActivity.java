/*
 * Shows one user's circle home page: a header with profile counters and a follow button, above a
 * list of messages. Messages come first from a local database in pages of LOAD_SIZE and are then
 * refreshed from the network. Network results are put at the head of the list and saved back to
 * the same cache key. The shared offset `from` counts every item the list has gained, and so
 * decides where the next cache page starts. onResume starts loading, swipe-to-refresh calls
 * onRefresh, and the list's load-more gesture calls onLoadMore.
 */
package com.tormevex.etool.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentLauncher;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.BitmapHelper;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanziIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, com.tormevex.etool.ui.listview.EListView.ListRefreshListener {
    TextView desc;
    /**
     * Number of messages read from the local cache per page in loadOldData.
     */
    private static int LOAD_SIZE = 20;
    SwipeRefreshLayout mSwipeLayout;
    QuanziMsgAdapter mAdapter;
    String userId;
    TextView userName;
    Long indexUserId;
    private com.tormevex.etool.ui.listview.EListView mListView;
    /**
     * Set to false on the first onResume, so cache, network and header are loaded once; later
     * resumes reload only when the list is still empty.
     */
    private boolean firstFlag = true;
    Handler handler = new Handler();
    private int type = 1;
    private int index = 0;
    View listViewBtn;
    private TextView addFriendBtn;
    private Long menuId;
    private String menuName;
    private TextView fatienum;

    private TextView huitienum;

    private TextView friendnum;

    private TextView tofriendnum;

    private ImageView headBgImage;

    private ImageView userImage;

    private View headerView;

    private TextView commentNum;

    public QuanziIndexActivity() {
        super();
    }

    public QuanziIndexActivity(int type) {
        super();
        this.type = type;
    }

    // Local cache key, scoped to the logged-in user
    final String getQuanziIndexKey(String flag) {
        // The flag passed in is the viewed userId, so each viewed user gets a separate cache for
        // each logged-in account. For example, openId "abc" and flag "42" give "user-abc-42"; a
        // null flag becomes "user-abc-null" through string concatenation.
        User user = UserMan.getInstance().getUser();
        return "user-" + (user != null ? user.getOpenId() : "") + "-" + flag;
    }

    /**
     * Reads the next cached page starting at `from`, appends it, fetches its up counts, then
     * always starts a network pull through onLoad. So each load-more both pages the cache and asks
     * the server for newer items.
     */
    private void loadOldData() {
        List<QuanziMsg> quanzis = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(getQuanziIndexKey(userId), from, LOAD_SIZE);
        if (null != quanzis) {
            if (quanzis.size() > 0) {
                refreshPullData(quanzis);
                // `from` also grows in onLoad. For example, 20 cached rows plus 5 pulled rows make
                // the next cache read start at 25.
                from += quanzis.size();
            }
        }
        // An empty page turns off pull-to-load-more because nothing older is cached.
        if (quanzis.size() < 1) {
            mListView.setPullLoadEnable(false);
        }
        // Stops the load-more indicator right away, because the cache read is synchronous; the
        // network pull below does not touch it.
        mListView.stopLoadMore();
        // Up counts are asked for only this page's messages; the result map is merged into the
        // adapter, which is then redrawn.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(quanzis, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object t, String error) {
            }

            @Override
            public void onComplete(Object t, Object ups) {
                Map<String, String> upsMap = (Map<String, String>) ups;
                mAdapter.addCommentUps(upsMap);
                mAdapter.notifyDataSetChanged();
            }
        });
        onLoad(userId);
    }

    /**
     * Same up-count request as in loadOldData, but for the whole `list` field, which was handed to
     * the adapter in onCreate. It runs after every successful network pull.
     */
    final void refreshQuanziMsgUps() {
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object t, String error) {
            }

            @Override
            public void onComplete(Object t, Object ups) {
                Map<String, String> upsMap = (Map<String, String>) ups;
                mAdapter.addCommentUps(upsMap);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Pulls messages for the given user. On failure the empty-list text is shown and the swipe
     * spinner stops. On success, new items are put at the head of the list, counted into `from`
     * and cached.
     */
    private void onLoad(final String userId) {
        QuanziDataMan.getDataMan().pullQuanziMsg(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object t, String error) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object t, Object pullDatas) {
                List<QuanziMsg> newList = (List<QuanziMsg>) pullDatas;
                if (newList != null) {
                    if (newList.size() > 0) {
                        // The toast only appears when the server returned at least one message.
                        ToastUtil.show("刷新" + newList.size() + "条信息");
                    }
                    refreshPullDataAtHead(newList);
                    from += newList.size();
                    // Saved under the same key loadOldData reads, so these messages can be paged
                    // from the cache later.
                    QuanziHSQLDataMan.getDbDataManager().saveActicles(newList, getQuanziIndexKey(userId));
                }

                // Runs after refreshPullDataAtHead, so the noListViewBtn view ends up hidden after
                // any successful pull, even if it was just made visible.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
                // Up counts are fetched after the new items are in the list, so they are covered.
                refreshQuanziMsgUps();
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike refreshPullData, this does not call notifyDataSetChanged. The list is redrawn by a
     * later notify, such as the one in the up-count callback.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> newList) {
        if (newList == null || newList.size() < 1)
            return;

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAllAtHead(newList);
    }

    public void refreshPullData(List<QuanziMsg> newList) {
        if (newList == null || newList.size() < 1)
            return;

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAll(newList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Backing list shared with the adapter; onResume checks its size to decide whether to reload.
     */
    private List<QuanziMsg> list = new ArrayList<QuanziMsg>();
    int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_index);
        // May be absent. refreshHeadDetail also sets it to null when the summary is the viewer's
        // own page.
        userId = getIntent().getStringExtra("userId");
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (com.tormevex.etool.ui.listview.EListView) findViewById(R.id.xListView);
        mAdapter = new QuanziMsgAdapter(this, list);
        // Inflated without a parent and added to the list as a header at the addHeaderView call
        // below, so it scrolls with the messages.
        headerView = LayoutInflater.from(this).inflate(R.layout.quanzi_head, null);
        userImage = (ImageView) headerView.findViewById(R.id.userImage);
        userName = (TextView) headerView.findViewById(R.id.userName);
        fatienum = (TextView) headerView.findViewById(R.id.fatienum);
        huitienum = (TextView) headerView.findViewById(R.id.huitienum);
        friendnum = (TextView) headerView.findViewById(R.id.friendnum);
        tofriendnum = (TextView) headerView.findViewById(R.id.tofriendnum);
        commentNum = (TextView) headerView.findViewById(R.id.commentNum);
        headerView.findViewById(R.id.myfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentLauncher.startMyComments(QuanziIndexActivity.this, "audio,radio,baike,book,read,followread,person", userId);
            }
        });
        headerView.findViewById(R.id.toMyfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen opens only when userId is empty or the literal text "null".
                // On the viewer's own page refreshHeadDetail clears userId, so this path is taken
                // there; any other page shows a toast.
                if (TextUtils.isEmpty(userId) || "null".equalsIgnoreCase(userId))
                    CommentLauncher.startToMyComments(QuanziIndexActivity.this, "audio,radio,baike,book,read,followread,person", userId);
                else
                    ToastUtil.show("不能查看ta的回帖");
            }
        });
        headerView.findViewById(R.id.myFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziForwardHelper.toQuanziMyFriendActivity(QuanziIndexActivity.this, userId);
            }
        });
        headerView.findViewById(R.id.hisFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziForwardHelper.toQuanziHisFriendActivity(QuanziIndexActivity.this, userId);
            }
        });
        headerView.findViewById(R.id.commentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no one is logged in. indexUserId is set only after
                // pullIndexInfo has delivered a summary.
                if (UserMan.getInstance().getUser() != null) {
                    if (indexUserId != null)
                        IntentLauncher.openComment(QuanziIndexActivity.this, indexUserId.longValue(), userName.getText().toString(), "person");
                    else
                        ToastUtil.show("暂未获取主页信息");
                }
            }
        });
        // Empty listener for the name and avatar. initUserInfo and refreshHeadDetail replace the
        // avatar's listener whenever a photo URL is known.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        addFriendBtn = (TextView) headerView.findViewById(R.id.addFriendBtn);
        userImage.setOnClickListener(listener);
        userName.setOnClickListener(listener);
        headBgImage = (ImageView) headerView.findViewById(R.id.mainimage);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        // The two true flags pause image loading while the list scrolls and while it flings, and
        // loading resumes when it stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // The list's own pull-to-refresh is off because the SwipeRefreshLayout handles refresh;
        // the list keeps load-more, which calls onLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        if (menuName != null)
            titleText.setText(menuName);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        headBgImage.setImageBitmap(BitmapHelper.decodeResource(this, R.drawable.quanzi_head_bg));
        // Called last, because it may finish the activity when no user is logged in.
        initUserInfo();
    }

    /**
     * Fills the header from the logged-in user's own profile as a placeholder; refreshHeadDetail
     * overwrites it once the viewed user's summary arrives.
     */
    private void initUserInfo() {
        final User user = UserMan.getInstance().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，才能看ta的个人主页");
            finish();
        } else {
            if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                ImageLoadHelper.loadImage(userImage, user.getHeadImgUrl(), 1000);
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lowercasing makes the check case-insensitive, and "https" URLs pass too
                        // because they start with "http".
                        if (!TextUtils.isEmpty(user.getHeadImgUrl()) && user.getHeadImgUrl().toLowerCase().startsWith("http"))
                            ImageViewer.open(QuanziIndexActivity.this, user.getHeadImgUrl());
                    }
                });
            }
            if (!TextUtils.isEmpty(user.getNickname()))
                userName.setText(user.getNickname());
        }
    }

    /**
     * Failures are ignored, so the header keeps whatever values it last showed.
     */
    final void pullIndexInfo() {
        QuanziDataMan.getDataMan().pullMyIndex(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object t, String error) {
            }

            @Override
            public void onComplete(Object t, Object index) {
                IndexSummary indexSummary = (IndexSummary) index;
                if (null != indexSummary) {
                    refreshHeadDetail(indexSummary);
                }
            }
        });
    }

    /**
     * Copies the five counters, then the name and photo only when they are non-empty, so blank
     * fields keep the placeholder from initUserInfo.
     */
    final void refreshHeadDetail(final IndexSummary summary) {
        fatienum.setText(String.valueOf(summary.getMyCommentCount()));
        huitienum.setText(String.valueOf(summary.getToMyCommentCount()));
        friendnum.setText(String.valueOf(summary.getFriendCount()));
        tofriendnum.setText(String.valueOf(summary.getToFriendCount()));
        commentNum.setText(String.valueOf(summary.getPersonCommentCount()));
        if (!TextUtils.isEmpty(summary.getUserName())) {
            userName.setText(summary.getUserName());
        }
        if (!TextUtils.isEmpty(summary.getUserPhotoUrl())) {
            ImageLoadHelper.loadImage(userImage, summary.getUserPhotoUrl(), 1000);
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(summary.getUserPhotoUrl()) && summary.getUserPhotoUrl().toLowerCase().startsWith("http"))
                        ImageViewer.open(QuanziIndexActivity.this, summary.getUserPhotoUrl());
                }
            });
        }
        // Only types 0 and 1 show and bind the follow button; on click, type 0 calls deleteFriend
        // and type 1 calls addFriend. Any other type leaves the button as it was.
        if (summary.getType() == 0 || summary.getType() == 1) {
            addFriendBtn.setVisibility(View.VISIBLE);
            if (summary.getType() == 0) {
                addFriendBtn.setText("已关注");
                addFriendBtn.setTextColor(Color.WHITE);
            } else {
                addFriendBtn.setText("关注");
                addFriendBtn.setTextColor(0xffbe1029);
            }
            bindAddFriend(summary);
        }
        indexUserId = summary.getUserId();
        // On the viewer's own page the follow button is hidden, even if it was just shown above.
        // userId is cleared, so later onLoad and pullIndexInfo calls pass null and cache keys end
        // in "null".
        if (summary.self()) {
            addFriendBtn.setVisibility(View.GONE);
            userId = null;
        }
        // Stores the logged-in user's id reported by the server, whichever page is being viewed.
        UserMan.getInstance().saveUserId(summary.getSelfUserId());
    }

    /**
     * The click handler keeps this summary's type. After either request succeeds, the summary is
     * pulled again, and refreshHeadDetail rebinds the button with the new type; failures leave the
     * button unchanged.
     */
    private void bindAddFriend(final IndexSummary summary) {
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summary.getType() == 0) {
                    QuanziDataMan.getDataMan().deleteFriend(String.valueOf(summary.getUserId()), new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object t, String error) {

                        }

                        @Override
                        public void onComplete(Object t, Object result) {
                            pullIndexInfo();
                        }
                    });
                } else {
                    QuanziDataMan.getDataMan().addFriend(String.valueOf(summary.getUserId()), new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object t, String error) {
                        }

                        @Override
                        public void onComplete(Object t, Object result) {
                            pullIndexInfo();
                        }
                    });
                }
            }
        });
    }

    /**
     * The first resume loads the cache (which also starts a network pull) and the header summary;
     * later resumes reload only when the list has nothing in it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        if (firstFlag) {
            firstFlag = false;
            loadOldData();
            pullIndexInfo();
        } else {
            if (list.size() < 1) {
                loadOldData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");

    }

    /**
     * Called by the list's load-more gesture; pages the cache further and, through loadOldData,
     * also pulls from the network.
     */
    @Override
    public void onLoadMore() {
        loadOldData();
    }

    /**
     * Swipe refresh skips the cache and goes straight to the network for both the messages and the
     * header summary.
     */
    @Override
    public void onRefresh() {
        onLoad(userId);
        pullIndexInfo();
    }
}
