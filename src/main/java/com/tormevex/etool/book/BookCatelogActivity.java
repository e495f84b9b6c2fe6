/*
 * Shows a book's chapter list from a Book passed in the launching intent under "book", lets the
 * user open a chapter in the reader or queue the whole book for download, and fetches fresh book
 * details from the server once per activity instance. The two static openBookDetail methods are
 * entry points for other screens: each looks the book up in the BookDataMan cache and forwards at
 * once, or pulls it by id, caches the result and then forwards. onCreate wires the list and
 * buttons and starts a one-second timer that posts notifyDataSetChanged to the main thread, so
 * each row's download state is re-checked while the screen is open. onDestroy cancels that timer,
 * and only the first onResume starts the detail fetch.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BookCatelogActivity extends EToolActivity {

    /**
     * Set from the intent extra in onCreate and replaced by the server copy when
     * getAndRefreshBookDetailInfo succeeds; click handlers read its id at click time.
     */
    Book book;

    BookChapterAdapter chapterAdapter;
    private ListView chapterList;
    private View anchorView;

    private Timer refreshTimer;
    private TextView titleView;
    private TextView authorView;
    private TextView statusView;
    private TextView headerView;
    /**
     * Starts true so that only the first onResume fetches details; onResume then sets it to false
     * for the rest of this instance.
     */
    private boolean detailRequested = true;

    private ImageView coverView;


    /**
     * Created with no looper argument while the activity is being built on the main thread, so it
     * binds to that thread; the timer thread posts list updates through it.
     */
    Handler handler = new Handler();

    /**
     * Only the book's id is used: the screen opens with the cached or freshly pulled Book, not the
     * one passed in. The context is cast to Activity, so callers must pass one. On failure only a
     * toast appears, and a null response opens nothing.
     */
    public static void openBookDetail(final Book book, final Context context) {
        Book cachedBook = BookDataMan.getBookDataMan().getCacheBook(book.getId());
        if (cachedBook != null) {
            BookForwardHelper.toBookDetailActivity((Activity) context, cachedBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object request, String errMsg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object request, Object response) {
                    BookData bookData = (BookData) response;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toBookDetailActivity((Activity) context, bookData.getDatas());
                    }
                }
            });
        }
    }

    /**
     * Same flow as the Book overload, except that it takes a bare id and passes the Context to
     * BookForwardHelper without casting it.
     */
    public static void openBookDetail(final Long bookId, final Context context) {
        Book cachedBook = BookDataMan.getBookDataMan().getCacheBook(bookId);
        if (cachedBook != null) {
            BookForwardHelper.toBookDetailActivity(context, cachedBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(bookId, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object request, String errMsg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object request, Object response) {
                    BookData bookData = (BookData) response;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toBookDetailActivity(context, bookData.getDatas());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_catalog);

        // Precondition: the intent must carry a Serializable Book under "book", because the
        // following lines call book.getId() with no null check.
        book = (Book) getIntent().getSerializableExtra("book");
        titleView = (TextView) findViewById(R.id.titleText);
        chapterList = (ListView) findViewById(R.id.xListView);
        chapterAdapter = new BookChapterAdapter(this, new ArrayList<BookChapter>());
        // The adapter needs the id both to check whether a chapter is cached and to queue
        // single-chapter downloads.
        chapterAdapter.bookId = book.getId();
        chapterList.setAdapter(chapterAdapter);

        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                int index = arg2;
                BookChapter chapter = chapterAdapter.getItem(index);

                if (chapter != null) {
                    // The tapped index is recorded as the reading position, keyed by the id turned
                    // into a string, before the reader opens; both WaitListener callbacks are
                    // empty, so this screen does nothing on either outcome.
                    BookDataMan.getBookDataMan().markBookPosition(book.getId() + "", index, 0, 0);
                    NewBookBrowserActivity.openByBookChapterId(book, chapter, BookCatelogActivity.this, new NewBookBrowserActivity.WaitListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
            }
        });

        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("正在下载，请稍等");
                // Queues every chapter of the current book; rows lose their download button as the
                // periodic refresh finds each chapter cached.
                BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(book);
            }
        });
        // An empty or null title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(book.getTitle()))
            titleView.setText(book.getTitle());
        refreshTimer = new Timer();
        // Delay 0 and period 1000 ms: the first refresh comes at once, then one every second.
        // TimerTask runs on the Timer's own thread, so the adapter call is posted to the main
        // thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        chapterAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 1000);

        loadData();
    }

    /**
     * Replaces the adapter contents with the book's chapters; appendChapters skips a null list and
     * notifies the list either way.
     */
    public void loadData() {
        chapterList.setVisibility(View.VISIBLE);
        chapterAdapter.clear();
        chapterAdapter.appendChapters(book.getChapters());
    }

    public void clearData() {
        // The adapter's clear does not notify, so the list is redrawn explicitly here.
        chapterAdapter.clear();
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when there is no id. The progress view appears only if anchorView is set, and
     * a tap dismisses it. On success the result is cached and becomes this.book; the progress view
     * is dismissed on both success and failure.
     */
    public void getAndRefreshBookDetailInfo() {
        if (book == null || book.getId() == null) {
            return;
        }

        final SpinningProgressView progressView = new SpinningProgressView(this);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressView.dismiss();
            }
        });

        if (anchorView != null) {
            progressView.show(anchorView);
        }

        BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String errMsg) {
                if (progressView != null) {
                    progressView.dismiss();
                }
            }

            @Override
            public void onComplete(Object request, Object response) {
                BookData bookData = (BookData) response;
                if (bookData != null && bookData.getDatas() != null) {
                    BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());

                    BookCatelogActivity.this.book = bookData.getDatas();
                }

                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // request detail info from server after first resume
        if (detailRequested) {
            detailRequested = false;
            getAndRefreshBookDetailInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating task. Without this, the timer thread keeps running after the screen
        // closes and keeps posting to the adapter.
        refreshTimer.cancel();
        super.onDestroy();
    }
}
