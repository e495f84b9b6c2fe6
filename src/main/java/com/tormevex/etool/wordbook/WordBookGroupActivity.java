/*
 * Shows the word books selected for one menu and starts a remembering session over them. On the
 * first onResume, generateWordBook fetches the selected words for the menu's code, stores them
 * back on the menu and fills the adapter; the start button then passes that menu to
 * WordBookRememberActivity and closes this screen. Tapping a regular row opens its detail screen.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class WordBookGroupActivity extends EToolActivity implements EListView.ListRefreshListener {
    private ListView mListView;
    WordBookAdapter mAdapter;
    private ArrayList<WordBook> items = new ArrayList<WordBook>();

    private boolean isFirst = true;
    WordBookMenu menu;
    private List<WordBook> selectedWordbooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wordbook_group);
        mListView = (ListView) findViewById(R.id.xListView);

        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position >= 0) {
                    WordBook wordBook = mAdapter.getItem(position);
                    // Special rows are skipped, so only real entries open a detail screen.
                    if (wordBook != null && !wordBook.isSpecial()) {
                        WordBookDetailActivity.open(wordBook, WordBookGroupActivity.this);
                    }
                }
            }
        });

        mAdapter = new WordBookAdapter(this, items);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu carries the list set in generateWordBook, so the selection made on
                // first resume is what the next screen gets.
                WordBookRememberActivity.open(menu, WordBookGroupActivity.this);
                finish();
            }
        });
    }

    public void generateWordBook() {
        selectedWordbooks = CetTypeProvider.getInstance().getSelectedWordBooks(menu.getCode());
        menu.setWordBooks(selectedWordbooks);
        mAdapter.clear();
        mAdapter.updateWordBook(selectedWordbooks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection is made only once per activity instance, so returning from a detail screen
        // keeps the same list.
        if (isFirst) {
            isFirst = false;
            generateWordBook();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
