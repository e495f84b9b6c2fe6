/*
 * Checks the translate screen and its tab page under Robolectric against the stub server: typed
 * and recorded input, reporting each translation to the server, copy and delete from a row's
 * long-press menu, clearing the whole history, and the refusals for empty or unheard input.
 * Screens are opened through the forward helper, text is sent through the shared input and send
 * button, and results are polled with the follow-read helpers. The history lives in a shared data
 * manager, so it is emptied before each test.
 */
package com.tormevex.etool.translate;

import static com.tormevex.etool.readfollow.FollowReadJobsTest.shows;
import static com.tormevex.etool.readfollow.FollowReadJobsTest.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class TranslateJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void emptyHistory() {
        // the history is read once a process; each test starts from an empty one
        TranslateDataMan.getDataMan().deleteAllTranslate();
    }

    /**
     * Fills the input and presses send, as a user would; used with both activities and the
     * fragment's host.
     */
    static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.publish_input)).setText(text);
        screen.findViewById(R.id.publish_send).performClick();
    }

    /** The translations the server was told of, for one text. */
    static List<Map<String, Object>> reported(String content) {
        return Store.where("translates", "content", content);
    }

    @Test
    public void translatesTypedAndSpokenTextKeepsCopiesDeletesAndClearsTheHistory() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        TranslateForwardHelper.toTranslateActivity(home);
        final TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // the first use translates a sample
        assertTrue(until(shows(screen, "翻译", "hello", "你好")));

        send(screen, "good morning");
        assertTrue(until(shows(screen, "good morning", "早上好")));
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) screen.findViewById(R.id.publish_input)).getText().toString());

        // typed text with a voice recording: the recording is uploaded and the translation reported with it
        screen.findViewById(R.id.publish_more).performClick();
        screen.findViewById(R.id.publish_record).performClick();
        screen.findViewById(R.id.publish_record).performClick();
        send(screen, "thank you");
        assertTrue(until(shows(screen, "thank you", "谢谢")));
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                List<Map<String, Object>> rows = reported("thank you");
                // Exactly one report, with the recording's uploaded address rather than an empty
                // one.
                return rows.size() == 1 && String.valueOf(rows.get(0).get("speakUrl")).startsWith("http://files.example/files/");
            }
        }));
        assertEquals("谢谢", reported("thank you").get(0).get("result"));
        screen.playVoice(String.valueOf(reported("thank you").get(0).get("speakUrl")));
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());
        // Typed text sent without a recording is reported with an empty speakUrl.
        assertEquals("", reported("good morning").get(0).get("speakUrl"));

        // long press a row: copy its meaning, then delete it
        ListView list = (ListView) screen.findViewById(R.id.commentList);
        // Position 2 is the good-morning row here; menu item 0 copies its meaning and item 2 below
        // deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早上好", clip.getPrimaryClip().getItemAt(0).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                String shown = ScreenText.of(screen);
                return !shown.contains("早上好") && shown.contains("谢谢");
            }
        }));
        // The sample and "thank you" remain after the delete.
        assertEquals(2, TranslateDataMan.getDataMan().listTranslate().size());

        // clear all, after confirming
        screen.findViewById(R.id.deletetranslate).performClick();
        // The history is cleared only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                String shown = ScreenText.of(screen);
                return !shown.contains("你好") && !shown.contains("谢谢");
            }
        }));
        assertTrue(TranslateDataMan.getDataMan().listTranslate().isEmpty());
    }

    @Test
    public void tabPageTranslatesAndKeepsItsHistory() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        TranslateFragment page = new TranslateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(until(shows(host, "hello", "你好")));

        send(host, "today the weather is good");
        // The stub's answer leaves some words untranslated, and it is shown as given.
        assertTrue(until(shows(host, "today the weather is good", "今天 the 天气 is 好的")));
        // Two rows: the sample and this sentence.
        assertEquals(2, TranslateDataMan.getDataMan().listTranslate().size());
        page.playVoice("http://dict.youdao.com/dictvoice?audio=hello&type=2");
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void percentSignsTranslateAndEmptyOrUnheardInputIsRefused() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        TranslateForwardHelper.toTranslateActivity(home);
        TranslateActivity screen = Robolectric.buildActivity(TranslateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(until(shows(screen, "你好")));

        // Text with a percent sign goes through and comes back with it kept.
        send(screen, "sure 100%");
        assertTrue(until(shows(screen, "sure 100%", "确定的 100%")));

        send(screen, "");
        // Empty input with no recording is refused with a toast and nothing is sent.
        assertEquals("你暂未输入任何文字或语音", ShadowToast.getTextOfLatestToast());

        // a voice in which no words were recognised is not translated
        screen.findViewById(R.id.publish_more).performClick();
        screen.findViewById(R.id.publish_record).performClick();
        screen.findViewById(R.id.publish_record).performClick();
        // The recording is present but nothing in it was recognised, so this send is refused too.
        send(screen, "");
        assertEquals("好像没有听清楚你说的话", ShadowToast.getTextOfLatestToast());
        // Only the sample and the percent sentence are kept.
        assertEquals(2, TranslateDataMan.getDataMan().listTranslate().size());
    }
}
