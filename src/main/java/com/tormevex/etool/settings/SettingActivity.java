package com.tormevex.etool.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

/**
 * The settings the app reads: keep playing after a player closes, download on mobile data, and
 * look up a word by tapping it.
 */
public class SettingActivity extends EToolActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The third value is what the box shows when the key was never saved.
		bind(R.id.settingPlayClose, SystemSettingDataMan.SETTING_PLAY_CLOSE, true);
		bind(R.id.setting2g, SystemSettingDataMan.SETTING_2G, false);
		bind(R.id.settingCatchWord, SystemSettingDataMan.SETTING_CATCH_WORD, true);
	}

	private void bind(int id, final String key, boolean def) {
		CheckBox box = (CheckBox) findViewById(id);
		// Set before the listener is attached, so showing the saved value writes nothing back.
		box.setChecked(SystemSettingDataMan.getPref(key, def));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Saved on every change; there is no separate save step.
				SystemSettingDataMan.savePref(key, checked);
			}
		});
	}
}
