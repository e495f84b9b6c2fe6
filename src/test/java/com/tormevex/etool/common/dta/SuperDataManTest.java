/*
 * Tests the path from a data manager's request to its listener, using AdPositionDataMan and
 * UserMan. Recorder serves both as the listener and as the condition passed to Idle.until, and it
 * notes whether each callback ran on the main looper. The tests check three things: a converted
 * reply reaches the listener on the main thread and is kept for getPositionIds; a failed request
 * is reported on the main thread and leaves a fallback list; and a signed-in user's credit items
 * arrive as CreditItem beans.
 */
package com.tormevex.etool.common.dta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tormevex.etool.adconfig.AdPositionDataMan;
import com.tormevex.etool.user.CreditItem;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SuperDataManTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /** Records what a listener is given, and whether it ran on the main thread. */
    static class Recorder implements HttpModuleHandleListener, Callable<Boolean> {
        Object result;
        String failure;
        boolean onMain;

        public void onFail(Object tag, String msg) {
            failure = msg;
            // Whichever callback runs last sets onMain.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onComplete(Object tag, Object data) {
            result = data;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public Boolean call() {
            return result != null || failure != null;
        }
    }

    @Test
    public void convertedReplyReachesListenerOnMainThreadAndIsKept() throws Exception {
        Recorder recorder = new Recorder();
        AdPositionDataMan.getInstance().loadPositionIds("tingshuindex", recorder);
        assertTrue(Idle.until(recorder));
        assertTrue(recorder.onMain);
        assertEquals(Arrays.asList(3, 9, 15), recorder.result);
        // The same list is kept by the manager, so getPositionIds can be read afterwards without a
        // new request.
        assertEquals(Arrays.asList(3, 9, 15), AdPositionDataMan.getInstance().getPositionIds("tingshuindex"));

        // a list written "4, 10" with a closing newline
        recorder = new Recorder();
        AdPositionDataMan.getInstance().loadPositionIds("yiduindex2", recorder);
        assertTrue(Idle.until(recorder));
        // Spaces after the comma and the trailing newline must add no entries, so the parse gives
        // exactly [4, 10].
        assertEquals(Arrays.asList(4, 10), recorder.result);
        assertEquals(Arrays.asList(4, 10), AdPositionDataMan.getInstance().getPositionIds("yiduindex2"));
    }

    @Test
    public void failedRequestReportsFailureOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        // The stub server knows no app by this name, so the request fails.
        AdPositionDataMan.getInstance().loadPositionIds("nosuchapp", recorder);
        assertTrue(Idle.until(recorder));
        assertTrue(recorder.onMain);
        assertNull(recorder.result);
        // After the failure, getPositionIds gives [3] for the key rather than null or an empty
        // list.
        assertEquals(Arrays.asList(3), AdPositionDataMan.getInstance().getPositionIds("nosuchapp"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedInUsersDatasListBecomesBeans() throws Exception {
        User user = new User();
        user.setOpenId("seed-openid-1");
        // Saving a user with an openId is what makes queryCreditItems run for a signed-in user.
        UserMan.getInstance().saveUser(user);
        Recorder recorder = new Recorder();
        UserMan.getInstance().queryCreditItems(recorder);
        assertTrue(Idle.until(recorder));
        // The unchecked cast follows the listener's Object parameter; the reply has already been
        // turned into CreditItem objects.
        List<CreditItem> items = (List<CreditItem>) recorder.result;
        assertEquals(3, items.size());
        // The assertions use Long.valueOf and Integer.valueOf, so createTime must be a Long and
        // credits an Integer; an int createTime or a Long credits would fail equals.
        assertEquals(Long.valueOf(1500172800000L), items.get(0).getCreateTime());
        assertEquals("feed", items.get(0).getType());
        assertEquals(Integer.valueOf(3), items.get(0).getCredits());
    }
}
