/*
 * Lists the words of one word book, identified by the "id" and "type" extras of the host
 * activity's intent. On its first resume it fills the adapter from CetTypeProvider.loadOldWords,
 * then requests fresh words with loadWords, whose callback replaces the adapter content. A failed
 * request leaves the earlier list in place. Refresh calls loadWords again, and tapping a word that
 * is not special opens its detail screen.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends Fragment implements EListView.ListRefreshListener {

    private ListView mListView;
    WordBookAdapter mAdapter;
    private ArrayList<WordBook> items = new ArrayList<WordBook>();

    private String wordBookId;
    private String type;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wordbook_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.xListView);
        // Read from the host activity's intent, not from fragment arguments, so this fragment
        // depends on being inside an activity started with these extras.
        wordBookId = getActivity().getIntent().getStringExtra("id");
        type = getActivity().getIntent().getStringExtra("type");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    WordBook item = mAdapter.getItem(position);
                    // Items flagged special are not opened, and a null item from the adapter is
                    // ignored.
                    if (item != null && !item.isSpecial()) {
                        WordBookDetailActivity.open(item, getActivity());
                    }
                }
            }
        });
        mAdapter = new WordBookAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        return view;
    }

    private boolean isFirst = true;

    public void loadOldData() {
        List<WordBook> list = CetTypeProvider.getInstance().loadOldWords(wordBookId, type);
        mAdapter.clear();
        mAdapter.updateWordBook(list);
    }

    public void loadWords() {
        CetTypeProvider.getInstance().loadWords(wordBookId, type, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String errorMessage) {

            }

            @Override
            public void onComplete(Object tag, Object o) {
                // A null result leaves the current list on screen, the same as a failure does.
                List<WordBook> list = (List<WordBook>) o;
                if (list != null) {
                    mAdapter.clear();
                    mAdapter.updateWordBook(list);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads, so coming back from a word's detail screen keeps the list
        // and sends no new request.
        if (isFirst) {
            isFirst = false;
            loadOldData();
            loadWords();
        }
    }


    @Override
    public void onRefresh() {
        loadWords();
    }

    @Override
    public void onLoadMore() {

    }
}
