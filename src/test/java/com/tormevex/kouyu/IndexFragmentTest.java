/*
 * Hosts IndexFragment in a bare FragmentActivity and checks the listening home page. It looks at
 * the article list loaded from the server, the newest article heading the page, and the buttons to
 * the player, the translator and the last played article. It also checks that a refresh shows a
 * newly inserted article first. The inserted listen row is deleted at the end, so later tests see
 * only the seeded rows.
 */
package com.tormevex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.translate.TranslateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void listsTheArticlesFeaturesTheNewestRefreshesAndOpensThePlayer() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final IndexFragment page = new IndexFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Runs the commit now, so the fragment's view exists before page.getView is read below.
        host.getSupportFragmentManager().executePendingTransactions();

        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).contains("Campus Life: A New Semester")));
        String screen = ScreenText.of(page.getView());
        // Each row shows its title, level and length as mm:ss, one item per line.
        assertTrue(screen.startsWith("A Rainy Morning\n"));
        assertTrue(screen.contains("A Long Journey\n六级\n00:45"));
        assertEquals(View.GONE, page.loadingView.getVisibility());

        // a row (after the header) and the featured article open the player on that article
        ((ListView) host.findViewById(R.id.xListView)).performItemClick(null, 2, 0);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(ListenerBrowserTabActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("A Long Journey", ((ListenActicle) player.getSerializableExtra("la")).getTitle());
        host.findViewById(R.id.featuredBtn).performClick();
        // The featured button opens article id 1.
        assertEquals(1L, ((ListenActicle) shadowOf(host).getNextStartedActivity().getSerializableExtra("la")).getId());

        host.findViewById(R.id.translateBtn).performClick();
        assertEquals(TranslateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // nothing played yet on this device
        host.findViewById(R.id.lastBtn).performClick();
        assertEquals("还没有收听过文章", ShadowToast.getTextOfLatestToast());

        // a pull after a new article was published shows it first
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("title", "Weekend Plans");
        row.put("typeName", "四级");
        row.put("mp3TimeComsume", 30);
        // createTime is in milliseconds and must sort this row first after the refresh checked
        // below.
        row.put("createTime", 1462500000000L);
        Object id = Store.insert("listen", row).get("id");
        // onRefresh is called directly in place of a pull gesture.
        page.onRefresh();
        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).startsWith("Weekend Plans\n")));
        // Removes the inserted row so the seeded list is unchanged for other tests.
        Store.delete("listen", id);
    }
}
