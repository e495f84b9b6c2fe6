/*
 * Abstract swipe-back base that reports resume and pause to MobclickAgent and finishes on the back
 * key. It also checks server result maps for a non-200 code and shows the accompanying message as
 * a toast, and it offers a helper that toggles the translucent-status flag on a window.
 */
package com.tormevex.etool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tormevex.etool.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class EToolFragmentActivity extends SwipeBackActivity {
	public static void initSystemBar(Activity activity) {
		initSystemBar(activity, R.color.main_color);
	}

	public static void initSystemBar(Activity activity, int color) {

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only this bit is set or cleared, so the window's other flags stay as they were. The
		// attributes must be written back with setAttributes for the change to apply.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();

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

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event; any other key returns false, so it is
		// reported as unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * A map with no "code" entry passes. A code other than 200, such as 500 with msg "error",
	 * shows "error" as a toast and returns false. code must be an Integer and msg a String, or the
	 * casts throw ClassCastException.
	 */
	public boolean check(Map<String, Object> result) {
		Object codeObj = result.get("code");
		if (codeObj != null) {
			int code = (Integer) codeObj;
			String msg = (String) result.get("msg");
			if (code != 200) {
				ToastUtil.show(this, msg);
				return false;
			}
		}
		return true;
	}

	/** 获得Activity唯一标识 */
	public String getIdentity() {
		// Uses the fully qualified class name, so each subclass has its own identity while all
		// instances of one class share it.
		return getClass().getName();
	}

}
