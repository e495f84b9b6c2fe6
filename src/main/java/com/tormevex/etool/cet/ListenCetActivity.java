/*
 * Lists the listening menus of one category, named by the "name" intent extra, which serves both
 * as the screen title and as the key passed to ListenDataMan.listMenu. The fetch runs from
 * onResume through loadOnce, and its result goes to ListenCetListListener. Item clicks and the
 * more button go to listeners bound to this activity.
 */
package com.tormevex.etool.cet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenMenu;

import java.util.ArrayList;
import java.util.List;

public class ListenCetActivity extends EToolActivity {
    private ListView listView;
    ListenMenuAdapter<ListenMenu> adapter;
    private View titleBar;
    private TextView extraText;
    private String title;
    private View listViewBtn;
    private TextView titleText;
    private TextView moreBtn;

    /**
     * These paging and filter fields are not read anywhere in this class; firstLoad is read by
     * loadOnce and set again by ListenCetListListener when a fetch fails.
     */
    private long pageStart = 0;
    private int page = 0;
    private int pageSize = 10;
    private boolean flag = true;
    boolean firstLoad = true;
    private boolean loadable = true;
    private String typeFilter = "all";
    private String levelFilter = "all";

    private View createHeadView(ViewGroup parent) {
        View head = LayoutInflater.from(this).inflate(R.layout.cet_listen_head, parent, false);
        return head;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_cet_index_list);

        listViewBtn = findViewById(R.id.listViewBtn);
        listView = (ListView) findViewById(R.id.xListView);
        // Starts empty until showMenus passes fetched menus to it.
        adapter = new ListenMenuAdapter<ListenMenu>(this, new ArrayList<ListenMenu>());
        listView.addHeaderView(createHeadView(listView));
        listView.setAdapter(adapter);
        // May be null when the extra is absent; the title text then keeps its layout value and
        // listMenu receives null.
        title = getIntent().getStringExtra("name");
        titleText = (TextView) findViewById(R.id.titleText);
        if (title != null) {
            titleText.setText(title);
        }

        titleBar = findViewById(R.id.titleBar);
        moreBtn = (TextView) findViewById(R.id.moreBtn);
        // Pauses image loading while the list scrolls or flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnItemClickListener(new ListenCetItemClickListener(this));
        moreBtn.setOnClickListener(new ListenCetCategoryClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOnce();
    }


    @Override
    public void loginBack(final View view) {
        finish();
    }

    /**
     * Fetches only once per activity instance, so returning to it does not refetch unless the
     * fetch failed.
     */
    public void loadOnce() {
        if (firstLoad) {
            firstLoad = false;
            fetchMenus();
        }
    }

    private void fetchMenus() {
        // title is passed as it is, so the category fetched matches the title shown.
        ListenDataMan.getListenDataMan().listMenu(title, new ListenCetListListener(this));
    }

    public void showMenus(List<ListenMenu> menus) {
        // A null list is ignored; an empty one still goes to the adapter but leaves listViewBtn as
        // it was.
        if (menus != null) {
            if (menus.size() > 0) {
                // listViewBtn is only ever made visible here and is never hidden again.
                listViewBtn.setVisibility(View.VISIBLE);
            }
            adapter.replaceMenus(menus);
        }
    }
}
