package com.tormevex.etool.etata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.DownloadUtils;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.utils.DialogUtil;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.BaseVisualizerView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 一般文章列表
 */
public class TataActicleMenuActivity extends EToolActivity implements
        OnRefreshListener {

    SwipeRefreshLayout mSwipeLayout;
    BaseVisualizerView mBaseVisualizerView;
    View setHeadBtn;

    private ListView mListView;

    private String category;

    /**
     * Set to false on the first onResume so that later resumes do not reload the list.
     */
    private boolean firstFlag = true;

    private List<TataActicle> items = new ArrayList<TataActicle>();

    private TextView titleText;

    /**
     * Menu code from the intent; it serves as the cache key, the network query and the favorite
     * key.
     */
    String code;

    TextView desc;

    ImageView downloadBtn;

    Handler handler = new Handler();

    Timer timer;

    TataActicleMenuAdapter mAdapter;

    View listViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_categoryacticle);

        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new TataActicleMenuAdapter(this, items);

        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);
        // Image loading is paused while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true));

        Intent intent = getIntent();
        // Without a category extra, the layout's own title text stays.
        category = intent.getStringExtra("category");
        code = intent.getStringExtra("code");
        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleView.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TataActicle acticle = mAdapter.getItem(position);
                if (acticle != null) {
                    openTarget(acticle);
                }
            }
        });

        downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: no network shows a toast; a disallowed mobile-network download
                // asks to switch the setting on; otherwise a plain confirm asks before queueing.
                if (!NetworkUtil.isNetworkAvailable(TataActicleMenuActivity.this)) {
                    ToastUtil.show("网络连接失败");
                } else {
                    if (!DownloadMgr.downloadAllowed(TataActicleMenuActivity.this)) {
                        DialogUtil.showConfirm("确定打开2G/3G/4G网络下载开关吗？",
                                "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关",
                                "取消下载", TataActicleMenuActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirming stores the 2G setting as true and then queues
                                        // the downloads in the same tap.
                                        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
                                        toDownload();
                                    }
                                });
                    } else {
                        ConfirmDialog dlg = new ConfirmDialog(TataActicleMenuActivity.this, "批量下载", "你确定要下载所有的音频资源?");
                        dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void handle() {
                                toDownload();
                            }
                        });
                        dlg.show();
                    }
                }
            }
        });

        final ImageView favorBtn = (ImageView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the favorite state of code and swaps the icon to match; only
                // adding shows a toast.
                if (!TingshuDataMan.getInstance().isFavorite(code)) {
                    TingshuDataMan.getInstance().addFavorite(code);
                    favorBtn.setImageResource(R.drawable.listenfavored);
                    ToastUtil.show("已添加到收藏");
                } else {
                    TingshuDataMan.getInstance().removeFavorite(code);
                    favorBtn.setImageResource(R.drawable.listenfavor);
                }
            }
        });

        // Sets the starting icon from the stored favorite state.
        if (TingshuDataMan.getInstance().isFavorite(code)) {
            favorBtn.setImageResource(R.drawable.listenfavored);
        } else {
            favorBtn.setImageResource(R.drawable.listenfavor);
        }

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // Four colors cycle in the refresh spinner.
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    private void onLoad() {
        List<TataActicle> list = TataDataMan.getDataMan().loadCacheByMenu(code);
        // Cached entries are shown at once, and the network result replaces them afterwards.
        if (list != null && list.size() > 0) {
            refreshPullData(list);
        }

        // The refresh spinner is stopped on both outcomes; a failure also sets the desc text but
        // leaves any cached rows in place.
        TataDataMan.getDataMan().listTataActicleByMenuCode(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String errMsg) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                // The result is cast unchecked to a list of TataActicle, and the empty panel is
                // hidden even when that list is empty.
                List<TataActicle> list = (List<TataActicle>) result;
                refreshPullData(list);
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Empties the adapter and asks the list to redraw.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list changes nothing; any other replaces the rows and hides the empty panel.
     */
    public void refreshPullData(List<TataActicle> list) {
        if (list != null && list.size() > 0) {
            listViewBtn.setVisibility(View.GONE);
            // Rows are passed to the adapter's addAll; nothing here clears the earlier rows first.
            mAdapter.addAll(list);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; after that the list reloads only through pull-to-refresh.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    /**
     * Queues every audio entry whose file is not yet on disk and reports the number queued in a
     * toast. Starts are staggered through a handler on the calling thread, 100 ms per queued file,
     * so the first starts at once and the third after 200 ms.
     */
    final void toDownload() {
        Handler uiHandler = new Handler();
        int count = 0;

        for (TataActicle item : items) {
            if (item.isListen()) {
                final ListenActicle acticle;
                String mp3;
                try {
                    acticle = (ListenActicle) MapBeanConverter.toBean(
                            ListenActicle.class, (Map) item.getTarget());
                    mp3 = acticle.getMp3path();
                } catch (Exception e) {
                    // An entry whose target cannot be converted is skipped, not downloaded.
                    continue;
                }
                // A file already on disk is not downloaded again; its download record is added
                // only when missing, and the entry does not count.
                boolean added = ListenDataMan.getListenDataMan().containDownloadListen(acticle);
                if (FileDownload.isExistFile(mp3)) {
                    if (!added) {
                        ListenDataMan.getListenDataMan().saveDownloadListen(acticle);
                    }
                    continue;
                }
                // The record is saved before the delayed start runs, and the button icon switches
                // to the gray download image.
                ListenDataMan.getListenDataMan().saveDownloadListen(acticle);

                downloadBtn.setImageResource(R.drawable.play_download_gray);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DownloadUtils.cacheFile(acticle, TataActicleMenuActivity.this);
                        DownloadMgr.getInstance().startListenDownload(
                                TataActicleMenuActivity.this, acticle);
                    }
                }, count * 100);
                // count grows only for entries actually scheduled, so it sets both the next delay
                // and the number in the toast.
                count++;
            }
        }
        if (count < 1) {
            ToastUtil.show("暂无文件可以下载");
        } else {
            ToastUtil.show(count + "个文件已加入我的下载队列");
        }
    }

    /**
     * Routes by type in the order listen, book, read, baike, radio; menu entries and unknown types
     * open nothing.
     */
    final void openTarget(TataActicle acticle) {
        if (acticle == null)
            return;
        if (acticle.isListen()) {
            // Audio entries open the follow-read screen when their target says so; if the target
            // cannot be converted, they fall back to opening by id.
            try {
                ListenActicle listenActicle = (ListenActicle) MapBeanConverter.toBean(
                        ListenActicle.class, (Map) acticle.getTarget());
                if (listenActicle.followRead()) {
                    FollowReadBrowserActivity.openFollowRead(String.valueOf(acticle.getId()), "listen", this);
                } else {
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), this);
                }
            } catch (Exception e) {
                //避免转换异常
                ListenerBrowserTabForwardHelper.openById(acticle.getId(), this);
            }
        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(Long.valueOf(acticle.getId()), this);
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(Long.valueOf(acticle.getId()), this);
        } else if (acticle.isBike()) {
            try {
                BaikeDetailActivity.open(acticle.getId(), this);
            } catch (Exception e) {
                //ignore
            }
        } else if (acticle.isRadio()) {
            try {
                // Radio opens from the converted target bean rather than from the id; a conversion
                // failure is swallowed and nothing opens.
                RadioBrowserActivity.open(
                        (Radio) MapBeanConverter.toBean(Radio.class, (Map) acticle.getTarget()),
                        this);
            } catch (Exception e) {
                //ignore
            }
        }
    }

}
