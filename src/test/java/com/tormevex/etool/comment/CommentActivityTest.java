/*
 * Tests the comment screen of a user's guestbook, opened through IntentLauncher.openComment from a
 * plain activity as the circle page opens it. Results are checked both on screen and in the Store
 * tables, which are polled when the write happens after the screen updates. signIn saves the
 * current user through UserMan; without one, posting is refused. The tests cover likes, replies
 * and the writer's page link, a new comment naming the signed-in user, an image uploaded before
 * its comment is saved along with a failed upload, and posting without a login.
 */
package com.tormevex.etool.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /**
     * Saves a weixin-type user with the given openId and nickname as the current user; the head
     * image URL is the same for every user.
     */
    static void signIn(String openId, String name) {
        User user = new User();
        user.setOpenId(openId);
        user.setNickname(name);
        user.setHeadImgUrl("http://service.example/dhead.png");
        user.setLoginType("weixin");
        UserMan.getInstance().saveUser(user);
    }

    /** The comment screen of a user's guestbook, opened as the circle page opens it. */
    private static CommentActivity openGuestbook(long userId) {
        // The launch intent is read at once and builds the comment screen for guestbook userId.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openComment(host, userId, "Lin", "person");
        return Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The row of the list that shows the text, after a layout pass of the screen. */
    private static View row(ListView list, String text) {
        ScreenText.of(list);
        // Rows are searched from the last child upward, so the lowest matching row is returned; no
        // match fails the test with the text named.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (ScreenText.of(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Polls the whole screen's text until it contains the text.
     */
    private static boolean shows(final Activity activity, final String text) throws Exception {
        return Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenText.of(activity).contains(text);
            }
        });
    }

    private static void send(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.publish_input)).setText(text);
        // The send button posts whatever the input holds, so the text is set first.
        activity.findViewById(R.id.publish_send).performClick();
    }

    @Test
    public void listsPostsLikesRepliesAndOpensTheWriter() throws Exception {
        // The user signed in here is the owner named in the guestbook, Lin.
        signIn("seed-openid-1", "Lin");
        final CommentActivity activity = openGuestbook(1);
        assertTrue(shows(activity, "Hello Lin, shall we practise together?"));

        // Like the guestbook message from Zhou: the count goes up here and on the server.
        final long ups = (Long) Store.byId("comments", 4).get("ups");
        ListView list = (ListView) activity.findViewById(R.id.commentList);
        row(list, "Hello Lin").findViewById(R.id.zanimage).performClick();
        // The row is looked up again, since the list may rebind after the click; the count shows
        // ups + 1 at once, while the store is polled until it has the same value.
        assertEquals(String.valueOf(ups + 1), ((TextView) row(list, "Hello Lin").findViewById(R.id.zanText)).getText().toString());
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return (Long) Store.byId("comments", 4).get("ups") == ups + 1;
            }
        }));

        // A tap on the name opens the writer's circle page; a tap on the row replies to it.
        row(list, "Hello Lin").findViewById(R.id.commentNickname).performClick();
        // The writer link is read without waiting; userId "2" is the writer of comment 4.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuanziIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
        View zhou = row(list, "Hello Lin");
        // An item click needs the row's adapter position; idling the looper lets the input be
        // filled with the reply prefix.
        list.performItemClick(zhou, list.getPositionForView(zhou), 0);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("回复Zhou : ", ((EditText) activity.findViewById(R.id.publish_input)).getText().toString());

        // The text keeps the reply prefix, so the comment is sent as a reply.
        send(activity, "回复Zhou : Sure, every evening at eight.");
        assertTrue(shows(activity, "Sure, every evening at eight."));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The reply is linked to the liked message through toTargetId "4", stored as a string.
        assertEquals("4", Store.find("comments", "content", "回复Zhou : Sure, every evening at eight.").get("toTargetId"));
    }

    @Test
    public void aNewCommentNamesTheSignedInUser() throws Exception {
        // Wang is added to the users table with userId 901, and saveUserId below stores the same
        // id locally.
        Map<String, Object> wang = new HashMap<String, Object>();
        wang.put("userId", 901);
        wang.put("openId", "seed-openid-901");
        wang.put("nickname", "Wang");
        Store.insert("users", wang);
        signIn("seed-openid-901", "Wang");
        UserMan.getInstance().saveUserId(901);
        CommentActivity activity = openGuestbook(1);
        assertTrue(shows(activity, "Hello Lin, shall we practise together?"));
        send(activity, "Wang says hello.");
        assertTrue(shows(activity, "Wang says hello."));
        row((ListView) activity.findViewById(R.id.commentList), "Wang says hello.").findViewById(R.id.commentNickname).performClick();
        // The new row's writer link carries Wang's id, 901.
        assertEquals("901", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void anImageIsUploadedFirstThenTheCommentIsSaved() throws Exception {
        signIn("seed-openid-1", "Lin");
        CommentActivity activity = openGuestbook(1);
        // A four-byte file in the cache directory gives the reply an image to upload.
        File image = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        activity.replyView.setImage(image);
        send(activity, "A photo of my notes.");

        // The comment is saved after the upload finishes, so the store is polled for it.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return Store.find("comments", "content", "A photo of my notes.") != null;
            }
        }));
        Map<String, Object> saved = Store.find("comments", "content", "A photo of my notes.");
        // imgUrl points at the file service, so the upload came first; exactly one row with the
        // text means the comment was saved once.
        assertTrue(String.valueOf(saved.get("imgUrl")).startsWith("http://files.example/files/"));
        assertEquals(1, Store.where("comments", "content", "A photo of my notes.").size());

        // an upload that gets an error page back says so
        StubServer.Handler upload = StubServer.handler("files.example /filesystem/file.s");
        // The upload route answers with an HTML error page; finally restores the saved handler for
        // the tests after this one.
        StubServer.on("files.example /filesystem/file.s", r -> "<html>502 Bad Gateway</html>");
        try {
            activity.replyView.setImage(image);
            send(activity, "Another photo.");
            // The toast for the failed post is polled for, since the upload reply comes later.
            assertTrue(Idle.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StubServer.on("files.example /filesystem/file.s", upload);
        }
    }

    @Test
    public void postingNeedsALoginAndTheHeaderIsNoComment() throws Exception {
        // With no user saved, sending must be refused.
        UserMan.getInstance().clearUser();
        CommentActivity activity = openGuestbook(1);
        assertTrue(shows(activity, "Hello Lin, shall we practise together?"));
        send(activity, "Anyone there?");
        // The login toast shows at once, without waiting.
        assertEquals("请先登录，再发表评论，谢谢！", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) activity.findViewById(R.id.commentList);
        // Row 0 and the last position are clicked; neither one may start a reply.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(null, list.getCount() - 1, 0);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isReply);
        // The refused comment never reaches the comments table.
        assertTrue(Store.where("comments", "content", "Anyone there?").isEmpty());
    }
}
