/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/book
 * (BookDataMan) to books.example, answered from the Store (books, bookchapters, bookmall,
 * bookcategories, bookhotwords), and the pictures the data names. */
package stub;

import static stub.RadioHandlers.datas;
import static stub.StubServer.on;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class BookHandlers {
    /** Books per page of the lists. */
    static final int PAGE = 4;
    private static final List<String> BOOK_FIELDS = Arrays.asList("id", "title", "author", "subtitle", "mainImage", "category", "categoryCode");
    private static final List<String> CATEGORY_FIELDS = Arrays.asList("category", "title", "code");

    static void register() {
        // BookDataMan.pullBookByBookId: the book with its chapters (ids, names and sizes; no text).
        on("books.example h=QuerySimpleDetailBookHandler", r -> {
            Map<String, Object> book = Store.byId("books", r.param("id"));
            if (book == null) return datas(null);
            List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
            long size = 0;
            for (Map<String, Object> c : Store.where("bookchapters", "bookId", book.get("id"))) {
                Map<String, Object> chapter = new LinkedHashMap<String, Object>();
                chapter.put("chapter", c.get("id"));
                chapter.put("name", c.get("name"));
                chapter.put("size", bytes(c.get("content")));
                size += bytes(c.get("content"));
                chapters.add(chapter);
            }
            book.keySet().retainAll(BOOK_FIELDS);
            book.put("size", size);
            book.put("chapters", chapters);
            return datas(book);
        });

        // BookDataMan.pullBookChapterByUrl: the chapter's texts; the Chinese ones as character
        // references, the form TextCodec reads.
        on("books.example h=QueryEncriptDetailBookChapterHandler", r -> {
            Map<String, Object> c = Store.byId("bookchapters", r.param("id"));
            if (c == null) return datas(null);
            String en = String.valueOf(c.get("content"));
            String ch = String.valueOf(c.get("chContent"));
            Map<String, Object> texts = new LinkedHashMap<String, Object>();
            texts.put("content", en);
            texts.put("enContent", en);
            texts.put("chContent", references(ch));
            texts.put("biContent", references(bilingual(en, ch)));
            return datas(texts);
        });

        // BookDataMan.pullBookMall: each mall row with the books of its type.
        on("books.example h=QueryBookIndexHandler", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : Store.list("bookmall")) {
                row.remove("id");
                row.put("bookIds", books(Store.where("books", "categoryCode", row.get("type"))));
                rows.add(row);
            }
            return datas(rows);
        });

        // BookDataMan.listCategoryIndex and listHotwords
        on("books.example h=QueryBookCategoryIndexHandler", r -> datas(fields(Store.list("bookcategories"))));
        on("books.example h=QueryBookHotWordHandler", r -> datas(fields(Store.list("bookhotwords"))));

        // The pictures the data and the app name (covers, radio and article images, heads): a plain PNG,
        // its colour from its address.
        StubServer.Handler picture = r -> {
            BufferedImage image = new BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(Math.floorMod((r.path + r.query).hashCode() * 37, 360) / 360f, 0.4f, 0.8f);
            for (int x = 0; x < 96; x++)
                for (int y = 0; y < 128; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        };
        on("images.example /*", picture);
        on("img.example /*", picture);
        on("service.example /*.png", picture);

        // The paged lists: by simple category (form "code"), by category (k = categoryCode) and by
        // keyword (form "k", in title, author or subtitle).
        on("books.example h=QueryBookBySimpleCategoryHandler",
                r -> page(r, b -> ((List<?>) b.get("codes")).contains(r.param("code"))));
        on("books.example h=QueryBookByCategoryHandler", r -> page(r, b -> String.valueOf(b.get("categoryCode")).equals(r.param("k"))));
        on("books.example h=QueryBookByKeywordHandler", r -> {
            String k = r.param("k", "").trim().toLowerCase();
            return page(r, b -> !k.isEmpty() && (b.get("title") + "\n" + b.get("author") + "\n" + b.get("subtitle")).toLowerCase().contains(k));
        });
    }

    private static Map<String, Object> page(StubServer.Request r, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> book : Store.list("books")) {
            if (filter.test(book)) found.add(book);
        }
        return datas(books(Store.page(found, r.intParam("page", 0) * PAGE, PAGE)));
    }

    private static List<Map<String, Object>> books(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) row.keySet().retainAll(BOOK_FIELDS);
        return rows;
    }

    private static List<Map<String, Object>> fields(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) row.keySet().retainAll(CATEGORY_FIELDS);
        return rows;
    }

    private static long bytes(Object text) {
        return String.valueOf(text).getBytes(StandardCharsets.UTF_8).length;
    }

    /** The English and Chinese paragraphs in turn. */
    private static String bilingual(String en, String ch) {
        String[] a = en.split("(?<=</p>)"), b = ch.split("(?<=</p>)");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            if (i < a.length) out.append(a[i]);
            if (i < b.length) out.append(b[i]);
        }
        return out.toString();
    }

    /** Every character above ASCII as a decimal character reference ("中" as "&#20013;"). */
    private static String references(String text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (c > 127) out.append("&#").append(c).append(';');
            else out.append((char) c);
        });
        return out.toString();
    }

    private BookHandlers() {
    }
}
