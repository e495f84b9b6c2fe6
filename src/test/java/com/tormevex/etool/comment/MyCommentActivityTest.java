/*
 * Robolectric tests of the two personal comment screens. Each screen is opened the way the app
 * opens it: a plain host activity calls CommentLauncher, and the intent that the host records is
 * used to build the screen. The first test posts a comment through CommentDataMan and waits until
 * the stub Store holds it. It then checks liking and long-press deletion on the list, and checks
 * that the deletion reaches the Store. The second test checks that the screen of comments to the
 * user shows a reply and a guestbook message, but not the user's own comment.
 */
package com.tormevex.etool.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
    /**
     * Passed unchanged to both launchers as the comma-separated list of comment sources; the
     * comment inserted below uses "read", which is one of them.
     */
    private static final String SOURCES = "audio,radio,baike,book,read,followread,person";

    @BeforeClass
    public static void server() {
        // Runs once, before any test in this class.
        Idle.server();
    }

    /**
     * The toMe flag chooses both the launcher call and the activity class that the intent is given
     * to, so the two branches must stay in step. getNextStartedActivity removes the intent from
     * the host's queue, so each host yields one screen.
     */
    private static Activity start(boolean toMe) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (toMe)
            CommentLauncher.startToMyComments(host, SOURCES, null);
        else
            CommentLauncher.startMyComments(host, SOURCES, null);
        Class<? extends Activity> screen = toMe ? ToMyCommentActivity.class : MyCommentActivity.class;
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * One helper serves both directions: with shown true it waits for the text to appear, and with
     * false it waits for the text to vanish, as after the deletion below.
     */
    private static boolean shows(final Activity activity, final String text, final boolean shown) throws Exception {
        return Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenText.of(activity).contains(text) == shown;
            }
        });
    }

    @Test
    public void myCommentsListLikesAndDeleteAfterConfirming() throws Exception {
        // Signs in as the seeded user Lin before anything is posted or listed.
        CommentActivityTest.signIn("seed-openid-1", "Lin");
        Comment comment = new Comment();
        comment.setSource("read");
        comment.setTargetId("7");
        comment.setToTargetId("0");
        comment.setContent("To be deleted soon.");
        comment.setFromLabel("Lin");
        // The listener ignores the reply; the wait that follows checks the Store instead, because
        // the insert finishes asynchronously.
        CommentDataMan.getInstance().insertComment(comment, new HttpModuleHandleListener() {
            public void onFail(Object tag, String msg) {
            }

            public void onComplete(Object tag, Object result) {
            }
        });
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return Store.find("comments", "content", "To be deleted soon.") != null;
            }
        }));

        final MyCommentActivity activity = (MyCommentActivity) start(false);
        assertTrue(shows(activity, "To be deleted soon.", true));
        assertTrue(ScreenText.of(activity).contains("The first chapter reads well aloud."));
        ListView list = (ListView) activity.findViewById(R.id.commentList);
        // The count reads "0" before the click and "1" right after it, with no wait, so the like
        // count must change on the spot rather than after a server reply.
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.zanText)).getText().toString());
        list.getChildAt(0).findViewById(R.id.zanImage).performClick();
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.zanText)).getText().toString());

        // The newest comment is first; a long press offers to delete it.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion happens only after the positive button of the dialog is pressed; the wait then
        // expects the row to leave the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows(activity, "To be deleted soon.", false));
        // where returns every matching row, so an empty result means no copy of the comment is
        // left in the Store.
        assertTrue(Store.where("comments", "content", "To be deleted soon.").isEmpty());
    }

    @Test
    public void commentsToMeAreRepliesAndGuestbookMessagesFromOthers() throws Exception {
        CommentActivityTest.signIn("seed-openid-1", "Lin");
        Activity activity = start(true);
        // The reply is shown with a prefix naming the user it answers, ahead of its text.
        assertTrue(shows(activity, "回复Lin : Agreed, the dialogues help.", true));
        String screen = ScreenText.of(activity);
        assertTrue(screen.contains("Hello Lin, shall we practise together?"));
        // This comment appears on Lin's own list in the test above, so its absence here shows that
        // the user's own comments are kept out of this screen.
        assertFalse(screen.contains("The first chapter reads well aloud."));
    }
}
