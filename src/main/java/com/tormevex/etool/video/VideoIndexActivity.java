/*
 * Lists video categories in a ListView with swipe-to-refresh. Each load first shows BaikeDataMan's
 * cached video categories, if any. When a network is available, it then asks BaikeDataMan for
 * fresh data, with a BaikeVideoCallback holding this activity. Loads happen on the first resume,
 * on each swipe refresh and on scrollToTop.
 */
package com.tormevex.etool.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeCategory;
import com.tormevex.etool.baike.BaikeCategoryData;
import com.tormevex.etool.baike.BaikeDataMan;
import com.tormevex.etool.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private BaikeCategoryAdapter<BaikeCategory> adapter;


    /**
     * Starts empty. The adapter is built on this list, and later data arrives through updateList.
     */
    private ArrayList<BaikeCategory> items = new ArrayList<BaikeCategory>();

    private ListView listView;

    SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set at creation, so whatever opened this screen gets RESULT_OK however it is left.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.video_list_index);
        listView = (ListView) findViewById(R.id.topicList);

        setupList();

        adapter = new BaikeCategoryAdapter<BaikeCategory>(this, items);

        listView.setAdapter(adapter);

        // Passing true twice pauses image loading while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * setOverScrollMode needs a newer API level than the lint minimum, hence the suppression.
     */
    @SuppressLint("NewApi")
    public void setupList() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Limits onResume's automatic load to the first resume. Later visits keep the shown data until
     * a refresh.
     */
    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();

        if (firstLoad) {
            firstLoad = false;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
            loadData();
        }
    }

    /**
     * With neither cache nor network, the list is left as it was.
     */
    private void loadData() {
        BaikeCategoryData cacheData = BaikeDataMan.getBaikeDataMan().getCacheBaikeVideo();
        if (cacheData != null) {
            updateList(cacheData.getDatas());
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            BaikeDataMan.getBaikeDataMan().pullBaikeVideoCategory(new BaikeVideoCallback(this));
        }
    }

    public void updateList(List<BaikeCategory> datas) {
        adapter.setData(datas);
    }
}
