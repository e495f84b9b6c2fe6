/*
 * Shows the daily reading list inside a fragment, with native ads mixed in at fixed positions.
 * Article rows come from a ReadIndexListAdapter that shares this fragment's items list, and a
 * TataAdAdapter wraps it so the ListView sees articles and ad rows together, with ad slots read
 * from AdPositionDataMan. While items is empty, onResume tries the cache and then the network, and
 * setUserVisibleHint also starts a network load once the view exists. Each network load also
 * reloads ads, and ad impressions and clicks are reported to UKeepDataMan with the creative id.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.RefreshTimer;
import com.tormevex.etool.adconfig.AdPositionDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.MainImageAdRenderer;
import com.tormevex.etool.adconfig.UKeepDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReadIndexListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private boolean isLoad = false;
    private String lastDigest = "";

    ReadIndexListAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    private ListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    private Long menuId;
    private String menuName;

    View setHeadBtn;
    Timer timer;
    Handler handler = new Handler();

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    /**
     * Shared with mAdapter, which changes it in place, so items.size() tells whether any articles
     * are on screen.
     */
    private List<ReadActicle> items = new ArrayList<>();

    private void onLoad() {
        this.isLoad = true;
        // The spinner is shown here because onLoad is also reached from onResume and visibility
        // changes, not only from the swipe gesture.
        mSwipeLayout.setRefreshing(true);
        ReadDataMan.getReadDataMan().listDuoKanReadArticle(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object o, String s) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<ReadActicle> list = (List<ReadActicle>) data;
                refreshPullData(list);
                mSwipeLayout.setRefreshing(false);
                // Records the time of a successful load under this screen's key; a failure leaves
                // the previous time in place.
                RefreshTimer.saveRefreshTime("readindexlistfragment");
            }
        });
        // Ads are requested right after the article request starts, without waiting for its
        // response.
        mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> result) {
        if (result != null && result.size() >= 1) {
            // Stops the spinner as soon as non-empty rows arrive; null or empty input keeps the
            // current rows and leaves the spinner to the callbacks.
            mSwipeLayout.setRefreshing(false);
            mAdapter.addAll(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fview = inflater.inflate(R.layout.read_list_index, container, false);

        mListView = (ListView) fview.findViewById(R.id.xListView);

        // Passing items itself ties this fragment's field to the adapter's contents.
        mAdapter = new ReadIndexListAdapter(getActivity(), items);
        ttNativeAdPositioning = getClientPosition();
        // The ad adapter wraps the article adapter; positions it reports include ad rows, so a
        // ListView position and an article index can differ.
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);
        // Ad rows use their own layout, with each ad's title and text bound to the title and
        // subtitle views.
        MainImageAdRenderer render = new MainImageAdRenderer(
                new ViewBinder.Builder(R.layout.read_indexlist_ad_row)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build()
        );
        mAdAdapter.registerAdRenderer(render);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse response) {
                // Concatenation with an empty string turns the creative id into a String for the
                // record call.
                String creativeId = response.getCreativeId() + "";
                UKeepDataMan.getInstance().sendKeepRecord(creativeId, "radio-index-impress");
            }

            @Override
            public void onNativeClick(View view, NativeResponse response) {
                String creativeId = response.getCreativeId() + "";
                UKeepDataMan.getInstance().sendKeepRecord(creativeId, "radio-index-click");
            }
        });

        // The ListView gets the wrapper rather than mAdapter, which is what places ads between
        // articles.
        mListView.setAdapter(mAdAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) fview.findViewById(R.id.titleText);
        if (menuName!=null) {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions include ad rows, so map back to the article index
                ReadActicle readArticle = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if(readArticle != null) {
                    ReadBrowserActivity.open(readArticle, getActivity());
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) fview.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return fview;
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Each id from the "yiduindex2" setting becomes a fixed ad slot; ids [2, 8] give ads at
        // positions 2 and 8, and an empty list adds no slots.
        List<Integer> list = AdPositionDataMan.getInstance().getPositionIds("yiduindex2");
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        for (Integer i : list) {
            builder.addFixedPosition(i);
        }
        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // Cache first; the network is hit only if the cache is empty too, so a cached list is not
        // refreshed on resume until the user swipes.
        if (items.size() < 1) {
            loadOldData();
            if(items.size()<1) {
                onLoad();
            }
        }
        // Ads load on the first resume only; after that, new ads come with each onLoad.
        if (isFirst) {
            this.isFirst = false;
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }

    private void loadOldData() {
        List<ReadActicle> list = ReadDataMan.getReadDataMan().loadDuoKanDailyCache();
        if(list!=null && list.size() > 0) {
            refreshPullData(list);
        }

    }

    private boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mListView stays null until onCreateView runs, and onLoad needs the views, so a hint that
        // arrives earlier is ignored and onResume covers the load.
        if (isVisibleToUser && mListView!=null) {
            if(items.size()<1) {
                onLoad();
            }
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
