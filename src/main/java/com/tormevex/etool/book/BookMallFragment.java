/*
 * Shows the book mall as a pull-to-refresh list of categories. It fills the list from a cached
 * BookMall when one exists, and otherwise from the network. onResume, visibility changes, a swipe
 * and toTop all lead to requestBooks. On success, requestBooks stores the result in the
 * BookDataMan cache and passes the category list to refreshData. refreshData stops the refresh
 * spinner and hands the list to the adapter, so onCreateView must have set refresher and adapter
 * before it runs.
 */
package com.tormevex.etool.book;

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
import com.tormevex.etool.RefreshTimer;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookMall;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BookMallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private ListView listView;
    private BookMallAdapter<BookMallCategory> adapter;
    /**
     * Backing list given to the adapter in onCreateView. onResume and setUserVisibleHint read its
     * size to decide whether data is still needed.
     */
    private ArrayList<BookMallCategory> categories = new ArrayList<BookMallCategory>();
    private boolean loading = false;
    private boolean autoLoad = true;
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_mall, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();
        adapter = new BookMallAdapter<>(getActivity(), categories);
        listView.setAdapter(adapter);
        // Pauses Universal Image Loader work while the list is scrolled or flung, and resumes it
        // when the list stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        refresher = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refresher.setOnRefreshListener(this);
        refresher.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        // Turns off the edge glow when the list is dragged past either end. The lint suppression
        // covers the API-level warning for this call.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache is tried first, and a network request runs only if the list is still empty
        // afterwards. onResume follows onCreateView, so refresher and adapter are already set when
        // loadCache reaches refreshData.
        if (categories.size() < 1) {
            loadCache();
            if (categories.size() < 1) {
                requestBooks();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while listView is still null. The check keeps
        // a request from starting before the views exist.
        if (isVisibleToUser && listView != null) {
            if (categories.size() < 1) {
                requestBooks();
            }
        }
    }

    @Override
    public void onRefresh() {
        requestBooks();
    }

    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            // Scrolls to the first row and then fetches fresh data, so one call both returns to
            // the top and reloads.
            requestBooks();
        }
    }

    private void loadCache() {
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall();
        if (bookMall != null) {
            refreshData(bookMall.getDatas());
        }
    }

    SwipeRefreshLayout refresher;

    /**
     * Fetches the mall only when NetworkUtil reports a connection. Otherwise no request is made.
     */
    private void requestBooks() {
        loading = true;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            BookDataMan.getBookDataMan().pullBookMall(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object handler, String msg) {
                    refresher.setRefreshing(false);
                }

                @Override
                public void onComplete(Object handler, Object obj) {

                    // The result is cached before it is shown, so a later onResume with an empty
                    // list can show it through loadCache. Whichever way the null check goes, the
                    // spinner stops and the refresh time is recorded under the key
                    // bookmallfragment.
                    BookMall bookMall = (BookMall) obj;
                    if (bookMall != null && bookMall.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBookMall(bookMall);
                        refreshData(bookMall.getDatas());
                    }
                    refresher.setRefreshing(false);
                    RefreshTimer.saveRefreshTime("bookmallfragment");
                }
            });
        }
    }


    /**
     * Shared by the cache path and the network path. It clears the spinner even when the data came
     * from the cache and no refresh was running.
     */
    public void refreshData(List<BookMallCategory> cs) {
        refresher.setRefreshing(false);
        adapter.addBooks(cs);
    }


}
