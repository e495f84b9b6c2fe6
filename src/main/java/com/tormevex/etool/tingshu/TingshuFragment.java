/*
 * One discovery page that lists the articles of a single category, passed in as the "category"
 * argument. On the first resume it shows the daily cache from TataDataMan, and it fetches from the
 * server if the articles list handed to the adapter is still empty. A swipe refresh always
 * fetches, and becoming visible fetches while that list is empty. Fetch results are delivered to
 * TingshuLoadListener. Row taps reach openArticle through TingshuItemClickListener.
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
import com.tormevex.etool.adconfig.AdPositionDataMan;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.kouyu.ActivityHelper;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.etata.TingshuIndexAdapter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TingshuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    TingshuIndexAdapter adapter;
    private ImageView headerImage;
    TextView descText;
    View emptyView;

    private boolean initialized = true;
    Handler handler = new Handler();
    View rootView;
    Timer refreshTimer;
    private boolean firstResume = true;
    SwipeRefreshLayout swipeRefresh;

    private Long menuId;
    private String title;
    private List<TataActicle> articles = new ArrayList<TataActicle>();
    private View titleBar;
    /**
     * Overwritten from the arguments in onCreateView; it is the key for both the cache lookup and
     * the fetch.
     */
    String category = "";

    /**
     * The category is kept in the arguments, so a page the system recreates from saved state
     * through the no-argument constructor shows its own category.
     */
    public TingshuFragment() {
    }

    /**
     * TabPagerAdapter calls this constructor with the menu's tag.
     */
    public TingshuFragment(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        setArguments(args);
    }

    /**
     * A null or empty cache changes nothing, so the rows and the empty view keep their state.
     */
    private void loadCachedArticles() {
        List<TataActicle> cached = TataDataMan.getDataMan().loadDailyCacheByCategory(category);

        if (cached != null && cached.size() > 0) {
            showArticles(cached);
        }
    }

    private void fetchArticles() {
        TataDataMan.getDataMan().listTingShuByCategory(category, new TingshuLoadListener(this));
    }

    public void clearArticles() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-empty list hides emptyView and replaces the rows. Null or empty input changes nothing.
     */
    public void showArticles(List<TataActicle> acticles) {
        if (acticles != null && acticles.size() >= 1) {
            emptyView.setVisibility(View.GONE);
            adapter.addAll(acticles);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A bundle without the "category" key yields null here.
        category = getArguments().getString("category");
        View rootView = inflater.inflate(R.layout.tingshulist, container, false);

        emptyView = rootView.findViewById(R.id.noListViewBtn);
        descText = (TextView) rootView.findViewById(R.id.desc);

        listView = (ListView) rootView.findViewById(R.id.xListView);
        // The adapter is built on the articles field, whose size onResume and setUserVisibleHint
        // check to decide whether to fetch.
        adapter = new TingshuIndexAdapter(getActivity(), articles);

        listView.setAdapter(adapter);

        TextView titleText = (TextView) rootView.findViewById(R.id.titleText);

        if (title != null)
            titleText.setText(title);
        titleBar = rootView.findViewById(R.id.titleBar);

        listView.setOnItemClickListener(new TingshuItemClickListener(this));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    /**
     * Acts on the first matching kind in the order listen, book, read, isBike, radio, menu. An
     * article of none of these kinds opens nothing, and neither does one whose handling throws in
     * the guarded branches.
     */
    void openArticle(TataActicle ta) {
        if (ta == null)
            return;

        if (ta.isListen()) {
            // A listen article's target map is converted to ListenActicle. A follow-read one opens
            // the follow-read screen with its id as text and the type "listen". Any conversion or
            // cast failure falls back to opening it by id.
            try {
                ListenActicle la = (ListenActicle) MapBeanConverter.toBean(ListenActicle.class, (Map) ta.getTarget());
                if (la.followRead())
                    FollowReadBrowserActivity.openFollowRead(ta.getId() + "", "listen", getActivity());
                else
                    ListenerBrowserTabForwardHelper.openById((ta.getId()), getActivity());
            } catch (Exception e) {
                ListenerBrowserTabForwardHelper.openById((ta.getId()), getActivity());
            }
        } else if (ta.isBook()) {
            BookDetailActivity.openBookDetail(ta.getId(), getActivity());
        } else if (ta.isRead()) {
            ReadBrowserActivity.open(ta.getId(), getActivity());
        } else if (ta.isBike()) {
            try {
                BaikeDetailActivity.open(ta.getId(), getActivity());
            } catch (Exception e) {
            }
        } else if (ta.isRadio()) {
            try {
                Radio radio = (Radio) MapBeanConverter.toBean(Radio.class, (Map) ta.getTarget());
                RadioBrowserActivity.open(radio, getActivity());
            } catch (Exception e) {
            }
        } else if (ta.isTataMenu()) {
            try {
                // This local category is the item's target and shadows the field. The article is
                // saved under it before the menu screen opens, and a non-string target throws on
                // the cast, so nothing opens.
                String category = (String) ta.getTarget();
                TingshuDataMan.getInstance().saveArticle(ta, category);
                TataForwardHelper.toTataActicleMennuActivity(getActivity(), category, ta.getTitle());
            } catch (Exception e) {
            }
        }

    }

    /**
     * Builds native-ad positioning from the positions configured for "tingshuindex", each added as
     * a fixed slot; for example, [3, 10] gives slots at 3 and 10.
     */
    private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
        List<Integer> positionIds = AdPositionDataMan.getInstance().getPositionIds("tingshuindex");

        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        for (Integer pos : positionIds) {
            builder.addFixedPosition(pos);
        }

        return builder.build();
    }

    public void onHeaderClick(View view) {
        ActivityHelper.openTabhome(getActivity());
    }

    public void onEmptyClick(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The listView check skips the fetch when visibility changes before onCreateView. Once the
        // view exists, a fetch is made only while the articles list is empty.
        if (isVisibleToUser && listView != null) {
            if (articles.size() < 1) {
                fetchArticles();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // firstResume starts true, so the cache load and the first fetch happen only on the first
        // resume.
        if (firstResume) {
            firstResume = false;
            // The cache is shown first so the page can have rows before the fetch. The fetch
            // follows only when the articles list is still empty.
            loadCachedArticles();

            if (articles.size() < 1) {
                fetchArticles();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A swipe always fetches, even with rows shown; nothing in this method stops the spinner.
        fetchArticles();
    }
}
