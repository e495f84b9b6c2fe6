/*
 * Shows the newest topics in a paged list, with pull-down refresh from the SwipeRefreshLayout and
 * load-more from the EListView footer. onRefresh resets page to 0 and hands off to onLoadMore,
 * which requests the page current at call time. The reply replaces the rows when that page was 0
 * and appends them otherwise, then advances page. The fragment and its adapter share the one items
 * list, so clearing it here empties the adapter too.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest topics of all categories, 20 a page; a row opens the topic.
 */
public class TopicLastestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {
    /**
     * The same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private final List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    private TopicLastestAdapter adapter;
    private EListView listView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Next page to request, counted from zero; it advances only on a successful reply.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.topic_lastest_index, container, false);
        listView = (EListView) root.findViewById(R.id.topicList);
        adapter = new TopicLastestAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // Pull-down refresh is left to the SwipeRefreshLayout, so the list's own is turned off.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so those are subtracted; with one header,
                // position 1 is item 0.
                BaikeActicle item = adapter.getItem(position - listView.getHeaderViewsCount());
                if (item != null)
                    BaikeDetailActivity.open(item.getId(), getActivity());
            }
        });
        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Starts the first load as soon as the view exists.
        onRefresh();
        return root;
    }

    @Override
    public void onRefresh() {
        page = 0;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Captured so each reply is judged by the page it asked for, even if page changes in the
        // meantime.
        final int asked = page;
        TopicDataMan.getDataMan().queryTopicMsgByCategory("", asked, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {
                // Both indicators are stopped on failure; page is unchanged, so the next load-more
                // asks for the same page again.
                swipeLayout.setRefreshing(false);
                listView.stopLoadMore();
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<BaikeActicle> topics = ((BaikeActiclesList) data).getDatas();
                // A reply for page 0 is a refresh, so it replaces the rows instead of adding to
                // them.
                if (asked == 0)
                    items.clear();
                adapter.addAllAtTail(topics);
                page = asked + 1;
                // A full page of 20 may have more after it; a shorter page turns load-more off, so
                // a reply of 13 rows ends paging.
                listView.setPullLoadEnable(topics.size() == 20);
                swipeLayout.setRefreshing(false);
                listView.stopLoadMore();
            }
        });
    }
}
