/*
 * Tests the community user page and the friends and fans lists against records held by Store. The
 * user with openId seed-openid-1 is saved as signed in without a user id. Screens are opened
 * through QuanziForwardHelper from a host activity and built by started, which checks the target
 * class first, while shows waits for text that loads asynchronously. The follow test ends
 * unfollowed as it began, and the fans test re-inserts the record it deletes.
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class QuanziIndexActivityTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    static void signInAsLin() {
        // Only openId, nickname and login type are set; the user page fills in the user id, which
        // is checked as 1 later.
        User user = new User();
        user.setOpenId("seed-openid-1");
        user.setNickname("Lin");
        user.setLoginType("weixin");
        UserMan.getInstance().saveUser(user);
    }

    static <T extends Activity> T started(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class is checked before building, so a wrong target fails here with both names
        // rather than later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static boolean shows(final Activity activity, final String text) throws Exception {
        return Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenText.of(activity).contains(text);
            }
        });
    }

    @Test
    public void aUsersPageShowsCountsFeedAndFollows() throws Exception {
        signInAsLin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // User ids are passed as strings; 2 is the user whose page is opened.
        QuanziForwardHelper.toQuanziIndexActivity(host, "2");
        final QuanziIndexActivity page = started(host, QuanziIndexActivity.class);

        assertTrue(shows(page, "Useful list of phrasal verbs."));
        assertTrue(shows(page, "Zhou"));
        final TextView posts = (TextView) page.findViewById(R.id.fatienum);
        // The posts count must equal the number of comments stored for that user's openId, so it
        // follows the data rather than a fixed number.
        assertEquals(String.valueOf(Store.where("comments", "openId", "seed-openid-2").size()), posts.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.friendnum)).getText().toString());
        // Opening the page has resolved the signed-in user to id 1.
        assertEquals(1L, UserMan.getInstance().getUser().getUserId());

        // Follow, then unfollow: the button and the fans count follow the server.
        final TextView follow = (TextView) page.findViewById(R.id.addFriendBtn);
        assertEquals("关注", follow.getText().toString());
        // Following waits for the server, so the label changes only after the reply.
        follow.performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString());
            }
        }));
        // The fans count rises to 1 with the new follow.
        assertEquals("1", ((TextView) page.findViewById(R.id.tofriendnum)).getText().toString());
        follow.performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return "关注".equals(follow.getText().toString());
            }
        }));
        // Unfollowing deletes the record on the server: none is left pointing at user 2.
        assertTrue(Store.where("friends", "toUserId", 2).isEmpty());

        page.findViewById(R.id.hisFriendBtn).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(QuanziMyFriendActivity.class.getName(), fans.getComponent().getClassName());
        // The fans extra tells QuanziMyFriendActivity to list followers rather than follows.
        assertTrue(fans.getBooleanExtra("fans", false));
        page.findViewById(R.id.myfatieBtn).performClick();
        assertEquals("com.tormevex.etool.comment.MyCommentActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsAndFansListsOpenTheUsersPages() throws Exception {
        signInAsLin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuanziForwardHelper.toQuanziMyFriendActivity(host, "2");
        QuanziMyFriendActivity friends = started(host, QuanziMyFriendActivity.class);
        assertTrue(shows(friends, "Lin"));
        assertTrue(ScreenText.of(friends).contains("关注"));
        ListView list = (ListView) friends.findViewById(R.id.xListView);
        // Headers come before the rows, so the first user row is at the header count.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent lin = shadowOf(friends).getNextStartedActivity();
        assertEquals(QuanziIndexActivity.class.getName(), lin.getComponent().getClassName());
        // The row opens user 1's page, with the id passed as a string.
        assertEquals("1", lin.getStringExtra("userId"));

        // The his-friend list of user 1 is the same screen in fans mode.
        QuanziForwardHelper.toQuanziHisFriendActivity(host, "1");
        final QuanziMyFriendActivity fans = started(host, QuanziMyFriendActivity.class);
        assertTrue(shows(fans, "Zhou"));
        assertTrue(ScreenText.of(fans).contains("粉丝"));

        // Zhou stops following Lin: pulling the list down reloads it without him.
        Map<String, Object> follow = Store.find("friends", "userId", 2);
        Store.delete("friends", follow.get("id"));
        list = (ListView) fans.findViewById(R.id.xListView);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and ten moves of 50 px reach y 510, a 500 px downward pull over 200 ms
        // that asks the list to reload.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + 50 * i, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 510, 0));
        // The result is held so the deleted record is put back before the assertion, even when the
        // reload fails.
        boolean reloaded = Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return !ScreenText.of(fans).contains("Zhou");
            }
        });
        // Re-inserting the deleted map restores the follow for later tests.
        Store.insert("friends", follow);
        assertTrue(reloaded);
    }
}
