/*
 * Shows one channel's articles in a swipe-to-refresh list, filled from the local cache first and
 * from the network when needed. On resume, an empty list is filled with a page from the cache; if
 * the cache is empty, a network pull runs. Becoming visible with an empty list also starts a pull.
 * A swipe pulls the newest articles, which replace the list and are written to the cache, and
 * reaching the end loads the next cached page at offset from. items is the list the adapter shows,
 * so its size is the number of rows on screen.
 */
package com.tormevex.etool.baike;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.RefreshTimer;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoAdConfig;
import com.tormevex.etool.video.VideoAdRender;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaikeIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {
    private EListView mListView;
    /**
     * Rows requested from the cache in each loadOldData call.
     */
    private static int LOAD_SIZE = 20;
    private boolean firstFlag = true;
    private BaikeIndexAdapter mAdapter;
    Handler handler = new Handler();
    /**
     * Defaults for a page made without arguments; onCreateView replaces them with the stored
     * arguments.
     */
    String channel = "index";
    private int type = 1;
    private int index = 0;

    public BaikeIndexFragment() {

    }

    /**
     * The channel and type are kept in the arguments, so a page the system recreates from saved
     * state through the no-argument constructor loads its own channel.
     */
    public BaikeIndexFragment(String channel, int type) {
        super();
        Bundle args = new Bundle();
        args.putString("channel", channel);
        args.putInt("type", type);
        setArguments(args);
    }

    SwipeRefreshLayout mSwipeLayout;
    TextView desc;
    int from = 0;
    private boolean isLoad = false;
    public TitleController titleController = null;
    private List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    View listViewBtn;

    private void loadOldData() {
        // from is the database offset for paging; each page is appended to what is shown.
        List<BaikeActicle> list = BaikeHSQLDataMan.getDbDataManager().listActicle(channel, from, LOAD_SIZE);
        if (list != null && list.size() > 0) {
            refreshPullData(list);
            // With from at 0 and 20 cached rows, this page holds rows 1 to 20 and from becomes 20,
            // so the next call asks for limit 20,20.
            from += list.size();
        }
        // An empty page means the cache is used up, so the list stops offering to load more.
        if (list.size() < 1) {
            mListView.setPullLoadEnable(false);
        }
    }

    private void onLoad() {
        isLoad = true;
        // The spinner is shown before the request and hidden in both callbacks.
        mSwipeLayout.setRefreshing(true);
        BaikeDataMan.getBaikeDataMan().pullData(type, channel, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object object, Object o) {
                // The article list arrives as the second callback argument.
                List<BaikeActicle> list = (List<BaikeActicle>) o;
                if (list != null) {
                    refreshPullDataAtHead(list);
                    // The channel's newest rows replace what is shown and are saved as the newest
                    // rows, so the next database page starts right after the rows shown.
                    from = items.size();
                    BaikeHSQLDataMan.getDbDataManager().saveActicles(list, channel);
                }
                // After a completed pull, the empty-list button is hidden even when no list came
                // back, and the refresh time is stored under this page's key.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
                RefreshTimer.saveRefreshTime("baikeindexfragment");
            }

            @Override
            public void onFail(Object o, String s) {
                // On failure the list keeps its rows, and only the status text and the spinner
                // change.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullDataAtHead(List<BaikeActicle> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAllAtHead(list);
        }
    }

    public void refreshPullData(List<BaikeActicle> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(list);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            channel = getArguments().getString("channel");
            type = getArguments().getInt("type");
        }
        View view = inflater.inflate(R.layout.baike_index, container, false);
        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);
        mListView = (EListView) view.findViewById(R.id.xListView);
        // The adapter shares items with this fragment, so the paging and size checks here read the
        // rows on screen.
        mAdapter = new BaikeIndexAdapter(getActivity(), items);
        // Video rows use their own layout, and the ids of its media view, main image and video
        // time text are handed to the renderer.
        VideoAdRender videoAdRender = new VideoAdRender(
                new VideoAdConfig.Builder(R.layout.baike_row_video)
                        .mediaViewId(R.id.mediaView)
                        .mainImageId(R.id.mainimage)
                        .videoTimeId(R.id.textView_video_time).build()
        );
        // Set before the adapter is attached, because row creation and row clicks both call the
        // renderer.
        mAdapter.setVideoAdRender(videoAdRender);
        mListView.setAdapter(mAdapter);
        // The list's own pull-to-refresh is turned off; refreshing comes from the surrounding
        // SwipeRefreshLayout, which calls onRefresh.
        mListView.setPullRefreshEnable(false);
        // Image loading pauses while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        if (menuName != null) {
            titleText.setText(menuName);
        }
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        return view;
    }

    private Long menuId;
    private String menuName;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // The cache is tried first, and the network is used only when the cache gave nothing.
        if (items.size() < 1) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mListView is null until onCreateView has run, so a visibility change before then does
        // nothing here and onResume does the first load.
        if (isVisibleToUser && mListView != null && items.size() < 1) {
            onLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
