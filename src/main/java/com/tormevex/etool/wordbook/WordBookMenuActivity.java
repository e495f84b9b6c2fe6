/*
 * Shows the list of word book menus under a header view, loading them from a local cache and then
 * from the server. onResume calls loadFromServer once; it shows any cached menus at once and
 * replaces them when the fetch succeeds, both through refreshPullData, which refills the list the
 * adapter was built on. A tap opens a menu's detail screen only when its word book is downloaded;
 * downloadWords fetches one while a progress dialog is shown.
 */
package com.tormevex.etool.wordbook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WordBookMenuActivity extends EToolActivity {
    /**
     * Built on items, so refreshPullData can change items and just notify the adapter.
     */
    WordbookMenuAdapter mAdapter;
    private ArrayList<WordBookMenu> items = new ArrayList<WordBookMenu>();

    private boolean isFirst = true;
    private ProgressDialog progressDialog = null;

    private View getHeaderView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.word_menu_index_head, root, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_menu_index);
        findViewById(R.id.setttingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 添加Header到ListView
        ListView topicListView = (ListView) findViewById(R.id.topicList);
        topicListView.addHeaderView(getHeaderView(topicListView));

        mAdapter = new WordbookMenuAdapter(this, items);
        topicListView.setAdapter(mAdapter);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The header view takes list position 0, so adapter positions are one lower than
                // list positions.
                WordBookMenu menu = mAdapter.getItem(position - 1);
                if (menu != null) {
                    String code = menu.getCode();
                    // Word books that are not downloaded only show a toast asking the user to
                    // download first.
                    boolean isDownLoad = CetTypeProvider.getInstance().isWordBookDownloaded(code);
                    if (isDownLoad) {
                        WordBookForwardHelper.toWordBookMenuDetailActivity(menu, WordBookMenuActivity.this);
                    } else {
                        ToastUtil.show("请先下载单词库");
                    }
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        setOverScrollMode(topicListView);
    }


    /**
     * 下载单词库
     */
    public void downloadWords(String code) {
        // The dialog is dismissed on both outcomes; on success the adapter is notified so its rows
        // are redrawn.
        showLoadingView("正在下载，请稍等");
        CetTypeProvider.getInstance().downloadWordBook(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object requestData, String errorMsg) {
                dismissLoadingView();
            }

            @Override
            public void onComplete(Object requestData, Object resultObject) {
                mAdapter.notifyDataSetChanged();
                ToastUtil.show("下载成功");
                dismissLoadingView();
            }
        });
    }

    private void showLoadingView(String str) {
        // Shows only when not already showing, so overlapping calls keep one dialog; the null
        // check covers calls before onCreate has built it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(str);
            progressDialog.show();
        }
    }

    final void dismissLoadingView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public void loadFromServer() {
        List<WordBookMenu> menus = CetTypeProvider.getInstance().getLocalWordBookMenus();
        // Cached menus are shown first so the list is not empty while the fetch runs; an empty
        // cache is left alone.
        if (menus != null && menus.size() > 0) {
            refreshPullData(menus);
        }
        CetTypeProvider.getInstance().fetchWordBookMenus(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object requestData, String errorMsg) {

            }

            @Override
            public void onComplete(Object requestData, Object resultObject) {
                List<WordBookMenu> list = (List<WordBookMenu>) resultObject;
                // A null list leaves the current rows.
                if (list != null) {
                    refreshPullData(list);
                }
            }
        });
    }

    /**
     * Clears and refills items in place rather than replacing the list, since the adapter holds
     * that same list.
     */
    public void refreshPullData(List<WordBookMenu> menus) {
        items.clear();
        items.addAll(menus);
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode(ListView listView) {
        // Turns off the over-scroll effect for the list; the NewApi lint check is suppressed for
        // this call.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Menus are loaded only on the first resume; later resumes keep the current list.
        if (isFirst) {
            isFirst = false;
            loadFromServer();
        }
    }
}
