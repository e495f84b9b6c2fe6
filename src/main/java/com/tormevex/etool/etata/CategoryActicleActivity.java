package com.tormevex.etool.etata;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * The articles of one category (extras "code" and "category"), e.g. the daily lines.
 */
public class CategoryActicleActivity extends NewTataActicleMenuActivity {
	@Override
	void fetch(String code, HttpModuleHandleListener listener) {
		// Only the request differs from the spoken-English list; the code picks the category.
		TataDataMan.getDataMan().listDailyActicleByCategory(code, listener);
	}
}
