/*
 * Shows the topic categories below a header row; tapping one opens TopicByCategoryActivity with
 * that category's code and title. Data comes from the local category cache and from
 * listTopicCategory on the server, and both pass through refreshPullData, which replaces the whole
 * list. onResume loads both only while the list is empty. Each time the page becomes visible the
 * cache is loaded again, and the server is asked only if the list is still empty. The swipe
 * gesture always fetches from the server.
 */
package com.tormevex.etool.quanzi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

public class TopicCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ArrayList<TopicCategory> items = new ArrayList<TopicCategory>();
    private ListView listView;
    TopicCategoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    private boolean isFirst = true;
    private ProgressDialog progressDialog = null;


    private View getHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.topic_category_index_head, parent, false);
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.topic_category_index, container, false);

        listView = (ListView) root.findViewById(R.id.topicList);
        listView.addHeaderView(getHeaderView(listView));
        mAdapter = new TopicCategoryAdapter(getActivity(), items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added in onCreateView takes position 0, so rows are shifted by one;
                // tapping the header gives -1, getItem returns null and nothing opens.
                TopicCategory category = mAdapter.getItem(position-1);
                if (category != null) {
                    QuanziForwardHelper.toTopicByCategoryActivity(getActivity(),category.getCode(),category.getTitle());
                }
            }
        });
        progressDialog = new ProgressDialog(getActivity());

        setOverScrollMode(listView);
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return root;
    }

    public void loadOldCache() {
        List<TopicCategory> cache = TopicDataMan.getDataMan().loadTopicCategorys();
        // An empty or missing cache is skipped so that it cannot wipe rows already shown.
        if (cache != null && cache.size() > 0) {
            refreshPullData(cache);
        }

    }

    public void loadFromServer() {
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String cause) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                // A null result keeps the current rows; the spinner is stopped on both success and
                // failure.
                List<TopicCategory> list = (List<TopicCategory>) data;
                if (list != null) {
                    refreshPullData(list);
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the contents of the list the adapter holds by reference, so notifyDataSetChanged is
     * enough to redraw; datas must not be null.
     */
    public void refreshPullData(List<TopicCategory> datas) {
        items.clear();
        items.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode(ListView listView) {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The empty check keeps later resumes, such as coming back from a category screen, from
        // reloading.
        if (items.size() < 1) {
            loadOldCache();
            loadFromServer();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is null until onCreateView, so a hint that arrives earlier is ignored. Each
        // time the page becomes visible the cache reloads over the current items.
        if (isVisibleToUser && listView != null) {
            loadOldCache();
            if (items.size() < 1) {
                loadFromServer();
            }
        }
    }


    @Override
    public void onRefresh() {
        loadFromServer();
    }
}
