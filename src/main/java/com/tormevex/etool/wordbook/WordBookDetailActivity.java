/*
 * Shows one word book entry (the word, its meanings and its spelling) and lets the user hear it
 * and add it to or remove it from the saved words. Callers enter through one of two static open
 * methods: the string form looks the word up over the network, builds a WordBook from the answer
 * and hands it to the WordBook form, which starts the activity with the entry in the "wordBook"
 * extra. onCreate reads that extra into wordBook, wires the buttons, then calls
 * refreshWordBarStatus and show, which both read it. The favourite button checks and updates the
 * word store through WordBookSQLDataMan.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.utils.ToastUtil;

import java.util.Map;

public class WordBookDetailActivity extends EToolActivity {
    /**
     * The entry on screen, taken from the intent in onCreate; show and every click handler read
     * it.
     */
    WordBook wordBook;
    private TextView wordText;
    private TextView wordMeanText;
    private TextView wordSpellText;
    private ImageView readBtn;
    private ImageView favorBtn;
    private boolean isFirst = true;

    public static void open(WordBook wordBook, final Context context) {
        if (wordBook != null) {
            Intent intent = new Intent(context, WordBookDetailActivity.class);
            intent.putExtra("wordBook", wordBook);
            // The new-task flag lets the call work from a non-Activity context; an Activity
            // context instead gets startActivityForResult with request code 0 plus the open
            // animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Null words are ignored. The lookup is asynchronous, so the activity opens only once
     * onComplete runs; on failure a toast asks the user to check the network and nothing opens.
     */
    public static void open(final String word, final Context context) {
        if (word != null) {
            SpeakDataMan.getSpeakDataMan().query(word, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object requestData, String errorMsg) {
                    ToastUtil.show("无法查看详情，请检查网络");
                }

                @Override
                public void onComplete(Object requestData, Object resultObject) {
                    // The result is expected to be a Map whose "wordResult" entry is the
                    // WordQuery; a missing entry shows a toast instead of opening.
                    WordQuery wordQuery = (WordQuery) ((Map) resultObject).get("wordResult");
                    if (wordQuery != null) {
                        WordBook wordBook = new WordBook();
                        wordBook.setWord(word);
                        // The built entry is stamped with the current time, and its speak URL is
                        // built from the word the query returned, not from the word passed in.
                        wordBook.setTime(System.currentTimeMillis());
                        wordBook.setMeans(wordQuery.getMean());
                        wordBook.setSpell(wordQuery.getSpell());
                        wordBook.setSpeakResourceUrl("http://dict.youdao.com/dictvoice?audio=" + wordQuery.getWord() + "&type=2");
                        WordBookDetailActivity.open(wordBook, context);
                    } else {
                        ToastUtil.show("无法查看详情");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_detail);

        // The entry must have been put under the "wordBook" key, as open(WordBook, Context) does.
        wordBook = (WordBook) getIntent().getSerializableExtra("wordBook");

        wordText = (TextView) findViewById(R.id.word);
        wordMeanText = (TextView) findViewById(R.id.wordMeans);
        wordSpellText = (TextView) findViewById(R.id.wordSpell);
        readBtn = (ImageView) findViewById(R.id.readBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);

        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWordBarStatus(wordBook);
            }
        });
        wordSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl());
            }
        });
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl());
            }
        });
        // The favourite icon is set from the store before show fills the texts, so it reflects
        // whether the word is already saved.
        refreshWordBarStatus(wordBook.getWord());
        show();
    }

    /**
     * Fills the texts from wordBook, skipping any empty field so the layout's own text stays.
     */
    public void show() {
        if (wordBook != null) {
            if (!TextUtils.isEmpty(wordBook.getMeans())) {
                // Drops one trailing newline so the meaning has no blank last line: "n. apple\n"
                // is shown as "n. apple"; only a single newline is removed.
                if (wordBook.getMeans().endsWith("\n")) {
                    wordMeanText.setText(wordBook.getMeans().substring(0, wordBook.getMeans().length() - 1));
                } else {
                    wordMeanText.setText(wordBook.getMeans());
                }
            }
            if (!TextUtils.isEmpty(wordBook.getWord())) {
                wordText.setText(wordBook.getWord());
            }
            // Without a spelling there is nothing to tap to hear the word, so both the spelling
            // text and the read button are hidden.
            if (!TextUtils.isEmpty(wordBook.getSpell())) {
                wordSpellText.setText(wordBook.getSpell());
                wordSpellText.setVisibility(View.VISIBLE);
                readBtn.setVisibility(View.VISIBLE);
            } else {
                wordSpellText.setVisibility(View.GONE);
                readBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the pronunciation URL from the current entry's word and passes it to AudioMgr with
     * empty callbacks; a toast tells the user playback is starting.
     */
    public synchronized void playVoice(String speakurl) {
        if (wordBook != null) {
            String speakUrl = "http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=2";
            ToastUtil.show("正在发音");

            AudioMgr.startPlayVoice(speakUrl, new AudioMgr.SuccessListener() {
                @Override
                public void success() {

                }

                @Override
                public void playover() {

                }
            });
        }
    }

    /**
     * The icon shows the action a tap would take: the add icon when the word is not stored, the
     * delete icon when it is.
     */
    public void refreshWordBarStatus(String word) {
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Checks the store by word, then deletes or saves and switches the icon to match, keeping it
     * in step with refreshWordBarStatus.
     */
    public void toggleWordBarStatus(WordBook wordBook) {
        if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(wordBook.getWord())) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(wordBook.getWord());
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            // A fresh copy is saved with word, line, news id, means, spelling and speak URL; the
            // time and special flag are not copied.
            WordBook book = new WordBook();
            book.setWord(wordBook.getWord());
            book.setLine(wordBook.getLine());
            book.setNewsId(wordBook.getNewsId());
            book.setMeans(wordBook.getMeans());
            book.setSpell(wordBook.getSpell());
            book.setSpeakResourceUrl(wordBook.getSpeakResourceUrl());

            WordBookSQLDataMan.getDbDataManager().saveWordbook(book);
            favorBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }
}
