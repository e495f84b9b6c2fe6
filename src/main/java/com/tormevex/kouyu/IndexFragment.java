/*
 * Sets up a pull-to-refresh list of listening articles with a header holding a featured article
 * and three buttons, then starts loading the index straight away. onRefresh asks ListenDataMan for
 * the list and passes it a ListLoadListener built with this fragment. showArticles is where loaded
 * articles go into the adapter, the status text and the header. The package-visible fields are
 * reachable by the listener classes in this package that are constructed with this fragment.
 */
package com.tormevex.kouyu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list of listening articles: the newest one featured in the header, with the buttons
 * for the last article played and the translator; pull to refresh.
 */
public class IndexFragment extends XiaoYouFragment implements SwipeRefreshLayout.OnRefreshListener {
    ArticleAdapter adapter;
    ListenActicle featuredArticle;
    TextView statusText;
    SwipeRefreshLayout refreshLayout;
    View loadingView;
    private TextView featuredTitle;
    private ImageView featuredImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_fragment, container, false);
        statusText = (TextView) view.findViewById(R.id.statusText);
        loadingView = view.findViewById(R.id.loadingView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        ListView listView = (ListView) view.findViewById(R.id.xListView);
        // The header is inflated against the list so its layout params suit a list row, but it is
        // not attached; addHeaderView adds it.
        View header = inflater.inflate(R.layout.index_header, listView, false);
        featuredTitle = (TextView) header.findViewById(R.id.title);
        featuredImage = (ImageView) header.findViewById(R.id.mainimage);
        header.findViewById(R.id.featuredBtn).setOnClickListener(new BrowserClickListener(this));
        header.findViewById(R.id.lastBtn).setOnClickListener(new OpenLastClickListener(this));
        header.findViewById(R.id.translateBtn).setOnClickListener(new TranslateClickListener(this));
        // Added before setAdapter, which older ListView versions require. The header takes
        // position 0, so item clicks report article positions shifted up by one.
        listView.addHeaderView(header);
        adapter = new ArticleAdapter(getActivity(), new ArrayList<ListenActicle>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ArticleItemClickListener(this));

        // The first load starts as soon as the view is built, without the refresh spinner being
        // shown.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        ListenDataMan.getListenDataMan().listIndex(new ListLoadListener(this));
    }

    void showArticles(List<ListenActicle> articles) {
        adapter.replaceArticles(articles);
        // An empty result clears the list and shows the empty-status text; a non-empty one clears
        // that text.
        statusText.setText(articles.isEmpty() ? "当前列表没有内容" : "");
        // With an empty list, the header keeps the previous featured article, title and image.
        if (!articles.isEmpty()) {
            featuredArticle = articles.get(0);
            featuredTitle.setText(featuredArticle.getTitle());
            ImageLoadHelper.loadImage(featuredImage, featuredArticle.getImgUrl());
        }
    }
}
