/*
 * Stores saved words in a wordbook table of the system database, reached through DbSupport. Each
 * entry keeps the word in lower case, a save time and the whole WordBook serialised to JSON. The
 * single instance is created on the first getDbDataManager call, which also makes sure the table
 * exists. Saves skip words already stored, and listing reads pages newest first and rebuilds
 * objects from the JSON column.
 */
package com.tormevex.etool.wordbook;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.baike.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class WordBookSQLDataMan extends DbSupport {
    private static WordBookSQLDataMan dbDataManager;

    private WordBookSQLDataMan() {
    }

    public static WordBookSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new WordBookSQLDataMan();
            dbDataManager.checkWordBook();
        }
        return dbDataManager;
    }

    public void checkWordBook() {
        try {
            // The probe query serves as an existence test: any exception is taken to mean the
            // table is missing and leads to creating it.
            getSystemDbContext().queryList("select id from wordbook limit 1", new String[0]);
        } catch (Exception e) {
            getSystemDbContext().execSQL("create table wordbook(" +
                    "id bigint auto_increment," +
                    "word varchar(200)," +
                    "time bigint(20)," +
                    "content text, " +
                    "primary key(id));");
        }
    }

    public void saveWordbook(WordBook wordBook) {
        // Lowercases the caller's object in place, so the stored JSON, the word column and later
        // lookups agree whatever case was passed in.
        wordBook.setWord(wordBook.getWord().toLowerCase());

        if (!isExistWordBook(wordBook.getWord())) {
            WordBookDataMan.getWordBookDataMan().transferWords();
            String content = GsonProvider.getInstance().getGson().toJson(wordBook);
            getSystemDbContext().executeSQL("insert into wordbook(word,time ,content) values(?,?,?)"
                    , new String[]{wordBook.getWord(), String.valueOf(System.currentTimeMillis()), content});
        }
    }

    public List<WordBook> listWord(int start, int count) {
        List<String[]> wordsList = getSystemDbContext().queryList(
                "select id,time,word,content from wordbook order by id desc limit " + start + "," + count, new String[0]);
        List<WordBook> list = new ArrayList<WordBook>();
        for (String[] values : wordsList) {
            try {
                list.add(getWordBook(values));
            } catch (Exception e) {
            }
        }
        return list;
    }

    public WordBook getWordBook(String[] values) {
        // Index 3 is the content column because listWord selects id, time, word and content in
        // that order.
        String content = values[3];
        return GsonProvider.getInstance().getGson().fromJson(content, WordBook.class);
    }

    public boolean isExistWordBook(String word) {
        String wordInLowerCase = word.toLowerCase();
        List<String[]> wordList = getSystemDbContext().queryList("select id,content from wordbook where word = ?", new String[]{wordInLowerCase});
        if (wordList != null && wordList.size() > 0) {
            return true;
        }
        return false;
    }

    public void deleteWordBook(String word) {
        String wordInLowerCase = word.toLowerCase();
        getSystemDbContext().executeSQL("delete from wordbook  where word = ?", new String[]{wordInLowerCase});
    }

    public int listWordSize() {
        List<String[]> wordsList = getSystemDbContext().queryList("select count(*) from wordbook ", new String[0]);
        int count = 0;
        if (wordsList != null && wordsList.size() > 0) {
            try {
                String[] data = wordsList.get(0);
                // No rows and a non-numeric count both yield 0.
                count = Integer.parseInt(data[0]);
            } catch (NumberFormatException e) {
            }
        }
        return count;
    }
}
