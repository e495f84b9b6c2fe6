package com.tormevex.etool.readfollow;

import android.os.Bundle;

import com.tormevex.etool.comment.CommentActivity;

/**
 * The comments of the item a follow-read comes from; spoken comments are scored against the
 * sentence.
 */
public class FollowReadCommentActivity extends CommentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The comment screen reads a numeric targetId and the sentence to score against.
        FollowRead followRead = (FollowRead) getIntent().getSerializableExtra("news");
        // Must run before super.onCreate, which reads it. A missing or non-numeric targetId throws
        // NumberFormatException here.
        getIntent().putExtra("targetId", Long.parseLong(getIntent().getStringExtra("targetId")));
        // Requires the "news" extra; without it followRead is null and this line throws.
        getIntent().putExtra("followread", followRead.getContent());
        super.onCreate(savedInstanceState);
    }
}
