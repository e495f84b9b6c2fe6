package com.tormevex.etool.book.data;

import java.io.Serializable;
import java.util.List;

/**
 * A book as the book server sends it (QuerySimpleDetailBookHandler and the lists), with its chapters.
 */
public class Book implements Serializable {
    private Long id;
    private String title;
    private String author;
    private String subtitle;
    private String mainImage;
    private String category;
    private String categoryCode;
    private long size;
    private List<BookChapter> chapters;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public String toBookSizeStr() {
        // Same format as BookChapter.sizeStr; for example, 1536 bytes gives "1.5K".
        return BookChapter.sizeStr(size);
    }

    /** The 0-based place of the chapter in this book, matched by chapter id (the chapter may be a copy). */
    public int pos(BookChapter chapter) {
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            // Uses equals on the Long ids, because == fails for equal ids above 127 held in
            // different boxed objects.
            if (chapters.get(i).getChapter() != null && chapters.get(i).getChapter().equals(chapter.getChapter()))
                return i;
        }
        // Also 0 when chapters is null or nothing matches, which is the same result as the first
        // chapter.
        return 0;
    }

    /** The chapter at index, or null when out of range. */
    public BookChapter chapterByIndex(int index) {
        // All three cases are guarded, so callers may pass any index, such as one past the last
        // chapter.
        if (chapters == null || index < 0 || index >= chapters.size())
            return null;
        return chapters.get(index);
    }

    public String chapterTitle(int index) {
        BookChapter chapter = chapterByIndex(index);
        return chapter == null ? null : chapter.getName();
    }
}
