package com.tormevex.kouyu;

import android.os.Bundle;

/**
 * A screen of its own for the me/settings list.
 */
public class SettingListActivity extends XiaoYouFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All of this screen's content comes from this layout; nothing else is set up here.
		setContentView(R.layout.setting_list_activity);
	}
}
