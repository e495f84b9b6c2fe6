/*
 * Shows book categories in a grid with a swipe-to-refresh spinner. On resume with an empty grid,
 * it first rebuilds the grid from the JSON list cached in preferences and fetches from the network
 * only if that yields nothing. A swipe, or becoming visible while empty, also fetches. A fetched
 * list is saved to preferences before it is shown, and every list on its way to the grid passes
 * through fixListMenu, which rewrites it in place into header, filler and entry cells that the
 * adapter reads from the shared categories list.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookCategoryItem;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.RefreshTimer;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCategoryFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private GridView gridView;

    private List<BookCategoryItem> categories = new ArrayList<BookCategoryItem>();
    private BookCategoryAdapter<BookCategoryItem> adapter;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.book_category_index, container, false);
        gridView = (GridView) rootView.findViewById(R.id.topicList);

        adapter = new BookCategoryAdapter<BookCategoryItem>(getActivity(), categories);
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);



        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        return rootView;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A grid that already has cells skips both loads, so returning to the page does not reload
        // it.
        if (categories.size() < 1) {
            loadCache();
            if (categories.size() < 1) {
                loadCategories();
            }
        }
    }


    public void loadCache() {
        try {
            String menu = SuperDataMan.getPref("book_index_simplecategory_menus", "[]");
            // The stored value is a bare JSON array, '[]' by default, wrapped so the converter can
            // read it as the datas field of an object.
            menu = "{\"datas\":" + menu + "}";

            Map<String, Object> map = null;
            JSONObject json = new JSONObject(menu);
            map = (Map<String, Object>) MapBeanConverter.convert(BookCategoryItem.class, json);
            List<BookCategoryItem> items = (List<BookCategoryItem>) map.get("datas");
            refreshPullData(items);
        } catch (JSONException e) {
            // A malformed cache is logged and ignored, which leaves the grid empty, so onResume
            // falls through to the network.
            Log.w("cache", e);
        }

    }



    public void refreshPullData(List<BookCategoryItem> items) {
        // Null is ignored, but an empty list clears the grid.
        if (items != null) {
            swipeRefresh.setRefreshing(false);
            // fixListMenu changes the caller's list in place before that list is copied into
            // categories.
            fixListMenu(items);
            categories.clear();
            categories.addAll(items);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the list so that each category starts a fresh row of three cells. Before each new
     * category, it pads the previous group's entries with blanks up to a multiple of three, then
     * adds a header, two blanks and the first entry. Example: entries A1, A2 and B1 give header A,
     * blank, blank, A1, A2, blank, header B, blank, blank, B1, so the headers fall at positions 0
     * and 6. Items with a null category are dropped. Adjacent names that are equal ignoring case
     * share one group, and a name that returns after another category gets a second header.
     */
    public void fixListMenu(List<BookCategoryItem> items) {

        if (items.size() < 1)
            return;

        List<BookCategoryItem> rows = new ArrayList<BookCategoryItem>();
        String lastCate = "";
        int groupSize = 0;
        for (int i = 0; i < items.size(); i++) {
            BookCategoryItem item = items.get(i);

            String category = item.getCategory();
            if (category == null)
                continue;
            if (!lastCate.equalsIgnoreCase(category)) {
                // Example: 4 entries leave 4 % 3 = 1 in the last row, so 2 blanks are added, while
                // 3 entries give 3, which is corrected to 0.
                int fillers = 3 - groupSize % 3;
                if (fillers == 3)
                    fillers = 0;
                for (int j = 0; j < fillers; j++) {
                    rows.add(new BookCategoryItem());
                }

                BookCategoryItem header = new BookCategoryItem();
                header.setTitle(category);
                rows.add(header);
                rows.add(new BookCategoryItem());
                rows.add(new BookCategoryItem());
                rows.add(item);
                groupSize = 1;
                lastCate = category;
            } else {
                groupSize++;
                rows.add(item);
            }
        }

        // refreshPullData reads the result from this same list object.
        items.clear();
        items.addAll(rows);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The gridView check skips loading before the view exists, since loadCategories uses
        // swipeRefresh.
        if (isVisibleToUser && gridView != null && categories.size() < 1) {
            loadCategories();
        }
    }

    // 加载分类列表数据
    private void loadCategories() {
        swipeRefresh.setRefreshing(true);
        BookDataMan.getBookDataMan().listCategoryIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object where, String errcode) {
                // On failure only the spinner stops, and whatever the grid shows stays.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onComplete(Object where, Object object) {
                List<BookCategoryItem> items = (List<BookCategoryItem>) object;
                // An empty result is only logged and still goes through saving and display.
                if (items == null || items.size() == 0) {
                    Log.i("index", "no more content");
                }

                // Saving comes before refreshPullData because fixListMenu rewrites this same list
                // in place; the cache therefore keeps the raw category list, which loadCache
                // reshapes again later.
                SuperDataMan.savePref("book_index_simplecategory_menus", GsonProvider.getInstance().getGson().toJson(object));
                refreshPullData(items);
                swipeRefresh.setRefreshing(false);
                RefreshTimer.saveRefreshTime("listencategoryfragment");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }
}
