/*
 * Lists the favourite radios and opens the radio browser for a tapped row. The list is filled in
 * onResume rather than at creation, so favourites added or removed on another screen show when the
 * user returns here.
 */
package com.tormevex.etool.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My radios": the favourite radios, refreshed on every resume.
 */
public class MyRadioFragment extends Fragment {
    private List<Radio> items = new ArrayList<Radio>();
    private RadioAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.radio_my, container, false);
        ListView listView = (ListView) root.findViewById(R.id.myRadioList);
        // The empty-text view is shown whenever the list has no rows.
        listView.setEmptyView(root.findViewById(R.id.emptyText));
        adapter = new RadioAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioBrowserActivity.open(adapter.getItem(position), getActivity());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled in place because the adapter holds this same object; favourites
        // arrive last added first, and ids with no history entry are left out.
        items.clear();
        items.addAll(RadioDataMan.getDataMan().listFavorRadios());
        adapter.notifyDataSetChanged();
    }
}
