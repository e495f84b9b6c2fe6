/*
 * Shows one book, received as the serializable "book" intent extra, as a header with cover, title,
 * size, chapter count and read, comment, shelf and download buttons above a list of its chapters.
 * onCreate builds the header first, because initData and refreshBookDetailInfo write into the
 * views that createHeaderView stores in fields. loadData then fills the chapter list. The first
 * onResume pulls the book again from the server and replaces the shared `book` field, so later
 * clicks use that copy, and every onResume reloads the comment count. Shelf state is read from
 * BookHSQLDataMan and the reading position from BookDataMan.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends EToolActivity {

    private ListView xListView;
    private TextView titleText;
    private TextView sizeText;
    private TextView chapterText;
    private ImageView mainImage;
    private TextView readBtn;
    /**
     * Set from the intent in onCreate and replaced by the server copy after a successful pull;
     * every click handler reads it when it fires.
     */
    Book book;
    private View detailContainer;
    /**
     * Holds only the chapter rows; the header view sits above them, so ListView positions are
     * shifted by one relative to adapter indexes.
     */
    BookChapterAdapter chapterAdapter;
    TextView commentBtn;
    TextView saveBtn;
    TextView downloadBtn;

    /**
     * Both overloads delegate to NewBookDetailActivity; this screen is opened through
     * BookForwardHelper.toBookDetailActivity instead.
     */
    public static void openBookDetail (Book book, Context activity){
        NewBookDetailActivity.openBookDetail(book, activity);
    }

    public static void openBookDetail (Long bookId, Context activity){
        NewBookDetailActivity.openBookDetail(bookId, activity);
    }

    /**
     * Inflated with attachToRoot false because ListView.addHeaderView attaches it later. Stores
     * the header widgets in fields and needs `book` to be set already, so it must run after the
     * extra is read and before initData.
     */
    private View createHeaderView(ViewGroup parent){
        View itemView = LayoutInflater.from(this).inflate(R.layout.book_detail_head, parent, false);
        mainImage = (ImageView) itemView.findViewById(R.id.mainImage);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        sizeText = (TextView) itemView.findViewById(R.id.sizeText);
        chapterText = (TextView) itemView.findViewById(R.id.chapterText);
        readBtn = (TextView) itemView.findViewById(R.id.readBtn);
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        saveBtn = (TextView) itemView.findViewById(R.id.saveBtn);
        downloadBtn = (TextView) itemView.findViewById(R.id.downloadBtn);
        detailContainer = itemView.findViewById(R.id.detailContainer);

        // A null chapter list is shown as a zero count rather than failing.
        List<BookChapter> chapterList = book.getChapters();
        if (chapterList != null){
            chapterText.setText("总共"+chapterList.size()+"个章节");
        }else {
            chapterText.setText("总共0个章节");
        }

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the reader by book id; both wait callbacks are empty, so the outcome is
                // not reported on this screen.
                BookBrowserActivity.openByBookId(book.getId(), BookDetailActivity.this, null, new BookBrowserActivity.WaitListener() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail() {

                    }
                });

            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openComment(BookDetailActivity.this, book.getId(), book.getTitle(), "book");
            }
        });


        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap only shows a toast and the button stays visible for
                // another try.
                if (!NetworkUtil.isNetworkAvailable(AppGlobals.getApplication())){
                    ToastUtil.show("请检查网络连接，再重试");
                    return;
                }

                // The button is hidden before caching starts, so a second tap cannot queue the
                // whole book again.
                downloadBtn.setVisibility(View.GONE);
                BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(book);
            }
        });

        saveBtn = (TextView) itemView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shelf state is read from the database on every tap rather than kept in a field,
                // so the toggle always follows what is stored; adding the book also caches all
                // chapters, but only on Wi-Fi.
                boolean saved = BookHSQLDataMan.getDbDataManager().isExistBook(book.getId());
                if (saved ){
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
                    saveBtn.setTextColor(getResources().getColor(R.color.main_color));
                    ToastUtil.show("已从书架中移除");
                    saveBtn.setText("加入书架");
                }else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(R.color.white));
                    ToastUtil.show("已添加到书架");
                    saveBtn.setText("从书架移除");
                    if (NetworkUtil.isWifi(BookDetailActivity.this)){
                        BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(book);
                    }
                }



            }
        });

        // A saved reading position past the start of the book changes the label to "继续阅读".
        BookInfo bookInfo = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
        // getBookInfo's result is dereferenced without a null check, so BookDataMan must return a
        // record even for a book never opened.
        if (bookInfo.getLastPos() != 0 || bookInfo.getOffset() != 0){
            readBtn.setText("继续阅读");
        }
        return itemView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);

        // A missing "book" extra makes the next lines throw, so every caller must supply it.
        book = (Book) getIntent().getSerializableExtra("book");
        xListView = findViewById(R.id.xListView);
        chapterAdapter = new BookChapterAdapter(this, new ArrayList<BookChapter>());
        chapterAdapter.bookId = book.getId();
        View view = createHeaderView(xListView);

        // The header is added before setAdapter, which older Android versions require.
        xListView.addHeaderView(view);
        xListView.setAdapter(chapterAdapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                BookChapter chapter = chapterAdapter.getItem(position - 1);
                if (chapter != null) {

                    // Stores the tapped chapter as the reading position with offset 0 before
                    // opening it; for example the first chapter row is ListView position 1 and is
                    // saved as chapter index 0.
                    BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), position -1, 0, 1);
                    BookBrowserActivity.openByBookChapterId(book, chapter, BookDetailActivity.this, new BookBrowserActivity.WaitListener() {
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
        // initData styles the header and loadData fills the chapters; both need the header views
        // created above.
        initData();

        loadData();
    }

    private void loadCommentCount(){
        // The summary arrives as a String and is shown after leading spaces on the comment button;
        // on failure the current text is kept.
        CommentDataMan.getInstance().queryCommentSummary(book.getId(), "book", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String message) {

            }

            @Override
            public void onComplete(Object sender, Object target) {
                String commentCount = (String)target;
                commentBtn.setText("   " + commentCount);
            }
        });
    }

    /**
     * The adapter is cleared before appending, so repeated calls do not duplicate chapters.
     */
    public void loadData(){
        xListView.setVisibility(View.VISIBLE);
        chapterAdapter.clear();
        chapterAdapter.appendChapters(book.getChapters());
    }

    public void clearData(){
        chapterAdapter.clear();
        chapterAdapter.notifyDataSetChanged();
    }


    /**
     * The title is overwritten only when non-empty, while the size label is always rewritten from
     * toBookSizeStr.
     */
    public void refreshBookDetailInfo() {
        if (book == null || book.getId() == null)
            return;

        if (!TextUtils.isEmpty(book.getTitle())) {
            titleText.setText(book.getTitle());
        }
        sizeText.setText("大小："+book.toBookSizeStr());
    }


    public void getAndRefreshBookDetailInfo() {
        if (book == null || book.getId() == null)
            return;

        // The spinner can be tapped away, is shown only when the header has a detail container,
        // and is dismissed on both failure and completion.
        final SpinningProgressView progressView = new SpinningProgressView(this);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.dismiss();
            }
        });

        if (detailContainer != null) {
            progressView.show(detailContainer);
        }
        BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String reason) {
                if (progressView != null) {
                    progressView.dismiss();
                }
            }

            @Override
            public void onComplete(Object sender, Object target) {
                // A valid result goes into BookDataMan's cache and replaces `book`, but only title
                // and size are refreshed here; the chapter list is not reloaded.
                BookData bookData = (BookData) target;
                if (bookData != null && bookData.getDatas() != null) {
                    BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                    book = bookData.getDatas();
                    refreshBookDetailInfo();
                }
                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        });
    }


    public void initData() {
        titleText.setText(book.getTitle());
        ImageLoadHelper.loadImage(mainImage, book.getMainImage());

        // The save button's look and text are set from the stored shelf state, matching the two
        // states its click handler switches between.
        boolean saved = BookHSQLDataMan.getDbDataManager().isExistBook(book.getId());
        if (saved){
            saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            saveBtn.setText("从书架移除");
        }else {
            saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
            saveBtn.setTextColor(getResources().getColor(R.color.main_color));
            saveBtn.setText("加入书架");
        }

        boolean needsDownload =BookDownloadDataMan.getBookDownloadDataMan().isNeedDownloaded(String.valueOf(book.getId()));
        if (needsDownload){
            downloadBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
            downloadBtn.setTextColor(getResources().getColor(R.color.white));
            downloadBtn.setText("下载所有");
        }else {
            downloadBtn.setVisibility(View.GONE);
        }

        // Hides the download button whichever branch ran above.
        downloadBtn.setVisibility(View.GONE);
        refreshBookDetailInfo();

    }

    /**
     * Limits the server pull to the first resume of this instance, while the comment count is
     * reloaded on each resume so a count changed on another screen shows on return.
     */
    private boolean isFirstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume){
            isFirstResume = false;
            getAndRefreshBookDetailInfo();
        }

        loadCommentCount();
    }


}
