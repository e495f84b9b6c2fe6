package com.tormevex.etool.etata;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * The articles of one category of the spoken-English course (extras "code" and "category").
 */
public class KouyuCategoryActicleActivity extends NewTataActicleMenuActivity {
	@Override
	void fetch(String code, HttpModuleHandleListener listener) {
		// The same screen as CategoryActicleActivity, but the articles come from the
		// spoken-English index.
		TataDataMan.getDataMan().listKouyuIndexByCategory(code, listener);
	}
}
