/*
 * Wires each row of the me-tab layout to a click listener: most are listener classes constructed
 * with this fragment, and four are inline handlers that open a screen. It sets the auto-share
 * label from KouyuDataMan's stored flag and registers one listener per comment kind with
 * CommentDataMan under the keys listen, read, radio and book. On each resume with a logged-in
 * user, it queries the unread message count and the credit items. showUnreadMsgNum and
 * showProfileCoins read the cached results from MsgDataMan and UserMan and render them.
 */
package com.tormevex.kouyu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.msg.MsgDataMan;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.user.CreditItem;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.user.UserNavigator;

/**
 * The me tab: the user's circle, friends, messages, coins, word book, favourites, topics, the
 * auto-share switch, sharing the app, feedback and settings.
 */
public class SettingListFragment extends XiaoYouFragment {

	/**
	 * Package-visible, unlike the other two labels, so classes in this package, such as the
	 * listeners given this fragment, can reach it.
	 */
	TextView autoShareText;
	private TextView msgNumText;
	private TextView coinsText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_list, container, false);
		view.findViewById(R.id.settingQuanzi).setOnClickListener(new QuanziEntryClickListener(this));
		view.findViewById(R.id.settingFriends).setOnClickListener(new MyFriendClickListener(this));
		view.findViewById(R.id.settingFans).setOnClickListener(new HisFriendClickListener(this));
		view.findViewById(R.id.settingMsg).setOnClickListener(new MsgClickListener(this));
		view.findViewById(R.id.settingWordBook).setOnClickListener(new WordBookClickListener(this));
		view.findViewById(R.id.settingFavoriteBaike).setOnClickListener(new FavoriteBaikeClickListener(this));
		view.findViewById(R.id.settingTopic).setOnClickListener(new TopicClickListener(this));
		view.findViewById(R.id.settingAutoShare).setOnClickListener(new AutoShareToggleListener(this));
		view.findViewById(R.id.settingShare).setOnClickListener(new ShareClickListener(this));
		view.findViewById(R.id.settingFeedback).setOnClickListener(new FeedToMeClickListener(this));
		view.findViewById(R.id.settingSettings).setOnClickListener(new SettingClickListener(this));
		view.findViewById(R.id.settingVersion).setOnClickListener(new EmptyClickListener(this));
		view.findViewById(R.id.settingTitle).setOnClickListener(new IdleClickListener(this));
		view.findViewById(R.id.settingCoins).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserNavigator.openCreditItem(getActivity());
			}
		});
		view.findViewById(R.id.settingMyTopic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuanziForwardHelper.toMyTopicActivity(getActivity());
			}
		});
		view.findViewById(R.id.settingFootprint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserNavigator.openUserIndex(getActivity());
			}
		});
		view.findViewById(R.id.settingProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserNavigator.openWoIndex(getActivity());
			}
		});
		autoShareText = (TextView) view.findViewById(R.id.autoShareText);
		// Reflects the stored switch only when the view is built; it is not read again on resume.
		autoShareText.setText(KouyuDataMan.getDataMan().isAuotoShareVoice() ? "已开启自动练习分享" : "已关闭自动口语练习分享");
		msgNumText = (TextView) view.findViewById(R.id.msgNumText);
		coinsText = (TextView) view.findViewById(R.id.coinsText);

		// Each time the view is created, a new set of listeners bound to this fragment instance is
		// registered.
		CommentDataMan.getInstance().putCache("listen", new ListenerCommentListener(this));
		CommentDataMan.getInstance().putCache("read", new ReadCommentListener(this));
		CommentDataMan.getInstance().putCache("radio", new RadioCommentListener(this));
		CommentDataMan.getInstance().putCache("book", new BookCommentListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = UserMan.getInstance().getUser();
		// Without a logged-in user nothing is queried, so the message and coin labels keep
		// whatever they last showed.
		if (user != null) {
			MsgDataMan.getDataMan().queryUnreadCount(new UnreadCountListener(this, "msg"));
			UserMan.getInstance().queryCreditItems(new CreditItemsListener(this, "coins"));
		}
	}

	void showUnreadMsgNum(String tag) {
		int count = MsgDataMan.getDataMan().getUnreadCount();
		// The count comes from MsgDataMan's cached value, and a count of 0 or less leaves the
		// label empty; a count of 3 gives "3条未读".
		msgNumText.setText(count > 0 ? count + "条未读" : "");
	}

	void showProfileCoins(String tag) {
		int coins = 0;
		// Sums the coins of all credit items and skips any whose coins are null, so items of 5,
		// null and 10 give 15.
		for (CreditItem item : UserMan.getInstance().getCreditItems()) {
			if (item.getCoins() != null)
				coins += item.getCoins();
		}
		coinsText.setText("金币 " + coins + " 枚");
	}
}
