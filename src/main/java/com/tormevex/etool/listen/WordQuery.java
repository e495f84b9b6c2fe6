package com.tormevex.etool.listen;

/**
 * A dictionary look-up: the word, its meaning, its spelling (phonetic) and pronunciation, the
 * sentence it was taken from, and where on the page it was tapped (x, y).
 */
public class WordQuery {
    private String word;
    private String mean;
    private String spell;
    private String speakResourceUrl;
    private String sentence;
    /**
     * The tap position is kept as text, as received. Convert it before using it as numbers.
     */
    private String x;
    private String y;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getSpell() {
        return spell;
    }

    public String getSpeakResourceUrl() {
        return speakResourceUrl;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    /** Whether the phrase found for the same tap contains this word. */
    public boolean matchPhrase(WordQuery phrase) {
        // Case-insensitive substring test: "run" matches "Run out", and also matches inside
        // "brunch". A null word on either side is no match. A null phrase throws.
        return word != null && phrase.getWord() != null
                && phrase.getWord().toLowerCase().contains(word.toLowerCase());
    }
}
