package com.tormevex.etool.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.Idle;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper of the book screens: hosting a page, reading what a screen shows, a clean shelf and cache. */
public final class BookScreens {

    /** An empty shelf and file cache (both outlive a test in this JVM). */
    public static void clean() {
        // The file cache and the shelf are kept in the same JVM across tests, so both are emptied
        // before each test.
        BookDataMan.getBookDataMan().deleteCache();
        BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
        db.checkFavoriteBook();
        for (Book book : db.listFavoriteSimpleBook()) {
            db.deleteFavoriteBook(book);
        }
    }

    /** The book as the server sends it (with its chapters). */
    public static Book book(long id) throws Exception {
        // A one-element array lets the anonymous listener hand back the reply, since it can't
        // assign a local.
        final BookData[] reply = new BookData[1];
        BookDataMan.getBookDataMan().pullBookByBookId(id, new HttpModuleHandleListener() {
            // On a failed pull the reply stays null, and the getDatas() call after the wait throws
            // NullPointerException.
            public void onFail(Object tag, String msg) {
            }

            public void onComplete(Object tag, Object result) {
                reply[0] = (BookData) result;
            }
        });
        // The result of the wait is ignored, and a missing reply shows up as that exception.
        Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0].getDatas();
    }

    /** The fragment as the page of a plain FragmentActivity, resumed. */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Running the pending add now creates the fragment's view before the method returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        frame();
        return activity;
    }

    /** Runs the main looper through the next frames (layout, posted calls). */
    public static void frame() {
        // This advances the main looper's clock by 50 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The texts of the shown text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // isShown checks every parent too, so a hidden or detached subtree gives no texts.
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first, with a parent's text listed before its children's.
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Waits (10 s at most) until the screen shows the text. */
    public static boolean shows(final View root, final String text) throws Exception {
        return Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                // A frame runs on each poll so posted UI work can land between checks.
                frame();
                return texts(root).contains(text);
            }
        });
    }

    /** The next activity the activity starts (waiting for it, 10 s at most), or null. */
    public static Intent started(final Activity activity) throws Exception {
        Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                // Peek leaves the intent queued, and the get call after the wait removes it; the
                // result is null if none started in time.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown view whose text is this one. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The first match in depth-first order wins, and null comes back when none is shown.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private BookScreens() {
    }
}
