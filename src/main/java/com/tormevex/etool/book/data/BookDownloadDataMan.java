/*
 * Fetches chapter texts through BookDataMan and stores them in its file cache. Downloading a whole
 * book is handed to BookDataMan. isNeedDownloaded checks the cache chapter by chapter. One shared
 * instance is used.
 */
package com.tormevex.etool.book.data;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;

/** Downloads books and chapters into the file cache of BookDataMan. */
public class BookDownloadDataMan {
    private static BookDownloadDataMan instance;

    public static synchronized BookDownloadDataMan getBookDownloadDataMan() {
        if (instance == null)
            instance = new BookDownloadDataMan();
        return instance;
    }

    public void cacheAllBook(Book book) {
        BookDataMan.getBookDataMan().cacheAllBookChapters(book);
    }

    public void cacheBookChapter(final BookChapter chapter, final Long bookId) {
        BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object in, String msg) {
                // A failed download only shows a toast; nothing is written to the cache.
                ToastUtil.show("下载失败");
            }

            @Override
            public void onComplete(Object in, Object out) {
                BookChapterData data = (BookChapterData) out;
                // An empty reply is dropped so that a chapter without text is not cached.
                if (data == null || data.getDatas() == null)
                    return;
                // The texts are copied into the caller's chapter before it is cached, so the
                // caller's object holds them afterwards too.
                chapter.initContent(data.getDatas());
                BookDataMan.getBookDataMan().putCacheChapterContent(bookId, chapter.getChapter(), chapter);
            }
        });
    }

    /** True while some chapter of the (cached) book is not in the file cache. */
    public boolean isNeedDownloaded(String bookId) {
        // Long.valueOf throws NumberFormatException when bookId is not a number.
        Book book = BookDataMan.getBookDataMan().getCacheBook(Long.valueOf(bookId));
        // With no cached book or chapter list there is nothing to check, so the book counts as
        // needing a download.
        if (book == null || book.getChapters() == null)
            return true;
        for (BookChapter chapter : book.getChapters()) {
            if (!BookDataMan.getBookDataMan().isExistBookChapterCache(book.getId(), chapter.getChapter()))
                return true;
        }
        return false;
    }
}
