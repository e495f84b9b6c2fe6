/*
 * Lists the comments made to the logged-in user. onCreate reads the source and userId extras and
 * attaches a CommentAdapter to the shared comments list. It starts a load right away and wires
 * pull-to-refresh to reload. loadComments queries CommentDataMan with the user's open id, login
 * type and source, and ToMyCommentLoadListener receives the results. With no logged-in user,
 * nothing is requested.
 */
package com.tormevex.etool.comment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

import java.util.ArrayList;
import java.util.List;

public class ToMyCommentActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ListView commentList;
	String source;
	CommentAdapter adapter;
	/**
	 * Shared by reference with the adapter; the load listener refills it.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	private String userId;

	SwipeRefreshLayout refreshLayout;
	ImageView refreshDrawableView;
	private AnimationDrawable refreshAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set up front so the caller receives RESULT_OK whenever this screen finishes, unless the
		// result is set again.
		setResult(RESULT_OK);

		try {
			// requestFeature must come before setContentView; the empty catch lets the screen open
			// when the window refuses the feature.
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception e) {

		}

		setContentView(R.layout.to_my_comment_list);

		source = getIntent().getStringExtra("source");
		userId = getIntent().getStringExtra("userId");

		commentList = (ListView) findViewById(R.id.commentList);
		adapter = new CommentAdapter(this, comments);
		commentList.setAdapter(adapter);
		// The first load starts before the refresh layout is wired, so it shows no pull-to-refresh
		// spinner.
		loadComments();

		commentList.setOnItemClickListener(new ToMyCommentItemClickListener(this));

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		refreshDrawableView = ((ImageView) findViewById(R.id.refreshDrawable));
		refreshDrawableView.setBackgroundResource(R.drawable.refreshdrawable);
		this.refreshAnimation = ((AnimationDrawable) refreshDrawableView
				.getBackground());
		this.refreshAnimation.start();
		this.refreshAnimation.stop();
	}

	public void loadComments() {
		User user = UserMan.getInstance().getUser();
		if (user != null) {
			// The query uses the logged-in user's ids, not the userId extra.
			CommentDataMan.getInstance().queryToMyComments(user.getOpenId(),
					user.getLoginType(), source,
					new ToMyCommentLoadListener(this));
		}
	}

	@Override
	public void loginBack(View v) {
		// Ends the screen, so the caller receives the RESULT_OK set in onCreate.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onRefresh() {
		// A pull reloads through the same path as the first load.
		loadComments();
	}

}
