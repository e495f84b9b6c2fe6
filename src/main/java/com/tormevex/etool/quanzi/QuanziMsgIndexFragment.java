/*
 * Shows circle messages from the server 20 at a time, with swipe to reload from the top and load
 * more at the end of the list. Each load either replaces or extends the shared list. A second
 * request then fetches the like counts of just the new messages. Subclasses change only order().
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A feed page of everyone's circle messages, newest first, 20 at a time; the subclasses ask the
 * server for another order.
 */
public class QuanziMsgIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {
    /**
     * Also the test for load more: a page shorter than this means the end.
     */
    private static final int PAGE = 20;
    private final List<QuanziMsg> items = new ArrayList<QuanziMsg>();
    QuanziMsgAdapter adapter;
    private EListView listView;
    private SwipeRefreshLayout swipeLayout;
    private View emptyView;

    /** How the server orders the messages. */
    String order() {
        return "latest";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.quanzimsg_index, container, false);
        emptyView = root.findViewById(R.id.desc);
        listView = (EListView) root.findViewById(R.id.xListView);
        adapter = new QuanziMsgAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // The swipe layout handles reload, so the list's own pull header is off.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // The first page loads as soon as the view exists.
        onRefresh();
        return root;
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of messages already shown, e.g. 40 after two pages.
        load(items.size());
    }

    private void load(final int from) {
        QuanziDataMan.getDataMan().pullQuanziMsgs(order(), from, PAGE, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {
                swipeLayout.setRefreshing(false);
                listView.stopLoadMore();
            }

            @Override
            public void onComplete(Object tag, Object result) {
                List<QuanziMsg> msgs = (List<QuanziMsg>) result;
                // A reload replaces the list; a load more appends to it.
                if (from == 0)
                    items.clear();
                items.addAll(msgs);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                // For example, 13 messages back disables further loading, while 20 keeps it on.
                listView.setPullLoadEnable(msgs.size() == PAGE);
                swipeLayout.setRefreshing(false);
                listView.stopLoadMore();
                // Counts are asked for this page only; earlier counts stay in the adapter.
                QuanziDataMan.getDataMan().pullQuanziMsgUps(msgs, new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String error) {
                    }

                    @Override
                    public void onComplete(Object tag, Object ups) {
                        adapter.addCommentUps((Map<String, String>) ups);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
