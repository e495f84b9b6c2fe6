/*
 * Builds the main screen and starts an update check. The page fragments are created in a fixed
 * order and handed to a ViewPager whose tab titles come from a string array by the same index,
 * with a PagerSlidingTabStrip on top. Finish callbacks holding this activity are registered on
 * five browser activities. The update check sends the installed version code, parses the reply
 * with Gson into an AppUpdate, and hands it to an AppUpdateListener; handleUpdate offers the
 * download in a dialog. The static instance is set in onCreate and cleared in onDestroy.
 */
package com.tormevex.kouyu;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookBrowserActivity;
import com.tormevex.etool.book.BookNewMallFragment;
import com.tormevex.etool.book.BookTabFragment;
import com.tormevex.etool.book.MyBookFragment;
import com.tormevex.etool.cet.CetIndexFragment;
import com.tormevex.etool.cet.CetPlanFragment;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataTabFragment;
import com.tormevex.etool.etata.XiaoxueTopFragment;
import com.tormevex.etool.kouyu.KouYuSelectListFragment;
import com.tormevex.etool.kouyu.KouyuCourseFragment;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.quanzi.SQuanziMsgTabFragment;
import com.tormevex.etool.quanzi.SocialMsgTabFragment;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioTabFragment;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.read.ReadPlanFragment;
import com.tormevex.etool.tingshu.MyTingshuFragment;
import com.tormevex.etool.tingshu.TingshuDiscoveryTabFragment;
import com.tormevex.etool.translate.TranslateFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.kouyu.dta.AppUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the app's top-level pages under a tab strip.
 */
public class Tabhome extends XiaoYouFragmentActivity {

	/**
	 * Holds the most recently created Tabhome, for getInstance; it is null before the first
	 * onCreate and after that instance is destroyed.
	 */
	static Tabhome instance;

	AppUpdate updateInfo;

	public static Tabhome getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tabhome);

		// getPageTitle indexes this array by page position, so it needs at least as many entries
		// as there are pages (18 here) or a tab title lookup throws
		// ArrayIndexOutOfBoundsException.
		final String[] titles = getResources().getStringArray(R.array.tabhome_titles);
		// The order of adds is the tab order and must match the order of the titles array.
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new IndexFragment());
		pages.add(new TataTabFragment());
		pages.add(new XiaoxueTopFragment());
		pages.add(new TingshuDiscoveryTabFragment());
		pages.add(new MyTingshuFragment());
		pages.add(new CetIndexFragment());
		pages.add(new CetPlanFragment());
		pages.add(new KouyuCourseFragment());
		pages.add(new KouYuSelectListFragment());
		pages.add(new BookTabFragment());
		pages.add(new MyBookFragment());
		pages.add(new BookNewMallFragment());
		pages.add(new RadioTabFragment());
		pages.add(new ReadPlanFragment());
		pages.add(new TranslateFragment());
		pages.add(new SocialMsgTabFragment());
		pages.add(new SQuanziMsgTabFragment());
		pages.add(new SettingListFragment());

		// Each callback is created with this activity.
		ListenerBrowserTabActivity.setFinishListener(new ListenerFinishCallback(this));
		RadioBrowserActivity.setFinishListener(new RadioFinishCallback(this));
		ReadBrowserActivity.setFinishListener(new ReadFinishCallback(this));
		BookBrowserActivity.setFinishListener(new BookFinishCallback(this));
		BaikeDetailActivity.setFinishListener(new BaikeFinishCallback(this));

		ViewPager pager = (ViewPager) findViewById(R.id.tabhome_pager);
		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), pages) {
			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);

		// Runs after the pager and tabs are set up.
		checkUpdate();
	}

	private void checkUpdate() {
		// The body is converted into an AppUpdate by the convert method below, and the result goes
		// to AppUpdateListener.
		new SuperDataMan().handle("http://appserver.example/api/api.s?h=QueryAppUpdateHandler&verCode=" + versionCode(),
				new Object(), new AppUpdateListener(this), new IHttpJsonConvert() {
					@Override
					public Object convert(String body) {
						return GsonProvider.getInstance().getGson().fromJson(body, AppUpdate.class);
					}
				});
	}

	/**
	 * Falls back to 0 when the package info cannot be read, so in handleUpdate any server version
	 * code above 0 then counts as newer.
	 */
	private int versionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Offers a newer version, if there is one. */
	void handleUpdate(AppUpdate update) {
		// Example: installed version code 12 with server 12 shows nothing, while server 13 shows
		// the dialog; a null reply or a finishing activity also returns here, before any dialog is
		// built.
		if (update == null || update.getVerCode() <= versionCode() || isFinishing())
			return;
		// The button is the dialog's only custom view; its click listener receives the update it
		// was offered for.
		Button download = new Button(this);
		download.setText(R.string.update_download);
		download.setOnClickListener(new AppUpdateClickListener(this, update));
		new AlertDialog.Builder(this).setTitle(update.getTitle()).setMessage(update.getDescription())
				.setView(download).show();
	}

	void downloadUpdate(String label) {
		// The url is read from updateInfo, so that field must be set before this is called; the
		// label becomes the download's title.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getUrl()));
		request.setTitle(label);
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		ToastUtil.show(this, getString(R.string.update_started));
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this activity, so destroying an
		// older instance cannot clear a newer one.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
