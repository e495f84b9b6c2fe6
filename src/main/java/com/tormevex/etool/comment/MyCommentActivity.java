/*
 * Lists the signed-in user's own comments for one source, using the source and userId intent
 * extras. Pull-to-refresh reloads the whole list, and deletions go through CommentDataMan. The
 * data calls report back through CommentListLoadListener and CommentRefreshListener, and both
 * receive this activity. Item taps and long presses are handled by their own listener classes.
 */
package com.tormevex.etool.comment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    String source;
    SwipeRefreshLayout swipeRefresh;
    ImageView refreshImage;
    private AnimationDrawable refreshAnimation;
    private ListView commentList;
    CommentAdapter adapter;
    /**
     * The adapter is built on this same list, so filling the list updates what the adapter shows
     * once it is notified.
     */
    List<Comment> comments = new ArrayList<Comment>();
    String userId;

    public MyCommentActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported whenever this activity finishes.
        this.setResult(RESULT_OK);
        try {
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        }
        catch(Exception e) {
            // empty catch block
        }

        this.setContentView(R.layout.my_comment_list);
        this.source = this.getIntent().getStringExtra("source");
        this.userId = this.getIntent().getStringExtra("userId");
        this.commentList = (ListView) this.findViewById(R.id.commentList);
        this.adapter = new CommentAdapter(this, this.comments);
        this.commentList.setAdapter(this.adapter);
        // The first load starts inside onCreate. With no signed-in user, nothing is requested and
        // the list stays empty.
        this.loadComments();
        this.commentList.setOnItemClickListener(new MyCommentItemClickListener(this));
        this.commentList.setOnItemLongClickListener(new MyCommentItemLongClickListener(this));
        this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        this.refreshImage = (ImageView) this.findViewById(R.id.refreshDrawable);
        this.refreshImage.setBackgroundResource(R.drawable.refreshdrawable);
        this.refreshAnimation = ((AnimationDrawable) this.refreshImage.getBackground());
        this.refreshAnimation.start();
        this.refreshAnimation.stop();
    }

    public void deleteComment(Comment comment) {
        // Deletes by the comment's id converted to a string. The outcome goes to a
        // CommentRefreshListener that holds this activity.
        CommentDataMan.getInstance().deleteComment(String.valueOf(comment.getId()), new CommentRefreshListener(this));
    }

    public void loadComments() {
        User user = UserMan.getInstance().getUser();
        // With no signed-in user this does nothing, so a refresh gesture sends no request.
        if(user != null) {
            // The query sends the user's openId and login type along with the source and the
            // userId extra.
            CommentDataMan.getInstance().queryMyComments(user.getOpenId(), user.getLoginType(), this.source, new CommentListLoadListener(this),this.userId);
        }
    }

    public void loginBack(View arg1) {
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public void finish() {
        super.finish();
    }

    public void onRefresh() {
        // A refresh reloads the whole list in one request, because this screen has no paging.
        this.loadComments();
    }
}
