/*
 * Shows the radio categories in a grid and the stations of one category in a list below it. On
 * creation it asks the server for the categories; when they arrive the grid is refilled and the
 * first category's stations are loaded. Tapping a category loads its stations in place of the
 * current ones, and tapping a station opens it in the browser. Both adapters hold this fragment's
 * own lists, which are cleared and refilled in place.
 */
package com.tormevex.etool.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio mall: the categories from the server, and the radios of the chosen one (the first at
 * start).
 */
public class RadioMallFragment extends Fragment {
    private List<RadioCategory> categories = new ArrayList<RadioCategory>();
    private List<Radio> radios = new ArrayList<Radio>();
    private RadioTopCategoryAdapter categoryAdapter;
    private RadioAdapter radioAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.radio_mall, container, false);
        GridView categoryGrid = (GridView) root.findViewById(R.id.categoryGrid);
        categoryAdapter = new RadioTopCategoryAdapter(getActivity(), categories);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter shares this list, so the tapped position maps straight to the
                // category.
                loadRadios(categories.get(position).getCategory());
            }
        });

        ListView radioList = (ListView) root.findViewById(R.id.radioList);
        radioAdapter = new RadioAdapter(getActivity(), radios);
        radioList.setAdapter(radioAdapter);
        radioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioBrowserActivity.open(radioAdapter.getItem(position), getActivity());
            }
        });

        RadioDataMan.getDataMan().fetchCategories(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object key, String msg) {
            }

            @Override
            public void onComplete(Object key, Object result) {
                categories.clear();
                categories.addAll((List<RadioCategory>) result);
                categoryAdapter.notifyDataSetChanged();
                // If the catalogue is empty, no stations are requested and the station list stays
                // as it was.
                if (!categories.isEmpty()) {
                    loadRadios(categories.get(0).getCategory());
                }
            }
        });
        return root;
    }

    /**
     * Each reply replaces the whole station list, so the list shows whichever reply arrives last.
     */
    void loadRadios(String category) {
        RadioDataMan.getDataMan().fetchRadios(category, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object key, String msg) {
            }

            @Override
            public void onComplete(Object key, Object result) {
                radios.clear();
                // The result is the Radio list built by BeanListConvert.
                radios.addAll((List<Radio>) result);
                radioAdapter.notifyDataSetChanged();
            }
        });
    }
}
