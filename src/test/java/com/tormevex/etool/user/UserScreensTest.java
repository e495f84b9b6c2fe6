/*
 * Drives three user screens in Robolectric through UserNavigator. Each test saves a signed-in User
 * through UserMan and sets up a bare host Activity. It asks the navigator to open a screen, builds
 * that screen from the intent the host recorded, and checks its visible text with ScreenText.
 * Screens that fetch data are given time with Idle.until, which pumps the main looper until the
 * text shows up.
 */
package com.tormevex.etool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Runs once before any test, so StubServer is running for all three tests.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /**
     * A created, started and resumed plain Activity; its shadow records every intent it starts,
     * which is all it is used for.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the host's next started intent and asserts that it targets the expected class. It then
     * builds the screen from that same intent so its extras arrive; if nothing was started, the
     * intent is null and the call fails.
     */
    private static <T extends Activity> T started(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Only sex varies between tests; the tests use 0 here and 1 for the profile.
     */
    private static void signIn(int sex) {
        User user = new User();
        user.setOpenId("seed-openid-1");
        user.setNickname("Lin");
        user.setCity("Hangzhou");
        user.setSex(sex);
        UserMan.getInstance().saveUser(user);
    }

    @Test
    public void footprintsListLookedUpWordsThatPlayTheirSound() throws Exception {
        // Every MediaPlayer source reports a 60000 ms length, so pronunciation playback can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        signIn(0);
        // Saved before the screen opens, so the footprint list reads it on creation.
        FootprintDao.getInstance().saveEntry(WordRecord.create("serendipity", "意外发现"));
        Activity host = host();
        UserNavigator.openUserIndex(host);
        UserIndexActivity index = started(host, UserIndexActivity.class);
        String screen = ScreenText.of(index);
        assertTrue(screen.contains("serendipity"));
        assertTrue(screen.contains("意外发现"));
        assertTrue(screen.contains("Lin"));

        ListView list = (ListView) index.findViewById(R.id.xListView);
        list.getChildAt(1).findViewById(R.id.playText).performClick();
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());

        // the head image opens the last article played, and none has been played yet
        index.findViewById(R.id.lastPlayImg).performClick();
        assertEquals("还没有收听过文章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinHistoryComesFromTheServer() throws Exception {
        signIn(0);
        Activity host = host();
        UserNavigator.openCreditItem(host);
        final UserCreditItemActivity credits = started(host, UserCreditItemActivity.class);
        // The coin history comes back asynchronously, so the looper is pumped for up to 10 s, with
        // 20 ms pauses, until the coin line appears.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenText.of(credits).contains("获取金币5枚  获取银币10枚");
            }
        }));
        assertTrue(ScreenText.of(credits).contains("分享激励"));
    }

    @Test
    public void profileShowsCityAndGender() throws Exception {
        // Sex 1 is expected to be shown as the gender text checked below.
        signIn(1);
        Activity host = host();
        UserNavigator.openWoIndex(host);
        WoIndexActivity profile = started(host, WoIndexActivity.class);
        String screen = ScreenText.of(profile);
        assertTrue(screen.contains("Hangzhou"));
        assertTrue(screen.contains("女"));
    }
}
