/*
 * Shows the reading-plan screen: a ListView whose header holds three line charts, totals for
 * articles read, days read and words looked up, and a daily sentence, followed by rows of reading
 * history. onCreateView builds the views and listeners into fields; onLoad later fills the header
 * from ReadDataMan, shows a cached daily sentence before asking TataDataMan for a newer one, and
 * replaces the history rows. onLoad runs on the first onResume, when the fragment becomes visible
 * after its header exists, on pull-to-refresh and after history is cleared. Because it touches the
 * view fields, onLoad depends on onCreateView having run first.
 */
package com.tormevex.etool.read;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.R;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.chart.ChartHelper;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.SpanTextHelper;
import com.tormevex.etool.utils.TextViewUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReadPlanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView mListView;
    ReadPlanAdapter mAdapter;
    private View headerView;
    /**
     * Lets onResume load only once; later reloads come from visibility changes, the swipe gesture
     * or clearing history.
     */
    private boolean firstFlag = true;

    private SwipeRefreshLayout mSwipeLayout;
    private LineChart lineChart;
    private LineChart lineChart2;
    private LineChart lineChart3;
    private TextView readNumText;
    private TextView dayText;
    private TextView lookUpText;
    private TextView dailyLineText;
    /**
     * The daily sentence last shown; null until one arrives, and while null the detail link does
     * nothing.
     */
    TataActicle dailyLine;
    private TextView desc;
    private TextView detailBtn;
    private TextView moreBtn;

    /**
     * Inflated with the ListView only for layout params (not attached); the caller adds it as the
     * list header. It also stores the chart and text views in the fields that initStat and
     * refreshDailyLineView fill.
     */
    private View getHeaderView(ViewGroup parent) {
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.read_plan_head, parent, false);


        lineChart = (LineChart) parentView.findViewById(R.id.line_chart);
        lineChart2 = (LineChart) parentView.findViewById(R.id.line_chart2);
        lineChart3 = (LineChart) parentView.findViewById(R.id.line_chart3);

        readNumText = (TextView) parentView.findViewById(R.id.readNumText);
        dayText = (TextView) parentView.findViewById(R.id.dayText);
        lookUpText = (TextView) parentView.findViewById(R.id.lookUpText);

        dailyLineText = (TextView) parentView.findViewById(R.id.dailyLineText);

        detailBtn = (TextView) parentView.findViewById(R.id.detailBtn);
        moreBtn = (TextView) parentView.findViewById(R.id.moreBtn);

        // setFlags sets the paint's flags to exactly the underline flag, so both links draw
        // underlined.
        detailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextViewUtils.applyTypeface(dailyLineText);

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dailyLine != null){
                    // Opens the current sentence by its id as a "baike" target.
                    IntentLauncher.openTargetInContext(String.valueOf(dailyLine.getId()), "baike", getActivity());
                }
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article list for the "meiriyiju" channel, titled "每日一句" (one sentence
                // a day).
                TataForwardHelper.toCategoryActicleActivity(getActivity(), "meiriyiju", "每日一句");
            }
        });

        return parentView;
    }


    private Long menuId;
    private String menuName;

    private View deleteHistoryBtn;

    Handler handler = new Handler();


    View setHeadBtn;

    /**
     * A failure at any step skips the rest of this method, charts included, but the exception is
     * caught here so onLoad still goes on to the daily sentence and the list.
     */
    private void initStat() {
        try {
            int total = ReadDataMan.getReadDataMan().getTotalHistorySize();
            int totalDay = ReadDataMan.getReadDataMan().getTotalReadDay();
            int lookup = ReadDataMan.getReadDataMan().getWordsSize();

            String totalStr = "" + total + " 篇";
            String totalDayStr = "" + totalDay + " 天";
            String lookupStr = "" + lookup + " 个";

            // Enlarges only the number to size 24: length - 2 leaves out the space and unit, so
            // for "12 天" (length 4) the span is 0 to 2, covering "12".
            SpanTextHelper.setSizeSpan(dayText, totalDayStr, 0, totalDayStr.length() - 2, 24);
            SpanTextHelper.setSizeSpan(readNumText, totalStr, 0, totalStr.length() - 2, 24);
            SpanTextHelper.setSizeSpan(lookUpText, lookupStr, 0, lookupStr.length() - 2, 24);

            initReadDayChart();
            initReadDurationChart();
            initWordChart();
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // headerView is set in onCreateView, so this skips loading when the hint arrives before
        // the views exist, as a ViewPager can do.
        if (isVisibleToUser && headerView != null) {
            onLoad();
        }
    }

    Timer timer;

    final void onLoad() {
        initStat();
        refreshDailyLine();
        refreshPullData(ReadDataMan.getReadDataMan().listHistorys());

        // Stops the swipe spinner at once; the daily-sentence request may still be pending, since
        // onLoad does not wait for it.
        mSwipeLayout.setRefreshing(false);
    }

    public void refreshPullData(List<ReadActicle> acticles) {
        // The clear button and the history label show only when there is at least one article.
        if (acticles != null && acticles.size() >= 1) {
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        } else {
            deleteHistoryBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        }
        mAdapter.addAll(acticles);
    }

    private View historyLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.read_list_index, container, false);

        desc = (TextView) parentView.findViewById(R.id.desc);
        mListView = (ListView) parentView.findViewById(R.id.xListView);
        // Starts empty; the rows are filled by onLoad.
        mAdapter = new ReadPlanAdapter(getActivity(), new ArrayList<ReadActicle>());

        // The header is added before setAdapter, since ListView on older Android versions rejects
        // addHeaderView once an adapter is set.
        headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);

        mListView.setAdapter(mAdapter);

        // Pauses image loading while the list scrolls or flings, so images load once it settles.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        TextView titleText = (TextView) parentView.findViewById(R.id.titleText);
        if (menuName != null)
            titleText.setText(menuName);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the header, so subtracting one maps to the adapter; a header tap
                // gives -1, getItem returns null and nothing opens.
                ReadActicle acticle = mAdapter.getItem(position - 1);
                if (acticle != null) {
                    ReadBrowserActivity.open(acticle, getActivity());
                }
            }
        });

        historyLabel = parentView.findViewById(R.id.historyLabel);
        deleteHistoryBtn = parentView.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored history, then reloads so the totals, charts and list all reflect
                // the empty history.
                ReadDataMan.getReadDataMan().removeAllHistory();
                ToastUtil.show("已清除");
                onLoad();
            }
        });

        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // Later resumes do not reload; fresh data then comes from setUserVisibleHint, the swipe
        // gesture or clearing history.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    private void refreshDailyLine() {
        List<TataActicle> dailyLines = TataDataMan.getDataMan().getDailyLines();
        // The cached sentence shows immediately; the network result replaces it when it arrives,
        // and on failure the cached one stays.
        if (dailyLines != null && dailyLines.size() > 0) {
            refreshDailyLineView(dailyLines.get(0));
        }
        TataDataMan.getDataMan().listDailyLines(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object obj, Object result) {
                // The result is cast without a check; only its first item is shown.
                List<TataActicle> lines = (List<TataActicle>) result;
                if (lines != null && lines.size() > 0) {
                    refreshDailyLineView(lines.get(0));
                }
            }

            @Override
            public void onFail(Object obj, String reason) {
            }
        });
    }

    final void refreshDailyLineView(TataActicle acticle) {
        dailyLine = acticle;
        // An empty title keeps the old text, yet dailyLine still changes, so the detail link opens
        // the new article.
        if (!TextUtils.isEmpty(acticle.getTitle())) {
            dailyLineText.setText(acticle.getTitle());
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }


    private void initReadDayChart() {
        // Each chart gets a list of strings from ReadDataMan; the selection callbacks are empty,
        // so tapping a point has no further effect.
        final List<String> data = ReadDataMan.getReadDataMan().listRecentReadDay();
        ChartHelper.showLineChart(data, lineChart, getActivity(), new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }


    private void initReadDurationChart() {
        // Same pattern as the read-day chart, using recent reading durations for the second chart.
        final List<String> data = ReadDataMan.getReadDataMan().listRecentReadDuration();
        ChartHelper.showLineChart(data, lineChart2, getActivity(), new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }


    private void initWordChart() {
        // Same pattern again, using recent word statistics for the third chart.
        final List<String> data = ReadDataMan.getReadDataMan().listRecentWordStats();
        ChartHelper.showLineChart(data, lineChart3, getActivity(), new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics page time covers the period between
        // resume and pause.
        MobclickAgent.onPageEnd("indexfragment");
    }

}
