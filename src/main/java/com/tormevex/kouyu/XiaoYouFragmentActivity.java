/*
 * Base activity for the app. On resume it hides any loading overlay and reports to MobclickAgent;
 * on pause it hides the progress bar and reports again. The back key goes through finish, which
 * then calls ActivityHelper.closeWithAnimation, so a subclass that overrides finish also changes
 * what back does. It has the same overlay helpers as XiaoYouFragment, but they look up the views
 * in this activity's own layout.
 */
package com.tormevex.kouyu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormevex.etool.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 应用内Activity的基类，提供<i>加载状态显示</i>、<i>统计</i>、<i>返回键处理</i>等功能
 * 注意:该Activity使用的是<b>support.v4</b>的FragmentActivity来组织生命周期的，扩展功能请注意
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class XiaoYouFragmentActivity extends FragmentActivity {

	public static void applyDefaultStatusBar(Activity activity){
		applyStatusBarColor(activity,R.color.main_color);
	}

	public static void applyStatusBarColor(Activity activity,int color){
		// 当前不做任何处理
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity,boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void showLoading(){
		View bgDiv = this.findViewById(R.id.bgDiv);
		if( bgDiv != null )
			bgDiv.setVisibility(View.VISIBLE);
		View pbDiv = this.findViewById(R.id.bg_progressBar);
		if( pbDiv != null )
			pbDiv.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar(){
		View bgDiv = this.findViewById(R.id.bgDiv);
		if( bgDiv != null )
			bgDiv.setVisibility(View.VISIBLE);
		View pbDiv = this.findViewById(R.id.bg_progressBar);
		if(  pbDiv != null )
			pbDiv.setVisibility(View.INVISIBLE);
	}

	public void hideLoading(){
		View pbDiv = this.findViewById(R.id.bg_progressBar);
		if(  pbDiv != null )
			pbDiv.setVisibility(View.GONE);

		View bgDiv = this.findViewById(R.id.bgDiv);
		if( bgDiv != null )
			bgDiv.setVisibility(View.GONE);
	}

	/** 重载父类方法，用于统计时间 */
	@Override
	protected void onResume() {
		super.onResume();
		// hideProgressBar in onPause leaves the background layer visible. This call removes both
		// views, so an overlay left over from before the pause is gone once the activity returns.
		hideLoading();

		try {
			// Analytics errors are swallowed so they cannot stop onResume from completing; onPause
			// does the same below.
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	/** 重载父类方法，用于统计时间 */
	@Override
	protected void onPause() {
		super.onPause();
		hideProgressBar();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(), so it applies to an activity that is already finishing.
		ActivityHelper.closeWithAnimation(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true after finish, so it counts as handled. Every other key returns false
		// and never reaches super.onKeyDown.
		boolean processed = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK :
				this.finish();
				break;
			default:
				processed = false;
		}
		return processed;
	}

	/**
	 * Same rule as BaseListAdapter.checkResponse: a missing code or 200 passes, and any other code
	 * toasts msg. The code must be an Integer, or the cast throws ClassCastException.
	 */
	public boolean checkResponse(Map<String, Object> result){
		Object codeObj = result.get("code");
		if(codeObj!=null) {
			int code = (Integer)codeObj;
			String msg = (String) result.get("msg");
			if (code != 200) {
				ToastUtil.show(this, msg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the fully qualified name of the concrete runtime subclass, not of
	 * XiaoYouFragmentActivity itself.
	 */
	public String getClassName(){
        return this.getClass().getName();
    }
}
