/*
 * Fragment that lists the follow-read sentences of the host activity's article. The intent extras
 * "id" and "type" go to FollowReadDataMan.listFollowReads as fromId and source. The adapter reads
 * this fragment's own items list, which the completion callback refills before notifying it.
 * Leaving the view stops whatever recording the shared FollowReadDataMan is playing.
 */
package com.tormevex.etool.readfollow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow-read page of the player: the sentences to read after, of the article named by the
 * host's "id" and "type" extras.
 */
public class FollowReadBrowserFragment extends Fragment {
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private final List<FollowRead> items = new ArrayList<FollowRead>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.followread_fragment, container, false);
        final TextView desc = (TextView) view.findViewById(R.id.desc);
        ListView listView = (ListView) view.findViewById(R.id.xListView);
        final FollowReadAdapter adapter = new FollowReadAdapter(getActivity(), items, listView);
        listView.setAdapter(adapter);
        // The loading text stays visible until one of the callbacks below runs.
        desc.setText("正在加载...");
        FollowReadDataMan.getDataMan().listFollowReads(getActivity().getIntent().getStringExtra("id"),
                getActivity().getIntent().getStringExtra("type"), new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String msg) {
                        desc.setText("未有跟读内容");
                    }

                    @Override
                    public void onComplete(Object tag, Object result) {
                        // Clearing first keeps a second completion from appending duplicates.
                        items.clear();
                        items.addAll((List<FollowRead>) result);
                        adapter.notifyDataSetChanged();
                        // The same view switches from the loading text to the empty message, and
                        // it is shown only when the result has no sentences.
                        desc.setText("未有跟读内容");
                        desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop releases the singleton's MediaPlayer, which cuts off any recording started through
        // it, not just one from this page.
        FollowReadDataMan.getDataMan().stop();
    }
}
