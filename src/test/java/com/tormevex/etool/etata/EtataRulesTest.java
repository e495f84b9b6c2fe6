/*
 * Tests the data rules behind the tata pages. A category with two articles lists both and hides
 * its empty panel. An index fetched with listKouyuCourseIndex can be read back at once with
 * loadKouyuCourseIndex. Favourite menus come out newest first and can be removed. Saving words to
 * the word book raises both the total and today's look-up count for the CET plan.
 */
package com.tormevex.etool.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EtataRulesTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void aCategoryOfTwoShowsBothAndHidesTheEmptyPanel() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opens the category with code "meiriyiju" and its title; the helper must start
        // CategoryActicleActivity.
        TataForwardHelper.toCategoryActicleActivity(from, "meiriyiju", "每日一句");
        Intent intent = Pages.next();
        assertEquals(CategoryActicleActivity.class.getName(), intent.getComponent().getClassName());
        final CategoryActicleActivity list = Robolectric.buildActivity(CategoryActicleActivity.class, intent).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(list).contains("How are you doing today?")));
        String screen = ScreenText.of(list);
        assertTrue(screen, screen.contains("每日一句") && screen.contains("Every cloud has a silver lining."));
        // With articles listed, the empty-list button stays GONE.
        assertEquals(View.GONE, list.findViewById(R.id.noListViewBtn).getVisibility());
    }

    @Test
    public void anIndexReadBackFromTheCacheHoldsArticles() throws Exception {
        // A one-element array lets the anonymous listener store into a final local. Both callbacks
        // write to it, so the wait ends on success or failure, and a failure is then caught by the
        // cache checks.
        final Object[] result = new Object[1];
        TataDataMan.getDataMan().listKouyuCourseIndex(new HttpModuleHandleListener() {
            public void onComplete(Object tag, Object data) {
                result[0] = data;
            }

            public void onFail(Object tag, String msg) {
                result[0] = msg;
            }
        });
        assertTrue(Idle.until(() -> result[0] != null));
        // Called after the listener has fired, and returns the two menus at once.
        List<TataActicleMenu> cached = TataDataMan.getDataMan().loadKouyuCourseIndex();
        assertEquals(2, cached.size());
        assertEquals("日常口语", cached.get(0).getLabel());
        TataActicle first = cached.get(0).getActicles().get(0);
        assertTrue(first.isListen());
        // The article's target is kept as a raw Map rather than a bean, so its fields are read by
        // key.
        assertEquals("http://files.example/listen/1.mp3", ((Map) first.getTarget()).get("mp3path"));
        // The third entry of the first menu is itself a menu, not an article.
        assertTrue(cached.get(0).getActicles().get(2).isTataMenu());
    }

    @Test
    public void favouriteMenusAreNewestFirstAndToggle() {
        TataActicle story = new TataActicle();
        story.setTitle("Aesop's Fables");
        TataActicle speech = new TataActicle();
        speech.setTitle("Famous Speeches");
        TingshuDataMan man = TingshuDataMan.getInstance();
        // Each article is saved under a menu code, and favourites are then added and removed by
        // that code.
        man.saveArticle(story, "menu_story");
        man.saveArticle(speech, "menu_speech");
        man.addFavorite("menu_story");
        man.addFavorite("menu_speech");
        // Famous Speeches was added last and comes first, so the order is newest added first.
        assertEquals("Famous Speeches", man.getFavoriteArticles().get(0).getTitle());
        man.removeFavorite("menu_speech");
        assertFalse(man.isFavorite("menu_speech"));
        // After removing the speech menu, only the story menu is left.
        assertEquals(1, man.getFavoriteArticles().size());
    }

    @Test
    public void wordsLookedUpAreCountedByDayForTheCetPlan() {
        int before = CetTypeProvider.getInstance().getLookUpCount();
        String today = CetTypeProvider.getInstance().listRecentLookUpDay().get(6);
        // Adding the starting count to each word makes the words new on every run.
        for (String w : new String[]{"cloud" + before, "lining" + before}) {
            WordBook word = new WordBook();
            word.setWord(w);
            WordBookSQLDataMan.getDbDataManager().saveWordbook(word);
        }
        assertEquals(before + 2, CetTypeProvider.getInstance().getLookUpCount());
        List<String> days = CetTypeProvider.getInstance().listRecentLookUpDay();
        assertEquals(7, days.size());
        // A day entry starts with the DateUtils.formatDate text minus its first five characters;
        // the count follows from index 6 onward.
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()).substring(5), today.substring(0, 5));
        // Two saved words raise today's count by exactly two; for example, an entry whose count
        // was 5 before must read 7 afterwards.
        assertEquals(Integer.parseInt(today.substring(6)) + 2, Integer.parseInt(days.get(6).substring(6)));
    }
}
