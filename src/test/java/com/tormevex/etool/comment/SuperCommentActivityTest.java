/*
 * One Robolectric test of the comment box on the book detail screen, which is a
 * SuperCommentActivity. The test opens the detail for book 4 through
 * NewBookDetailActivity.openBookDetail and builds the screen from the started intent. It posts
 * plain text and checks the saved row and the toast. It then replaces the stub server's upload
 * handler with one that refuses every upload, posts with an image, and checks the failure toast
 * and the closed progress dialog. The original handler is put back in the finally block.
 */
package com.tormevex.etool.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tormevex.etool.R;
import com.tormevex.etool.book.NewBookDetailActivity;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuperCommentActivityTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Test
    public void theBookDetailBoxPostsACommentToTheBook() throws Exception {
        // Signs in as the second seeded user; the fromId checked below must match this user.
        CommentActivityTest.signIn("seed-openid-2", "Zhou");
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewBookDetailActivity.openBookDetail(4L, host);
        // openBookDetail does not start the screen at once, so the test polls with
        // peekNextStartedActivity, which leaves the intent queued, and only then takes it with
        // getNextStartedActivity.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        }));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The assignment compiles only because NewBookDetailActivity is a SuperCommentActivity;
        // the test later reads its publishView and progressDialog fields directly.
        SuperCommentActivity detail = Robolectric.buildActivity(NewBookDetailActivity.class, intent).setup().get();

        ((EditText) detail.findViewById(R.id.publish_input)).setText("A good book for the bus.");
        detail.findViewById(R.id.publish_send).performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return Store.find("comments", "content", "A good book for the bus.") != null;
            }
        }));
        Map<String, Object> saved = Store.find("comments", "content", "A good book for the bus.");
        // The row keeps the source and the target id as strings, so book 4 is saved as "4".
        assertEquals("book", saved.get("source"));
        assertEquals("4", saved.get("targetId"));
        assertEquals("2", saved.get("fromId"));
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // an upload the server refuses says so, and the sending dialog closes
        StubServer.Handler upload = StubServer.handler("files.example /filesystem/file.s");
        // Every upload request is answered with code 500.
        StubServer.on("files.example /filesystem/file.s", r -> "{\"code\": 500}");
        try {
            File picture = File.createTempFile("comment", ".png");
            // The image only needs to exist with some content, because the server refuses the
            // upload anyway.
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            detail.publishView.setImage(picture);
            ((EditText) detail.findViewById(R.id.publish_input)).setText("A photo of the cover.");
            detail.findViewById(R.id.publish_send).performClick();
            assertTrue(Idle.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast())));
            // Checked after the failure toast, so a refused upload must both report failure and
            // dismiss the sending dialog.
            assertFalse(detail.progressDialog.isShowing());
        } finally {
            StubServer.on("files.example /filesystem/file.s", upload);
        }
    }
}
