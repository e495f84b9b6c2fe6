/*
 * Covers the exam-prep screens: the home fragment with its countdown, level choice and article
 * list, the listening menus screen, including a first load that fails, and the study plan with
 * stats, a daily line and clearable history. Fragments are shown through Pages.show, and the
 * screens they start are read through Pages.next and Pages.nextScreen; ScreenText.of gives a
 * view's text as one string for contains checks. The chosen level lives in CetTypeProvider, a
 * singleton, and the history and word book the plan test writes are shared stores.
 */
package com.tormevex.etool.cet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.etata.CategoryActicleActivity;
import com.tormevex.etool.etata.Pages;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadDataMan;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookMenuActivity;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;


@RunWith(RobolectricTestRunner.class)
public class CetJobsTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void homeCountsDownListsTheLevelsArticlesAndKeepsTheLevelChosen() throws Exception {
        // The article list fills later, so an article of the starting level is polled for before
        // the whole screen is read once.
        final CetIndexFragment cet = Pages.show(new CetIndexFragment());
        assertTrue(Idle.until(() -> ScreenText.of(cet.getView()).contains("Ordering Coffee")));
        String screen = ScreenText.of(cet.getView());
        // The expected day count comes from CetExamCountdown, so it follows the clock; the screen
        // is the failure message.
        assertTrue(screen, screen.contains("距离CET4考试\n" + CetExamCountdown.daysUntilFirstDate() + "天"));
        assertTrue(screen, screen.contains("Campus Life: A New Semester"));
        // This title must not appear for the starting level.
        assertFalse(screen, screen.contains("Why the sky is blue"));
        // A refresh reloads the list, which must settle at two adapter items.
        cet.onRefresh();
        assertTrue(Idle.until(() -> cet.adapter.getCount() == 2));

        cet.getView().findViewById(R.id.moreBtn).performClick();
        // Checking btn_1 and pressing textView_sex_sure closes the dialog and stores the level as
        // cet6.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.btn_1)).setChecked(true);
        dialog.findViewById(R.id.textView_sex_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cet6", CetTypeProvider.getInstance().getCetType());
        // The list reloads for the new level, so its article is polled for; the countdown then
        // uses the second date.
        assertTrue(Idle.until(() -> ScreenText.of(cet.getView()).contains("Morning News Headlines")));
        screen = ScreenText.of(cet.getView());
        assertTrue(screen, screen.contains("距离CET6考试\n" + CetExamCountdown.daysUntilSecondDate() + "天"));
        assertFalse(screen, screen.contains("Ordering Coffee"));

        cet.getView().findViewById(R.id.wordBtn).performClick();
        // nextScreen gives only the class name of the started screen.
        assertEquals(WordBookMenuActivity.class.getName(), Pages.nextScreen());
        cet.getView().findViewById(R.id.listenBtn).performClick();
        // The listening intent carries the level's label in the "name" extra.
        Intent listen = Pages.next();
        assertEquals(ListenCetActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("六级", listen.getStringExtra("name"));
        // The menus screen is built from that intent, and its title is polled for.
        final ListenCetActivity menus = Robolectric.buildActivity(ListenCetActivity.class, listen).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(menus).contains("六级听力精选")));

        // below the two header rows, the first article opens the player
        ((ListView) cet.getView().findViewById(R.id.xListView)).performItemClick(null, 2, 0);
        // The first article's id arrives as the string "2".
        Intent player = Pages.next();
        assertEquals(ListenerBrowserTabActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("2", player.getStringExtra("id"));
    }

    @Test
    public void listenMenusFailedOnceLoadWhenTheScreenIsBack() throws Exception {
        // The usual menus handler is saved; the replacement answers one request with null and puts
        // the saved handler back, so only the first request gets no menus.
        final StubServer.Handler menus = StubServer.handler("h=QueryListenMenuHandler");
        StubServer.on("h=QueryListenMenuHandler", r -> {
            StubServer.on("h=QueryListenMenuHandler", menus);
            return null;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenCetActivity.class).putExtra("name", "六级");
        final ActivityController<ListenCetActivity> listen = Robolectric.buildActivity(ListenCetActivity.class, intent).setup();
        // Each poll pauses and resumes the screen, so the menus show only after coming back
        // reloads them.
        assertTrue(Idle.until(() -> ScreenText.of(listen.pause().resume().get()).contains("六级听力精选")));
    }

    @Test
    public void planShowsStatsDailyLineAndHistoryWhichCanBeCleared() throws Exception {
        // One listened article, one looked-up word and one read article are stored before the
        // fragment is shown.
        ListenDataMan.getListenDataMan().saveHistory(bean(ListenActicle.class, "{\"id\": 3, \"title\": \"Campus Life: A New Semester\"}"));
        WordBook word = new WordBook();
        word.setWord("semester");
        WordBookSQLDataMan.getDbDataManager().saveWordbook(word);
        ReadDataMan.getReadDataMan().saveHistoryReadActicle(bean(ReadActicle.class, "{\"id\": 302, \"title\": \"The tea break\"}"));

        final CetPlanFragment plan = Pages.show(new CetPlanFragment());
        String screen = ScreenText.of(plan.getView());
        // The word count is taken from CetTypeProvider rather than fixed.
        int words = CetTypeProvider.getInstance().getLookUpCount();
        // The seeded history gives counts of 1.
        assertTrue(screen, screen.contains("1 篇") && screen.contains("1 天") && screen.contains(words + " 个"));
        assertTrue(screen, screen.contains("The tea break") && screen.contains("清除历史"));
        // The daily line loads later, so it is polled for.
        assertTrue(Idle.until(() -> ScreenText.of(plan.getView()).contains("Every cloud has a silver lining.")));

        plan.getView().findViewById(R.id.moreBtn).performClick();
        Intent more = Pages.next();
        assertEquals(CategoryActicleActivity.class.getName(), more.getComponent().getClassName());
        // More opens the article category with code "meiriyiju".
        assertEquals("meiriyiju", more.getStringExtra("code"));
        plan.getView().findViewById(R.id.detailBtn).performClick();
        // Only the package prefix of the detail screen is checked.
        assertTrue(Pages.nextScreen().startsWith("com.tormevex.etool."));

        // Clearing removes the read article and hides its button, checked without waiting.
        plan.getView().findViewById(R.id.deleteHistoryBtn).performClick();
        screen = ScreenText.of(plan.getView());
        assertFalse(screen, screen.contains("The tea break"));
        assertEquals(View.GONE, plan.getView().findViewById(R.id.deleteHistoryBtn).getVisibility());
    }

    /**
     * Builds a data object from JSON with the shared Gson; fields left out of the JSON keep their
     * defaults.
     */
    private static <T> T bean(Class<T> cls, String json) {
        return GsonProvider.getInstance().getGson().fromJson(json, cls);
    }
}
