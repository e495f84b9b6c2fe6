/*
 * Shows the books of one category as a list that grows one page at a time when the user pulls up;
 * the category comes from the launching intent's "type" extra. onCreate builds the list and asks
 * for the first page, and each later pull-up goes through onLoadMore to loadQueryMore.
 * loadQueryMore raises pageIndex before the request and lowers it again if the request fails. A
 * reply with no books turns pull-up loading off, so the list ends there. loadData is a separate
 * path: it clears the list, records the category as a history keyword and restarts at page 0 with
 * a keyword query, sharing the adapter, listView and pageIndex.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class QueryCategoryBookActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.ListRefreshListener {
    QueryBookAdapter adapter;
    EListView listView;
    private String keyword; //搜索关键字

    /**
     * Index of the last page requested; -1 means none yet, so the first increment in loadQueryMore
     * asks for page 0.
     */
    private int pageIndex = -1;

    String category;
    String displayType;

    /**
     * Adapter for keyword tips that keeps its own list and passes a resource id of 0 to
     * ArrayAdapter, so the count and the items come only from tips.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> tips;

        public TipAdapter(Context context, List<String> tips) {
            super(context, 0);
            this.tips = tips;
        }


        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public String getItem(int position) {
            // A position outside the tips list gives null instead of throwing.
            return (position >= 0 && position < getCount()) ? tips.get(position) : null;
        }

        public View createView(int position, ViewGroup parent) {
            return LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, parent, false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);

            // A row is inflated only when no recycled view is passed in, and its TextView is
            // cached in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();

                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
            }

            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();

                if (holder.title != null) {
                    holder.title.setText(item);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_query_category_list);

        listView = (EListView) findViewById(R.id.xListView);
        adapter = new QueryBookAdapter(QueryCategoryBookActivity.this, new ArrayList<Book>());
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // Image loading pauses while the list is scrolled and while it is flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        category = getIntent().getStringExtra("type");
        displayType = getIntent().getStringExtra("showType");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of the adapter's, so list position 1 maps to
                // adapter item 0; a click with no book behind it does nothing.
                Book book = adapter.getItem(position - 1);

                if (book != null) {
                    BookDetailActivity.openBookDetail(book, QueryCategoryBookActivity.this);
                }
            }
        });

        TextView tv = (TextView) this.findViewById(R.id.bannerTitle);
        // The banner prefers the display name and falls back to the category; if both are empty it
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(displayType)) {
            tv.setText(displayType);
        } else if (!TextUtils.isEmpty(category)) {
            tv.setText(category);
        }


        // pageIndex goes from -1 to 0 here, so page 0 is the first request.
        loadQueryMore();


    }

    @Override
    public void onRefresh() {  //下拉刷新没用
    }


    @Override
    public void onLoadMore() {
        loadQueryMore();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadQueryMore() {
        // A missing or whitespace-only category sends no request and leaves pageIndex unchanged,
        // but stopLoadMore still ends the loading state.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(category.trim())) {
            listView.stopLoadMore();
            return;
        }

        pageIndex++;
        BookDataMan.getBookDataMan().queryBooksByCategory(category, pageIndex, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object object, String errMsg) {
                // The failed page is asked for again on the next pull-up.
                pageIndex--;
                listView.stopLoadMore();
            }

            @Override
            public void onComplete(Object object, Object data) {
                // Example: pages 0 and 1 return books and page 2 returns none, so pull-up is
                // turned off after page 2 and the list holds pages 0 and 1.
                List<Book> books = ((BooksList) data).getDatas();
                if (books == null || books.size() == 0) {
                    listView.setPullLoadEnable(false); //没有数据
                } else {
                    adapter.appendBooks(books);
                }
                listView.stopLoadMore();
            }
        });
    }


    public void loadData() {
        // The trimmed category must have at least two characters, so " a " is refused with a toast
        // and nothing is cleared.
        if (TextUtils.isEmpty(category) || category.trim().length() < 2) {
            ToastUtil.show("请输入搜索关键值");
            return;
        }

        //先清除数据
        adapter.clear();
        adapter.notifyDataSetChanged();
        // 此处设置时指上拉加载
        listView.setPullLoadEnable(true);

        adapter.keyword = category;

        listView.setVisibility(View.VISIBLE);


        // After this, the next pull-up through loadQueryMore asks for page 1.
        pageIndex = 0;

        HistoryDataMan.getHistoryDataMan().addHistoryQueryKeyword(category);

        //搜索的资讯
        BookDataMan.getBookDataMan().queryBook(category, pageIndex, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object object, String errMsg) {
                // On failure pull-up is turned off and pageIndex stays at 0.
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onComplete(Object object, Object data) {
                List<Book> books = ((BooksList) data).getDatas();
                // The list is cleared again so the reply replaces whatever it holds when the reply
                // arrives; only the empty branch refreshes the view here.
                adapter.clear();
                if (books == null || books.size() == 0) {
                    listView.setPullLoadEnable(false); //没有数据
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.appendBooks(books);
                }
            }
        });

    }


    public void clearData() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the activity and is still passed on to the superclass.
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
