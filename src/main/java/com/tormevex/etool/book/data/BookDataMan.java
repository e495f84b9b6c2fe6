/*
 * Caches and fetches book data for the reader. A single shared instance from getBookDataMan sends
 * each request through the inherited handle method, paired with an IHttpJsonConvert that parses
 * the JSON reply with the shared Gson. For book detail, index and mall replies, the converter also
 * writes the result into a cache before returning it. Small state goes through the inherited
 * savePref/getPref as JSON strings: read-book ids, per-book position and language, and the index
 * and mall pages. Whole books and chapter texts are stored as files under BOOK_PATH, and the
 * in-memory readedBooks list is refreshed only by getReadedBook, which addReadedBook also calls.
 */
package com.tormevex.etool.book.data;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.TextCodec;
import com.tormevex.etool.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * The constructor is private, so instances come only from getBookDataMan.
 */
public class BookDataMan extends SuperDataMan {

    public static final String BOOK_PATH = Environment.getExternalStorageDirectory() + "/tatatimes/tushu/book";//本地目录的根
    private static BookDataMan bookDataMan;
    public static boolean editable = false;
    /**
     * In-memory copy of the read-book id list; it starts empty and is replaced on each
     * getReadedBook call, so isReadedBook sees stored ids only after getReadedBook or
     * addReadedBook has run.
     */
    private List<String> readedBooks = new ArrayList<>();

    /**
     * 构造函数
     */
    private BookDataMan() {
    }

    /**
     * 删除物理文件缓存
     */
    public void deleteCache() {
        // 如果是文件夹则 删除下面的所有文件
        File parent = new File(BOOK_PATH);
        // Only direct entries of BOOK_PATH are deleted; a missing or non-directory path is left
        // alone.
        if (parent.exists() && parent.isDirectory()) {
            for (File f : parent.listFiles())
                f.delete();
        }
    }

    /**
     * 是否读过这个书
     *
     * @param id
     * @return
     */
    public boolean isReadedBook(String id) {
        // Checks only the in-memory list and does not read preferences.
        return readedBooks.contains(id);
    }

    /**
     * 获取读过的书
     *
     * @return
     */
    public List<String> getReadedBook() {
        // An absent key yields "[]", so the result is an empty list rather than null.
        String json = getPref("config_book_readed_bookinfo", "[]");
        // Parsing into a raw List leaves element types to Gson, and JSON strings come back as
        // String; the parsed list replaces the field, so later isReadedBook calls see it.
        readedBooks = GsonProvider.getInstance().getGson().fromJson(json, List.class);
        return readedBooks;
    }

    /**
     * 缓存书籍索引
     *
     * @param t
     */
    public void putCacheLastIndexBook(BooksList t) {
        String value = GsonProvider.getInstance().getGson().toJson(t);
        // Stored under the key that getCacheLastIndexBook reads back, overwriting the previous
        // index.
        savePref("config_book_index", value);
    }

    /**
     * 存储语言格式
     *
     * @param languageType
     */
    public void saveLanguageType(Long bookId, int languageType) {
        // One key per book, e.g. id 42 is stored under config_book_languagetype_42.
        savePref("config_book_languagetype_" + bookId, languageType);
    }

    /**
     * 获取语言格式
     *
     * @param bookId
     */
    public int getLanguageType(Long bookId) {
        // Returns 0 when nothing was saved for this book.
        return getPref("config_book_languagetype_" + bookId, 0);
    }

    /**
     * 获取缓存的书籍索引
     *
     * @return
     */
    public BooksList getCacheLastIndexBook() {
        // The "{}" default makes Gson build a BooksList with default fields instead of returning
        // null when nothing is cached.
        String json = getPref("config_book_index", "{}");
        return GsonProvider.getInstance().getGson().fromJson(json, BooksList.class);
    }

    /**
     * 获取本地书籍信息
     *
     * @param id
     */
    public BookInfo getlocalBookInfo(String id) {
        // Reads the same key as getBookInfo, which markBookPosition and addReadedBook use.
        String json = getPref("config_book_bookinfo_" + id, "{}");
        return GsonProvider.getInstance().getGson().fromJson(json, BookInfo.class);
    }


    public BookInfo getBookInfo(String id) {
        String json = getPref("config_book_bookinfo_" + id, "{}");
        return GsonProvider.getInstance().getGson().fromJson(json, BookInfo.class);
    }

    public void markBookPosition(String id, int lastPos, double offset, int page) {
        // Existing stored info is reused so that fields other than the position survive the
        // update.
        BookInfo bi = getBookInfo(id);
        if (bi == null)
            bi = new BookInfo(null);
        bi.setLastPos(lastPos);
        bi.setOffset(offset);
        bi.setPage(page);
        // The whole object is written back under the same key, replacing the earlier JSON.
        String json = GsonProvider.getInstance().getGson().toJson(bi);
        savePref("config_book_bookinfo_" + id, json);
    }

    public void addReadedBook(String id, Book book) {
        String json = getPref("config_book_readed_bookinfo", "[]");
        // getReadedBook reloads from preferences and also assigns readedBooks, so bis and
        // readedBooks are the same list; adding to one and serializing the other saves the new id.
        List<String> bis = getReadedBook();
        // A duplicate id does nothing, so neither the list nor the book info is rewritten.
        if (!readedBooks.contains(id)) {
            readedBooks.add(id);
            json = GsonProvider.getInstance().getGson().toJson(bis);
            savePref("config_book_readed_bookinfo", json);
            // Book info is stored only when getBookInfo returns null for this id.
            if (getBookInfo(id) == null) {
                BookInfo bi = new BookInfo(book);
                String value = GsonProvider.getInstance().getGson().toJson(bi);
                savePref("config_book_bookinfo_" + id, value);
            }
        }
    }

    /**
     * 从服务器上获取一本书对象
     *
     * @param id
     */
    public void pullBookByBookId(final Long id, final HttpModuleHandleListener handler) {
        // An empty Book is passed to handle as the request data.
        final Book data = new Book();
        String h = "QuerySimpleDetailBookHandler";
        String url = "http://books.example/api/api.s?" + "h=" + h + "&id=" + id;
        final IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BookData t = null;
                try {
                    Type type = new TypeToken<BookData>() {
                    }.getType();
                    t = GsonProvider.getInstance().getGson().fromJson(s, type);
                    // When the reply holds a book, putCacheBook saves it to book_<id>.txt before
                    // the parsed BookData is returned.
                    if (t != null && t.getDatas() != null) {
                        Book book = t.getDatas();
                        getBookDataMan().putCacheBook(book);
                    }
                } catch (Exception e) {
                }
                // A parse exception leaves t null; an exception thrown while caching still returns
                // the parsed object, and neither reaches the caller.
                return t;
            }
        };
        handle(url, data, handler, c);
    }

    /**
     * 从服务器上获取章节内容
     *
     * @param id
     */
    public void pullBookChapterByUrl(final Long id, final HttpModuleHandleListener handler) {
        final Book data = new Book();
        String h = "QueryEncriptDetailBookChapterHandler";
        String url = "http://books.example/api/api.s?" + "h=" + h + "&id=" + id;
        final IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BookChapterData t = null;
                try {
                    // Any exception, including one from a null reply or null datas, sets t to null
                    // in the catch below.
                    t = GsonProvider.getInstance().getGson().fromJson(s, BookChapterData.class);
                    String biContent = t.getDatas().getBiContent();
                    if (!TextUtils.isEmpty(biContent)) {
                        // Each non-empty text field is passed through TextCodec.decode and then
                        // TextCodec.encode and stored back; empty or null fields are left as they
                        // are.
                        biContent = TextCodec.encode(TextCodec.decode(biContent));
                        t.getDatas().setBiContent(biContent);
                    }
                    String enContent = t.getDatas().getEnContent();
                    if (!TextUtils.isEmpty(enContent)) {
                        enContent = TextCodec.encode(TextCodec.decode(enContent));
                        t.getDatas().setEnContent(enContent);
                    }

                    String chContent = t.getDatas().getChContent();
                    if (!TextUtils.isEmpty(chContent)) {
                        chContent = TextCodec.encode(TextCodec.decode(chContent));
                        t.getDatas().setChContent(chContent);
                    }
                } catch (Exception e) {
                    t = null;
                }
                return t;
            }
        };
        handle(url, data, handler, c);
    }

    /**
     * 书籍索引
     */
    public void pullBookIndex(HttpModuleHandleListener handler) {
        final Book data = new Book();
        String h = "QueryBookIndexHandler";
        String url = "http://books.example/api/api.s?" + "h=" + h;

        final IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BooksList t = null;
                try {
                    t = GsonProvider.getInstance().getGson().fromJson(s, BooksList.class);
                    if (t != null) {
                        // Caches the parsed index, so getCacheLastIndexBook returns the last reply
                        // that parsed.
                        putCacheLastIndexBook(t);
                    }
                } catch (Exception e) {
                }
                return t;
            }
        };
        handle(url, data, handler, c);
    }

    /**
     * 存储书籍商城首页
     *
     * @param books
     */
    public void putCacheBookMall(BookMall books) {
        String value = GsonProvider.getInstance().getGson().toJson(books);
        savePref("cache_book_mall", value);
    }

    /**
     * 获取书籍商城首页
     */
    public BookMall getCacheBookMall() {
        // With no cached mall this returns null, unlike getCacheLastIndexBook, which parses "{}".
        String value = getPref("cache_book_mall", "");
        if (TextUtils.isEmpty(value))
            return null;
        return GsonProvider.getInstance().getGson().fromJson(value, BookMall.class);
    }

    /**
     * 书籍商城首页
     * @param handler
     */
    public void pullBookMall(HttpModuleHandleListener handler) {
        final Book data = new Book();
        String h = "QueryBookIndexHandler";
        // Uses the same handler as pullBookIndex, but parses the reply into BookMall and caches it
        // under cache_book_mall instead.
        String url = "http://books.example/api/api.s?" + "h=" + h;

        final IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BookMall t = null;
                try {
                    t = GsonProvider.getInstance().getGson().fromJson(s, BookMall.class);
                    if (t != null) {
                        putCacheBookMall(t);
                    }
                } catch (Exception e) {
                }
                return t;
            }
        };
        handle(url, data, handler, c);
    }

    /**
     * Lazily creates the one shared instance; synchronized so that concurrent first calls build
     * only one.
     */
    public static synchronized BookDataMan getBookDataMan() {
        if (bookDataMan == null)
            bookDataMan = new BookDataMan();
        return bookDataMan;
    }

    private void checkCacheBase() {
        File f = new File(BOOK_PATH);
        // Creates BOOK_PATH and any missing parents before files are written or read.
        if (!f.exists())
            f.mkdirs();
    }

    public static boolean isExistFile(String file) {
        // file is joined under BOOK_PATH, e.g. book_42.txt becomes BOOK_PATH/book_42.txt.
        String dest = BOOK_PATH + "/" + file;
        File f = new File(dest);
        return f.exists();
    }

    public static String getFile(String file) {
        return BOOK_PATH + "/" + file;
    }

    public void putCacheBook(Book t) {
        // Books that are null or have no chapters are not written, so the file cache holds only
        // books with a chapter list.
        if (t == null || t.getChapters() == null || t.getChapters().size() < 1)
            return;
        checkCacheBase();

        String dest = getFile("book_" + t.getId() + ".txt");
        FileUtil.writeFileString(GsonProvider.getInstance().getGson().toJson(t), dest);
    }

    public Book getCacheBook(Long id) {
        checkCacheBase();
        String dest = getFile("book_" + id + ".txt");
        String json = FileUtil.getStrByFile(dest);
        Book book = null;
        try {
            // Malformed file content yields null instead of an exception.
            book = GsonProvider.getInstance().getGson().fromJson(json, Book.class);
        } catch (JsonSyntaxException e) {

        }
        return book;
    }

    public void listCategoryIndex(HttpModuleHandleListener handler) {
        Map data = new HashMap();
        String h = "QueryBookCategoryIndexHandler";
        String url = "http://books.example/api/api.s?&" + "h=" + h;

        IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                List<BookCategoryItem> bookCategoryItems = null;
                try {
                    // The reply is read as a generic map and handed to MapBeanConverter to build
                    // BookCategoryItem beans.
                    HashMap map = GsonProvider.getInstance().getGson().fromJson(s, HashMap.class);
                    bookCategoryItems = MapBeanConverter.toBeanList(BookCategoryItem.class, map);
                } catch (Exception e) {
                    // Any failure gives an empty list, so it reaches the listener as an empty list
                    // rather than null.
                    bookCategoryItems = new ArrayList<BookCategoryItem>();
                }
                return bookCategoryItems;
            }
        };
        handle(url, data, handler, c);
    }

    public void listHotwords(HttpModuleHandleListener handler) {
        Map data = new HashMap();
        String h = "QueryBookHotWordHandler";
        String url = "http://books.example/api/api.s?&" + "h=" + h;

        IHttpJsonConvert c = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                List<BookCategoryItem> bookCategoryItems = null;
                try {
                    // Hot words are parsed the same way into BookCategoryItem beans, with an empty
                    // list on failure.
                    HashMap map = GsonProvider.getInstance().getGson().fromJson(s, HashMap.class);
                    bookCategoryItems = MapBeanConverter.toBeanList(BookCategoryItem.class, map);
                } catch (Exception e) {
                    bookCategoryItems = new ArrayList<BookCategoryItem>();
                }
                return bookCategoryItems;
            }
        };
        handle(url, data, handler, c);
    }

    public void queryBooksBySimpleCategory(String c, int page, HttpModuleHandleListener handler) {
        Book data = new Book();
        String h = "QueryBookBySimpleCategoryHandler";
        String url = "http://books.example/api/api.s?h=" + h + "&page=" + page;
        // The category code goes as an encoded name/value pair while page stays in the URL; if
        // encoding fails, the list is left empty.
        List params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("code", URLEncoder.encode(c, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }

        IHttpJsonConvert conv = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BooksList t = null;
                try {
                    t = GsonProvider.getInstance().getGson().fromJson(s, BooksList.class);
                } catch (JsonSyntaxException e) {
                }
                return t;
            }
        };
        // The params list is what is passed to handle here.
        handle(url, params, handler, conv);

    }


    public void queryBooksByCategory(String c, int page, HttpModuleHandleListener handler) {

        Book data = new Book();
        String h = "QueryBookByCategoryHandler";
        String url = null;
        try {
            // The category is encoded into the query string as k; e.g. page 2 adds &page=2&k=
            // followed by the encoded c.
            url = "http://books.example/api/api.s?" + "h=" + h + "&page=" + page + "&k=" + URLEncoder.encode(c, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the listener gets onFail with nulls and no request is made.
            handler.onFail(null, null);
            return;
        }

        IHttpJsonConvert conv = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BooksList t = null;
                try {
                    t = GsonProvider.getInstance().getGson().fromJson(s, BooksList.class);
                } catch (JsonSyntaxException e) {
                }
                return t;
            }
        };
        handle(url, data, handler, conv);
    }

    public void queryBook(String str, int page, HttpModuleHandleListener handler) {
        List params = new ArrayList<>();
        try {
            // Both pairs are added in one try, so if encoding k throws, page is not added either.
            params.add(new BasicNameValuePair("k", URLEncoder.encode(str, "utf-8")));
            params.add(new BasicNameValuePair("page", String.valueOf(page)));
        } catch (UnsupportedEncodingException e) {
        }
        String h = "QueryBookByKeywordHandler";
        String url = "http://books.example/api/api.s?" + "h=" + h;

        IHttpJsonConvert conv = new IHttpJsonConvert() {
            @Override
            public Object convert(String s) {
                BooksList t = null;
                try {
                    t = GsonProvider.getInstance().getGson().fromJson(s, BooksList.class);
                } catch (JsonSyntaxException e) {
                }
                return t;
            }
        };
        handle(url, params, handler, conv);
    }


    public void putCacheChapterContent(Long id, Long chapter, BookChapter bc) {
        checkCacheBase();
        // Nothing is written unless content or enContent is non-empty.
        if (TextUtils.isEmpty(bc.getContent()) && TextUtils.isEmpty(bc.getEnContent()))
            return;
        if (!TextUtils.isEmpty(bc.getChContent())) {
            // For book 7 chapter 3 the files are book_7_3_ch.txt, book_7_3_bi.txt and
            // book_7_3.txt; the first two are written only when their text is non-empty.
            String dest = getFile("book_" + id + "_" + chapter + "_ch.txt");
            FileUtil.writeFileString(bc.getChContent(), dest);
        }
        if (!TextUtils.isEmpty(bc.getBiContent())) {
            String dest = getFile("book_" + id + "_" + chapter + "_bi.txt");
            FileUtil.writeFileString(bc.getBiContent(), dest);
        }
        String dest = getFile("book_" + id + "_" + chapter + ".txt");
        // The main file is always written once the check above passes.
        FileUtil.writeFileString(bc.getContent(), dest);
    }

    public boolean isExistBookChapterCache(Long id, Long chapter) {
        // Only the main chapter file is checked, not the _ch or _bi files.
        String dest = getFile("book_" + id + "_" + chapter + ".txt");
        File f = new File(dest);
        return f.exists();
    }

    public String getCacheChapterContent(Long id, BookChapter bc) {
        String dest = getFile("book_" + id + "_" + bc.getChapter() + ".txt");
        String content = FileUtil.getStrByFile(dest);
        // Each file's text is set on bc only when non-empty, so fields already on bc are kept when
        // a file is missing or empty.
        if (!TextUtils.isEmpty(content))
            bc.setContent(content);
        String destChCont = getFile("book_" + id + "_" + bc.getChapter() + "_ch.txt");
        String chContent = FileUtil.getStrByFile(destChCont);
        if (!TextUtils.isEmpty(chContent))
            bc.setChContent(chContent);
        String destBiCont = getFile("book_" + id + "_" + bc.getChapter() + "_bi.txt");
        String biContent = FileUtil.getStrByFile(destBiCont);
        if (!TextUtils.isEmpty(biContent))
            bc.setBiContent(biContent);
        // Returns only the main content, which may be empty even when other fields were filled.
        return content;
    }

    public void cacheAllBookChapters(final Book book_) {
        if (book_ == null)
            return;
        BookDataMan bookDataMan = BookDataMan.getBookDataMan();
        // The book request and then one request per chapter are started in turn without waiting
        // for any reply.
        bookDataMan.pullBookByBookId(book_.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object in, String err) {

            }

            @Override
            public void onComplete(Object in, Object out) {
                BookData bd = (BookData) out;
                if (bd == null || bd.getDatas() == null) {
                    return;
                }
                // Stores the book file again; the converter in pullBookByBookId has already done
                // so when datas was present.
                BookDataMan.getBookDataMan().putCacheBook(bd.getDatas());
            }
        });

        // Chapter ids come from the book passed in, not from the fetched one.
        if (book_.getChapters() == null)
            return;
        for (final BookChapter chapter : book_.getChapters()) {
            bookDataMan.pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object in, String msg) {
                }

                @Override
                public void onComplete(Object in, Object out) {
                    BookChapterData bd = (BookChapterData) out;
                    if (bd == null || bd.getDatas() == null)
                        return;
                    // A chapter with empty content shows a toast and is not cached.
                    if (TextUtils.isEmpty(bd.getDatas().getContent())) {
                        ToastUtil.show("读取文章数据失败");
                        return;
                    }
                    // The fetched data is applied to the chapter through initContent before the
                    // chapter is written to the cache files under this book's id.
                    chapter.initContent(bd.getDatas());
                    BookDataMan.getBookDataMan().putCacheChapterContent(book_.getId(), chapter.getChapter(), chapter);
                }
            });
        }

    }

}
