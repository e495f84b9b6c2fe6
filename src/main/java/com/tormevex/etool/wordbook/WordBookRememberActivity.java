/*
 * Runs a flash-card session over the words of a WordBookMenu taken from the launching intent.
 * nextWordBook walks the list with currentIndex, and show fills the word, spelling and meaning
 * views with the meaning hidden and plays the word's audio. One answer button reveals the meaning
 * and then advances; the other marks the word remembered in CetTypeProvider and advances. When the
 * list is used up only the restart button is left, which opens the group screen and closes this
 * one. The first word is shown from onResume, after onCreate has loaded the list.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.utils.ToastUtil;

import java.util.List;

public class WordBookRememberActivity extends EToolActivity {
    WordBookMenu menu;
    TextView wordMeanText;
    private ImageView readBtn;
    Button unRememberedBtn;
    private Button rememberedBtn;
    WordBook wordBook;
    private Button restartBtn;
    private TextView wordText;
    private TextView wordSpellText;

    private List<WordBook> wordBooks;


    /**
     * Does nothing when menu is null. From an Activity it starts for a result with request code 0
     * and a custom open animation; from any other Context it starts plainly with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void open(WordBookMenu menu, Context context) {
        if (menu != null) {
            Intent intent = new Intent(context, WordBookRememberActivity.class);
            intent.putExtra("menu", menu);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_remember);
        this.menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        this.wordText = (TextView) this.findViewById(R.id.word);
        this.wordMeanText = (TextView) this.findViewById(R.id.wordMeans);
        this.wordSpellText = (TextView) this.findViewById(R.id.wordSpell);
        this.readBtn = (ImageView) this.findViewById(R.id.readBtn);
        this.unRememberedBtn = (Button) this.findViewById(R.id.unRememberedBtn);
        this.rememberedBtn = (Button) this.findViewById(R.id.rememberedBtn);
        this.restartBtn = (Button) this.findViewById(R.id.restartBtn);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookGroupActivity(menu, WordBookRememberActivity.this);
                finish();
            }
        });
        unRememberedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The meaning's visibility marks the step. If it is hidden, the first tap reveals
                // it and relabels the button; if it is visible, the second tap moves on without
                // marking the word remembered.
                if (wordMeanText.getVisibility() != View.VISIBLE) {
                    showMeans();
                    unRememberedBtn.setText("下一个");
                } else {
                    nextWordBook();
                }
            }
        });

        rememberedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {
                    // Marking and advancing are deferred by 100 ms, and done only if the tapped
                    // word is still shown, so a second quick tap does not mark the next word.
                    final WordBook tapped = wordBook;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tapped == wordBook) {
                                CetTypeProvider.getInstance().markRemembered(menu.getCode(), wordBook.getWord());
                                nextWordBook();
                            }
                        }
                    }, 100);

                }
            }
        });

        wordSpellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {
                    playVoice();
                }
            }
        });

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {
                    playVoice();
                }
            }
        });

        // An empty or missing list shows a toast and closes the activity instead of starting the
        // session.
        if (menu != null) {
            wordBooks = menu.getWordBooks();
            if (wordBooks == null || wordBooks.size() < 1) {
                ToastUtil.show("暂无可背单词");
                finish();
            }
        }
    }

    /**
     * Index of the next word to show, not of the current one: nextWordBook shows
     * wordBooks.get(currentIndex) and then increments it.
     */
    private int currentIndex = 0;
    /**
     * Keeps onResume from advancing again when the user returns to this screen, so only the first
     * resume shows a word.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            nextWordBook();
        }
    }

    public void showMeans() {
        this.wordMeanText.setVisibility(View.VISIBLE);
    }

    public void nextWordBook() {

        // With 3 words, the first three calls show indexes 0, 1 and 2. The fourth finds
        // currentIndex at 3 and switches to the finished state, which hides both answer buttons.
        if (currentIndex >= wordBooks.size()) {
            ToastUtil.show("已背诵完毕");
            restartBtn.setVisibility(View.VISIBLE);
            unRememberedBtn.setVisibility(View.GONE);
            rememberedBtn.setVisibility(View.GONE);
        } else {
            restartBtn.setVisibility(View.GONE);
            unRememberedBtn.setVisibility(View.VISIBLE);
            rememberedBtn.setVisibility(View.VISIBLE);
            // Resets the label that was changed when the previous word's meaning was revealed.
            unRememberedBtn.setText("没记住");
            wordBook = wordBooks.get(currentIndex);
            show();
            currentIndex++;
        }

    }

    public void show() {
        if (wordBook != null) {
            if (!TextUtils.isEmpty(wordBook.getMeans())) {
                // Drops one trailing newline so the meaning view has no blank last line; only a
                // single newline is removed.
                if (wordBook.getMeans().endsWith("\n")) {
                    wordMeanText.setText(wordBook.getMeans().substring(0, wordBook.getMeans().length() - 1));
                } else {
                    wordMeanText.setText(wordBook.getMeans());
                }
            }

            if (!TextUtils.isEmpty(wordBook.getWord())) {
                wordText.setText(wordBook.getWord());
            }

            // The spelling and the read button are shown together only when the spelling has
            // non-blank text; a whitespace-only spelling hides both.
            if (wordBook.getSpell() != null && !TextUtils.isEmpty(wordBook.getSpell().trim())) {
                wordSpellText.setText(wordBook.getSpell());
                wordSpellText.setVisibility(View.VISIBLE);
                readBtn.setVisibility(View.VISIBLE);
            } else {
                wordSpellText.setVisibility(View.GONE);
                readBtn.setVisibility(View.GONE);
            }
            // Hiding the meaning here resets the two-step answer state that the not-remembered
            // button reads.
            wordMeanText.setVisibility(View.GONE);
            playVoice();
        }
    }

    public synchronized void playVoice() {
        if (wordBook != null) {
            // Builds the voice request by appending the word as the audio query parameter of a
            // dictionary voice service. Both listener callbacks are empty, so nothing reacts to
            // the start or end of playback.
            AudioMgr.startPlayVoice("http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=2",
                    new AudioMgr.SuccessListener() {
                        @Override
                        public void success() {
                        }

                        @Override
                        public void playover() {
                        }
                    });
        }
    }
}
