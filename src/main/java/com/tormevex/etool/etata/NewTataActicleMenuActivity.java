package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.tormevex.etool.utils.DialogUtil;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.kouyu.KouyuDataMan;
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
import com.tormevex.etool.view.BaseVisualizerView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class NewTataActicleMenuActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	NewTataActicleMenuAdapter mAdapter;
	private ListView mListView;
	private String category;
	private TextView titleText;
	SwipeRefreshLayout mSwipeLayout;
	View listViewBtn;
	View setHeadBtn;
	Timer timer;
	Handler handler = new Handler();
	TextView desc;
	/**
	 * This list object is handed to the adapter, and the adapter's addAll refills it in place, so
	 * this field always holds the displayed rows.
	 */
	private List<TataActicle> items = new ArrayList();

	/**
	 * The menu code from the intent. It keys the cache lookup, the network fetch and the favorite
	 * state.
	 */
	String code;

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty result leaves the current rows untouched, so it never clears the list; any other
	 * replaces the rows and hides the empty panel.
	 */
	public void refreshPullData(List<TataActicle> acticles) {
		if (acticles != null && acticles.size() > 0) {
			listViewBtn.setVisibility(View.GONE);
			mAdapter.addAll(acticles);
		}
	}

	private void onLoad() {
		
		// Cached rows are shown first so the list is not blank while the request runs. A null or
		// empty cache goes straight on to the fetch.
		List<TataActicle> acticles = TataDataMan.getDataMan().loadCacheByMenu(code);
		if(acticles!=null && acticles.size()>0){
			refreshPullData(acticles);
		}
		fetch(code,
				new HttpModuleHandleListener() {
					@Override
					public void onComplete(Object module,
							Object data) {
						List<TataActicle> acticles = (List<TataActicle>) data;
						// The network result replaces the cached rows. A null or empty result
						// keeps whatever the cache showed.
						refreshPullData(acticles);
						listViewBtn.setVisibility(View.GONE);
						// Both callbacks stop the spinner, because a pull gesture starts it and
						// onLoad is also the refresh handler.
						mSwipeLayout.setRefreshing(false);
					}

					@Override
					public void onFail(Object module, String data) {
						// A failure only changes the empty-panel text; any rows already loaded
						// from the cache stay in place.
						desc.setText("当前列表没有内容");
						mSwipeLayout.setRefreshing(false);
					}
				});
	}

	/**
	 * Makes onResume load only once; after that, loads come only from the pull gesture.
	 */
	private boolean firstFlag = true;

	@Override
	public void onResume() {
		super.onResume();
		if (firstFlag) {
			firstFlag = false;
			onLoad();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tatamenu_list_activity);
		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);

		mListView = (ListView) findViewById(R.id.xListView);
		// The adapter receives the items list itself, not a copy, which is what keeps the two in
		// step.
		mAdapter = new NewTataActicleMenuAdapter(this, items);
		titleText = (TextView) findViewById(R.id.titleText);
		mListView.setAdapter(mAdapter);
		// Pauses image loading while the list scrolls and while it flings, so fast scrolling does
		// not start a load for each row that passes.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));

		category = getIntent().getStringExtra("category");
		code = getIntent().getStringExtra("code");
		
		TextView titleView = (TextView) findViewById(R.id.titleText);
		if (category != null)
			titleView.setText(category);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for a position outside the list, hence the check.
				TataActicle acticle = mAdapter.getItem(position);
				if (acticle != null) {
					openTarget(acticle);
				}

			}

		});

		downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
		downloadBtn.setVisibility(View.GONE);
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(NewTataActicleMenuActivity.this)) {
					ToastUtil.show("网络连接失败");
					return;
				}

				// 判断wifi
				if (!DownloadMgr
						.downloadAllowed(NewTataActicleMenuActivity.this)) {
					// When mobile-data downloads are not allowed, confirming this dialog turns on
					// the SETTING_2G preference and then starts the downloads.
					DialogUtil.showConfirm("确定打开2G/3G/4G网络下载开关吗？",
							"使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载",
							NewTataActicleMenuActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SuperDataMan.savePref(
											SuperDataMan.SETTING_2G, true);
									toDownload();
								}
							});
					return;
				}

				ConfirmDialog dialog = new ConfirmDialog(
						NewTataActicleMenuActivity.this, "批量下载",
						"你确定要下载所有的音频资源?");
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void handle() {
						toDownload();
					}
				});
				dialog.show();
			}
		});

		final ImageView favorBtn = (ImageView) findViewById(R.id.favorBtn);
		favorBtn.setVisibility(View.GONE);
		favorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the favorite state of the menu code and swaps the icon to match.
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

		// Sets the starting icon from the stored favorite state, so it is correct before any tap.
		if (TingshuDataMan.getInstance().isFavorite(code)) {
			favorBtn.setImageResource(R.drawable.listenfavored);
		} else {
			favorBtn.setImageResource(R.drawable.listenfavor);
		}

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
	}

	@Override
	public void onRefresh() {
		// A pull gesture reruns the whole load, including the cache step.
		onLoad();
	}

	/** The articles of the list: here those of the menu. */
	void fetch(String code, HttpModuleHandleListener listener) {
		TataDataMan.getDataMan().listTataActicleByMenuCode(code, listener);
	}

	ImageView downloadBtn;

	final void toDownload() {

		// The Handler is bound to the calling thread, which is the UI thread when this runs from
		// the click and dialog listeners.
		Handler uiHandler = new Handler();
		// Counts the queued downloads; it sets each delay and the message of the final toast.
		int i = 0;
		Iterator<TataActicle> iter = items.iterator();
		while (iter.hasNext()) {
			final TataActicle acticle = iter.next();
			// Only listening entries carry audio; all other types are passed over.
			if (acticle.isListen()) {
				final ListenActicle listenActicle;
				String mp3;
				try {
					listenActicle = (ListenActicle) MapBeanConverter.toBean(
							ListenActicle.class, (Map) acticle.getTarget());
					mp3 = listenActicle.getMp3path();
				} catch (Exception ex) {
					// An entry whose target cannot be converted is skipped, not downloaded.
					continue;
				}
				// Checked before the file test, so that a file already on disk can still be
				// recorded when it is not yet on the list.
				boolean downloaded = ListenDataMan.getListenDataMan()
						.containDownloadListen(listenActicle);
				// A missing file is recorded, the icon turns gray and the download is scheduled.
				// For example, the third missing file gets i = 2 and starts 200 ms after the loop.
				if (!FileDownload.isExistFile(mp3)) {
					ListenDataMan.getListenDataMan().saveDownloadListen(
							listenActicle);
					downloadBtn
							.setImageResource(R.drawable.play_download_gray);
					// stagger the downloads 100 ms apart
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DownloadUtils.cacheFile(listenActicle,
									NewTataActicleMenuActivity.this);
							DownloadMgr.getInstance().startListenDownload(
									NewTataActicleMenuActivity.this, listenActicle);
						}
					}, i * 100);
					i++;
				} else {
					// A file that is already on disk is only added to the download list; no
					// download starts and it is not counted.
					if (!downloaded) {
						ListenDataMan.getListenDataMan().saveDownloadListen(
								listenActicle);
					}
				}

			}
		}
		// The toast reports how many files were queued, or that there is nothing to download when
		// the count is zero.
		if (i < 1) {
			ToastUtil.show("暂无文件可以下载");
		} else
			ToastUtil.show(i + "个文件已加入我的下载队列");
	}

	/**
	 * Tests the type in this order: listen, book, read, baike, radio. An entry that matches none
	 * of them does nothing.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle != null) {
			if (acticle.isListen()) {
				try {
					ListenActicle listenActicle = (ListenActicle) MapBeanConverter.toBean(
							ListenActicle.class, (Map) acticle.getTarget());
					// Follow-read entries are first saved to the Kouyu listening history, then
					// opened in the follow-read screen by id string and the "listen" type.
					if (listenActicle.followRead()) {
						KouyuDataMan.getDataMan().saveHistoryListenActicle(
								listenActicle);
						FollowReadBrowserActivity.openFollowRead(
								String.valueOf(acticle.getId()),
								"listen", this);
					} else
						ListenerBrowserTabForwardHelper.openById(acticle.getId(),
								this);
				} catch (Exception ex) {
					// If the target cannot be converted, the entry still opens in the normal
					// listening screen by id.
					ListenerBrowserTabForwardHelper.openById(acticle.getId(), this);
				}

			} else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(),
						NewTataActicleMenuActivity.this);
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(),
						NewTataActicleMenuActivity.this);
			} else if (acticle.isBike()) {
				// If this throws, the exception is swallowed and the tap has no effect.
				try {
					BaikeDetailActivity.open(acticle.getId(),
							NewTataActicleMenuActivity.this);
				} catch (Exception ex) {
				}
			} else if (acticle.isRadio()) {
				// If the target map cannot be converted to a Radio, or the open call throws, the
				// tap has no effect.
				try {
					Radio radio = (Radio) MapBeanConverter.toBean(Radio.class,
							(Map) acticle.getTarget());
					RadioBrowserActivity.open(radio,
							NewTataActicleMenuActivity.this);
				} catch (Exception ex) {
				}
			}
		}
	}

	BaseVisualizerView mBaseVisualizerView;

}
