/*
 * Shows the user's favorite books in a grid and opens a book's detail screen when one is tapped.
 * The grid is set up in onCreate, and its contents are reloaded on every onResume and on toTop.
 * Loading first passes the cached index books, when there are any, and then the favorites read
 * from the local database to the adapter's addBooks.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends EToolActivity {

    private GridView gridView;
    BooIndexAdapter<Book> adapter;
    /**
     * This list is given to the adapter's constructor, and the click handler looks up the tapped
     * book by its position in this same list.
     */
    private ArrayList<Book> books = new ArrayList<Book>();
    private TextView titleView;
    private View headBar;
    private boolean enabled = true;

    public interface DeleteBookListener {
        void deleteBook();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_favorite_index);
        headBar = findViewById(R.id.headBar);

        gridView = (GridView) findViewById(R.id.topicList);
        View emptyView = findViewById(R.id.TextView_empty);
        gridView.setEmptyView(emptyView);

        titleView = (TextView) findViewById(R.id.editTitle);
        setOverScrollMode();
        // The adapter also gets the title view, so it can act on that view itself.
        adapter = new BooIndexAdapter<Book>(this, books);
        adapter.setEditTitle(titleView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The grid position is used as an index into books.
                Book b = books.get(position);

                BookForwardHelper.toBookDetailActivity(MyBookActivity.this, b);

            }
        });


    }


    /**
     * Turns off the grid's over-scroll effect; the NewApi annotation silences lint's API-level
     * check for this call.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here lets the grid pick up favorites that changed while another screen was in
        // front.
        loadFavorites();
    }

    public void toTop() {
        // gridView is set only in onCreate, so before that a call does nothing.
        if (gridView != null) {
            gridView.setSelection(0);
            loadFavorites();
        }
    }


    private void loadFavorites() {
        BooksList topData = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        if (topData != null && topData.getDatas() != null) {
            // Skipped when there is no cache or the cache holds no list.
            refreshData(topData.getDatas());
        }

        // Runs even when the cache step was skipped, so the database favorites are always handed
        // to the adapter.
        List<Book> favorites = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        refreshData(favorites);

    }


    public void refreshData(List<Book> datas) {
        adapter.addBooks(datas);
    }

}
