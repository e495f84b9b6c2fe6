/*
 * Checks the audiobook pages under Robolectric against the stub server: the discovery tabs built
 * from built-in menus first and server menus on a later showing, the release of their timers when
 * removed, and a favoured menu appearing in the user's list and reopening. Pages.show attaches
 * each fragment and Pages.next returns the Intent it started.
 */
package com.tormevex.etool.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.RadioJobsTest;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.etata.Pages;
import com.tormevex.etool.etata.TataActicleMenuActivity;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TingshuJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void discoveryShowsOnePagePerMenuBuiltInFirstThenTheServerOnes() throws Exception {
        // Timer threads are counted before the fragment exists, so the later check asks only that
        // removal leaves no more than were already running.
        final int timers = RadioJobsTest.timerThreads();
        final TingshuDiscoveryTabFragment tabs = Pages.show(new TingshuDiscoveryTabFragment());
        String screen = ScreenText.of(tabs.getView());
        assertTrue(screen, screen.contains("推荐读物") && screen.contains("名人传记"));
        assertFalse(screen, screen.contains("英文小说"));
        // The pager opens on its second page, not the first.
        assertEquals(1, tabs.pager.getCurrentItem());
        assertTrue(Idle.until(() -> ScreenText.of(tabs.getView()).contains("A Long Journey")));

        ((ViewGroup) tabs.getView().findViewById(R.id.headTab)).getChildAt(0).performClick();
        assertEquals(0, tabs.pager.getCurrentItem());
        assertTrue(Idle.until(() -> ScreenText.of(tabs.getView()).contains("Aesop's Fables")));
        assertEquals("tingshu_tuijian", ((TingshuFragment) tabs.currentFragment).category);
        // the tab removed leaves no timer running
        tabs.getFragmentManager().beginTransaction().remove(tabs).commit();
        tabs.getFragmentManager().executePendingTransactions();
        // Removing the tab fragment must bring the timer thread count back down.
        assertTrue(Idle.until(() -> RadioJobsTest.timerThreads() <= timers));

        // the menus from the server are used from the next time on
        assertTrue(Idle.until(() -> TingshuDataMan.getInstance().getMenus().size() == 5));
        assertTrue(ScreenText.of(Pages.show(new TingshuDiscoveryTabFragment()).getView()).contains("英文小说"));
    }

    @Test
    public void aMenuOpenedAndFavouredShowsInMyAudiobooks() throws Exception {
        final MyTingshuFragment mine = Pages.show(new MyTingshuFragment());
        assertTrue(ScreenText.of(mine.getView()).contains("还没有收藏的听书"));

        final TingshuFragment page = Pages.show(new TingshuFragment("tingshu_tuijian"));
        // The recommended category loads three entries from the server.
        assertTrue(Idle.until(() -> page.adapter.getCount() == 3));
        // a page shown again from the cache hides its empty view
        assertFalse(ScreenText.of(Pages.show(new TingshuFragment("tingshu_tuijian")).getView()).contains("正在加载"));
        ((ListView) page.getView().findViewById(R.id.xListView)).performItemClick(null, 2, 0);
        Intent menu = Pages.next();
        assertEquals(TataActicleMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("menu_story", menu.getStringExtra("code"));
        // Favoured directly through the data manager; the favourites page sees it only after
        // onRefresh.
        TingshuDataMan.getInstance().addFavorite("menu_story");

        mine.onRefresh();
        String screen = ScreenText.of(mine.getView());
        assertTrue(screen, screen.contains("Aesop's Fables"));
        assertFalse(screen, screen.contains("还没有收藏的听书"));
        ((ListView) mine.getView().findViewById(R.id.xListView)).performItemClick(null, 0, 0);
        // The favourite reopens with its title passed as the category extra.
        assertEquals("Aesop's Fables", Pages.next().getStringExtra("category"));
    }
}
