/*
 * Shows the spoken-course index as a grouped list with swipe-to-refresh. refreshPullMenuData
 * flattens menus from either the local cache or the network into header rows and two-article rows,
 * writes them into items, and notifies KouyuCourseAdapter. onResume and setUserVisibleHint fill an
 * empty list, and onRefresh and toTop reload from the network. Each network reply, or the lack of
 * a network, stops the refresh spinner.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class KouyuCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private KouyuCourseAdapter<TataActicle> mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Passed to the adapter at creation and refilled in place by refreshPullMenuData.
     */
    private ArrayList<TataActicle> items = new ArrayList<TataActicle>();
    private boolean isLoad = false;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kouyu_course, container, false);
        listView = (ListView) rootView.findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new KouyuCourseAdapter<TataActicle>(getActivity(), items);
        listView.setAdapter(mAdapter);
        // Pauses the image loader's work while the list scrolls and flings (both flags true), and
        // resumes it once scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the cache first and goes to the network only when the cache produced no rows, for
        // example when the cache is null or holds no menus.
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

        // This hint can arrive before onCreateView, when listView is still null. Here the cache is
        // shown and the network is also asked.
        if (isVisibleToUser && listView != null && items.size() < 1) {
            loadOldData();
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Jumps to the first row and then reloads from the network.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData() {
        List<TataActicleMenu> tList = TataDataMan.getDataMan().loadKouyuCourseIndex();
        if (tList != null) {
            refreshPullMenuData(tList);
        }
    }

    /**
     * Flattens the menus: each menu adds one header row and then one row per pair of articles. For
     * example, a menu with five articles a1 to a5 gives a header, then a1 (right a2), a3 (right
     * a4), and a5 with no right, which is four rows.
     */
    final void refreshPullMenuData(List<TataActicleMenu> menList) {
        if (menList == null || menList.size() < 1) {
            return;
        }

        List<TataActicle> rows = new ArrayList<TataActicle>();
        for (int i = 0; i < menList.size(); i++) {
            TataActicleMenu menu = menList.get(i);
            TataActicle header = new TataActicle();
            header.setTitle(menu.getLabel());
            header.setType(menu.getCode());
            // Id -1 is what the adapter's isHead checks to pick the header layout.
            header.setId(-1);
            rows.add(header);

            List<TataActicle> acticles = menu.getActicles();
            if (acticles != null) {
                // Steps by two, so with five articles j takes the values 0, 2 and 4.
                for (int j = 0; j < acticles.size(); j = j + 2) {
                    TataActicle left = acticles.get(j);
                    rows.add(left);

                    if (j + 1 < acticles.size()) {
                        TataActicle right = acticles.get(j + 1);
                        // Only the left article is added to rows; the right one is reached through
                        // left.right. This field is set on the article object itself.
                        left.right = right;
                    }
                }
            }
        }

        // items is only swapped after the full row list is built; a null or empty menu list
        // returns early and keeps the current rows.
        items.clear();
        items.addAll(rows);
        mAdapter.notifyDataSetChanged();
    }

    private void onLoad() {
        isLoad = true;
        // Without a network nothing is requested and the refresh spinner is stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            TataDataMan.getDataMan().listKouyuCourseIndex(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object requestObject, String errString) {
                    // A failed request only stops the spinner; the rows already shown stay.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object requestObject, Object returnObject) {
                    List<TataActicleMenu> menList = (List<TataActicleMenu>) returnObject;
                    refreshPullMenuData(menList);

                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Stops the spinner and hands the list to addBooks as it is, without adding headers or
     * pairing.
     */
    public void refreshData(List<TataActicle> tlist) {
        mSwipeLayout.setRefreshing(false);
        mAdapter.addBooks(tlist);
    }
}
