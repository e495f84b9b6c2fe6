/*
 * Fragment for the first book tab: a pull-to-refresh list of mall categories drawn by
 * BookNewMallAdapter. When the list is empty on resume, data comes from the BookDataMan cache.
 * pullBookMall runs when the cache has nothing, when the fragment becomes visible while still
 * empty, on a swipe, or through toTop. A successful pull is cached and then shown through
 * refreshData, which replaces the adapter's contents and stops the spinner.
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

public class BookNewMallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private ListView listView;
    private BookNewMallAdapter<BookMallCategory> adapter;
    /**
     * Passed to the adapter at creation. Its size tells the lifecycle methods whether the list
     * still needs data.
     */
    private ArrayList<BookMallCategory> categories = new ArrayList<BookMallCategory>();
    private boolean loading = false;
    private boolean autoLoad = true;
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_newmall, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();
        adapter = new BookNewMallAdapter<>(getActivity(), categories);
        listView.setAdapter(adapter);
        // Image loading is paused during scrolling and flinging, so covers load only when the list
        // settles.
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
        // Disables the over-scroll glow at both ends of the list.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the cache before any network call, and a request follows only when the cache left
        // the list empty. By the time onResume runs, onCreateView has assigned refresher and
        // adapter, which refreshData uses.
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
        // setUserVisibleHint may be called before the view exists. In that case the listView check
        // leaves loading to onResume.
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
            // Jumps to the first row and then refreshes from the network.
            listView.setSelection(0);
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

    private void requestBooks() {
        loading = true;
        // Without a connection, no pull is made and the list keeps whatever it already shows.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            BookDataMan.getBookDataMan().pullBookMall(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object handler, String msg) {
                    refresher.setRefreshing(false);
                }

                @Override
                public void onComplete(Object handler, Object obj) {
                    // The result is cached first, so a later resume with an empty list can show it
                    // again without a request. Whether or not data came back, the spinner stops
                    // and the refresh time is saved under the key bookmallfragment.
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
     * Used by both the cache path and the network path. Because addBooks replaces the list, a
     * reload shows the new categories instead of adding them to the old ones.
     */
    public void refreshData(List<BookMallCategory> cs) {
        refresher.setRefreshing(false);
        adapter.addBooks(cs);
    }


}
