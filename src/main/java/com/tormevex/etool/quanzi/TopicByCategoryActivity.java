/*
 * Lists the topics of one category: the "type" extra picks the category and the "showType" extra
 * sets the title. On the first resume, articles cached under "type_" plus the type are shown, and
 * then refreshLoad asks for page 0, replaces the list and writes the response back to that cache
 * key. Swiping down repeats refreshLoad, while the list's load-more callback runs onLoad to append
 * the next page. Both requests share the page counter, which only a successful response advances.
 * A response with no articles turns load-more off until the next refresh turns it back on.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicByCategoryActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {
    private TextView titleText;
    SwipeRefreshLayout mSwipeLayout;
    EListView mListView;
    TopicLastestAdapter mAdapter;
    String type;
    private String showType;
    /**
     * Limits the cache load and the first network load to the first onResume, so coming back from
     * a detail screen keeps the list and its scroll position.
     */
    private boolean firstFlag = true;
    Handler handler = new Handler();
    private int index = 0;

    int from = 0;
    int page = 0;
    private static int LOAD_SIZE = 20;

    /**
     * The same list is handed to mAdapter in onCreate; refreshLoad clears it directly and then
     * notifies the adapter.
     */
    List<BaikeActicle> items = new ArrayList<>();

    /**
     * Requests the current page and appends what comes back. Page advances even when the response
     * is empty, but a failure leaves it unchanged, so the next load-more asks for the same page
     * again.
     */
    private void onLoad() {
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String cause) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoadMore();
            }

            @Override
            public void onComplete(Object tag, Object data) {
                // Assumes the data layer always delivers a BaikeActiclesList for this query.
                BaikeActiclesList list = (BaikeActiclesList) data;
                List<BaikeActicle> baikes = list.getDatas();
                if (baikes != null && baikes.size() > 0) {
                    refreshPullDataAtTail(baikes);
                    from += baikes.size();
                    mListView.stopLoadMore();
                } else {
                    // Stops the list from asking for more pages; only refreshLoad turns load-more
                    // back on.
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.stopLoadMore();
                }
                page++;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends at the tail through addAllAtTail; null or empty lists are ignored.
     */
    public void refreshPullDataAtTail(List<BaikeActicle> datas) {
        if (datas == null || datas.size() < 1) {
            return;
        }
        mAdapter.addAllAtTail(datas);
    }

    public void refreshPullData(List<BaikeActicle> datas) {
        if (datas == null || datas.size() < 1) {
            return;
        }
        mAdapter.addAll(datas);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_bycategory_index);
        // Either extra may be absent; the title is only replaced when showType is non-empty.
        type = this.getIntent().getStringExtra("type");
        showType = this.getIntent().getStringExtra("showType");
        titleText = (TextView) findViewById(R.id.titleText);

        mListView = (EListView) findViewById(R.id.topicList);
        mAdapter = new TopicLastestAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before lookup, and a position with no
                // item opens nothing.
                BaikeActicle item = mAdapter.getItem(position - 1);
                if (item != null)
                    BaikeDetailActivity.open(item.getId(), TopicByCategoryActivity.this);
            }
        });
        if (!TextUtils.isEmpty(showType)) {
            titleText.setText(showType);
        }

        // Pull-to-refresh is handled by the surrounding SwipeRefreshLayout, so the list itself
        // only does load-more at its tail.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // Assigned in onCreate, before onResume starts any load that toggles its spinner.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);


    }

    @Override
    public void onResume() {
        super.onResume();
        // This start is paired with the onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("indexfragment");
        if (firstFlag) {
            firstFlag = false;
            // The cached articles are shown at once and then replaced when refreshLoad succeeds,
            // because its success path clears the list first.
            loadCache();
            refreshLoad();
        }
    }

    private void loadCache() {
        List<BaikeActicle> cache = TopicDataMan.getDataMan().loadBaikeCacheBy("type_" + type);
        if (cache != null)
            refreshPullDataAtTail(cache);
    }

    private void refreshLoad() {
        // Restarts paging: after a successful refresh page becomes 1, so the next load-more
        // fetches the second page.
        page = 0;
        mListView.setPullLoadEnable(true);
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicMsgByCategory(type, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String cause) {
                mSwipeLayout.setRefreshing(false);
                mListView.stopLoadMore();
            }

            @Override
            public void onComplete(Object tag, Object data) {
                BaikeActiclesList list = (BaikeActiclesList) data;
                List<BaikeActicle> baikes = list.getDatas();
                // Clears the existing rows before appending, so a refresh replaces the list rather
                // than growing it; on failure the old rows stay.
                items.clear();
                mAdapter.notifyDataSetChanged();
                if (baikes != null && baikes.size() > 0) {
                    refreshPullDataAtTail(baikes);
                    from += baikes.size();
                    mListView.stopLoadMore();
                } else {
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.stopLoadMore();
                }
                // Overwrites the cache key that loadCache reads with this response, whatever its
                // size.
                TopicDataMan.getDataMan().saveBaikeCache("type_" + type, baikes);
                page++;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }


    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        refreshLoad();
    }
}
