/*
 * Loads the messages once on creation and shows each as a two-line text row, with a status line
 * for a failure or an empty list.
 */
package com.tormevex.etool.msg;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages from the server.
 */
public class MsgListActivity extends EToolActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		final ListView list = (ListView) findViewById(R.id.msgList);
		final TextView status = (TextView) findViewById(R.id.msgStatus);
		MsgDataMan.getDataMan().queryMsgs(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {
				status.setText("加载失败，请检查网络");
			}

			@Override
			public void onComplete(Object tag, Object result) {
				List<String> rows = new ArrayList<String>();
				// The cast holds because the converter in queryMsgs returns a list of Msg. Each
				// row reads "title  date", then the content on a second line.
				for (Msg m : (List<Msg>) result) {
					rows.add(m.getTitle() + "  " + DateUtils.formatDate(m.getCreateTime()) + "\n" + m.getContent());
				}
				// Clearing the status hides it once rows exist.
				status.setText(rows.isEmpty() ? "暂无消息" : "");
				list.setAdapter(new ArrayAdapter<String>(MsgListActivity.this, android.R.layout.simple_list_item_1, rows));
			}
		});
	}
}
