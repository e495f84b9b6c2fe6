package com.tormevex.etool.settings;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * The app's own settings and timestamps, kept with the other preferences.
 */
public class SystemSettingDataMan extends SuperDataMan {
}
