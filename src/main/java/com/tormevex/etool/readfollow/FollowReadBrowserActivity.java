/*
 * Screen listing the follow-read sentences for one item id and type, fetched through
 * FollowReadDataMan on the first resume and on each pull-to-refresh. When a load returns items,
 * the first sentence starts playing. Through the completion listener set in onCreate, each
 * finished clip moves the adapter to the next one, wrapping back to the first. The screen clears
 * that listener and stops playback when it is destroyed.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FollowReadBrowserActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener, EListView.ListRefreshListener {

	private View listViewBtn;
	private TextView desc;
	String itemId;
	String type;

	FollowReadAdapter mAdapter;
	private ListView mListView;
	SwipeRefreshLayout mSwipeLayout;

	private List<FollowRead> items = new ArrayList<FollowRead>();

	public static void open(String itemId, String itemType, Context context) {
		if (itemId == null || context == null) {
			return;
		}
		// Only ids that parse as a long go on, and any other id returns without opening anything.
		// This path opens through the listen tab helper, not through this screen.
		long numericId = 0;
		try {
			numericId = Long.parseLong(itemId);
		} catch (NumberFormatException e) {
			return;
		}

		ListenerBrowserTabForwardHelper.openById(numericId, context);
	}
	
	public static void openFollowRead(String itemId, String itemType, Context context) {
		if (itemId == null || context == null) {
			return;
		}
		Intent intent = new Intent(context, FollowReadBrowserActivity.class);
		intent.putExtra("id", itemId);
		intent.putExtra("type", itemType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From an activity, the screen opens for a result so that the custom transition applies.
		// From any other context, startActivity relies on the new-task flag added above.
		if(context instanceof Activity){
			Activity act = (Activity)context;
			act.startActivityForResult(intent, 0);
			act.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
			return;
		}else{
			context.startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followread_newbrowser);

		itemId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) this.findViewById(R.id.desc);

		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new FollowReadAdapter(this, items, mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.setListView(mListView);
		// The sentences play one after another.
		FollowReadDataMan.getDataMan().setPlayListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mAdapter.playNext();
			}
		});

		findViewById(R.id.totargetBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Playback stops 200 ms later, after the target has been asked to open.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								mAdapter.stopPlay();
							}}, 200);
						IntentLauncher.openTarget(itemId, type);
					}
				});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
	}

	private boolean isFirstFlag = true;

	@Override
	public void onResume() {
		super.onResume();
		// The list loads only on the first resume, so returning from another screen keeps the list
		// and playback as they were. A failing stat call does not affect the screen.
		if (isFirstFlag) {
			isFirstFlag = false;
			onLoad();

			try {
				TataDataMan.getDataMan()
						.transferStat(String.valueOf(itemId), "listen");
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	private void onLoad() {

		// The list is emptied before each fetch, so it shows nothing until the result arrives.
		clearData();

		desc.setText("正在加载...");

		FollowReadDataMan.getDataMan().listFollowReads(itemId, type,
				new HttpModuleHandleListener() {
					@Override
					public void onFail(Object tag, String info) {
						// On failure only the refresh spinner stops, and the loading text stays.
						mSwipeLayout.setRefreshing(false);
					}

					@Override
					public void onComplete(Object info, Object object) {
						List<FollowRead> msgs = (List<FollowRead>) object;
						refreshPullData(msgs);
						mSwipeLayout.setRefreshing(false);
					}
				});

	}

	public void clearData() {
		items.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<FollowRead> msg) {
		// A null result leaves the list empty. A non-empty result is copied in, and selectPlay(0)
		// both starts the first sentence and redraws the list through notifyDataSetChanged.
		if (msg != null) {
			// 没有跟读内容时显示提示
			if ( msg.size() > 0 ) {
				listViewBtn.setVisibility(View.GONE);
			} else {
				desc.setText("未有跟读内容");
				listViewBtn.setVisibility(View.VISIBLE);
			}

			items.clear();
			items.addAll(msg);
			
			if ( msg.size() > 0 ){
				mAdapter.selectPlay( 0 );
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared and the player stopped, so a finishing clip cannot advance the
		// adapter of a closed screen.
		FollowReadDataMan.getDataMan().setPlayListener(null);
		FollowReadDataMan.getDataMan().stop();
	}

}
