/*
 * Shows one book's details in a list header, with a paged list of reader comments below it, and
 * lets the user read, shelve, share and reply. onCreate takes the Book from the intent extra
 * "book", builds and binds the header views, fills them from that Book, and wires the list, swipe
 * refresh, share and reply input. The first onResume then fetches the comment count, fetches a
 * fresh copy of the book and loads comment page zero, all asynchronously. Later pages arrive
 * through load-more, and a swipe refresh starts again from page zero. Tapping a comment row posts
 * a message to the handler, which fills the reply input with that comment's author.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.comment.TargetCommentAdapter;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.SuperCommentActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.share.ShareHelper;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes both refresh callbacks. The swipe layout's onRefresh reloads from the first page, and the
 * list's onLoadMore appends the next page.
 */
public class NewBookDetailActivity extends SuperCommentActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.ListRefreshListener {

    /**
     * Message code the row click listener sends and the handler checks. The message's obj carries
     * the comment index.
     */
    private static int REPLY_WHAT = 10;

    private TextView titleText;
    private TextView sizeText;
    private TextView categoryText;
    private TextView chapterNumText;
    private TextView authorText;
    private ImageView mainImage;
    private TextView readBtn;
    private View detailContainer;
    private CollapsibleTextView descText;
    /**
     * Makes the count, book and comment requests run once per activity instance, not each time the
     * user comes back from another screen.
     */
    private boolean firstResume = true;

    /**
     * Starts as the intent extra and is replaced by the server copy in
     * getAndRefreshBookDetailInfo. The click listeners read this field when clicked, so they see
     * whichever copy is current.
     */
    Book book;

    private String tabKey = "index";
    private int startPosition = 0;

    View commentHeader;
    TextView bookCommentNumText;

    SwipeRefreshLayout swipeContainer;
    EListView listView;
    TargetCommentAdapter adapter;

    List<Comment> comments = new ArrayList<>();
    /**
     * Zero-based page index. The request offset is pageNo * 20, so pageNo 2 asks for comments 40
     * to 59.
     */
    int pageNo = 0;

    TextView saveBtn;
    TextView downloadBtn;
    ImageView shareBtn;

    /**
     * Index into comments of the comment being replied to. It is -1 until the handler sets it from
     * a row click.
     */
    int replyIndex = -1;
    boolean replying;

    /**
     * Opens the detail screen straight away when the book is cached. Otherwise it pulls the book
     * by id, caches it and then opens it. The context is cast to Activity, so callers must pass
     * one. A failed pull shows a toast, and a reply with null data opens nothing.
     */
    public static void openBookDetail(Book book, final Context context) {
        Book cachedBook = BookDataMan.getBookDataMan().getCacheBook(book.getId());
        if (cachedBook != null) {
            BookForwardHelper.toNewBookDetailActivity((Activity) context, cachedBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object whichTask, String msg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object whichTask, Object obj) {
                    BookData bookData = (BookData) obj;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toNewBookDetailActivity((Activity) context, bookData.getDatas());
                    }
                }
            });
        }
    }

    /**
     * Same cache-or-pull flow, keyed by a bare id. It hands the Context to the forward helper
     * without casting.
     */
    public static void openBookDetail(Long id, final Context context) {
        Book cachedBook = BookDataMan.getBookDataMan().getCacheBook(id);
        if (cachedBook != null) {
            BookForwardHelper.toNewBookDetailActivity(context, cachedBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(id, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object whichTask, String msg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object whichTask, Object obj) {
                    BookData bookData = (BookData) obj;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toNewBookDetailActivity(context, bookData.getDatas());
                    }
                }
            });
        }
    }

    /**
     * Inflates the header and assigns the view fields that initData and refreshBookDetailInfo
     * write to, so it must run before either of them. It reads the book field, so book must
     * already be set.
     */
    private View createHeaderView(ViewGroup parent) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.newbook_detail_head, parent, false);
        mainImage = (ImageView) headerView.findViewById(R.id.mainImage);
        titleText = (TextView) headerView.findViewById(R.id.titleText);
        authorText = (TextView) headerView.findViewById(R.id.authorText);
        sizeText = (TextView) headerView.findViewById(R.id.sizeText);
        categoryText = (TextView) headerView.findViewById(R.id.mainCatagoryText);
        chapterNumText = (TextView) headerView.findViewById(R.id.chapterNumText);
        readBtn = (TextView) headerView.findViewById(R.id.readBtn);
        saveBtn = (TextView) headerView.findViewById(R.id.saveBtn);
        downloadBtn = (TextView) headerView.findViewById(R.id.downloadBtn);

        detailContainer = headerView.findViewById(R.id.detailContainer);
        commentHeader = headerView.findViewById(R.id.commentHeader);
        bookCommentNumText = (TextView) headerView.findViewById(R.id.bookCommentNumText);

        // A book with no chapter list is shown as having zero chapters, not an error.
        List<BookChapter> chapters = book.getChapters();
        if (chapters != null) {
            chapterNumText.setText(chapters.size() + "个章节");
        } else {
            chapterNumText.setText("0个章节");
        }

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both WaitListener callbacks are empty, so this screen does nothing with the
                // outcome of opening the reader.
                NewBookBrowserActivity.openByBookId(book.getId(),NewBookDetailActivity.this,null,
                        new NewBookBrowserActivity.WaitListener() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void fail() {

                            }
                        });
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the button stays visible and nothing is queued, so the user
                // can retry.
                if (!NetworkUtil.isNetworkAvailable((AppGlobals.getApplication()))) {
                    ToastUtil.show("请检查网络连接，再重试");
                    return;
                }
                // Hides the button before caching starts, so the same book cannot be queued again
                // from this screen.
                downloadBtn.setVisibility(View.GONE);
                BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(book);
            }
        });

        View catalogBtn = headerView.findViewById(R.id.catalogBtn);
        catalogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toBookCatalogActivity(NewBookDetailActivity.this, book);
            }
        });

        saveBtn = (TextView) headerView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides by asking the database at click time rather than keeping a flag. Each
                // branch sets the same style and label that initData uses for that state.
                if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
                    saveBtn.setTextColor(getResources().getColor(R.color.main_color));
                    ToastUtil.show("已从书架中移除");
                    saveBtn.setText("加入书架");
                } else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(R.color.white));
                    ToastUtil.show("已添加到书架");
                    saveBtn.setText("从书架移除");
                }
            }
        });

        // Saved progress is looked up by the id as a string. A nonzero last position or offset
        // means reading has begun, so the label changes to continue reading; otherwise the
        // layout's own label stays.
        BookInfo bookInfo = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
        if (bookInfo != null && (bookInfo.getLastPos() != 0 || bookInfo.getOffset() != 0))
            readBtn.setText("继续阅读");

        return headerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbook_detail);
        // A missing extra leaves book null, and createHeaderView then fails at book.getChapters().
        book = (Book) getIntent().getSerializableExtra("book");

        listView = (EListView) findViewById(R.id.xListView);
        adapter = new TargetCommentAdapter(this, comments, handler);
        // The header goes in before setAdapter, and createHeaderView runs here so its fields exist
        // before initData uses them.
        View headerView = createHeaderView(listView);
        listView.addHeaderView(headerView);
        // The list only loads more at the bottom; pulling down to refresh is handled by
        // swipeContainer.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorScheme(R.color.main_color,
                R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // The description view sits inside the inflated header, so it is looked up there and not
        // in the activity layout.
        descText = (CollapsibleTextView) headerView.findViewById(R.id.descText);

        // Row positions count the header rows, so position 2 becomes comment index 0, and taps on
        // positions 0 and 1 do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the first two rows are headers, not comments
                if (i - 2 >= 0)
                    handler.sendMessage(handler.obtainMessage(REPLY_WHAT, i - 2));
            }
        });

        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper shareHelper = new ShareHelper(NewBookDetailActivity.this, "英语读书", "",
                        "http://books.example/share/eshare.html?id=" + book.getId());
                shareHelper.showPopup(shareBtn, 0, 0, 0);
            }
        });

        // Fills the header from the intent's book at once, so the screen has content before the
        // server copy arrives.
        initData();
        initPubishView("book");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;

            // All three requests start together and may finish in any order, since each callback
            // updates its own views.
            loadCommentCount();

            getAndRefreshBookDetailInfo();

            // Resets paging so the first load asks for offset 0.
            pageNo = 0;
            comments.clear();
            loadComments();
        }
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    /**
     * Requests 20 comments from offset pageNo * 20 and appends them. For example, the first call
     * uses offset 0, and after a successful reply pageNo is 1, so the next call asks from offset
     * 20.
     */
    private void loadComments() {
        CommentDataMan.getInstance().queryCommentsPage(book.getId(), "book",
                pageNo * 20, 20, new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object whichTask, Object obj) {
                        List<Comment> cItems = (List<Comment>) obj;
                        if (cItems != null) {
                            comments.addAll(cItems);
                            adapter.notifyDataSetChanged();
                            // The comment header shows whenever the collected list has at least
                            // one comment, and only then does the page counter move forward.
                            if (comments.size() > 0) {
                                commentHeader.setVisibility(View.VISIBLE);
                                pageNo++;
                            } else {
                                commentHeader.setVisibility(View.GONE);
                            }
                            // An empty page turns load-more off until onRefresh turns it on again.
                            if (cItems.size() < 1) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                        // Stops both spinners whichever of them started this load, including when
                        // the result is null.
                        swipeContainer.setRefreshing(false);
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onFail(Object whichTask, String msg) {
                        // Any exception from setRefreshing is swallowed, so stopLoadMore still
                        // runs on failure.
                        try {
                            swipeContainer.setRefreshing(false);
                        } catch (Exception e) {

                        }
                        listView.stopLoadMore();
                    }
                });
    }

    public void clearData() {
        comments.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, so nothing changes and the adapter is not notified.
     */
    public void refreshPullDataAtTail(List<Comment> cItems) {
        if (cItems != null && cItems.size() >= 1) {
            comments.addAll(cItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list only when the new one has items. A null or empty list keeps the old
     * comments on screen.
     */
    public void refreshPullData(List<Comment> cItems) {
        if (cItems != null && cItems.size() >= 1) {
            comments.clear();
            comments.addAll(cItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the count string from the summary reply inside the header label. A failure leaves the
     * label as it was.
     */
    private void loadCommentCount() {
        CommentDataMan.getInstance().queryCommentSummary(book.getId(), "book",
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object whichTask, String msg) {
                    }

                    @Override
                    public void onComplete(Object whichTask, Object obj) {
                        String count = (String) obj;
                        bookCommentNumText.setText(
                                "精彩书评（" +
                                        count +
                                        "）"
                        );
                    }
                });
    }

    /**
     * Does nothing until the book and its id are set. The title is only overwritten when
     * non-empty, so the title set in initData survives an empty server title.
     */
    public void refreshBookDetailInfo() {
        if (book != null && book.getId() != null) {
            if (!TextUtils.isEmpty(book.getTitle()))
                titleText.setText(book.getTitle());

            sizeText.setText("大小：" + book.toBookSizeStr());
            if (TextUtils.isEmpty(book.getAuthor())) {
                authorText.setText("作者：未知");
            } else {
                authorText.setText("作者：" + book.getAuthor());
            }

            // Reads the category code and name when tapped, so it uses the latest book copy.
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookForwardHelper.toQueryCategoryBookActivity(NewBookDetailActivity.this,book.getCategoryCode(),book.getCategory());
                }
            });

            // A literal "null" string in any letter case counts as no category, and the view is
            // hidden.
            if (!TextUtils.isEmpty(book.getCategory())
                    && !"null".equalsIgnoreCase(book.getCategory())) {
                categoryText.setText(book.getCategory());
            } else {
                categoryText.setVisibility(View.GONE);
            }

            // An empty subtitle shows a fixed placeholder instead of a blank description.
            if (!TextUtils.isEmpty(book.getSubtitle())) {
                descText.setDesc(book.getSubtitle(), TextView.BufferType.NORMAL);
            } else {
                descText.setDesc("暂无", TextView.BufferType.NORMAL);
            }
        }
    }

    /**
     * On success, updates the shared cache and replaces the book field before redrawing. On
     * failure it keeps the intent's copy silently.
     */
    public void getAndRefreshBookDetailInfo() {
        if (book != null && book.getId() != null) {
            BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object whichTask, String msg) {
                }

                @Override
                public void onComplete(Object whichTask, Object obj) {
                    BookData bookData = (BookData) obj;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        book = bookData.getDatas();
                        refreshBookDetailInfo();
                    }
                }
            });
        }
    }

    public void initData() {
        titleText.setText(book.getTitle());

        ImageLoadHelper.loadImage(mainImage, book.getMainImage());
        // Only opens the viewer for an image URL starting with "http" in any case, which also
        // covers "https"; other paths do nothing on tap.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(book.getMainImage())
                        && book.getMainImage().toLowerCase().startsWith("http")) {
                    ImageViewer.open(NewBookDetailActivity.this, book.getMainImage());
                }
            }
        });

        // The shelf button's look comes from the database each time this runs, matching the toggle
        // in the header's click listener.
        if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
            saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            saveBtn.setText("从书架移除");
        } else {
            saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
            saveBtn.setTextColor(getResources().getColor(R.color.main_color));
            saveBtn.setText("加入书架");
        }

        if (BookDownloadDataMan.getBookDownloadDataMan().isNeedDownloaded(String.valueOf(book.getId()))) {
            downloadBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
            downloadBtn.setTextColor(getResources().getColor(R.color.white));
            downloadBtn.setText("下载所有");
        } else {
            downloadBtn.setVisibility(View.GONE);
        }
        downloadBtn.setVisibility(View.GONE);

        refreshBookDetailInfo();
    }

    /**
     * Clears the comments, sets the page back to 0 and turns load-more back on before reloading,
     * so a list that reached its end can page again.
     */
    @Override
    public void onRefresh() {
        pageNo = 0;
        comments.clear();
        listView.setPullLoadEnable(true);
        loadComments();
        loadCommentCount();
    }

    /**
     * Created on the main thread with the default looper, so handleMessage runs on the UI thread
     * and can update publishView.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REPLY_WHAT) {
                replying = true;
                replyIndex = (Integer) msg.obj;
                // The index was captured at tap time, and a refresh may have cleared the list
                // since, so it is range-checked. For an out-of-range index, replying and
                // replyIndex are still set, but the input is not opened.
                if (replyIndex < comments.size() && replyIndex >= 0) {
                    String name = comments.get(replyIndex).getFromLabel();
                    publishView.setText("回复"+name+" : ");
                    publishView.showInput();
                }
            }
        }
    };

    /**
     * The book id as a string names the comment target; getSource gives the same "book" type key
     * that the comment queries above use.
     */
    @Override
    public String getTargetId() {
        return String.valueOf(book.getId());
    }

    @Override
    public String getSource() {
        return "book";
    }

}
