/*
 * Lists every word book for one menu in sorted order, split into sections by first character. Each
 * onResume reloads the words for the menu's code, sorts them and inserts a special header row
 * before each new first character, then hands the result to the adapter. Tapping a non-header row
 * opens the detail screen.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordBookListActivity extends EToolActivity implements EListView.ListRefreshListener {
    WordBookAdapter mAdapter;
    private ListView mListView;
    private ArrayList<WordBook> items = new ArrayList<WordBook>();

    private boolean isFirst = true;
    private WordBookMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook);
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        mListView = (ListView) findViewById(R.id.xListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position >= 0) {
                    WordBook wordBook = mAdapter.getItem(position);
                    if (wordBook != null && !wordBook.isSpecial()) {
                        WordBookDetailActivity.open(wordBook, WordBookListActivity.this);
                    }
                }
            }
        });
        mAdapter = new WordBookAdapter(this, items);
        mListView.setAdapter(mAdapter);
    }

    public void loadOldData() {
        mAdapter.clear();
        List<WordBook> cetWords = CetTypeProvider.getInstance().getWordBooks(menu.getCode());
        mAdapter.clear();
        mAdapter.updateWordBook(orderWordBookByCharater(cetWords));
    }

    /**
     * Sorts the given list in place by word and returns a new list with headers: the words bag,
     * apple, axe become a, apple, axe, b, bag.
     */
    public List<WordBook> orderWordBookByCharater(List<WordBook> words) {
        Collections.sort(words, new Comparator<WordBook>() {
            @Override
            public int compare(WordBook lhs, WordBook rhs) {
                // String.compareTo orders by character code, so upper-case words sort before
                // lower-case ones and "Apple" and "apple" get separate headers.
                return lhs.getWord().compareTo(rhs.getWord());
            }
        });
        List<WordBook> result = new ArrayList<WordBook>();
        // A newline start value differs from any ordinary first letter, so the first word always
        // opens a section.
        char header = '\n';
        for (int i = 0; i < words.size(); i++) {
            WordBook wordBook = words.get(i);
            char nextHeader = wordBook.getWord().charAt(0);
            if (header != nextHeader) {
                WordBook special = new WordBook();
                special.setSpecial(true);
                special.setWord(String.valueOf(nextHeader));
                result.add(special);

                header = nextHeader;
            }
            result.add(wordBook);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so the list is rebuilt every time the screen
        // returns to the front.
        loadOldData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
