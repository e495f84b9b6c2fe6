/*
 * Shows one listening article, read from the serializable intent extra "la", in a swipeable pager
 * whose pages depend on whether the article supports follow-reading. With follow-reading there are
 * four pages, and the follow-read page comes first; without it there are three. A row of four text
 * tabs with dot markers mirrors the pager, and selectTab maps each pager index to a tab, shifting
 * by one when the first tab is hidden. A "more" menu offers download, favourite toggling and
 * comments, and the comment count behind it is fetched on the first resume. Static fields hold the
 * latest created instance and a finish listener that hears of each call to finish.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.question.QuestionDetailFragment;
import com.tormevex.etool.readfollow.FollowReadBrowserFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.utils.DialogUtil;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.etool.wordbook.WordListFragment;

import java.util.ArrayList;
import java.util.List;

public class ListenerBrowserTabActivity extends EToolFragmentActivity {

	/**
	 * Builds a new fragment on every getItem call, so currentTab holds a freshly constructed
	 * fragment.
	 */
	mPagerAdapter adapter;
	ViewPager contentPager;
	private PagerSlidingTabStrip tabs;
	ListenActicle news;
	Fragment currentTab;
	private TextView mTab1;
	private TextView mTab2;
	private TextView mTab3;
	private TextView mTab4;
	private TextView tabpoint1;
	private TextView tabpoint2;
	private TextView tabpoint3;
	private TextView tabpoint4;
	private View index_tab1;
	private View moreBtn;
	public static ListenerBrowserTabActivity instance;
	/**
	 * Comment count as returned by the summary query; while empty, the menu shows the comment
	 * label without a number.
	 */
	String count = "";
	private static ListenFinishListener finishListener;
	/**
	 * Limits the comment-count query to the first onResume of this instance.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listenerbrowsertab);
		// news must be non-null, because the view setup, the adapter and the menu all call its
		// methods.
		news = (ListenActicle) this.getIntent().getSerializableExtra("la");
		initView();
		initTabsValue();
		instance = this;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(isFirst){
			isFirst = false;
			refreshCommentNum();
		}
	}
	
	/**
	 * finish runs first, so the finish listener fires before the helper opens the new article.
	 */
	public void changeListen(ListenActicle la) {
		finish();
		ListenerBrowserTabForwardHelper.open(la, this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		
		// Runs after super.finish on each call, including those made by loginBack and
		// changeListen.
		if (finishListener != null) {
			finishListener.finish(this);
		}
	}

	public void loginBack(View v) {
		finish();
	}

	/**
	 * The click handler relies on this order: 0 is download, 1 is favourite, 2 is comments. For
	 * example, a count of "12" gives the third label "查看评论(12)".
	 */
	public void showMoreList() {
		final String downloadText = (ListenDataMan.getListenDataMan()
				.containDownloadListen(news) ? "已下载" : "下载听力");
		String collectText = ListenDataMan.getListenDataMan().containFavor(news) ? "取消收藏"
				: "收藏听力";
		List<String> list = new ArrayList<String>();
		list.add(downloadText);
		list.add(collectText);
		
		if(TextUtils.isEmpty(count)){
			list.add("查看评论");
		}else{
			list.add("查看评论(" + count + ")");
		}
		
		ListDialog ld = new ListDialog(this, list);
		ld.setOnItemClickListener(new ListDialog.ItemClickListener() {

			@Override
			public void click(int index, String text) {
				if (index == 0) {
					download();
				} else if (index == 1) {
					// The toast is chosen before toggleFavor, so it describes the state after the
					// toggle.
					if (ListenDataMan.getListenDataMan().containFavor(news)) {
						ToastUtil.show("已取消收藏");
					} else {
						ToastUtil.show("已收藏");
					}

					ListenDataMan.getListenDataMan().toggleFavor(news);
				} else if (index == 2) {
					// Uses the same "audio" type that refreshCommentNum queries with.
					IntentLauncher.openComment(ListenerBrowserTabActivity.this,
							news.getId(), news.getTitle(),
							"audio");
				}
			}
		});
		ld.show();
	}

	private void initView() {
		contentPager = (ViewPager) findViewById(R.id.categorypager);
		adapter = new mPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		// A limit of 4 keeps every page, at most four, alive once created.
		contentPager.setOffscreenPageLimit(4);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.categorytabs);
		tabs.setViewPager(contentPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = adapter.getItem(position);
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabs.setIndicatorHeight(8);
		mTab1 = (TextView) findViewById(R.id.tab1);
		mTab2 = (TextView) findViewById(R.id.tab2);
		mTab3 = (TextView) findViewById(R.id.tab3);
		mTab4 = (TextView) findViewById(R.id.tab4);
		tabpoint1 = (TextView) findViewById(R.id.tabpoint1);
		tabpoint2 = (TextView) findViewById(R.id.tabpoint2);
		tabpoint3 = (TextView) findViewById(R.id.tabpoint3);
		tabpoint4 = (TextView) findViewById(R.id.tabpoint4);
		index_tab1 = findViewById(R.id.index_tab1);
		// Without follow-reading mTab1 is hidden, and tabs 2 to 4 map to pages 0 to 2. For
		// example, mTab3 opens page 2 with follow-reading and page 1 without it.
		mTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPager.setCurrentItem(0);
			}
		});

		mTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (news.followRead()) {
					contentPager.setCurrentItem(1);
				} else {
					contentPager.setCurrentItem(0);
				}
			}
		});

		mTab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (news.followRead()) {
					contentPager.setCurrentItem(2);
				} else {
					contentPager.setCurrentItem(1);
				}
			}
		});

		mTab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (news.followRead()) {
					contentPager.setCurrentItem(3);
				} else {
					contentPager.setCurrentItem(2);
				}
			}
		});

		moreBtn = findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreList();
			}
		});

		// With follow-reading the pager opens on page 1, the original text, leaving the
		// follow-read page to its left. Without it, the first tab, its dot and index_tab1 are
		// hidden, and selectTab(0) highlights mTab2.
		if (news.followRead()) {
			contentPager.setCurrentItem(1);
			currentTab = adapter.getItem(1);
		} else {
			contentPager.setCurrentItem(0);
			currentTab = adapter.getItem(0);
			mTab1.setVisibility(View.GONE);
			tabpoint1.setVisibility(View.GONE);
			index_tab1.setVisibility(View.GONE);
			selectTab(0);
		}
	}
	
	/**
	 * On success the result is cast to String and stored. On failure count keeps its previous
	 * value.
	 */
	private void refreshCommentNum(){
		CommentDataMan.getInstance().queryCommentSummary(news.getId(),
				"audio", new HttpModuleHandleListener() {
			
					@Override
					public void onFail(Object tag, String reason) {
					}
					
					@Override
					public void onComplete(Object tag, Object result) {
						count = (String) result;
					}
		});
	}

	/**
	 * If the mp3 file already exists, only the download record is ensured. Otherwise a download
	 * that downloadAllowed permits is recorded and started at once. With no network the method
	 * shows a toast and returns, and with a network it asks for confirmation first.
	 */
	final void download() {
		String url = news.getMp3path();

		boolean downloaded = ListenDataMan.getListenDataMan().containDownloadListen(
				news);

		if (FileDownload.isExistFile(url)) {
			ToastUtil.show("已下载，无须重新下载");
			// Records a file that is already on disk but missing from the download list.
			if (downloaded == false) {
				ListenDataMan.getListenDataMan().saveDownloadListen(news);
			}
		} else {
			ToastUtil.show("已添加到下载队列，请到我的下载中查看");
			// The item is saved to the download list where its download starts, after the checks,
			// so it is not listed if the user cancels or there is no network.
			if (DownloadMgr.downloadAllowed(this)) {
				ListenDataMan.getListenDataMan().saveDownloadListen(news);
				DownloadMgr.getInstance().startListenDownload(this,news);
			} else {
				if(!NetworkUtil.isNetworkAvailable(this)){
					ToastUtil.show("网络连接失败");
					return;
				}

				// Ask the user to allow downloads over the mobile network
				DialogUtil
						.showConfirm("确定打开2G/3G/4G网络下载开关吗？",
								"使用2G/3G/4G网络下载会消耗流量，请慎重设置",
								"打开下载开关", "取消下载",this,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sets the SETTING_2G preference to true, then records and starts
								// the download exactly as the allowed branch does.
								SuperDataMan.savePref(
										SuperDataMan.SETTING_2G, true);
								ListenDataMan.getListenDataMan().saveDownloadListen(news);
								DownloadMgr.getInstance().startListenDownload(ListenerBrowserTabActivity.this, news);
							}

						});
			}

		}
	}

	/**
	 * Resets all four tabs to grey 0xffaaaaaa with hidden dots, then highlights one. Without
	 * follow-reading, 0 maps to mTab2, 1 to mTab3 and any other index to mTab4. With
	 * follow-reading, 0 to 2 map to tabs 1 to 3 and any other index to mTab4.
	 */
	@SuppressLint("ResourceAsColor")
	public void selectTab(int index) {
		int color = getResources().getColor(R.color.main_color);
		mTab1.setTextColor(0xffaaaaaa);
		mTab2.setTextColor(0xffaaaaaa);
		mTab3.setTextColor(0xffaaaaaa);
		mTab4.setTextColor(0xffaaaaaa);
		tabpoint1.setVisibility(View.GONE);
		tabpoint2.setVisibility(View.GONE);
		tabpoint3.setVisibility(View.GONE);
		tabpoint4.setVisibility(View.GONE);

		if (!news.followRead()) {
			mTab1.setVisibility(View.GONE);
			tabpoint1.setVisibility(View.GONE);
			if (index == 0) {
				mTab2.setTextColor(color);
				tabpoint2.setVisibility(View.VISIBLE);
			} else if (index == 1) {
				mTab3.setTextColor(color);
				tabpoint3.setVisibility(View.VISIBLE);
			} else {
				mTab4.setTextColor(color);
				tabpoint4.setVisibility(View.VISIBLE);
			}
		} else {
			if (index == 0) {
				mTab1.setTextColor(color);
				tabpoint1.setVisibility(View.VISIBLE);
			} else if (index == 1) {
				mTab2.setTextColor(color);
				tabpoint2.setVisibility(View.VISIBLE);
			} else if (index == 2) {
				mTab3.setTextColor(color);
				tabpoint3.setVisibility(View.VISIBLE);
			} else {
				mTab4.setTextColor(color);
				tabpoint4.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			boolean playWhenClose = SuperDataMan.getPref(
					SuperDataMan.SETTING_PLAY_CLOSE, true);

			// SETTING_PLAY_CLOSE defaults to true, so playback is paused and its position saved
			// under "CurrentPosition" only when the user turned that setting off and a player
			// exists.
			if (playWhenClose == false && ListenMgr.mp != null) {
				ListenMgr.pausePlay(this);
				SuperDataMan.savePref("CurrentPosition", ListenMgr.mp
						.getCurrentPosition());
			}

		} catch (Exception ex) {
		}

		// Exceptions above are swallowed, so super.onDestroy always runs.
		super.onDestroy();
	}

	/**
	 * Runs after initView in onCreate, so its 3dp indicator height replaces the 8 set there. At a
	 * density of 2.0, 3dp gives 6 px, because the int cast truncates any fraction.
	 */
	private void initTabsValue() {
		tabs.setIndicatorColor(0xffbe1029);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setBackgroundColor(Color.WHITE);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics()));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics()));
		tabs.setSelectedTextColor(0xffbe1029);
		tabs.setTextColor(0xffa0a0a0);
	}

	/**
	 * Static, so one listener serves every instance until it is replaced.
	 */
	static public void setFinishListener(ListenFinishListener finishListener) {
		ListenerBrowserTabActivity.finishListener = finishListener;
	}

	class mPagerAdapter extends FragmentStatePagerAdapter {
		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page order must match getTitles. Indexes outside the range return null, but getCount
		 * keeps the pager within it.
		 */
		@Override
		public Fragment getItem(int index) {
			Fragment curFragment = null;
			if (news.followRead()) {
				if (index == 0) {
					curFragment = new FollowReadBrowserFragment();
				} else if (index == 1) {
					curFragment = new ListenerBrowserFragment();
				} else if (index == 2) {
					curFragment = new WordListFragment();
				} else if (index == 3) {
					curFragment = new QuestionDetailFragment();
				}
			} else {
				if (index == 0) {
					curFragment = new ListenerBrowserFragment();
				} else if (index == 1) {
					curFragment = new WordListFragment();
				} else if (index == 2) {
					curFragment = new QuestionDetailFragment();
				}
			}
			return curFragment;
		}

		@Override
		public int getCount() {
			// The page count follows the title array, so titles and pages stay aligned: 4 with
			// follow-reading, 3 without.
			return getTitles().length;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			return getTitles()[index];
		}
	}

	/**
	 * Builds a new array on each call.
	 */
	public String[] getTitles() {
		if (news.followRead()) {
			return new String[] { "跟读", "原文", "单词", "提问" };
		} else {
			return new String[] { "原文", "单词", "提问" };
		}
	}

	static public interface ListenFinishListener {
		/**
		 * Receives the finishing activity as the Context.
		 */
		public void finish(Context context);
	}
}
