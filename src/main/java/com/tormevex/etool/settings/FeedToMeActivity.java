/*
 * Screen for sending feedback. Blank input is rejected with a toast; otherwise the text goes out
 * through SystemSettingDataMan.sendFeedback. On success it thanks the user and closes; on failure
 * it shows a toast and keeps the typed text for another try.
 */
package com.tormevex.etool.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;

/**
 * Sends the user's feedback to the server.
 */
public class FeedToMeActivity extends EToolActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedtome);
		findViewById(R.id.feedSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input that is only whitespace count as empty.
				String content = ((EditText) findViewById(R.id.feedContent)).getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.show(FeedToMeActivity.this, "请输入反馈内容");
					return;
				}
				SystemSettingDataMan.getDataMan().sendFeedback(content, new HttpModuleHandleListener() {
					@Override
					public void onFail(Object tag, String msg) {
						ToastUtil.show(FeedToMeActivity.this, "发送失败，请稍后再试");
					}

					@Override
					public void onComplete(Object tag, Object result) {
						ToastUtil.show(FeedToMeActivity.this, "感谢您的反馈");
						// Closing happens only on success, so a failed send leaves the text in
						// place.
						finish();
					}
				});
			}
		});
	}
}
