/*
 * Fragment version of the favorite-books grid, with more actions than the activity. Tapping a book
 * opens its details. A long press asks for confirmation and then deletes that favorite from the
 * database and reloads the grid. The query button opens book search. Views are built in
 * onCreateView, and loadFavorites runs on every onResume, on toTop and after each deletion.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MyBookFragment extends Fragment {

    private GridView gridView;
    BooIndexAdapter<Book> adapter;
    ArrayList<Book> books = new ArrayList<Book>();
    private TextView titleView;
    private View headBar;
    private boolean enabled = true;
    private View closeBtnView;

    public MyBookFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false inflates the layout without attaching it, because the fragment manager
        // attaches the returned view to the container itself.
        View v = inflater.inflate(R.layout.book_index, container, false);

        headBar = v.findViewById(R.id.headBar);
        closeBtnView = v.findViewById(R.id.editCloseBtn);
        gridView = (GridView) v.findViewById(R.id.topicList);
        View emptyView = v.findViewById(R.id.TextView_empty);
        gridView.setEmptyView(emptyView);

        titleView = (TextView) v.findViewById(R.id.editTitle);
        setOverScrollMode();
        // getActivity() supplies the context, since a fragment is not a Context.
        adapter = new BooIndexAdapter<Book>(getActivity(), books);
        adapter.setEditTitle(titleView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Book b = books.get(position);
                BookForwardHelper.toBookDetailActivity(getActivity(), b);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The book is final so the dialog's listener can still use it after this method
                // returns.
                final Book b = books.get(position);
                // Returning false on a null entry leaves the long press unconsumed and shows no
                // dialog.
                if (b == null) return false;

                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除图书", "你确定要删除此收藏吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // The delete runs only when the user confirms. loadFavorites then pushes
                        // the current database favorites to the adapter.
                        BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(b);
                        loadFavorites();
                    }
                });
                dialog.show();

                // Returning true consumes the long press.
                return true;
            }
        });

        v.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryBookActivity(getActivity());
            }
        });

        return v;
    }


    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also picks up changes made in other screens, for example a book added to the favorites
        // from its detail page.
        loadFavorites();
    }

    public void toTop() {
        // gridView is null until onCreateView has run, so an early call does nothing.
        if (gridView != null) {
            gridView.setSelection(0);
            loadFavorites();
        }
    }


    final void loadFavorites() {
        // Same two-step load as the activity: cached index books when present, then the favorites
        // read from the database.
        BooksList topData = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        if (topData != null && topData.getDatas() != null) {
            refreshData(topData.getDatas());
        }

        List<Book> favorites = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        refreshData(favorites);

    }


    public void refreshData(List<Book> datas) {
        adapter.addBooks(datas);
    }


}
