/*
 * Shows the saved words in a list that is built empty at creation and refilled from the word book
 * database on each resume, with the title carrying the word count. Tapping a word opens its detail
 * screen.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.ArrayList;

/**
 * My word book: the saved words, the latest first, reloaded on every resume.
 */
public class WordBookActivity extends EToolActivity {
    private WordBookAdapter mAdapter;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_my);
        titleText = (TextView) findViewById(R.id.title);
        ListView listView = (ListView) findViewById(R.id.xListView);
        // The empty-text view is shown in place of the list whenever the adapter holds no rows.
        listView.setEmptyView(findViewById(R.id.emptyText));
        mAdapter = new WordBookAdapter(this, new ArrayList<WordBook>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so position indexes the adapter directly.
                WordBookDetailActivity.open(mAdapter.getItem(position), WordBookActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read first and then used as the limit, so listWord(0, size) fetches every
        // saved word at once.
        int size = WordBookSQLDataMan.getDbDataManager().listWordSize();
        titleText.setText("我的单词本（" + size + "）");
        // Clearing before adding keeps rows from piling up across resumes, for example after
        // returning from a detail screen.
        mAdapter.clear();
        mAdapter.updateWordBook(WordBookSQLDataMan.getDbDataManager().listWord(0, size));
    }
}
