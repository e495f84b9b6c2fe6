/*
 * Follows the listening lists from a level category to its menus, from a menu to its articles and
 * from an article to the player. Each screen is built from the intent the previous one started,
 * and the test waits for its text to load. Only menus of the chosen level and articles of the
 * chosen menu may appear.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.ListenCetActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenListsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void aCategoryListsItsMenusAndAMenuItsArticles() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ListenForwardHelper.toListenCategoryActivity(host, "四级");
        final ListenCetActivity category = Robolectric.buildActivity(ListenCetActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Each expected title ends with a newline so it matches a whole text line, not the start
        // of a longer title.
        assertTrue(Idle.until(() -> ScreenText.of(category).contains("四级听力真题\n")
                && ScreenText.of(category).contains("四级短对话\n")));
        assertFalse(ScreenText.of(category).contains("六级听力精选"));

        // the first menu (after the header) lists its articles, in order; a tap plays one
        ListView menus = (ListView) category.findViewById(R.id.xListView);
        // Position 0 is the header row, so position 1 is the first menu.
        menus.performItemClick(null, 1, 0);
        final ListenListFileActivity files = Robolectric.buildActivity(ListenListFileActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(files).contains("四级听力真题\n")
                && ScreenText.of(files).contains("Campus Life: A New Semester\n四级\n00:42\nOrdering Coffee\n")));
        assertFalse(ScreenText.of(files).contains("A Long Journey"));
        ((ListView) files.findViewById(R.id.xListView)).performItemClick(null, 1, 0);
        Intent player = shadowOf(files).getNextStartedActivity();
        assertEquals(ListenerBrowserTabActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the tapped article as a ListenActicle in the la extra.
        assertEquals(4L, ((ListenActicle) player.getSerializableExtra("la")).getId());

        // a menu without articles says so
        menus.performItemClick(null, 2, 0);
        final ListenListFileActivity empty = Robolectric.buildActivity(ListenListFileActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(empty).contains("四级短对话\n当前列表没有内容")));
    }
}
