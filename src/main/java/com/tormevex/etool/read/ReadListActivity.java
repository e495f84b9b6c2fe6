/*
 * Lists the articles of one reading category, passed in the "menu" intent extra, and opens a
 * tapped article in ReadBrowserActivity. onLoad shows the category's cached articles first, then
 * fetches them over the network, replaces the rows and writes the response back to the
 * per-category cache. It runs on the first onResume and on every swipe refresh. The rows live in
 * the items field shared with ReadListAdapter, so refreshPullData edits that list in place and
 * then notifies the adapter.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class ReadListActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener
    , EListView.ListRefreshListener {

    ReadCategory menu;

    TextView desc;

    ReadListAdapter mAdapter;
    private ListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Hidden once cached articles appear or a network load completes; it stays visible after a
     * failed load with no cache.
     */
    View listViewBtn;
    private boolean firstFlag = true;

    /**
     * The same list object the adapter reads, so changes here reach the adapter once
     * notifyDataSetChanged is called.
     */
    private List<ReadActicle> items = new ArrayList<>();
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_list);
        this.listViewBtn = findViewById(R.id.noListViewBtn);

        this.desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);

        mAdapter = new ReadListAdapter(ReadListActivity.this, items);
        // onLoad calls menu.getCode() with no null check, so this screen needs a ReadCategory
        // under the "menu" extra.
        this.menu = (ReadCategory) getIntent().getSerializableExtra("menu");
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (menu!=null) {
            titleText.setText(menu.getCategory());
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadActicle readArticle = mAdapter.getItem(position);
                if(readArticle != null) {
                    ReadBrowserActivity.open(readArticle, ReadListActivity.this);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; returning from an article keeps the current rows.
        if (firstFlag) {
            this.firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        mSwipeLayout.setRefreshing(true);
        desc.setText("正在加载...");

        // The cache is keyed by the category code; showing it before the request gives instant
        // rows that the network result then replaces.
        List<ReadActicle> cached = ReadDataMan.getReadDataMan().loadCacheByMenu(menu.getCode());
        if(cached!=null && cached.size() > 0) {
            refreshPullData(cached);
            desc.setText("正在加载...");
            this.listViewBtn.setVisibility(View.GONE);
        }

        ReadDataMan.getReadDataMan().listActicleByMenu(menu.getCode(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object o, String s) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<ReadActicle> list = (List<ReadActicle>) data;
                refreshPullData(list);
                // The fresh list overwrites this code's cache, so the next visit starts from it.
                ReadDataMan.getReadDataMan().saveCacheByMenu(menu.getCode(), list);

                desc.setText("正在加载...");
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void refreshPullData(List<ReadActicle> result) {
        // Unlike the index list, an empty non-null result does clear the rows; only null is
        // ignored, so 10 rows and an empty response leave 0.
        if (result != null) {
            if(result.size() > 0) {
                this.listViewBtn.setVisibility(View.GONE);
            }
            items.clear();
            items.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
