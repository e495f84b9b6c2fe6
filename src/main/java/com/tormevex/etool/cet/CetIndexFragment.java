/*
 * Shows the CET home list: a header with the exam countdown, a header of shortcut buttons, and
 * listening articles below them. On the first resume, loadData shows any cached daily index at
 * once and then asks TataDataMan for fresh data through CetDailyIndexListener; pull-to-refresh
 * repeats that and redraws the countdown. The countdown and the level dialog both read the level
 * from CetTypeProvider and treat anything but "cet4" as CET6. openActicle sends an article to the
 * screen for its kind.
 */
package com.tormevex.etool.cet;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CetIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener

{
    private Long boxId;

    private String title;
    private ListView listView;

    TextView descText;
    private TextView dayText;
    private TextView levelText;

    /**
     * Backed by acticles; showListenActicles and appendList add to it, and clearList empties it.
     */
    TataActicleAdapter adapter;
    /**
     * Guards onResume so that data loads only on the first resume; later loads come from
     * pull-to-refresh.
     */
    private boolean firstLoad = true;

    View rootView;
    Handler handler = new Handler();
    Timer timer;
    SwipeRefreshLayout swipeRefresh;

    private ArrayList<TataActicle> acticles = new ArrayList<TataActicle>();

    private View createHeadView(ViewGroup parent) {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.cet_index_head, parent, false);
        // dayText and levelText are set only here, so refreshCetDays works only after this header
        // has been created.
        dayText = (TextView) head.findViewById(R.id.dayText);
        levelText = (TextView) head.findViewById(R.id.cetLevelLabel);
        View moreBtn = head.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new CetIndexMoreClickListener(this));
        return head;
    }

    private View createShortcutHeadView(ViewGroup parent) {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.cet_index_head2, parent, false);
        View btn = head.findViewById(R.id.wordBtn);
        btn.setOnClickListener(new WordBtnClickListener(this));
        btn = head.findViewById(R.id.listenBtn);
        btn.setOnClickListener(new ListenBtnClickListener(this));
        return head;
    }

    private void loadData() {

        List<TataActicleMenu> result = TataDataMan.getDataMan().loadNewDailyCache();
        // Cached rows are shown first so the list is not empty while the fetch runs. An empty or
        // missing cache leaves the adapter untouched.
        if (result != null && result.size() > 0) {
            showListenActicles(result);
        }

        // The listener replaces the cached rows with the fetched ones.
        TataDataMan.getDataMan().listCetDailyIndex(new CetDailyIndexListener(this));
    }

    void showListenActicles(List<TataActicleMenu> acticleMenus) {
        // Null or empty input returns early and leaves the list as it is.
        if (acticleMenus == null || acticleMenus.size() < 1)
            return;
        List<TataActicle> result = new ArrayList<TataActicle>();
        for (TataActicleMenu menu : acticleMenus) {
            result.addAll(menu.getActicles());
        }
        // keep only listening articles
        for (int i = 0; i < result.size(); i++) {
            // i is stepped back after each removal because the next element shifts into slot i.
            // For [listen, read, read, listen], both reads are removed at index 1 in turn, leaving
            // [listen, listen].
            TataActicle acticle = result.get(i);
            if (!acticle.isListen()) {
                result.remove(i);
                i--;
            }
        }

        adapter.addActicles(result);
    }

    public void clearList() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public void appendList(List<TataActicle> acticleMenus) {
        // Unlike showListenActicles, this passes the articles on without flattening them or
        // filtering out non-listening ones.
        if (acticleMenus == null || acticleMenus.size() < 1)
            return;
        adapter.addActicles(acticleMenus);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.read_list_index, container, false);
        descText = (TextView) rootView.findViewById(R.id.desc);
        listView = (ListView) rootView.findViewById(R.id.xListView);

        adapter = new TataActicleAdapter(getActivity(), acticles);
        // Headers are added before setAdapter, as ListView requires on older platform versions.
        // They take positions 0 and 1, so article rows start at position 2 in item-click
        // callbacks.
        listView.addHeaderView(createHeadView(listView));
        listView.addHeaderView(createShortcutHeadView(listView));
        listView.setAdapter(adapter);

        // Pauses image loading while the list is scrolled or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) rootView.findViewById(R.id.titleText);

        if (title != null) {
            titleText.setText(title);
        }

        listView.setOnItemClickListener(new CetIndexItemClickListener(this));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        // Runs after createHeadView has set dayText and levelText.
        refreshCetDays();

        return rootView;
    }


    void openActicle(TataActicle acticle) {
        if (acticle != null) {
            // Kinds are checked in the order listen, book, read, isBike, radio, and the first
            // match wins. An article matching none of them, or a null one, opens nothing.
            if (acticle.isListen()) {
                try {
                    // If the player helper throws, it is tried once more.
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), getActivity());
                } catch (Exception ex) {
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), getActivity());
                }
            } else if (acticle.isBook()) {
                // The book and read screens take the id as a Long, while the listen and baike
                // screens take it as returned.
                BookDetailActivity.openBookDetail(Long.valueOf(acticle.getId()), getActivity());
            } else if (acticle.isRead()) {
                ReadBrowserActivity.open(Long.valueOf(acticle.getId()), getActivity());
            } else if (acticle.isBike()) {
                try {
                    BaikeDetailActivity.open(acticle.getId(), getActivity());
                } catch (Exception ex) {
                }
            } else if (acticle.isRadio()) {
                try {
                    // The radio target is cast to a Map and converted to a Radio bean. Exceptions
                    // in this branch or in the baike branch are dropped and nothing opens.
                    RadioBrowserActivity.open(MapBeanConverter.toBean(Radio.class, (Map) acticle.getTarget()), getActivity());
                } catch (Exception ex) {
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for analytics page timing.
        MobclickAgent.onPageStart("indexfragment");
        if (firstLoad) {
            firstLoad = false;
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        loadData();
        refreshCetDays();
    }

    public void refreshCetDays() {
        String type = CetTypeProvider.getInstance().getCetType();
        // equalsIgnoreCase also returns false for null, so an unset type shows the CET6 countdown.
        if ("cet4".equalsIgnoreCase(type)) {
            levelText.setText("距离CET4考试");
            dayText.setText(CetExamCountdown.daysUntilFirstDate() + "天");
        } else {
            levelText.setText("距离CET6考试");
            dayText.setText(CetExamCountdown.daysUntilSecondDate() + "天");
        }
    }

    final void showSetDialog() {
        String type = CetTypeProvider.getInstance().getCetType();
        View setCetView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_cet, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(setCetView);
        // show() both creates and displays the dialog, and the returned instance is handed to the
        // cancel and confirm listeners.
        final AlertDialog dialog = builder.show();
        final RadioGroup radioGroup = (RadioGroup) setCetView.findViewById(R.id.radioGroup);
        setCetView.findViewById(R.id.textView_sex_cancle).setOnClickListener(new DialogCancelListener(this, dialog));

        RadioButton cet4 = (RadioButton) setCetView.findViewById(R.id.btn_0);
        RadioButton cet6 = (RadioButton) setCetView.findViewById(R.id.btn_1);

        // Pre-selects the current level, with the same fallback to CET6 as refreshCetDays.
        if ("cet4".equalsIgnoreCase(type)) {
            cet4.setChecked(true);
        } else {
            cet6.setChecked(true);
        }

        setCetView.findViewById(R.id.textView_sex_sure).setOnClickListener(new DialogSureListener(this, radioGroup, dialog));
    }
}
