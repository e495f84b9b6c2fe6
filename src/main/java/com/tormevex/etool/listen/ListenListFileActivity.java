/*
 * Lists the articles of the menu whose id arrives as the "menuId" extra, under the title given by
 * "menuName". onCreate starts the load and shows a loading text in desc. When the load completes,
 * the result is copied into items, the list that backs the adapter. Because listMenuArticles also
 * makes this list ListenDataMan's play list, next and previous in the player walk the same
 * articles. A tap opens the player on the tapped article.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one listening menu (extras "menuId", "menuName"); a tap plays the article.
 */
public class ListenListFileActivity extends EToolActivity {
    private final List<ListenActicle> items = new ArrayList<ListenActicle>();
    private ArrayAdapter<ListenActicle> adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_list_file);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("menuName"));
        desc = (TextView) findViewById(R.id.desc);
        ListView listView = (ListView) findViewById(R.id.xListView);
        // super.getView inflates or reuses the index_row view and fills R.id.title; the lines
        // after it set every field again from the article.
        adapter = new ArrayAdapter<ListenActicle>(this, R.layout.index_row, R.id.title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ListenActicle la = getItem(position);
                ((TextView) row.findViewById(R.id.title)).setText(la.getTitle());
                ((TextView) row.findViewById(R.id.subtitle)).setText(DateUtils.formatDuration(la.getMp3TimeComsume()));
                ((TextView) row.findViewById(R.id.category)).setText(la.getTypeName());
                // No image load is started when the article has no picture URL.
                if (!TextUtils.isEmpty(la.getImgUrl())) {
                    ImageLoadHelper.loadImage((ImageView) row.findViewById(R.id.mainimage), la.getImgUrl(), 20);
                }
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenerBrowserTabForwardHelper.open(items.get(position), ListenListFileActivity.this);
            }
        });

        desc.setText("正在加载...");
        // Read as a Serializable and cast, because ListenForwardHelper puts the id in as a Long.
        ListenDataMan.getListenDataMan().listMenuArticles((Long) getIntent().getSerializableExtra("menuId"),
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String msg) {
                        desc.setText("当前列表没有内容");
                    }

                    @Override
                    public void onComplete(Object tag, Object result) {
                        items.clear();
                        // The cast holds because the list converter in ListenDataMan returns a
                        // List of ListenActicle.
                        items.addAll((List<ListenActicle>) result);
                        adapter.notifyDataSetChanged();
                        // The empty-list text is set on every completion but shown only when
                        // nothing came back; on failure desc stays visible with the same text.
                        desc.setText("当前列表没有内容");
                        desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
