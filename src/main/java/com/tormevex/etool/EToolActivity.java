/*
 * Base swipe-back activity that reports resume and pause to MobclickAgent analytics and plays a
 * closing animation when it finishes. loginBack lets a back button in a layout finish the
 * activity.
 */
package com.tormevex.etool;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackAct;

public class EToolActivity extends SwipeBackAct {
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.listen_activity_close_out_anim);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Analytics errors are swallowed so they cannot interrupt the lifecycle.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	public void loginBack(View v) {
		finish();
	}
}
