/*
 * Shows a header, made of a category grid and a video entry button, above a list of entries. The
 * data comes first from a cache and then from the network. On the first resume, refreshDatas shows
 * any cached tops and hots, then onLoad fetches fresh ones; a swipe on the refresh layout calls
 * onLoad again. refreshPullData sends tops into items, which backs the header grid, and hots into
 * the adapter, which shares the acticles list, so the click handlers read the same lists the views
 * display. getHeaderView must run before the grid click listener is set, because it creates
 * gridView.
 */
package com.tormevex.etool.etata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.utils.BitmapHelper;
import com.tormevex.etool.video.VideoLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiaoxueTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {
    private ListView mListView;
    private XiaoxueTopAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;

    private View indexRightBtn;

    private View listViewBtn;
    private View titleBar;

    /**
     * Inflates the header without attaching it, builds the category grid over the shared items
     * list and wires the video button. It also assigns gridView and topAdapter, which onCreateView
     * and refreshPullData use later.
     */
    private View getHeaderView(ViewGroup viewGroup) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.xiaoxue_top_head, viewGroup, false);

        gridView = ((GridView) v.findViewById(R.id.topicList));
        topAdapter = new ListenCategoryAdapter(getActivity(), items);

        gridView.setAdapter(topAdapter);
        setOverScrollMode();

        ImageView imageView = (ImageView) v.findViewById(R.id.mainimage);
        imageView.setImageBitmap(BitmapHelper.decodeResource(getActivity(), R.drawable.videohead));

        v.findViewById(R.id.videoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoLauncher.launch(getActivity());
            }
        });

        return v;
    }

    private GridView gridView;
    private ListenCategoryAdapter topAdapter;

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private long maxNewsId = 0;
    private int fromIndex = 0;
    private int size = 10;
    private boolean pullLoadFlag = true;
    private boolean isFirst = true;

    private boolean parentCallBack = true;

    List<TataActicle> acticles = new ArrayList<TataActicle>();
    ArrayList<TataActicle> items = new ArrayList<TataActicle>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.xiaoxue_top, container, false);

        listViewBtn = view.findViewById(R.id.listViewBtn);

        mListView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new XiaoxueTopAdapter(getActivity(), acticles);
        // The header is added before setAdapter, which older platform versions require, and it
        // shifts every list position by one.
        mListView.addHeaderView(getHeaderView(mListView));

        mListView.setAdapter(mAdapter);

        // Pauses image loading while the list is scrolled or flung, so fast scrolling does not
        // start loads for rows that are only passing by.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        titleBar = view.findViewById(R.id.titleBar);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1 || position > acticles.size()) {
                    return;
                }
                TataActicle acticle = acticles.get(position - 1);
                if (acticle != null) {
                    // The target is opened by its id, converted to a string, together with its
                    // type.
                    IntentLauncher.openTarget(String.valueOf(acticle.getId()), acticle.getType());
                }
            }
        });

        view.findViewById(R.id.indexRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenCategoryActivity(getActivity(), "小学");
            }
        });

        // gridView is non-null here only because getHeaderView ran above. Grid positions index
        // items directly, since the grid has no header.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle category = items.get(position);
                if (category != null) {
                    ListenForwardHelper.toListenCategoryActivity(getActivity(), category.getType());
                }
            }
        });

        return view;
    }

    public void onResume() {
        super.onResume();
        refreshDatas();
    }

    public void onPause() {
        super.onPause();
    }

    public void refreshDatas() {
        // Runs only on the first resume: cached data is shown right away and then a network load
        // starts. Later resumes do nothing, so fresh data after that comes only from pull to
        // refresh.
        if (isFirst) {
            isFirst = false;

            Map<String, Object> datas = TataDataMan.getDataMan().loadListenTopCache();
            List<TataActicle> tops = (List<TataActicle>) datas.get("tops");
            List<TataActicle> hots = (List<TataActicle>) datas.get("hots");

            // Either list alone is enough, because refreshPullData skips whichever one is null.
            if (tops != null || hots != null) {
                refreshPullData(tops, hots);
            }

            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        // The spinner is turned on here too because the first load is not started by a swipe. Both
        // callbacks turn it off.
        mSwipeLayout.setRefreshing(true);
        TataDataMan.getDataMan().listXiaoxueTop(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object data, String message) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object data, Object respData) {
                Map<String, Object> datas = (Map<String, Object>) respData;
                List<TataActicle> tops = (List<TataActicle>) datas.get("tops");
                List<TataActicle> hots = (List<TataActicle>) datas.get("hots");

                // A missing list is only logged, and refreshPullData then keeps what that part of
                // the screen already shows.
                if (tops == null || hots == null) {
                    Log.i("index", "no more content");
                }

                refreshPullData(tops, hots);

                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void refreshPullData(List<TataActicle> tops, List<TataActicle> hots) {
        listViewBtn.setVisibility(View.VISIBLE);

        if (tops != null) {
            // Tops replace the grid's items in place, so the grid adapter, which holds this same
            // list, only needs a notify.
            items.clear();
            items.addAll(tops);
            topAdapter.notifyDataSetChanged();
        }

        if (hots != null) {
            // The adapter clears and refills acticles, the list it shares with this fragment, so
            // item clicks see the new rows.
            mAdapter.addAll(hots);
        }
    }

    @Override
    public void onLoadMore() {
    }
}
