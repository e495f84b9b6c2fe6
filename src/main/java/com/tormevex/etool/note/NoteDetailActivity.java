/*
 * Opens a note screen from a Note or from an encyclopedia line and shows the note's article title
 * and sentence. The Note travels as a Serializable extra.
 */
package com.tormevex.etool.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;

/**
 * Shows a note: the sentence and the article it comes from (extra "note").
 */
public class NoteDetailActivity extends EToolActivity {

    public static void open(Note note, Context context) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("note", note);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A one-line encyclopedia entry, shown as a note on itself. */
    public static void open(BaikeActicle line, Context context) {
        Note note = new Note();
        note.setContent(line.getContent());
        // The numeric id is sent as text, e.g. 42 becomes "42", because Note keeps ids as strings.
        note.setTargetId(String.valueOf(line.getId()));
        note.setTargetType("baike");
        note.setTargetTitle(line.getTitle());
        open(note, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_detail);
        // Requires the extra written by open.
        Note note = (Note) getIntent().getSerializableExtra("note");
        ((TextView) findViewById(R.id.titleText)).setText(note.getTargetTitle());
        ((TextView) findViewById(R.id.content)).setText(note.getContent());
    }
}
