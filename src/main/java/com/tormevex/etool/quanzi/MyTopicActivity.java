/*
 * Shows the signed-in user's own topics in a pull-to-refresh list. On the first resume it fills
 * the list from a per-user cache and then asks the server for a fresh copy, which replaces the
 * list and rewrites the cache. Tapping a row opens its detail page, and a long press asks for
 * confirmation, deletes the topic on the server and then reloads the whole list. The `items` list
 * is shared with the adapter and is refilled only through `onLoad`.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyTopicActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static int LOAD_SIZE = 20;

    private ListView mListView;
    private boolean firstFlag = true;
    SwipeRefreshLayout mSwipeLayout;
    Handler handler = new Handler();
    private int index = 0;
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    TopicLastestAdapter mAdapter;
    /**
     * Keeps the spinner on until the request ends. On failure the rows already shown, such as
     * cached ones, stay in place.
     */
    final void onLoad() {
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryMyTopic(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object o, String s) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object o, Object o2) {
                // The result replaces the list rather than extending it, so the cached rows added
                // by `loadCache` are dropped here.
                List baikeActicleList = ((BaikeActiclesList)o2).getDatas();
                items.clear();
                mAdapter.notifyDataSetChanged();
                if(baikeActicleList != null && baikeActicleList.size() > 0){
                    refreshPullDataAtTail(baikeActicleList);
                }
                // A non-null but empty result is still saved, so the cached copy is emptied as
                // well. With no signed-in user nothing is cached.
                if(baikeActicleList != null){
                    User user = UserMan.getInstance().getUser();
                    if(user != null){
                        TopicDataMan.getDataMan().saveBaikeCache("mytopic_" + user.getOpenId(), baikeActicleList);
                    }
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }



    /**
     * Appends to the tail of the adapter; callers rely on the list having been cleared first.
     */
    public void refreshPullDataAtTail(List<BaikeActicle> baikeActicleList) {
        // Null or empty input does nothing. After `onLoad` clears the list, an empty server result
        // therefore leaves the list blank.
        if (baikeActicleList == null || baikeActicleList.size() < 1) {
            return;
        }
        mAdapter.addAllAtTail(baikeActicleList);
    }

    /**
     * Applies the same null and empty check, but passes the rows to the adapter's `addAll` instead
     * of `addAllAtTail`.
     */
    public void refreshPullData(List<BaikeActicle> baikeActicleList) {
        if (baikeActicleList == null || baikeActicleList.size() < 1) {
            return;
        }
        mAdapter.addAll(baikeActicleList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytopic);

        mListView = (ListView) findViewById(R.id.topicList);

        mAdapter = new TopicLastestAdapter(this, items);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // `arg2` is the row position. A row with no item is ignored.
                BaikeActicle mb = mAdapter.getItem(arg2);
                if (mb != null) {
                    BaikeDetailActivity.open(mb.getId(), MyTopicActivity.this);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final BaikeActicle baikeActicle = mAdapter.getItem(i);
                // Returning false leaves the event unconsumed. Returning true after showing the
                // dialog consumes it.
                if(baikeActicle == null) {
                    return false;
                }

                ConfirmDialog dialog = new ConfirmDialog(MyTopicActivity.this, "删除话题", "你确定要删除此话题吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // The delete runs only when the dialog is confirmed. Dismissing the dialog
                        // leaves the topic in place.
                        deleteTopic(baikeActicle);
                    }
                });
                dialog.show();
                return true;

            }
        });

        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // This assignment must happen before any `onLoad` call, because `onLoad` uses
        // `mSwipeLayout` right away. It does, since `onResume` follows `onCreate`.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    public void deleteTopic(BaikeActicle topic) {
        // The id is sent as a string. On success the whole list is fetched again, and on failure a
        // toast is shown and the list is left as it is.
        TopicDataMan.getDataMan().deleteTopic(String.valueOf(topic.getId()), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object o, Object o2) {
                onLoad();
            }

            @Override
            public void onFail(Object o, String s) {
                ToastUtil.show("删除失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // `firstFlag` limits the cache load and server request to the first resume. Later resumes
        // only record the page view, and the user reloads by swiping.
        if (firstFlag == true) {
            firstFlag = false;

            // The cache runs first so rows appear at once, and `onLoad` then replaces them when
            // the server answers.
            loadCache();
            onLoad();
        }
    }

    private void loadCache() {
        User user = UserMan.getInstance().getUser();
        if(user != null) {
            // The cache key combines a fixed prefix with the user's open id, matching the key used
            // when saving in `onLoad`.
            List<BaikeActicle> acticles = TopicDataMan.getDataMan().loadBaikeCacheBy("mytopic_" + user.getOpenId());
            if (acticles != null) {
                refreshPullDataAtTail(acticles);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in `onResume` under the same page name.
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same full reload used on first display and after a delete.
        onLoad();
    }
}
