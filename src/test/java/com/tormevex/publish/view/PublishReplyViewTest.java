/*
 * Drives a PublishReplyView inside a bare Activity through one whole reply: text is typed after a
 * preset prefix, the more panel is opened, an image is set, a voice note is recorded over three
 * seconds of looper time, and send is clicked. The recorded calls must show the panel event, then
 * a login check with true, then the reply. The listener must read back the text, the image, a
 * voice file in the cache folder and a length of 3000 ms. reset must then clear all of these and
 * fold the panel.
 */
package com.tormevex.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tormevex.etool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishReplyViewTest {

    /**
     * The login callback is static on PublishReplyView, so it is cleared after each test to keep
     * it from reaching later tests.
     */
    @After
    public void noCallback() {
        PublishReplyView.setLoginCallback(null);
    }

    @Test
    public void sendAsksForLoginThenHandsTextImageAndVoiceToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PublishReplyView view = new PublishReplyView(activity, null);
        activity.setContentView(view);

        // calls keeps the order of the callbacks; sent keeps what doReply reads, in comment,
        // image, audio, length order, and is checked by index below.
        final List<String> calls = new ArrayList<String>();
        final List<Object> sent = new ArrayList<Object>();
        PublishReplyView.setLoginCallback(new CommentLoginCallback() {
            @Override
            public void checkLogin(Context context) {
                calls.add("login");
            }

            @Override
            public void checkLogin(Context context, boolean login) {
                calls.add("login " + login);
            }
        });
        view.setReplyListener(new ReplyListener() {
            @Override
            public void doReply() {
                calls.add("reply");
                sent.addAll(Arrays.asList(view.getComment(), view.getImage(), view.getAudio(), view.getAudioLength()));
            }

            @Override
            public void onDisplayStatusChanged(int status) {
                calls.add(status == View.VISIBLE ? "panel shown" : "panel hidden");
            }
        });

        view.setText("回复Tom : ");
        ((EditText) view.findViewById(R.id.publish_input)).append("hi");
        view.findViewById(R.id.publish_more).performClick();
        assertTrue(view.isExpanded());
        File image = new File(activity.getCacheDir(), "picked.jpg");
        view.setImage(image);
        view.findViewById(R.id.publish_record).performClick();
        // Idling the main looper for three seconds moves Robolectric's clock forward between the
        // two record clicks, which the 3000L length checked below depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.findViewById(R.id.publish_record).performClick();
        view.findViewById(R.id.publish_send).performClick();

        // Exactly one login entry is expected, from the two-argument checkLogin with true, and no
        // "panel hidden" before the reply.
        assertEquals(Arrays.asList("panel shown", "login true", "reply"), calls);
        assertEquals("回复Tom : hi", sent.get(0));
        assertEquals(image, sent.get(1));
        File voice = (File) sent.get(2);
        assertTrue(voice.getPath().startsWith(activity.getCacheDir().getPath()));
        assertEquals(3000L, sent.get(3));

        view.reset();
        assertEquals("", view.getComment());
        assertNull(view.getImage());
        assertNull(view.getAudio());
        assertFalse(view.isExpanded());
    }
}
