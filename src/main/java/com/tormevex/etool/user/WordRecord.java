package com.tormevex.etool.user;

/**
 * A footprint of a word looked up while reading: the word as title, its meaning as subtitle.
 */
public class WordRecord extends FootprintEntry {

    /**
     * The word is both the shown title and the entry's word. The time is when the record is made.
     */
    public static WordRecord create(String word, String mean) {
        WordRecord record = new WordRecord();
        record.type = "word";
        record.time = System.currentTimeMillis();
        record.title = word;
        record.subtitle = mean;
        record.word = word;
        return record;
    }
}
