/*
 * Records a last-refresh time per key in system preferences and reports a refresh as due once more
 * than ten minutes have passed.
 */
package com.tormevex.etool;

import com.tormevex.etool.settings.SystemSettingDataMan;

public class RefreshTimer {

	public static void saveRefreshTime(String key) {
		SystemSettingDataMan.savePref("refresh_time_" + key, System.currentTimeMillis());
	}

	public static boolean isRefreshDue(String key) {
		// A key never saved reads as 0, so it is due at once. A key saved at time t becomes due at
		// t plus 600001 ms.
		Long savedTime = SystemSettingDataMan.getPref("refresh_time_" + key, 0l);
		if (savedTime == null)
			return false;

		long now = System.currentTimeMillis();

		if ((now - savedTime) > 10 * 60 * 1000)
			return true;

		return false;
	}
}
