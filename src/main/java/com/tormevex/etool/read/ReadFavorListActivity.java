/*
 * Shows the user's saved favorite articles in a swipeable list and lets each one be deleted or
 * opened. The list data lives in ReadDataMan's favorites. onLoad empties the shared items list and
 * refills it from listFavors(). The adapter reads that same list object, so each change is
 * followed by notifyDataSetChanged. The first onResume and each pull-to-refresh call onLoad. A
 * row's right-side action removes the favorite and reloads, and a tap on a row opens it in
 * ReadBrowserActivity.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ReadFavorListActivity extends EToolActivity implements EListView.ListRefreshListener
{
    SwipeListView mListView;
    ReadFavorListAdapter mAdapter;
    Handler handler = new Handler();
    /**
     * The same list object is handed to the adapter, which reads it directly, so it is never
     * reassigned, only cleared and refilled.
     */
    private List<ReadActicle> items;
    private View listViewBtn;
    /**
     * Lets onResume load only once, so later resumes keep the list as it is.
     */
    private boolean isFirstFlag = true;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_favor_list);
        items = new ArrayList<>();
        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (SwipeListView) findViewById(R.id.xListView);
        mAdapter = new ReadFavorListAdapter(this, items, mListView);
        mListView.setAdapter(mAdapter);

        // Both flags true: image loading pauses while the list scrolls and while it flings, and
        // resumes when it stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mAdapter.setOnRightItemClickListener(new ReadFavorListAdapter.onRightItemClickListener()
        {
            @Override
            public void onRightItemClick(View v, int position)
            {
                // Looks the favorite up by row position in ReadDataMan's stored list. The adapter
                // has already dropped the row from items before it calls this.
                ReadActicle news = ReadDataMan.getReadDataMan().listFavors().get(position);
                if (news != null)
                {
                    ReadDataMan.getReadDataMan().removeFavor(news);
                    // Rebuilds items from the stored favorites so the list matches the removal.
                    onLoad();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap that arrives while the list reports cancel only clears that flag and opens
                // nothing, so the next tap opens the article.
                if (mListView.isCancel())
                {
                    mListView.setCancel(false);
                } else
                {
                    // getItem returns null for a position outside the list, hence the check.
                    ReadActicle news = mAdapter.getItem(position);
                    if (news != null)
                    {
                        ReadBrowserActivity.open(news, ReadFavorListActivity.this);
                    }
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isFirstFlag)
        {
            isFirstFlag = false;
            onLoad();
        }
    }

    @Override
    public void loginBack(View v)
    {
        finish();
    }

    @Override
    public void onRefresh()
    {
        onLoad();
    }

    @Override
    public void onLoadMore()
    {

    }

    /**
     * Replaces the list contents with the current favorites. For example, with 3 stored favorites
     * items ends with 3 entries and listViewBtn ends GONE. With none, items stays empty and the
     * empty-list message is shown.
     */
    final void onLoad()
    {
        clearData();
        desc.setText("正在加载...");
        List<ReadActicle> favors = ReadDataMan.getReadDataMan().listFavors();
        if (favors != null && favors.size() > 0)
        {
            refreshPullData(favors);
            // This runs after refreshPullData has set the button VISIBLE, so for a non-empty list
            // the final state is GONE.
            listViewBtn.setVisibility(View.GONE);
        } else
        {
            desc.setText("当前列表没有内容");
        }
    }


    public void clearData()
    {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Entries are appended, not replaced, so onLoad calls clearData first.
     */
    public void refreshPullData(List<ReadActicle> acticles)
    {
        if (acticles != null)
        {
            if (acticles.size() > 0)
            {
                listViewBtn.setVisibility(View.VISIBLE);
            }
            items.addAll(acticles);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
