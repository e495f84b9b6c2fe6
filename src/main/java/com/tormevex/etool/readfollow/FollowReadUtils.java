package com.tormevex.etool.readfollow;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks a spoken follow-read (the text recognised from it) against the sentence that was read.
 */
public class FollowReadUtils {
    /**
     * Letters and apostrophes only, so "don't" is one word, and digits or punctuation split words
     * or are dropped.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z']+");

    /** Shows the recognised text, its words green when the sentence has them and red otherwise. */
    public static void populateReads(TextView textView, String translateText, String keyword) {
        Set<String> words = words(keyword);
        SpannableString text = new SpannableString(translateText);
        Matcher m = WORD.matcher(translateText);
        while (m.find()) {
            // Matching ignores case. Characters outside words keep the view's colour.
            int color = words.contains(m.group().toLowerCase()) ? Color.rgb(0x2e, 0x7d, 0x32) : Color.RED;
            text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /** The share, 0 to 100, of the sentence's words that were said. */
    public static int markReadScores(String translateText, String keyword) {
        Set<String> said = words(translateText);
        int total = 0;
        int right = 0;
        Matcher m = WORD.matcher(keyword);
        while (m.find()) {
            total++;
            if (said.contains(m.group().toLowerCase())) {
                right++;
            }
        }
        return total == 0 ? 0 : right * 100 / total;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<String>();
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            words.add(m.group().toLowerCase());
        }
        return words;
    }
}
