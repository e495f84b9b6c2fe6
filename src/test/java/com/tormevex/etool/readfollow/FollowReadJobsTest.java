/*
 * Runs the follow-read screens end to end under Robolectric against the stub server: the item list
 * that plays each sentence's recording in turn, the per-sentence detail with recording, scoring
 * and stepping, sentences created by the user, and the scoring of others' spoken comments. Each
 * test opens a screen through its static opener, rebuilds the started activity from the captured
 * Intent, then polls with until, which advances the main looper's clock between checks. The data
 * manager's player is shared across tests, so the teardown detaches its listener and stops it.
 * Rows are added or fetched through Store, and StubServer routes are wrapped to delay or fail
 * downloads.
 */
package com.tormevex.etool.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.Store;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FollowReadJobsTest {
    /**
     * Starts the shared stub server once for the class, before any test opens a screen that
     * fetches data.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @After
    public void stopPlaying() {
        // The data manager is a single shared instance; clearing its listener first stops a
        // finished test's activity from receiving callbacks when stop is called or when the next
        // test plays.
        FollowReadDataMan.getDataMan().setPlayListener(null);
        FollowReadDataMan.getDataMan().stop();
    }

    /** Idles the main looper, letting the clock run on (players and delayed posts), until the condition holds. */
    public static boolean until(final Callable<Boolean> condition) throws Exception {
        // Each poll first moves the main looper 100 ms ahead, so a 1000 ms recording ends after
        // about ten polls and delayed posts fire between checks.
        return Idle.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /**
     * True only when every given text occurs in the activity's screen text; with no texts it is
     * true at once.
     */
    public static Callable<Boolean> shows(final Activity activity, final String... texts) {
        return new Callable<Boolean>() {
            public Boolean call() {
                String shown = ScreenText.of(activity);
                for (String text : texts) if (!shown.contains(text)) return false;
                return true;
            }
        };
    }

    /** The row of the list that shows its record bar: the one playing. */
    static Callable<Boolean> playing(final ListView list, final int row) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The returned text is not used; the call is made before the children are read.
                ScreenText.of(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Children are counted among the laid-out rows, so index row matches adapter
                    // position row only while the list sits at its top.
                    boolean bar = list.getChildAt(i).findViewById(R.id.operateBar).getVisibility() == View.VISIBLE;
                    if (bar != (i == row)) return false;
                }
                // Without this, a list with row or fewer children would pass with no bar shown at
                // all.
                return list.getChildCount() > row;
            }
        };
    }

    @Test
    public void listPlaysTheSentencesOneAfterAnotherAndOpensTheItem() throws Exception {
        // Every data source reports a 1000 ms duration, so each recording finishes in looper time
        // and playback can move to the next row.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the recordings are not on disk yet, and the server holds the first one back while memory is collected
        for (Map<String, Object> row : Store.where("followreads", "fromId", "1")) {
            // Both the path and the path without ".mp3" are removed so no cached copy is found and
            // the download is really requested.
            String audio = FollowReadDownloadMgr.getAudioPath(String.valueOf(row.get("speakUrl")));
            new File(audio).delete();
            new File(audio.replace(".mp3", "")).delete();
        }
        // asked opens when the server receives the first recording request; held keeps that
        // request waiting until the test releases it.
        final CountDownLatch asked = new CountDownLatch(1), held = new CountDownLatch(1);
        // The stock handler is taken before the route is replaced, so the wrapper can still answer
        // with the normal recording.
        final StubServer.Handler recording = StubServer.handler("files.example /followread/*");
        StubServer.on("files.example /followread/*", r -> {
            asked.countDown();
            // Waits at most 10 seconds, after which the request is answered anyway.
            held.await(10, TimeUnit.SECONDS);
            return recording.handle(r);
        });
        Activity menu = Robolectric.setupActivity(Activity.class);
        // The list activity is not built by openFollowRead; it is rebuilt below from the Intent
        // the menu activity recorded.
        FollowReadBrowserActivity.openFollowRead("1", "listen", menu);
        FollowReadBrowserActivity list = Robolectric.buildActivity(FollowReadBrowserActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.xListView);

        assertTrue(until(shows(list, "Good morning, how is the weather today?", "早上好，今天天气怎么样？",
                "It is raining, so take an umbrella.", "Thank you, see you later.", "0人跟读")));
        // A sentence that does not belong to item 1's list must not be shown.
        assertTrue(!ScreenText.of(list).contains("The journey took three days."));
        // Collection runs only once the download is in flight and still held, so whatever waits on
        // it must survive two collections before the answer arrives.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        System.gc();
        System.gc();
        held.countDown();
        // Row 0's bar shows only once its recording has arrived and started.
        assertTrue(until(playing(rows, 0)));
        // the first recording plays to its end, then the second one starts
        assertTrue(until(playing(rows, 1)));

        list.findViewById(R.id.totargetBtn).performClick();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // Looked for on the application and polled, since the start need not come at once
                // or through the list activity.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && ListenerBrowserTabActivity.class.getName().equals(next.getComponent().getClassName())
                        && "1".equals(next.getStringExtra("id"));
            }
        }));
    }

    @Test
    public void detailShowsTheSentenceScoresTheSpeakingAndStepsThroughTheItem() throws Exception {
        Activity push = Robolectric.setupActivity(Activity.class);
        // The detail activity starts only after its data has loaded, hence the poll for a started
        // activity.
        FollowReadDetailActivity.open("2", push);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(push).peekNextStartedActivity() != null;
            }
        }));
        FollowReadDetailActivity detail = Robolectric.buildActivity(FollowReadDetailActivity.class,
                shadowOf(push).getNextStartedActivity()).setup().get();
        // Item 2 is the second sentence of item 1, so both a previous and a next button are shown.
        assertTrue(until(shows(detail, "It is raining, so take an umbrella.", "下雨了，带把伞吧。", "跟读", "上一句", "下一句")));

        // speaking: record, stop, and the words recognised are scored against the sentence
        TextView kouyu = (TextView) detail.findViewById(R.id.kouyuBtn);
        // The first click starts recording and relabels the button; the second stops it and sends
        // the recording for recognition.
        kouyu.performClick();
        assertEquals("录音中，点击结束", kouyu.getText().toString());
        kouyu.performClick();
        // Nothing is recognised here, so no word of the sentence matches and the score is 0.
        assertTrue(until(shows(detail, "0分")));

        detail.findViewById(R.id.nextBtn).performClick();
        assertTrue(until(shows(detail, "Thank you, see you later.", "谢谢，回头见。")));
        // The third sentence is the last, so the next button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.nextBtn).getVisibility());
        detail.findViewById(R.id.prevBtn).performClick();
        // Two steps back from the third sentence reach the first, where the previous button is
        // hidden.
        detail.findViewById(R.id.prevBtn).performClick();
        assertTrue(until(shows(detail, "Good morning, how is the weather today?")));
        assertEquals(View.GONE, detail.findViewById(R.id.prevBtn).getVisibility());
        assertEquals("0", ((TextView) detail.findViewById(R.id.commentBtn)).getText().toString());

        detail.findViewById(R.id.commentPanel).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(FollowReadMoreDetailActivity.class.getName(), comments.getComponent().getClassName());
        // Read as a long with default 0, so the extra must be stored as a long equal to the
        // sentence now shown, id 1.
        assertEquals(1L, comments.getLongExtra("targetId", 0));
        assertEquals("followread", comments.getStringExtra("source"));

        detail.findViewById(R.id.totargetBtn).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(FollowReadBrowserActivity.class.getName(), all.getComponent().getClassName());
        // The detail leads back to the whole item, id 1 of source "listen", that the sentence
        // belongs to.
        assertEquals("1", all.getStringExtra("id"));
        assertEquals("listen", all.getStringExtra("type"));
    }

    @Test
    public void sentencesAddedToAListedItemStepAndARecordingThatFailedIsFetchedAgain() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // item 3 is listed while it has no sentences
        Activity menu = Robolectric.setupActivity(Activity.class);
        FollowReadBrowserActivity.openFollowRead("3", "listen", menu);
        FollowReadBrowserActivity empty = Robolectric.buildActivity(FollowReadBrowserActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Item 3 has no rows in the store yet, so the list shows its empty message.
        assertTrue(until(shows(empty, "未有跟读内容")));

        // then it gets two, whose recordings' addresses have no extension
        String[] texts = {"Where is the station?", "Turn left at the bank."};
        for (int i = 0; i < texts.length; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", 50 + i);
            row.put("fromId", "3");
            row.put("source", "listen");
            row.put("content", texts[i]);
            // No extension on these addresses, so the download path must still be found for them.
            row.put("speakUrl", "http://files.example/followread/" + (50 + i));
            row.put("speakTime", 1000);
            Store.insert("followreads", row);
            String audio = FollowReadDownloadMgr.getAudioPath(String.valueOf(row.get("speakUrl")));
            new File(audio).delete();
            new File(audio.replace(".mp3", "")).delete();
        }
        FollowReadDetailActivity.open("50", menu);
        assertTrue(until(() -> shadowOf(menu).peekNextStartedActivity() != null));
        final FollowReadDetailActivity detail = Robolectric.buildActivity(FollowReadDetailActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The next button appears only when a second sentence follows id 50, which confirms both
        // new rows were loaded.
        assertTrue(until(() -> detail.findViewById(R.id.nextBtn).getVisibility() == View.VISIBLE));

        // the first recording fails once; played again it is fetched and kept where it is looked up
        final StubServer.Handler recording = StubServer.handler("files.example /followread/*");
        final AtomicBoolean failed = new AtomicBoolean();
        // The first request ending in /50 gets null: getAndSet returns false once, so the check
        // passes and then turns the flag true; every later request, including the retry, goes to
        // the stock handler.
        StubServer.on("files.example /followread/*", r -> r.path.endsWith("/50") && !failed.getAndSet(true) ? null : recording.handle(r));
        FollowReadBrowserActivity.openFollowRead("3", "listen", menu);
        FollowReadBrowserActivity list = Robolectric.buildActivity(FollowReadBrowserActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The failed first download is reported by a toast.
        assertTrue(until(() -> "读取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        ListView rows = (ListView) list.findViewById(R.id.xListView);
        ScreenText.of(list);
        // ScreenText.of is called before each click so the row views exist; the two clicks both
        // act on the first row, and the second fetches the recording again.
        rows.getChildAt(0).performClick();
        ScreenText.of(list);
        rows.getChildAt(0).performClick();
        // The refetched recording must sit at the path getAudioPath gives for its address.
        assertTrue(until(new File(FollowReadDownloadMgr.getAudioPath("http://files.example/followread/50"))::exists));
    }

    @Test
    public void createdFollowReadOpensForPracticeAndIsListedInMine() throws Exception {
        Activity book = Robolectric.setupActivity(Activity.class);
        // The arguments are the source, the sentence text, a title and an id, in that order.
        FollowReadForwardHelper.toCreateFollowReadActivity(book, "book", "Reading makes a full man.", "Essays", "7");
        Activity create = Robolectric.buildActivity(CreateFollowReadActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        // The create activity finishes during setup, having started the detail for the new
        // sentence.
        assertTrue(create.isFinishing());
        FollowReadDetailActivity detail = Robolectric.buildActivity(FollowReadDetailActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        assertTrue(until(shows(detail, "Reading makes a full man.", "跟读")));

        FollowReadForwardHelper.toMyFollowReadActivity(book);
        MyFollowReadActivity mine = Robolectric.buildActivity(MyFollowReadActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        assertTrue(ScreenText.of(mine).contains("Reading makes a full man."));
        ListView list = (ListView) mine.findViewById(R.id.xListView);
        ScreenText.of(mine);
        // Clicking the first row reopens the sentence, passed whole as a serializable FollowRead
        // under the "news" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent again = shadowOf(mine).getNextStartedActivity();
        assertEquals("Reading makes a full man.", ((FollowRead) again.getSerializableExtra("news")).getContent());
    }

    @Test
    public void unknownSentenceSameTextOnceAndSpokenFollowReadsScored() throws Exception {
        Activity push = Robolectric.setupActivity(Activity.class);
        // Id 99 is not in the store, so loading fails with a toast and no detail is started.
        FollowReadDetailActivity.open("99", push);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return "获取数据失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(null, shadowOf(push).getNextStartedActivity());

        // the same text made twice is kept once
        for (int i = 0; i < 2; i++) {
            FollowReadForwardHelper.toCreateFollowReadActivity(push, "book", "Practice makes perfect.", "Essays", "7");
            // Only setup is needed: building the create activity is enough to save the sentence.
            Robolectric.buildActivity(CreateFollowReadActivity.class, shadowOf(push).getNextStartedActivity()).setup();
        }
        FollowReadForwardHelper.toMyFollowReadActivity(push);
        MyFollowReadActivity mine = Robolectric.buildActivity(MyFollowReadActivity.class,
                shadowOf(push).getNextStartedActivity()).setup().get();
        // Creating the same text twice leaves a single row in the user's list.
        assertEquals(1, ((ListView) mine.findViewById(R.id.xListView)).getAdapter().getCount());

        // what others said of a sentence is scored by the words of it they said
        Map<String, Object> said = new HashMap<String, Object>();
        said.put("targetId", "1");
        said.put("source", "followread");
        // The typed content is empty; only the recognised words in translateText are scored.
        said.put("content", "");
        said.put("translateText", "good morning how is the weather");
        said.put("speakUrl", "http://files.example/followread/1.mp3");
        said.put("speakTime", 3000);
        said.put("createTime", System.currentTimeMillis());
        Store.insert("comments", said);
        FollowRead sentence = new FollowRead();
        sentence.setId(1L);
        sentence.setContent("Good morning, how is the weather today?");
        FollowReadMoreDetailActivity.open(sentence, push);
        FollowReadMoreDetailActivity more = Robolectric.buildActivity(FollowReadMoreDetailActivity.class,
                shadowOf(push).getNextStartedActivity()).setup().get();
        // The shown 85 matches six of the sentence's seven words said, 6 × 100 / 7 ≈ 85.7 cut to a
        // whole number.
        assertTrue(until(shows(more, "good morning how is the weather", "85分")));
    }
}
