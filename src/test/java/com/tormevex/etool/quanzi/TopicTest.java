/*
 * These Robolectric tests drive the topic screens end to end against the stub server, which is
 * started once for the class. Each test builds a bare host activity or a fragment host and opens a
 * screen through QuanziForwardHelper or by adding a fragment. It then checks the screen's text
 * with ScreenText and the QuanziIndexActivityTest helpers, and the Intents that the Robolectric
 * shadows record. Background work is awaited with Idle.until, which polls a condition. Server-side
 * effects are read straight from stub Store tables such as "baikes".
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.login.LoginActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * The server starts once, before any test, and every list these screens load comes from it.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /**
     * Builds a fresh FragmentActivity and puts the fragment into its content view.
     * executePendingTransactions runs the commit at once, so the fragment's views already exist
     * when the caller starts querying them.
     */
    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void topicTabsShowLatestTopicsAndCategoriesThatOpenTheirTopics() throws Exception {
        // The bare activity only serves as the caller that QuanziForwardHelper starts the tab
        // screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuanziForwardHelper.toTopicActivity(host);
        TopicTabActivity tabs = QuanziIndexActivityTest.started(host, TopicTabActivity.class);
        assertTrue(QuanziIndexActivityTest.shows(tabs, "When is the present perfect used?"));
        // No sign-in happens in this test, and the add button is expected to start LoginActivity
        // rather than the publish form.
        tabs.findViewById(R.id.addBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        tabs.findViewById(R.id.webTab).performClick();
        assertTrue(QuanziIndexActivityTest.shows(tabs, "语法问答"));
        // The expected count is built from the number of grammar rows in the stub store, so it
        // follows whatever the seed data holds.
        assertTrue(ScreenText.of(tabs).contains(Store.where("baikes", "topicCategory", "grammar").size() + "个话题"));
        // Both pages hold a topicList; the second category row (after the header) is grammar.
        ViewGroup pager = (ViewGroup) tabs.findViewById(R.id.tpager);
        // Checking the item type finds the category list without relying on which pager child
        // holds it. A page whose row 2 is not a TopicCategory is left alone.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.topicList);
            if (list.getAdapter().getItem(2) instanceof TopicCategory)
                list.performItemClick(null, 2, 0);
        }
        final TopicByCategoryActivity byCategory = QuanziIndexActivityTest.started(tabs, TopicByCategoryActivity.class);
        assertTrue(QuanziIndexActivityTest.shows(byCategory, "When is the present perfect used?"));
        assertTrue(ScreenText.of(byCategory).contains("语法问答"));

        // A topic opens as a baike article.
        ListView topics = (ListView) byCategory.findViewById(R.id.topicList);
        // Position 1 is the first topic below the list header. The article opens only after
        // background work, so the test waits for a started activity before reading it.
        topics.performItemClick(null, 1, 0);
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(byCategory).peekNextStartedActivity() != null;
            }
        }));
        // The opened article is identified by the "title" extra on its Intent.
        assertEquals("When is the present perfect used?", shadowOf(byCategory).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void aTopicIsPublishedListedAsMineAndDeletedAfterConfirming() throws Exception {
        // A seed user is signed in first, so the add screen opens the publish form and "my topics"
        // has an owner.
        QuanziIndexActivityTest.signInAsLin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuanziForwardHelper.toAddTopicActicleActivity(host);
        // The add activity is kept final so the polling conditions below can read it.
        final AddTopicActicleActivity add = QuanziIndexActivityTest.started(host, AddTopicActicleActivity.class);
        ((EditText) add.findViewById(R.id.content)).setText("Which podcast helps with accents?");
        // The first tap fetches the categories, the next one lists them.
        add.findViewById(R.id.categoryText).performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return TopicDataMan.getDataMan().loadTopicCategorys() != null;
            }
        }));
        // The dialog left open by the first tap is dismissed, so getLatestAlertDialog after the
        // second tap returns the category list.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        add.findViewById(R.id.categoryText).performClick();
        // Item 0 of the list sets the first category on the new topic.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A photo removed while it uploads is not published with the topic.
        add.findViewById(R.id.addBookImage).performClick();
        add.findViewById(R.id.publish_photo).performClick();
        // The camera Intent carries an EXTRA_OUTPUT Uri. A real 4x4 PNG is written to that path,
        // so the image the activity reads back exists.
        Intent camera = shadowOf(add).getNextStartedActivity();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result makes the activity start one more activity. That Intent is taken from
        // the shadow and is also answered with RESULT_OK.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
        add.findViewById(R.id.addBookImage).performClick();
        // The upload is over once the latest dialog is a ProgressDialog that is no longer showing.
        // Submitting before that would race with it.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog upload = ShadowDialog.getLatestDialog();
                return upload instanceof ProgressDialog && !upload.isShowing();
            }
        }));
        // The activity finishes itself after a successful publish, so isFinishing marks the end of
        // the request.
        add.findViewById(R.id.submitBtn).performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        }));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // With no imgUrl on the stored row, the removed photo was not sent with the topic.
        assertNull(Store.find("baikes", "title", "Which podcast helps with accents?").get("imgUrl"));

        // The same host activity is reused to open the user's own topics.
        QuanziForwardHelper.toMyTopicActivity(host);
        final MyTopicActivity mine = QuanziIndexActivityTest.started(host, MyTopicActivity.class);
        assertTrue(QuanziIndexActivityTest.shows(mine, "Which podcast helps with accents?"));
        ListView list = (ListView) mine.findViewById(R.id.topicList);
        // A long press on the first visible row asks for confirmation, and the positive button
        // confirms the delete.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the screen only after the delete has run, so the test waits for that
        // before checking that the store row is gone too.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return !ScreenText.of(mine).contains("Which podcast helps with accents?");
            }
        }));
        assertTrue(Store.where("baikes", "title", "Which podcast helps with accents?").isEmpty());
    }

    @Test
    public void tabhomePagesShowTheFeedsAndTopics() throws Exception {
        // The message tab is checked before any sign-in in this test and shows a seed message.
        FragmentActivity messages = host(new SQuanziMsgTabFragment());
        assertTrue(QuanziIndexActivityTest.shows(messages, "Hello Lin, shall we practise together?"));

        QuanziIndexActivityTest.signInAsLin();
        // After sign-in, the social tab's first page is expected to show its empty-list text, and
        // webTab switches to the page that holds the seed topic.
        FragmentActivity social = host(new SocialMsgTabFragment());
        assertTrue(QuanziIndexActivityTest.shows(social, "当前列表没有内容"));
        social.findViewById(R.id.webTab).performClick();
        assertTrue(QuanziIndexActivityTest.shows(social, "How do you practise listening every day?"));
    }
}
