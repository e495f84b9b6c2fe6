/*
 * Shows the user's favorite articles in a pull-to-refresh list and opens a tapped article in the
 * screen that fits its kind. The list is reloaded from TingshuDataMan through loadFavoriteArticles
 * on every resume, whenever the page becomes visible to the user, and on each swipe refresh.
 * onCreateView must run first, because that method uses the adapter, the empty view and the
 * refresh layout created there. Row taps reach openArticle through ArticleClickListener, which
 * reads the package-visible adapter field.
 */
package com.tormevex.etool.tingshu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.kouyu.ActivityHelper;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.etata.TingshuIndexAdapter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MyTingshuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    TingshuIndexAdapter adapter;
    private ImageView headerImage;
    private TextView descText;
    private View emptyView;

    private boolean initialized = true;
    Handler handler = new Handler();
    View rootView;
    Timer refreshTimer;
    private boolean resumed = true;

    private Long menuId;
    private String title;
    private List<TataActicle> articles = new ArrayList<TataActicle>();
    private View titleBar;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Either shows the favorites or, when there are none, clears the list the adapter was built on
     * and shows the empty view. Both paths end the refresh spinner.
     */
    private void loadFavoriteArticles() {
        List<TataActicle> favorites =  TingshuDataMan.getInstance().getFavoriteArticles();
        // The adapter's addAll replaces the rows, so each call shows the favorites list once.
        if(favorites!=null && favorites.size()>0)
            showArticles( favorites);
        else{
            articles.clear();
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        swipeRefresh.setRefreshing(false);
    }

    public void clearArticles() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input only shows the empty view and leaves the current rows as they are. A
     * non-empty list hides the empty view first and then goes to the adapter.
     */
    public void showArticles(List<TataActicle> acticles) {
        if (acticles == null || acticles.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        adapter.addAll(acticles);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mytingshulist, container, false);

        emptyView = rootView.findViewById(R.id.noListViewBtn);
        descText = (TextView) rootView.findViewById(R.id.desc);

        listView = (ListView) rootView.findViewById(R.id.xListView);
        // The adapter is built on the articles field, the same list loadFavoriteArticles clears
        // when no favorites exist.
        adapter = new TingshuIndexAdapter(getActivity(), articles);

        listView.setAdapter(adapter);

        TextView titleText = (TextView) rootView.findViewById(R.id.titleText);

        if (title != null)
            titleText.setText(title);
        titleBar = rootView.findViewById(R.id.titleBar);

        listView.setOnItemClickListener(new ArticleClickListener(this));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }


    /**
     * Checks the article's kinds in a fixed order and acts on the first one that matches. An
     * article of none of these kinds opens nothing.
     */
    void openArticle(TataActicle ta) {
        if (ta == null)
            return;

        if (ta.isListen()) {
            // A listen article's target is read as a map and converted to ListenActicle. A
            // follow-read one opens the follow-read screen with its id as text and the type
            // "listen". Any failure in the conversion or the cast falls back to opening it by id,
            // as in the plain case.
            try {
                ListenActicle la = (ListenActicle) MapBeanConverter.toBean(ListenActicle.class, (Map) ta.getTarget());
                if (la.followRead())
                    FollowReadBrowserActivity.openFollowRead(ta.getId() + "", "listen", getActivity());
                else
                    ListenerBrowserTabForwardHelper.openById((ta.getId()), getActivity());
            } catch (Exception e) {
                ListenerBrowserTabForwardHelper.openById((ta.getId()), getActivity());
            }
        }else if (ta.isBook()) {
            BookDetailActivity.openBookDetail(ta.getId(), getActivity());
        } else if (ta.isRead()) {
            ReadBrowserActivity.open(ta.getId(), getActivity());
        } else if (ta.isBike()) {
            // Errors while opening are swallowed, so a bad item leaves the user on this list.
            try {
                BaikeDetailActivity.open(ta.getId(), getActivity());
            } catch (Exception e) {
            }
        } else if (ta.isRadio()) {
            try {
                // The radio target map becomes a Radio bean; if the conversion fails, nothing
                // opens.
                Radio radio = (Radio) MapBeanConverter.toBean(Radio.class, (Map) ta.getTarget());
                RadioBrowserActivity.open(radio, getActivity());
            } catch (Exception e) {
            }
        }else if(ta.isTataMenu()){
            try {
                // A menu item's target is its category string. The article is stored under that
                // category key before the menu screen opens with the category and the title. A
                // non-string target throws on the cast, and nothing happens.
                String category = (String)ta.getTarget();
                TingshuDataMan.getInstance().saveArticle(ta, category);
                TataForwardHelper.toTataActicleMennuActivity(getActivity(), category, ta.getTitle());
            } catch (Exception e) {
            }
        }

    }


    public void onHeaderClick(View view) {
        ActivityHelper.openTabhome(getActivity());
    }

    public void onEmptyClick(View view) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView is set only in onCreateView. The check skips the reload when the hint arrives
        // before the view exists, while emptyView, the adapter and swipeRefresh are still null.
        if (isVisibleToUser && listView != null) {
            loadFavoriteArticles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadFavoriteArticles();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadFavoriteArticles();
    }
}
