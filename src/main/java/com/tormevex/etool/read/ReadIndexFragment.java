/*
 * Fragment that lists daily articles, with native ad rows inserted at fixed positions.
 * ReadIndexAdapter holds the articles and is wrapped by TataAdAdapter, which is what the ListView
 * uses. List positions therefore include ads and are mapped back before lookup. On resume an empty
 * list is filled first from ReadDataMan's daily cache, and from the network only if that gave
 * nothing. Becoming visible with an empty list and swipe-to-refresh also fetch. isFirst, shared by
 * onResume and setUserVisibleHint, makes the first ad load happen once; each onLoad then loads ads
 * again.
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
import com.tormevex.etool.adconfig.UKeepDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.MainImageAdRenderer;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReadIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    TextView desc;
    private boolean firstFlag = true;
    private boolean isLoad = false;
    private Long menuId;
    private String menuName;
    private String lastDigest = "";
    Handler handler = new Handler();
    View setHeadBtn;
    Timer timer;
    ReadIndexAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    /**
     * Handed to ReadIndexAdapter, which reads and replaces its contents; the empty checks below
     * read it directly.
     */
    private List<ReadActicle> items = new ArrayList<>();
    private ListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Built once in onCreateView and passed to the ad adapter's constructor.
     */
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    private View indexRightBtn;
    /**
     * Cleared by whichever of onResume or setUserVisibleHint first starts the initial ad load.
     */
    private boolean isFirst = true;

    private View getHeaderView(ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(getActivity());
        int layoutResourceId = R.layout.read_index_head;
        View inflate = li.inflate(layoutResourceId, parent, false);
        return inflate;
    }

    /**
     * Only a non-empty cache is applied; a null or empty one leaves the list untouched, so the
     * caller can test items afterwards.
     */
    private void loadOldData()
    {
        List<ReadActicle> oldData = ReadDataMan.getReadDataMan().loadDailyCache();
        if (oldData != null && oldData.size() > 0)
        {
            refreshPullData(oldData);
        }
    }


    /**
     * Starts the asynchronous daily fetch. On failure it shows the empty-list message and stops
     * the refresh spinner. On success it replaces the rows and records the refresh time. Ads are
     * loaded on every call, so each refresh also reloads ads.
     */
    private void onLoad()
    {
        isLoad = true;
        ReadDataMan.getReadDataMan().listDailyActicle(new HttpModuleHandleListener()
        {
            @Override
            public void onFail(Object tag, String text)
            {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object data)
            {
                // The cast is unchecked; the listener is assumed to deliver a List<ReadActicle>.
                List<ReadActicle> readActicles = (List<ReadActicle>) data;

                // A null or empty result leaves the rows already shown.
                refreshPullData(readActicles);

                mSwipeLayout.setRefreshing(false);

                // The time is stored under the key "readindexfragment" in RefreshTimer.
                RefreshTimer.saveRefreshTime("readindexfragment");
            }
        });

        mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
    }


    public void clearData()
    {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<ReadActicle> acticles)
    {
        // At least one article is needed; the spinner is also stopped here, so the cache path
        // stops it too.
        if (acticles != null && acticles.size() >= 1)
        {
            mSwipeLayout.setRefreshing(false);
            // ReadIndexAdapter.addAll replaces the contents, so a refresh swaps the whole list
            // rather than appending.
            mAdapter.addAll(acticles);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.read_index, container, false);

        desc = (TextView) root.findViewById(R.id.desc);
        mListView = (ListView) root.findViewById(R.id.xListView);
        mAdapter = new ReadIndexAdapter(getActivity(), items);

        // Positioning must exist before the ad adapter, which takes it in its constructor.
        ttNativeAdPositioning =getClientPosition();

        mAdAdapter  =new TataAdAdapter(getActivity(),mAdapter,ttNativeAdPositioning);
        // Ad rows use their own layout, and the ad title and text bind to the title and subtitle
        // ids.
        MainImageAdRenderer render = new MainImageAdRenderer(new ViewBinder.Builder(R.layout.read_index_ad_row).titleId(R.id.title).textId(R.id.subtitle).build());
        mAdAdapter.registerAdRenderer(render);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener()
        {
            @Override
            public void onNativeImpression(View clickView, NativeResponse nativeResponse)
            {
                // Concatenating with "" turns the creative id into a string, whatever its type.
                String id = nativeResponse.getCreativeId()+"";
                UKeepDataMan.getInstance().sendKeepRecord(id, "radio-index-impress");
            }

            @Override
            public void onNativeClick(View clickView, NativeResponse nativeResponse)
            {
                String id = nativeResponse.getCreativeId()+"";
                UKeepDataMan.getInstance().sendKeepRecord(id, "radio-index-click");
            }
        });

        // The ListView holds the ad adapter, not mAdapter, so positions in its callbacks count ad
        // rows.
        mListView.setAdapter(mAdAdapter);

        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        if (menuName != null)
            titleText.setText(menuName);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getOriginalPosition converts the list position to an index into mAdapter;
                // getItem returns null when that index is out of range.
                ReadActicle news = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if (news != null)
                {
                    ReadBrowserActivity.open(news, getActivity());
                }
            }
        });


        indexRightBtn = root.findViewById(R.id.indexRightBtn);
        indexRightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ReadBrowserActivity.openLast(getActivity());
            }
        });

        View titleBar = root.findViewById(R.id.titleBar);
        // A false flag hides the title bar.
        if (!ReadConfig.isIndexHeadExist)
        {
            titleBar.setVisibility(View.GONE);
        }
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // Takes color resource ids, not color values.
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return root;
    }

    /**
     * Each id from AdPositionDataMan under "yiduindex2" becomes a fixed ad slot, and an empty list
     * gives no ad slots. The list and its entries must be non-null, because the loop unboxes each
     * one.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {


        List<Integer> list = AdPositionDataMan.getInstance().getPositionIds("yiduindex2");

        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        for(int i:list){
            builder.addFixedPosition(i);
        }
        return builder.build();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Opens page tracking, closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // The network is hit only when both the list and the cache are empty.
        if (items.size() < 1)
        {
            loadOldData();

            if (items.size() < 1)
                onLoad();
        }

        if(isFirst)
        {
            isFirst = false;
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, when mListView is still null. Loading then waits for
        // onResume.
        if (isVisibleToUser)
        {
            if (mListView != null)
            {
                if (items.size() < 1)
                {
                    onLoad();
                }

                // Shares isFirst with onResume, so the initial ad load happens once whichever runs
                // first.
                if(isFirst)
                {
                    isFirst = false;
                    mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
                }
            }
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("indexfragment"); //统计页面
    }

    @Override
    public void onRefresh()
    {
        // The refresh spinner is stopped in onLoad's success and failure callbacks.
        onLoad();
    }
}
