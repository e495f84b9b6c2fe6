/*
 * UI tests of the tata pages: the tab fragment, the primary-school top page, and the article menu
 * activities. Fragments are shown through Pages.show in a plain FragmentActivity. Activities are
 * built from the intent their forward helper started, which Pages.next collects from the
 * application. The tests check the loaded text, which screen each click or item starts, favouring,
 * queueing downloads after confirmation on the mobile network, and that a reused row drops its
 * picture.
 */
package com.tormevex.etool.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.cet.ListenCetActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class EtataJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void tabsShowListeningReadingAndVideoPages() throws Exception {
        final TataTabFragment tabs = Pages.show(new TataTabFragment());
        // The first page loads its content from the server, so the test waits for an article title
        // before reading the rest of the text.
        assertTrue(Idle.until(() -> ScreenText.of(tabs.getView()).contains("A Rainy Morning")));
        String screen = ScreenText.of(tabs.getView());
        // The whole screen text is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(screen, screen.contains("听力") && screen.contains("小学") && screen.contains("四六级"));

        tabs.getView().findViewById(R.id.readTab).performClick();
        // The read tab selects page 1 of contentPager and the local tab selects page 2; the
        // listening page is page 0.
        assertEquals(1, tabs.contentPager.getCurrentItem());
        assertTrue(ScreenText.of(tabs.getView()).contains("书城"));

        tabs.getView().findViewById(R.id.localTab).performClick();
        assertEquals(2, tabs.contentPager.getCurrentItem());
        // The third page loads its own content, so its text is waited for rather than read at
        // once.
        assertTrue(Idle.until(() -> ScreenText.of(tabs.getView()).contains("机场值机")));
    }

    @Test
    public void primarySchoolTopShowsCategoriesAndHotListAndOpensThem() throws Exception {
        final XiaoxueTopFragment page = Pages.show(new XiaoxueTopFragment());
        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).contains("A Rainy Morning")));
        String screen = ScreenText.of(page.getView());
        assertTrue(screen, screen.contains("小学对话") && screen.contains("六级听力") && screen.contains("Why the sky is blue"));

        GridView grid = (GridView) page.getView().findViewById(R.id.topicList);
        // A click at grid position 2 opens ListenCetActivity with the name extra "六级"; the view
        // argument can be null because only the position is used here.
        grid.performItemClick(null, 2, 0);
        // Pages.next reads the application's started intents, so it catches screens that the
        // fragment starts through any context.
        Intent category = Pages.next();
        assertEquals(ListenCetActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("六级", category.getStringExtra("name"));

        page.getView().findViewById(R.id.indexRightBtn).performClick();
        assertEquals("小学", Pages.next().getStringExtra("name"));

        // position 0 is the header; the first hot entry is a listening article
        ((ListView) page.getView().findViewById(R.id.xListView)).performItemClick(null, 1, 0);
        Intent player = Pages.next();
        assertEquals(ListenerBrowserTabActivity.class.getName(), player.getComponent().getClassName());
        // The hot entry opens the listening player with its id as the string "1".
        assertEquals("1", player.getStringExtra("id"));

        // another page shows the cached list at once, then pull to refresh reloads it
        XiaoxueTopFragment again = Pages.show(new XiaoxueTopFragment());
        // No wait here: the new page must show the list that the first page cached before any
        // reply arrives.
        assertTrue(ScreenText.of(again.getView()).contains("A Rainy Morning"));
        // Calls onRefresh directly in place of a swipe gesture; the layout must report refreshing
        // at once and must stop once the reload ends.
        again.onRefresh();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) again.getView().findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        assertTrue(Idle.until(() -> !swipe.isRefreshing()));
    }

    @Test
    public void menuListsItsArticlesIsFavouredDownloadsAndOpensByType() throws Exception {
        // Clears any earlier favourite so that the click on favorBtn is what sets it.
        TingshuDataMan.getInstance().removeFavorite("menu_story");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TataForwardHelper.toTataActicleMennuActivity(from, "menu_story", "Aesop's Fables");
        final TataActicleMenuActivity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, Pages.next()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(menu).contains("口语一百句")));
        String screen = ScreenText.of(menu);
        assertTrue(screen, screen.contains("Aesop's Fables") && screen.contains("A Rainy Morning")
                && screen.contains("The Fox and the Paper Moon") && screen.contains("电台"));
        // Once the menu has loaded, the text "正在加载" must no longer be on screen.
        assertFalse(screen, screen.contains("正在加载"));

        menu.findViewById(R.id.favorBtn).performClick();
        assertTrue(TingshuDataMan.getInstance().isFavorite("menu_story"));

        // on the mobile network the download asks first
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        menu.findViewById(R.id.downloadBtn).performClick();
        // The latest dialog is the confirmation, and its positive button lets the download go
        // ahead.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected toast names 2 files as queued for this menu.
        assertTrue(Idle.until(() -> "2个文件已加入我的下载队列".equals(ShadowToast.getTextOfLatestToast())));

        ListView list = (ListView) menu.findViewById(R.id.xListView);
        // Positions start at 0 here, with no header row, unlike the top page above. Positions 0,
        // 1, 3 and 4 each lead to a different kind of screen; position 2 is not clicked.
        list.performItemClick(null, 0, 0);
        assertEquals(FollowReadBrowserActivity.class.getName(), Pages.nextScreen());
        list.performItemClick(null, 1, 0);
        assertEquals(ListenerBrowserTabActivity.class.getName(), Pages.nextScreen());
        list.performItemClick(null, 3, 0);
        // Only the package is checked for book and radio entries, not the exact class.
        assertTrue(Pages.nextScreen().startsWith("com.tormevex.etool.book."));
        list.performItemClick(null, 4, 0);
        assertTrue(Pages.nextScreen().startsWith("com.tormevex.etool.radio."));
    }

    @Test
    public void menuEntryWhoseArticleIsGoneShowsNoPictureAndIsNotDownloaded() throws Exception {
        // a radio with its picture, then a listening entry whose article is gone (no target, no picture)
        for (Object[] e : new Object[][]{{"radio", 103}, {"listen", 99}}) {
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("type", e[0]);
            entry.put("id", e[1]);
            entry.put("title", "A Lesson Taken Down");
            entry.put("codes", Arrays.asList("menu_gone"));
            Store.insert("etata", entry);
        }
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both helpers start their screens before either is built; Pages.next returns the intents
        // in start order, so the old menu activity is built first and the new one second.
        TataForwardHelper.toTataActicleMennuActivity(from, "menu_gone", "Gone");
        TataForwardHelper.toNewTataActicleMennuActivity(from, "menu_gone", "Gone");
        Activity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, Pages.next()).setup().get();
        // The same picture check runs on both menu activities.
        for (Activity screen : new Activity[]{menu, Robolectric.buildActivity(NewTataActicleMenuActivity.class, Pages.next()).setup().get()}) {
            assertTrue(Idle.until(() -> ScreenText.of(screen).contains("A Lesson Taken Down")));
            // the radio's row, once its picture is shown, is reused for the entry without one
            final ListView list = (ListView) screen.findViewById(R.id.xListView);
            final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.mainimage);
            // Waits until the image loader has placed a rounded drawable, which shows that the
            // radio row's picture has been loaded.
            assertTrue(Idle.until(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
            // Passing row 0 as the convertView makes the adapter reuse the radio's row for
            // position 1, so the same ImageView must come back with no drawable.
            list.getAdapter().getView(1, list.getChildAt(0), list);
            assertNull(picture.getDrawable());
        }

        // Only the old menu activity is checked for downloading.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        menu.findViewById(R.id.downloadBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the toast in the previous test, this expected toast carries no file count.
        assertTrue(Idle.until(() -> "暂无文件可以下载".equals(ShadowToast.getTextOfLatestToast())));
    }
}
