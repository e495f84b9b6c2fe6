/*
 * Shows the study-plan tab: a header with totals for listening, days and word lookups, two line
 * charts of recent activity and a daily line, above a list of reading history. reload redraws all
 * of it and ends the pull-to-refresh spinner. It runs on the first resume, on each pull, and
 * whenever the tab becomes visible after its view exists. The daily line comes from the cache
 * first and is then fetched again through TataDataMan.
 */
package com.tormevex.etool.cet;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.SpanTextHelper;
import com.tormevex.etool.utils.TextViewUtils;
import com.tormevex.etool.chart.ChartHelper;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadDataMan;
import com.tormevex.etool.read.ReadPlanAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CetPlanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener

{
    private Long boxId;

    private String title;
    private ListView listView;

    private TextView descText;
    private TextView dayText;

    private TextView readNumText;

    private TextView lookUpText;

    private TextView detailBtn;

    private TextView moreBtn;

    private TextView dailyLineText;

    /**
     * Holds the article most recently passed to showDailyLine; it stays null until one arrives.
     */
    TataActicle dailyLine;

    ReadPlanAdapter adapter;
    /**
     * Lets onResume call reload only once; later reloads come from refresh and visibility changes.
     */
    private boolean firstLoad = true;

    View rootView;
    Handler handler = new Handler();
    Timer timer;
    private SwipeRefreshLayout swipeRefresh;

    private View headView;
    private LineChart listenChart;
    private LineChart lookUpChart;
    private View historyLabel;
    private View deleteHistoryBtn;

    private View createHeadView(ViewGroup parent) {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.cet_plan_head, parent, false);
        listenChart = (LineChart) head.findViewById(R.id.line_chart);
        lookUpChart = (LineChart) head.findViewById(R.id.line_chart2);

        readNumText = (TextView) head.findViewById(R.id.readNumText);
        dayText = (TextView) head.findViewById(R.id.dayText);
        lookUpText = (TextView) head.findViewById(R.id.lookUpText);
        dailyLineText = (TextView) head.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) head.findViewById(R.id.detailBtn);
        moreBtn = (TextView) head.findViewById(R.id.moreBtn);

        // Sets the paint flags to underline only, replacing any flags the paint had before.
        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextViewUtils.applyTypeface(dailyLineText);

        detailBtn.setOnClickListener(new CetPlanDetailClickListener(this));
        moreBtn.setOnClickListener(new CetPlanMoreClickListener(this));


        return head;
    }

    private void showStats() {
        // Any exception from the counts, spans or charts is swallowed, so a failure skips the
        // remaining steps of this method.
        try {
            int readCount = ListenDataMan.getListenDataMan().getTotalHistorySize();
            int readDay = ListenDataMan.getListenDataMan().getTotalReadDay();
            int cetLookup = CetTypeProvider.getInstance().getLookUpCount();
            String readStr = String.valueOf(readCount) + " 篇";
            String dayStr = String.valueOf(readDay) + " 天";
            String lookUpStr = String.valueOf(cetLookup) + " 个";

            // enlarge the number, leaving the unit suffix as is
            SpanTextHelper.setSizeSpan(dayText, dayStr, 0, dayStr.length() - 2, 24);
            // The last two characters are a space and the unit. For 12 articles, "12 篇" has length
            // 4 and the span covers 0 to 2, which is the digits "12".
            SpanTextHelper.setSizeSpan(readNumText, readStr, 0, readStr.length() - 2, 24);
            SpanTextHelper.setSizeSpan(lookUpText, lookUpStr, 0, lookUpStr.length() - 2, 24);

            showListenChart();

            showLookUpChart();
        } catch (Exception ex) {
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // headView is set in onCreateView, so a visibility change before the view exists does
        // nothing instead of touching null views.
        if (isVisibleToUser && headView != null) {
            reload();
        }
    }

    final void reload() {

        showStats();
        loadDailyLine();
        updateHistoryVisibility(ReadDataMan.getReadDataMan().listHistorys());
        // Ends the spinner whether reload came from a pull or from another caller.
        swipeRefresh.setRefreshing(false);
    }

    public void updateHistoryVisibility(List<ReadActicle> historyList) {
        // History counts as present with one or more entries; null is treated as none.
        boolean hasHistory = historyList != null && historyList.size() >= 1;
        if (hasHistory) {
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        } else {
            deleteHistoryBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        }
        adapter.addAll(historyList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cet_list_index, container, false);
        descText = (TextView) rootView.findViewById(R.id.desc);
        listView = (ListView) rootView.findViewById(R.id.xListView);

        // Starts empty; history rows arrive through updateHistoryVisibility.
        adapter = new ReadPlanAdapter(getActivity(), new ArrayList<ReadActicle>());
        headView = createHeadView(listView);
        // The header is added before setAdapter and takes position 0, so history rows start at
        // position 1 in item clicks.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        TextView titleText = (TextView) rootView.findViewById(R.id.titleText);

        if (title != null) {
            titleText.setText(title);
        }

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnItemClickListener(new CetPlanItemClickListener(this));

        // historyLabel and deleteHistoryBtn are found in the root layout, not the header.
        // updateHistoryVisibility needs them, and reload can only run after this method has
        // returned.
        historyLabel = rootView.findViewById(R.id.historyLabel);
        deleteHistoryBtn = rootView.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryBtn.setOnClickListener(new DeleteHistoryClickListener(this));

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing that onPause ends.
        MobclickAgent.onPageStart("indexfragment");
        if (firstLoad) {
            firstLoad = false;
            reload();
        }
    }

    private void loadDailyLine() {

        List<TataActicle> result = TataDataMan.getDataMan().getDailyLines();
        // The first cached line is shown at once; the fetch that follows goes through
        // CetPlanArticleListener.
        if (result != null && result.size() > 0) {
            showDailyLine(result.get(0));
        }

        TataDataMan.getDataMan().listDailyLines(new CetPlanArticleListener(this));
    }

    void showDailyLine(TataActicle acticle) {
        this.dailyLine = acticle;
        // An empty title leaves the previous text in place, even though dailyLine is still
        // replaced.
        if (!TextUtils.isEmpty(acticle.getTitle())) {
            dailyLineText.setText(acticle.getTitle());
        }
    }

    private void showListenChart() {
        ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        // Draws listening days from ListenDataMan; showLookUpChart draws lookup days from
        // CetTypeProvider in the same way.
        ChartHelper.showLineChart(dataMan.listRecentListenDay(), listenChart, getActivity(), new CetPlanChartSelectListener(this));
    }

    private void showLookUpChart() {
        ChartHelper.showLineChart(CetTypeProvider.getInstance().listRecentLookUpDay(), lookUpChart, getActivity(), new CetPlanChartSelectHandler(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the whole reload, including the daily-line fetch and the history
        // list.
        reload();
    }
}
