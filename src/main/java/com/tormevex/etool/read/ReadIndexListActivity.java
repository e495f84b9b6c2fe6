/*
 * Shows the daily reading list in a pull-to-refresh list and opens a tapped article in
 * ReadBrowserActivity. onLoad first fills the adapter from the locally cached daily list, then
 * requests the same list over the network and swaps in the result when it arrives. It is called on
 * the first onResume and on every swipe gesture through onRefresh. Both network callbacks stop the
 * swipe spinner, and refreshPullData ignores empty input, so a failed or empty response leaves
 * whatever the cache put on screen.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReadIndexListActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener{
    TextView desc;

    ReadIndexListAdapter mAdapter;
    private ListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    private Long menuId;
    private String menuName;

    private boolean firstFlag = true;
    View setHeadBtn;
    Timer timer;
    Handler handler = new Handler();

    /**
     * Cached rows appear at once; the network result then replaces them through the adapter's
     * clear-and-add, so the list never shows both copies.
     */
    private void onLoad() {
        List<ReadActicle> cached = ReadDataMan.getReadDataMan().loadDuoKanDailyCache();
        if(cached!=null && cached.size() > 0) {
            refreshPullData(cached);
        }

        // On failure the description text switches to an empty-list message, while any cached rows
        // stay visible.
        ReadDataMan.getReadDataMan().listDuoKanReadArticle(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object o, String s) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<ReadActicle> list = (List<ReadActicle>) data;
                refreshPullData(list);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> result) {
        // Null or empty results are skipped so an empty response cannot wipe rows already shown
        // from the cache.
        if (result != null && result.size() >= 1) {
            mAdapter.addAll(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_list_index_activity);

        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new ReadIndexListAdapter(this, new ArrayList<ReadActicle>());
        mListView.setAdapter(mAdapter);
        // Pauses image loading while the list scrolls or flings, so rows passing by do not start
        // downloads.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (menuName!=null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for positions outside the list, and the check skips opening
                // the browser in that case.
                ReadActicle readArticle = mAdapter.getItem(position);
                if(readArticle != null) {
                    ReadBrowserActivity.open(readArticle, ReadIndexListActivity.this);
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
        // Umeng page timing; this start pairs with the onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("indexfragment");
        // Only the first resume loads, so coming back from the article browser keeps the current
        // rows; later reloads come from the swipe gesture.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
