/*
 * Shows one word book menu passed in the launching intent under the key "menu". Two buttons hand
 * that menu to WordBookForwardHelper to open the word list or the group screen. A third button
 * clears the remembered progress after the user confirms. refreshStatus rebuilds the progress text
 * from CetTypeProvider on each resume and after a reset, so the counts are current when the user
 * comes back from the study screens.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.utils.SpanTextHelper;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.List;

public class WordBookMenuDetailActivity extends EToolActivity {
    private TextView title;
    WordBookMenu menu;
    private TextView totalNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wordbook_menu_detail);
        // Read before any listener can fire; every handler and refreshStatus use menu.getCode(),
        // so the intent must carry a WordBookMenu.
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.wordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookListActivity(menu, WordBookMenuDetailActivity.this);
            }
        });
        findViewById(R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookGroupActivity(menu, WordBookMenuDetailActivity.this);
            }
        });
        totalNumText = (TextView) findViewById(R.id.totalNumText);

        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(WordBookMenuDetailActivity.this, "重新背诵", "你确定要重新背诵吗？");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // Runs only when the dialog is confirmed; refreshStatus follows so the
                        // count shows the cleared state at once.
                        CetTypeProvider.getInstance().clearRemembered(menu.getCode());
                        refreshStatus();
                    }
                });
                dialog.show();
            }
        });

        if (title != null && !TextUtils.isEmpty(menu.getTitle())) {
            title.setText(menu.getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    public void refreshStatus() {
        List<?> wordBooks = CetTypeProvider.getInstance().getWordBooks(menu.getCode());
        String text = "背诵了   " + CetTypeProvider.getInstance().countRemembered(menu.getCode()) + "/" + wordBooks.size() + "  个单词";
        // For 5 remembered words out of 20, the text is a 3-character prefix, three spaces,
        // "5/20", two spaces and a 3-character suffix, 15 characters in all. The range 3 to 11
        // passed to SpanTextHelper.setSpan covers the three spaces, "5/20" and one trailing space,
        // leaving the prefix and suffix outside it.
        SpanTextHelper.setSpan(totalNumText, text, 3, text.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
